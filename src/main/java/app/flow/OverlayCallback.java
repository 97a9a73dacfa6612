/*
 * Hook the renderer calls per overlay each frame, ahead of view lookup.
 */
package app.flow;

import map.overlay.Overlay;

/**
 * Made by the renderer: prepares an overlay for this frame (its screen edges and the values the
 * ViewRecycler reads) before the overlay's view is obtained.
 */
public interface OverlayCallback {
    public void prepare(Overlay overlay);
}
