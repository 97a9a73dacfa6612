// Stand-in for SuRecyclerView's view holder h.b (the library is not served by Maven Central).
package com.serkanucar.surecyclerview.h;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class b extends RecyclerView.ViewHolder {
    public b(View itemView) {
        super(itemView);
    }

    /** Finds a view of the row by id. */
    public <V extends View> V a(int id) {
        return itemView.findViewById(id);
    }
}
