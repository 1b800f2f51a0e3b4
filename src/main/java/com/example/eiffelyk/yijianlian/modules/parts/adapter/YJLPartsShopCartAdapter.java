/*
 * Flattens a list of seller groups, each holding cart entries, into one RecyclerView list of
 * header rows (view type 1000) and entry rows (view type 1001). A parallel list of ItemStatus
 * records maps each adapter position back to a group index and an entry index. setShopCarts and
 * removeChecked rebuild that map and recompute each entry's and group's enabled flag, and binding
 * reads the map to find the model. Checkbox, chat, phone and row clicks and quantity changes are
 * only forwarded to listeners with group and entry positions; checked state changes only through
 * checkAll, checkGroup or checkSub. None of these methods calls a notify method, so the caller
 * must refresh the list after changing data.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCarts;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLShoppingCart;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YJLPartsShopCartAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Created in onCreateViewHolder from the parent's context.
     */
    private LayoutInflater inflater;

    /**
     * Captured in onCreateViewHolder; the bind methods use it for colours and Glide, so it is null
     * until the first holder has been created.
     */
    private Context context;

    private OnCountChangeListener cartListener;

    private OnCheckClickListener checkListener;

    private OnItemClickListener itemClickListener;

    /**
     * setShopCarts stores the caller's list itself rather than a copy, so removeChecked removes
     * items from that same list.
     */
    private List<YJLModelPartsShopCart> shopCarts = new ArrayList<>();
    /**
     * Holds one record per visible row, headers and entries in display order; it must be rebuilt
     * whenever shopCarts changes shape, or positions point at stale group and entry indexes.
     */
    private List<ItemStatus> itemStatuses = new ArrayList<>();

    /**
     * 强制可选中状态,不管是否库存是否足够,数量是否超过,都可被选中
     */
    private boolean forceEnabled = false;

    /**
     * 整理数据
     *
     * @param shopCarts 整理分组之后数据
     */
    private void buildItemStatuses(List<YJLModelPartsShopCart> shopCarts) {
        // Cleared first so that a rebuild replaces the rows instead of appending a second copy.
        itemStatuses.clear();
        for (int groupPosition = 0; groupPosition < shopCarts.size(); groupPosition++) {
            ItemStatus groupItemStatus = new ItemStatus();
            // Example: two groups with 2 and 1 entries give five rows: header 0, entry (0,0),
            // entry (0,1), header 1, entry (1,0).
            groupItemStatus.setViewType(1000);//头部类型
            groupItemStatus.setGroupItemPosition(groupPosition);
            itemStatuses.add(groupItemStatus);
            YJLModelPartsShopCart shopCart = shopCarts.get(groupPosition);
            List<YJLModelPartsShopCarts> carts = shopCart.getCarts();
            // A group ends up enabled when at least one of its entries is selectable; a group with
            // no entries stays disabled.
            boolean isShopCartChecked = false;
            for (int subItemPosition = 0; subItemPosition < carts.size(); subItemPosition++) {
                ItemStatus subItemStatus = new ItemStatus();
                subItemStatus.setViewType(1001);//购物车类型
                subItemStatus.setGroupItemPosition(groupPosition);
                subItemStatus.setSubItemPosition(subItemPosition);
                itemStatuses.add(subItemStatus);
                YJLModelPartsShopCarts shopCarts1 = carts.get(subItemPosition);

                // Overwrites any enabled flag the model already carried, so each rebuild
                // re-evaluates price, stock and quantity.
                if (isCartSelectable(shopCarts1)) {
                    shopCarts1.setEnabled(true);
                    isShopCartChecked = true;
                } else {
                    // 如果购物车需要确认更新价格,禁用该购物车
                    shopCarts1.setEnabled(false);
                }
            }

            shopCart.setEnabled(isShopCartChecked);
        }
    }

    /**
     * 绑定子Item,购物车展示
     *
     * @param holder   holder
     * @param position position
     */
    private void bindSubItem(BaseViewHolder holder, int position) {
        View mViewLine = holder.getView(R.id.view_line);
        CheckBox mCheckBoxSingle = holder.getView(R.id.cb_single);
        ImageView mImageViewImage = holder.getView(R.id.iv_image);
        TextView mTextViewName = holder.getView(R.id.tv_name);
        TextView mTextViewOE = holder.getView(R.id.tv_oe);
        TextView mTextViewBrand = holder.getView(R.id.tv_sw_brand);
        LinearLayout mLinearLayoutRange = holder.getView(R.id.ll_range);
        TextView mTextViewMinNumber = holder.getView(R.id.tv_min_number);
        TextView mTextViewMaxNumber = holder.getView(R.id.tv_max_number);
        TextView mTextViewPrice = holder.getView(R.id.tv_price);
        TextView mTextViewProperty = holder.getView(R.id.tv_property);
        TextView mTextViewNoStock = holder.getView(R.id.tv_no_stock);
        YJLShoppingCart mShoppingCart = holder.getView(R.id.shoppingCart);
        ImageView mImageViewPromotion = holder.getView(R.id.iv_promotion);
        TextView mTextViewPromotionContent = holder.getView(R.id.tv_promotion_content);
        TextView mTextViewExpiredTime = holder.getView(R.id.tv_expired_time);
        // Translates the flat adapter position into the group and entry indexes recorded by
        // buildItemStatuses.
        int groupPosition = itemStatuses.get(position).getGroupItemPosition();
        int subPosition = itemStatuses.get(position).getSubItemPosition();
        YJLModelPartsShopCarts stdPartGroupBean = shopCarts.get(groupPosition).getCarts().get(subPosition);
        // A null entry stops binding, leaving the recycled views showing whatever the previous row
        // set.
        if (stdPartGroupBean == null) {
            return;
        }
        // 是否最后一个,重置背景,显示圆角
        if (subPosition == shopCarts.get(groupPosition).getCarts().size() - 1) {
            holder.itemView.setBackgroundResource(R.drawable.shape_bottom_left_right_6);
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_1));
        }
        // 重置分隔线,显示隐藏
        if (subPosition == 0) {
            mViewLine.setVisibility(View.GONE);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
        }

        // A disabled row shows an unchecked, disabled box even when the model is marked checked;
        // the model itself is not changed here.
        if (isEnabledOrForced(stdPartGroupBean.isEnabled())) {
            mCheckBoxSingle.setEnabled(true);
            mCheckBoxSingle.setChecked(stdPartGroupBean.isChecked());
        } else {
            mCheckBoxSingle.setEnabled(false);
            mCheckBoxSingle.setChecked(false);
        }

        // The image URL is derived from the standard name through AppContextHolder, with a
        // placeholder shown while loading.
        Glide.with(context)
                .load(AppContextHolder.getImageUrl(stdPartGroupBean.getStdName()))
                .placeholder(R.drawable.default_parts)
                .into(mImageViewImage);
        mTextViewName.setText(stdPartGroupBean.getStdName());


        //设置OE
        SpanUtil.SpanBuilder oeBuilder = SpanUtil.of("件号：");
        oeBuilder.setText(stdPartGroupBean.getStdOeCode());
        oeBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
        mTextViewOE.setText(oeBuilder.build());

        //设置商品属性
        //属性为空或完好时隐藏
        if (TextUtils.isEmpty(stdPartGroupBean.getProperty()) || "完好".equals(stdPartGroupBean.getProperty())) {
            mTextViewProperty.setVisibility(View.INVISIBLE);
        } else {
            mTextViewProperty.setVisibility(View.VISIBLE);
            mTextViewProperty.setText(stdPartGroupBean.getProperty());
        }
        //设置品牌生产国
        if (TextUtils.isEmpty(stdPartGroupBean.getSwBrand()) && TextUtils.isEmpty(stdPartGroupBean.getSwProductionPlace())) {
            mTextViewBrand.setVisibility(View.GONE);
        } else {
            mTextViewBrand.setVisibility(View.VISIBLE);
            // Brand is followed by four spaces only when present; for example brand "A" and origin
            // "B" give "A    B", and brand "A" alone gives "A    " with trailing spaces.
            mTextViewBrand.setText(String.format(Locale.getDefault(), "%s%s", TextUtils.isEmpty(stdPartGroupBean.getSwBrand()) ? "" : stdPartGroupBean.getSwBrand() + "    ", TextUtils.isEmpty(stdPartGroupBean.getSwProductionPlace()) ? "" : stdPartGroupBean.getSwProductionPlace()));
        }

        // The label shows originalPrice, while the quantity control further down is given rtPrice.
        mTextViewPrice.setText(CommonUtils.formatPriceWithUnit(String.valueOf(stdPartGroupBean.getOriginalPrice()), stdPartGroupBean.getSwUnitName()));

        // Every optional view is reset to its default first because holders are recycled and would
        // otherwise keep the previous row's visibility.
        mTextViewNoStock.setVisibility(View.GONE);
        mTextViewPrice.setVisibility(View.VISIBLE);//显示价格
        mShoppingCart.setVisibility(View.VISIBLE);//显示加入购物车
        mLinearLayoutRange.setVisibility(View.GONE);//隐藏购物车中间限量
        mTextViewMinNumber.setVisibility(View.GONE);//隐藏最小数量,无库存
        mTextViewMaxNumber.setVisibility(View.GONE);//隐藏最大数量,无库存
        // The minimum-order line appears only when the minimum is above 1.
        if (stdPartGroupBean.getSwMinBuyQty() > 1) {
            //1.有起订量,显示起订量
            mLinearLayoutRange.setVisibility(View.VISIBLE);//显示购物车中间限量
            mTextViewMinNumber.setVisibility(View.VISIBLE);
            mTextViewMinNumber.setText(String.format(Locale.getDefault(), "起订量：%s", String.valueOf(stdPartGroupBean.getSwMinBuyQty())));
        }
        //库存不足时: [1]库存小于1显示无库存 [2]数量不小于库存时显示库存量
        if (!stdPartGroupBean.isStockEnough()) {
            if (stdPartGroupBean.getRtQty() < 1) {
                //1.库存小于1默认显示库存不足,隐藏价格数量,
                mLinearLayoutRange.setVisibility(View.GONE);//隐藏购物车中间限量
                mTextViewNoStock.setVisibility(View.VISIBLE);
                mTextViewPrice.setVisibility(View.INVISIBLE);
                mShoppingCart.setVisibility(View.GONE);//隐藏加入购物车

            } else {
                //库存量不小于1,若商品数量不小于库存,显示库存
                if (stdPartGroupBean.getQty() >= stdPartGroupBean.getRtQty()) {
                    mLinearLayoutRange.setVisibility(View.VISIBLE);//显示购物车中间限量
                    mTextViewMaxNumber.setVisibility(View.VISIBLE);//显示最大
                    mTextViewMaxNumber.setText(String.format(Locale.getDefault(), "库存量：%s", String.valueOf(stdPartGroupBean.getRtQty())));

                }
            }
        }

        //是否显示限时优惠
        if (TextUtils.isEmpty(stdPartGroupBean.getPromotion())) {
            mImageViewPromotion.setVisibility(View.GONE);
            mTextViewPromotionContent.setVisibility(View.GONE);
        } else {
            mImageViewPromotion.setVisibility(View.VISIBLE);
            mTextViewPromotionContent.setVisibility(View.VISIBLE);
            mTextViewPromotionContent.setText(stdPartGroupBean.getPromotion());
        }

        // A price that needs confirming takes precedence over the countdown and hides the price.
        if (stdPartGroupBean.isNeedConfirmPrice()) {
            mTextViewExpiredTime.setVisibility(View.VISIBLE);
            mTextViewExpiredTime.setText("报价已过期，请重新添加购物车");
            mTextViewPrice.setVisibility(View.INVISIBLE);
        } else {
            // A positive countdown shows the seconds in a highlighted span, e.g. 30 gives
            // "价格还有30s过期，请尽快下单"; zero or less hides the line.
            if (stdPartGroupBean.getExpireSeconds() > 0) {
                mTextViewExpiredTime.setVisibility(View.VISIBLE);
                SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("价格还有");
                spanBuilder.setText(String.valueOf(stdPartGroupBean.getExpireSeconds()));
                spanBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                spanBuilder.setText("s");
                spanBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                spanBuilder.setText("过期，请尽快下单");
                mTextViewExpiredTime.setText(spanBuilder.build());
                mTextViewPrice.setVisibility(View.VISIBLE);
            } else {
                mTextViewExpiredTime.setVisibility(View.GONE);
            }
        }

        // The control receives rtPrice, a maximum that is unbounded when stock is enough and rtQty
        // otherwise, the minimum order, and then the current quantity.
        mShoppingCart.setPrice(stdPartGroupBean.getRtPrice());//初始化单价
        mShoppingCart.setMaxCount(stdPartGroupBean.isStockEnough() ? Integer.MAX_VALUE : stdPartGroupBean.getRtQty());
        mShoppingCart.setMinCount(stdPartGroupBean.getSwMinBuyQty());
        mShoppingCart.setQuantity(stdPartGroupBean.getQty());
        // The listener is replaced on each bind and captures this bind's positions, so after
        // removeChecked the rows must be rebound for callbacks to report correct indexes.
        mShoppingCart.setOnCountChangeListener((shoppingCart, amount) -> notifyCountChange(groupPosition, subPosition, shoppingCart, amount));
        // Clicking the box only reaches checkListener; the model changes only if the listener
        // calls checkSub.
        bindClickPosition(mCheckBoxSingle, groupPosition, subPosition);//绑定checkbox
        holder.itemView.setOnClickListener(v -> notifyItemClick(groupPosition, subPosition, v));
    }

    /**
     * 绑定头部Item,供应商展示
     *
     * @param holder   holder
     * @param position position
     */
    private void bindGroupItem(BaseViewHolder holder, int position) {
        CheckBox mCheckBoxMultiple = holder.getView(R.id.cb_multiple);
        TextView mTextViewNameHeader = holder.getView(R.id.tv_name_header);
        ImageView mImageViewChat = holder.getView(R.id.iv_chat);
        ImageView mImageViewPhone = holder.getView(R.id.iv_phone);
        // Header rows carry only a group index; their sub position is never read.
        int groupPosition = itemStatuses.get(position).getGroupItemPosition();
        YJLModelPartsShopCart sellerGroup = shopCarts.get(groupPosition);
        if (sellerGroup == null) {
            return;
        }

        //是否可选,供应商是否选中
        if (isEnabledOrForced(sellerGroup.isEnabled())) {
            mCheckBoxMultiple.setEnabled(true);
            mCheckBoxMultiple.setChecked(sellerGroup.isChecked());
        } else {
            mCheckBoxMultiple.setEnabled(false);
            mCheckBoxMultiple.setChecked(false);
        }
        mTextViewNameHeader.setText(sellerGroup.getSellerName());

        // All three header views report to checkListener with sub position -1, so the listener
        // tells them apart by the view passed in.
        bindClick(mCheckBoxMultiple, groupPosition);//checkBox
        bindClick(mImageViewChat, groupPosition);//客服
        bindClick(mImageViewPhone, groupPosition);//电话
    }

    /**
     * 所有购物车是否都已勾选
     *
     * @param carts 购物车列表
     * @return 布尔
     */
    private boolean allCartsChecked(List<YJLModelPartsShopCarts> carts) {
        // Disabled entries are skipped unless forced; an empty list counts as all checked.
        for (YJLModelPartsShopCarts sub : carts) {
            if (isEnabledOrForced(sub.isEnabled()) && !sub.isChecked()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Because && binds tighter than ||, the three stock conditions form one group. Example:
     * rtPrice 10, stock short, rtQty 5, qty 3, minimum 2 and no confirmation needed gives true;
     * qty 6 gives false; rtPrice 0 gives false whatever the stock.
     */
    private boolean isCartSelectable(YJLModelPartsShopCarts shopCart) {
        // 单价大于0;库存充足,或者库存不小于1且商品数量在起订量与库存之间;且无需确认价格
        return !(shopCart.getRtPrice() <= 0d)
                && (shopCart.isStockEnough()
                || shopCart.getRtQty() >= 1
                && shopCart.getQty() <= shopCart.getRtQty()
                && shopCart.getQty() >= shopCart.getSwMinBuyQty())
                && !shopCart.isNeedConfirmPrice();
    }

    //region----------初始化同步数据
    public void setShopCarts(List<YJLModelPartsShopCart> shopCarts) {
        // A null list is ignored and the current data and rows stay as they were.
        if (shopCarts != null) {
            this.shopCarts = shopCarts;
            buildItemStatuses(shopCarts);
        }
    }
    //endregion

    public void setCountChangeListener(OnCountChangeListener countChangeListener) {
        this.cartListener = countChangeListener;
    }

    /**
     * Forwards the control's new amount together with the positions captured when the row was
     * bound.
     */
    private void notifyCountChange(int groupPosition, int subPosition, YJLShoppingCart shoppingCart, int amount) {
        if (cartListener != null) {
            this.cartListener.onCountChange(shoppingCart, amount, groupPosition, subPosition);
        }
    }

    public void setCheckClickListener(OnCheckClickListener checkClickListener) {
        this.checkListener = checkClickListener;
    }

    /**
     * checkbox等点击事件
     *
     * @param groupPosition 分组点击
     * @param subPosition   分组子元素点击
     * @param view          view
     */
    private void notifyCheckClick(int groupPosition, int subPosition, View view) {
        if (checkListener != null) {
            this.checkListener.onCheckClick(this, view, groupPosition, subPosition);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void notifyItemClick(int groupPosition, int subPosition, View view) {
        if (itemClickListener != null) {
            this.itemClickListener.onItemClick(this, view, groupPosition, subPosition);
        }
    }

    /**
     * Header variant: passes -1 as the sub position.
     */
    public YJLPartsShopCartAdapter bindClick(View view, int groupPosition) {
        return bindClickPosition(view, groupPosition, -1);
    }

    /**
     * Makes the view clickable if needed and replaces any earlier click listener; it returns the
     * adapter so calls can be chained.
     */
    public YJLPartsShopCartAdapter bindClickPosition(View view, int groupPosition, int subPosition) {
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(v2 -> notifyCheckClick(groupPosition, subPosition, v2));
        }
        return this;
    }

    //region----------删除操作
    public void removeChecked() {
        // Walks groups and entries from the end so that removing an item does not shift the
        // indexes still to be visited.
        for (int groupPosition = shopCarts.size() - 1; groupPosition >= 0; groupPosition--) {
            List<YJLModelPartsShopCarts> carts = shopCarts.get(groupPosition).getCarts();
            for (int childPosition = carts.size() - 1; childPosition >= 0; childPosition--) {
                YJLModelPartsShopCarts child = carts.get(childPosition);
                // Only entries that are checked and enabled, or forced, are removed, matching what
                // getSelectedIds reports.
                if (isEnabledOrForced(child.isEnabled()) && child.isChecked()) {
                    carts.remove(childPosition);
                }
            }
            // A group left with no entries is dropped, including one that was already empty.
            if (carts.size() == 0) {
                shopCarts.remove(groupPosition);
            }
        }
        // Rebuilds the row map from the shortened list; the caller still has to notify the
        // RecyclerView.
        buildItemStatuses(shopCarts);
    }
    //endregion

    public List<YJLModelPartsShopCart> getShopCarts() {

        return shopCarts;
    }

    public List<ItemStatus> getItemStatuses() {
        return itemStatuses;
    }

    /**
     * Collects the ids of entries counted as selected, in display order, joined by commas.
     */
    public String getSelectedIds() {
        StringBuilder selectedIds = new StringBuilder();
        for (YJLModelPartsShopCart partsShopCart : shopCarts) {
            for (YJLModelPartsShopCarts child : partsShopCart.getCarts()) {
                if (isEnabledOrForced(child.isEnabled()) && child.isChecked()) {
                    selectedIds.append(",");
                    selectedIds.append(child.getId());
                }
            }
        }
        // Each id is written with a leading comma and the first one is removed, e.g. ids 3 and 7
        // give "3,7"; with nothing selected the result is an empty string.
        if (selectedIds.length() > 0) {
            selectedIds.deleteCharAt(0);
        }
        return selectedIds.toString();
    }

    @Override
    public int getItemCount() {
        return itemStatuses == null ? 0 : itemStatuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemStatuses.get(position).getViewType();
    }

    /**
     * Checks group flags only, skipping disabled groups unless forced; an empty cart counts as all
     * checked.
     */
    public boolean isAllChecked() {
        for (YJLModelPartsShopCart parent : shopCarts) {
            if (isEnabledOrForced(parent.isEnabled()) && !parent.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public boolean isForceEnabled() {
        return forceEnabled;
    }

    public void setForceEnabled(boolean forceEnabled) {
        this.forceEnabled = forceEnabled;
    }

    /**
     * When forcing is on, every row counts as enabled whatever its own flag says.
     */
    public boolean isEnabledOrForced(boolean childEnabled) {
        return isForceEnabled() ? true : childEnabled;
    }

    /**
     * The entry is refreshed first so that the group check sees its new enabled value.
     */
    public void updateEnabledState(int groupPosition, int subPosition) {
        //1.刷新子元素enabled
        refreshSubEnabled(groupPosition, subPosition);
        //2.刷新分组enabled
        refreshGroupEnabled(groupPosition);
    }

    /**
     * 刷新分组enabled
     *
     * @param groupPosition 分组位置
     */
    public void refreshGroupEnabled(int groupPosition) {
        // Reads the raw enabled flags, not the forced view, so forcing does not affect the stored
        // group flag.
        YJLModelPartsShopCart parent = shopCarts.get(groupPosition);
        List<YJLModelPartsShopCarts> children = parent.getCarts();
        for (YJLModelPartsShopCarts child : children) {
            if (child.isEnabled()) {
                parent.setEnabled(true);
                return;
            }
        }
        parent.setEnabled(false);
    }

    /**
     * 刷新子元素enabled
     *
     * @param groupPosition 分组位置
     * @param subPosition   子元素位置
     */
    public void refreshSubEnabled(int groupPosition, int subPosition) {
        // Re-applies isCartSelectable to one entry, e.g. after its quantity changed; an
        // out-of-range sub position throws.
        YJLModelPartsShopCart parent = shopCarts.get(groupPosition);
        if (parent != null) {
            YJLModelPartsShopCarts child = parent.getCarts().get(subPosition);
            child.setEnabled(isCartSelectable(child));
        }
    }

    //region----------onBindViewHolder
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Unknown view types bind nothing.
        switch (getItemViewType(position)) {
            case 1000: {
                bindGroupItem(holder, position);
                break;
            }
            case 1001: {
                bindSubItem(holder, position);
                break;
            }
            default: {
                break;
            }
        }
    }
    //endregion

    //region----------已选择商品价格局部刷新
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind was requested.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only entry-row views are looked up here, so payload updates should be sent only for
        // entry positions.
        CheckBox mCheckBoxSingle = holder.getView(R.id.cb_single);
        TextView mTextViewExpiredTime = holder.getView(R.id.tv_expired_time);
        TextView mTextViewPrice = holder.getView(R.id.tv_price);
        int groupPosition = itemStatuses.get(position).getGroupItemPosition();
        int subPosition = itemStatuses.get(position).getSubItemPosition();
        YJLModelPartsShopCarts stdPartGroupBean = shopCarts.get(groupPosition).getCarts().get(subPosition);

        if (stdPartGroupBean == null) {
            return;
        }

        // Refreshes just the checkbox and the price-expiry line, using the same rules as
        // bindSubItem, without rebinding the whole row.
        if (isEnabledOrForced(stdPartGroupBean.isEnabled())) {
            mCheckBoxSingle.setEnabled(true);
            mCheckBoxSingle.setChecked(stdPartGroupBean.isChecked());
        } else {
            mCheckBoxSingle.setEnabled(false);
            mCheckBoxSingle.setChecked(false);
        }

        if (stdPartGroupBean.isNeedConfirmPrice()) {
            mTextViewExpiredTime.setVisibility(View.VISIBLE);
            mTextViewExpiredTime.setText("报价已过期，请重新添加购物车");
            mTextViewPrice.setVisibility(View.INVISIBLE);
        } else {
            if (stdPartGroupBean.getExpireSeconds() > 0) {
                mTextViewExpiredTime.setVisibility(View.VISIBLE);
                SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("价格还有");
                spanBuilder.setText(String.valueOf(stdPartGroupBean.getExpireSeconds()));
                spanBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                spanBuilder.setText("s");
                spanBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                spanBuilder.setText("过期，请尽快下单");
                mTextViewExpiredTime.setText(spanBuilder.build());
                mTextViewPrice.setVisibility(View.VISIBLE);
            } else {
                mTextViewExpiredTime.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context and inflater are refreshed from each parent so that the bind methods have a
        // context to use.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1000: {
                return new BaseViewHolder(inflater.inflate(R.layout.item_shop_cart_1, parent, false));
            }
            case 1001: {
                return new BaseViewHolder(inflater.inflate(R.layout.item_shop_cart_2, parent, false));
            }
            // Unknown types fall back to the header layout.
            default: {
                return new BaseViewHolder(inflater.inflate(R.layout.item_shop_cart_1, parent, false));
            }
        }
    }
    //endregion

    public void checkAll(boolean isChecked) {
        // Sets every group and entry, including disabled ones; disabled entries still read as
        // unchecked elsewhere because callers check isEnabledOrForced.
        for (YJLModelPartsShopCart parent : shopCarts) {
            parent.setChecked(isChecked);
            for (YJLModelPartsShopCarts child : parent.getCarts()) {
                child.setChecked(isChecked);
            }
        }
    }

    public void checkGroup(boolean isChecked, int groupPosition) {
        // An out-of-range group position is silently ignored.
        if (groupPosition < 0 || groupPosition >= shopCarts.size()) {
            return;
        }
        YJLModelPartsShopCart shopCart = shopCarts.get(groupPosition);
        if (shopCart == null) {
            return;
        }
        shopCart.setChecked(isChecked);
        // 如果该分组下购物车可选择就选择
        List<YJLModelPartsShopCarts> children = shopCart.getCarts();
        // Only entries that are enabled, or forced, follow the group's new state; disabled ones
        // keep their flag.
        for (YJLModelPartsShopCarts child : children) {
            if (isEnabledOrForced(child.isEnabled())) {
                child.setChecked(isChecked);
            }
        }

    }

    public void checkSub(boolean isChecked, int groupPosition, int subPosition) {
        if (groupPosition < 0 || groupPosition >= shopCarts.size()) {
            return;
        }
        YJLModelPartsShopCart shopCart = shopCarts.get(groupPosition);
        if (shopCart == null) {
            return;
        }
        List<YJLModelPartsShopCarts> children = shopCart.getCarts();
        // An out-of-range sub position changes nothing but still recomputes the group flag.
        if (subPosition >= 0 && subPosition < children.size()) {
            YJLModelPartsShopCarts child = children.get(subPosition);
            child.setChecked(isChecked);
        }
        // The group is checked exactly when every enabled entry is checked, so unchecking one
        // entry unchecks its header.
        shopCart.setChecked(allCartsChecked(children));
    }

    /**
     * Called with the quantity control, its new amount, and the row's group and entry indexes.
     */
    public interface OnCountChangeListener {

        /**
         * 回调
         *
         * @param shoppingCart  shoppingCart
         * @param amount        amount
         * @param groupPosition 分组位置
         * @param subPosition   子元素相对位置
         */
        void onCountChange(YJLShoppingCart shoppingCart, int amount, int groupPosition, int subPosition);
    }

    /**
     * Receives header checkbox, chat and phone clicks with sub position -1, and entry checkbox
     * clicks with their entry index.
     */
    public interface OnCheckClickListener {
        void onCheckClick(YJLPartsShopCartAdapter adapter, View view, int groupPosition, int subPosition);
    }

    /**
     * Receives taps on a whole entry row.
     */
    public interface OnItemClickListener {
        void onItemClick(YJLPartsShopCartAdapter adapter, View view, int groupPosition, int subPosition);
    }
}
