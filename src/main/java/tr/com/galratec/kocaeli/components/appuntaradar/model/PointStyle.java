/*
 * Fixed drawing style for radar targets: every instance returns the same colour and a six-pixel
 * radius.
 */
package tr.com.galratec.kocaeli.components.appuntaradar.model;

/**
 * How a radar point is drawn: a filled dot of this colour and radius in pixels.
 */
public class PointStyle
{
    private final int color = 0xFFE53935;
    private final float radius = 6;

    public int getColor()
    {
        return color;
    }

    public float getRadius()
    {
        return radius;
    }
}
