/*
 * Lists parts to choose from. Each row shows the number in the picture, name, price, OE code,
 * supplier text, an added flag and a checkbox. Whether a checkbox is ticked is read from
 * selectedMap, keyed by OE code plus name. The caller supplies the map through setSelectedMap, and
 * this adapter only reads it. Checkbox clicks and inquiry clicks are passed, with the row
 * position, to listeners set through the setters. While a listener is null, its clicks are
 * ignored.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.listener.OnItemClickListener;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartsSelectAdapter extends BaseListAdapter {

    private ArrayList<YJLModelPartsSelectList> items;
    private OnCheckClickListener checkListener;
    private OnItemClickListener inquiryListener;
    /**
     * Empty until setSelectedMap is called, so every box starts unticked. Rows whose oeCode + name
     * strings are equal share one entry and so one ticked state.
     */
    private Map<String, YJLModelPartsSelectList> selectedMap = new HashMap<>(); // 选中的配件

    public PartsSelectAdapter(Context context, ArrayList<YJLModelPartsSelectList> items) {
        super(context, items);
        this.items = items;
    }

    /**
     * Reports the row's inquiry view, which is the same view the click listener is attached to.
     */
    private void onInquiryClick(PartsSelectViewHolder holder, int position, View view) {
        if (inquiryListener != null) {
            inquiryListener.onItemClick(holder.inquiryText, position);
        }
    }

    /**
     * position is captured by the click listeners below, so a recycled row always reports the row
     * it currently shows.
     */
    private void bindView(final PartsSelectViewHolder holder, YJLModelPartsSelectList item, final int position) {
        holder.numInPicText.setText(item.numInPic);
        holder.nameText.setText(item.name);
        // The check is an exact string comparison: only the text "-1.0" is replaced by the
        // no-price placeholder, and every other value is printed as it is.
        holder.priceText.setText(context.getResources().getString(R.string.item_activity_yjl_part_select_list_text_prise, ("-1.0".equals(item.price) ? "暂无" : item.price)));
        holder.oeText.setText(item.oeCode);
        // Hidden at the start of every bind and shown again only in the zero-supplier branch, so
        // recycled rows never keep a stale inquiry button.
        holder.inquiryText.setVisibility(View.GONE);
        if (item.suppliers > 0) {
            holder.suppliersText.setVisibility(View.VISIBLE);
            String string = context.getResources().getString(R.string.item_activity_yjl_part_select_list_text_Suppliers, item.suppliers);
            // Colors the text from just after the first "商" to the end. Example: if 商 is at index
            // 2 of a 6-character string, indices 3 to 6 are colored. If 商 is the last character,
            // the span is empty.
            if (string.contains("商")) {
                SpannableStringBuilder style = new SpannableStringBuilder(string);
                // Context.getColor exists from API 23. Older devices go through Resources.getColor
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    style.setSpan(new ForegroundColorSpan(context.getColor(R.color.COLOR_FF6700)), string.indexOf("商") + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.COLOR_FF6700)), string.indexOf("商") + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.suppliersText.setText(style);
            } else {
                holder.suppliersText.setText(string);
            }
        } else if (item.suppliers == 0) {
            holder.suppliersText.setVisibility(View.VISIBLE);
            holder.suppliersText.setText("无供应商");
            // 立即询价
            holder.inquiryText.setVisibility(View.VISIBLE);
            holder.inquiryText.setOnClickListener(v -> onInquiryClick(holder, position, v));
        } else if (item.suppliers == -1) {
            holder.suppliersText.setVisibility(View.INVISIBLE);
            holder.suppliersText.setText("");
        } else {
            holder.suppliersText.setVisibility(View.INVISIBLE);
        }

        if (item.isSelect) {
            holder.addFlagText.setVisibility(View.VISIBLE);
        } else {
            holder.addFlagText.setVisibility(View.GONE);
        }

        // The ticked state is set again from the map on every bind. A click toggles the box on
        // screen, but the next bind restores whatever the map says unless the listener updated the
        // map.
        if (selectedMap.get(item.oeCode + item.name) == null) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onCheckClick(holder.checkBox, position);
                }
            }
        });

    }

    /**
     * 设置 ListView 项中立即询价点击事件监听器
     */
    public void setInquiryListener(OnItemClickListener inquiryListener) {
        this.inquiryListener = inquiryListener;
    }

    /**
     * 设置选中的 CheckBox 点击事件监听器
     */
    public void setCheckListener(OnCheckClickListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Gets the clicked checkbox and the row position. The listener decides what that does to the
     * selection map.
     */
    public interface OnCheckClickListener {
        void onCheckClick(View checkBox, int position);
    }

    /**
     * Keeps the caller's map object itself, so changes the caller makes later show on the next
     * bind.
     */
    public void setSelectedMap(Map<String, YJLModelPartsSelectList> selectedMap) {
        this.selectedMap = selectedMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartsSelectViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_activity_yjl_part_select_sub_list, parent, false);
            holder = new PartsSelectViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PartsSelectViewHolder) convertView.getTag();
        }
        bindView(holder, items.get(position), position);
        return convertView;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    private class PartsSelectViewHolder {

        private TextView numInPicText;
        private TextView nameText;
        private TextView priceText;
        private TextView suppliersText;
        private TextView addFlagText;
        private TextView oeText;
        private TextView inquiryText;
        private CheckBox checkBox;

        private PartsSelectViewHolder(View view) {
            numInPicText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_header_text_goodsNumInImage);
            ImageView headerImage = (ImageView) view.findViewById(R.id.item_activity_yjl_part_supp_list_header_imageView);
            addFlagText = (TextView) view.findViewById(R.id.item_activity_yjl_part_select_list_text_addFlag);
            nameText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_header_text_goodsName);
            priceText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_text_price);
            suppliersText = (TextView) view.findViewById(R.id.item_activity_yjl_part_supp_list_text_suppliers);
            oeText = (TextView) view.findViewById(R.id.tv_oe);
            inquiryText = (TextView) view.findViewById(R.id.tv_release_inquiry);
            checkBox = (CheckBox) view.findViewById(R.id.cb_single);
        }

    }

}
