/*
 * Shows a flat list of subcategory names on a white background. Checked items get bold text and a
 * leading check icon. The checked state is read from each item, so toggling it and refreshing the
 * list is up to the caller.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class YJLVehicleClassRight2Adapter extends BaseRecyclerViewAdapter<YJLModelClassificationBase> {
    /**
     * The list returned by getSelectedItems; this adapter only hands it out, so its contents are
     * whatever callers put in it.
     */
    private List<YJLModelClassificationBase> selectedItems = new ArrayList<>();

    public YJLVehicleClassRight2Adapter() {
        super(R.layout.item_vehicle_class_right_2, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelClassificationBase item) {
        TextView subNameView = helper.getView(R.id.tv_sub_name);
        subNameView.setText(item.getName());
        // The background is reset on every bind, so recycled rows all look the same regardless of
        // their earlier item.
        helper.itemView.setBackgroundResource(R.color.white_1);

        // Both branches set the typeface, colour and icon, so a recycled row drops a previous
        // item's check mark; only the weight and the icon differ between the branches.
        if (item.isChecked()) {
            subNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            subNameView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_1A2231));
            subNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vehicle_class_select, 0, 0, 0);
        } else {
            subNameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            subNameView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_1A2231));
            subNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller show up in the adapter's list.
     */
    public List<YJLModelClassificationBase> getSelectedItems() {
        return selectedItems;
    }
}
