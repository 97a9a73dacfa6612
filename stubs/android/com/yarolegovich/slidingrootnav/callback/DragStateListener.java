// Stand-in for SlidingRootNav's DragStateListener (the library is not served by Maven Central).
package com.yarolegovich.slidingrootnav.callback;

/** Told when the menu starts to open or close, and whether it ended up open. */
public interface DragStateListener {
    void onDragStart();

    void onDragEnd(boolean isMenuOpened);
}
