// Stand-in for SuRecyclerView's wrapping adapter g_2 (the library is not served by Maven Central).
package com.serkanucar.surecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.serkanucar.surecyclerview.h.b;
import com.serkanucar.surecyclerview.i.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the header views above the wrapped adapter's rows. The wrapped adapter keeps its own
 * positions: its changes are passed on shifted by the number of headers.
 */
public class g_2 extends RecyclerView.Adapter<b> {
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter<b> adapter;
    private final List<View> headers = new ArrayList<>();
    private h_2 listener;

    public g_2(RecyclerView.Adapter<b> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start + headers.size(), count); }
            @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start + headers.size(), count); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start + headers.size(), count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { notifyItemMoved(from + headers.size(), to + headers.size()); }
        });
    }

    /** Sets the row click listener; it gets the data position, header views not counted. */
    public void a(h_2 listener) {
        this.listener = listener;
    }

    /** Adds a header view above the rows. */
    public void b(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? HEADER_TYPE + position : adapter.getItemViewType(position - headers.size());
    }

    @Override
    public b onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size())
            return new b(headers.get(viewType - HEADER_TYPE));
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final b holder, int position) {
        if (position < headers.size())
            return;
        adapter.onBindViewHolder(holder, position - headers.size());
        if (listener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        listener.a(v, adapterPosition - headers.size());
                }
            });
    }
}
