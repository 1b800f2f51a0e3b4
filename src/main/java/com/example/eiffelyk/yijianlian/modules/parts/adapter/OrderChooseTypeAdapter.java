/*
 * Shows a plain list of type strings: the constructor takes the row layout and the data, and
 * convert writes each string into that row's tv_type text view.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class OrderChooseTypeAdapter extends BaseRecyclerViewAdapter<String> {
    public OrderChooseTypeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView type = helper.getView(R.id.tv_type);
        type.setText(item);
    }
}
