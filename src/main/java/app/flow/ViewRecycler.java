/*
 * Shows one view per overlay inside a parent ViewGroup, reusing the wrappers made on the previous
 * pass. Each wrapper is a GravityLayout holding one child from the subclass's obtainView, which
 * may return the old view passed to it, a new view or null. populate posts its work to the
 * container, and holders used in a pass become the pool for the next, while pooled holders left
 * unused are removed. setOffset must supply an offset before that posted work runs, since it is
 * read and then cleared.
 */
package app.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import map.overlay.Overlay;
import map.view.position.PositionOffset;

public abstract class ViewRecycler {

    Context context;
    ViewGroup container;
    /**
     * Holders from the previous pass, taken for reuse in order and removed from the container at
     * the end of each pass.
     */
    Queue<ViewGroup> recyclePool = new LinkedList<ViewGroup>();
    Queue<ViewGroup> currentViews = new LinkedList<ViewGroup>();
    final ViewGroup.LayoutParams childParams;
    PositionOffset offset;

    public ViewRecycler(Context context) {
        this.context = context;
        // Wrappers and children are all added with WRAP_CONTENT; inside GravityLayout this becomes
        // params with no placement.
        childParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void populate(final List<Overlay> overlays, ViewGroup parent, final OverlayCallback callback) {
        container = parent;
        container.post(new Runnable() {
            @Override
            public void run() {
                for (Overlay o : overlays) {
                    // Overlays whose getEdgeE ratio exceeds 1 get no view and take no holder from
                    // the pool.
                    if (o.getEdgeE().ratio > 1f)
                        continue;

                    View v = null;
                    GravityLayout holder = (GravityLayout) recyclePool.poll();
                    boolean hasRecycle = false;

                    callback.prepare(o);

                    if (holder != null && holder.getChildCount() > 0)
                        v = holder.getChildAt(0);

                    View child = obtainView(o, v, container);

                    // When the old view is replaced or dropped, its holder goes back to the pool
                    // and is removed at the end of the pass.
                    if ((v != child || child == null) && v != null) {
                        recyclePool.add(holder);
                        hasRecycle = true;
                    }
                    if (child != null) {
                        // A new child not already in this holder gets a fresh wrapper; the old
                        // holder, if not yet pooled, is pooled so it gets removed.
                        if (holder == null || child.getParent() != holder) {
                            GravityLayout wrapper = new GravityLayout(context);
                            wrapper.addView(child, childParams);
                            // the previous holder is no longer used and gets removed below
                            if (!hasRecycle) {
                                recyclePool.add(holder);
                            }
                            holder = wrapper;
                        }
                    }

                    if (child != null) {
                        currentViews.add(holder);
                        if (holder.getParent() == null)
                            container.addView(holder, childParams);

                        // The int casts drop fractional offsets, and offset must be set at this
                        // point.
                        holder.setOffset((int)offset.x, (int)offset.y);
                    }
                }

                removeRecycled();

                // Removing the leftovers empties the pool, and the swap makes this pass's holders
                // the next pool while the emptied queue gathers the next pass's views.
                Queue<ViewGroup> tmp = currentViews;
                currentViews = recyclePool;
                recyclePool = tmp;

                // Each offset serves one pass, so every populate needs a new setOffset call.
                offset = null;
            }
        });
    }

    public abstract View obtainView(Overlay o, View v, ViewGroup container);

    protected void setOffset(PositionOffset offset) {
        this.offset = offset;
    }

    private void removeRecycled() {
        while (!recyclePool.isEmpty()) {
            View v = recyclePool.poll();
            container.removeView(v);
        }
    }
}
