/*
 * Lists supplier offers for a part. Each row shows company, OE code, price, stock, brand/origin,
 * property tips, badges, a promotion line, an order button, a quantity stepper, contact icons and
 * a quick-inquiry button. bindView first branches on whether the relation is "m" (platform
 * self-run, per the code's comment). It then applies later steps that override some of the
 * visibility and price text the branch set, and finally narrows the order button's enabled state.
 * Clicks go to three separate listeners, each receiving the row position. A listener that was
 * never set is skipped.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLShoppingCart;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartsSuppGoodsAdapter extends BaseListAdapter {

    private ArrayList<YJLModelPartsSuppGoods> items;
    private OnCartChangeListener cartListener;
    private OnContactClickListener contactListener;
    /**
     * Receives the adapter, the button and the position, so the caller can act on this adapter
     * directly.
     */
    private OnQuickInquiryListener quickInquiryListener; // 立即询价监听器

    public PartsSuppGoodsAdapter(Context context, List items) {
        super(context, items);
        // Throws ClassCastException unless the list passed in is an ArrayList.
        this.items = (ArrayList<YJLModelPartsSuppGoods>) items;
    }

    private void onChatClick(int position, View view) {
        if (contactListener != null) {
            contactListener.onChat(position);
        }
    }

    private void onPhoneClick(int position, View view) {
        if (contactListener != null) {
            contactListener.onPhone(position);
        }
    }

    /**
     * 当在供应商的列表中点击了立即询价
     *
     * @param holder   当前所在 ListView 项的 ViewHolder
     * @param position 当前 ListView 项的索引
     * @param view     点击事件的事件源
     */
    private void onQuickInquiryClick(PartsSuppGoodsViewHolder holder, int position, View view) {
        if (quickInquiryListener != null) {
            quickInquiryListener.onQuickInquiry(this, holder.quickInquiryButton, position);
        }
    }

    /**
     * Rows are recycled, so every view that some branch changes is set again in each bind rather
     * than left at a default.
     */
    private void bindView(final int position, final PartsSuppGoodsViewHolder holder, YJLModelPartsSuppGoods item) {
        final YJLModelPartsSuppGoods goods = item;
        holder.companyNameText.setText(goods.companyName);
        holder.oeText.setText(context.getResources().getString(R.string.item_activity_yjl_part_supp_list_header_text_OE, goods.stdOeCode));
        holder.minNumberText.setVisibility(View.GONE);

        String spotQty = goods.getSpotQty();
        String bookQty = goods.getBookQty();
        String swMinBuyQty = goods.getSwMinBuyQty();

        // Quantities arrive as strings. Empty becomes 0, and fractions are floored: "12.7" gives
        // 12. Text that is not a number makes Double.parseDouble throw NumberFormatException.
        final int spotCount = TextUtils.isEmpty(spotQty) ? 0 : (int) Math.floor(Double.parseDouble(spotQty));
        final int bookCount = TextUtils.isEmpty(bookQty) ? 0 : (int) Math.floor(Double.parseDouble(bookQty));
        // The minimum purchase is never below 1. Empty or "0.5" gives 1, and "2.5" gives 2.
        final int minBuyCount = TextUtils.isEmpty(swMinBuyQty) ? 1 : (Double.parseDouble(swMinBuyQty) < 1 ? 1 : (int) Math.floor(Double.parseDouble(swMinBuyQty)));

        String swUnitName = goods.getSwUnitName();

        if ("m".equals(goods.getRelation())) { // 平台自营
            // Shows "-" when there is no price. Otherwise the price gets two decimals in the
            // default locale plus "/unit" when a unit exists: 12.5 with unit 个 gives "¥ 12.50/个".
            // Rows with a confirm status use 1.3 relative text size.
            holder.priceText.setText(SpanUtil.of("平台价：").setText("¥ " + (!goods.isNoPrice() ? String.format(Locale.getDefault(), "%.2f", goods.price) + (TextUtils.isEmpty(swUnitName) ? "" : "/" + swUnitName) : "-")).setForegroundColor(context.getResources().getColor(R.color.colorPrice)).setRelativeSize(goods.isHasConfirm() ? 1.3f : 1.0f).build());
            // Stock is floored (7.9 gives 7) and also becomes the stepper's upper limit, although
            // the stepper is hidden here.
            int stockQty = (int) Math.floor(goods.stockQty);
            holder.stockText.setText(SpanUtil.of("库存数：").setText(String.valueOf(stockQty)).setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700)).build());
            holder.orderLibraryText.setVisibility(View.GONE);
            // INVISIBLE keeps the button's space in the layout. Its enabled state is not set in
            // this branch.
            holder.orderButton.setVisibility(View.INVISIBLE);
            holder.cartView.setVisibility(View.GONE);
            holder.ownLabelIcon.setVisibility(View.VISIBLE);
            holder.quickInquiryButton.setVisibility(View.GONE);
            holder.cartView.setMaxCount(stockQty);
        } else {
            holder.orderLibraryText.setVisibility(View.VISIBLE);
            holder.orderButton.setVisibility(View.VISIBLE);
            holder.cartView.setVisibility(View.VISIBLE);
            holder.ownLabelIcon.setVisibility(View.GONE);
            holder.quickInquiryButton.setVisibility(View.VISIBLE);

            holder.priceText.setText(SpanUtil.of("订货价：").setText("¥ " + (goods.isNoPrice() ? "-" : String.format(Locale.getDefault(), "%.2f", goods.price) + (TextUtils.isEmpty(swUnitName) ? "" : "/" + swUnitName))).setForegroundColor(context.getResources().getColor(R.color.colorPrice)).setRelativeSize(goods.isHasConfirm() ? 1.3f : 1.0f).build());
            // When stock is reported as enough, only a positive price is needed to enable
            // ordering, and the stepper has no practical upper limit.
            if (goods.isStockEnough()) {
                holder.stockText.setText(SpanUtil.of("库存数：").setText("有货").setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700)).build());
                holder.orderLibraryText.setVisibility(View.GONE);
                holder.orderButton.setEnabled(goods.price > 0);
                holder.cartView.setMaxCount(Integer.MAX_VALUE);
            } else {
                // The spot quantity is shown as the raw string, not the floored count.
                holder.stockText.setText(SpanUtil.of("现货库：").setText(spotQty).setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700)).build());
                if (!TextUtils.isEmpty(bookQty) && bookCount > 0) {
                    holder.orderLibraryText.setVisibility(View.VISIBLE);
                    holder.orderLibraryText.setText(SpanUtil.of("订货库：").setText(bookQty).setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700)).build());
                } else {
                    holder.orderLibraryText.setVisibility(View.GONE);
                }
                // Needs a positive price and enough combined stock for the minimum. Example: spot
                // "3", book "1.5", minimum "5" gives 3 + 1 = 4 < 5, so the button is disabled and
                // the stepper limit is 4.
                holder.orderButton.setEnabled(goods.price > 0 && spotCount + bookCount >= minBuyCount);
                holder.cartView.setMaxCount(spotCount + bookCount);
            }
            // The stepper is configured here but then hidden; ordering starts from the button.
            holder.cartView.setMinCount(minBuyCount);
            holder.cartView.setPrice(goods.price);
            holder.orderButton.setVisibility(View.VISIBLE);
            holder.cartView.setVisibility(View.GONE);
        }

        // Runs after the branch above and overrides it. Price and stock text stay visible only for
        // "m" rows, and the order-library line ends up hidden for every row.
        if ("m".equals(goods.getRelation())) {// 平台自营
            holder.priceText.setVisibility(View.VISIBLE);
            holder.stockText.setVisibility(View.VISIBLE);
            holder.orderLibraryText.setVisibility(View.GONE);
        } else {
            holder.priceText.setVisibility(View.GONE);
            holder.stockText.setVisibility(View.GONE);
            holder.orderLibraryText.setVisibility(View.GONE);
        }
        // Overrides the price text set above. Checks run in order: not confirmed, then expired,
        // then waiting for confirmation. If none holds, the earlier price text stays.
        if (goods.isHasConfirm()) {
            if (goods.isNotConfirm()) {
                holder.priceText.setText("订货价：卖家未确认");
            } else if (goods.isExpired()) {
                holder.priceText.setText("订货价：报价已过期");
            } else if (goods.isNeedConfirmPrice()) {
                holder.priceText.setText("订货价：待卖家确认");
            }
        }

        // Tips appear unless the property is empty or "完好". property must be non-null, since
        // equals is called on it.
        if (!goods.property.equals("") && !goods.property.equals("完好")) {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(goods.property);
        } else {
            holder.tipsText.setVisibility(View.GONE);
        }
        // With a brand, the format joins brand and place, with a null place turned into "". With
        // no brand, the text is replaced by the place alone.
        if (TextUtils.isEmpty(goods.swBrand) && TextUtils.isEmpty(goods.swProductionPlace)) {
            holder.supplierText.setVisibility(View.GONE);
        } else {
            holder.supplierText.setVisibility(View.VISIBLE);
            String format = context.getResources().getString(R.string.item_activity_yjl_part_supp_list_kongge, goods.swBrand, TextUtils.isEmpty(goods.swProductionPlace) ? "" : goods.swProductionPlace);
            holder.supplierText.setText(format);
            if (TextUtils.isEmpty(goods.swBrand)) {
                holder.supplierText.setText(goods.swProductionPlace);
            }
        }

        // Set last, so it can only keep or clear the enabled state of the price and stock checks
        // above.
        holder.orderButton.setEnabled(holder.orderButton.isEnabled() && !goods.isCanNotOrder());

        // Shows the unverified badge only for goods flagged unverified.
        if (goods.isUnverified()) {
            holder.authText.setVisibility(View.VISIBLE);
        } else {
            holder.authText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(goods.getInsurCertType())) {
            holder.insCertTypeText.setVisibility(View.GONE);
        } else {
            holder.insCertTypeText.setVisibility(View.VISIBLE);
            holder.insCertTypeText.setText(goods.getInsurCertType());
        }

        // The promotion icon and text are shown or hidden together.
        if (TextUtils.isEmpty(goods.getPromotion())) {
            holder.promotionIcon.setVisibility(View.GONE);
            holder.promotionText.setVisibility(View.GONE);
        } else {
            holder.promotionIcon.setVisibility(View.VISIBLE);
            holder.promotionText.setVisibility(View.VISIBLE);
            holder.promotionText.setText(goods.getPromotion());
        }

        // Adding from the button reports an old count of 0 and a new count equal to the minimum
        // purchase.
        holder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartListener != null) {
                    cartListener.onCartChange(v, position, 0, minBuyCount);
                }
            }
        });
        // Reports goods.amount, read at change time, as the old count and the stepper's value as
        // the new count.
        holder.cartView.setOnCountChangeListener(new YJLShoppingCart.OnCountChangeListener() {
            @Override
            public void onCountChanged(YJLShoppingCart cartView, int count) {
                if (cartListener != null) {
                    cartListener.onCartChange(cartView, position, goods.amount, count);
                }
            }
        });
        // Listeners are attached again on every bind, so a recycled row reports its current
        // position.
        holder.chatIcon.setOnClickListener(v -> onChatClick(position, v));
        holder.phoneIcon.setOnClickListener(v -> onPhoneClick(position, v));
        holder.quickInquiryButton.setOnClickListener(v -> onQuickInquiryClick(holder, position, v));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartsSuppGoodsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_act_yjl_part_supp_list, parent, false);
            holder = new PartsSuppGoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PartsSuppGoodsViewHolder) convertView.getTag();
        }
        bindView(position, holder, items.get(position));
        return convertView;
    }

    public void setCartListener(OnCartChangeListener listener) {
        cartListener = listener;
    }

    public void setContactListener(OnContactClickListener contactListener) {
        this.contactListener = contactListener;
    }

    public void setQuickInquiryListener(OnQuickInquiryListener quickInquiryListener) {
        this.quickInquiryListener = quickInquiryListener;
    }

    /**
     * 点击加入采购车监听器
     */
    public interface OnCartChangeListener {
        /**
         * oldCount is 0 when called from the order button, or the item's amount when called from
         * the stepper.
         */
        void onCartChange(View view, int position, int oldCount, int newCount);
    }

    /**
     * 点击聊天或拨打电话事件监听器
     */
    public interface OnContactClickListener {
        void onChat(int position);

        void onPhone(int position);
    }

    /**
     * 立即询价监听器
     */
    public interface OnQuickInquiryListener {
        /**
         * 立即询价
         *
         * @param adapter       适配器引用
         * @param view          点击事件的事件源
         * @param partsPosition 配件的索引
         */
        void onQuickInquiry(PartsSuppGoodsAdapter adapter, View view, int partsPosition);
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and reused across binds.
     */
    private class PartsSuppGoodsViewHolder {

        private TextView companyNameText;
        private TextView oeText;
        private TextView priceText;
        private TextView stockText;
        private TextView supplierText;
        private TextView tipsText;
        private Button orderButton;
        private YJLShoppingCart cartView;
        private ImageView chatIcon;
        private ImageView phoneIcon;
        private TextView orderLibraryText;
        private ImageView ownLabelIcon;
        private TextView minNumberText;
        private TextView authText;
        private TextView insCertTypeText;
        private TextView promotionText;
        private ImageView promotionIcon;
        private Button quickInquiryButton;

        private PartsSuppGoodsViewHolder(View view) {
            companyNameText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_header_text_goodsName);
            oeText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_text_oe);
            priceText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_text_price);
            stockText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_text_num);
            supplierText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_text_suppliers);
            tipsText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_text_tips);
            orderButton = (Button) view.findViewById(R.id.item_activity_yjl_part_supp_list_button);
            cartView = (YJLShoppingCart) view.findViewById(R.id.item_activity_yjl_part_supp_list_shoppingCart);
            chatIcon = (ImageView) view.findViewById(R.id.iv_chat);
            phoneIcon = (ImageView) view.findViewById(R.id.iv_phone);
            orderLibraryText = (TextView) view.findViewById(R.id.tv_order_library);
            ownLabelIcon = (ImageView) view.findViewById(R.id.iv_own_label);
            minNumberText = (TextView) view.findViewById(R.id.tv_min_number);
            authText = (TextView) view.findViewById(R.id.tv_auth);
            insCertTypeText = (TextView) view.findViewById(R.id.tv_ins_cert_type);
            promotionText = (TextView) view.findViewById(R.id.tv_promotion_content);
            promotionIcon = (ImageView) view.findViewById(R.id.iv_promotion);
            quickInquiryButton = (Button) view.findViewById(R.id.bt_quick_inquiry);
        }

    }

}
