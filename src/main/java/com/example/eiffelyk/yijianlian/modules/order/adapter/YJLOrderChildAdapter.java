/*
 * Renders the detail lines of one order as a flat list: convert fills one row from one detail.
 * Each row shows an image, name, part number, property, brand and place, price, promotion,
 * quantity with any terminated count, and quality. This matches the detail rows of
 * YJLOrderAdapter. No click handling is set here.
 */
package com.example.eiffelyk.yijianlian.modules.order.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItemDetails;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.List;
import java.util.Locale;

public class YJLOrderChildAdapter extends BaseRecyclerViewAdapter<YJLModelOrderItemDetails> {

    public YJLOrderChildAdapter(int layoutResId,
            @Nullable List<YJLModelOrderItemDetails> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, YJLModelOrderItemDetails item) {
        // A divider view. Whether it shows depends on the row position read below.
        View view = holder.getView(R.id.view);

        ImageView itemImage = holder.getView(R.id.iv_image);

        TextView name = holder.getView(R.id.tv_name);

        TextView oe = holder.getView(R.id.tv_oe);

        TextView jc = holder.getView(R.id.tv_sw_brand);

        TextView price = holder.getView(R.id.tv_price);

        TextView number = holder.getView(R.id.tv_number);

        TextView property = holder.getView(R.id.tv_property);

        ImageView iv_promotion = holder.getView(R.id.iv_promotion);

        TextView promotion = holder.getView(R.id.tv_promotion_content);

        TextView quality = holder.getView(R.id.tv_quality);

        final int position = holder.getItemPosition();

        // The first row has no divider above it, and every later row shows one.
        if (position == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        // mContext comes from the base class. The image URL is derived from the detail's standard
        // name.
        Glide.with(mContext)
                .load(AppContextHolder.getImageUrl(item.getStdName()))
                .placeholder(R.drawable.default_parts)
                .into(itemImage);

        name.setText(item.getStdName());
        SpanUtil.SpanBuilder oeBuilder = SpanUtil.of("件号：");
        oeBuilder.setText(item.getStdOeCode());
        oeBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_171C24));
        oe.setText(oeBuilder.build());

        // INVISIBLE keeps the label's space. The value '完好' counts as no property.
        if (TextUtils.isEmpty(item.getProperty()) || "完好".equals(item.getProperty())) {
            property.setVisibility(View.INVISIBLE);
        } else {
            property.setVisibility(View.VISIBLE);
            property.setText(item.getProperty());
        }

        // The label shows the brand, four spaces, then the place, for example 'A    B'. Either
        // part may be empty, and both empty hides the label. Both parts are checked with isEmpty,
        // so a null place gives empty text.
        if (TextUtils.isEmpty(item.getSwBrand())
                && TextUtils.isEmpty(item.getSwProductionPlace())) {
            jc.setVisibility(View.GONE);
        } else {
            jc.setVisibility(View.VISIBLE);
            jc.setText(String.format(Locale.getDefault(), "%s%s",
                    TextUtils.isEmpty(item.getSwBrand()) ? ""
                            : item.getSwBrand() + "    ",
                    TextUtils.isEmpty(item.getSwProductionPlace()) ? ""
                            : item.getSwProductionPlace()));
        }

        price.setText(CommonUtils.formatPrice(item.getPrice()));

        if (TextUtils.isEmpty(item.getPromotion())) {
            iv_promotion.setVisibility(View.GONE);
            promotion.setVisibility(View.GONE);
        } else {
            iv_promotion.setVisibility(View.VISIBLE);
            promotion.setVisibility(View.VISIBLE);
            promotion.setText(item.getPromotion());
        }

        // termQty must parse as a number, or parseDouble throws. A positive value adds '(终止:n)'
        // after 'x qty' using SpanUtil with COLOR_FF6700. Zero or less shows only 'x qty'.
        if (Double.parseDouble(item.getTermQty()) > 0) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("x " + item.getQty());
            spanBuilder.setText(String.format(Locale.getDefault(), "(终止:%s)", item.getTermQty()));
            spanBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_FF6700));
            number.setText(spanBuilder.build());
        } else {
            number.setText(String.format(Locale.getDefault(), "x %s", item.getQty()));
        }

        // The quality label is hidden entirely when there is no quality text.
        if (TextUtils.isEmpty(item.getQuality())) {
            quality.setVisibility(View.GONE);
        } else {
            quality.setVisibility(View.VISIBLE);
            quality.setText(item.getQuality());
        }
    }
}
