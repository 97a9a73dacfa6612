/*
 * Draws a square radar whose optional background bitmap turns against the azimuth read from
 * getOrientation, and places each RadarPoint in polar form around the center. drawFrame draws the
 * background with the azimuth stored on the previous frame, then stores the current one.
 * positionTarget adds that azimuth to each point's angle, so points turn with the background.
 */
package tr.com.galratec.kocaeli.components.appuntaradar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import tr.com.galratec.kocaeli.components.appuntaradar.model.RadarPoint;

public class RadarView extends RadarBaseView
{
    private int rotableBackground = 0;

    private double azimuth = 0.0f;

    @Override
    protected void drawFrame(Canvas canvas)
    {
        drawRotableBackground(canvas);
        this.azimuth = getOrientation().getAzimuth();
    }

    @Override
    protected void drawCenterDot(Canvas canvas)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF00A0D2);
        // Centered at (radius, radius) because the view is a square of side twice the radius.
        canvas.drawCircle(this.radius, this.radius, 5, paint);
    }

    private void drawRotableBackground(Canvas canvas)
    {
        if (getRotableBackground() == 0 || getOrientation() == null)
        {
            return;
        }

        Matrix matrix = new Matrix();
        // Fits the bitmap into a width-by-width square; the pre-rotation below first turns it
        // about its own center by the negated azimuth, converted from radians.
        matrix.setRectToRect(new RectF(0, 0, this.rotableBitmap.getWidth(), this.rotableBitmap.getHeight()), new RectF(0, 0, this.getWidth(), this.getWidth()), Matrix.ScaleToFit.CENTER);

        matrix.preRotate((float) -Math.toDegrees(this.azimuth), this.rotableBitmap.getWidth() / 2, this.rotableBitmap.getHeight() / 2);

        canvas.drawBitmap(this.rotableBitmap, matrix, null);
    }

    public int getRotableBackground()
    {
        return rotableBackground;
    }

    private Bitmap rotableBitmap;

    public RadarView(Context context)
    {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    RadarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The larger default side wins, so a 600 by 400 request gives a 600 square and radius 300.
        int size = Math.max(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        radius = size / 2;

        setMeasuredDimension(size, size);
    }

    private float radius;

    /**
     * The bitmap is decoded once here; an id of 0 makes drawRotableBackground skip drawing.
     */
    public void setRotableBackground(int rotableBackground)
    {
        this.rotableBackground = rotableBackground;
        rotableBitmap = BitmapFactory.decodeResource(getResources(), rotableBackground);
    }

    @Override
    protected void positionTarget(RadarPoint radarPoint)
    {
        double angle = calculateAngle(radarPoint) + this.azimuth;
        // Scales distance to pixels: 50 of a 100 maximum with radius 300 lands 150 px out. y is
        // subtracted because screen y grows downward.
        double distance = (radarPoint.getDistance() * this.radius) / getMaxDistance();

        double y = this.radius - Math.sin(angle) * distance;

        radarPoint.setX((float) (this.radius + Math.cos(angle) * distance));
        radarPoint.setY((float) y);
    }
}
