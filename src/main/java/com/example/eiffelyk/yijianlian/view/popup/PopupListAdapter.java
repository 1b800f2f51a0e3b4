/*
 * Binds each YJLModelSuppliersDictType to a single-TextView row that shows its name, for the list
 * inside OperationPopupWindow. Rows are recycled. A new row is inflated only when ListView offers
 * no convertView, and its ViewHolder is stored in the view tag so that reusing the row skips
 * findViewById.
 */
package com.example.eiffelyk.yijianlian.view.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliersDictType;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

class PopupListAdapter extends BaseListAdapter {

    private ArrayList<YJLModelSuppliersDictType> items;

    public PopupListAdapter(Context context, List dataList) {
        super(context, dataList);
        // items is the same list object handed to the superclass, and the cast throws
        // ClassCastException if a List other than an ArrayList is passed.
        items = (ArrayList<YJLModelSuppliersDictType>) dataList;
    }

    private class ViewHolder {
        private TextView nameText;

        private ViewHolder(View rootView) {
            this.nameText = (TextView) rootView.findViewById(R.id.view_item_popwindow_list_item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder cachedViewHolder;
        if (convertView == null) {
            // Inflating with parent but attachToRoot false applies the row's layout params while
            // leaving ListView to add the view itself.
            convertView = this.inflater.inflate(R.layout.view_item_popwindow_list, parent, false);
            cachedViewHolder = new ViewHolder(convertView);
            convertView.setTag(cachedViewHolder);
        } else {
            cachedViewHolder = (ViewHolder) convertView.getTag();
        }
        // position comes from ListView and indexes the shared list directly.
        YJLModelSuppliersDictType rowItem = items.get(position);
        bindView(cachedViewHolder, rowItem);
        return convertView;
    }

    private void bindView(ViewHolder cachedViewHolder, YJLModelSuppliersDictType rowItem) {
        cachedViewHolder.nameText.setText(rowItem.getName());
    }

}
