/*
 * Binds the quoted parts of one company in an inquiry detail; each row shows the part name, OE
 * code, quality, brand, price, an order-status label, a quantity stepper and a selection checkbox.
 * Checkboxes appear only when selectedPosition is 1 or 2. In that case, rows that also pass
 * isPurchasable and isEnabled become selectable with a working stepper, and every other row is
 * grayed out. The stepper writes quantity changes straight back into the bound item, and the
 * checkbox is registered with the base holder as a child click view.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyDetails;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLShoppingCartView;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLWantsInquiryDetailRightAdapter extends BaseRecyclerViewAdapter<YJLModelWantsPublisherDetailsCompanyDetails> {

    /**
     * Starts at -1, which falls in the branch that hides the checkboxes and steppers and grays out
     * every row.
     */
    private int selectedPosition = -1;
    public YJLWantsInquiryDetailRightAdapter() {
        super(R.layout.item_inquiry_detail_right, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelWantsPublisherDetailsCompanyDetails item) {
        TextView tvPartName = helper.getView(R.id.tv_part_name);
        TextView tvOe = helper.getView(R.id.tv_oe);
        LinearLayout llQuality = helper.getView(R.id.ll_quality);
        TextView tvQuality = helper.getView(R.id.tv_quality);
        TextView tvBrand = helper.getView(R.id.tv_brand);
        TextView tvPriceTitle = helper.getView(R.id.tv_price_title);
        TextView tvPrice = helper.getView(R.id.tv_price);
        YJLShoppingCartView shoppingCartView = helper.getView(R.id.shopping_cart_view);
        TextView tvPurchased = helper.getView(R.id.tv_purchased);
        CheckBox cbSingle = helper.getView(R.id.cb_single);

        tvPartName.setText(item.getPartName());

        // The quality-and-brand line is hidden only when both values are empty; otherwise quality
        // and brand are each shown or hidden on their own.
        if (TextUtils.isEmpty(item.getQuality()) && TextUtils.isEmpty(item.getBrand())) {
            llQuality.setVisibility(View.GONE);
        } else {
            llQuality.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getQuality())) {
                tvQuality.setVisibility(View.GONE);
            } else {
                tvQuality.setVisibility(View.VISIBLE);
                tvQuality.setText(item.getQuality());
            }
            if (TextUtils.isEmpty(item.getBrand())) {
                tvBrand.setVisibility(View.GONE);
            } else {
                tvBrand.setVisibility(View.VISIBLE);
                tvBrand.setText(item.getBrand());
            }
        }

        // An ordered part hides the stepper here and gets the purchased label text; the stepper's
        // final visibility is decided again further down.
        if (item.isOrdered()) {
            shoppingCartView.setVisibility(View.GONE);
            tvPurchased.setText("已采购");
        } else {
            shoppingCartView.setVisibility(View.VISIBLE);
        }

        // The purchased label is hidden only for a priced part that has not been ordered. With no
        // price it stays visible, and the gray branch below sets its text to the not-quoted label,
        // replacing the purchased text even for an ordered part.
        if (!TextUtils.isEmpty(item.getPrice())) {
            if (item.isOrdered()) {
                tvPurchased.setVisibility(View.VISIBLE);
            } else {
                tvPurchased.setVisibility(View.GONE);
            }
        } else {
            tvPurchased.setVisibility(View.VISIBLE);
        }

        // A String switch calls hashCode, so a null stock type is mapped to empty text first.
        switch (item.getStockType() == null ? "" : item.getStockType()) {
            case "现货":
                tvPartName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_detail_order_1, 0, 0, 0);
                break;
            case "订货":
                tvPartName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_detail_order_2, 0, 0, 0);
                break;
            default:
                tvPartName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

        // The listener is set again on every bind, so a recycled stepper writes to the item now
        // shown; setQty changes the bound item itself, so the chosen amount survives scrolling.
        shoppingCartView.setNumber(item.getQty());
        shoppingCartView.setOnChangeListener(new YJLShoppingCartView.OnChangeListener() {
            @Override
            public void onChange(YJLShoppingCartView shoppingCartView, View view, int number) {
                item.setQty(number);
            }
        });

        // Active styling needs mode 1 or 2, a purchasable item and isEnabled. For example, a part
        // priced "12.5", not ordered and enabled in mode 1 gets dark text and the price color,
        // while the same part in mode -1 is grayed out with its checkbox disabled.
        if ((selectedPosition == 1 ||selectedPosition == 2) && isPurchasable(item) && item.isEnabled()) {
            cbSingle.setEnabled(true);
            tvPartName.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_1A2231));
            tvOe.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_777B87));
            tvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_777B87));
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("OE：");
            spanBuilder.setText(item.getPartCode());
            spanBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_171C24));
            tvOe.setText(spanBuilder.build());
            tvPrice.setText(CommonUtils.formatPriceWithColor(item.getPrice(), R.color.colorPrice));
            tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrice));
        } else {
            cbSingle.setEnabled(false);
            tvPartName.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            tvOe.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("OE：");
            spanBuilder.setText(item.getPartCode());
            spanBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            tvOe.setText(spanBuilder.build());
            tvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            // With no price, a dash takes the place of the amount.
            if (TextUtils.isEmpty(item.getPrice())) {
                tvPrice.setText("—");
                tvPurchased.setText("未报价");
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            } else {
                tvPrice.setText(CommonUtils.formatPriceWithColor(item.getPrice(), R.color.COLOR_AAACB7));
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            }
        }

        // The check state is restored from the item on every bind, so a recycled checkbox does not
        // keep another row's tick.
        cbSingle.setChecked(item.isChecked());

        // Checkboxes show in modes 1 and 2 even on rows that are not purchasable; on those rows
        // they stay disabled.
        if (selectedPosition == 1 || selectedPosition == 2) {
            cbSingle.setVisibility(View.VISIBLE);
        } else {
            cbSingle.setVisibility(View.GONE);
        }

        // This overrides the stepper visibility set from isOrdered above, using the same test as
        // the styling branch.
        if ((selectedPosition == 1 ||selectedPosition == 2) && isPurchasable(item) && item.isEnabled()) {
            shoppingCartView.setVisibility(View.VISIBLE);
        } else {
            shoppingCartView.setVisibility(View.GONE);
        }
        // Registers the checkbox through the holder's addChildClickView; it is the only view in
        // the row passed there.
        helper.addChildClickView(cbSingle);
    }

    /**
     * 根据报价判断是否可采购
     */
    public boolean isPurchasable(YJLModelWantsPublisherDetailsCompanyDetails item) {
        // Purchasable means a non-empty price that parses to a non-zero number, with no order yet:
        // "0" or "0.00" gives false, and "12.5" unordered gives true. A price that is not a number
        // makes Double.parseDouble throw NumberFormatException.
        return !TextUtils.isEmpty(item.getPrice()) && Double.parseDouble(item.getPrice()) != 0 && !item.isOrdered();
    }
}
