/*
 * Lays out an optional header, then either the data rows or a single empty-view row, then an
 * optional footer, and maps each adapter position to one of four view types. Header, footer and
 * empty views are the given View objects themselves, while rows inflate layoutResId and are filled
 * by the subclass's convert. Row clicks go to the item listeners, and BaseViewHolder routes
 * child-view clicks through the package-visible child listeners; positions handed to listeners
 * exclude the header.
 */
package com.example.eiffelyk.yijianlian.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: one row layout bound by convert, an optional header view
 * above the rows, an optional footer view below them, an optional empty view shown when there are no rows, and row and child-view
 * listeners.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View-type values for the fixed views; data rows use type 0, which onCreateViewHolder and
     * onBindViewHolder test for.
     */
    private static final int TYPE_HEADER = 0x111;
    private static final int TYPE_EMPTY = 0x555;
    private static final int TYPE_FOOTER = 0x333;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecyclerViewAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        void onItemChildLongClick(BaseRecyclerViewAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private View headerView;
    private View footerView;
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Package-private so BaseViewHolder.addChildClickView can read them when a child view is
     * clicked.
     */
    OnItemChildClickListener onItemChildClickListener;
    OnItemChildLongClickListener onItemChildLongClickListener;

    public BaseRecyclerViewAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // mData is never null: a null list becomes an empty one here and in setNewData, so isEmpty
        // and size need no check.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        // Only one header is held; a second call replaces the first.
        headerView = header;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public int getHeaderLayoutCount() {
        return headerView == null ? 0 : 1;
    }

    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    public void addFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    private boolean showsEmpty() {
        // The empty row appears only when an empty view was set; with no empty view and no data,
        // only the header and footer are counted.
        return emptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // E.g. a header, three rows and a footer give 5; a header and a footer with no data and an
        // empty view set give 3.
        return getHeaderLayoutCount() + (showsEmpty() ? 1 : mData.size()) + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return TYPE_HEADER;
        }
        // The footer is checked before the empty case, so the last position stays the footer even
        // while the empty row shows.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return showsEmpty() ? TYPE_EMPTY : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerView;
        } else if (viewType == TYPE_FOOTER) {
            view = footerView;
        } else if (viewType == TYPE_EMPTY) {
            view = emptyView;
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        }
        // Header, footer and empty views are reused View objects, so one still attached to an
        // earlier parent is detached first; adding a child that already has a parent throws.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == 0) {
            // Only data rows get click listeners; each listener field is read at click time, so
            // setting it after the rows exist still works.
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, v, holder.getItemPosition());
                }
            });
            view.setOnLongClickListener(v -> onItemLongClickListener != null
                    && onItemLongClickListener.onItemLongClick(this, v, holder.getItemPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            holder.adapter = this;
            // Subtracts the header, so row position 1 with a header binds mData.get(0).
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }
}
