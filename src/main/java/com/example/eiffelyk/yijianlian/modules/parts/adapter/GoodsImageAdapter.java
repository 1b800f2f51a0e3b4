/*
 * Binds a list of image URLs to grid cells and loads each URL with Glide into a square image view.
 * getView inflates a row or reuses a recycled one, takes its holder from the row's tag, and passes
 * the URL at that position to loadImage.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseListAdapter;
import com.example.eiffelyk.yijianlian.view.YJLSquareImageView;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class GoodsImageAdapter extends BaseListAdapter {
    private List<String> imageUrls;
    private Context context;

    public GoodsImageAdapter(Context context, List<String> objects) {
        super(context, objects);
        this.imageUrls = objects;
        this.context = context;
    }

    /**
     * Glide shows the launcher icon while the URL loads and keeps it there if loading fails, so a
     * bad URL still leaves the cell filled.
     */
    private void loadImage(ImageHolder holder, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.image);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        // A holder is built only when a new row is inflated and is stored in the row's tag, so
        // recycled rows skip the findViewById lookup.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_act_yjl_part_goodsdetails_grid, parent, false);
            holder = new ImageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        loadImage(holder, imageUrls.get(position));

        return convertView;
    }

    private class ImageHolder {
        private YJLSquareImageView image;

        private ImageHolder(View view) {
            this.image = (YJLSquareImageView) view.findViewById(R.id.item_act_yjl_part_goodsdetails_grid_image);
        }
    }
}
