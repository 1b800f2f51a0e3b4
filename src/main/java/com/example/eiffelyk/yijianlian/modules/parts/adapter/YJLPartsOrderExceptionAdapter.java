/*
 * Binds one row per item of an order that failed checks. Each row shows the same part fields as
 * the confirm adapter's item rows, plus a line explaining the problem. BaseRecyclerViewAdapter
 * inflates the layout given to the constructor and calls convert for each item. The problem text
 * is chosen from the item's code, and any unknown code shows the item's message instead.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCarts;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.List;
import java.util.Locale;

/**
 * 订单异常商品Adapter
 *
 */
public class YJLPartsOrderExceptionAdapter extends BaseRecyclerViewAdapter<YJLModelPartsShopCarts> {

    public YJLPartsOrderExceptionAdapter(int layoutResId) {
        // Starts with null data; rows appear once setNewData supplies the list.
        super(layoutResId, null);
    }

    @Override
    public void setNewData(@Nullable List<YJLModelPartsShopCarts> data) {
        // Only delegates, so the data handling is exactly the base class's.
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, YJLModelPartsShopCarts item) {
        View divider = viewHolder.getView(R.id.view_line);
        ImageView ivImage = viewHolder.getView(R.id.iv_image);//图片
        TextView tvProperty = viewHolder.getView(R.id.tv_property);//属性
        TextView tvName = viewHolder.getView(R.id.tv_name);//名称
        TextView tvOE = viewHolder.getView(R.id.tv_oe);//oe号
        TextView tvSwBrand = viewHolder.getView(R.id.tv_sw_brand);//品牌
        TextView tvPrice = viewHolder.getView(R.id.tv_price);//价格
        TextView tvNewPrice = viewHolder.getView(R.id.tv_new_price);//异常提示
        TextView tvNumber = viewHolder.getView(R.id.tv_number);//数量
        ImageView ivPromotion = viewHolder.getView(R.id.iv_promotion);//促销图标
        TextView tvPromotion = viewHolder.getView(R.id.tv_promotion_content);//促销内容

        // Hides the divider above the row when the holder's getItemPosition returns 0.
        if (viewHolder.getItemPosition() == 0) {
            divider.setVisibility(View.GONE);//分割线
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // 配件图片
        ((RequestBuilder) Glide.with(mContext).load(AppContextHolder.getImageUrl(item.getStdName())).placeholder(R.drawable.default_parts)).into(ivImage);
        // 配件名称
        tvName.setText(item.getStdName());
        // OE码
        SpanUtil.SpanBuilder spanBuild = SpanUtil.of("件号：");
        spanBuild.setText(item.getStdOeCode());
        spanBuild.setForegroundColor(ContextCompat.getColor(mContext, R.color.COLOR_171C24));
        tvOE.setText(spanBuild.build());

        // 成色
        if (!TextUtils.isEmpty(item.getProperty()) && !"完好".equals(item.getProperty())) {
            tvProperty.setVisibility(View.VISIBLE);
            tvProperty.setText(item.getProperty());
        }else {
            tvProperty.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(item.getSwBrand()) && TextUtils.isEmpty(item.getSwProductionPlace())){
            tvSwBrand.setVisibility(View.GONE);
        }
        else {
            tvSwBrand.setVisibility(View.VISIBLE);
            // 品牌
            tvSwBrand.setText(String.format(Locale.getDefault(), "%s%s", TextUtils.isEmpty(item.getSwBrand())?"":item.getSwBrand()+"    ", TextUtils.isEmpty(item.getSwProductionPlace())?"":item.getSwProductionPlace()));
        }

        // 价格
        tvPrice.setText(CommonUtils.formatPriceWithUnit(String.valueOf(item.getRtPrice()), item.getSwUnitName()));
        // 购买数量
        tvNumber.setText(String.format(Locale.getDefault(), "x %d", item.getQty()));
        // 促销描述
        if (TextUtils.isEmpty(item.getPromotion())) {
            ivPromotion.setVisibility(View.GONE);
            tvPromotion.setVisibility(View.GONE);
        } else {
            ivPromotion.setVisibility(View.VISIBLE);
            tvPromotion.setVisibility(View.VISIBLE);
            tvPromotion.setText(item.getPromotion());
        }

        // An empty code leaves tvNewPrice unchanged, so a recycled row keeps the text it showed
        // before.
        if (!TextUtils.isEmpty(item.getCode())) {
            switch (item.getCode()) {
                case "sku-no-auth"://未上架到电商
                    tvNewPrice.setText("未上架到电商");
                    break;
                case "sku-out"://下架
                    tvNewPrice.setText("已下架");
                    break;
                case "price-zero"://价格为0
                    tvNewPrice.setText("不能购买价格为0的商品");
                    break;
                case "not-enough"://数量有误
                    // The minimum buy quantity is inserted through %s, so it is shown as its
                    // string form whatever its type.
                    tvNewPrice.setText(String.format(Locale.getDefault(), "至少购买%s个", item.getSwMinBuyQty()));
                    break;
                case "stocks-lack"://断货
                    // Shows the latest stock figure after the label 最新库存：.
                    tvNewPrice.setText("最新库存：" + item.getNewRtQty());
                    break;
                case "price-change"://价格变动
                    // Shows the latest price after the label and ¥ sign, without price formatting.
                    tvNewPrice.setText("最新价格：¥" + item.getNewRtPrice());
                    break;
                case "cant-buy"://报价过期
                    tvNewPrice.setText("报价已过期");
                    break;
                default:
                    // For any code not listed above, the item's own message is shown.
                    tvNewPrice.setText(item.getMessage());
                    break;
            }
        }
    }
}
