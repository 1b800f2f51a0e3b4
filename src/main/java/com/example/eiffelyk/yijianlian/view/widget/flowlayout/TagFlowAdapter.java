package com.example.eiffelyk.yijianlian.view.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list. The list is kept, not copied, so a caller
 * that changes it and calls notifyDataChanged() sees the change.
 */
public abstract class TagFlowAdapter<T> {

    private List<T> data;
    private TagFlowLayout layout;

    public TagFlowAdapter() {
        this(new ArrayList<T>());
    }

    public TagFlowAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Rebuilds the tags of the layout this adapter is set on.
     */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuildTags();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
