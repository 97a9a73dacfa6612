// Stand-in for SuRecyclerView's SwipeMenuView (the library is not served by Maven Central): a
// horizontal row whose first child is the content and whose other children are the menu buttons.
package com.serkanucar.surecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeMenuView extends LinearLayout {
    private View content;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    /** Puts the menu on the left of the content (true) or on its right (false). */
    public void a(boolean menuOnLeft) {
        if (indexOfChild(content) == (menuOnLeft ? getChildCount() - 1 : 0))
            return;
        removeView(content);
        addView(content, menuOnLeft ? getChildCount() : 0);
    }

    /** Shows the menu buttons beside the content (true) or hides them (false). */
    public void b(boolean menuEnabled) {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) != content)
                getChildAt(i).setVisibility(menuEnabled ? VISIBLE : GONE);
    }
}
