/*
 * Lists replacement parts, with each row showing the brand and OE code of one
 * YJLModelPartsGoodsDetailReplacements item. getView inflates a row or reuses a recycled one,
 * takes its holder from the row's tag, and hands the item at that position to bindReplacement.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsGoodsDetailReplacements;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class ReplacementAdapter extends BaseListAdapter {

    private ArrayList<YJLModelPartsGoodsDetailReplacements> replacements;

    public ReplacementAdapter(Context context, List objects) {
        super(context, objects);
        // The list is cast to ArrayList, so callers must pass an ArrayList of replacement items;
        // any other List type throws ClassCastException here, and a wrong element type fails later
        // in getView.
        this.replacements = (ArrayList<YJLModelPartsGoodsDetailReplacements>) objects;
    }

    private void bindReplacement(ReplacementHolder holder, YJLModelPartsGoodsDetailReplacements replacement) {
        holder.brand.setText(replacement.getBrand());
        holder.oeCode.setText(replacement.getOeCode());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplacementHolder holder = null;
        // The holder is stored in the new row's tag, so recycled rows reuse the two text views
        // without looking them up again.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_activity_yjl_part_goodsdeatils, parent, false);
            holder = new ReplacementHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReplacementHolder) convertView.getTag();
        }

        // Both text views are set on every call, so a recycled row never shows the previous item's
        // brand or code.
        bindReplacement(holder, replacements.get(position));

        return convertView;
    }

    private class ReplacementHolder {
        private TextView brand;
        private TextView oeCode;

        private ReplacementHolder(View view) {
            this.brand = (TextView) view.findViewById(R.id.item_act_yjl_part_goodsdetails_list_brand);
            this.oeCode = (TextView) view.findViewById(R.id.item_act_yjl_part_goodsdetails_list_oeName);
        }
    }
}
