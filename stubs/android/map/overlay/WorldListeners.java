// Stand-in helper for the AR renderer (no camera or OpenGL here): OverlayManager keeps its listener
// list to its package, so the renderer's stand-in registers through this class in that package.
package map.overlay;

import geo.map.core.listener.OverlayManagerListener;

public final class WorldListeners {

    private WorldListeners() {
    }

    public static void add(OverlayManager world, OverlayManagerListener listener) {
        synchronized (world.listenerLock) {
            world.listeners.add(listener);
        }
    }

    public static void remove(OverlayManager world, OverlayManagerListener listener) {
        synchronized (world.listenerLock) {
            world.listeners.remove(listener);
        }
    }
}
