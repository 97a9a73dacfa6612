/*
 * Immutable snapshot of one orientation reading; the sensor creates a new instance for every
 * update, so no holder sees a value change.
 */
package tr.com.galratec.kocaeli.components.appuntaradar.sensor;

/**
 * The device orientation in radians: azimuth (heading from north, clockwise), pitch and roll.
 */
public class Orientation
{
    private final double azimuth, pitch, roll;

    public Orientation(double azimuth, double pitch, double roll)
    {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }

    public double getAzimuth()
    {
        return azimuth;
    }

    public double getPitch()
    {
        return pitch;
    }

    public double getRoll()
    {
        return roll;
    }
}
