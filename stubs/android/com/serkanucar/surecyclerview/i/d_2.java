// Stand-in for SuRecyclerView's listener d_2 (the library is not served by Maven Central).
package com.serkanucar.surecyclerview.i;

/** Called when the empty view is tapped. */
public interface d_2 {
    void a();
}
