/*
 * Binds seller orders to rows of a list widget. getView inflates item_fragment_yjl_order_fragment
 * only when no row is offered for reuse, keeps the row's child views in a SellerOrderViewHolder
 * stored as its tag, and bindView fills those views from the order at that position. The order
 * list goes to the base adapter and is also held, cast to ArrayList, in orders, which getView
 * reads. Tapping a row's chat icon passes that order's seller id to the listener set through
 * setSellerClickListener, if one is set.
 */
package com.example.eiffelyk.yijianlian.modules.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrders;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类描述：订单ItemAdapter</p>
 */
public class SellerOrderAdapter extends BaseListAdapter {

    /**
     * The caller's list, cast. getView reads rows from it by position.
     */
    private ArrayList<YJLModelOrders> orders;

    private LayoutInflater inflater;

    /**
     * Optional. While it is null, chat icon taps do nothing.
     */
    private OnSellerClickListener listener;

    public interface OnSellerClickListener {
        /**
         * Receives the seller id of the order shown in the tapped row.
         */
        void onSellerClick(int sellerId);
    }

    public void setSellerClickListener(OnSellerClickListener listener) {
        this.listener = listener;
    }

    public SellerOrderAdapter(Context context, List<YJLModelOrders> dataList) {
        super(context, dataList);
        this.inflater = LayoutInflater.from(context);
        // The cast needs the caller to pass an ArrayList or a subclass of it. Any other List type
        // throws ClassCastException here.
        this.orders = (ArrayList<YJLModelOrders>) dataList;
    }

    /**
     * The view argument is not used. Only the order's seller id is forwarded.
     */
    private void dispatchClick(YJLModelOrders orders, View view) {
        if (listener != null) {
            listener.onSellerClick(orders.getSellerId());
        }
    }

    private void bindView(SellerOrderViewHolder holder, YJLModelOrders orders) {
        holder.supplierNameView.setText(orders.sellerName);
        holder.statusView.setText(orders.statusName);
        // The colour is changed only when statusName has text. Status 4 gives COLOR_00C9B7, status
        // 5 or 6 gives COLOR_FF2020, and any other code gives COLOR_FF6700.
        if (!TextUtils.isEmpty(orders.statusName)) {
            if (orders.status == 4) {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.COLOR_00C9B7));
            } else if (orders.status == 5
                    || orders.status == 6) {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.COLOR_FF2020));
            } else {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.COLOR_FF6700));
            }
        }
        holder.priceView.setText(orders.price);
        // Quantity and category counts are placed into format string resources, so the wording
        // comes from resources and only the values come from the order.
        holder.quantityView.setText(context.getResources()
                .getString(R.string.item_act_yjl_part_order_check_type_fooder_text_all_num,
                        orders.qty));

        holder.categoriesView.setText(context.getResources()
                .getString(R.string.item_act_yjl_part_order_check_type_fooder_text_categories,
                        orders.categories));

        holder.createdView.setText(orders.getCreatedAt());
        holder.orderCodeView.setText(context.getResources()
                .getString(R.string.item_fragment_yjl_order_child_text_orderNum, orders.orderCode));
        // The listener is replaced on every bind, so the lambda captures the order this row shows
        // now and not the one it held before reuse.
        holder.chatIcon.setOnClickListener(v -> dispatchClick(orders, v));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SellerOrderViewHolder holder;
        // A null view means no row can be reused, so a new one is inflated and its holder attached
        // as the tag. Otherwise the cached holder is read back and findViewById is not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.item_fragment_yjl_order_fragment, viewGroup, false);
            holder = new SellerOrderViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SellerOrderViewHolder) view.getTag();
        }

        YJLModelOrders item = orders.get(i);

        bindView(holder, item);
        return view;
    }

    /**
     * Holds the row's child views, looked up once for each inflated row.
     */
    class SellerOrderViewHolder {
        // 品类
        private TextView categoriesView;

        // 供应商名
        private TextView supplierNameView;

        // 商品状态
        private TextView statusView;

        // 订单总金额
        private TextView priceView;

        // 共计件数
        private TextView quantityView;

        // 创建时间
        private TextView createdView;

        // 订单号
        private TextView orderCodeView;

        // 客服入口
        private ImageView chatIcon;

        public SellerOrderViewHolder(View view) {
            categoriesView = view.findViewById(R.id.item_fragment_yjl_order_child_text_categories);
            supplierNameView =
                    view.findViewById(R.id.item_fragment_yjl_order_child_text_supplierName);
            statusView = view.findViewById(R.id.item_fragment_yjl_order_child_status);
            priceView = view.findViewById(R.id.item_fragment_yjl_order_child_text_all_price);
            quantityView = view.findViewById(R.id.item_fragment_yjl_order_child_text_all_num);
            createdView = view.findViewById(R.id.item_fragment_yjl_order_child_text_created);
            orderCodeView = view.findViewById(R.id.item_fragment_yjl_order_child_text_orderNum);
            chatIcon = view.findViewById(R.id.iv_chat);
        }
    }
}
