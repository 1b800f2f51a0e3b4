/*
 * Binds one row of a parts list: image, name, OE code, price, stock, 4S price, condition tip,
 * promotion and four tags. The item's relation value picks one of two branches that set the price
 * label, the stock text and whether the cart button shows and is enabled. Login checks then
 * override those fields, using both the global CommonUtils.isLoggedIn() and this adapter's own
 * flag, which the host sets through setLoggedIn. Cart taps reach the host only through
 * OnImageClickListener, with the row's current position.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.FlowLayout;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowAdapter;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowLayout;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;
import lib.common.core.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class YJLPartsAdapter extends BaseRecyclerViewAdapter<YJLModelPartsSuppGoods> {

    /**
     * Read in convert together with CommonUtils.isLoggedIn(); the host has to call
     * setLoggedIn(true) and rebind before real prices appear.
     */
    private boolean isLoggedIn = false; // 默认没有登录
    /**
     * Receives cart-button taps; while it is null, taps do nothing.
     */
    private OnImageClickListener listener;

    public YJLPartsAdapter(@Nullable List<YJLModelPartsSuppGoods> data) {
        super(R.layout.item_yjl_parts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final YJLModelPartsSuppGoods item) {

        final ImageView iconImageView = helper.getView(R.id.iv_image);
        TextView nameTextView = helper.getView(R.id.tv_name);
        TextView tipTextView = helper.getView(R.id.tv_tip);
        TextView oeTextView = helper.getView(R.id.tv_oe);
        TextView inventoryTextView = helper.getView(R.id.tv_inventory);
        TextView orderingTextView = helper.getView(R.id.tv_order_library);
        TextView price4sTextView = helper.getView(R.id.tv_price_4s);
        TextView priceTextView = helper.getView(R.id.tv_price);
        TextView minNumberTextView = helper.getView(R.id.tv_min_number);
        ImageView ownLabelImageView = helper.getView(R.id.iv_own_label);
        ImageView promotionImageView = helper.getView(R.id.iv_promotion);
        TextView promotionTextView = helper.getView(R.id.tv_promotion_content);

        TagFlowLayout flowLayout = helper.getView(R.id.flow_layout);
        final ImageView shopAddImageView = helper.getView(R.id.iv_shop_add);
        // The image address is derived from the standard name through AppContextHolder, with the
        // placeholder shown while loading or on failure.
        Glide.with(mContext).load(AppContextHolder.getImageUrl(item.getStdName()))
                .placeholder(R.drawable.default_parts)//缺省底图
                .into(iconImageView);
        nameTextView.setText(item.getStdName());

        SpanUtil.SpanBuilder builder = SpanUtil.of("OE：");
        builder.setText(item.getStdOeCode());
        int colorOE = ContextCompat.getColor(mContext, R.color.COLOR_171C24);
        builder.setForegroundColor(colorOE);
        oeTextView.setText(builder.build());
        // This binder always hides the minimum-quantity view.
        minNumberTextView.setVisibility(View.GONE);
        // The quantity strings are parsed as doubles and floored, so "3.9" becomes 3.
        String spotQtyStr = item.getSpotQty();
        String bookQtyStr = item.getBookQty();
        String minBuyQtyStr = item.getSwMinBuyQty();
        int spotQty;
        int bookQty;
        int minBuyQty;

        // 空值时库存按0计，起订量按1计
        spotQty = (TextUtils.isEmpty(spotQtyStr))
                ? 0
                : (int) Math.floor(Double.parseDouble(spotQtyStr));
        bookQty = (TextUtils.isEmpty(bookQtyStr))
                ? 0
                : (int) Math.floor(Double.parseDouble(bookQtyStr));
        // Values below 1 are raised to 1, other values are floored: "0.5" gives 1, "2.7" gives 2.
        minBuyQty = (TextUtils.isEmpty(minBuyQtyStr))
                ? 1
                : (
                (Double.parseDouble(minBuyQtyStr) < 1)
                        ? 1
                        : ((int) Math.floor(Double.parseDouble(minBuyQtyStr))));
        String unitName = item.getSwUnitName();     // 单位单元
        final String relationStr = item.getRelation();

        // A relation of exactly "m" takes the first branch: "平台价" price label, floored stockQty in
        // orange, ordering text and cart button hidden, own label shown.
        final boolean defaultColor = "m".equals(relationStr);
        boolean isNoPrice = item.isNoPrice();
        if (defaultColor) {
            priceTextView.setText(CommonUtils.buildPriceSpanDefaultColor(isNoPrice, String.valueOf(item.price), unitName, "平台价"));
            // Floored for display, so 12.8 shows as 12.
            final int stockQty = (int) Math.floor(item.stockQty);
            //显示平台库存数量
            SpanUtil.SpanBuilder builderInventory = SpanUtil.of("库存数：");
            builderInventory.setText(String.valueOf(stockQty));
            int storeInventory = this.mContext.getResources().getColor(R.color.COLOR_FF6700);
            builderInventory.setForegroundColor(storeInventory);
            inventoryTextView.setText(builderInventory.build());
            orderingTextView.setVisibility(View.GONE);
            shopAddImageView.setVisibility(View.GONE);
            ownLabelImageView.setVisibility(View.VISIBLE);

        } else {
            // Any other relation, including null, shows the "订货价" price and the cart button, and
            // hides the own label; the stock text then depends on isStockEnough.
            orderingTextView.setVisibility(View.VISIBLE);
            shopAddImageView.setVisibility(View.VISIBLE);
            ownLabelImageView.setVisibility(View.GONE);
            priceTextView.setText(
                    CommonUtils.buildPriceSpanDefaultColor(isNoPrice, String.valueOf(item.price), unitName, "订货价"));
            // With enough stock the text just reads "有货", and the cart is enabled only when the
            // price is above 0.
            if (item.isStockEnough()) {
                SpanUtil.SpanBuilder builderInventory = SpanUtil.of("库存数：");
                builderInventory.setText("有货");
                int colorInventoryOut = this.mContext.getResources().getColor(R.color.COLOR_171C24);
                builderInventory.setForegroundColor(colorInventoryOut);
                inventoryTextView.setText(builderInventory.build());
                orderingTextView.setVisibility(View.GONE);
                if (item.price > 0) {
                    shopAddImageView.setEnabled(true);
                } else {
                    shopAddImageView.setEnabled(false);
                }
            } else {
                // Otherwise the raw spot string is shown unfloored, and the ordering line appears
                // only when the book quantity floors to more than 0.
                SpanUtil.SpanBuilder builderInventory = SpanUtil.of("现货库：");
                builderInventory.setText(spotQtyStr);
                int colorInventoryOut = this.mContext.getResources().getColor(R.color.COLOR_171C24);
                builderInventory.setForegroundColor(colorInventoryOut);
                inventoryTextView.setText(builderInventory.build());
                //有订货库存时显示订货数量
                if (!TextUtils.isEmpty(bookQtyStr) && bookQty > 0) {
                    orderingTextView.setVisibility(View.VISIBLE);
                    SpanUtil.SpanBuilder builderOrderingInventory = SpanUtil.of("订货库：");
                    builderOrderingInventory.setText(bookQtyStr);
                    int colorOrderingInventory = this.mContext.getResources().getColor(R.color.COLOR_171C24);
                    builderOrderingInventory.setForegroundColor(colorOrderingInventory);
                    orderingTextView.setText(builderOrderingInventory.build());

                } else {
                    orderingTextView.setVisibility(View.GONE);

                }
                // Cart enabled only for a positive price and a combined stock that reaches the
                // minimum. Example: spot 2 plus book 3 against minimum 5 enables it, minimum 6
                // disables it, and price 0 always disables it.
                if (item.price > 0 && (spotQty + bookQty) >= minBuyQty) {
                    shopAddImageView.setEnabled(true);
                } else {
                    shopAddImageView.setEnabled(false);
                }
            }
            shopAddImageView.setVisibility(View.VISIBLE);
        }

        // A 4S price of -1.0 is shown as "暂无"; any other value is formatted with String.valueOf
        // into the string resource.
        String price4s = mContext.getResources().getString(
                R.string.item_activity_yjl_part_supp_list_header_text_price,
                (-1.0 == item.getPrice4s()) ? "暂无" : (String.valueOf(item.getPrice4s()))
        );
        price4sTextView.setText(price4s);

        // The condition tip appears only when property is set and differs from "完好".
        if (!TextUtils.isEmpty(item.property) && !item.property.equals("完好")) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(item.property);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
        //促销
        if (TextUtils.isEmpty(item.getPromotion())) {
            promotionImageView.setVisibility(View.GONE);
            promotionTextView.setVisibility(View.GONE);
        } else {
            promotionImageView.setVisibility(View.VISIBLE);
            promotionTextView.setVisibility(View.VISIBLE);
            promotionTextView.setText(item.getPromotion());
        }

        // The login checks run last, so they replace the price, stock text and cart state set
        // above. When both checks pass, isCanNotOrder can only keep or clear the cart state that
        // stock and price set.
        if (CommonUtils.isLoggedIn()) {
            // Clearing the price listener matters because rows are recycled, and an earlier
            // binding of this view may have attached the inquiry or login handler.
            if (isLoggedIn()) {
                priceTextView.setOnClickListener(null);
                priceTextView.setClickable(false);
                shopAddImageView.setEnabled(shopAddImageView.isEnabled() && !item.isCanNotOrder()); // 是否可以订货

            } else {
                // Logged in globally but without the adapter flag: the promotion is hidden, a
                // price tap opens the inquiry contact, stock shows only "有货" or "无货", and the cart
                // is enabled whatever the price or stock.
                promotionImageView.setVisibility(View.GONE);
                promotionTextView.setVisibility(View.GONE);

                priceTextView.setText("订货价：查看价格");
                priceTextView.setOnClickListener(view -> showPriceInquiry(view));

                SpanUtil.SpanBuilder builderInventory = SpanUtil.of("库存数：");
                String minNumberString = item.isStockEnough() ? "有货" : "无货";
                builderInventory.setText(minNumberString);
                int store = this.mContext.getResources().getColor(R.color.COLOR_171C24);
                builderInventory.setForegroundColor(store);
                inventoryTextView.setText(builderInventory.build());
                shopAddImageView.setEnabled(true);
            }
        } else {
            // Not logged in: a price tap opens the login screen, stock always reads "有货", and the
            // cart is enabled.
            promotionImageView.setVisibility(View.GONE);
            promotionTextView.setVisibility(View.GONE);

            priceTextView.setText("订货价：登录后可查看");
            priceTextView.setOnClickListener(v -> gotoLogin(v));

            SpanUtil.SpanBuilder builderInventory = SpanUtil.of("库存数：");
            builderInventory.setText("有货");
            int storeInInventory = this.mContext.getResources().getColor(R.color.COLOR_171C24);
            builderInventory.setForegroundColor(storeInInventory);
            inventoryTextView.setText(builderInventory.build());
            shopAddImageView.setEnabled(true);

        }

        // The tags have a fixed order: brand, production place, unverified marker (empty when
        // verified), insurance certificate type. Empty entries keep their slot but produce hidden
        // views, so each tag colour stays tied to its field rather than to its visible order.
        List<String> list = new ArrayList<>();
        list.add(item.swBrand);
        list.add(item.swProductionPlace);
        list.add(item.isUnverified() ? "未认证" : "");
        list.add(item.getInsurCertType());

        flowLayout.setAdapter(new TagFlowAdapter<String>(list) {

            @Override
            public View getView(FlowLayout parent, final int position, String s) {

                // A fresh TextView is built on each call, so no state carries over from a previous
                // binding.
                final TextView tv = new TextView(mContext);
                if (TextUtils.isEmpty(s)) {
                    tv.setVisibility(View.GONE);

                } else {
                    tv.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, DimenUtils.dpToPx(mContext, 5), 0);

                    tv.setPadding(DimenUtils.dpToPx(mContext, 5),
                            DimenUtils.dpToPx(mContext, 1),
                            DimenUtils.dpToPx(mContext, 5),
                            DimenUtils.dpToPx(mContext, 1));

                    // Positions 0 to 3 map to the four tag styles, one for each of the four list
                    // entries.
                    switch (position) {
                        case 0:
                            tv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_1));
                            tv.setBackgroundResource(R.drawable.shape_all_part_tag_1);
                            break;
                        case 1:
                            tv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_2));
                            tv.setBackgroundResource(R.drawable.shape_all_part_tag_2);
                            break;
                        case 2:
                            tv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_3));
                            tv.setBackgroundResource(R.drawable.shape_all_part_tag_3);
                            break;
                        case 3:
                            tv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_4));
                            tv.setBackgroundResource(R.drawable.shape_all_part_tag_4);
                            break;
                    }

                    tv.setText(s);
                    // TextView.setTextSize(float) takes scaled pixels, so this is 10sp.
                    tv.setTextSize(10);
                    tv.setLayoutParams(layoutParams);
                }

                return tv;
            }
        });

        // Set again on each bind, and it captures helper so that the position is read at tap time,
        // not at bind time.
        shopAddImageView.setOnClickListener(v -> {
            onCartClick(shopAddImageView, helper, iconImageView, v);
        });
    }

    /* 询价 */
    private void showPriceInquiry(View v) {
        // Opens the contact action through CommonUtils for the price inquiry.
        CommonUtils.callAllianceContact(mContext);
    }

    /* 登录 */
    private void gotoLogin(View v) {
        // Started from the adapter's context.
        Intent intent = new Intent(mContext, YJLUserLoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 加入购物车
     */
    private void onCartClick(ImageView shopAddImageView, BaseViewHolder helper, ImageView iconImageView, View v) {
        if (listener != null) {
            // Sends the cart view, the holder's current position and the row's icon view to the
            // host.
            listener.onImageClick(shopAddImageView, helper.getItemPosition(), iconImageView);
        }
    }

    /**
     * The adapter's own flag, separate from CommonUtils.isLoggedIn(); prices show only when both
     * are true.
     */
    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to handle cart taps; it gets the tapped view, the row position and
     * the row's image view.
     */
    public interface OnImageClickListener {
        void onImageClick(View view, int position, View iconImageView);
    }
}
