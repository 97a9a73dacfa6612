// Stand-in for SuRecyclerView's base adapter h.a (the library is not served by Maven Central).
package com.serkanucar.surecyclerview.h;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows are inflated from c() and bound by a(b, int). */
public abstract class a<T> extends RecyclerView.Adapter<b> {
    protected List<T> a_3 = new ArrayList<>();
    private final LayoutInflater inflater;

    public a(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The row layout id. */
    public abstract int c();

    /** Binds the item at position to the row. */
    public abstract void a(b holder, int position);

    /** Clears the list. */
    public void a() {
        a_3.clear();
        notifyDataSetChanged();
    }

    /** Appends the items. */
    public void a(List<T> items) {
        int start = a_3.size();
        a_3.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Removes the item at position; every row is bound again, so rows keep their positions right. */
    public void a(int position) {
        a_3.remove(position);
        notifyDataSetChanged();
    }

    public List<T> b() {
        return a_3;
    }

    @Override
    public int getItemCount() {
        return a_3.size();
    }

    @Override
    public b onCreateViewHolder(ViewGroup parent, int viewType) {
        return new b(inflater.inflate(c(), parent, false));
    }

    @Override
    public void onBindViewHolder(b holder, int position) {
        a(holder, position);
    }
}
