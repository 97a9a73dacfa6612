/*
 * Holds the display state of one placed element (title, description, visibility, selection, style,
 * distance and a Transform) and notifies its OverlayListener entries under lock whenever a setter
 * changes a value. The four corner getters build quad vertices by adding a three-value slice of
 * the transform offsets to the origin: indices 0-2, 3-5, 6-8 and 9-11. They then rotate the result
 * about the origin by the pivot angles. buildShape gathers those corners into a Quad, so the
 * transform and pivot must be set before a shape is built.
 */
package map.overlay;

import geo.map.core.graphics.shape.Quad;
import geo.map.core.graphics.shape.Shape;
import geo.map.core.graphics.style.Style;
import geo.map.core.graphics.style.StyleFactory;
import geo.map.core.graphics.transform.Transform;
import geo.map.core.listener.OverlayListener;
import geo.map.core.util.geometry.primitive.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold overlay data for a spatially located visual element.
 *
 */
public class Overlay {

    private String title;
    private String description;
    /**
     * Set only from outside through setDistance, and read by OverlayManager.sortByDistance to
     * order visible overlays.
     */
    private double distance;

    private Style iconStyle;
    private boolean visible;
    private boolean selected;
    /**
     * Both getters hand out these live objects, so callers change the position or rotation in
     * place. pivot.x, pivot.y and pivot.z are the rotation amounts about the X, Y and Z axes.
     */
    private Vector3 origin, pivot;
    /**
     * These are scratch vectors reused by the corner getters, so each call overwrites the vector
     * an earlier call returned.
     */
    private Vector3 corner0, corner1,
            corner2, corner3;

    private Vector3 edgeA, edgeB,
            edgeC, edgeD, edgeE;

    private Transform transform;
    private Shape shape;
    /**
     * Null when built with the no-argument constructor until getKey fills it in.
     */
    private Long key;
    /**
     * Guards every loop over listeners; PointOverlay uses the same lock for its own notifications.
     */
    protected Object lock = new Object();
    protected List<OverlayListener> listeners;

    public Overlay(long key) {
        this.key = key;
        initialize();
    }

    private void initialize() {
        listeners = new ArrayList<OverlayListener>(3);
        origin = new Vector3();
        pivot = new Vector3();
        transform = new Transform();
        // Both flags start false, so these calls do change them and run the listener loops.
        // listeners must already exist at this point, or the loops would throw.
        setSelected(true);
        setVisible(true);

        corner1 = new Vector3();
        corner0 = new Vector3();
        corner2 = new Vector3();
        corner3 = new Vector3();

        edgeA = new Vector3();
        edgeB = new Vector3();
        edgeC = new Vector3();
        edgeD = new Vector3();
        edgeE = new Vector3();

    }

    protected Style createDefaultStyle() {
        return StyleFactory.createDefault();
    }


    public Vector3 getPivot() {
        return pivot;
    }

    // Each corner is the origin moved by the transform's offsets, then rotated about the origin by the pivot angles.
    public Vector3 getCorner0() {

        corner0.x = origin.x + transform.getOffsets()[0];
        corner0.y = origin.y + transform.getOffsets()[1];
        corner0.z = origin.z + transform.getOffsets()[2];
        // The rotations run in X, Y, Z order. Rotations do not commute, so changing this order
        // moves the corner.
        corner0.rotateX(pivot.x, origin);
        corner0.rotateY(pivot.y, origin);
        corner0.rotateZ(pivot.z, origin);
        return corner0;
    }

    public Vector3 getCorner2() {

        // Worked example: origin (10,0,0), offsets 6-8 equal to (1,2,0) and a zero pivot give
        // corner2 = (11,2,0).
        corner2.x = origin.x + transform.getOffsets()[6];
        corner2.y = origin.y + transform.getOffsets()[7];
        corner2.z = origin.z + transform.getOffsets()[8];
        corner2.rotateX(pivot.x, origin);
        corner2.rotateY(pivot.y, origin);
        corner2.rotateZ(pivot.z, origin);
        return corner2;
    }

