/*
 * Shows a list of brands, each with a logo loaded from an address built from the brand name and
 * the name as text; tapping a row sends its position to an optional listener. The context stored
 * in onCreateViewHolder is the one Glide uses in onBindViewHolder. A null list counts as empty.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOEBrandList;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;

public class YJLPartsBrandListAdapter extends RecyclerView.Adapter<YJLPartsBrandListAdapter.BrandViewHolder> {

    private ArrayList<YJLModelPartsQueryOEBrandList> brands;
    private OnBrandClickListener listener;
    /**
     * Set from the parent in onCreateViewHolder; RecyclerView creates a holder before binding it,
     * so the field is set by the time onBindViewHolder runs.
     */
    private Context context;

    /**
     * @param brands 品牌列表
     */
    public YJLPartsBrandListAdapter(ArrayList<YJLModelPartsQueryOEBrandList> brands) {
        this.brands = brands;
    }

    /**
     * The brand name is inserted unchanged between a fixed address and ".png".
     */
    private String buildImageUrl(String brand) {
        return "http://parts-resource.example/" + brand + ".png";
    }

    private void notifyBrandClick(int position, View v) {
        if (listener != null) {
            listener.onBrandClick(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {

        YJLModelPartsQueryOEBrandList item = brands.get(position);
        String url = buildImageUrl(item.getBrand());
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.ic_launcher)//缺省底图
                .into(holder.brandImage);
        holder.brandName.setText(item.getBrand());
        // The listener gets the position captured at bind time; the view argument is not
        // forwarded.
        holder.container.setOnClickListener(v -> notifyBrandClick(position, v));
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new BrandViewHolder(LayoutInflater.from(context).inflate(R.layout.item_act_yjl_part_brand_list, parent, false));
    }

    public void setListener(OnBrandClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so a null list shows nothing.
        return ((brands == null) ? 0 : brands.size());
    }

    /**
     * Looks up the row container, logo and name views once for each inflated row.
     */
    class BrandViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView brandImage;
        TextView brandName;

        public BrandViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            brandImage = (ImageView) itemView.findViewById(R.id.iv_brand_image);
            brandName = (TextView) itemView.findViewById(R.id.tv_brand_name);
        }
    }

    public interface OnBrandClickListener {
        void onBrandClick(int position);
    }
}
