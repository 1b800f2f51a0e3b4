package com.example.eiffelyk.yijianlian.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder that looks its views up once and knows its row's data position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    BaseRecyclerViewAdapter<?> adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    /**
     * The position of this row's item in the adapter's data (headers not counted).
     */
    public int getItemPosition() {
        return getAdapterPosition() - (adapter == null ? 0 : adapter.getHeaderLayoutCount());
    }

    /**
     * A tap on the view goes to the adapter's child click listener, a long press to its child
     * long-click listener.
     */
    public BaseViewHolder addChildClickView(View view) {
        view.setOnClickListener(v -> {
            if (adapter != null && adapter.onItemChildClickListener != null) {
                adapter.onItemChildClickListener.onItemChildClick(adapter, v, getItemPosition());
            }
        });
        view.setOnLongClickListener(v -> {
            if (adapter != null && adapter.onItemChildLongClickListener != null) {
                adapter.onItemChildLongClickListener.onItemChildLongClick(adapter, v, getItemPosition());
                return true;
            }
            return false;
        });
        return this;
    }
}
