/*
 * Listener for point overlays, which also receive latitude, longitude and altitude.
 */
package geo.map.core.listener;

/**
 * Also hears a point overlay's position changes.
 */
public interface PointOverlayListener extends OverlayListener {
    void onPositionChanged(double latitude, double longitude, double altitude);
}
