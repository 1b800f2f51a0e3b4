/*
 * Shows an inquiry's companies as a selectable left-hand menu. In convert, the row whose position
 * equals selectedPosition is styled as the chosen one and every other row as plain, and the getter
 * and setter let the screen read and move that choice.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompany;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLWantsInquiryDetailLeftAdapter extends BaseRecyclerViewAdapter<YJLModelWantsPublisherDetailsCompany> {

    /**
     * Position of the highlighted row, starting with the first row. Changing it restyles rows only
     * when they are next bound, so the caller has to trigger a rebind.
     */
    private int selectedPosition = 0;

    public YJLWantsInquiryDetailLeftAdapter() {
        super(R.layout.item_inquiry_detail_left, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelWantsPublisherDetailsCompany item) {
        TextView tvLeftContent = helper.getView(R.id.tv_left_content);
        ImageView ivArrow = helper.getView(R.id.imageView);
        // The chosen row gets a bold company name, its own text and background colors and a
        // visible arrow. Other rows get plain text, the other colors and an INVISIBLE arrow that
        // still keeps its space.
        if (helper.getItemPosition() == selectedPosition) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of(item.getCompanyName());
            spanBuilder.setBold();
            tvLeftContent.setText(spanBuilder.build());
            tvLeftContent.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_0C8666));
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_1));
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            tvLeftContent.setText(SpanUtil.of(item.getCompanyName()).build());
            tvLeftContent.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_1A2231));
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_F1F2F5));
            ivArrow.setVisibility(View.INVISIBLE);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
