/*
 * Displays inquiry orders received from other publishers in a RecyclerView, using the same
 * flattened layout as the publish list. Each order becomes one header row, one row per part and
 * one footer row. The items list holds the orders, and the parallel statuses list maps each
 * adapter position to a view type (1000, 1001, 1002), an order index and a part index. The header
 * adds the publisher's company, name and type label, plus chat and phone icons. Status codes 0 to
 * 6 drive the header label and the footer button. Every clickable view reports its order index to
 * the listener set by setItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLInquiryPriceReceiverAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Captured in onCreateViewHolder and read by bindGroupHeader for status colors, so a holder
     * must be created before any bind.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<YJLModelInquiryPriceReceiverItem> items = new ArrayList<>();
    /**
     * Holds one entry per row. Its size is the item count, and its group indices point into items.
     */
    private List<ItemStatus> statuses = new ArrayList<>();
    private ItemClickListener listener;

    /**
     * addStatuses reads the old size of items to number the new groups, so it must run before
     * addAll. For example, appending 2 orders to 4 gives them group positions 4 and 5. A null list
     * is ignored.
     */
    public void appendItems(List<YJLModelInquiryPriceReceiverItem> items) {
        if (items != null) {
            this.addStatuses(items);
            this.items.addAll(items);
        }
    }

    /**
     * Overwrites any earlier listener, so a recycled view reports the group it is currently bound
     * to. The view is made clickable if needed, and this is returned for chaining.
     */
    public YJLInquiryPriceReceiverAdapter attachClickListener(View view, int groupPosition, int subPosition) {
        if (view != null) {
            if (!view.isClickable()) view.setClickable(true);
            view.setOnClickListener((view1) -> dispatchClick(groupPosition, subPosition, view1));
        }
        return this;
    }

    /**
     * Group-level clicks report part index 0.
     */
    public YJLInquiryPriceReceiverAdapter attachGroupClick(View view, int groupPosition) {
        return this.attachClickListener(view, groupPosition, 0);
    }

    public void clearItems() {
        items.clear();
        statuses.clear();
    }

    /**
     * Returns the backing list itself; changes made through it do not update statuses.
     */
    public List<YJLModelInquiryPriceReceiverItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        return statuses.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The stored view type selects the bind method. Types other than 1000 to 1002 bind
        // nothing.
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 1000:
                bindGroupHeader(holder, position);
                break;
            case 1001:
                bindPart(holder, position);
                break;
            case 1002:
                bindBottomItem(holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Context and inflater are taken from the parent each time a holder is created.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        switch (type) {
            case 1000:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_receiver_1, viewGroup, false));
            case 1001:
                // Part rows share their layout with the publish list, so both adapters bind the
                // same view ids.
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_2, viewGroup, false));
            case 1002:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_receiver_3, viewGroup, false));
        }
        // Unknown types fall back to the publish header layout.
        return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_1, viewGroup, false));
    }

    /**
     * Emits one header, then one part row per entry of getPartDetail, then one footer for each
     * order. getPartDetail must be non-null. Group indices are offset by the orders already held.
     */
    private void addStatuses(List<YJLModelInquiryPriceReceiverItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ItemStatus item1 = new ItemStatus();
            item1.setViewType(1000);
            item1.setGroupItemPosition(this.items.size() + i);
            statuses.add(item1);
            List<YJLModelWantsReleaseInquiryPart> subs = items.get(i).getPartDetail();
            for (int j = 0; j < subs.size(); j++) {
                ItemStatus item2 = new ItemStatus();
                item2.setViewType(1001);
                item2.setGroupItemPosition(this.items.size() + i);
                item2.setSubItemPosition(j);
                statuses.add(item2);
            }
            ItemStatus item3 = new ItemStatus();
            item3.setViewType(1002);
            item3.setGroupItemPosition(this.items.size() + i);
            statuses.add(item3);
        }
    }

    private void bindGroupHeader(BaseViewHolder holder, int position) {
        TextView status = holder.getView(R.id.tv_group_status);
        TextView operate = holder.getView(R.id.tv_group_operate);
        TextView brand = holder.getView(R.id.tv_group_type);
        TextView address = holder.getView(R.id.tv_group_address);
        TextView date = holder.getView(R.id.tv_group_date);
        View lineView = holder.getView(R.id.view_group);
        TextView describe = holder.getView(R.id.tv_group_demand_content);
        TextView companyType = holder.getView(R.id.tv_group_company_type);
        TextView companyName = holder.getView(R.id.tv_group_company_name);
        TextView tvName = holder.getView(R.id.tv_group_name);
        ImageView phone = holder.getView(R.id.iv_phone);
        ImageView chat = holder.getView(R.id.iv_chat);

        // The status entry resolves the flat position to the order's index.
        int groupIndex = statuses.get(position).getGroupItemPosition();
        YJLModelInquiryPriceReceiverItem item = items.get(groupIndex);

        // 发布者信息
        companyName.setText(item.getPublisherCompanyName());
        tvName.setText(item.getPublisherPersonName());
        // Each known company-type string selects its label drawable. Any other value, including
        // null, clears the drawable, so a recycled row does not keep the previous label.
        if("汽修厂".equals(item.getPublisherCompanyType())) {
            companyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_2, 0, 0, 0);
        } else if("生产厂家".equals(item.getPublisherCompanyType())) {
            companyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_3, 0, 0, 0);
        } else if("经销商".equals(item.getPublisherCompanyType())) {
            companyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_1, 0, 0, 0);
        } else if("保险公司".equals(item.getPublisherCompanyType())) {
            companyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_4, 0, 0, 0);
        } else {
            companyType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Reset to visible before the switch, since case 1 may hide the button and the view can be
        // reused for an order in another status.
        operate.setVisibility(View.VISIBLE);
        // Every code from 0 to 6 sets a label with the offered count out of 10, and a color. Only
        // codes 0 and 1 give the operate button text; the rest set it empty.
        switch (item.getStatus()) {
            case 0:
                status.setText(String.format(Locale.getDefault(), "待报价（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                operate.setText("终止报价");
                break;
            case 1:
                status.setText(String.format(Locale.getDefault(), "报价中（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                operate.setText("终止报价");
                // In status 1 the button is removed from layout when the order cannot be operated
                // on.
                operate.setVisibility(item.isCanOperate() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                status.setText(String.format(Locale.getDefault(), "已报价（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                operate.setText("");
                break;
            case 3:
                status.setText(String.format(Locale.getDefault(), "已结束（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                operate.setText("");
                break;
            case 4:
                status.setText(String.format(Locale.getDefault(), "已过期（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                operate.setText("");
                break;
            case 5:
                status.setText(String.format(Locale.getDefault(), "已终止（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                operate.setText("");
                break;
            case 6:
                status.setText(String.format(Locale.getDefault(), "已作废（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                operate.setText("");
                break;
        }

        brand.setText(String.format(Locale.getDefault(), "%s %s %s %s %s", item.getFactoryBrand(),
                item.getSeries(), item.getDisplacement(), item.getYear(), item.getGearbox()));
        address.setText(item.getAreaName());
        // Unlike the publish list, the date is always the publish time.
        date.setText(CommonUtils.formatIsoDateTime(item.getPublishTime()));

        // A null or empty remark hides both the divider and the description.
        if (TextUtils.isEmpty(item.getWantRemarks())) {
            lineView.setVisibility(View.GONE);
            describe.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            describe.setVisibility(View.VISIBLE);
            describe.setText(item.getWantRemarks());
        }

        // Operate, chat and phone all report the same group index; the listener distinguishes them
        // by the view passed in.
        attachGroupClick(operate, groupIndex);
        attachGroupClick(chat, groupIndex);
        attachGroupClick(phone, groupIndex);

    }

    private void bindPart(BaseViewHolder holder, int position) {
        TextView name = holder.getView(R.id.tv_sub_name);
        TextView oe = holder.getView(R.id.tv_sub_oe);
        TextView number = holder.getView(R.id.tv_sub_number);

        int groupIndex = statuses.get(position).getGroupItemPosition();
        int subIndex = statuses.get(position).getSubItemPosition();
        // Both indices come from the status entry of this position.
        YJLModelWantsReleaseInquiryPart part = items.get(groupIndex).getPartDetail().get(subIndex);

        if (TextUtils.isEmpty(part.getPartName())) {
            name.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(part.getPartName());
        }

        if (TextUtils.isEmpty(part.getPartCode())) {
            oe.setVisibility(View.GONE);
        } else {
            oe.setVisibility(View.VISIBLE);
            oe.setText(String.format(Locale.getDefault(), "件号：%s", part.getPartCode()));
        }

        number.setText(String.format(Locale.getDefault(), "x %d", part.getQty()));
    }

    private void bindBottomItem(BaseViewHolder holder, int position) {
        TextView tvCode = holder.getView(R.id.tv_bottom_code);
        TextView tvImage = holder.getView(R.id.tv_bottom_image);
        TextView operate = holder.getView(R.id.bt_bottom_confirm);
        LinearLayout llNotPrice = holder.getView(R.id.ll_not_price);
        TextView tvUnread = holder.getView(R.id.tv_unread);
        TextView tvRemark = holder.getView(R.id.tv_receipt_remarks);

        int groupIndex = statuses.get(position).getGroupItemPosition();
        YJLModelInquiryPriceReceiverItem item = items.get(groupIndex);

        tvCode.setText(String.format(Locale.getDefault(), "单号:%s", item.getWantCode()));

        // With no pictures, the image label is set INVISIBLE so its space in the footer is kept.
        if (item.getPictures() != null && item.getPictures().length > 0) tvImage.setVisibility(View.VISIBLE);
        else tvImage.setVisibility(View.INVISIBLE);

        // Codes 0 to 5 show the button with a code-specific text and hide the reason panel. Code 6
        // hides the button but keeps its space, and shows the panel with the receipt remarks.
        switch (item.getStatus()) {
            case 0:
                operate.setText("马上报价");
                operate.setVisibility(View.VISIBLE);
                llNotPrice.setVisibility(View.GONE);
                break;
            case 1:
                operate.setText("查看报价");
                // The button is shown for status 1 only when the order can be operated on,
                // matching the header's operate button.
                operate.setVisibility(item.isCanOperate() ? View.VISIBLE : View.INVISIBLE);
                llNotPrice.setVisibility(View.GONE);
                break;
            case 2:
                operate.setText("查看报价");
                operate.setVisibility(View.VISIBLE);
                llNotPrice.setVisibility(View.GONE);
                break;
            case 3:
                operate.setText("查看报价");
                operate.setVisibility(View.VISIBLE);
                llNotPrice.setVisibility(View.GONE);
                break;
            case 4:
                operate.setText("查看报价");
                operate.setVisibility(View.VISIBLE);
                llNotPrice.setVisibility(View.GONE);
                break;
            case 5:
                operate.setText("查看原因");
                operate.setVisibility(View.VISIBLE);
                llNotPrice.setVisibility(View.GONE);
                break;
            case 6:
                operate.setText("");
                operate.setVisibility(View.INVISIBLE);
                llNotPrice.setVisibility(View.VISIBLE);
                tvRemark.setText(item.getReceiptRemarks());
                break;
        }

        // The unread marker shows for status 0, or for status 1 when the order can be operated on.
        // For example, status 1 with isCanOperate false hides it.
        tvUnread.setVisibility(
                (item.getStatus() == 0 || (item.getStatus() == 1 && item.isCanOperate())) ?
                View.VISIBLE : View.GONE
        );

        // Image and button clicks both report this order's index.
        attachGroupClick(tvImage, groupIndex);

        attachGroupClick(operate, groupIndex);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, the click is dropped.
     */
    private void dispatchClick(int groupPosition, int subPosition, View view) {
        if (listener != null) listener.onItemClick(this, view, groupPosition, subPosition);
    }

    /**
     * Receives the adapter, the clicked view, the order index and the part index; group-level
     * views always pass 0 as the part index.
     */
    public interface ItemClickListener {
        void onItemClick(
                YJLInquiryPriceReceiverAdapter adapter,
                View view,
                int groupPosition,
                int subPosition
        );
    }
}
