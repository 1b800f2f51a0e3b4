/*
 * Displays the user's own inquiry orders in a RecyclerView. Each order is flattened into one
 * header row, one row per part and one footer row. The items list holds the orders. The parallel
 * statuses list maps every adapter position to a view type (1000 header, 1001 part, 1002 footer),
 * the order's index in items and, for part rows, the part's index. appendItems, removeItem and
 * clearItems keep both lists in step, while getItemCount and getItemViewType read only statuses.
 * Clicks on bound views reach the listener through dispatchClick, carrying the order's index.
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
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPricePublishItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLInquiryPricePublishAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Assigned in onCreateViewHolder and read by bindGroupHeader for text colors, so binding
     * relies on a holder having been created first.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<YJLModelInquiryPricePublishItem> items = new ArrayList<>();
    /**
     * Holds one entry per displayed row. Its size is the adapter's item count, and its group
     * indices point into items.
     */
    private List<ItemStatus> statuses = new ArrayList<>();
    private ItemClickListener listener;

    /**
     * addStatuses must run before addAll because it offsets new group indices by the current size
     * of items. With 3 orders held and 2 appended, the new rows get group positions 3 and 4;
     * swapping the calls would give 5 and 6. A null list is ignored.
     */
    public void appendItems(List<YJLModelInquiryPricePublishItem> items) {
        if (items != null) {
            this.addStatuses(items);
            this.items.addAll(items);
        }
    }

    /**
     * Replaces any earlier listener on the view, so a recycled view reports the group it was last
     * bound to. A view that is not clickable is made clickable, and this is returned so calls can
     * chain.
     */
    public YJLInquiryPricePublishAdapter attachClickListener(View view, int groupPosition, int subPosition) {
        if (view != null) {
            if (!view.isClickable()) view.setClickable(true);
            view.setOnClickListener((view1) -> dispatchClick(groupPosition, subPosition, view1));
        }
        return this;
    }

    /**
     * Group-level clicks always report part index 0.
     */
    public YJLInquiryPricePublishAdapter attachGroupClick(View view, int groupPosition) {
        return this.attachClickListener(view, groupPosition, 0);
    }

    public void clearItems() {
        items.clear();
        statuses.clear();
    }

    /**
     * Statuses are rebuilt from scratch because every later order's group index drops by one after
     * the removal.
     */
    public void removeItem(int position){
        items.remove(position);
        rebuildStatuses(items);
    }

    /**
     * Produces the same header, part and footer sequence as addStatuses, but numbers groups from
     * 0. For example, two orders with 2 and 0 parts give: header 0, part 0/0, part 0/1, footer 0,
     * header 1, footer 1, which is six rows. Each order's getPartDetail must be non-null because
     * its size is read.
     */
    private void rebuildStatuses(List<YJLModelInquiryPricePublishItem> items) {
        statuses.clear();
        for (int i = 0; i < items.size(); i++) {
            ItemStatus item1 = new ItemStatus();
            item1.setViewType(1000);
            item1.setGroupItemPosition(i);
            statuses.add(item1);
            List<YJLModelWantsReleaseInquiryPart> subs = items.get(i).getPartDetail();
            for (int j = 0; j < subs.size(); j++) {
                ItemStatus item2 = new ItemStatus();
                item2.setViewType(1001);
                item2.setGroupItemPosition(i);
                item2.setSubItemPosition(j);
                statuses.add(item2);
            }
            ItemStatus item3 = new ItemStatus();
            item3.setViewType(1002);
            item3.setGroupItemPosition(i);
            statuses.add(item3);
        }
    }

    /**
     * Returns the backing list itself. Changing it directly leaves statuses unchanged.
     */
    public List<YJLModelInquiryPricePublishItem> getItems() {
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
        // The view type stored in statuses picks the bind method. A type outside 1000 to 1002
        // binds nothing.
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
        // Context and inflater are refreshed from the parent on every creation.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        switch (type) {
            case 1000:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_1, viewGroup, false));
            case 1001:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_2, viewGroup, false));
            case 1002:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_3, viewGroup, false));
        }
        // Any other type falls back to the header layout.
        return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_1, viewGroup, false));
    }

    private void addStatuses(List<YJLModelInquiryPricePublishItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ItemStatus item1 = new ItemStatus();
            item1.setViewType(1000);
            // Indices are offset by the orders already held, since the new ones are placed after
            // them.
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

        // Header, part and footer rows all resolve their order through the status entry, not
        // through the raw position.
        int groupIndex = statuses.get(position).getGroupItemPosition();
        YJLModelInquiryPricePublishItem item = items.get(groupIndex);

        // The status code chooses the label, its color and the operate text. Codes 1 to 4 also
        // show the offered count out of 10.
        switch (item.getStatus()) {
            case 0:
                status.setText("待发布");
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                operate.setText("删除");
                break;
            case 1:
                status.setText(String.format(Locale.getDefault(), "待报价（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                operate.setText("结束报价");
                break;
            case 2:
                status.setText(String.format(Locale.getDefault(), "待比价（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                operate.setText("结束报价");
                break;
            case 3:
                status.setText(String.format(Locale.getDefault(), "已结束（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                operate.setText("再来一单");
                break;
            case 4:
                status.setText(String.format(Locale.getDefault(), "已过期（%d/10）", item.getOfferedCount()));
                status.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                operate.setText("重新发布");
        }

        brand.setText(String.format(Locale.getDefault(), "%s %s %s %s %s", item.getFactoryBrand(),
                item.getSeries(), item.getDisplacement(), item.getYear(), item.getGearbox()));
        address.setText(item.getAreaName());
        // Unpublished orders (status 0) show their creation time; all others show their publish
        // time.
        date.setText(
                item.getStatus() == 0 ?
                        CommonUtils.formatIsoDateTime(item.getCreatedAt()) :
                        CommonUtils.formatIsoDateTime(item.getPublishTime())
        );

        // A null or empty remark hides both the divider and the description.
        if (TextUtils.isEmpty(item.getRemarks())) {
            lineView.setVisibility(View.GONE);
            describe.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            describe.setVisibility(View.VISIBLE);
            describe.setText(item.getRemarks());
        }

        // The operate click reports this order's index, so the listener reads the order from
        // getItems.
        attachGroupClick(operate, groupIndex);
    }

    private void bindPart(BaseViewHolder holder, int position) {
        TextView name = holder.getView(R.id.tv_sub_name);
        TextView oe = holder.getView(R.id.tv_sub_oe);
        TextView number = holder.getView(R.id.tv_sub_number);

        int groupIndex = statuses.get(position).getGroupItemPosition();
        int subIndex = statuses.get(position).getSubItemPosition();
        // Both indices come from the status entry, so this row stays tied to one part of one
        // order.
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

        // The quantity is formatted as an integer after "x ".
        number.setText(String.format(Locale.getDefault(), "x %d", part.getQty()));
    }

    private void bindBottomItem(BaseViewHolder holder, int position) {
        TextView tvCode = holder.getView(R.id.tv_bottom_code);
        TextView tvImage = holder.getView(R.id.tv_bottom_image);
        TextView operate = holder.getView(R.id.bt_bottom_confirm);
        TextView tvUnread = holder.getView(R.id.tv_unread);

        int groupIndex = statuses.get(position).getGroupItemPosition();
        YJLModelInquiryPricePublishItem item = items.get(groupIndex);

        tvCode.setText(String.format(Locale.getDefault(), "单号:%s", item.getWantCode()));
        // Without pictures the image label is set INVISIBLE rather than GONE, so it keeps its
        // place in the footer.
        if (item.getPictures() != null && item.getPictures().length > 0) tvImage.setVisibility(View.VISIBLE);
        else tvImage.setVisibility(View.INVISIBLE);
        operate.setText(item.getStatus() == 0 ? "发布" : "查看报价");

        // The button is enabled for unpublished orders, or when the offered count is nonzero.
        if (item.getStatus() == 0 || item.getOfferedCount() != 0) {
            operate.setEnabled(true);
        } else {
            operate.setEnabled(false);
        }

        tvUnread.setVisibility(item.isUnreviewed() ? View.VISIBLE : View.GONE);

        // The image label and the confirm button report the same group index, so the listener
        // tells them apart by the view passed in.
        attachGroupClick(tvImage, groupIndex);
        attachGroupClick(operate, groupIndex);
    }

    public void setOnItemChildClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, the click is dropped.
     */
    private void dispatchClick(int groupPosition, int subPosition, View view) {
        if (listener != null) listener.onItemClick(this, view, groupPosition, subPosition);
    }

    public interface ItemClickListener {
        void onItemClick(
                YJLInquiryPricePublishAdapter adapter,
                View view,
                int groupPosition,
                int subPosition
        );
    }
}
