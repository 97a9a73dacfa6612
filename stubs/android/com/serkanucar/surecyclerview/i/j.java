// Stand-in for SuRecyclerView's listener j (the library is not served by Maven Central).
package com.serkanucar.surecyclerview.i;

/** Called when the list is scrolled to its end and may load more. */
public interface j {
    void a();
}
