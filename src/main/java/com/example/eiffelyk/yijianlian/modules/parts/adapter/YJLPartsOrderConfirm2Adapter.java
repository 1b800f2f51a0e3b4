/*
 * Lays out an order-confirm screen with one optional header row, then for each order a group
 * header, its detail rows and a footer. The footer shows totals, payment, invoice, delivery and
 * transport, plus an editable remark. setOrders and removeOrder rebuild statuses, the flat list
 * that maps each row after the header to a view type and to the order and detail indices it shows.
 * Every bind step subtracts getHeaderCount() before indexing statuses. Neither method notifies the
 * RecyclerView, so callers must refresh it afterwards. Clicks on footer and group-header controls
 * go to one ItemClickListener with the order index, and remark edits are written straight back
 * into the order objects.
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
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelWantsOrder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelWantsOrderDetail;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLPartsOrderConfirm2Adapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Held by reference: setOrders stores the caller's list, and getOrders hands the same list
     * back. Changes made through it outside this class do not rebuild statuses.
     */
    private List<YJLModelWantsOrder> orders = new ArrayList<>();
    /**
     * Holds one entry per row after the header, in display order, each carrying a view type and
     * the indices into orders.
     */
    private List<ItemStatus> statuses = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * Read by bindGroupHeader to show or hide the exception text and the solve icon.
     */
    private boolean editMode = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until the first header arrives. It is then built from that header's context and
     * holds every header view as one row.
     */
    private LinearLayout headerLayout;

    public int addHeader(View header) {
        // Index -1 is out of range, so the header is appended after any existing ones.
        return addHeaderAt(header, -1);
    }

    /**
     * 处理头部布局,如果指定位置超出范围,则添加到最后
     *
     * @param header header
     * @param index  index
     */
    public int addHeaderAt(View header, int index) {
        return addHeaderOriented(header, index, LinearLayout.VERTICAL);
    }

    /**
     * orientation only takes effect when the layout is first created. Later calls keep the first
     * orientation.
     */
    public int addHeaderOriented(View header, int index, int orientation) {
        //没有 添加HeaderView
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            if (orientation == LinearLayout.VERTICAL) {
                //创建 Vertical LinearLayout
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));
            } else {
                //创建 Horizontal LinearLayout
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.MATCH_PARENT));
            }
        }

        final int childCount = headerLayout.getChildCount();
        // Out-of-range indices append at the end. With 2 children, both -1 and 5 become 2.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        headerLayout.addView(header, index);
        // Only the first header adds a row, as the count goes from 0 to 1. Later headers change
        // that row's content without adding one.
        if (headerLayout.getChildCount() == 1) {
            int position = getHeaderInsertPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    /**
     * Always 0, so the header row is announced at the top of the list.
     */
    private int getHeaderInsertPosition() {
        return 0;
    }

    /**
     * Slot 0 sums price times quantity, with each price parsed from a string, so non-numeric text
     * throws NumberFormatException. Slot 1 sums quantities. Slot 2 is not written and stays 0. For
     * prices "12.5" x2 and "3" x1 the result is [28.0, 3.0, 0.0].
     */
    private double[] computeTotals(List<YJLModelWantsOrderDetail> details) {
        double[] price2Total = new double[3];
        for (YJLModelWantsOrderDetail detail : details) {
            price2Total[0] += Double.parseDouble(detail.getPrice()) * detail.getQty();
            price2Total[1] += detail.getQty();
        }
        return price2Total;
    }

    /**
     * Uses the same per-detail sums as computeTotals, but over every order and with only the
     * amount and quantity slots.
     */
    public double[] computeAllTotals() {
        double[] price2Total = new double[2];
        for (YJLModelWantsOrder order : orders) {
            List<YJLModelWantsOrderDetail> details = order.getDetail();
            for (YJLModelWantsOrderDetail detail : details) {
                price2Total[0] += Double.parseDouble(detail.getPrice()) * detail.getQty();
                price2Total[1] += detail.getQty();
            }
        }
        return price2Total;
    }


    /**
     * position indexes statuses, so the header offset has already been removed by
     * onBindViewHolder.
     */
    private void bindFooter(BaseViewHolder holder, int position) {
        TextView priceSubtotal = holder.getView(R.id.tv_price_subtotal);
        TextView numberSubtotal = holder.getView(R.id.tv_number_subtotal);
        TextView accountInfoTxt = holder.getView(R.id.tv_account_info);
        TextView invoiceType = holder.getView(R.id.tv_invoice_type);
        TextView deliveryType = holder.getView(R.id.tv_delivery_type);
        TextView transportType = holder.getView(R.id.tv_transport_type);
        EditText remarks = holder.getView(R.id.tv_remarks);
        ImageButton phone = holder.getView(R.id.ib_phone);
        ImageButton chat = holder.getView(R.id.ib_chat);
        TextView priceDescription = holder.getView(R.id.tv_price_description);

        final int groupItemPosition = statuses.get(position).getGroupItemPosition();
        final YJLModelWantsOrder order = orders.get(groupItemPosition);
        if (order == null) {
            return;
        }
        double[] price2Total = computeTotals(order.getDetail());

        //订单金额
        priceSubtotal.setText(CommonUtils.formatPrice(String.valueOf(price2Total[0])));
        //商品数量
        numberSubtotal.setText(String.format(Locale.getDefault(), "共%d件商品", (int) price2Total[1]));
        //价格描述
        if (price2Total[2] == 0 || price2Total[0] == price2Total[2]) {
            priceDescription.setVisibility(View.GONE);
        } else {
            priceDescription.setVisibility(View.VISIBLE);
            priceDescription.setText(String.format(Locale.getDefault(),
                    "总额：¥%.2f  立减：¥%.2f", price2Total[2], price2Total[2] - price2Total[0]));
        }

        //账号选择
        accountInfoTxt.setText(order.getPaymentType()[0]);

        //发票类型
        invoiceType.setText(order.getInvoiceType()[0]);

        //收货方式
        if (TextUtils.isEmpty(order.getDelivery())) {
            order.setDelivery(order.getDeliveryType()[0]);
        }
        deliveryType.setText(order.getDelivery());
        //配送方式
        if (TextUtils.isEmpty(order.getTransport())) {
            order.setTransport(order.getTransportType()[0]);
        }
        transportType.setText(order.getTransport());

        //备注
        Object oldWatcher = remarks.getTag(R.id.tv_remarks);
        if (oldWatcher instanceof TextWatcher) {
            remarks.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The text is set before the new watcher is attached, so filling the field does not echo
        // back into the order.
        remarks.setText(order.getRemarks());
        TextWatcher remarksWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is saved to the order at the group index captured when this row was
                // bound.
                orders.get(groupItemPosition).setRemarks(s.toString());
            }
        };
        remarks.addTextChangedListener(remarksWatcher);
        // The watcher is stored under the field's own id, so the next bind of this view can find
        // and remove it.
        remarks.setTag(R.id.tv_remarks, remarksWatcher);

        // All four controls report detail index 0 and pass the remark field, so clicking one takes
        // focus away from it.
        setClickActionAt(deliveryType, groupItemPosition, remarks);
        setClickActionAt(transportType, groupItemPosition, remarks);
        setClickActionAt(phone, groupItemPosition, remarks);
        setClickActionAt(chat, groupItemPosition, remarks);
    }

    private void bindGroupHeader(BaseViewHolder holder, int position) {
        TextView groupName = holder.getView(R.id.tv_name_group);
        TextView exception = holder.getView(R.id.tv_exception);
        ImageView goSolve = holder.getView(R.id.iv_go_solve);
        final int groupItemPosition = statuses.get(position).getGroupItemPosition();
        YJLModelWantsOrder order = orders.get(groupItemPosition);
        if (order == null) {
            return;
        }
        groupName.setText(order.getName());
        // INVISIBLE keeps the space for the exception text and solve icon, so the group name does
        // not shift when edit mode changes.
        if (isEditMode()) {
            exception.setVisibility(View.VISIBLE);
            goSolve.setVisibility(View.VISIBLE);
        } else {
            exception.setVisibility(View.INVISIBLE);
            goSolve.setVisibility(View.INVISIBLE);
        }
        // Passes no remark field, so nothing loses focus on this click.
        setClickActionAt(goSolve, groupItemPosition, null);
    }

    /**
     * Two orders with 2 and 1 details give [1000, 1001, 1001, 1002, 1000, 1001, 1002], 7 entries
     * in all. Each entry stores its order index, and detail entries also store their detail index.
     */
    private void rebuildStatuses(List<YJLModelWantsOrder> orders) {
        statuses.clear();
        for (int i = 0; i < orders.size(); i++) {
            //1000: 分组头部
            ItemStatus groupHeader = new ItemStatus();
            groupHeader.setViewType(1000);
            groupHeader.setGroupItemPosition(i);
            statuses.add(groupHeader);

            //1001: 商品明细
            List<YJLModelWantsOrderDetail> details = orders.get(i).getDetail();
            for (int j = 0; j < details.size(); j++) {
                ItemStatus detailItem = new ItemStatus();
                detailItem.setViewType(1001);
                detailItem.setGroupItemPosition(i);
                detailItem.setSubItemPosition(j);

                statuses.add(detailItem);
            }

            //1002: 分组底部
            ItemStatus groupFooter = new ItemStatus();
            groupFooter.setViewType(1002);
            groupFooter.setGroupItemPosition(i);
            statuses.add(groupFooter);
        }
    }

    private void bindDetailItem(BaseViewHolder holder, int position) {
        View viewLine = holder.getView(R.id.view_line);
        ImageView image = holder.getView(R.id.iv_image);
        TextView property = holder.getView(R.id.tv_property);
        TextView name = holder.getView(R.id.tv_name);
        TextView oe = holder.getView(R.id.tv_oe);
        TextView swBrand = holder.getView(R.id.tv_sw_brand);
        TextView price = holder.getView(R.id.tv_price);
        TextView number = holder.getView(R.id.tv_number);
        ImageView promotionLabel = holder.getView(R.id.iv_promotion);
        TextView promotionContent = holder.getView(R.id.tv_promotion_content);
        TextView quality = holder.getView(R.id.tv_quality);
        int groupItemPosition = statuses.get(position).getGroupItemPosition();
        int subItemPosition = statuses.get(position).getSubItemPosition();

        YJLModelWantsOrderDetail detail = orders.get(groupItemPosition).getDetail().get(subItemPosition);
        if (detail == null) {
            return;
        }
        // The divider is hidden on each order's first detail, so no line appears right under the
        // group header.
        if (subItemPosition == 0) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }
        //图片
        Glide.with(context).load(AppContextHolder.getImageUrl(detail.getPartName())).
                placeholder(R.drawable.default_parts).into(image);
        //品名
        name.setText(detail.getPartName());
        //OE
        SpanUtil.SpanBuilder oeSpanBuilder = SpanUtil.of("件号：");
        oeSpanBuilder.setText(detail.getPartCode());
        oeSpanBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
        oe.setText(oeSpanBuilder.build());
        //属性标签
        if (TextUtils.isEmpty(detail.getProperty()) || "完好".equals(detail.getProperty())) {
            property.setVisibility(View.INVISIBLE);
        } else {
            property.setVisibility(View.VISIBLE);
            property.setText(detail.getProperty());
        }
        //品牌，产地
        if (TextUtils.isEmpty(detail.getBrand()) && TextUtils.isEmpty(detail.getProductionPlace())) {
            swBrand.setVisibility(View.GONE);
        } else {
            swBrand.setVisibility(View.VISIBLE);
            swBrand.setText(String.format(Locale.getDefault(), "%s%s",
                    TextUtils.isEmpty(detail.getBrand()) ? "" : detail.getBrand() + "    ",
                    TextUtils.isEmpty(detail.getProductionPlace()) ? "" : detail.getProductionPlace()));
        }
        //价格
        price.setText(CommonUtils.formatPrice(String.valueOf(detail.getPrice())));
        //数量
        number.setText(String.format(Locale.getDefault(), "x %d", detail.getQty()));
        //促销标签
        promotionLabel.setVisibility(View.GONE);
        //促销内容
        promotionContent.setVisibility(View.GONE);
        //品质
        if (TextUtils.isEmpty(detail.getQuality())) {
            quality.setVisibility(View.GONE);
        } else {
            quality.setVisibility(View.VISIBLE);
            quality.setText(detail.getQuality());
        }
    }

    /**
     * 移除指定位置的采购单
     */
    public void removeOrder(@IntRange(from = 0) int groupItemPosition) {
        // Indices of the orders after the removed one shift down by one, and statuses is rebuilt
        // to match.
        orders.remove(groupItemPosition);
        rebuildStatuses(orders);
    }

    public List<YJLModelWantsOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<YJLModelWantsOrder> orders) {
        // A null list is ignored, and the previous orders and statuses stay in place.
        if (orders != null) {
            this.orders = orders;
            rebuildStatuses(orders);
        }
    }

    public void setOnItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    private void notifyItemClick(EditText remarks, int groupItemPosition, int subItemPosition, View v) {
        // Clearing focus first means the remark field no longer holds focus when the listener
        // handles the click.
        if (remarks != null) {
            remarks.clearFocus();
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, v, groupItemPosition, subItemPosition);
        }
    }

    public YJLPartsOrderConfirm2Adapter setClickAction(View v, final int groupItemPosition,
                                                       final int subItemPosition, final EditText remarks) {
        if (v != null) {
            if (!v.isClickable()) {
                v.setClickable(true);
            }

            // Each click reports the indices captured when the listener was attached.
            v.setOnClickListener(view -> notifyItemClick(remarks, groupItemPosition, subItemPosition, view));
        }

        return this;
    }

    public YJLPartsOrderConfirm2Adapter setClickActionAt(View v, final int groupItemPosition,
                                                         final EditText remarks) {
        // Group-level controls always report detail index 0.
        this.setClickAction(v, groupItemPosition, 0, remarks);
        return this;
    }

    public int getHeaderCount() {
        // The value is 0 or 1, because all header views share one LinearLayout row.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        // Counts the statuses rows plus the single header row, if any.
        return statuses == null ? 0 : statuses.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        // When a header exists, only position 0 is the header, and every later position maps to
        // statuses at position minus 1.
        if (position < headerCount) {
            //273: 头部布局
            return 273;
        } else {
            return statuses.get(position - headerCount).getViewType();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        // Type 273 matches no case, because the shared header layout already holds its views and
        // needs no binding.
        int viewType = getItemViewType(i);
        switch (viewType) {
            case 1000:
                bindGroupHeader(baseViewHolder, i - getHeaderCount());
                break;
            case 1001:
                bindDetailItem(baseViewHolder, i - getHeaderCount());
                break;
            case 1002:
                bindFooter(baseViewHolder, i - getHeaderCount());
                break;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The context and inflater are refreshed on each row creation, and bindDetailItem later
        // uses this context for Glide and colours.
        context = viewGroup.getContext();
        inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1000:
                return new BaseViewHolder(inflater.inflate(R.layout.item_order_confirm_1, viewGroup, false));
            case 1001:
                return new BaseViewHolder(inflater.inflate(R.layout.item_order_confirm_2, viewGroup, false));
            case 1002:
                return new BaseViewHolder(inflater.inflate(R.layout.item_order_confirm_3, viewGroup, false));
            case 273:
                // The shared headerLayout itself becomes the row view, so the views added through
                // addHeader appear without any binding.
                return new BaseViewHolder(headerLayout);
        }
        // Any unknown type falls back to the group-header layout.
        return new BaseViewHolder(inflater.inflate(R.layout.item_order_confirm_1, viewGroup, false));
    }

    /**
     * Receives clicks from footer and group-header controls with the order index. The detail index
     * is 0 for every control wired here.
     */
    public interface ItemClickListener {
        void onItemClick(YJLPartsOrderConfirm2Adapter adapter, View view, int groupItemPosition, int subItemPosition);
    }
}
