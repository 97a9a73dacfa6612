// Stand-in for SlidingRootNav (the library is not served by Maven Central): holds the menu behind
// the activity's content; opening shows the menu and moves and shrinks the content aside.
package com.yarolegovich.slidingrootnav;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.List;

public class SlidingRootNav extends FrameLayout {
    private final View menu, root;
    private final float dragDistance, rootScale, rootElevation;
    private final List<DragStateListener> listeners;
    private boolean open;

    SlidingRootNav(Context context, View menu, View root, float dragDistance, float rootScale, float rootElevation, List<DragStateListener> listeners) {
        super(context);
        this.menu = menu;
        this.root = root;
        this.dragDistance = dragDistance;
        this.rootScale = rootScale;
        this.rootElevation = rootElevation;
        this.listeners = listeners;
        addView(menu);
        addView(root);
        show(false);
    }

    public boolean isMenuClosed() {
        return !open;
    }

    /** Opens the menu at once; animated is not needed here. */
    public void openMenu(boolean animated) {
        move(true);
    }

    /**
     * animated is ignored here too: the content snaps back at once, where SlidingRootNav animates
     * the close when animated is true.
     */
    public void closeMenu(boolean animated) {
        move(false);
    }

    /**
     * There are no finger drags here, unlike SlidingRootNav, where the user can drag the content
     * aside; the listeners are told only around openMenu and closeMenu.
     */
    private void move(boolean opening) {
        for (DragStateListener listener : listeners) listener.onDragStart();
        show(opening);
        for (DragStateListener listener : listeners) listener.onDragEnd(opening);
    }

    private void show(boolean opening) {
        open = opening;
        menu.setVisibility(opening ? VISIBLE : INVISIBLE);
        root.setTranslationX(opening ? dragDistance : 0);
        root.setScaleX(opening ? rootScale : 1);
        root.setScaleY(opening ? rootScale : 1);
        root.setElevation(opening ? rootElevation : 0);
    }
}
