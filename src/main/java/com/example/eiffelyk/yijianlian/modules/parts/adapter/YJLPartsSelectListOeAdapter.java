/*
 * Binds OE query results to rows of a caller-given layout and lets the user tick rows for
 * collection. A row shows the image, name, OE code, 4S price, an added marker, a supplier badge
 * chosen from sellersCount and a checkbox. Clicking the checkbox writes its state back into the
 * item, and getCheckedItems later gathers the checked items from the adapter data in list order.
 * The supplier text view is registered on the holder as a child click view.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 配件选择oe的adapter
 */
public class YJLPartsSelectListOeAdapter extends BaseRecyclerViewAdapter<YJLModelPartsQueryOENew> {

    /**
     * The row layout is supplied by the caller, so every view id looked up in convert must exist
     * in it.
     */
    public YJLPartsSelectListOeAdapter(int layoutResId, @Nullable List<YJLModelPartsQueryOENew> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, YJLModelPartsQueryOENew item) {
        final ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
        final ImageView ivIsAdd = (ImageView) holder.getView(R.id.iv_is_add);
        final TextView tvName = (TextView) holder.getView(R.id.tv_name);
        final TextView tvVehicle = (TextView) holder.getView(R.id.tv_vehicle);
        final TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        final TextView tvSuppliers = (TextView) holder.getView(R.id.tv_suppliers);
        final ImageView ivSupplier = (ImageView) holder.getView(R.id.iv_supplier);
        final TextView tvSupplierNumber = (TextView) holder.getView(R.id.tv_supplier_number);
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_single);

        //***************************加载图片
        ((RequestBuilder) Glide.with(mContext).load(AppContextHolder.getImageUrl(item.getStdName())).placeholder(R.drawable.default_parts)).into(ivImage);

        //***************************是否已添加
        ivIsAdd.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);

        //***************************查询结果
        tvName.setText(item.getStdName());
        // Formatting with %s prints "null" when the OE code is null.
        tvVehicle.setText(String.format(Locale.getDefault(), "OE：%s", item.getOeCode()));

        // Here price4s is a string; empty, null or exactly "-1.0" shows "暂无", and any other text
        // is shown as given.
        tvPrice.setText(mContext.getResources().getString(R.string.item_activity_yjl_part_select_list_text_prise, (TextUtils.isEmpty(item.getPrice4s()) || "-1.0".equals(item.getPrice4s()) ? "暂无" : item.getPrice4s())));

        //***************************供应商
        if (item.getSellersCount() > 0) {
            tvSuppliers.setVisibility(View.GONE);
            ivSupplier.setVisibility(View.VISIBLE);
            ivSupplier.setImageResource(R.drawable.label_supplier);
            tvSupplierNumber.setVisibility(View.VISIBLE);
            tvSupplierNumber.setText(String.format(Locale.getDefault(), "x%s", String.valueOf(item.getSellersCount())));
        } else if (item.getSellersCount() == 0) {
            tvSuppliers.setVisibility(View.VISIBLE);
            tvSuppliers.setText(mContext.getResources().getString(R.string.item_activity_yjl_part_select_list_text_Suppliers_no));
            ivSupplier.setVisibility(View.VISIBLE);
            ivSupplier.setImageResource(R.drawable.label_supplier_no);
            tvSupplierNumber.setVisibility(View.GONE);
        } else if (item.getSellersCount() == -1) {
            tvSuppliers.setVisibility(View.GONE);
            ivSupplier.setVisibility(View.VISIBLE);
            ivSupplier.setImageResource(R.drawable.label_supplier_unknown);
            tvSupplierNumber.setVisibility(View.GONE);
        } else {
            tvSuppliers.setVisibility(View.GONE);
            ivSupplier.setVisibility(View.GONE);
            tvSupplierNumber.setVisibility(View.GONE);
        }

        // The checkbox is restored from the item on each bind because views are reused; setChecked
        // does not fire the click listener set below.
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the click has already toggled the box, so its new state
                // is copied into the item. The whole list is then refreshed.
                item.setChecked(checkBox.isChecked());
                notifyDataSetChanged();
            }
        });

        holder.addChildClickView(tvSuppliers);
    }

    /**
     * @return 返回选择的数据
     */
    public ArrayList<YJLModelPartsQueryOENew> getCheckedItems() {
        // Builds a new list, so changing it leaves the adapter's data untouched, though the items
        // are the same objects. If nothing is checked it returns an empty list.
        ArrayList<YJLModelPartsQueryOENew> data = new ArrayList<>();
        for (YJLModelPartsQueryOENew datum : getData()) {
            if (datum.isChecked()) {
                data.add(datum);
            }
        }

        return data;
    }
}
