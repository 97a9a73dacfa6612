/*
 * Callback taking a touch event and an OverlayCallback for an item.
 */
package app.flow;

import android.view.MotionEvent;

public interface OnItemTouchListener {
    public void onItemTouch(MotionEvent e, OverlayCallback arg);
}
