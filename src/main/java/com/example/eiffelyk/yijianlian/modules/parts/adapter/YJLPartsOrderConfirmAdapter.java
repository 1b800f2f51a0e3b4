/*
 * Shows an order-confirmation list in a RecyclerView. An optional header container comes first.
 * Then, for each seller cart, there is a group header row, one row per item and a footer row with
 * subtotals, payment, invoice, delivery, transport and a remark field. setCarts and removeCart
 * rebuild itemStatuses, a flat list that maps each position after the header to a view type plus a
 * group index and a sub-item index. getItemViewType, onCreateViewHolder and onBindViewHolder all
 * read that list. Neither setCarts nor removeCart calls a notify method, so refreshing the list is
 * left to the caller. Clicks on chosen subviews go to one OnItemChildClickListener, and footer
 * remark edits are written straight back into the cart model.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCarts;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 配件确认订单界面Adapter
 *
 */
public class YJLPartsOrderConfirmAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /* viewType */
    private static final int ORDER_HEADER_ITEM_TYPE = 1000;
    private static final int ORDER_ITEM_TYPE = 1001;
    private static final int ORDER_FOOTER_ITEM_TYPE = 1002;
    /**
     * Differs from the three row types, so getItemViewType can tell the single header row apart
     * from order rows.
     */
    private static final int HEADER_VIEW = 0x00000111;

    /**
     * setCarts stores the caller's list reference, and the remark watcher and removeCart modify it
     * in place.
     */
    private List<YJLModelPartsShopCart> carts = new ArrayList<>();// 购物车数据
    /**
     * Holds one entry per non-header row, in display order; its index is the adapter position
     * minus getHeaderCount().
     */
    private List<ItemStatus> itemStatuses = new ArrayList<>();// 条目视图状态
    private LayoutInflater inflater;
    /**
     * Assigned in onCreateViewHolder; bindCartItem uses it for Glide and colour lookups, so it is
     * only set once a holder has been created.
     */
    private Context context;
    private boolean exceptionMode = false;//异常模式
    /**
     * Created lazily by insertHeaderView; all header views are its children, so headers take at
     * most one adapter position.
     */
    private LinearLayout headerLayout;
    private YJLPartsOrderConfirmAdapter.OnItemChildClickListener listener;/* 条目子视图点击监听 */

    /**
     * 子条目点击监听
     */
    public interface OnItemChildClickListener {
        /**
         * position is the seller group index, not the adapter position; subPosition is 0 for views
         * bound with bindDefaultClick.
         */
        void onItemChildClick(YJLPartsOrderConfirmAdapter adapter, View view, int position, int subPosition);
    }

    /**
     * header start
     */

    public int addHeaderView(View header) {
        // Passing -1 makes insertHeaderView clamp the index to the end, so the view is appended.
        return addHeaderViewAt(header, -1);
    }
    public int addHeaderViewAt(View header, int index) {
        // Orientation 1 equals LinearLayout.VERTICAL, so the container becomes a full-width
        // vertical stack.
        return insertHeaderView(header, index, 1);
    }
    public int insertHeaderView(View header, int index, int orientation) {
        // Orientation only matters when the container is first created; later calls add to the
        // existing container whatever orientation they pass.
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            if (orientation == LinearLayout.VERTICAL) {
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        final int childCount = headerLayout.getChildCount();
        // An out-of-range index appends. For example, with 2 children, an index of -1 or 5 becomes
        // 2.
        index = index < 0 || index > childCount ? childCount : index;
        headerLayout.addView(header, index);
        // Only the first child makes the header row appear, so only that insert is reported at
        // position 0. Later views just grow the container already on screen.
        if (headerLayout.getChildCount() == 1) {
            int position = this.getHeaderPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        // Returns the index actually used after clamping.
        return index;
    }

    public int getHeaderCount() {
        // Returns 0 or 1, because all header views share one container row.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getHeaderPosition() {
        return 0;
    }
    /**
     * header end
     */

    /**
     * 添加条目子视图事件监听
     *
     * @param position     添加的条目
     * @param childPosition 添加的子条目
     * @param ownerEdit    监听触发后要清除其焦点
     */
    public YJLPartsOrderConfirmAdapter bindItemClick(View subview, final int position, final int childPosition, EditText ownerEdit) {
        if (subview != null) {
            if (!subview.isClickable()) {
                subview.setClickable(true);/*设置条目可点击*/
            }
            // The lambda captures the group and child indices given here. Rebinding a recycled
            // view replaces the listener, so clicks report the current row.
            subview.setOnClickListener(v -> dispatchItemClick(ownerEdit, position, childPosition, v));
        }
        return this;
    }

    /**
     * 添加条目子视图默认一级子条目事件监听
     */
    public YJLPartsOrderConfirmAdapter bindDefaultClick(View subview, int position, EditText ownerEdit) {
        return bindItemClick(subview, position, 0, ownerEdit);
    }

    /**
     * 分发每个条目点击事件
     */
    private void dispatchItemClick(EditText ownerEdit, int position, int childPosition, View v) {
        // Focus leaves the remark field before the listener runs, so any dialog or page it opens
        // doesn't start while the field is still being edited.
        if (ownerEdit != null) {/* 清除焦点 */
            ownerEdit.clearFocus();
        }
        if (listener != null) {
            listener.onItemChildClick(this, v, position, childPosition);
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置异常模式数据
     */
    public void setExceptionMode(boolean exceptionMode) {
        this.exceptionMode = exceptionMode;
    }

    /**
     * 获取异常模式的状态值
     */
    public boolean getExceptionMode() {
        return exceptionMode;
    }

    /**
     * 设置提交数据
     */
    public void setCarts(List<YJLModelPartsShopCart> carts) {
        // A null list is ignored and the previous data and rows are kept.
        if (carts == null) {
            return;
        }
        this.carts = carts;
        // 构建条目视图
        buildItemStatuses(this.carts);
    }

    /**
     * Returns the live list, including remarks and the default delivery and transport values
     * written during binding.
     */
    public List<YJLModelPartsShopCart> getCarts2() {
        return carts;
    }

    /**
     * 返回所有商品的合计价格与合计数量
     */
    public double[] sumQuantities(){
        // res[0] is the sum of rtPrice*qty and res[1] is the total quantity, across all sellers.
        // For example, items 10.5x2 and 3x1 give [24.0, 3.0].
        double[] res = new double[2];
        for (YJLModelPartsShopCart cart : carts){
            for (YJLModelPartsShopCarts c: cart.getCarts()
                 ) {
                res[0] += c.getRtPrice()*c.getQty();
                res[1] += c.getQty();
            }
        }
        return res;
    }

    /**
     * 删除指定位置的购物车数据
     */
    public void removeCart(@IntRange(from = 0) int index) {
        // index is a seller group index, not an adapter position; List.remove throws
        // IndexOutOfBoundsException when it is out of range.
        carts.remove(index);
        // 构建条目视图
        buildItemStatuses(this.carts);
    }

    /**
     * For example, two carts with 2 and 1 items give [H0, I0.0, I0.1, F0, H1, I1.0, F1], which is
     * 7 entries, shown after one header row if one exists.
     */
    private void buildItemStatuses(List<YJLModelPartsShopCart> cartList) {
        itemStatuses.clear();

        for (int i = 0; i < cartList.size(); ++i) {
            ItemStatus itemStatus = new ItemStatus();
            itemStatus.setViewType(ORDER_HEADER_ITEM_TYPE);
            itemStatus.setGroupItemPosition(i);
            itemStatuses.add(itemStatus);

            // This local list shadows the carts field; it is the group's item list.
            List<YJLModelPartsShopCarts> carts = cartList.get(i).getCarts();
            for (int j = 0; j < carts.size(); ++j) {
                ItemStatus item = new ItemStatus();
                item.setViewType(ORDER_ITEM_TYPE);
                item.setGroupItemPosition(i);
                item.setSubItemPosition(j);
                itemStatuses.add(item);
            }

            ItemStatus itemFooter = new ItemStatus();
            itemFooter.setViewType(ORDER_FOOTER_ITEM_TYPE);
            itemFooter.setGroupItemPosition(i);
            itemStatuses.add(itemFooter);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeaderCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        } else {
            // Subtracts the header offset before indexing itemStatuses.
            return itemStatuses.get(position-numHeaders).getViewType();
        }
    }

    @Override
    public int getItemCount() {
        return itemStatuses==null?0:itemStatuses.size()+getHeaderCount();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is refreshed from the parent on every creation.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        int layoutId = R.layout.item_order_confirm_1;
        switch (viewType) {
            case HEADER_VIEW:
                // Reuses the single headerLayout instance, so only one holder ever wraps the
                // header.
                return new BaseViewHolder(headerLayout);
            case ORDER_HEADER_ITEM_TYPE:
                layoutId = R.layout.item_order_confirm_1;
                // 构建Holder
                return new BaseViewHolder(inflater.inflate(layoutId, parent, false));
            case ORDER_ITEM_TYPE:
                layoutId = R.layout.item_order_confirm_2;
                // 构建Holder
                return new BaseViewHolder(inflater.inflate(layoutId, parent, false));
            case ORDER_FOOTER_ITEM_TYPE:
                layoutId = R.layout.item_order_confirm_3;
                // 构建Holder
                return new BaseViewHolder(inflater.inflate(layoutId, parent, false));
            // An unknown type falls through to item_order_confirm_1, the group header layout.
            default:

        }
        return new BaseViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Subtracting getHeaderCount() turns the adapter position into an itemStatuses index; the
        // header row itself needs no binding.
        switch (getItemViewType(position)) {
            case HEADER_VIEW:
                break;
            case ORDER_HEADER_ITEM_TYPE:
                bindGroupHeader(holder, position-getHeaderCount());
                break;
            case ORDER_ITEM_TYPE:
                bindCartItem(holder, position-getHeaderCount());
                break;
            case ORDER_FOOTER_ITEM_TYPE:
                bindFooter(holder, position-getHeaderCount());
                break;
        }
    }

    /**
     * 绑定底部视图
     */
    private void bindFooter(BaseViewHolder viewHolder, int position) {
        TextView totalPrice = viewHolder.getView(R.id.tv_price_subtotal);
        TextView totalNumber = viewHolder.getView(R.id.tv_number_subtotal);
        TextView payType = viewHolder.getView(R.id.tv_account_info);
        TextView invoiceType = viewHolder.getView(R.id.tv_invoice_type);
        TextView deliveryType = viewHolder.getView(R.id.tv_delivery_type);
        TextView logisticsType = viewHolder.getView(R.id.tv_transport_type);
        EditText remark = viewHolder.getView(R.id.tv_remarks);
        ImageButton imageButton_phone = viewHolder.getView(R.id.ib_phone);
        ImageButton imageButton_kefu = viewHolder.getView(R.id.ib_chat);
        TextView priceHint = viewHolder.getView(R.id.tv_price_description);

        // Uses the seller group index stored in the row status; position is only the row index
        // within itemStatuses.
        final int adapterPosition = itemStatuses.get(position).getGroupItemPosition();
        final YJLModelPartsShopCart sellerCart = carts.get(adapterPosition); // 商户购物车数据

        if (sellerCart == null) {
            return;
        }

        // res is [subtotal at rtPrice, item count, total at original price].
        double[] res = sumOrderAmounts(sellerCart.getCarts());
        // 合计价格
        totalPrice.setText(CommonUtils.formatPrice(String.valueOf(res[0])));
        totalNumber.setText(String.format(Locale.getDefault(), "共%d件商品", (int) res[1]));

        // The hint is hidden when the original total is 0 or equals the subtotal. For example, an
        // original total of 120 and a subtotal of 100 show "总额：¥120.00  立减：¥20.00".
        if (res[2]==0|| res[0] == res[2]) {
            priceHint.setVisibility(View.GONE);
        }else {
            priceHint.setVisibility(View.VISIBLE);
            priceHint.setText(String.format(Locale.getDefault(),"总额：¥%.2f  立减：¥%.2f", res[2] ,(res[2]-res[0])));
        }

        // 支付方式
        payType.setText(sellerCart.getPaymentType()[0]);
        // 发票类型
        invoiceType.setText(sellerCart.getInvoiceType()[0]);
        // 提货方式
        if (TextUtils.isEmpty(sellerCart.getDelivery())) {
            // The first delivery type is stored into the model as the default, so getCarts2
            // returns it even if the user never picks one.
            sellerCart.setDelivery(sellerCart.getDeliveryType()[0]);
        }
        deliveryType.setText(sellerCart.getDelivery());
        // 配送方式
        if (TextUtils.isEmpty(sellerCart.getTransport())) {
            sellerCart.setTransport(sellerCart.getTransportType()[0]);
        }
        logisticsType.setText(sellerCart.getTransport());
        // 商户留言
        Object oldWatcher = remark.getTag(R.id.tv_remarks);
        if (oldWatcher instanceof TextWatcher) {
            remark.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        remark.setText(sellerCart.getRemarks());
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 更新下单的商户留言
                carts.get(adapterPosition).setRemarks(s.toString());
            }
        };
        remark.addTextChangedListener(remarkWatcher);
        // Kept in a tag so the next bind of this view can find and remove it.
        remark.setTag(R.id.tv_remarks, remarkWatcher);
        // 提货方式选择
        bindDefaultClick(deliveryType, adapterPosition, remark);
        // 物流方式选择
        bindDefaultClick(logisticsType, adapterPosition, remark);
        bindDefaultClick(imageButton_phone, adapterPosition, remark);
        bindDefaultClick(imageButton_kefu, adapterPosition, remark);
    }

    /**
     * 绑定商户头部视图
     */
    private void bindGroupHeader(BaseViewHolder viewHolder, int position) {
        TextView tvSellerName = viewHolder.getView(R.id.tv_name_group);//供应商名称
        TextView exceptionState = viewHolder.getView(R.id.tv_exception);
        ImageView refresh = viewHolder.getView(R.id.iv_go_solve);

        final int adapterPosition = itemStatuses.get(position).getGroupItemPosition();
        final YJLModelPartsShopCart sellerCart = carts.get(adapterPosition); // 商户购物车数据

        if (sellerCart == null) {
            return;
        }

        // 供应商名称
        tvSellerName.setText(sellerCart.getSellerName());
        //是否为异常模式
        if (getExceptionMode()) {
            exceptionState.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
            // Status string "8" shows 金融确认; any other status in exception mode shows 异常.
            if ("8".equals(sellerCart.getStatus())){
                exceptionState.setText("金融确认");
            }else {
                exceptionState.setText("异常");
            }
        }else {
            // INVISIBLE rather than GONE keeps the header layout the same size in both modes.
            exceptionState.setVisibility(View.INVISIBLE);
            refresh.setVisibility(View.INVISIBLE);
        }
        // No remark field belongs to the group header, so there is no focus to clear.
        bindDefaultClick(refresh, adapterPosition, null);
    }

    /**
     * 绑定分件数据
     */
    private void bindCartItem(BaseViewHolder viewHolder, int position) {
        View divider = viewHolder.getView(R.id.view_line);
        ImageView ivImage = viewHolder.getView(R.id.iv_image);//图片
        TextView tvProperty = viewHolder.getView(R.id.tv_property);//属性
        TextView tvName = viewHolder.getView(R.id.tv_name);//名称
        TextView tvOE = viewHolder.getView(R.id.tv_oe);//oe号
        TextView tvSwBrand = viewHolder.getView(R.id.tv_sw_brand);//品牌
        TextView tvPrice = viewHolder.getView(R.id.tv_price);//价格
        TextView tvNumber = viewHolder.getView(R.id.tv_number);//数量
        ImageView ivPromotion = viewHolder.getView(R.id.iv_promotion);//促销图标
        TextView tvPromotion = viewHolder.getView(R.id.tv_promotion_content);//促销内容

        // The group and sub indices select the item inside the seller's cart list.
        int adapterPosition = itemStatuses.get(position).getGroupItemPosition();//获取提交的组位置
        int subAdapterPosition = itemStatuses.get(position).getSubItemPosition();
        final YJLModelPartsShopCarts cartInfo = carts.get(adapterPosition).getCarts().get(subAdapterPosition); // 商品数据

        if (cartInfo == null) {
            return;
        }

        // Only the first item of each seller group hides its top divider.
        if (subAdapterPosition == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // 配件图片
        ((RequestBuilder) Glide.with(context).load(AppContextHolder.getImageUrl(cartInfo.getStdName())).placeholder(R.drawable.default_parts)).into(ivImage);
        // 配件名称
        tvName.setText(cartInfo.getStdName());
        // OE码
        SpanUtil.SpanBuilder spanBuild = SpanUtil.of("件号：");
        spanBuild.setText(cartInfo.getStdOeCode());
        spanBuild.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
        tvOE.setText(spanBuild.build());

        // 成色
        if (!TextUtils.isEmpty(cartInfo.getProperty()) && !"完好".equals(cartInfo.getProperty())) {
            tvProperty.setVisibility(View.VISIBLE);
            tvProperty.setText(cartInfo.getProperty());
        }else {
            tvProperty.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(cartInfo.getSwBrand()) && TextUtils.isEmpty(cartInfo.getSwProductionPlace())){
            tvSwBrand.setVisibility(View.GONE);
        }
        else {
            tvSwBrand.setVisibility(View.VISIBLE);
            // 品牌
            tvSwBrand.setText(String.format(Locale.getDefault(), "%s%s", TextUtils.isEmpty(cartInfo.getSwBrand())?"":cartInfo.getSwBrand()+"    ", TextUtils.isEmpty(cartInfo.getSwProductionPlace())?"":cartInfo.getSwProductionPlace()));
        }

        // 价格
        tvPrice.setText(CommonUtils.formatPriceWithUnit(String.valueOf(cartInfo.getRtPrice()), cartInfo.getSwUnitName()));
        // 购买数量
        tvNumber.setText(String.format(Locale.getDefault(), "x %d", cartInfo.getQty()));
        // 促销描述
        if (TextUtils.isEmpty(cartInfo.getPromotion())) {
            ivPromotion.setVisibility(View.GONE);
            tvPromotion.setVisibility(View.GONE);
        } else {
            ivPromotion.setVisibility(View.VISIBLE);
            tvPromotion.setVisibility(View.VISIBLE);
            tvPromotion.setText(cartInfo.getPromotion());
        }
    }

    /**
     * 计算订单数据
     *
     * @return [合计价格, 合计数量，总额]
     */
    private double[] sumOrderAmounts(List<YJLModelPartsShopCarts> carts) {
        // For example, an item with rtPrice 8, originalPrice 10 and qty 3 adds to res to give [24,
        // 3, 30].
        double[] res = new double[3];

        for (YJLModelPartsShopCarts cart : carts) {
            res[0] += (cart.getRtPrice() * (double)cart.getQty());
            res[1] += (double) cart.getQty();
            res[2] += (cart.getOriginalPrice() * (double) cart.getQty());
        }
        return res;
    }


}
