/*
 * Lays out children in a single band: children marked for the left are stacked inward from the
 * left edge, those marked for the right are stacked inward from the right edge, and all others
 * share the space between, each placed in its slot by its own gravity. onMeasure sums the side
 * widths into fields that onLayout then reads, so each layout relies on the measure pass before
 * it. A pixel offset moves all children, by view translation on API 11 and later or by shifting
 * the layout on older releases.
 */
package app.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
@SuppressLint("NewApi")
class GravityLayout extends ViewGroup {

    GravityLayout(Context ctx) {
        super(ctx);
    }

    // Shifts the children: by translation on API 11+, otherwise applied during layout
    public void setOffset(int x, int y) {
        // On API 11 and later only the translation changes, so offsetX and offsetY stay zero and
        // the measure and layout passes add nothing for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTranslationX(x);
            setTranslationY(y);
        } else {
            // Unchanged offsets return early so no needless relayout is requested.
            if (offsetX == x && offsetY == y)
                return;

            offsetX = x;
            offsetY = y;
            // Both a new layout and a redraw are needed because the offsets are added to the
            // measured size in onMeasure and to every child position in onLayout.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false makes children show their pressed state at once instead of after the
        // delay used by scrolling containers.
        return false;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, and ViewGroup then converts them through
        // generateLayoutParams; a plain WRAP_CONTENT LayoutParams, as ViewRecycler passes, becomes
        // a GravityLayoutParams with that width and height, zero margins, no placement and
        // top-start gravity.
        return p instanceof GravityLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams lp) {
        return new GravityLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        final int count = getChildCount();

        int parentWidth = right - left;
        int parentHeight = bottom - top;

        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        // The center band lies between the left and right totals from the last onMeasure;
        // paddingLeft and paddingRight advance below as side children are placed, but childLeft
        // and childRight keep these first values.
        int childLeft = paddingLeft + leftWidth;
        int childTop = paddingTop;
        int childRight = parentWidth - paddingRight - rightWidth;
        int childBottom = parentHeight - paddingBottom;

        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {

                final GravityLayoutParams lp = (GravityLayoutParams) child
                        .getLayoutParams();

                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                // Left children stack from the left edge, each taking its margins plus its width.
                // Example: left padding 10, width 40 and margins of 5 give a slot from 15 to 55,
                // and the next left child starts from 60.
                if (lp.placement == GravityLayoutParams.PLACE_LEFT) {
                    // left
                    contentRect.left = paddingLeft + lp.leftMargin;
                    paddingLeft = paddingLeft + lp.leftMargin + width + lp.rightMargin;
                    contentRect.right = paddingLeft - lp.rightMargin;
                } else if (lp.placement == GravityLayoutParams.PLACE_RIGHT) {
                    // right
                    contentRect.right = parentWidth - paddingRight
                            - lp.rightMargin;
                    // Right children stack inward from the right edge the same way. Example:
                    // parent width 200, right padding 0, width 30 and margins of 4 give a slot
                    // from 166 to 196, and paddingRight becomes 38.
                    paddingRight = paddingRight + lp.rightMargin + width + lp.leftMargin;
                    contentRect.left = parentWidth - paddingRight + lp.leftMargin;
                } else {
                    // center
                    contentRect.left = childLeft + lp.leftMargin;
                    // Every center child gets the same band, so several center children overlap
                    // and differ only by their gravity.
                    contentRect.right = childRight - lp.rightMargin;
                }
                // Each slot spans the full inner height minus the child's vertical margins,
                // whatever its placement.
                contentRect.top = childTop + lp.topMargin;
                contentRect.bottom = childBottom - lp.bottomMargin;

                // Gravity.apply fits a box of the child's measured size into the slot according to
                // lp.gravity and writes it to resultRect; the offset added after it is zero on API
                // 11 and later.
                Gravity.apply(lp.gravity, width, height, contentRect,
                        resultRect);
                child.layout(resultRect.left + offsetX, resultRect.top + offsetY,
                        resultRect.right + offsetX, resultRect.bottom + offsetY);
            }
        }
    }

    /**
     * Reused for every child on each layout pass so no rectangles are allocated there; they carry
     * nothing between calls.
     */
    private final Rect contentRect = new Rect();
    private final Rect resultRect = new Rect();

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int count = getChildCount();

        // Side totals restart at zero on each measure, so onLayout sees only this pass's children.
        leftWidth = 0;
        rightWidth = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;
        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each child is measured against the full parent spec with nothing counted as
                // used, so side children do not shrink the space offered to center children.
                measureChildWithMargins(child, widthSpec, 0, heightSpec,
                        0);

                final GravityLayoutParams lp = (GravityLayoutParams) child
                        .getLayoutParams();

                // Side children add up across the band, while center children overlap and only the
                // widest counts. Example: left children totalling 30, right 20 and a widest center
                // child of 100 give 150 before minimums.
                if (lp.placement == GravityLayoutParams.PLACE_LEFT) {
                    leftWidth += child.getMeasuredWidth()
                            + lp.leftMargin + lp.rightMargin;
                } else if (lp.placement == GravityLayoutParams.PLACE_RIGHT) {
                    rightWidth += child.getMeasuredWidth()
                            + lp.leftMargin + lp.rightMargin;
                } else {
                    maxWidth = Math.max(maxWidth, child.getMeasuredWidth()
                            + lp.leftMargin + lp.rightMargin);
                }

                // Height is the tallest child of any placement, vertical margins included.
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight()
                        + lp.topMargin + lp.bottomMargin);
                
                // On older releases childState keeps its initial zero, so no too-small state from
                // children is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                else
                    combineStates(childState, 0);
            }
        }

        maxWidth += leftWidth + rightWidth;

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The height state is shifted up into the bits that the resolve step masks for.
            setMeasuredDimension(resolveSizeAndState(maxWidth, widthSpec, childState) + offsetX,
                    resolveSizeAndState(maxHeight, heightSpec, childState << MEASURED_HEIGHT_STATE_SHIFT) + offsetY);
        } else {
            // resolveMeasuredSize gives resolveSizeAndState's result on releases below API 11,
            // where that method is not available.
            setMeasuredDimension(resolveMeasuredSize(maxWidth, widthSpec, childState) + offsetX,
                    resolveMeasuredSize(maxHeight, heightSpec, childState << MEASURED_HEIGHT_STATE_SHIFT) + offsetY);
        }
    }

    @Override
    protected GravityLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent, with no placement and top-start gravity.
        return new GravityLayoutParams(GravityLayoutParams.MATCH_PARENT,
                GravityLayoutParams.MATCH_PARENT);
    }

    /**
     * Margin params plus a side placement and a gravity; any placement other than PLACE_LEFT or
     * PLACE_RIGHT is laid out as center.
     */
    static class GravityLayoutParams extends MarginLayoutParams {
        public static int PLACE_NONE = 0;
        public static int PLACE_LEFT = 1;
        public static int PLACE_RIGHT = 2;
        public int placement = PLACE_NONE;
        public int gravity = Gravity.TOP | Gravity.START;

        public GravityLayoutParams(int width, int height) {
            super(width, height);
        }

        public GravityLayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }

    /**
     * Total widths, margins included, of the left and right children, written by onMeasure and
     * read by onLayout.
     */
    private int leftWidth;
    private int rightWidth;
    /**
     * Set only below API 11, and added to both the measured size and each child position.
     */
    private int offsetX;
    private int offsetY;

    private static int combineStates(int x, int y) {
        return x | y;
    }

    /**
     * Example: suggested 150 under AT_MOST 100 gives 100 flagged too small, EXACTLY 100 gives 100,
     * and UNSPECIFIED gives 150; only the state bits of childMeasuredState are merged in.
     */
    public static int resolveMeasuredSize(int suggestedSize, int measureSpec,
                                          int childMeasuredState) {
        int result = suggestedSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /* Parent says we can be as big as we want. Just don't be larger
                   than max size imposed on ourselves.
                */
                result = suggestedSize;
                break;

            case MeasureSpec.AT_MOST:
                // Child can be as large as it wants up to specSize.
                // Our size is at most specSize.
                result = (specSize < suggestedSize)
                        ? specSize | MEASURED_STATE_TOO_SMALL
                        : suggestedSize;
                break;

            case MeasureSpec.EXACTLY:
                // Child must be specSize wide. Ignore child's request.
                result = specSize;
                break;
        }
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

}
