/*
 * Shows orders in a RecyclerView as a flat sequence of rows. Each order gets a header row (type
 * 1000), one row per detail line (type 1001) and a footer row (type 1002). addItems builds
 * ItemStatus entries in statuses, each holding its view type, the order's index in items and, for
 * detail rows, the detail's index. The RecyclerView sees only statuses, and each bind method maps
 * its position back to the order data through those indices. Detail rows report taps to the
 * OrderItemClickListener, and footer views report to the ChildClickListener. Neither clear nor
 * addItems notifies the RecyclerView, so callers must do that after changing data.
 */
package com.example.eiffelyk.yijianlian.modules.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItemDetails;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLOrderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created.
     * The bind methods use it for Glide and for colours.
     */
    private Context context;

    private LayoutInflater inflater;

    /**
     * Orders in the order they were added. The group indices in statuses point into this list.
     */
    private List<YJLModelOrderItem> items = new ArrayList<>();

    /**
     * One entry per displayed row. Its size is the item count and its order is the row order.
     */
    private List<ItemStatus> statuses = new ArrayList<>();

    public interface OrderItemClickListener {
        /**
         * groupPosition indexes items, and childPosition indexes that order's details.
         */
        void onItemClick(YJLOrderAdapter adapter, View view, int groupPosition, int childPosition);
    }

    public interface ChildClickListener {
        /**
         * Fired by footer views. childPosition is 0 when a view is bound through the two-argument
         * bindClick, as bindFooter does.
         */
        void onChildClick(YJLOrderAdapter adapter, View view, int groupPosition, int childPosition);
    }

    private OrderItemClickListener itemClickListener;

    private ChildClickListener childClickListener;

    public void setItemClickListener(OrderItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override public int getItemCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override public int getItemViewType(int position) {
        return statuses.get(position).getViewType();
    }

    @Override public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // View types other than the three known ones are left unbound.
        switch (getItemViewType(position)) {
            case 1000:
                bindGroup(holder, position);
                break;
            case 1001:
                bindChild(holder, position);
                break;
            case 1002:
                bindFooter(holder, position);
                break;
        }
    }

    @NonNull @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context and inflater are taken from the parent again on each creation.
        context  = parent.getContext();
        inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1000:
                return new BaseViewHolder(
                        inflater.inflate(R.layout.layout_order_item_1, parent, false));
            case 1001:
                return new BaseViewHolder(
                        inflater.inflate(R.layout.layout_order_item_2, parent, false));
            case 1002:
                return new BaseViewHolder(
                        inflater.inflate(R.layout.layout_order_item_3, parent, false));
        }
        // An unexpected view type falls back to the header layout.
        return new BaseViewHolder(inflater.inflate(R.layout.layout_order_item_1, parent, false));
    }

    /**
     * Both lists are emptied together, so no row entry points to a removed order. Nothing is
     * redrawn until the caller notifies the adapter.
     */
    public void clear() {
        items.clear();
        statuses.clear();
    }

    private void bindChild(BaseViewHolder holder, int position) {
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

        // The detail entry made by buildStatuses holds both indices, which map this flat row back
        // to its order and detail.
        final int groupPosition = statuses.get(position).getGroupItemPosition();
        final int childPosition = statuses.get(position).getSubItemPosition();

        YJLModelOrderItemDetails detail =
                items.get(groupPosition).getDetails().get(childPosition);
        // The divider is hidden above the first detail of each order, so it only separates details
        // within one order.
        if (childPosition == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(AppContextHolder.getImageUrl(detail.getStdName()))
                .placeholder(R.drawable.default_parts)
                .into(itemImage);

        name.setText(detail.getStdName());
        SpanUtil.SpanBuilder oeBuilder = SpanUtil.of("件号：");
        oeBuilder.setText(detail.getStdOeCode());
        oeBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
        oe.setText(oeBuilder.build());

        // INVISIBLE keeps the label's space, unlike GONE. The value '完好' is treated the same as an
        // empty property.
        if (TextUtils.isEmpty(detail.getProperty()) || "完好".equals(detail.getProperty())) {
            property.setVisibility(View.INVISIBLE);
        } else {
            property.setVisibility(View.VISIBLE);
            property.setText(detail.getProperty());
        }
        // Brand and production place share one label. Brand 'A' with place 'B' shows 'A    B', a
        // place alone shows 'B', and both empty hides the label. A null place renders as empty
        // text.
        if (TextUtils.isEmpty(detail.getSwBrand())
                && TextUtils.isEmpty(detail.getSwProductionPlace())) {
            jc.setVisibility(View.GONE);
        } else {
            jc.setVisibility(View.VISIBLE);
            jc.setText(String.format(Locale.getDefault(), "%s%s",
                    TextUtils.isEmpty(detail.getSwBrand()) ? ""
                            : detail.getSwBrand() + "    ",
                    detail.getSwProductionPlace() == null ? "" : detail.getSwProductionPlace()));
        }

        price.setText(CommonUtils.formatPrice(detail.getPrice()));

        if (TextUtils.isEmpty(detail.getPromotion())) {
            iv_promotion.setVisibility(View.GONE);
            promotion.setVisibility(View.GONE);
        } else {
            iv_promotion.setVisibility(View.VISIBLE);
            promotion.setVisibility(View.VISIBLE);
            promotion.setText(detail.getPromotion());
        }

        // termQty must be a numeric string, because a null or non-numeric value makes parseDouble
        // throw. With qty 5 and termQty '2', the text is 'x 5' followed by '(终止:2)', built with
        // SpanUtil and COLOR_FF6700. With '0' it is just 'x 5'.
        if (Double.parseDouble(detail.getTermQty()) > 0) {

            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("x " + detail.getQty());
            spanBuilder.setText(String.format(Locale.getDefault(), "(终止:%s)", detail.getTermQty()));
            spanBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
            number.setText(spanBuilder.build());
        } else {
            number.setText(String.format(Locale.getDefault(), "x %s", detail.getQty()));
        }

        if (TextUtils.isEmpty(detail.getQuality())) {
            quality.setVisibility(View.GONE);
        } else {
            quality.setVisibility(View.VISIBLE);
            quality.setText(detail.getQuality());
        }

        // The positions are captured at bind time, and a tap anywhere on the row goes to the item
        // listener.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(groupPosition, childPosition, v));
    }

    private void bindGroup(BaseViewHolder holder, int position) {
        TextView status = holder.getView(R.id.tv_status_group);
        TextView name   = holder.getView(R.id.tv_name);

        // Header and footer entries are read only for the order index. Their sub-item position is
        // never read.
        final int groupPosition = statuses.get(position).getGroupItemPosition();

        YJLModelOrderItem item = items.get(groupPosition);

        status.setText(item.getStatusName());
        name.setText(item.getSellerName());
    }

    private void bindFooter(BaseViewHolder holder, int position) {
        TextView  price = holder.getView(R.id.tv_total_price);
        TextView  num   = holder.getView(R.id.tv_total_number);
        ImageView phone = holder.getView(R.id.iv_phone);
        ImageView chat  = holder.getView(R.id.iv_chat);
        Button    bt    = holder.getView(R.id.bt_confirm);

        TextView description = holder.getView(R.id.tv_price_description);

        final int groupPosition = statuses.get(position).getGroupItemPosition();

        YJLModelOrderItem item = items.get(groupPosition);
        price.setText(CommonUtils.formatPrice(item.getFinalPrice()));
        num.setText(String.format(Locale.getDefault(), "共%s件商品", item.getFinalQty()));

        // The saving line shows only when the original price is non-zero and differs from the
        // final price, compared by exact double equality. finalPrice must parse as a number. For
        // example, original 120.0 and final '100.00' show '总额：¥120.00  立减：¥20.00'.
        if (item.getFinalOriginalPrice() == 0.00
                || Double.parseDouble(item.getFinalPrice()) == item.getFinalOriginalPrice()) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(String.format(Locale.getDefault(), "总额：¥%.2f  立减：¥%.2f",
                    item.getFinalOriginalPrice(),
                    item.getFinalOriginalPrice() - Double.parseDouble(item.getFinalPrice())));
        }

        // The confirm button is hidden on every bind, but it still gets a click binding below.
        bt.setVisibility(View.GONE);

        // All three footer views report to the same ChildClickListener with childPosition 0. The
        // listener tells them apart by the View it receives.
        bindClick(phone, groupPosition);
        bindClick(chat, groupPosition);
        bindClick(bt, groupPosition);
    }

    public YJLOrderAdapter bindClick(View view, int groupPosition) {
        return bindClick(view, groupPosition, 0);
    }

    /**
     * Makes the view clickable if needed and routes its clicks to the child listener. Null views
     * are skipped. Returns this so calls can be chained.
     */
    public YJLOrderAdapter bindClick(View view, int groupPosition, int childPosition) {
        if (view != null) {
            if (!view.isClickable()) view.setClickable(true);
            view.setOnClickListener(
                    (View v) -> dispatchChildClick(groupPosition, childPosition, v));
        }
        return this;
    }

    private void dispatchChildClick(int groupPosition, int childPosition, View view) {
        if (childClickListener != null) {
            childClickListener.onChildClick(this, view, groupPosition, childPosition);
        }
    }

    private void dispatchItemClick(int groupPosition, int childPosition, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, groupPosition, childPosition);
        }
    }

    // Flattens each order into a group row, one row per detail and a footer row
    private void buildStatuses(List<YJLModelOrderItem> list) {
        for (int i = 0; i < list.size(); i++) {
            ItemStatus group = new ItemStatus();
            group.setViewType(1000);
            // Group indices are offset by the current size of items, so they hold only because
            // addItems calls this before appending the list. For example, with 2 orders already
            // held, adding orders with 1 and 0 details appends group(2), detail(2,0), footer(2),
            // group(3), footer(3).
            group.setGroupItemPosition(items.size() + i);

            statuses.add(group);

            List<YJLModelOrderItemDetails> details = list.get(i).getDetails();

            // An order with an empty details list yields just a header and a footer.
            for (int j = 0; j < details.size(); j++) {
                ItemStatus item = new ItemStatus();
                item.setViewType(1001);
                item.setGroupItemPosition(items.size() + i);
                item.setSubItemPosition(j);

                statuses.add(item);
            }

            ItemStatus footer = new ItemStatus();
            footer.setViewType(1002);
            footer.setGroupItemPosition(items.size() + i);

            statuses.add(footer);
        }
    }

    /**
     * A null list is ignored. buildStatuses must run before addAll for its indices to hold, and no
     * change notification is sent.
     */
    public void addItems(List<YJLModelOrderItem> list) {
        if (list == null) return;
        buildStatuses(list);
        items.addAll(list);
    }

    /**
     * Returns the internal list itself, not a copy. Changing it directly does not update statuses.
     */
    public List<YJLModelOrderItem> getItems() {
        return items;
    }
}
