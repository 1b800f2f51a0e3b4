/*
 * Lists received price offers grouped by offer: each YJLModelPriceInfo becomes a header row
 * followed by one row per detail. buildDisplayItems flattens the offers into displayItems, where
 * each entry records its view type, offer index and detail index, and getItemViewType and the bind
 * methods read it to find the model behind a position. Clicks on chat, phone and image-look views
 * go to one OnPublishLookChildClickListener with the offer and detail indices.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfo;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfoDetails;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLWantsPricePublishLookAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the list passed to setPriceInfos by reference.
     */
    private List<YJLModelPriceInfo> priceInfos = new ArrayList<>();
    /**
     * One entry per row, rebuilt from priceInfos by buildDisplayItems; row count and types are
     * read from here.
     */
    private List<ItemStatus> displayItems = new ArrayList<>();
    private OnPublishLookChildClickListener clickListener;

    /**
     * Group-level clicks report -1 as the child index.
     */
    public YJLWantsPricePublishLookAdapter bindClick(View view, final int position) {
        bindClickAt(view, position, -1);
        return this;
    }

    /**
     * A null view is skipped; setOnClickListener replaces any earlier listener, so a recycled view
     * reports only its current row's offer and detail indices.
     */
    public YJLWantsPricePublishLookAdapter bindClickAt(View view, final int parentPosition, final int childPosition) {
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(v -> {
                dispatchClick(parentPosition, childPosition, v);
            });
        }
        return this;
    }

    /**
     * Binds a detail of offer type 1: shows its customize text, and the image link only when it
     * has images; the link reports both the offer and the detail index.
     */
    private void bindDetailItem(BaseViewHolder holder, final int position) {
        TextView tv_info = (TextView) holder.getView(R.id.tv_info);
        TextView look_image = (TextView) holder.getView(R.id.tv_look_image);
        int parent = displayItems.get(position).getGroupItemPosition();
        int child = displayItems.get(position).getSubItemPosition();
        YJLModelPriceInfoDetails model = priceInfos.get(parent).getDetails().get(child);
        if (model == null) {
            return;
        }
        tv_info.setText(model.getCustomize());
        if (model.getImages() == null || model.getImages().length == 0) {
            look_image.setVisibility(View.GONE);
        } else {
            look_image.setVisibility(View.VISIBLE);
        }
        bindClickAt(look_image, parent, child);
    }

    private void bindGroupItem(BaseViewHolder holder, int position) {
        TextView company_name = (TextView) holder.getView(R.id.tv_company_name);
        TextView man_name = (TextView) holder.getView(R.id.tv_name_header);
        ImageView iv_chat = (ImageView) holder.getView(R.id.iv_chat);
        ImageView iv_phone = (ImageView) holder.getView(R.id.iv_phone);
        TextView date = (TextView) holder.getView(R.id.tv_date);
        // index is the offer index; chat and phone report it with child -1.
        int index = displayItems.get(position).getGroupItemPosition();
        YJLModelPriceInfo model = priceInfos.get(index);
        if (model == null) {
            return;
        }
        company_name.setText(model.getReceiverCompanyName());
        man_name.setText(model.getReceiverPersonName());
        date.setText(CommonUtils.formatIsoDateTime(model.getOfferTime()));
        bindClick(iv_chat, index);
        bindClick(iv_phone, index);
    }

    /**
     * Binds a detail whose offer type is not 1 as a part line with unit price; an empty price
     * shows only the label 单价：.
     */
    private void bindSubItem(BaseViewHolder holder, int position) {
        TextView sub_name = (TextView) holder.getView(R.id.tv_sub_name);
        TextView sub_oe = (TextView) holder.getView(R.id.tv_sub_oe);
        TextView sub_number = (TextView) holder.getView(R.id.tv_sub_number);
        int parent = displayItems.get(position).getGroupItemPosition();
        int child = displayItems.get(position).getSubItemPosition();
        YJLModelPriceInfoDetails model = priceInfos.get(parent).getDetails().get(child);
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getPartName())) {
            sub_name.setVisibility(View.GONE);
        } else {
            sub_name.setVisibility(View.VISIBLE);
            sub_name.setText(model.getPartName());
        }
        if (TextUtils.isEmpty(model.getPartCode())) {
            sub_oe.setVisibility(View.GONE);
        } else {
            sub_oe.setVisibility(View.VISIBLE);
            sub_oe.setText(String.format(Locale.getDefault(), "件号：%s", model.getPartCode()));
        }
        if (TextUtils.isEmpty(model.getPrice())) {
            sub_number.setText("单价：");
        } else {
            sub_number.setText(String.format(Locale.getDefault(), "单价：¥%s", model.getPrice()));
        }
    }

    /**
     * Two offers with 2 and 1 details give five rows: [group 0, detail 0/0, detail 0/1, group 1,
     * detail 1/0]. Each offer's details list must be non-null, since size() is called on it.
     */
    private void buildDisplayItems(List<YJLModelPriceInfo> infoList) {
        displayItems.clear();
        for (int i = 0; i < infoList.size(); i++) {
            ItemStatus group = new ItemStatus();
            group.setViewType(0);
            group.setGroupItemPosition(i);
            displayItems.add(group);
            List<YJLModelPriceInfoDetails> details = infoList.get(i).getDetails();
            for (int j = 0; j < details.size(); j++) {
                ItemStatus sub = new ItemStatus();
                // Offer type 1 gets the customized-detail layout; every other value gets the part
                // layout.
                if (details.get(j).getOfferType() == 1) {
                    sub.setViewType(1);
                } else {
                    sub.setViewType(2);
                }
                sub.setGroupItemPosition(i);
                sub.setSubItemPosition(j);
                displayItems.add(sub);
            }
        }
    }

    private void dispatchClick(int parent, int child, View v) {
        if (clickListener != null) {
            clickListener.onChildClick(this, v, parent, child);
        }
    }

    /**
     * Returns the live list, so callers can look up the offer behind a clicked index.
     */
    public List<YJLModelPriceInfo> getPriceInfos() {
        return priceInfos;
    }

    @Override
    public int getItemCount() {
        return displayItems == null ? 0 : displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a header, 1 a customized detail, 2 a part detail.
        return displayItems.get(position).getViewType();
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        switch (viewType) {
            // Unknown view types fall through to the header layout.
            default:
            case 0:
                return new BaseViewHolder(inflater.inflate(R.layout.item_price_public_look_1, parent, false));
            case 1:
                return new BaseViewHolder(inflater.inflate(R.layout.item_price_public_look_2, parent, false));
            case 2:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                bindGroupItem(holder, position);
                break;
            case 1:
                bindDetailItem(holder, position);
                break;
            case 2:
                bindSubItem(holder, position);
                break;
        }
    }

    /**
     * A null list is ignored and the current data is kept; no notify call is made, so the caller
     * refreshes the view.
     */
    public void setPriceInfos(List<YJLModelPriceInfo> priceInfos) {
        if (priceInfos == null) {
            return;
        }
        this.priceInfos = priceInfos;
        buildDisplayItems(priceInfos);
    }

    public void setClickListener(YJLWantsPricePublishLookAdapter.OnPublishLookChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * child is -1 when a header's chat or phone view was clicked.
     */
    public interface OnPublishLookChildClickListener {
        void onChildClick(YJLWantsPricePublishLookAdapter priceInfoAdapter, View view, int parent, int child);
    }
}
