/*
 * Callback that receives a list of Overlay items.
 */
package app.flow;

import java.util.ArrayList;

import map.overlay.Overlay;

public interface OnItemsLoadedListener {
    public void onItemsLoaded(ArrayList<Overlay> items);
}
