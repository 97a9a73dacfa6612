/*
 * Keeps an ordered list of overlays under one numeric index, along with a name that falls back to
 * the manager's label, and a transform. addItem refuses an overlay the list already contains, and
 * OverlayManager.addOverlayToGroup notifies listeners only when it accepts one. removeMarkedItems
 * drops each overlay queued in removed and then empties the queue; OverlayManager.purgeRemoved
 * calls it for every group. get and iterator read items directly, so changing the list
 * mid-iteration can raise ConcurrentModificationException, which collectVisible catches before
 * starting over.
 */
package map.overlay;

import geo.map.core.graphics.transform.Transform;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A data class to contain overlay objects.
 * All overlays in a group share one transform.
 * <p/>
 * Overlay objects are typically managed by an OverlayManager
 * <p/>
 *
 */
public class OverlayGroup implements Iterable<Overlay> {

    private String name;
    /**
     * Identifier matched by OverlayManager.findGroup. The manager creates index 0 as its default
     * group.
     */
    private int index;

    private ArrayList<Overlay> items;
    /**
     * Overlays queued for deletion from items.
     */
    private ArrayList<Overlay> removed;
    private OverlayManager manager;
    private Transform transform;
    private Object lock;

    OverlayGroup(int id, OverlayManager manager) {
        index = id;
        items = new ArrayList<Overlay>();
        removed = new ArrayList<Overlay>();
        this.manager = manager;
        transform = new Transform();
        lock = new Object();
    }

    boolean addItem(Overlay item) {
        if (!items.contains(item)) {
            items.add(item);
            return true;
        }
        return false;
    }

    public String getName() {
        if (name != null) {
            return name;
        }
        return manager.getLabel();
    }

    public Transform getTransform() {
        return transform;
    }

    public int getIndex() {
        return index;
    }

    public Overlay get(int idx) {
        return items.get(idx);
    }

    @Override
    public Iterator<Overlay> iterator() {
        return items.iterator();
    }

    public int size() {
        return items.size();
    }

    public void setTransform(Transform newTransform) {
        // Null is replaced by a fresh Transform, so getTransform never returns null.
        transform = newTransform == null ? new Transform() : newTransform;
    }

    /**
     * Holds both the group's monitor and its own lock while removing.
     */
    public synchronized void removeMarkedItems() {
        synchronized (lock) {
            for (int i = 0; i < removed.size(); i++) {
                items.remove(removed.get(i));
            }
            removed.clear();
        }
    }
}
