/*
 * Binds each wearing-part item to one row of the layout chosen by the caller: the name and intro
 * go into text views and the image is loaded by Glide with a placeholder. The base adapter calls
 * convert for each row with its item.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearing;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class YJLPartsWearingAdapter extends BaseRecyclerViewAdapter<YJLModelPartsWearing> {
    /**
     * The layout is supplied by the caller so the same binding can serve different row layouts.
     */
    public YJLPartsWearingAdapter(int layoutResId, @Nullable List<YJLModelPartsWearing> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, YJLModelPartsWearing item) {
        TextView mTextViewName = holder.getView(R.id.tv_name);
        TextView mTextViewIntro = holder.getView(R.id.tv_intro);
        ImageView mImageViewImage = holder.getView(R.id.iv_image);

        mTextViewName.setText(item.getName());
        mTextViewIntro.setText(item.getIntro());
        // The Glide request is bound to mContext, so loading follows that context's lifecycle, and
        // the placeholder shows until the image arrives.
        Glide.with(mContext)
                .load(item.getImage())
                .placeholder(R.drawable.default_parts)
                .into(mImageViewImage);
    }
}
