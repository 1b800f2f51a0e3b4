/*
 * Shows order search results as one RecyclerView row per order. Each row is inflated from
 * item_yjl_order_search, with its views held in a SearchOrderViewHolder. The adapter keeps the
 * list passed to its constructor by reference and reads it on every bind and count. The caller
 * therefore changes that list and notifies the adapter itself. A tap on a row reports the row's
 * position to the registered SearchItemClickListener, if one is set.
 */
package com.example.eiffelyk.yijianlian.modules.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;
import java.util.Locale;

public class YJLOrderSearchAdapter
        extends RecyclerView.Adapter<YJLOrderSearchAdapter.SearchOrderViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<YJLModelOrderItem> items;

    private SearchItemClickListener itemClickListener;

    private LayoutInflater inflater;

    public YJLOrderSearchAdapter(Context context, List<YJLModelOrderItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchOrderViewHolder holder, int position) {
        YJLModelOrderItem item = items.get(position);

        // A null entry is skipped entirely, so no text or click listener is set for that row.
        if (item == null) return;

        holder.orderName.setText(item.getSellerName());

        holder.orderStatus.setText(item.getStatusName());

        // Values are inserted into fixed labels. For example, categories 3 gives '品类：3' and
        // finalQty 10 gives '共10件'.
        holder.orderType.setText(String.format(Locale.getDefault(), "品类：%s", item.getCategories()));
        holder.orderCount.setText(String.format(Locale.getDefault(), "共%s件", item.getFinalQty()));
        holder.orderAmount.setText(CommonUtils.formatPrice(item.getFinalPrice()));
        holder.orderCode.setText(String.format(Locale.getDefault(), "订单编号：%s", item.getOrderCode()));
        holder.orderDate.setText(item.getCreatedAt());

        // The reported position is the one captured when this row was bound.
        holder.itemLayout.setOnClickListener(view -> dispatchClick(position, view));
    }

    @NonNull @Override
    public SearchOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchOrderViewHolder(
                inflater.inflate(R.layout.item_yjl_order_search, parent, false));
    }

    private void dispatchClick(int position, View view) {
        // With no listener set, taps do nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    public void setItemClickListener(SearchItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface SearchItemClickListener {
        /**
         * position indexes the list given to the constructor.
         */
        void onItemClick(int position);
    }

    /**
     * Holds the row's child views, found once for each inflated row.
     */
    class SearchOrderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView     orderName;
        TextView     orderStatus;
        TextView     orderType;
        TextView     orderCount;
        TextView     orderAmount;
        TextView     orderCode;
        TextView     orderDate;

        public SearchOrderViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.ll_item);
            this.orderName = itemView.findViewById(R.id.tv_order_name);
            this.orderStatus = itemView.findViewById(R.id.tv_order_status);
            this.orderType = itemView.findViewById(R.id.tv_order_type);
            this.orderCount = itemView.findViewById(R.id.tv_order_count);
            this.orderAmount = itemView.findViewById(R.id.tv_order_amount);
            this.orderCode = itemView.findViewById(R.id.tv_order_code);
            this.orderDate = itemView.findViewById(R.id.tv_order_date);
        }
    }
}
