/*
 * Shows query-history records in a list, setting one title line and one VIN line per row from a
 * YJLModelQueryRecord.
 */
package com.example.eiffelyk.yijianlian.modules.fragment.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelQueryRecord;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class YJLHomeFragmentRecyclerViewAdapter extends BaseRecyclerViewAdapter<YJLModelQueryRecord> {
    /**
     * The layout must contain the two TextView ids used in convert.
     */
    public YJLHomeFragmentRecyclerViewAdapter(int layoutResId, @Nullable List<YJLModelQueryRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelQueryRecord item) {
        TextView textTitle = helper.getView(R.id.item_fragment_home_vin_title);
        TextView textConnect = helper.getView(R.id.item_fragment_home_vin_connect);
        helper.getView(R.id.item_fragment_home_vin_linear);

        // Joins brandClass and modelName with no separator, then adds a full-width comma and
        // produceYear. For example, "X", "Y" and 2015 give "XY，2015". A null field shows as the
        // text "null", because Java string concatenation does that.
        textTitle.setText(item.brandClass+item.modelName+"，"+item.produceYear);
        // The VIN is shown exactly as stored, with no formatting.
        textConnect.setText(item.vin);
    }
}