    public double getDistance() {
        return distance;
    }


    /**
     * Leaves key null, so getKey derives it from hashCode on first use.
     */
    public Overlay() {
        initialize();
    }


    public long getKey() {
        // The key is cached after the first call, so later calls return the same value. For
        // example, a hashCode of 42 yields key 42 from then on.
        if (key == null) {
            key = (long) hashCode();
        }
        return key;
    }

    public String getTitle() {
        return title;
    }

    public Shape buildShape() {


        Vector3 edge0, edge1,
                edge2, edge3;

        // The Quad receives the corners in order 1, 0, 2, 3, not in index order. Each call
        // replaces the stored shape.
        edge0 = getCorner1();
        edge1 = getCorner0();
        edge2 = getCorner2();
        edge3 = getCorner3();

        shape = new Quad(
                edge0,
                edge1,
                edge2,
                edge3
        );

        return shape;
    }

    public String getDescription() {
        return description;
    }

    public Style getIconStyle() {
        // Created lazily through createDefaultStyle, which subclasses can override.
        if (iconStyle == null) {
            iconStyle = createDefaultStyle();
        }
        return iconStyle;
    }

    public Vector3 getOrigin() {
        return origin;
    }

    public Vector3 getEdgeC() {
        return edgeC;
    }

    public Vector3 getEdgeD() {
        return edgeD;
    }

    public Vector3 getEdgeE() {
        return edgeE;
    }

    public Vector3 getEdgeA() {
        return edgeA;
    }

    public Vector3 getEdgeB() {
        return edgeB;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform _transform) {
        // Reference comparison: passing the current transform returns without notifying anyone.
        if (_transform == transform) {
            return;
        }
        // Null becomes a fresh Transform, so the corner getters always have offsets to read. The
        // field is assigned outside the lock; only the listener loop is synchronized.
        transform = _transform == null ? new Transform() : _transform;
        synchronized (lock) {
            for (OverlayListener l : listeners) {
                l.onTransformChanged(transform);
            }
        }
    }

    public Vector3 getCorner1() {

        corner1.x = origin.x + transform.getOffsets()[3];
        corner1.y = origin.y + transform.getOffsets()[4];
        corner1.z = origin.z + transform.getOffsets()[5];
        corner1.rotateX(pivot.x, origin);
        corner1.rotateY(pivot.y, origin);
        corner1.rotateZ(pivot.z, origin);
        return corner1;
    }

    public Vector3 getCorner3() {
        corner3.x = origin.x + transform.getOffsets()[9];
        corner3.y = origin.y + transform.getOffsets()[10];
        corner3.z = origin.z + transform.getOffsets()[11];
        corner3.rotateX(pivot.x, origin);
        corner3.rotateY(pivot.y, origin);
        corner3.rotateZ(pivot.z, origin);
        return corner3;
    }

    void setLevel(int level) {

    }

    public boolean isSelected() {
        return selected;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (visible == this.visible) {
            return;
        }
        this.visible = visible;
        synchronized (lock) {
            for (OverlayListener l : listeners) {
                l.onVisibilityChanged(this.visible);
            }
        }
    }

    public void setDescription(String description) {
        // Compared by reference, so an equal but distinct string still replaces the value and
        // notifies listeners.
        if (description == this.description) {
            return;
        }
        this.description = description;
        synchronized (lock) {
            for (OverlayListener l : listeners) {
                l.onDescriptionChanged(this.description);
            }
        }
    }

    public void setSelected(boolean select) {
        if (select == selected) {
            return;
        }

        selected = select;
        synchronized (lock) {
            for (OverlayListener l : listeners) {
                l.onSelectionChanged(selected);
            }
        }
    }


    public void setTitle(String title) {
        if (title == this.title) {
            return;
        }
        this.title = title;
        synchronized (lock) {
            for (OverlayListener l : listeners) {
                l.onTitleChanged(this.title);
            }
        }
    }

    /**
     * Unlike the other setters, this one notifies no listeners.
     */
    public void setDistance(double _distance) {
        distance = _distance;
    }
}
