/*
 * Binds one row of a publisher's inquiry-order list from a `YJLModelWantsPublisher`, using the
 * base adapter with a single item layout. The status code picks the label text, background and
 * icon, and the delete icon is offered only for drafts.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisher;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;
import java.util.Locale;

/**
 * 我的询价-发布者询价单列表适配器
 */
public class YJLInquiryOrderOneChildAdapter extends BaseRecyclerViewAdapter<YJLModelWantsPublisher> {

    public YJLInquiryOrderOneChildAdapter(@Nullable List<YJLModelWantsPublisher> data) {
        super(R.layout.item_yjl_inquiry_order_one_child, data);
    }

    /**
     * Every visibility is set in both directions because views are reused between items.
     */
    @Override
    protected void convert(BaseViewHolder helper, YJLModelWantsPublisher item) {
        View viewLineTop = helper.getView(R.id.view_line_top);
        TextView tvStatus = helper.getView(R.id.tv_status);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        TextView tvOrderCode = helper.getView(R.id.tv_order_code);

        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvVin = helper.getView(R.id.tv_vin);
        TextView tvBrand = helper.getView(R.id.tv_brand);
        TextView tvInfo = helper.getView(R.id.tv_info);
        TextView tvUnread = helper.getView(R.id.tv_unread);

        //最上面的线
        if (helper.getItemPosition() == 0) {
            viewLineTop.setVisibility(View.VISIBLE);
        } else {
            viewLineTop.setVisibility(View.GONE);
        }

        /*
            询价状态
            0:待发布
            1:待报价
            2:待比价
            3:已结束
            4:已过期
            */
        tvUnread.setVisibility(item.isUnRead() ? View.VISIBLE : View.GONE);
        // Status codes 1 to 4 append offered/receiver counts, e.g. 2 offered of 5 receivers shows
        // "(2/5)"; a code outside 0 to 4 leaves the label as the previous binding left it.
        switch (item.getStatus()) {
            case 0://待发布
                tvStatus.setText("待发布");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_1);
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_inquiry_1, 0);
                break;
            case 1://待报价
                tvStatus.setText(String.format(Locale.getDefault(), "待报价(%d/%d)", item.getOfferedCount(), item.getReceiverCount()));
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_2);
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 2://待比价
                tvStatus.setText(String.format(Locale.getDefault(), "待比价(%d/%d)", item.getOfferedCount(), item.getReceiverCount()));
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_2);
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 3://已结束
                tvStatus.setText(String.format(Locale.getDefault(), "已结束(%d/%d)", item.getOfferedCount(), item.getReceiverCount()));
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_3);
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 4://已过期
                tvStatus.setText(String.format(Locale.getDefault(), "已过期(%d/%d)", item.getOfferedCount(), item.getReceiverCount()));
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_4);
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        // The delete icon shows only for status 0, the same state that gets the draft label above.
        ivDelete.setVisibility(item.getStatus() == 0 ? View.VISIBLE : View.GONE);

        tvOrderCode.setText(item.getWantCode());
        tvDate.setText(CommonUtils.formatIsoDateTime(item.getTime()));

        //设置Vin
        if (TextUtils.isEmpty(item.getVin())) {
            tvVin.setVisibility(View.GONE);
        } else {
            tvVin.setVisibility(View.VISIBLE);
            tvVin.setText(item.getVin());
        }
        //品牌规格 厂家，车系 年份，排量，变速箱
        tvBrand.setText(CommonUtils.joinWithSpace(item.getFactoryBrand(), item.getSeries(), item.getYear(),
                item.getDisplacement(), item.getGearbox()));

        //求购信息
        tvInfo.setText(item.getPartInfo());

        //品牌信息为空则隐藏
        if (TextUtils.isEmpty(tvBrand.getText().toString().trim())) {
            tvBrand.setVisibility(View.GONE);
        } else {
            tvBrand.setVisibility(View.VISIBLE);
        }

        // Called on every bind, so the delete icon of a recycled row is registered again for the
        // item now shown.
        helper.addChildClickView(ivDelete);
    }

    public void setSearchKeyword(String keyword) {
    }
}
