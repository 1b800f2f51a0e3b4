/*
 * Shows an order-submit result list where entries flagged as headers become status titles and the
 * other entries show a seller name. getItemViewType gives header entries type 1092,
 * onCreateViewHolder inflates a header or seller row for that type, and onBindViewHolder casts the
 * holder back using the same test. Seller rows, and most header codes, read their text from the
 * entry's payload t cast to YJLModelPartsOrderSuccess, so those entries must carry that type in t.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsOrderSuccess;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelResultData;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

public class YJLPartsDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept by reference. A null list reports zero rows, so RecyclerView never asks the
     * other callbacks for a position.
     */
    private List<YJLModelResultData> items;
    /**
     * Reassigned from the parent view every time a row is created. Binding does not read it.
     */
    private Context context;

    public YJLPartsDialogAdapter(List<YJLModelResultData> data) {
        this.items=data;
    }

    @Override
    public int getItemCount() {
        return items == null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type must agree with what onBindViewHolder later reads from
        // holder.getItemViewType(), because both callbacks cast by it.
        YJLModelResultData section = items.get(position);
        //1092 为分组标题类型
        if (section.isHeader){
            return 1092;
        }else{
            // The base adapter returns 0, so every type other than 1092 means a seller row in both
            // onCreateViewHolder and onBindViewHolder.
            return   super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final YJLModelResultData section = items.get(i);
        // The holder was created for this same type, so the casts below match the inflated layout.
        if (holder.getItemViewType()!=1092){
            SellerHolder sellerHolder= (SellerHolder) holder;
            sellerHolder.nameView.setText(((YJLModelPartsOrderSuccess)section.t).getSellerName());
        }else{
            HeaderHolder headerHolder= (HeaderHolder)holder;
            // Header entries need a non-null header code, since a switch on a null String throws
            // NullPointerException.
            switch (section.header){
                // Codes with a fixed label ignore t. The message-based codes and any unlisted
                // code, through default, show the message from t followed by a full-width colon,
                // so a message "X" displays as "X：".
                case "ok":
                    headerHolder.headerView.setText("提交成功："); break;
                case "args-error":
                    headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"："); break;
                case "no-carts":
                    headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"："); break;
                case "no-seller":
                    headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"："); break;
                case "sku-out":
                    headerHolder.headerView.setText("已下架：") ; break;
                case "sku-no-auth":
                    headerHolder.headerView.setText("未上架到电商：") ; break;
                case "price-change":
                    headerHolder.headerView.setText("价格有变：") ; break;
                case "stocks-lack":
                    headerHolder.headerView.setText("库存不足：") ; break;
                case "not-enough":
                    headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"：") ; break;
                case "no-payment":
                    headerHolder.headerView.setText("无结算方式：") ; break;
                case "no-invoice":
                    headerHolder.headerView.setText("无发票类型：") ; break;
                case "invalid-partner":
                    headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"：") ; break;
                case "stopped-finance":
                    headerHolder.headerView.setText("不能使用金融支付：") ; break;
                case "financial-lack":
                    headerHolder.headerView.setText("卖家/买家额度不足：") ; break;
                case "server-error":
                    headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"：") ; break;
                case "price-zero":
                    headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"：") ; break;
              default:
                  headerHolder.headerView.setText(((YJLModelPartsOrderSuccess)section.t).getMessage()+"：") ;break;
            }

        }



    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each new row refreshes the stored context from its parent.
        context = viewGroup.getContext();
        if (viewType==1092){
            // The row is inflated with attachToRoot false, because RecyclerView attaches item
            // views itself.
            return  new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_submit_result_header,viewGroup,false));
        }else {
            return  new SellerHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_submit_result,viewGroup,false));
        }


    }
    /**
     * Row holder for seller entries. It caches the single name TextView so binding skips the
     * lookup.
     */
    class SellerHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        public SellerHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.tv_name);
        }
    }
    /**
     * Row holder for the group-title entries of type 1092. It holds the title TextView.
     */
    class HeaderHolder extends RecyclerView.ViewHolder{
        TextView headerView;


        public HeaderHolder(View itemView) {
            super(itemView);
            headerView=itemView.findViewById(R.id.tv_name_header);
        }
    }



}
