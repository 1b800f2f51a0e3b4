/*
 * Shows the user's released demands with the same brand, quantity and city line logic as the
 * received list, plus an optional delete control. showDelete, true by default, decides at each
 * bind whether the delete text and divider appear. The delete tap is wired only when a
 * DeleteClickListener was set before that bind, and it reports the holder's adapter position at
 * the moment of the tap. Items are read from the caller's list by reference.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandListItem;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.DimenUtils;
import lib.common.core.util.ScreenUtils;

import java.util.List;
import java.util.Locale;

public class YJLWantsReleaseDemandListAdapter
        extends RecyclerView.Adapter<YJLWantsReleaseDemandListAdapter.ReleaseViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<YJLModelWantsReleaseDemandListItem> items;

    /**
     * Read only in onBindViewHolder, so a change affects only rows that are bound afterwards.
     */
    private boolean showDelete = true;

    /**
     * Screen width minus 32dp, the pixel budget for the brand, quantity and city line.
     */
    private final int maxRowWidth;
    private final int edgePadding;
    private final int itemGap;

    private DeleteClickListener deleteListener;

    /**
     * Looks up the row views once per inflated row.
     */
    class ReleaseViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView content;
        TextView brand;
        TextView address;
        TextView number;
        TextView date;

        TextView deleteButton;
        View divider;

        public ReleaseViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tv_demand_name);
            this.content = itemView.findViewById(R.id.tv_demand_content);
            this.brand = itemView.findViewById(R.id.tv_demand_car_brand);
            this.address = itemView.findViewById(R.id.tv_demand_address);
            this.number = itemView.findViewById(R.id.tv_demand_number);
            this.date = itemView.findViewById(R.id.tv_demand_date);
            this.deleteButton = itemView.findViewById(R.id.tv_demand_delete);
            this.divider = itemView.findViewById(R.id.view);
        }
    }

    public YJLWantsReleaseDemandListAdapter(
            Context context,
            List<YJLModelWantsReleaseDemandListItem> items
    ) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
       inflater = LayoutInflater.from(this.context);
       edgePadding = DimenUtils.dpToPx(this.context,16.0F);
       itemGap = DimenUtils.dpToPx(this.context,18.0F);
       maxRowWidth = ScreenUtils.getScreenWidth(this.context) - DimenUtils.dpToPx(this.context,32.0F);
    }

    @Override
    @NonNull
    public YJLWantsReleaseDemandListAdapter.ReleaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ReleaseViewHolder(inflater.inflate(R.layout.item_yjl_part_release_demand_list,viewGroup,false));
    }

    /**
     * Already-bound rows keep their old state until the adapter refreshes them.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Reached only through the handler installed in onBindViewHolder, and that handler is
     * installed only while deleteListener is non-null.
     */
    private void notifyDelete(int position,View view){
        deleteListener.onDelete(position);
    }

    /**
     * If the measured texts plus four paddings and three gaps exceed maxRowWidth, the city moves
     * below the brand with no margin; otherwise it goes right of the quantity with an edgePadding
     * margin.
     */
    private void bindCityLayout(
            YJLWantsReleaseDemandListAdapter.ReleaseViewHolder holder,
            YJLModelWantsReleaseDemandListItem item
    ){
        float brandWidth = holder.brand.getPaint().measureText(item.getBrand());
        float numberWidth = holder.number.getPaint().measureText(
                String.format(Locale.getDefault(),"%d 件",item.getQuantity()));
        float addressWidth = holder.address.getPaint().measureText(item.getShippingCity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.address.getLayoutParams();
        if ( brandWidth + numberWidth + addressWidth + edgePadding * 4 + itemGap * 3  > maxRowWidth   ){

            // The opposite rule is removed first because recycled rows carry over the rules from
            // their last bind.
            params.removeRule(RelativeLayout.RIGHT_OF);

            params.addRule(RelativeLayout.BELOW,R.id.tv_demand_car_brand);
            params.setMargins(0,0,0,0);

        }else{
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.RIGHT_OF,R.id.tv_demand_number);
            params.setMargins(edgePadding,0,0,0);
        }
        holder.address.setLayoutParams(params);

        holder.brand.setText(item.getBrand());
        holder.number.setText(String.format(Locale.getDefault(),"%d 件",item.getQuantity()));
        holder.address.setText(item.getShippingCity());
    }

    @Override
    public void onBindViewHolder(@NonNull YJLWantsReleaseDemandListAdapter.ReleaseViewHolder holder, int position) {
        YJLModelWantsReleaseDemandListItem item = items.get(position);
        if (item == null){
            return;
        }
        // 姓名
        holder.name.setText(TextUtils.isEmpty(item.getPublisher()) ? item.getTel() : item.getPublisher());
        // 内容
        holder.content.setText(item.getDescription());
        // 日期
        holder.date.setText(item.getPublishedAt());
        // 品牌车型、数量、城市
        bindCityLayout(holder,item);

        if (showDelete){
            holder.divider.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (deleteListener != null){
                holder.deleteButton.setOnClickListener(v -> {
                    // The position is read at tap time, so it reflects inserts and removals made
                    // since the bind. NO_POSITION, which is returned while a row is being removed
                    // or is waiting for layout, is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION){
                        notifyDelete(adapterPosition,v);
                    }
                });
            }
        }else {
            // The button is GONE and frees its space, while the divider is INVISIBLE and keeps its
            // space.
            holder.deleteButton.setVisibility(View.GONE);
            holder.divider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteClickListener{

        /**
         * Receives the row's adapter position at the time of the tap.
         */
        void onDelete(int position);

    }
}
