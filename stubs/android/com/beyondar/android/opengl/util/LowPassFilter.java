// Stand-in for the AR renderer's sensor filter settings.
package com.beyondar.android.opengl.util;

/**
 * Nothing here reads ALPHA, so setting it smooths nothing, unlike the real renderer.
 */
public final class LowPassFilter {

    /** The low-pass factor the sensor values are smoothed with, from 0 (frozen) to 1 (raw). */
    public static float ALPHA = 0.1f;

    private LowPassFilter() {
    }
}
