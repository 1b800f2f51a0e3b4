/*
 * Draws a grid of filter chips. Each chip shows its name, with orange text and an orange stroke
 * when the item's check flag is set, and gray text and a gray stroke otherwise. getView binds
 * cells as usual. refreshItem rebinds a single on-screen cell in place through the grid passed to
 * the constructor, without notifying the whole adapter. A caller toggles an item's check flag
 * first and then calls refreshItem with that position.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsFilter;
import com.example.eiffelyk.yijianlian.view.YJLNoScrollGridView;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class PartsFilterAdapter extends BaseListAdapter {

    private ArrayList<YJLModelPartsFilter> items;
    /**
     * Needed only by refreshItem, to map an adapter position to the child view currently showing
     * it.
     */
    private YJLNoScrollGridView gridView;

    public PartsFilterAdapter(Context context, List items, YJLNoScrollGridView gridView) {
        super(context, items);
        // Throws ClassCastException unless the list passed in is an ArrayList.
        this.items = (ArrayList<YJLModelPartsFilter>) items;
        this.gridView = gridView;
    }

    /**
     * Sets both color and background in each branch, so a recycled cell never keeps the previous
     * chip's look.
     */
    private void bindView(PartsFilterViewHolder holder, YJLModelPartsFilter item) {
        holder.nameText.setText(item.name);
        if (item.check) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.COLOR_FF6700));
            holder.nameText.setBackgroundResource(R.drawable.shape_all_corner_organgestroke_2);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.COLOR_616366));
            holder.nameText.setBackgroundResource(R.drawable.shape_all_corner_graystroke_2);
        }
    }

    /**
     * Rebinds one cell without a full notifyDataSetChanged. The caller must already have changed
     * items.get(position).
     */
    public void refreshItem(int position) {
        int firstVisiblePosition = gridView.getFirstVisiblePosition();
        int lastVisiblePosition = gridView.getLastVisiblePosition();
        // Off-screen positions are skipped; getView rebinds them with the current flag when they
        // scroll in.
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        }
        // Grid children are indexed from the first visible cell. Example: first visible 4,
        // position 6 gives child index 2.
        View view = gridView.getChildAt(position - firstVisiblePosition);
        Object tag = view.getTag();
        // Skips any child whose tag is not one of this adapter's holders.
        if (tag instanceof PartsFilterViewHolder) {
            PartsFilterViewHolder holder = (PartsFilterViewHolder) tag;
            YJLModelPartsFilter s = items.get(position);
            bindView(holder, s);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartsFilterViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_activity_yjl_part_filter_list, parent, false);
            holder = new PartsFilterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PartsFilterViewHolder) convertView.getTag();
        }
        bindView(holder, items.get(position));
        return convertView;
    }

    private class PartsFilterViewHolder {

        private TextView nameText;

        private PartsFilterViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.item_activity_yjl_part_select_list_text_addFlag);
        }

    }

}
