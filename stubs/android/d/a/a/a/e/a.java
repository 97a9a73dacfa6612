// Stand-in for the AR renderer's sensor filter settings.
package d.a.a.a.e;

public final class a {

    /** The low-pass factor the sensor values are smoothed with, from 0 (frozen) to 1 (raw). */
    public static float a = 0.1f;

    private a() {
    }
}
