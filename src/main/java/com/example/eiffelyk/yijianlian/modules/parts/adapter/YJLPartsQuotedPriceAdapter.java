/*
 * Binds each supplier goods quote to an item_yjl_parts row and decides whether the row's cart
 * button is shown and enabled. A row shows the image, name, OE code, stock or spot and order
 * quantities, price text, quality tip, promotion and up to four tags. The layout branches on
 * relation: "m" rows show a whole-number stock count and hide the cart, while other rows show the
 * cart and enable it only with a positive price and enough stock. Status checks later overwrite
 * the price text, and a final check can only clear the enabled state. Cart clicks go through
 * dispatchClick to the listener set by setPriceListener.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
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

/**
 * 报价FragmentAdapter
 */
public class YJLPartsQuotedPriceAdapter extends BaseRecyclerViewAdapter<YJLModelPartsSuppGoods> {

    /**
     * Receives cart button clicks; it stays null until setPriceListener is called, and until then
     * clicks do nothing.
     */
    private PriceClickListener priceListener;

    public YJLPartsQuotedPriceAdapter(@Nullable List<YJLModelPartsSuppGoods> data) {
        // Every row inflates the same item_yjl_parts layout.
        super(R.layout.item_yjl_parts, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final YJLModelPartsSuppGoods item) {
        final ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);//图片
        final TextView tvName = (TextView) holder.getView(R.id.tv_name);//名称
        final TextView tvTip = (TextView) holder.getView(R.id.tv_tip);//品质提示
        final TextView tvOe = (TextView) holder.getView(R.id.tv_oe);//Oe
        final TextView tvInventory = (TextView) holder.getView(R.id.tv_inventory);//现货数
        final TextView tvOrderLibrary = (TextView) holder.getView(R.id.tv_order_library);//订货
        final TextView tvPrice4S = (TextView) holder.getView(R.id.tv_price_4s);//4S价格
        final TextView tvPrice = (TextView) holder.getView(R.id.tv_price);//综合价格
        final TextView mTvMinNumber = (TextView) holder.getView(R.id.tv_min_number);//起订量
        final ImageView ivOwnLabel = (ImageView) holder.getView(R.id.iv_own_label);//自有标签
        final ImageView ivPromotion = (ImageView) holder.getView(R.id.iv_promotion);//优惠图标
        final TextView tvPromotionContent = (TextView) holder.getView(R.id.tv_promotion_content);//优惠的内容
        final TagFlowLayout flowlayout = (TagFlowLayout) holder.getView(R.id.flow_layout);//标签
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_shop_add);//购物车

