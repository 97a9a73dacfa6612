/*
 * Wraps the platform resources for an owner and keeps one static default instance, which
 * loadOverlay uses to build overlays from string resources.
 */
package geo.map.core.util.resource;

import map.overlay.Overlay;

/**
 * An owner's access to the app's resources. The instance last created as the default is the one
 * loadOverlay reads from.
 */
public class Resources {

    /**
     * Overwritten by every create call that passes asDefault, so the last such call wins.
     */
    private static Resources defaultResources;

    private final android.content.res.Resources resources;
    private final String owner;

    private Resources(android.content.res.Resources resources, String owner) {
        this.resources = resources;
        this.owner = owner;
    }

    public static Resources create(android.content.res.Resources resources, String owner, boolean asDefault) {
        // A non-default instance is still returned but leaves the default as it was.
        Resources r = new Resources(resources, owner);
        if (asDefault) {
            defaultResources = r;
        }
        return r;
    }

    /**
     * An overlay keyed by the string resource's id and titled with its text, or null when no
     * default instance has been created.
     */
    public static Overlay loadOverlay(int resId) {
        if (defaultResources == null) {
            return null;
        }
        Overlay overlay = new Overlay(resId);
        overlay.setTitle(defaultResources.resources.getString(resId));
        return overlay;
    }
}
