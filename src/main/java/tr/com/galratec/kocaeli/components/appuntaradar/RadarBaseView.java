/*
 * Abstract radar view that holds targets, the user's location and the device orientation. Each
 * redraw has the subclass paint the frame and centre, while this class filters targets by range
 * and paints them. Setting the points or the position recomputes every target's distance before
 * invalidating, so onDraw filters on fresh values; the orientation and range setters only
 * invalidate.
 */
package tr.com.galratec.kocaeli.components.appuntaradar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tr.com.galratec.kocaeli.components.appuntaradar.model.RadarPoint;
import tr.com.galratec.kocaeli.components.appuntaradar.sensor.Orientation;

/**
 * Radar base: keeps the points, the user's position and the device orientation. Each frame draws
 * the subclass's frame, then every point within maxDistance where positionTarget puts it, then the
 * centre dot.
 */
public abstract class RadarBaseView extends View
{
    /**
     * Held as given, not copied: outside changes show at the next draw, but distances are only
     * recomputed by setPoints or setPosition.
     */
    private List<RadarPoint> points = new ArrayList<>();
    private Location position;
    private Orientation orientation = new Orientation(0, 0, 0);
    private double maxDistance = 1000;
    /**
     * One paint is reused for every target; its colour is reset before each circle.
     */
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarBaseView(Context context)
    {
        super(context);
    }

    public RadarBaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RadarBaseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected abstract void drawFrame(Canvas canvas);

    protected abstract void drawCenterDot(Canvas canvas);

    /**
     * Sets the point's x and y on the view from its distance and calculateAngle.
     */
    protected abstract void positionTarget(RadarPoint radarPoint);

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawFrame(canvas);
        // Points are only placed once the user's position is known.
        if (position != null)
        {
            for (RadarPoint point : points)
            {
                // A target exactly at maxDistance is still drawn, and one never measured keeps
                // distance 0 and always passes.
                if (point.getDistance() > maxDistance)
                {
                    continue;
                }
                // Placement comes first because the circle is drawn at the x and y that
                // positionTarget has just stored on the point.
                positionTarget(point);
                pointPaint.setColor(point.getStyle().getColor());
                canvas.drawCircle(point.getX(), point.getY(), point.getStyle().getRadius(), pointPaint);
            }
        }
        drawCenterDot(canvas);
    }

    /**
     * The direction from the user to the point in radians, counter-clockwise from east (north is
     * π/2), before the device azimuth is applied.
     */
    protected double calculateAngle(RadarPoint radarPoint)
    {
        // bearingTo gives degrees clockwise from north; subtracting from π/2 turns that
        // counter-clockwise from east, e.g. bearing 90 gives 0 and bearing 180 gives -π/2.
        return Math.PI / 2 - Math.toRadians(position.bearingTo(radarPoint.getPosition()));
    }

    private void updateDistances()
    {
        if (position == null)
        {
            return;
        }
        for (RadarPoint point : points)
        {
            point.setDistance(position.distanceTo(point.getPosition()));
        }
    }

    public List<RadarPoint> getPoints()
    {
        return points;
    }

    public void setPoints(List<RadarPoint> points)
    {
        this.points = points;
        // Distances are refreshed before invalidating so the next draw filters the new points
        // correctly.
        updateDistances();
        invalidate();
    }

    /**
     * The user's position; each point's distance is measured from it.
     */
    public void setPosition(Location position)
    {
        this.position = position;
        updateDistances();
        invalidate();
    }

    public Orientation getOrientation()
    {
        return orientation;
    }

    public void setOrientation(Orientation orientation)
    {
        // Only stored and redrawn; the base draw never reads it, so any rotation comes from
        // subclasses.
        this.orientation = orientation;
        invalidate();
    }

    /**
     * In metres: the distance drawn at the radar's edge. Points farther away are not drawn.
     */
    public double getMaxDistance()
    {
        return maxDistance;
    }

    public void setMaxDistance(double maxDistance)
    {
        this.maxDistance = maxDistance;
        invalidate();
    }
}
