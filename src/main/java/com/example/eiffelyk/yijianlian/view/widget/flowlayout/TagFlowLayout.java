/*
 * Rebuilds its children from the adapter. setAdapter links the adapter back so its
 * notifyDataChanged calls rebuildTags, which drops every child and asks the adapter for a fresh
 * view per item. Each tag's click listener reads the tag listener only when tapped, so that
 * listener may be set before or after the adapter.
 */
package com.example.eiffelyk.yijianlian.view.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose tags come from a TagFlowAdapter; a tap on a tag reaches the tag listener with
 * the tag's position.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagFlowAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagFlowAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuildTags();
    }

    public TagFlowAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void rebuildTags() {
        // Clearing first keeps repeated rebuilds from stacking duplicates; old tag views are
        // discarded, not reused.
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Captured per iteration so each tag reports its own position.
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            });
            addView(tag);
        }
    }
}
