// Stand-in for the AR renderer's camera view (no camera or OpenGL here): lists a world's overlays
// plainly, one tappable row each with its title and distance, nearest first, and runs the app's
// ViewRecycler so the popup views it returns show over the list. It sits in app.flow to reach
// ViewRecycler's package members. BeyondarFragmentSupport shows it.
package app.flow;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import geo.map.core.listener.OverlayManagerListener;
import geo.map.core.util.geometry.primitive.Vector3;
import map.overlay.Overlay;
import map.overlay.OverlayGroup;
import map.overlay.OverlayManager;
import map.overlay.PointOverlay;
import map.overlay.WorldListeners;
import map.view.position.PositionOffset;

public class OverlayList implements OverlayCallback, OverlayManagerListener {

    private final Context context;
    private final FrameLayout root;
    private final ScrollView scroll;
    private final LinearLayout rows;
    private final FrameLayout container;
    private final int rowHeight;
    /** The overlays within maxDistance, nearest first: the rows' order. */
    private final List<Overlay> shown = new ArrayList<Overlay>();

    private OverlayManager world;
    private ViewRecycler recycler;
    private OnItemsLoadedListener itemsListener;
    private OnItemTouchListener touchListener;
    private float maxDistance = Float.MAX_VALUE;

    public OverlayList(Context context) {
        this.context = context;
        rowHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        // Every touch on the list goes to the touch listener first; touches on a popup stay with
        // the popup.
        scroll = new ScrollView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onItemTouch(e, OverlayList.this);
                    showPopups();
                }
                return super.dispatchTouchEvent(e);
            }
        };
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        container = new FrameLayout(context);
        root = new FrameLayout(context);
        root.addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public View getView() {
        return root;
    }

    /** The popups' container, over the list. */
    public ViewGroup getContainer() {
        return container;
    }

    /** The overlays the rows show, nearest first. */
    public List<Overlay> getShown() {
        return shown;
    }

    public void setWorld(OverlayManager world) {
        if (this.world != null) {
            WorldListeners.remove(this.world, this);
        }
        this.world = world;
        WorldListeners.add(world, this);
        update();
    }

    public void setRecycler(ViewRecycler recycler) {
        this.recycler = recycler;
        showPopups();
    }

    public void setOnItemsLoadedListener(OnItemsLoadedListener listener) {
        itemsListener = listener;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        touchListener = listener;
    }

    /** In metres; farther overlays get no row. */
    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
        update();
    }

    /** With the camera preview on, a dark background stands in for the camera image. */
    public void setPreview(boolean on) {
        root.setBackgroundColor(on ? Color.DKGRAY : Color.TRANSPARENT);
    }

    /**
     * Stores the overlay's distance from the world's position and fills its screen
     * edges with its row's: A to D clockwise from the top left, E the centre. The edges' ratio is
     * the distance over maxDistance, so above 1 the overlay is out of sight. The recycler's offset
     * is moved just below the row, where the overlay's popup shows.
     */
    @Override
    public void prepare(Overlay overlay) {
        double distance = overlay instanceof PointOverlay
                ? ((PointOverlay) overlay).distanceTo(world.getLongitude(), world.getLatitude()) : 0;
        overlay.setDistance(distance);

        float ratio = (float) (distance / maxDistance);
        float top = shown.indexOf(overlay) * rowHeight - scroll.getScrollY();
        float bottom = top + rowHeight;
        float width = root.getWidth();
        setEdge(overlay.getEdgeA(), 0, top, ratio);
        setEdge(overlay.getEdgeB(), width, top, ratio);
        setEdge(overlay.getEdgeC(), width, bottom, ratio);
        setEdge(overlay.getEdgeD(), 0, bottom, ratio);
        setEdge(overlay.getEdgeE(), width / 2, top + rowHeight / 2f, ratio);

        if (recycler != null) {
            PositionOffset offset = new PositionOffset();
            offset.y = bottom;
            recycler.setOffset(offset);
        }
    }

    private static void setEdge(Vector3 edge, float x, float y, float ratio) {
        edge.x = x;
        edge.y = y;
        edge.z = 0;
        edge.ratio = ratio;
    }

    /** Rebuilds the rows from the world's overlays, then the popups. */
    private void update() {
        if (world == null) {
            return;
        }
        shown.clear();
        for (OverlayGroup group : world.getGroups()) {
            for (Overlay overlay : group) {
                prepare(overlay);
                if (overlay.getEdgeE().ratio <= 1f) {
                    shown.add(overlay);
                }
            }
        }
        OverlayManager.sortByDistance(shown);

        rows.removeAllViews();
        for (final Overlay overlay : shown) {
            TextView row = new TextView(context);
            row.setTag(overlay);
            row.setText(overlay.getTitle() + "  " + formatDistance(overlay.getDistance()));
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(world.getDefaultIcon(), 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemsListener != null) {
                        ArrayList<Overlay> items = new ArrayList<Overlay>();
                        items.add(overlay);
                        itemsListener.onItemsLoaded(items);
                    }
                    showPopups();
                }
            });
            rows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
        showPopups();
    }

    private void showPopups() {
        if (recycler == null || world == null) {
            return;
        }
        recycler.setOffset(new PositionOffset());
        recycler.populate(new ArrayList<Overlay>(shown), container, this);
    }

    private static String formatDistance(double metres) {
        return metres < 1000 ? String.format(Locale.US, "%.0f m", metres)
                : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    @Override
    public void onOverlayAdded(Overlay overlay, OverlayGroup group) {
        update();
    }

    @Override
    public void onPositionChanged(double latitude, double longitude, double altitude) {
        update();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onGroupAdded(OverlayGroup group) {
    }

    @Override
    public void onLabelChanged(String label) {
    }
}
