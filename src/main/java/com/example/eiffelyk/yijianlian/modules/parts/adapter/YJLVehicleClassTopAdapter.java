/*
 * Shows the top row of category names and marks the view at selectedPosition as selected.
 * setSelectedPosition only stores the index, so the list has to be refreshed before the mark
 * moves.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLVehicleClassTopAdapter extends BaseRecyclerViewAdapter<YJLModelClassificationBase> {
    private int selectedPosition = 0;

    public YJLVehicleClassTopAdapter() {
        super(R.layout.item_vehicle_class_top, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelClassificationBase item) {
        TextView tvTopContent = helper.getView(R.id.tv_top_content);
        // setSelected gets true or false on every bind, so a recycled view never keeps a previous
        // selection.
        tvTopContent.setSelected(selectedPosition == helper.getItemPosition());
        tvTopContent.setText(item.getName());
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
