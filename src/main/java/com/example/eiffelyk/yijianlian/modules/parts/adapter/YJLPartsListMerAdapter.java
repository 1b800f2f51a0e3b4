/*
 * Fills one row of a part-search result list per YJLModelPartsQueryOENew item, through the convert
 * hook of the project's base adapter. convert loads a picture keyed by the standard name, shows
 * the OE code and the 4S price, and marks whether the part is on the list. It then picks one of
 * four seller-badge states from the seller count. Rows are recycled, so every branch sets the
 * visibility of all three badge views, and no earlier row's state leaks into the next.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.List;
import java.util.Locale;

public class YJLPartsListMerAdapter extends BaseRecyclerViewAdapter<YJLModelPartsQueryOENew> {
    /**
     * layoutResId goes to the base adapter, and convert expects that layout to contain every id it
     * looks up.
     */
    public YJLPartsListMerAdapter(int layoutResId, @Nullable List<YJLModelPartsQueryOENew> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final YJLModelPartsQueryOENew item) {

        ImageView mImageView = helper.getView(R.id.iv_image);//商品图片
        ImageView isAdd = helper.getView(R.id.iv_is_add);//是否被添加到清单
        TextView productName = helper.getView(R.id.tv_name);//商品名
        TextView productNumber = helper.getView(R.id.tv_vehicle);//OE号
        TextView productPrice = helper.getView(R.id.tv_price);//价格
        TextView textSuppliersNo = helper.getView(R.id.tv_suppliers);//无卖家提示
        ImageView icSuppliers = helper.getView(R.id.iv_supplier);//卖家标签图标
        TextView textSuppliersNumber = helper.getView(R.id.tv_supplier_number);//卖家数量

        // The picture URL is built from the part's standard name, not from an image field. The
        // placeholder shows until the load finishes.
        Glide.with(mContext).load(AppContextHolder.getImageUrl(item.getStdName())).
                placeholder(R.drawable.default_parts).into(mImageView);
        isAdd.setVisibility(item.isSelect()?View.VISIBLE:View.GONE);//是否被加进清单
        productName.setText(item.getStdName());
        productNumber.setText(String.format(Locale.getDefault(), "OE：%s", item.getOeCode()));
        // An empty price, or the exact string "-1.0", shows the "none yet" text. Any other value
        // is passed unchanged as the one argument of the price format string.
        productPrice.setText(mContext.getResources().getString(R.string.item_activity_yjl_part_select_list_text_prise,
                TextUtils.isEmpty(item.getPrice4s()) || "-1.0".equals(item.getPrice4s()) ? "暂无"
                        : item.getPrice4s()));
        // A positive count shows the supplier icon and the count prefixed by x, so 3 sellers show
        // "x3".
        if (item.getSellersCount() > 0) {//有卖家数量，显示卖家总数
            textSuppliersNo.setVisibility(View.GONE);
            icSuppliers.setVisibility(View.VISIBLE);
            icSuppliers.setImageResource(R.drawable.label_supplier);
            textSuppliersNumber.setVisibility(View.VISIBLE);
            textSuppliersNumber.setText(String.format(Locale.getDefault(), "x%s", String.valueOf(item.getSellersCount())));
        } else if(item.getSellersCount() ==0){//0个卖家
            textSuppliersNo.setVisibility(View.VISIBLE);
            textSuppliersNo.setText(mContext.getResources().getString(R.string.item_activity_yjl_part_select_list_text_Suppliers_no));
            icSuppliers.setVisibility(View.VISIBLE);
            icSuppliers.setImageResource(R.drawable.label_supplier_no);
            textSuppliersNumber.setVisibility(View.GONE);
        } else if(item.getSellersCount() == -1){//卖家数量未知
            textSuppliersNo.setVisibility(View.GONE);
            icSuppliers.setVisibility(View.VISIBLE);
            icSuppliers.setImageResource(R.drawable.label_supplier_unknown);
            textSuppliersNumber.setVisibility(View.GONE);
        } else {
            textSuppliersNo.setVisibility(View.GONE);
            icSuppliers.setVisibility(View.GONE);
            textSuppliersNumber.setVisibility(View.GONE);
        }
    }

}
