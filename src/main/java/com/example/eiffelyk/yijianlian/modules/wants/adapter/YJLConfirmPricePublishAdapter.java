/*
 * Shows price-confirmation records as one flat list. Each record becomes a header row, one row per
 * detail line, and a footer row showing its number. addItems appends records and extends
 * itemStatuses, the position index that getItemViewType and the bind methods use to find each
 * row's record index and detail index. The header can show chat and phone icons, whose taps reach
 * the view click listener with the record index. clear empties both lists together, which keeps
 * them aligned.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItemDetails;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLConfirmPricePublishAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Records in display order. addItems appends to this list only after their rows have been
     * indexed.
     */
    private List<YJLModelConfirmPricePublishItem> items = new ArrayList<>();
    /**
     * One entry per row: type 1000 is a header, 1001 a detail and 1002 a footer. Each entry holds
     * the record's index in items and, for details, the index within that record's details list.
     */
    private List<ItemStatus> itemStatuses = new ArrayList<>();

    private OnViewClickListener viewClickListener;

    @Override
    public int getItemCount() {
        return itemStatuses == null ? 0 : itemStatuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemStatuses.get(position).getViewType();
    }

    // 视图类型：1000 为分组头，1001 为明细，1002 为单号
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 1000:
                bindGroupHolder(holder, position);
                break;
            case 1001:
                bindDetailHolder(holder, position);
                break;
            case 1002:
                bindCodeHolder(holder, position);
                break;
            default:
                break;
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is kept for the color lookups in bindDetailHolder.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);

        switch (viewType) {
            case 1000:
                return new BaseViewHolder(inflater.inflate(R.layout.item_confirm_price_publish_1, parent, false));
            case 1001:
                return new BaseViewHolder(inflater.inflate(R.layout.item_confirm_price_publish_2, parent, false));
                case 1002:
                    return new BaseViewHolder(inflater.inflate(R.layout.item_confirm_price_publish_3, parent, false));
            default:
                return new BaseViewHolder(inflater.inflate(R.layout.item_confirm_price_publish_1, parent, false));
        }
    }

    /**
     * buildItemStatus must run before addAll, because it numbers the new records from the current
     * items size. Adding first would shift every new index by the batch size. For example, with 3
     * records held, adding 2 gives them indices 3 and 4. Nothing is notified here.
     */
    public void addItems(List<YJLModelConfirmPricePublishItem> items) {
        if (items != null) {
            buildItemStatus(items);
            this.items.addAll(items);
        }
    }

    /**
     * Both lists are emptied together, so no row entry is left pointing at a record that is gone.
     */
    public void clear() {
        items.clear();
        itemStatuses.clear();
    }

    public List<YJLModelConfirmPricePublishItem> getItems() {
        return items;
    }

    /**
     * Appends rather than rebuilding, so earlier rows keep their entries. A record with two
     * details adds four rows: header, detail 0, detail 1 and footer. Each record's getDetails list
     * is iterated, so it must not be null.
     */
    private void buildItemStatus(List<YJLModelConfirmPricePublishItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ItemStatus status = new ItemStatus();
            status.setViewType(1000);
            status.setGroupItemPosition(this.items.size() + i);
            itemStatuses.add(status);

            List<YJLModelConfirmPricePublishItemDetails> detailItems = items.get(i).getDetails();
            for (int j = 0; j < detailItems.size(); j++) {
                ItemStatus subItemStatus = new ItemStatus();
                subItemStatus.setViewType(1001);
                subItemStatus.setGroupItemPosition(this.items.size() + i);
                subItemStatus.setSubItemPosition(j);
                itemStatuses.add(subItemStatus);
            }

            ItemStatus footerItemStatus = new ItemStatus();
            footerItemStatus.setViewType(1002);
            footerItemStatus.setGroupItemPosition(this.items.size() + i);
            itemStatuses.add(footerItemStatus);

        }

    }

    private void bindCodeHolder(BaseViewHolder holder, int position) {
        TextView tvCode = holder.getView(R.id.tv_code);

        int groupItemPosition = itemStatuses.get(position).getGroupItemPosition();
        YJLModelConfirmPricePublishItem group = items.get(groupItemPosition);

        // The record code is placed after a fixed label and formatted with the default locale.
        tvCode.setText(String.format(Locale.getDefault(), "单号：%s", group.getCode()));

    }

    /**
     * 绑定子项的数据
     */
    private void bindDetailHolder(BaseViewHolder holder, int position) {
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvOe = holder.getView(R.id.tv_oe);
        TextView tvVehBrand = holder.getView(R.id.tv_veh_brand);
        TextView tvSwBrand = holder.getView(R.id.tv_sw_brand);
        TextView tvSliderPrice = holder.getView(R.id.tv_price);

        int groupItemPosition = itemStatuses.get(position).getGroupItemPosition();
        int subItemPosition = itemStatuses.get(position).getSubItemPosition();

        YJLModelConfirmPricePublishItem group = items.get(groupItemPosition);
        YJLModelConfirmPricePublishItemDetails subItem = group.getDetails().get(subItemPosition);

        if (subItem == null) {
            return;
        }

        // Status is chosen in a fixed order: ordered, then expired, then not confirmed, then can
        // confirm, and otherwise confirmed. A detail that is both ordered and expired therefore
        // shows as ordered. Every branch sets the price view's visibility, so a recycled row does
        // not keep the previous row's state. The price is shown for ordered, expired and confirmed
        // lines and hidden for the other two.
        if (subItem.isOrdered()) {
            tvStatus.setText("已成交");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            tvSliderPrice.setVisibility(View.VISIBLE);
            // The price is turned into a string with String.valueOf and then formatted together
            // with the unit name.
            tvSliderPrice.setText(CommonUtils.formatPriceWithUnit(String.valueOf(subItem.getPrice()), subItem.getSwUnitName()));
        }else if (subItem.isExpired()) {
            tvStatus.setText("报价已过期");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
            tvSliderPrice.setVisibility(View.VISIBLE);
            tvSliderPrice.setText(CommonUtils.formatPriceWithUnit(String.valueOf(subItem.getPrice()), subItem.getSwUnitName()));
        }else if (subItem.isNotConfirm()) {
            tvStatus.setText("未确认价格");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            tvSliderPrice.setVisibility(View.GONE);
        }else if (subItem.isCanConfirm()){
            tvStatus.setText("待卖家确认");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
            tvSliderPrice.setVisibility(View.GONE);
        } else {
            tvStatus.setText("已确认");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            tvSliderPrice.setVisibility(View.VISIBLE);
            tvSliderPrice.setText(CommonUtils.formatPriceWithUnit(String.valueOf(subItem.getPrice()), subItem.getSwUnitName()));
        }

        tvName.setText(subItem.getStdName());
        tvOe.setText(String.format(Locale.getDefault(),"件号：%s",subItem.getStdOeCode()));
        tvVehBrand.setText(String.format(Locale.getDefault(),"汽车品牌：%s", subItem.getVehBrand()));
        tvSwBrand.setText(String.format(Locale.getDefault(), "配件品牌：%s" , subItem.getSwBrand()));

    }

    private void bindGroupHolder(BaseViewHolder holder, int position){
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvCompanyName = holder.getView(R.id.tv_company_name);
        TextView tvGroupName = holder.getView(R.id.tv_group_name);
        ImageView ivChat = holder.getView(R.id.iv_chat);
        ImageView ivPhone = holder.getView(R.id.iv_phone);

        int groupItemPosition = itemStatuses.get(position).getGroupItemPosition();

        YJLModelConfirmPricePublishItem group = items.get(groupItemPosition);

        if (group == null) {
            return;
        }

        // An updater id of zero or below hides the company, name and both contact icons. In that
        // case only the date is set, and the icons get no new listener.
        if (group.getUpdatedBy() <= 0) {
            tvCompanyName.setVisibility(View.GONE);
            tvGroupName.setVisibility(View.GONE);
            ivChat.setVisibility(View.GONE);
            ivPhone.setVisibility(View.GONE);
        } else {
            // When there is an updater, the company name is still hidden if the receiver name is
            // empty or null. The updater name and both icons are shown in every case.
            if (TextUtils.isEmpty(group.getReceiverName())) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.setVisibility(View.VISIBLE);
            }
            tvGroupName.setVisibility(View.VISIBLE);
            ivChat.setVisibility(View.VISIBLE);
            ivPhone.setVisibility(View.VISIBLE);

            tvCompanyName.setText(group.getReceiverName());

            tvGroupName.setText(group.getUpdatedByName());

            // Both icons report the same record index with detail index -1. The listener tells
            // them apart by the view it receives.
            bindClick(ivChat, groupItemPosition);
            bindClick(ivPhone, groupItemPosition);

        }


        tvDate.setText(group.getCreatedAt());

    }

    /**
     * 绑定点击事件
     */
    public YJLConfirmPricePublishAdapter bindClick(View v, int groupItemPosition) {
        return bindClick(v, groupItemPosition, -1);
    }

    /**
     * Makes v clickable and sets its listener, replacing any earlier one, then returns this for
     * chaining. A null view is skipped.
     */
    public YJLConfirmPricePublishAdapter bindClick(View v, int groupItemPosition, int subItemPosition) {
        if (v != null) {
            if (!v.isClickable()) {
                v.setClickable(true);
            }
            v.setOnClickListener(v1 -> dispatchViewClick(groupItemPosition, subItemPosition, v1));
        }
        return this;
    }

    /**
     * 分发点击事件
     */
    private void dispatchViewClick(int groupItemPosition, int subItemPosition, View v) {
        if (viewClickListener != null) {
            viewClickListener.onViewClick(this, v, groupItemPosition, subItemPosition);
        }
    }

    /**
     * item 中view 点击回调接口
     */
    public interface OnViewClickListener {

        public void onViewClick(YJLConfirmPricePublishAdapter adapter, View view, int groupItemPosition, int subItemPosition);
    }

    /**
     * Replaces any earlier listener. Clicks are dropped while the listener is null.
     */
    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

}
