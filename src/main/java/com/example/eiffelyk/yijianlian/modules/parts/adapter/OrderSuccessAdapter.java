/*
 * Shows a list of successfully placed parts orders. Each row holds the seller name, a formatted
 * order code and a button that opens the order detail screen. getView reuses recycled rows through
 * a holder stored as the view tag, and bindView then fills the row from the order at that
 * position. The constructor's list goes to the base class and is also cast to ArrayList in orders,
 * so callers must pass an ArrayList or the cast fails.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.order.activity.YJLOrderDetailActivity;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsOrderSuccess;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class OrderSuccessAdapter extends BaseListAdapter {
    /**
     * Context used both for reading string resources and for starting the detail activity.
     */
    private Context hostContext;
    private ArrayList<YJLModelPartsOrderSuccess> orders;

    public OrderSuccessAdapter(Context context, List list) {
        super(context, list);
        this.hostContext = context;
        orders = (ArrayList) list;
    }

    /**
     * Caches the three child views of an inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    private class OrderSuccessViewHolder {
        private TextView shopNameView;
        private TextView orderNumView;
        private Button detailButton;

        private OrderSuccessViewHolder(View view) {
            shopNameView = view.findViewById(R.id.item_act_yjl_part_order_success_list_text_shopName);
            orderNumView = view.findViewById(R.id.item_act_yjl_part_order_success_list_text_orderNum);
            detailButton = view.findViewById(R.id.item_act_yjl_part_order_success_list_btn);
        }
    }

    private void bindView(OrderSuccessViewHolder holder, final YJLModelPartsOrderSuccess order) {
        holder.shopNameView.setText(order.sellerName);
        // The order code is passed as a format argument to a string resource, so the wording
        // around the number lives in the resources.
        holder.orderNumView.setText(hostContext.getResources().getString(R.string.item_act_yjl_part_order_success_list_text_orderNum, order.orderCode));
        // A new listener is set on every bind and replaces the one from the row's previous order,
        // so a recycled row always opens the order it currently shows.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, YJLOrderDetailActivity.class);
                // Only the order id travels, under the key "intent_orderid"; the detail screen has
                // to read that same key.
                intent.putExtra("intent_orderid", order.getId());
                hostContext.startActivity(intent);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderSuccessViewHolder holder;
        // Only a fresh row is inflated and tagged, and it is inflated without attaching to parent
        // because the list attaches it; a recycled row gets its holder back from getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_act_yjl_part_order_success_list, parent, false);
            holder = new OrderSuccessViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderSuccessViewHolder) convertView.getTag();
        }
        bindView(holder, orders.get(position));
        return convertView;
    }
}
