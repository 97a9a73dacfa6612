/*
 * Mutable holder for one radar target: a fixed id, name, location and style, plus a distance and
 * screen x, y that RadarBaseView writes.
 */
package tr.com.galratec.kocaeli.components.appuntaradar.model;

import android.location.Location;

/**
 * A target on the radar: its position, its distance from the user in metres (set by the radar)
 * and the screen point the radar last placed it at.
 */
public class RadarPoint
{
    private final long id;
    private final Location position;
    private final PointStyle style;
    private final String name;
    /**
     * Zero until a radar with a known user position measures it, so an unmeasured point passes any
     * non-negative range.
     */
    private double distance;
    /**
     * Rewritten on every draw by positionTarget; left from an earlier frame when the point was
     * filtered out.
     */
    private float x, y;

    public RadarPoint(long id, Location position, PointStyle style, String name)
    {
        this.id = id;
        this.position = position;
        this.style = style;
        this.name = name;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Location getPosition()
    {
        return position;
    }

    public PointStyle getStyle()
    {
        return style;
    }

    public double getDistance()
    {
        return distance;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    public float getX()
    {
        return x;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public float getY()
    {
        return y;
    }

    public void setY(float y)
    {
        this.y = y;
    }
}
