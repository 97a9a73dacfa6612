/*
 * Draws an animated radar: a filled disc with rings, a crosshair and two diagonals, a sweep bitmap
 * and optional marker points. Sizes are computed once in onMeasure from the width. While
 * searching, onDraw turns the sweep 3 degrees further each frame and calls invalidate to schedule
 * the next one, so the animation runs until setSearching(false). Points are kept as "x/y" strings
 * and added at random, one per frame, up to pointCount.
 */
package tr.com.galratec.kocaeli.components.appuntaradar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tr.com.galratec.kocaeli.R;

public class RadarViewScanner extends View
{
    /**
     * While true, each onDraw advances the sweep and requests another frame.
     */
    private boolean searching = false;
    private Paint paint;

    private Bitmap scanBitmap;
    private Bitmap pointBitmap;
    private Bitmap lightPointBitmap;

    /**
     * Geometry is set only in the first onMeasure that yields a non-zero size; onDraw reads it
     * without recomputing.
     */
    int centerX;
    int centerY;
    int margin;
    int outerRadius;
    int ringStep;

    private int width, height;
    /**
     * Sweep rotation in degrees; it keeps growing, which the canvas rotation treats modulo 360,
     * and it is kept across a stop, so a restart resumes from it.
     */
    private int sweepAngle = 0;
    private int pointCount = 0;

    private List<String> points = new ArrayList<>();

    private Context context;

    private Random random = new Random();

    private void initResources(Context context)
    {
        paint = new Paint();
        this.context = context;

        pointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.radar_default_point_ico);
        pointBitmap = Bitmap.createBitmap(pointBitmap);

        lightPointBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.radar_light_point_ico);
        lightPointBitmap = Bitmap.createBitmap(lightPointBitmap);
    }

    public RadarViewScanner(Context context)
    {
        super(context);

        initResources(context);
    }

    public RadarViewScanner(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initResources(context);
    }

    public RadarViewScanner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initResources(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFB8DCFC);
        // With width 400 the margin is 40 and ringStep 45, so the light outer disc has radius 200
        // and the dark inner disc radius 180, half the scaled sweep bitmap's side.
        canvas.drawCircle(centerX, centerY, outerRadius, paint);

        paint.setColor(0xFF3278B4);
        canvas.drawCircle(centerX, centerY, ringStep * 4, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF31C9F2);
        canvas.drawCircle(centerX, centerY, ringStep * 3, paint);
        canvas.drawCircle(centerX, centerY, ringStep * 2, paint);
        canvas.drawCircle(centerX, centerY, ringStep, paint);
        // Crosshair lines run from margin/2 to the far side minus margin/2, 20 to 380 for a 400
        // square, exactly across the inner disc.
        canvas.drawLine(margin / 2, centerY, width - margin / 2, centerY, paint);
        canvas.drawLine(centerX, height - margin / 2, centerX, margin / 2, paint);

        // Diagonal endpoints sit on the inner disc edge at 45° and 225°, then at 135° and 315°;
        // with radius 180, each axis offset is about 127 px.
        double radian = Math.toRadians(45d);
        int x1 = (int) (centerX + (ringStep * 4) * Math.cos(radian));
        int y1 = (int) (centerY + (ringStep * 4) * Math.sin(radian));

        double radian2 = Math.toRadians(225d);
        int x2 = (int) (centerX + (ringStep * 4) * Math.cos(radian2));
        int y2 = (int) (centerY + (ringStep * 4) * Math.sin(radian2));

        canvas.drawLine(x1, y1, x2, y2, paint);


        radian = Math.toRadians(135d);
        x1 = (int) (centerX + (ringStep * 4) * Math.cos(radian));
        y1 = (int) (centerY + (ringStep * 4) * Math.sin(radian));

        radian2 = Math.toRadians(315d);
        x2 = (int) (centerX + (ringStep * 4) * Math.cos(radian2));
        y2 = (int) (centerY + (ringStep * 4) * Math.sin(radian2));

        canvas.drawLine(x1, y1, x2, y2, paint);

        // Saving and restoring confines the rotation to the sweep bitmap, so the points are drawn
        // unrotated.
        canvas.save();

        if (searching)
        {
            canvas.rotate(sweepAngle, centerX, centerY);
            canvas.drawBitmap(scanBitmap, centerX - scanBitmap.getWidth() / 2, centerY - scanBitmap.getHeight() / 2, null);
            sweepAngle += 3;
        }
        else
        {
            // When not searching, the sweep is drawn at angle 0 whatever sweepAngle holds.
            canvas.drawBitmap(scanBitmap, centerX - scanBitmap.getWidth() / 2, centerY - scanBitmap.getHeight() / 2, null);
        }

        canvas.restore();

        if (pointCount > 0)
        {
            // At most one point is added per frame; its coordinates give the bitmap's top-left
            // corner and fall in [ringStep, 7·ringStep), 45 to 314 for ringStep 45.
            if (pointCount > points.size())
            {
                int x = ringStep + random.nextInt(ringStep * 6);
                int y = ringStep + random.nextInt(ringStep * 6);
                points.add(x + "/" + y);
            }
            for (int index = 0; index < points.size(); index++)
            {
                String[] position = points.get(index).split("/");

                if (index < points.size() - 1)
                {
                    canvas.drawBitmap(pointBitmap, Integer.parseInt(position[0]), Integer.parseInt(position[1]), null);
                }
                else
                {
                    // last point is drawn highlighted
                    canvas.drawBitmap(lightPointBitmap, Integer.parseInt(position[0]), Integer.parseInt(position[1]), null);
                }
            }
        }

        if (searching)
        {
            // Invalidating from onDraw queues the next frame, which is what drives the sweep.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Later measure passes keep the first values, so the geometry and the scaled bitmap are
        // built only once.
        if (this.width == 0 || this.height == 0)
        {
            int suggestedMinimumWidth = getSuggestedMinimumWidth();
            int suggestedMinimumHeight = getSuggestedMinimumHeight();

            this.width = measureDimension(widthMeasureSpec, suggestedMinimumWidth);
            this.height = measureDimension(heightMeasureSpec, suggestedMinimumHeight);


            margin = width / 10;
            // create bitmaps resized in accordance with the width of the circular view
            Bitmap scannerBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.radar_scanner_background);
            scanBitmap = Bitmap.createScaledBitmap(scannerBackground, width - margin, width - margin, false);


            centerX = width / 2;
            centerY = height / 2;
            outerRadius = width / 2;
            // ringStep is one eighth of width minus margin, so four steps reach the edge of the
            // scaled sweep bitmap.
            ringStep = ((width - margin) / 4) / 2;
        }
    }

    /**
     * Resolves one side against its spec: AT_MOST takes the smaller of the limit and contentSize,
     * UNSPECIFIED takes contentSize, and EXACTLY or any other mode takes the spec size.
     */
    private int measureDimension(int measureSpec, int contentSize)
    {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);

        switch (mode)
        {
            case MeasureSpec.AT_MOST:
                return Math.min(size, contentSize);

            case MeasureSpec.UNSPECIFIED:
                return contentSize;

            case MeasureSpec.EXACTLY:

            default:
                return size;
        }
    }

    public void setSearching(boolean searching)
    {
        this.searching = searching;

        // Redraws at once, so the sweep starts turning or settles back at angle 0.
        invalidate();
    }
}
