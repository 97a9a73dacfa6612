// Stand-in for SuRecyclerView's item click listener h_2 (the library is not served by Maven Central).
package com.serkanucar.surecyclerview.i;

import android.view.View;

/** Called with the tapped row and its data position, header views not counted. */
public interface h_2 {
    void a(View view, int position);
}
