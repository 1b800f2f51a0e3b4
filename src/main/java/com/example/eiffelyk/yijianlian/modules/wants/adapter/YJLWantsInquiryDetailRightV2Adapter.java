/*
 * Binds each part-quote row of an inquiry-detail list. The bean's stored position picks one option
 * from its quality-info list, and that option drives the brand, price, stock label and whether the
 * row can be selected. Tapping a quality tag stores the new index on the bean, rebinds the row and
 * passes the row and tag indexes to the child-click listener. The mode given to setStatus decides
 * whether the checkbox and quantity stepper appear. Quantity changes are written back into the
 * detail and reported to the price-change listener. isAllChecked, isItemChecked and setItemChecked
 * read and write the check flag on the data beans.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyQuality;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyQualityDetail;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyQualityInfo;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLShoppingCartView;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.FlowLayout;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowAdapter;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import lib.common.core.util.DimenUtils;

import java.util.Locale;

public class YJLWantsInquiryDetailRightV2Adapter extends BaseRecyclerViewAdapter<YJLModelWantsPublisherDetailsCompanyQuality> {


    /**
     * Called with the stepper's view after every quantity change, so a host can recompute totals.
     */
    private View.OnClickListener clickListener;
    /**
     * Starts at -1, which hides the checkbox and greys every row until setStatus supplies 1 or 2.
     */
    private int checkMode = -1;
    private YJLWantsInquiryDetailRightV2Adapter.OnChildClickListener childClickListener;


    public YJLWantsInquiryDetailRightV2Adapter() {
        super(R.layout.item_inquiry_detail_right, null);
    }

    /**
     * Makes the tapped tag the row's selected option and rebinds the row so price, brand and stock
     * reflect it. The header count is added to the holder's item position because
     * notifyItemChanged counts header rows.
     */
    private boolean onTagClick(YJLModelWantsPublisherDetailsCompanyQuality dataBean, BaseViewHolder holder, View view, int position, FlowLayout parent) {
        dataBean.setPosition(position);
        notifyItemChanged(holder.getItemPosition() + getHeaderLayoutCount());
        if (childClickListener != null) {
            childClickListener.onChildClick(view, holder.getItemPosition(), position);
        }
        return false;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final YJLModelWantsPublisherDetailsCompanyQuality dataBean) {
        TextView tvPartName = holder.getView(R.id.tv_part_name);
        TextView tvPartCode = holder.getView(R.id.tv_oe);
        LinearLayout llQuality = holder.getView(R.id.ll_quality);
        TextView tv_quality = holder.getView(R.id.tv_quality);
        TextView tvQuality = holder.getView(R.id.tv_brand);
        TextView tvPriceTitle = holder.getView(R.id.tv_price_title);
        final TextView tv_price = holder.getView(R.id.tv_price);
        final YJLShoppingCartView shoppingCartView = holder.getView(R.id.shopping_cart_view);
        final TextView tvPurchased = holder.getView(R.id.tv_purchased);
        CheckBox cbSingle = holder.getView(R.id.cb_single);
        final TextView tvOrderDuration = holder.getView(R.id.tv_order_duration);
        TagFlowLayout flowLayout = holder.getView(R.id.flow_layout);

        final YJLModelWantsPublisherDetailsCompanyQualityDetail detail = dataBean.getDetail();
        // Precondition: the bean's position must be a valid index into its quality-info list, or
        // get throws. Everything shown below reads from this one selected option.
        final YJLModelWantsPublisherDetailsCompanyQualityInfo qualityInfo = dataBean.getQualityInfo().get(dataBean.getPosition());
        tvPartName.setText(detail.getPartName());
        tv_quality.setVisibility(View.GONE);
        if (TextUtils.isEmpty(qualityInfo.getBrand())) {
            llQuality.setVisibility(View.GONE);
        } else {
            llQuality.setVisibility(View.VISIBLE);
            tvQuality.setText(qualityInfo.getBrand());
        }

        // The stepper visibility set here is overridden further down, where only active rows keep
        // the stepper.
        if (detail.isOrdered()) {
            shoppingCartView.setVisibility(View.GONE);
            tvPurchased.setText("已采购");
        } else {
            shoppingCartView.setVisibility(View.VISIBLE);
        }

        // A row with no price can never be selectable, because isSelectable needs a price. So it
        // always takes the greyed branch below, which sets the label text shown here.
        if (TextUtils.isEmpty(qualityInfo.getPrice()) || detail.isOrdered()) {
            tvPurchased.setVisibility(View.VISIBLE);
        } else {
            tvPurchased.setVisibility(View.GONE);
        }
        // A switch on a String calls hashCode, so a null stock type is mapped to empty text first.
        switch (qualityInfo.getStockType() == null ? "" : qualityInfo.getStockType()) {
            // Only the ordered stock type shows the order-time line. The view is hidden in the
            // other two cases, so a recycled row never keeps a stale duration.
            case "订货":
                tvPartName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_detail_order_2, 0, 0, 0);
                tvOrderDuration.setText(String.format(Locale.getDefault(), "订货时长：%s", qualityInfo.getOrderTime()));
                tvOrderDuration.setVisibility(View.VISIBLE);
                break;
            case "现货":
                tvPartName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_detail_order_1, 0, 0, 0);
                tvOrderDuration.setVisibility(View.GONE);
                break;
            // Clearing the drawable matters because views are recycled, and a previous row's stock
            // label would otherwise stay on the name.
            default:
                tvPartName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tvOrderDuration.setVisibility(View.GONE);
                break;
        }

        // The listener is replaced on every bind so it captures this row's detail; a recycled view
        // would otherwise write quantities into an earlier bean.
        shoppingCartView.setNumber(detail.getQty());
        shoppingCartView.setOnChangeListener(new YJLShoppingCartView.OnChangeListener() {
            @Override
            public void onChange(YJLShoppingCartView shoppingCartView, View view, int count) {
                detail.setQty(count);
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        // A row is active only when the mode is 1 or 2, the selected option is selectable, and the
        // bean is enabled. For example, a price of "0" parses to 0.0, so the row is greyed even
        // though it has a price.
        if ((this.checkMode == 1 || this.checkMode == 2) && isSelectable(dataBean) && dataBean.isEnabled()) {
            cbSingle.setEnabled(true);
            tvPartName.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_1A2231));
            tvPartCode.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_777B87));
            tvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_777B87));
            SpanUtil.SpanBuilder builder = SpanUtil.of("OE：");
            builder.setText(detail.getPartCode());
            builder.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_171C24));
            tvPartCode.setText(builder.build());

            tv_price.setText(CommonUtils.formatPriceWithColor(qualityInfo.getPrice(), R.color.colorPrice));
            tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrice));
        } else {
            cbSingle.setEnabled(false);
            tvPartName.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            tvPartCode.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            SpanUtil.SpanBuilder builder = SpanUtil.of("OE：");
            builder.setText(detail.getPartCode());
            builder.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            tvPartCode.setText(builder.build());
            tvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            // With no price, the row shows a dash instead of a formatted value and the purchased
            // label reads as not quoted.
            if (TextUtils.isEmpty(qualityInfo.getPrice())) {
                tv_price.setText("—");
                tvPurchased.setText("未报价");
                tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            } else {
                tv_price.setText(CommonUtils.formatPriceWithColor(qualityInfo.getPrice(), R.color.COLOR_AAACB7));
                tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_AAACB7));
            }
        }

        // The check state is applied even to disabled rows; isItemChecked and isAllChecked ignore
        // the flag on rows that are not selectable or not enabled.
        cbSingle.setChecked(dataBean.isChecked());
        if (this.checkMode == 1 || this.checkMode == 2) {
            cbSingle.setVisibility(View.VISIBLE);
        } else {
            cbSingle.setVisibility(View.GONE);
        }

        // This is the last visibility decision for the stepper, so an ordered or unpriced row
        // hides it even in a selectable mode.
        if ((this.checkMode == 1 || this.checkMode == 2) && isSelectable(dataBean) && dataBean.isEnabled()) {
            shoppingCartView.setVisibility(View.VISIBLE);
        } else {
            shoppingCartView.setVisibility(View.GONE);
        }
        // A new tag adapter over all options is built on each bind. The tag whose index equals the
        // bean's position is styled as selected.
        flowLayout.setAdapter(new TagFlowAdapter<YJLModelWantsPublisherDetailsCompanyQualityInfo>(dataBean.getQualityInfo()) {
            @Override
            public View getView(FlowLayout parent, final int position, final YJLModelWantsPublisherDetailsCompanyQualityInfo info) {
                String quality = info.getQuality();
                TextView tvQuality = new TextView(mContext);

                // Options with an empty quality still return a view, hidden, so tag indexes stay
                // aligned with the quality-info list that onTagClick indexes into.
                if (TextUtils.isEmpty(quality)) {
                    tvQuality.setVisibility(View.GONE);
                    return tvQuality;
                } else {
                    tvQuality.setVisibility(View.VISIBLE);
                }
                // these params are never applied to the tag view
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, DimenUtils.dpToPx(mContext,5.0F), 0);

                tvQuality.setPadding(DimenUtils.dpToPx(mContext,5.0F),DimenUtils.dpToPx(mContext,1.0F),DimenUtils.dpToPx(mContext,5.0F),DimenUtils.dpToPx(mContext,1.0F));
                // Both branches build the same text: the quality, then the option's price
                // formatted in the branch colour inside parentheses. Only the colours and
                // background differ.
                if (position == dataBean.getPosition())  {
                    tvQuality.setTextColor(ContextCompat.getColor(mContext,R.color.COLOR_PART_TAG_1));
                    tvQuality.setBackgroundResource(R.drawable.shape_all_quality_1);
                    SpanUtil.SpanBuilder builder = SpanUtil.of(quality);
                    builder.setText("(");
                    builder.setText(CommonUtils.formatPriceOrDash(info.getPrice(), R.color.COLOR_PART_TAG_1));
                    builder.setText(")");
                    tvQuality.setText(builder.build());
                } else {
                    tvQuality.setTextColor(ContextCompat.getColor(mContext,R.color.colorText2));
                    tvQuality.setBackgroundResource(R.drawable.shape_all_quality_2);
                    SpanUtil.SpanBuilder builder = SpanUtil.of(quality);
                    builder.setText("(");
                    builder.setText(CommonUtils.formatPriceOrDash(info.getPrice(), R.color.colorText2));
                    builder.setText(")");
                    tvQuality.setText(builder.build());
                }
                return tvQuality;
            }
        });
        // The lambda captures this bind's bean and holder, so a tap updates the row that is
        // currently shown.
        flowLayout.setOnTagClickListener((view, position, parent) -> onTagClick(dataBean,holder,view,position,parent));


        // The checkbox is registered with the base adapter's child-click handling rather than
        // given a listener here.
        holder.addChildClickView(cbSingle);
    }

    /**
     * Returns true only if at least one row is selectable and enabled and every such row is
     * checked. Rows that are not selectable are skipped. An empty list, or one with no selectable
     * rows, gives false. For example, a checked selectable row plus an unchecked unpriced row
     * gives true.
     */
    public boolean isAllChecked() {
        boolean isChecked = false;
        for (YJLModelWantsPublisherDetailsCompanyQuality d : this.mData) {
            if (isSelectable(d) && d.isEnabled()) {
                if (!d.isChecked()) {
                    isChecked = false;
                    break;
                }
                isChecked = true;
            }
        }
        return isChecked;
    }

    /**
     * The position is an index into mData, without the header offset that onTagClick adds.
     */
    public boolean isItemChecked(int position) {
        YJLModelWantsPublisherDetailsCompanyQuality d = this.mData.get(position);
        return isSelectable(d) && d.isEnabled() && d.isChecked();
    }

    /**
     * The price must parse as a double, or parseDouble throws NumberFormatException. A price such
     * as "0.00" counts as not selectable, just like an empty one.
     */
    public boolean isSelectable(YJLModelWantsPublisherDetailsCompanyQuality dataBean) {
        YJLModelWantsPublisherDetailsCompanyQualityInfo qualityInfo = dataBean.getQualityInfo().get(dataBean.getPosition());
        return !TextUtils.isEmpty(qualityInfo.getPrice()) && Double.parseDouble(qualityInfo.getPrice()) != 0.0 && !dataBean.getDetail().isOrdered();
    }

    /**
     * Only the flag changes; nothing is notified, so the caller must refresh the row.
     */
    public void setItemChecked(boolean isChecked, int position) {
        this.mData.get(position).setChecked(isChecked);
    }

    public void setOnPriceChangeListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnChildClickListener(YJLWantsInquiryDetailRightV2Adapter.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * This adapter treats modes 1 and 2 the same; any other value hides the checkbox and greys
     * every row on the next bind.
     */
    public void setStatus(int checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * groupPosition is the holder's item position for the row, and childPosition is the index of
     * the tapped tag in its quality-info list.
     */
    public interface OnChildClickListener {
        void onChildClick(View view, int groupPosition, int childPosition);
    }


}
