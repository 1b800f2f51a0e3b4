/*
 * Binds each child wearing item into a vertical list row: name and intro text plus an image loaded
 * by Glide with a placeholder. The caller picks the layout and the base adapter calls convert for
 * each row.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearingChild;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class YJLPartsWearingVerticalAdapter extends BaseRecyclerViewAdapter<YJLModelPartsWearingChild> {

    public YJLPartsWearingVerticalAdapter(int layoutResId, @Nullable List<YJLModelPartsWearingChild> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, YJLModelPartsWearingChild item) {
        // The layout passed in must contain iv_image, tv_name and tv_intro, because every bind
        // looks them up by id.
        final ImageView mImageViewImage = (ImageView) holder.getView(R.id.iv_image);
        final TextView mTextViewName = (TextView) holder.getView(R.id.tv_name);
        final TextView mTextViewIntro = (TextView) holder.getView(R.id.tv_intro);

        mTextViewName.setText(item.getName());
        mTextViewIntro.setText(item.getIntro());
        // The placeholder is shown until the item's image loads.
        Glide.with(mContext)
                .load(item.getImage())
                .placeholder(R.drawable.default_parts)
                .into(mImageViewImage);
    }
}
