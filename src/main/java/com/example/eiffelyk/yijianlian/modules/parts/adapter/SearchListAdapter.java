/*
 * Lists plain search keyword strings, one text row each, and reuses recycled rows through a holder
 * stored in the view tag. The constructor's list is cast to ArrayList<String> and indexed directly
 * in getView, so callers must pass an ArrayList of strings.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseListAdapter {

    private ArrayList<String> keywords;

    public SearchListAdapter(Context context, List list) {
        super(context, list);

        keywords = (ArrayList<String>) list;
    }

    private class SearchViewHolder {
        private TextView nameView;

        private SearchViewHolder(View view) {
            nameView = view.findViewById(R.id.view_item_popwindow_list_item);
        }
    }

    /**
     * Sets only the text; no click handling is attached to the row here.
     */
    private void bindView(SearchViewHolder holder, String k) {
        holder.nameView.setText(k);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        // A fresh row is inflated and its holder is tagged onto it; a recycled row returns its
        // existing holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_acty_parts_search_list, parent, false);
            holder = new SearchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        bindView(holder, keywords.get(position));
        return convertView;
    }
}
