// Stand-in for SlidingRootNav's builder (the library is not served by Maven Central).
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingRootNavBuilder {
    private static final String OPEN_KEY = "SlidingRootNav.open";

    private final Activity activity;
    private final List<DragStateListener> listeners = new ArrayList<>();
    private Bundle savedState;
    private int dragDistance = 180, menuLayout;
    /**
     * Left unset, the content stays at scale 1 and elevation 0 when the menu opens, unlike
     * SlidingRootNav, whose defaults shrink it to 0.65 and raise it 8 dp.
     */
    private float rootScale = 1, rootElevation;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The activity's saved state; a menu that was open before the activity was rebuilt opens again. */
    public SlidingRootNavBuilder withSavedState(Bundle savedState) {
        this.savedState = savedState;
        return this;
    }

    /** How far, in dp, the content moves aside while the menu is open. */
    public SlidingRootNavBuilder withDragDistance(int dp) {
        dragDistance = dp;
        return this;
    }

    public SlidingRootNavBuilder withRootViewScale(float scale) {
        rootScale = scale;
        return this;
    }

    public SlidingRootNavBuilder withRootViewElevation(int dp) {
        rootElevation = dp;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        menuLayout = layoutRes;
        return this;
    }

    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        listeners.add(listener);
        return this;
    }

    /** Puts the menu layout behind the activity's content view. */
    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View root = contentParent.getChildAt(0);
        contentParent.removeView(root);
        View menu = LayoutInflater.from(activity).inflate(menuLayout, contentParent, false);
        float density = activity.getResources().getDisplayMetrics().density;
        final SlidingRootNav nav = new SlidingRootNav(activity, menu, root, dragDistance * density, rootScale, rootElevation * density, listeners);
        contentParent.addView(nav);
        if (savedState != null && savedState.getBoolean(OPEN_KEY))
            nav.openMenu(false);
        // The open state is kept in the activity's saved state, where withSavedState reads it.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                if (a == activity) outState.putBoolean(OPEN_KEY, !nav.isMenuClosed());
            }
            @Override public void onActivityDestroyed(Activity a) {
                if (a == activity) activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
            @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
        });
        return nav;
    }
}
