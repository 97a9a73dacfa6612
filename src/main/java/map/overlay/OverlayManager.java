package map.overlay;

import android.content.Context;
import android.location.Location;

import geo.map.core.graphics.shape.Shape;
import geo.map.core.listener.OverlayManagerListener;
import geo.map.core.util.geometry.GeoMath;
import geo.map.core.util.geometry.primitive.Frustum;
import geo.map.core.util.geometry.primitive.Vector3;
import geo.map.core.util.resource.Resources;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * The OverlayManager class is responsible for keeping track of
 * overlay-related information. More than one OverlayManager may
 * be instantiated to keep track of sets of overlays.
 *
 * @see Overlay
 * @see OverlayGroup
 */
public class OverlayManager {

    private List<OverlayGroup> groups;
    private String label;
    private Object groupLock;
    private Context context;
    private Resources resources;
    private double latitude, longitude, altitude;
    private int defaultIcon;
    protected Object listenerLock;
    protected List<OverlayManagerListener> listeners;

    /**
     * The default group 0 exists from construction. Creating it sends no notifications, which is
     * why the listener list can be created after it.
     */
    public OverlayManager(Context context) {
        groupLock = new Object();
        listenerLock = new Object();
        this.context = context;
        resources = Resources.create(context.getResources(), OverlayManager.class.getName(), true);
        createDefaultGroup();
        listeners = new ArrayList<OverlayManagerListener>(3);
    }

    private void createDefaultGroup() {
        groups = new ArrayList<OverlayGroup>();
        groups.add(new OverlayGroup(0, this));
    }

    /**
     * Adds an overlay to the default group.
     *
     * @param o the overlay instance to add.
     * @see OverlayGroup
     * @see #addOverlayToGroup
     */
    public final synchronized void addOverlay(Overlay o) {
        addOverlayToGroup(o, 0);
    }

    public double getAltitude() {
        return altitude;
    }

    public List<OverlayGroup> getGroups() {
        return groups;
    }

    public Resources getResources() {
        return resources;
    }

    public synchronized String getLabel() {
        return label;
    }

    /**
     * The drawable shown for this world's overlays when they bring no icon of their own.
     */
    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int resId) {
        defaultIcon = resId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void pauseListeners() {
        synchronized (listenerLock) {
            for (OverlayManagerListener listener : listeners) {
                listener.onPause();
            }
        }
    }

    public void resumeListeners() {
        synchronized (listenerLock) {
            for (OverlayManagerListener listener : listeners) {
                listener.onResume();
            }
        }
    }


    /**
     * A convenience method to add the resulting overlay object from a resource
     * object
     *
     * @param resId the resource id.
     */
    public synchronized void addFromResource(int resId) {
        addOverlay(Resources.loadOverlay(resId));
    }

    /**
     * The base addOverlay method places the overlay into the appropriate group.
     * Creates each group as needed.
     *
     * @param overlay the overlay to add
     * @param group   the group index to add the item
     * @see OverlayGroup
     */
    public synchronized void addOverlayToGroup(Overlay overlay, int group) {
        if (overlay == null) {
            return;
        }

        OverlayGroup g = null;
        synchronized (groupLock) {
            g = findGroup(group);
            if (g == null) {
                g = new OverlayGroup(group, this);
                groups.add(g);
                synchronized (listenerLock) {
                    for (OverlayManagerListener l : listeners) {
                        l.onGroupAdded(g);
                    }
                }
            }
            overlay.setLevel(group);

            if (!g.addItem(overlay))
                return;

            synchronized (listenerLock) {
                for (OverlayManagerListener l : listeners) {
                    l.onOverlayAdded(overlay, g);
                }
            }
        }
    }

    /**
     * Groups are purged under this and groupLock. Each group also takes its own monitor and lock.
     */
    public synchronized void purgeRemoved() {
        if (groups.size() > 0) {
            synchronized (groupLock) {
                for (int i = 0; i < groups.size(); ++i) {
                    groups.get(i).removeMarkedItems();
                }
            }
        }
    }

    public void setPosition(double lat, double lon, double alt) {
        latitude = lat;
        longitude = lon;
        altitude = alt;

        synchronized (listenerLock) {
            for (OverlayManagerListener l : listeners) {
                l.onPositionChanged(lat, lon, alt);
            }
        }
    }

    /**
     * Altitude keeps its previous value.
     */
    public final void setLatLon(double lat, double lon) {
        setPosition(lat, lon, altitude);
    }

    /**
     * A null location leaves the position unchanged.
     */
    public void setLocation(Location l) {
        if (l == null) {
            return;
        }
        setLatLon(l.getLatitude(), l.getLongitude());
    }

    public synchronized void setLabel(String _label) {
        label = _label;

        synchronized (listenerLock) {
            for (OverlayManagerListener l : listeners) {
                l.onLabelChanged(_label);
            }
        }
    }

    /**
     * This is a linear scan that returns the first group with a matching index, or null when there
     * is none.
     */
    public OverlayGroup findGroup(int identifier) {
        for (int i = 0; i < groups.size(); i++) {
            OverlayGroup g = groups.get(i);
            if (g.getIndex() == identifier) {
                return g;
            }
        }
        return null;
    }

    /**
     * Collects the overlays whose shape intersects the frustum, skipping
     * point overlays farther than maxDistance, sorted by distance.
     *
     * @param frustum     the view frustum
     * @param overlays    the list to fill; cleared first
     * @param maxDistance the largest distance for point overlays
     */
    public void collectVisible(Frustum frustum, ArrayList<Overlay> overlays, float maxDistance) {

        overlays.clear();

        try {
            for (int g = 0; g < groups.size(); g++) {
                OverlayGroup group = groups.get(g);
                if (group == null) {
                    continue;
                }

                for (int i = 0; i < group.size(); ++i) {
                    Overlay o = group.get(i);

                    if (o == null) {
                        continue;
                    }

                    if (o instanceof PointOverlay) {
                        PointOverlay po = (PointOverlay) o;

                        double distance = GeoMath.distance(
                                po.getLongitude(),
                                po.getLatitude(), getLongitude(), getLatitude());

                        if (distance > maxDistance) {
                            continue;
                        }
                    }
                    Shape shape = o.buildShape();

                    Vector3 intersection = shape.intersect(frustum);
                    if (intersection != null) {
                        overlays.add(o);
                    }
                }
            }
            if (overlays.size() != 0) {
                sortByDistance(overlays);
            }
        } catch (ConcurrentModificationException cmx) {
            collectVisible(frustum, overlays, maxDistance);
        }
    }

    // Bubble sort in place, ascending by distance.
    public static List<Overlay> sortByDistance(List<Overlay> data) {

        boolean finished = false;

        while (!finished) {
            finished = true;

            for (int i = 0; i < data.size() - 1; ++i) {
                Overlay left = data.get(i);
                Overlay right = data.get(i + 1);
                if (right.getDistance() < left.getDistance()) {
                    data.set(i, right);
                    data.set(i + 1, left);
                    finished = false;
                }
            }
        }
        return data;
    }
}
