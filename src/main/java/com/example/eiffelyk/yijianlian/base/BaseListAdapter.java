/*
 * Keeps a context, its inflater and a raw list for ListView subclasses. Counting is null-safe, so
 * a null list shows no rows, while getItem reads the list directly and an item's id is just its
 * position.
 */
package com.example.eiffelyk.yijianlian.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List dataList;

    public BaseListAdapter(Context context, List dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
