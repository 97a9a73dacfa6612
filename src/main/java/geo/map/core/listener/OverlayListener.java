/*
 * Callback contract for one overlay: each method receives one property's new value.
 */
package geo.map.core.listener;

import geo.map.core.graphics.transform.Transform;

/**
 * Hears the changes of one overlay.
 */
public interface OverlayListener {
    void onTransformChanged(Transform transform);

    void onVisibilityChanged(boolean visible);

    void onDescriptionChanged(String description);

    void onSelectionChanged(boolean selected);

    void onTitleChanged(String title);
}
