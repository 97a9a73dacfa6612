/*
 * A ViewPager whose height can follow one child view: when a sizing view is set, the pager's
 * height is that view's natural height at the pager's width; otherwise it measures like a plain
 * ViewPager.
 */
package tr.com.galratec.kocaeli.components.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomPager extends ViewPager {

    private View sizingView;

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizingView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The pager takes exactly the height the sizing view wants
        sizingView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = sizingView.getMeasuredHeight();
        // A zero or negative height is clamped to 0, so the EXACTLY spec below is built from a
        // non-negative size.
        if (height <= 0)
            height = 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