        //***************************加载图片
        ((RequestBuilder) Glide.with(mContext).load(AppContextHolder.getImageUrl(item.getStdName())).placeholder(R.drawable.default_parts)).into(ivImage);
        //***************************基本数据
        tvName.setText(item.getStdName());
        SpanUtil.SpanBuilder oeBuilder = SpanUtil.of("OE：");
        oeBuilder.setText(item.getStdOeCode());
        oeBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_171C24));
        tvOe.setText(oeBuilder.build());
        // The minimum order view is hidden on every bind, yet swMinBuyQty below still decides
        // whether the cart is enabled.
        mTvMinNumber.setVisibility(View.GONE);//规定起订量隐藏

        //***************************数量相关
        String spotQty = item.getSpotQty();
        String bookQty = item.getBookQty();
        String swMinBuyQty = item.getSwMinBuyQty();

        // Quantities arrive as strings that may carry decimals, so they are parsed as doubles and
        // floored: "3.7" becomes 3, and an empty or null string becomes 0. A non-numeric string
        // makes parseDouble throw NumberFormatException.
        int intSpotQty = TextUtils.isEmpty(spotQty) ? 0 : (int) Math.floor(Double.parseDouble(spotQty));
        int intBookQty = TextUtils.isEmpty(bookQty) ? 0 : (int) Math.floor(Double.parseDouble(bookQty));
        // The minimum buy quantity defaults to 1 when empty and is raised to 1 when below it, so
        // "0.5" gives 1 and "2.9" gives 2.
        int intMinBuyQty = TextUtils.isEmpty(swMinBuyQty) ? 1 : (int) Math.floor(Double.parseDouble(swMinBuyQty) < 1 ? 1 : Double.parseDouble(swMinBuyQty));

        String swUnitName = item.getSwUnitName();

        //***************************不同的布局
        String relation = item.getRelation();
        // Putting the constant first keeps a null relation from throwing; null and any value other
        // than "m" take the cart branch.
        if ("m".equals(relation)) {
            //自有
            tvPrice.setText(CommonUtils.buildPriceSpanDefaultColor(item.isNoPrice(), String.valueOf(item.price), swUnitName, "平台价"));
            // stockQty is floored for display, so 4.8 shows as 4.
            int i = (int) Math.floor(item.stockQty);
            SpanUtil.SpanBuilder stockBuilder = SpanUtil.of("库存数：");
            stockBuilder.setText(String.valueOf(i));
            stockBuilder.setForegroundColor(mContext.getResources().getColor(R.color.COLOR_FF6700));
            tvInventory.setText(stockBuilder.build());
            tvOrderLibrary.setVisibility(View.GONE);//订货隐藏
            imageView.setVisibility(View.GONE);///购物车隐藏
            ivOwnLabel.setVisibility(View.VISIBLE);//自有标签显示
        } else {
            // The supplier branch starts with the order row and cart visible; the stock checks
            // below may hide the order row again.
            tvOrderLibrary.setVisibility(View.VISIBLE);///订货显示
            imageView.setVisibility(View.VISIBLE);///购物车显示
            ivOwnLabel.setVisibility(View.GONE);//自有标签隐藏
            tvPrice.setText(CommonUtils.buildPriceSpanDefaultColor(item.isNoPrice(), String.valueOf(item.price), swUnitName, "订货价"));
            // With enough stock the row shows only "有货" instead of a count and hides the order
            // row. The cart then depends on nothing but a positive price.
            if (item.isStockEnough()) {
                SpanUtil.SpanBuilder stockBuilder = SpanUtil.of("库存数：");
                stockBuilder.setText("有货");
                stockBuilder.setForegroundColor(mContext.getResources().getColor(R.color.COLOR_171C24));
                tvInventory.setText(stockBuilder.build());
                tvOrderLibrary.setVisibility(View.GONE);//订货隐藏
                if (item.price > 0) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
            } else {
                SpanUtil.SpanBuilder spotBuilder = SpanUtil.of("现货库：");
                spotBuilder.setText(spotQty);
                spotBuilder.setForegroundColor(mContext.getResources().getColor(R.color.COLOR_171C24));
                tvInventory.setText(spotBuilder.build());
                // The order row appears only when bookQty is non-empty and floors to at least 1;
                // "0.5" floors to 0 and hides it.
                if (!TextUtils.isEmpty(bookQty) && intBookQty > 0) {
                    tvOrderLibrary.setVisibility(View.VISIBLE);///订货显示
                    SpanUtil.SpanBuilder bookBuilder = SpanUtil.of("订货库：");
                    bookBuilder.setText(bookQty);
                    bookBuilder.setForegroundColor(mContext.getResources().getColor(R.color.COLOR_171C24));
                    tvOrderLibrary.setText(bookBuilder.build());
                } else {
                    tvOrderLibrary.setVisibility(View.GONE);///订货隐藏
                }

                // The cart is enabled only for a positive price and floored spot plus order
                // quantities that reach the minimum. For example, spot "2", book "1.5" and min "4"
                // give 2 + 1 = 3 < 4, so the button is disabled.
                if (item.price > 0 && intSpotQty + intBookQty >= intMinBuyQty) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
            }
            // The button stays visible even when it was disabled just above.
            imageView.setVisibility(View.VISIBLE);///购物车显示
        }
        //***************************4S价格
        tvPrice4S.setText(mContext.getResources().getString(R.string.item_activity_yjl_part_supp_list_header_text_price, (-1.0 == item.getPrice4s() ? "暂无" : item.getPrice4s() + "")));

        // These checks run after the price text was set, so they replace it, and "m" rows are
        // affected too. Their order sets the priority: not confirmed beats expired, which beats
        // needs price confirmation.
        if (item.isNotConfirm()) {
            //待确认
            tvPrice.setText("订货价：卖家未确认");

        } else if (item.isExpired()) {
            //过期
            tvPrice.setText("订货价：报价已过期");

        } else if (item.isNeedConfirmPrice()) {
            //需要确认价格
            tvPrice.setText("订货价：待卖家确认");
        }

        /**
         * 品质提示，字段不固定，若只显示完好则不显示，其他正常显示
         */
        if (TextUtils.isEmpty(item.property) || item.property.equals("完好")) {
            // The tip is hidden when property is empty or exactly "完好"; any other text is shown as
            // given.
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(item.property);
        }

        /**
         * 优惠文案 若有则显示此条文案，无则隐藏
         */
        if (TextUtils.isEmpty(item.getPromotion())) {
            // The icon and text are hidden together here and shown together below, so a recycled
            // row never keeps a stale promotion.
            ivPromotion.setVisibility(View.GONE);
            tvPromotionContent.setVisibility(View.GONE);
        } else {
            ivPromotion.setVisibility(View.VISIBLE);
            tvPromotionContent.setVisibility(View.VISIBLE);
            tvPromotionContent.setText(item.getPromotion());
        }

        // This runs after the stock and price checks, so it can only keep or clear the enabled
        // state of the cart button.
        imageView.setEnabled(imageView.isEnabled() && !item.isCanNotOrder());

        //***************************标签
        List<String> mVals = new ArrayList();
        // The four tags are added in a fixed order because the flow adapter picks each tag's
        // colour by position 0 to 3. Empty values keep their slot so the later positions still
        // line up.
        mVals.add(item.swBrand);//品牌
        mVals.add(item.swProductionPlace);//来源
        // A verified item adds an empty string, which hides the tag but keeps position 2 for
        // insurance to stay at 3.
        mVals.add(item.isUnverified() ? "未认证" : "");//认证
        mVals.add(item.getInsurCertType());//保险

        // A new adapter is built on each bind, so a reused row never shows the previous item's
        // tags.
        flowlayout.setAdapter(new TagFlowAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = new TextView(mContext);
                // An empty or null tag still returns a view, marked GONE, so the adapter keeps
                // exactly four entries.
                if (TextUtils.isEmpty(s)) {
                    textView.setVisibility(View.GONE);
                    return textView;
                } else {
                    textView.setVisibility(View.VISIBLE);
                }


                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 5dp right margin spaces tags apart, and the padding is 5dp horizontally and
                // 1dp vertically.
                lp.setMargins(0, 0, DimenUtils.dpToPx(mContext, 5), 0);
                textView.setPadding(DimenUtils.dpToPx(mContext, 5), DimenUtils.dpToPx(mContext, 1),
                        DimenUtils.dpToPx(mContext, 5), DimenUtils.dpToPx(mContext, 1));

                // The position is the tag's index in mVals, matching the order in which the tags
                // were added above.
                switch (position) {
                    case 0:
                        //品牌
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_1));
                        textView.setBackgroundResource(R.drawable.shape_all_part_tag_1);
                        break;
                    case 1:
                        //产地
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_2));
                        textView.setBackgroundResource(R.drawable.shape_all_part_tag_2);
                        break;
                    case 2:
                        //认证
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_3));
                        textView.setBackgroundResource(R.drawable.shape_all_part_tag_3);
                        break;
                    case 3:
                        //保险
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_PART_TAG_4));
                        textView.setBackgroundResource(R.drawable.shape_all_part_tag_4);
                        break;
                }

                textView.setText(s);
                // setTextSize with a bare float uses sp units, so tags render at 10sp.
                textView.setTextSize(10);
                textView.setLayoutParams(lp);
                return textView;
            }
        });

        // The listener is set again on every bind so the lambda refers to the current holder; the
        // position is read only at click time.
        imageView.setOnClickListener(v -> dispatchClick(imageView, holder, ivImage, v));
    }

    /**
     * Sends the cart button, the holder's position at click time and the product image to the
     * listener; does nothing while no listener is set.
     */
    private void dispatchClick(ImageView imageView, BaseViewHolder holder, ImageView imgView, View tvAddCar) {
        if (priceListener != null) {
            priceListener.onPriceClick(imageView, holder.getItemPosition(), imgView);
        }
    }

    public void setPriceListener(PriceClickListener priceListener) {
        this.priceListener = priceListener;
    }

    /**
     * onPriceClick receives the clicked cart view, the adapter position and the product image as
     * endView.
     */
    public interface PriceClickListener {
        void onPriceClick(View view, int position, View endView);
    }
}
