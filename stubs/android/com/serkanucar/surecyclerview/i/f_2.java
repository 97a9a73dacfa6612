// Stand-in for SuRecyclerView's listener f_2 (the library is not served by Maven Central).
package com.serkanucar.surecyclerview.i;

/** Called when the error view is tapped. */
public interface f_2 {
    void a();
}
