/*
 * Binds sale area cards in a RecyclerView. Each card loads its image with rounded top corners and
 * shows a slogan and a sub slogan, or fixed placeholder texts when the item reports itself empty.
 * Inflation of the item layout is handed to BaseRecyclerViewAdapter through the constructor, and
 * convert fills each card.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.util.GlideRoundTransform;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class YJLSaleAreaAdapter extends BaseRecyclerViewAdapter<YJLSaleArea> {
    public YJLSaleAreaAdapter(@Nullable List<YJLSaleArea> data) {
        super(R.layout.item_fragment_sale_area, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLSaleArea item) {
        ImageView iv = helper.getView(R.id.iv_image);
        TextView nameView = helper.getView(R.id.tv_name);
        TextView content = helper.getView(R.id.tv_content);
        // The default sale drawable shows while the image address loads.
        RequestBuilder<Drawable> load = Glide.with(mContext).load(item.getImageAddress()).placeholder(R.drawable.default_sale);
        // The transform rounds only the top corners, with a radius of 6 in the units
        // GlideRoundTransform uses.
        load.transform(new GlideRoundTransform(mContext, 6, GlideRoundTransform.CornerType.TOP)).into(iv);
        // Empty items still load their image address, but show fixed placeholder texts in place of
        // the slogans.
        if (item.isEmpty()) {
            nameView.setText("星河商城促销广告位");
            content.setText("虚位以待");
        } else {
            nameView.setText(item.getSlogan());
            content.setText(item.getSubSlogan());
        }
    }
}
