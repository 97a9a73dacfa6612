// Stand-in for SuRecyclerView's listener l (the library is not served by Maven Central).
package com.serkanucar.surecyclerview.i;

/** Called when a refresh starts. */
public interface l {
    void a();
}
