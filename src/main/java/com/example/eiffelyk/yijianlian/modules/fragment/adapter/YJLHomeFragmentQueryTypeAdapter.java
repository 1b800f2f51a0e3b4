/*
 * Binds a list of query-type labels, one TextView per row, and marks the single row whose text
 * equals the chosen type. The chosen type is held in a field set from outside. Row binding reads
 * this field, so it must be set before the list is shown.
 */
package com.example.eiffelyk.yijianlian.modules.fragment.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

/**
 *  查询类型列表
 */

public class YJLHomeFragmentQueryTypeAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * Compared by string content against each row's label; if it is null, the equals call in
     * convert throws.
     */
    private String selectedType ;

    /**
     * The layoutResId layout must contain a TextView with id tv_type, because convert looks that
     * view up.
     */
    public YJLHomeFragmentQueryTypeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_type);
        textView.setText(item);

        // Example: with selectedType "A" and items ["A","B"], row "A" gets the dark colour and the
        // check icon, and row "B" gets the grey colour and no icon.
        if(selectedType.equals(item)){
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_171C24));
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.b_shopping_choose,0);
        }else {
            // Both the colour and the drawable are reset in this branch because row views are
            // recycled; otherwise a reused row could keep the highlight from an earlier selection.
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_777B87));
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
    }

    /**
     * Only stores the value and triggers no redraw, so the caller must notify the adapter for rows
     * already on screen to change.
     */
    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }
}
