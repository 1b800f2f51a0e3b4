/*
 * Flattens a list of price-confirmation groups into one RecyclerView row list and binds each row
 * for the receiver side. Each group becomes a header row (1000), one detail row (1001) per entry
 * in its details list, and a footer row (1002). The parallel list `statuses` maps each adapter
 * position back to a group index in `items` and, for detail rows, a detail index. Detail rows that
 * can still be confirmed get an editable price field whose input is written back into the detail
 * model. Clicks on the chat, phone and submit views are forwarded to one `OnChildClickListener`
 * with the group index.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItemDetails;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的需求-接收者-确认价格
 */
public class YJLConfirmPriceReceiverAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Groups in the order they were added; the group indexes stored in `statuses` are positions in
     * this list.
     */
    private List<YJLModelConfirmPricePublishItem> items = new ArrayList<>();
    /**
     * One entry per visible row, holding its view type, group index and (for detail rows) detail
     * index; its size is the adapter's item count.
     */
    private List<ItemStatus> statuses = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Receives the header and footer clicks; when it is null, clicks are dropped in dispatchClick.
     */
    private OnChildClickListener listener;

    /**
     * A null list is ignored and leaves both lists untouched.
     */
    public void addItems(List<YJLModelConfirmPricePublishItem> newContent) {
        if (newContent != null) {
            //生成view类型的列表
            buildStatusList(newContent);
            // Must come after buildStatusList, which uses the current `items.size()` as the base
            // index for the new groups; appending first would shift every new row's group index by
            // the batch size.
            items.addAll(newContent);
        }
    }

    /**
     * Clears both lists together so that no row in `statuses` points at a group that no longer
     * exists.
     */
    public void clear() {
        items.clear();
        statuses.clear();
    }

    public List<YJLModelConfirmPricePublishItem> getItems() {
        return items;
    }

    /**
     * Counts rows, not groups: two groups with 3 and 1 details give (1+3+1)+(1+1+1) = 8 rows.
     */
    @Override
    public int getItemCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        return statuses.get(position).getViewType();
    }

    /**
     * The context and inflater are captured here and reused by the bind methods for colors and
     * drawables; binding always happens on a holder created here, so they are set by then.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        this.inflater = LayoutInflater.from(this.context);

        View v;
        switch (viewType) {
            case 1000:
                v = inflater.inflate(R.layout.item_confirm_price_receiver_1, parent, false);
                return new BaseViewHolder(v);
            case 1001:
                v = inflater.inflate(R.layout.item_confirm_price_receiver_2, parent, false);
                return new BaseViewHolder(v);
            case 1002:
                v = inflater.inflate(R.layout.item_confirm_price_receiver_3, parent, false);
                return new BaseViewHolder(v);
        }
        // Any view type other than 1000 to 1002 falls back to the header layout; such a row is
        // then left unbound by onBindViewHolder.
        v = inflater.inflate(R.layout.item_confirm_price_receiver_1, parent, false);
        return new BaseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1000:
                bindGroupHeader(holder, position);
                break;
            case 1001:
                bindDetailRow(holder, position);
                break;
            case 1002:
                bindCodeRow(holder, position);
                break;
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Fills a header row from the group found through the row's group index; the date is set even
     * when the sponsor part is hidden.
     */
    private void bindGroupHeader(final BaseViewHolder holder, int position) {
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvGroupCompanyType = holder.getView(R.id.tv_group_company_type);
        TextView tvCompanyName = holder.getView(R.id.tv_company_name);
        TextView tvGroupName = holder.getView(R.id.tv_group_name);
        ImageView ivChat = holder.getView(R.id.iv_chat);
        ImageView ivPhone = holder.getView(R.id.iv_phone);

        int groupItemPosition = statuses.get(position).getGroupItemPosition();
        YJLModelConfirmPricePublishItem item = items.get(groupItemPosition);
        if (item == null) {
            return;
        }

        // A creator id of zero or less marks default data, so every sponsor view is hidden and
        // only the date remains.
        if (item.getCreatedBy() <= 0) { //为0默认数据
            tvGroupCompanyType.setVisibility(View.GONE);
            tvCompanyName.setVisibility(View.GONE);
            tvGroupName.setVisibility(View.GONE);
            ivChat.setVisibility(View.GONE);
            ivPhone.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.getSponsorCompany())) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText(item.getSponsorCompany());
            }
            //按发起方公司类型显示标签

            if ("汽修厂".equals(item.getSponsorCompanyType())) {
                tvCompanyName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_2, 0, 0, 0);
            } else if ("生产厂家".equals(item.getSponsorCompanyType())) {
                tvCompanyName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_3, 0, 0, 0);
            } else if ("经销商".equals(item.getSponsorCompanyType())) {
                tvCompanyName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_1, 0, 0, 0);
            } else if ("保险公司".equals(item.getSponsorCompanyType())) {
                tvCompanyName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_4, 0, 0, 0);
            } else {
                // Clearing the drawable matters because holders are recycled; without it an
                // unknown company type would keep the label of a previously bound group.
                tvCompanyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            tvGroupName.setVisibility(View.VISIBLE);
            ivChat.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space, so the chat icon stays in the
            // same place whether or not a phone number exists.
            ivPhone.setVisibility(TextUtils.isEmpty(item.getSponsorPhone()) ? View.INVISIBLE : View.VISIBLE);

            tvGroupName.setText(item.getSponsorName());
            // Both icons report the same group index with child -1; the listener tells them apart
            // by the view it receives.
            attachClick(ivChat, groupItemPosition);
            attachClick(ivPhone, groupItemPosition);
        }

        tvDate.setText(item.getCreatedAt());
    }

    /**
     * Binds one detail row. The status branches are checked in a fixed order (ordered, expired,
     * not confirmed, can confirm, otherwise confirmed), so the first true flag decides the row.
     */
    private void bindDetailRow(final BaseViewHolder holder, int position) {
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvOe = holder.getView(R.id.tv_oe);
        TextView tvVehBrand = holder.getView(R.id.tv_veh_brand);
        TextView tvSwBrand = holder.getView(R.id.tv_sw_brand);
        LinearLayout llPrice = holder.getView(R.id.ll_price);
        EditText etPrice = holder.getView(R.id.et_price);
        TextView tvUnitName = holder.getView(R.id.tv_unit_name);
        TextView tvLastPrice = holder.getView(R.id.tv_last_price);

        int groupItemPosition = statuses.get(position).getGroupItemPosition();
        int subItemPosition = statuses.get(position).getSubItemPosition();
        // The group index and detail index from the row's status select the detail; a null detail
        // leaves the holder as its last binding left it.
        final YJLModelConfirmPricePublishItemDetails itemDetails = items.get(groupItemPosition).getDetails().get(subItemPosition);
        if (itemDetails == null) {
            return;
        }

        //设置状态：已成交、已过期、未确认价格、待确认、已确认
        if (itemDetails.isOrdered()) {
            tvStatus.setText("已成交");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            // Read-only display, e.g. price 12.5 with unit name "box" shows "¥12.50/box"; an empty
            // unit name drops the slash part.
            etPrice.setText(String.format(Locale.getDefault(), "¥%.2f%s", itemDetails.getPrice(), !TextUtils.isEmpty(itemDetails.getSwUnitName()) ? "/" + itemDetails.getSwUnitName() : ""));
            etPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.white_1));
            etPrice.setEnabled(false);
            llPrice.setVisibility(View.VISIBLE);
            etPrice.setVisibility(View.VISIBLE);
            tvUnitName.setVisibility(View.GONE);
            tvLastPrice.setVisibility(View.GONE);
        } else if (itemDetails.isExpired()) {
            //已过期
            tvStatus.setText("报价已过期");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
            etPrice.setText(String.format(Locale.getDefault(), "¥%.2f%s", itemDetails.getPrice(), !TextUtils.isEmpty(itemDetails.getSwUnitName()) ? "/" + itemDetails.getSwUnitName() : ""));
            etPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.white_1));
            etPrice.setEnabled(false);
            llPrice.setVisibility(View.VISIBLE);
            etPrice.setVisibility(View.VISIBLE);
            tvUnitName.setVisibility(View.GONE);
            tvLastPrice.setVisibility(View.GONE);
        } else if(itemDetails.isNotConfirm()){
            //未确认价格
            // 暂时不能修改报价
            tvStatus.setText("未确认价格");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            etPrice.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            tvLastPrice.setVisibility(View.GONE);
        } else if (itemDetails.isCanConfirm()) {
            //本地填写价格，可编辑
            tvStatus.setText("待确认");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
            // Shows the locally typed price kept on the model, so scrolling away and back restores
            // what the user entered.
            etPrice.setText(itemDetails.getInputPrice());
            etPrice.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_all_corner_stroke_ff2020));
            etPrice.setEnabled(true);
            llPrice.setVisibility(View.VISIBLE);
            etPrice.setVisibility(View.VISIBLE);
            tvUnitName.setVisibility(View.VISIBLE);
            // The recent price line appears only for a positive last price; zero or negative hides
            // it.
            if (itemDetails.getLastPrice() > 0) { //有最近报价时显示
                tvLastPrice.setVisibility(View.VISIBLE);
                tvLastPrice.setText(String.format(Locale.getDefault(), "今日最近报价：%.2f%s", itemDetails.getLastPrice(), !TextUtils.isEmpty(itemDetails.getSwUnitName()) ? "/" + itemDetails.getSwUnitName() : ""));
            } else {
                tvLastPrice.setVisibility(View.GONE);
            }
        } else {
            //已确认
            tvStatus.setText("已确认");
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            etPrice.setText(String.format(Locale.getDefault(), "¥%.2f%s", itemDetails.getPrice(), !TextUtils.isEmpty(itemDetails.getSwUnitName()) ? "/" + itemDetails.getSwUnitName() : ""));
            etPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.white_1));
            etPrice.setEnabled(false);
            llPrice.setVisibility(View.VISIBLE);
            etPrice.setVisibility(View.VISIBLE);
            tvUnitName.setVisibility(View.GONE);
            tvLastPrice.setVisibility(View.GONE);
        }

        // The unit label falls back to the currency unit alone when the detail has no unit name;
        // it only shows in the editable branch.
        tvUnitName.setText(TextUtils.isEmpty(itemDetails.getSwUnitName()) ? "元" : "元/" + itemDetails.getSwUnitName());
        tvName.setText(itemDetails.getStdName());
        tvOe.setText(String.format(Locale.getDefault(), "件号：%s", itemDetails.getStdOeCode()));
        tvVehBrand.setText(String.format(Locale.getDefault(), "汽车品牌：%s", itemDetails.getVehBrand()));
        tvSwBrand.setText(String.format(Locale.getDefault(), "配件品牌：%s", itemDetails.getSwBrand()));

        // The watcher is created only for an editable field and is added only while the field has
        // focus, so setText calls made during binding never write one row's text into another
        // row's detail.
        if (etPrice.isEnabled()) {
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Ignores changes not made by the user typing in this focused field.
                    if (!etPrice.hasFocus()) { //是当前编辑,否则不监听
                        return;
                    }

                    //小数点位数
                    if (s.toString().contains(".")) {
                        // Keeps at most two digits after the point: typing "12.345" gives 3 digits
                        // after index 2, so the text is cut to "12.34" and the cursor is moved to
                        // the end.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            etPrice.setText(s);
                            etPrice.setSelection(s.length());
                        }
                    }

                    //只输入小数点时补0
                    if (s.toString().trim().equals(".")) {
                        // A lone "." becomes "0." with the cursor after the point.
                        s = "0" + s;
                        etPrice.setText(s);
                        etPrice.setSelection(2);
                    }

                    //以0开头且后面不是小数点时只保留0
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        // A leading zero may only be followed by a point: "05" is reset to "0",
                        // while "0.5" is kept.
                        if (!s.toString().substring(1, 2).equals(".")) {
                            etPrice.setText(s.subSequence(0, 1));
                            etPrice.setSelection(1);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!etPrice.hasFocus()) { //是当前编辑,否则不监听
                        return;
                    }

                    s.toString();
                    // Stores the field's current text, after any trimming above, as the detail's
                    // input price.
                    itemDetails.setInputPrice((etPrice.getText().toString()));
                }
            };

            //增加编辑监听
            etPrice.setOnFocusChangeListener((v, hasFocus) -> toggleTextWatcher(position, etPrice, watcher, v, hasFocus));
        }
    }

    /**
     * Fills the footer with the group's order code; the submit button shows only when the whole
     * group can be confirmed and reports the group index like the header icons.
     */
    private void bindCodeRow(final BaseViewHolder holder, int position) {
        TextView tvCode = holder.getView(R.id.tv_code);
        TextView btSubmitPrice = holder.getView(R.id.bt_submit_price);

        int groupItemPosition = statuses.get(position).getGroupItemPosition();
        YJLModelConfirmPricePublishItem item = items.get(groupItemPosition);
        tvCode.setText(String.format(Locale.getDefault(), "单号：%s", item.getCode()));

        btSubmitPrice.setVisibility(item.isCanConfirm() ? View.VISIBLE : View.INVISIBLE);
        attachClick(btSubmitPrice, groupItemPosition);
    }

    /**
     * Appends header, detail and footer rows for each new group. Example: with 2 groups already
     * held and one new group of 3 details, it adds 5 rows with group index 2 and detail indexes 0,
     * 1, 2 on the middle three.
     */
    private void buildStatusList(List<YJLModelConfirmPricePublishItem> newContent) {
        for (int i = 0; i < newContent.size(); i++) {
            //头
            ItemStatus headStatus = new ItemStatus();
            headStatus.setViewType(1000);
            // Offsetting by the current `items.size()` is what makes indexes from later batches
            // point past the groups already held.
            headStatus.setGroupItemPosition(items.size() + i);
            statuses.add(headStatus);

            //明细列表
            List<YJLModelConfirmPricePublishItemDetails> details = newContent.get(i).getDetails();
            // A group with an empty details list yields only a header and a footer row.
            for (int j = 0; j < details.size(); j++) {
                ItemStatus commentStatus = new ItemStatus();
                commentStatus.setViewType(1001);
                commentStatus.setGroupItemPosition(items.size() + i);
                commentStatus.setSubItemPosition(j);
                statuses.add(commentStatus);
            }

            //尾巴
            ItemStatus codeStatus = new ItemStatus();
            codeStatus.setViewType(1002);
            codeStatus.setGroupItemPosition(items.size() + i);
            statuses.add(codeStatus);
        }
    }

    /**
     * Adding on focus gain and removing on focus loss keeps at most this one watcher active on the
     * field between focus changes.
     */
    private void toggleTextWatcher(int groupItemPosition, EditText etPrice, TextWatcher watcher, View v, boolean hasFocus) {
        if (hasFocus) { //如果这时有焦点
            etPrice.addTextChangedListener(watcher);
        } else {
            etPrice.removeTextChangedListener(watcher);
        }
    }

    /**
     * 增加事件监听器
     */
    public YJLConfirmPriceReceiverAdapter attachClick(View v, int position) {
        //noinspection ResultOfMethodCallIgnored
        attachClickWithTag(v, position, -1);
        return this;
    }

    /**
     * A null view is ignored. Setting a new click listener replaces any listener left on a
     * recycled view, so the stored group and child always match the latest binding.
     */
    public YJLConfirmPriceReceiverAdapter attachClickWithTag(View v, int group, int child) {
        if (null != v) {
            if (!v.isClickable()) {
                v.setClickable(true);
            }
            v.setOnClickListener(v1 -> dispatchClick(group, child, v1));
        }
        return this;
    }

    /**
     * Passes this adapter, the clicked view and the stored positions to the listener; for
     * attachClick the child position is always -1.
     */
    private void dispatchClick(int groupPosition, int childPosition, View v) {
        if (listener != null) {
            listener.onChildClick(this, v, groupPosition, childPosition);
        }
    }

    public void setListener(OnChildClickListener listener){
        this.listener = listener;
    }

    /**
     * Callback for header and footer clicks; groupPosition is an index into `getItems()`.
     */
    public interface OnChildClickListener {
        void onChildClick(YJLConfirmPriceReceiverAdapter adapter, View view, int groupPosition, int childPosition);
    }
}
