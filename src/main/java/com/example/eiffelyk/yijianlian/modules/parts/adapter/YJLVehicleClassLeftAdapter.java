/*
 * Draws the left-hand category column. The row at selectedPosition is styled bold with a highlight
 * colour, a white background and a visible flag image, while every other row gets the plain style.
 * The adapter starts with no data, and the selection is only a stored index, so the host must call
 * setSelectedPosition and then refresh the list for the highlight to move.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLVehicleClassLeftAdapter extends BaseRecyclerViewAdapter<YJLModelClassificationBase> {
    /**
     * Index of the highlighted row; starting at 0 highlights the first row before any selection is
     * made.
     */
    private int selectedPosition = 0;

    public YJLVehicleClassLeftAdapter() {
        super(R.layout.item_vehicle_class_left, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelClassificationBase item) {
        TextView tvLeftContent = helper.getView(R.id.tv_left_content);
        ImageView ivSelectFlag = helper.getView(R.id.imageView);
        // Both branches set the text, colour, background and flag, so a recycled row never keeps
        // selected styling from an earlier position.
        if (helper.getItemPosition() == selectedPosition) {
            SpanUtil.SpanBuilder content = SpanUtil.of(item.getName());
            content.setBold();
            tvLeftContent.setText(content.build());
            tvLeftContent.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_0C8666));
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_1));
            ivSelectFlag.setVisibility(View.VISIBLE);
        } else {
            SpanUtil.SpanBuilder content = SpanUtil.of(item.getName());
            tvLeftContent.setText(content.build());
            tvLeftContent.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_1A2231));
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_F1F3F6));
            // INVISIBLE rather than GONE keeps the flag's space, so the text does not shift when
            // the selection moves.
            ivSelectFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stores the index; no notify call is made here, so rows redraw only when the list is
     * refreshed.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
