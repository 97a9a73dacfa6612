// Stand-in for the AR camera renderer's support fragment (no camera or OpenGL here): its view is
// app.flow.OverlayList, a plain list of the world's overlays with the app's popups over it. The
// members are the ones ArActivity calls.
package com.beyondar.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.flow.OnItemTouchListener;
import app.flow.OnItemsLoadedListener;
import app.flow.OverlayList;
import app.flow.ViewRecycler;
import map.overlay.OverlayManager;

public class BeyondarFragmentSupport extends Fragment {

    private OverlayList list;
    // The renderer's distances in metres. A list has no depth, so only the farthest distance shown
    // changes it; the others are kept as set.
    private float pushAwayDistance, maxTouchDistance, pullCloseDistance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new OverlayList(inflater.getContext());
        return list.getView();
    }

    /** The list under the view, for reading what it shows. */
    public OverlayList getList() {
        return list;
    }

    /** A tap on an overlay's row calls the listener with that overlay. */
    public void a(OnItemsLoadedListener listener) {
        list.setOnItemsLoadedListener(listener);
    }

    /** Every touch on the list goes to the listener. */
    public void a(OnItemTouchListener listener) {
        list.setOnItemTouchListener(listener);
    }

    /** The adapter whose views show over the overlays. */
    public void a(ViewRecycler recycler) {
        list.setRecycler(recycler);
    }

    public void a(OverlayManager world) {
        list.setWorld(world);
    }

    /** Whether the camera preview shows behind the overlays. */
    public void a(boolean preview) {
        list.setPreview(preview);
    }

    /** Overlays farther than this are pushed back to it. */
    public void b(float distance) {
        // Only stored and never read, like maxTouchDistance and pullCloseDistance, so unlike the
        // real renderer it moves no overlay; only c() reaches the list.
        pushAwayDistance = distance;
    }

    /** Overlays farther than this are not shown. */
    public void c(float distance) {
        list.setMaxDistance(distance);
    }

    /** Overlays farther than this can't be touched. */
    public void d(float distance) {
        maxTouchDistance = distance;
    }

    /** Overlays nearer than this are pulled forward to it. */
    public void e(float distance) {
        pullCloseDistance = distance;
    }
}
