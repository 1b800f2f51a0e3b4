/*
 * Shows recommended merchants in a fixed card layout: each item's image is loaded with rounded top
 * corners, and its slogan and sub slogan fill the two text lines. An item that reports itself
 * empty gets fixed placeholder text instead, so the slot still renders.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.util.GlideRoundTransform;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class YJLRecommendMerchantAdapter extends BaseRecyclerViewAdapter<YJLSaleArea> {
    public YJLRecommendMerchantAdapter(@Nullable List<YJLSaleArea> data) {
        // The layout is fixed here, unlike the adapters that take it from the caller.
        super(R.layout.item_fragment_recommend_merchant, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, YJLSaleArea item) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvContent = holder.getView(R.id.tv_content);
        // GlideRoundTransform rounds only the top corners with a radius of 6; the placeholder
        // shows while loading.
        Glide.with(mContext).load(item.getImageAddress())
                .placeholder(R.drawable.default_recommend)
                .transform(new GlideRoundTransform(mContext, 6, GlideRoundTransform.CornerType.TOP))
                .into(ivImage);

        // An empty item shows fixed sample text instead of its slogans, but its image is still
        // requested above.
        if (item.isEmpty()) {
            tvName.setText("示例平台商家推荐位");
            tvContent.setText("虚位以待");
        } else {
            tvName.setText(item.getSlogan());
            tvContent.setText(item.getSubSlogan());
        }
    }
}
