/*
 * Binds one row of a quote-price list, filling a reused row view from a YJLModelWantsReceiver each
 * time the base adapter calls convert for a position. The row shows a status tag chosen from the
 * receiver's numeric status and an optional block naming who quoted and when. From the nested want
 * it shows the VIN, a vehicle description, part info, publish time and the inquirer with a
 * company-type badge. Most steps set both the shown and the hidden state of their views, because a
 * recycled row keeps whatever the previous item left in it.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiver;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverWant;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;
import java.util.Locale;

public class YJLQuotePriceChildAdapter extends BaseRecyclerViewAdapter<YJLModelWantsReceiver> {

    /**
     * Every row uses the item_yjl_quote_price_child layout; the list passed in may be null.
     */
    public YJLQuotePriceChildAdapter(@Nullable List<YJLModelWantsReceiver> data) {
        super(R.layout.item_yjl_quote_price_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelWantsReceiver item) {
        View viewLineTop = helper.getView(R.id.view_line_top);
        TextView tvStatus = helper.getView(R.id.tv_status);
        ImageView ivNoEntry = helper.getView(R.id.iv_no_entry);
        TextView tvOrderCode = helper.getView(R.id.tv_order_code);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvVin = helper.getView(R.id.tv_vin);
        TextView tvBrand = helper.getView(R.id.tv_brand);
        TextView tvInfo = helper.getView(R.id.tv_info);
        TextView tvInquire = helper.getView(R.id.tv_inquire);
        LinearLayout llQuote = helper.getView(R.id.ll_quote);
        TextView tvQuote = helper.getView(R.id.tv_quote);
        TextView tvQuoteDate = helper.getView(R.id.tv_quote_date);
        TextView tvClock = helper.getView(R.id.tv_clock);

        // Only the first row draws the top divider; the others use GONE so the divider takes no
        // space.
        if (helper.getItemPosition() == 0) {
            viewLineTop.setVisibility(View.VISIBLE);
        } else {
            viewLineTop.setVisibility(View.GONE);
        }

        // Status codes 0 to 6 each pick a label text and a background. Codes 2 and 3 share one
        // background, as do 4, 5 and 6, so only the text tells those apart. A code outside 0 to 6
        // changes neither the text nor the background.
        switch (item.getStatus()) {
            case 0:
                tvStatus.setText("待报价");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_2);
                break;
            case 1:
                tvStatus.setText("报价中");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_1);
                break;
            case 2:
                tvStatus.setText("已报价");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_3);
                break;
            case 3:
                tvStatus.setText("已结束");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_3);
                break;
            case 4:
                tvStatus.setText("已过期");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_4);
                break;
            case 5:
                tvStatus.setText("已终止");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_4);
                break;
            case 6:
                tvStatus.setText("已作废");
                tvStatus.setBackgroundResource(R.drawable.label_inquiry_4);
                break;
        }

        // The clock shows only for status 0 and 1, so for example status 2 hides it.
        tvClock.setVisibility((item.getStatus() == 0 || item.getStatus() == 1) ? View.VISIBLE : View.GONE);
        // The no-entry mark needs status 1 together with isCanOperate false; INVISIBLE rather than
        // GONE keeps its space, so the layout does not shift from row to row.
        ivNoEntry.setVisibility((item.getStatus() == 1 && !item.isCanOperate()) ? View.VISIBLE : View.INVISIBLE);

        tvOrderCode.setText(item.getWantCode());

        // A positive user id shows the quote block with the quoter's name and formatted offer
        // time; an id of zero or below hides the whole block.
        if (item.getUserId() > 0) {
            tvQuote.setText(item.getName());
            tvQuoteDate.setText(CommonUtils.formatIsoDateTime(item.getOfferTime()));
            llQuote.setVisibility(View.VISIBLE);
        } else {
            llQuote.setVisibility(View.GONE);
        }

        YJLModelWantsReceiverWant want = item.getWant();
        // With no want, binding stops here after VIN, brand, info, date and inquirer are cleared,
        // because rows are recycled.
        if (want == null) {
            tvVin.setVisibility(View.GONE);
            tvBrand.setVisibility(View.GONE);
            tvInfo.setText("");
            tvDate.setText("");
            tvInquire.setText("");
            tvInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_inquire, 0, 0, 0);
            return;
        }

        if (TextUtils.isEmpty(want.getVin())) {
            tvVin.setVisibility(View.GONE);
        } else {
            tvVin.setVisibility(View.VISIBLE);
            tvVin.setText(want.getVin());
        }
        // The five vehicle fields are joined by CommonUtils.joinWithSpace, and the view is hidden
        // just below when the result is blank after trimming.
        tvBrand.setText(CommonUtils.joinWithSpace(want.getFactoryBrand(), want.getSeries(), want.getYear(), want.getDisplacement(), want.getGearbox()));
        if (TextUtils.isEmpty(tvBrand.getText().toString().trim())) {
            tvBrand.setVisibility(View.GONE);
        } else {
            tvBrand.setVisibility(View.VISIBLE);
        }
        tvInfo.setText(want.getPartInfo());
        tvDate.setText(CommonUtils.formatIsoDateTime(want.getPublishTime()));

        // If either the company or the person name is empty, the two are simply concatenated with
        // nulls turned into empty text, so company "A" with no name gives "A". Only when both are
        // present are they joined by a dash, giving "A—B".
        if (TextUtils.isEmpty(want.getCompanyName()) || TextUtils.isEmpty(want.getName())) {
            tvInquire.setText(String.format(Locale.getDefault(), "%s%s",
                    want.getCompanyName() == null ? "" : want.getCompanyName(),
                    want.getName() == null ? "" : want.getName()));
        } else {
            tvInquire.setText(String.format(Locale.getDefault(), "%s—%s", want.getCompanyName(), want.getName()));
        }
        // The left drawable is always the inquire label. The right one is a badge picked by exact
        // match on the company type, and any other type, null included, clears it.
        if ("汽修厂".equals(want.getCompanyType())) {
            tvInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_inquire, 0, R.drawable.label_company_type_2, 0);
        } else if ("生产厂家".equals(want.getCompanyType())) {
            tvInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_inquire, 0, R.drawable.label_company_type_3, 0);
        } else if ("经销商".equals(want.getCompanyType())) {
            tvInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_inquire, 0, R.drawable.label_company_type_1, 0);
        } else if ("保险公司".equals(want.getCompanyType())) {
            tvInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_inquire, 0, R.drawable.label_company_type_4, 0);
        } else {
            tvInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_inquire, 0, 0, 0);
        }
    }
}
