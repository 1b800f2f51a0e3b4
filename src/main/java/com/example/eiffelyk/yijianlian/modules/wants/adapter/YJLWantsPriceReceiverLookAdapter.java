/*
 * Shows a read-only list of price-offer details taken from one YJLModelPriceInfo. setPriceInfo
 * stores the info and rebuilds itemStatuses with one row descriptor per detail: view type 1 when
 * offerType is 1, type 2 otherwise, and the detail's index as sub position. RecyclerView then
 * calls getItemViewType and onCreateViewHolder, which picks a layout per type, and
 * onBindViewHolder sends each row to bindPartItem or bindDetailItem, which read the detail back by
 * that index. Taps on the image label go through setOnViewClick and dispatchClick to the
 * OnLookClickListener.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfo;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfoDetails;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLWantsPriceReceiverLookAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Row descriptors in detail order; a row position maps to a detail index through
     * getSubItemPosition. Only buildItems changes this list.
     */
    private List<ItemStatus> itemStatuses = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    private YJLModelPriceInfo priceInfo;

    /**
     * Optional; dispatchClick drops taps while it is null.
     */
    private YJLWantsPriceReceiverLookAdapter.OnLookClickListener clickListener;

    private void dispatchClick(int groupItemPosition,int subItemPosition,View v){
        if (clickListener != null){
            clickListener.onLookClick(this,v,groupItemPosition,subItemPosition);
        }
    }

    /**
     * Clears and refills the rows so that row i points at detail i; for example, details with
     * offerType [1, 3] give view types [1, 2]. getDetails must not be null. No change notification
     * is sent here, so the list only redraws when the adapter is notified from outside.
     */
    private void buildItems(YJLModelPriceInfo priceInfo){
        this.itemStatuses.clear();
        List<YJLModelPriceInfoDetails> details = priceInfo.getDetails();
        for (int i = 0; i< details.size(); i++){
            ItemStatus itemStatus = new ItemStatus();
            if (details.get(i).getOfferType() == 1){
                itemStatus.setViewType(1);
            }else {
                itemStatus.setViewType(2);
            }
            // Every row gets group position 0, which is passed on unchanged to the click listener.
            itemStatus.setGroupItemPosition(0);
            itemStatus.setSubItemPosition(i);
            itemStatuses.add(itemStatus);
        }
    }

    /**
     * Binds a type-1 row: shows the customize text, and shows tv_look_image only when the detail
     * has at least one image. The click handler is attached whether or not the label is visible.
     */
    private void bindPartItem(final BaseViewHolder holder,int position){
        TextView tv_info = (TextView) holder.getView(R.id.tv_info);
        TextView tv_look_image = (TextView) holder.getView(R.id.tv_look_image);
        final int subItemPosition = itemStatuses.get(position).getSubItemPosition();
        final YJLModelPriceInfoDetails details = priceInfo.getDetails().get(subItemPosition);
        // A null detail returns early, so the recycled views keep the text and visibility from
        // their previous binding.
        if (details == null){
            return;
        }
        tv_info.setText(details.getCustomize());
        if (details.getImages() == null || details.getImages().length == 0){
            tv_look_image.setVisibility(View.GONE);
        }else {
            tv_look_image.setVisibility(View.VISIBLE);
        }
        setOnViewClick(tv_look_image,0,subItemPosition);
    }

    /**
     * Binds a type-2 row. The name and part-code lines are hidden when empty, while the price line
     * always shows: a price of "12.5" gives "单价：¥12.5", and an empty price leaves only the label.
     */
    private void bindDetailItem(final BaseViewHolder holder, int position){
        TextView tv_name = (TextView) holder.getView(R.id.tv_sub_name);
        TextView tv_oe = (TextView) holder.getView(R.id.tv_sub_oe);
        TextView tv_number = (TextView) holder.getView(R.id.tv_sub_number);

        int subItemPosition = itemStatuses.get(position).getSubItemPosition();
        YJLModelPriceInfoDetails details = priceInfo.getDetails().get(subItemPosition);

        if (details == null){
            return;
        }
        // 名字
        if (TextUtils.isEmpty(details.getPartName())){
            tv_name.setVisibility(View.GONE);
        }else {
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setText(details.getPartName());
        }
        // 件号
        if (TextUtils.isEmpty(details.getPartCode())){
            tv_oe.setVisibility(View.GONE);
        }else {
            tv_oe.setVisibility(View.VISIBLE);
            tv_oe.setText(String.format(Locale.getDefault(),"件号：%s",details.getPartCode()));
        }
        // 单价
        if (TextUtils.isEmpty(details.getPrice())){
            tv_number.setText("单价：");
        }else {
            tv_number.setText(String.format(Locale.getDefault(),"单价：¥%s",details.getPrice()));
        }
    }

    /**
     * Replaces any earlier click handler on the view with one that forwards the positions captured
     * at bind time. A null view is ignored. Returns this so calls can be chained.
     */
    public YJLWantsPriceReceiverLookAdapter setOnViewClick(View view, int groupItemPosition, int subItemPosition){
        if (view != null){
            if (!view.isClickable()){
                view.setClickable(true);
            }
            view.setOnClickListener(v -> dispatchClick(groupItemPosition,subItemPosition,v));
        }
        return this;
    }

    public YJLModelPriceInfo getPriceInfo() {
        return priceInfo;
    }

    public YJLWantsPriceReceiverLookAdapter() {
    }

    /**
     * The context and inflater are refreshed from the parent on every call. Type 1 and any unknown
     * type share the look layout; type 2 uses the inquiry layout.
     */
    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new BaseViewHolder(inflater.inflate(R.layout.item_price_public_look_2, viewGroup, false));
                break;
            case 2:
                viewHolder = new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_2, viewGroup, false));
                break;
            default:
                viewHolder = new BaseViewHolder(inflater.inflate(R.layout.item_price_public_look_2, viewGroup, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                bindPartItem(viewHolder, position);
                break;
            case 2:
                bindDetailItem(viewHolder, position);
                break;
            // Unknown view types are left unbound.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemStatuses == null ? 0 : itemStatuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Throws for a position outside itemStatuses, because this is a plain list lookup.
        return itemStatuses.get(position).getViewType();
    }

    public void setPriceInfo(YJLModelPriceInfo priceInfo) {
        // A null argument is ignored, so the previous info and rows stay in place.
        if (priceInfo != null) {
            this.priceInfo = priceInfo;
            buildItems(priceInfo);
        }
    }

    public void setClickListener(OnLookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnLookClickListener{

        /**
         * Receives this adapter, the tapped view, the group position (always 0 here) and the
         * detail index.
         */
        void onLookClick(YJLWantsPriceReceiverLookAdapter adapter,View v,int groupItemPosition,int subItemPosition);
    }
}
