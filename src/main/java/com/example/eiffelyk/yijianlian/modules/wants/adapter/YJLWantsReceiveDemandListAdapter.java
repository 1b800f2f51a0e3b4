/*
 * Shows received demand items in one fixed row layout, reading from a list that the caller owns
 * and passes in by reference. The constructor converts the dp sizes to pixels once. For each row,
 * bindCityLayout uses those sizes to decide whether the city text fits on the same line as brand
 * and quantity or drops below the brand. Phone taps report the row position to ItemClickListener;
 * chat taps report the company id, or the user id when the company is not positive, to
 * CompanyClickListener. Either listener may be unset, in which case the tap does nothing.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandListItem;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.DimenUtils;
import lib.common.core.util.ScreenUtils;

import java.util.List;
import java.util.Locale;

public class YJLWantsReceiveDemandListAdapter
        extends RecyclerView.Adapter<YJLWantsReceiveDemandListAdapter.DemandViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; changes to it show only after the adapter is notified. A null
     * list counts as 0 items.
     */
    private List<YJLModelWantsReleaseDemandListItem> items;
    private ItemClickListener itemClickListener;
    private CompanyClickListener companyClickListener;

    /**
     * Screen width minus 32dp: the pixel budget for the brand, quantity and city line.
     */
    private final int maxRowWidth;
    private final int edgePadding;
    private final int itemGap;


    private void notifyItemClick(int position,View view){
        if (itemClickListener != null){
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * A company of 12 reports 12; a company of 0 with user id 57 reports 57.
     */
    private void notifyCompanyClick(YJLModelWantsReleaseDemandListItem item,View v){
        if (companyClickListener != null){
            companyClickListener.onCompanyClick((item.getCompany() > 0) ? item.getCompany() : item.getUserid());
        }
    }

    /**
     * Looks up each row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    class DemandViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView content;
        TextView brand;
        TextView address;
        TextView number;
        TextView date;
        ImageButton phoneButton;
        ImageButton chatButton;

        public DemandViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tv_demand_name);
            this.content = itemView.findViewById(R.id.tv_demand_content);
            this.brand = itemView.findViewById(R.id.tv_demand_car_brand);
            this.address = itemView.findViewById(R.id.tv_demand_address);
            this.number = itemView.findViewById(R.id.tv_demand_number);
            this.date = itemView.findViewById(R.id.tv_demand_date);
            this.phoneButton = itemView.findViewById(R.id.tv_demand_phone);
            this.chatButton = itemView.findViewById(R.id.ib_chat);
        }
    }

    public YJLWantsReceiveDemandListAdapter(
            Context context,
            List<YJLModelWantsReleaseDemandListItem> items
    ) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);

        // These values are final and computed once, so a later change in screen width is not
        // picked up.
        edgePadding = DimenUtils.dpToPx(this.context,16.0F);
        itemGap = DimenUtils.dpToPx(this.context,18.0F);
        maxRowWidth = ScreenUtils.getScreenWidth(this.context) - DimenUtils.dpToPx(this.context,32.0F);
    }

    @Override
    @NonNull
    public YJLWantsReceiveDemandListAdapter.DemandViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DemandViewHolder(
                inflater.inflate(R.layout.item_yjl_part_receive_demand_list,viewGroup,false));
    }

    /**
     * Measures the three texts with each view's own paint, then adds four edge paddings and three
     * gaps. For example, with edgePadding 32px, itemGap 36px and maxRowWidth 656px, text widths of
     * 200 + 60 + 300 plus 128 + 108 give 796, which is over 656, so the city drops below the brand
     * with no margin. Otherwise it sits right of the quantity with an edgePadding left margin.
     */
    private void bindCityLayout(
            YJLWantsReceiveDemandListAdapter.DemandViewHolder holder,
            YJLModelWantsReleaseDemandListItem item
    ){
        float brandWidth = holder.brand.getPaint().measureText(item.getBrand());
        float numberWidth = holder.number.getPaint().measureText(
                String.format(Locale.getDefault(),"%d 件",item.getQuantity()));
        float addressWidth = holder.address.getPaint().measureText(item.getShippingCity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.address.getLayoutParams();
        if ( brandWidth + numberWidth + addressWidth + edgePadding * 4 + itemGap * 3  > maxRowWidth   ){

            // Recycled rows keep the rules from their last bind, so the opposite rule is removed
            // first to stop both rules applying together.
            params.removeRule(RelativeLayout.RIGHT_OF);

            params.addRule(RelativeLayout.BELOW,R.id.tv_demand_car_brand);
            params.setMargins(0,0,0,0);

        }else{
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.RIGHT_OF,R.id.tv_demand_number);
            params.setMargins(edgePadding,0,0,0);
        }
        // Setting the params back asks the view to lay itself out again with the changed rules.
        holder.address.setLayoutParams(params);

        holder.brand.setText(item.getBrand());
        holder.number.setText(String.format(Locale.getDefault(),"%d 件",item.getQuantity()));
        holder.address.setText(item.getShippingCity());
    }

    @Override
    public void onBindViewHolder(@NonNull YJLWantsReceiveDemandListAdapter.DemandViewHolder holder, int position) {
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

        // Both handlers are replaced on every bind. The phone handler captures the position at
        // bind time, and the chat handler captures the item object.
        holder.phoneButton.setOnClickListener(v -> notifyItemClick(position,v));
        holder.chatButton.setOnClickListener(v -> notifyCompanyClick(item,v));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setCompanyClickListener(CompanyClickListener companyClickListener) {
        this.companyClickListener = companyClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{

        void onItemClick(int position);
    }

    public interface CompanyClickListener{
        void onCompanyClick(int id);
    }
}
