/*
 * Shows one list row per cart part. getView inflates a row or reuses a recycled one and keeps its
 * views in a holder stored in the row tag. bindView then fills in the name, property, OE code,
 * brand/origin line, quantity and an amount section. The mode given to the constructor picks the
 * amount section. Mode 2 shows the quantity with the old price and adds the newest price. Mode 1
 * shows the quantity and adds the stock from CartStockFormatter. Any other mode hides the section.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.cart.CartStockFormatter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class PartsCartAdapter extends BaseListAdapter {

    private ArrayList<YJLModelPartsCart> items;
    /**
     * Read on every bind and never changed after construction, so every row of one adapter shows
     * the same kind of amount section.
     */
    private int mode; // 1-显示最大库存 2-显示最新价格 其他-不显示

    public PartsCartAdapter(Context context, List items, int mode) {
        super(context, items);
        // Same list object the superclass receives; the cast throws ClassCastException unless the
        // caller passes an ArrayList.
        this.items = (ArrayList<YJLModelPartsCart>) items;
        this.mode = mode;
    }

    private void bindView(PartsCartViewHolder holder, YJLModelPartsCart item) {
        YJLModelPartsCart cart = item;
        holder.nameText.setText(cart.getStdName());
        holder.propertyText.setText(cart.getProperty());
        holder.oeText.setText(context.getResources().getString(R.string.item_activity_yjl_part_supp_list_header_text_OE, cart.getStdOeCode()));
        // The line is hidden only when both brand and production place are empty. With a place but
        // no brand, the place is shown alone. With a brand, the format string joins brand and
        // place, even if the place is empty.
        if (TextUtils.isEmpty(cart.getSwBrand()) && TextUtils.isEmpty(cart.getSwProductionPlace())) {
            holder.brandText.setVisibility(View.GONE);
        } else {
            holder.brandText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cart.getSwBrand())) {
                holder.brandText.setText(cart.getSwProductionPlace());
            } else {
                String format = context.getResources().getString(R.string.item_activity_yjl_part_supp_list_kongge, cart.getSwBrand(), cart.getSwProductionPlace());
                holder.brandText.setText(format);
            }
        }

        if (this.mode == 2) {
            // Concatenating with "" turns the old price into text whatever its numeric type, so
            // the format string receives the quantity and a string.
            holder.qtyText.setText(context.getResources().getString(R.string.item_activity_yjl_part_cart_text_amount_2, cart.qty, cart.getRtPrice() + ""));

            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.amountText.setText(cart.getRtPriceNew() + "");
            holder.tipText.setText("目前最新价格：");
        } else {
            holder.qtyText.setText(context.getResources().getString(R.string.item_activity_yjl_part_cart_text_amount, cart.qty));

            // Mode 1 and any mode other than 2 use the quantity-only string. Only mode 1 then
            // reveals the stock section.
            if (this.mode == 1) {
                holder.amountLayout.setVisibility(View.VISIBLE);
                holder.amountText.setText(CartStockFormatter.formatStock(cart));
                holder.tipText.setText("目前最大库存：");
            } else {
                holder.amountLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartsCartViewHolder holder;
        // attachToRoot is false because the ListView attaches the row itself. The tag lets later
        // reuses skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_yjl_part, parent, false);
            holder = new PartsCartViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PartsCartViewHolder) convertView.getTag();
        }
        bindView(holder, items.get(position));
        return convertView;
    }

    /**
     * Holds one row's views, looked up once in the constructor and rebound on every getView.
     */
    private class PartsCartViewHolder {

        private TextView nameText;
        private TextView oeText;
        private TextView propertyText;
        private TextView brandText;
        private TextView qtyText;
        private LinearLayout amountLayout;
        private TextView tipText;
        private TextView amountText;

        private PartsCartViewHolder(View view) {
            oeText = (TextView) view.findViewById(R.id.item_dialog_yjl_part_text_OE);
            nameText = (TextView) view.findViewById(R.id.item_dialog_yjl_part_text_name);
            qtyText = (TextView) view.findViewById(R.id.item_dialog_yjl_part_text_num);
            brandText = (TextView) view.findViewById(R.id.item_dialog_yjl_part_text_swbrand);
            propertyText = (TextView) view.findViewById(R.id.item_dialog_yjl_part_text_property);
            amountLayout = (LinearLayout) view.findViewById(R.id.item_dialog_yjl_part_layout_amount);
            tipText = (TextView) view.findViewById(R.id.item_dialog_yjl_part_text_tip);
            amountText = (TextView) view.findViewById(R.id.item_dialog_yjl_part_text_amount);
        }

    }

}
