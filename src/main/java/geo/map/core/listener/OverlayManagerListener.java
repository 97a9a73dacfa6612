/*
 * Callback contract for an overlay manager: pause and resume, added groups and overlays, and its
 * position and label.
 */
package geo.map.core.listener;

import map.overlay.Overlay;
import map.overlay.OverlayGroup;

/**
 * Hears the changes of an OverlayManager: its groups, overlays, position and label.
 */
public interface OverlayManagerListener {
    void onPause();

    void onResume();

    void onGroupAdded(OverlayGroup group);

    void onOverlayAdded(Overlay overlay, OverlayGroup group);

    void onPositionChanged(double latitude, double longitude, double altitude);

    void onLabelChanged(String label);
}
