/*
 * Shows one received inquiry as a flat RecyclerView list: a header row, one row per requested
 * part, a row with the note field, one row per attached image, then, once price details exist, a
 * title row and one editable price row per detail. getItemViewType and toDataPosition derive each
 * row's kind and its index into the backing list from the same boundaries, and onBindViewHolder
 * routes on both. Typed text is written back into inquiryInfo and into the price detail models,
 * which callers read through getInquiryInfo and getPriceDetails. Clicks go to one
 * OnPriceInfoChildClickListener with the row's data index.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfoDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryImage;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 询价
 */
public class YJLWantsPriceInfoAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; bindGroupItem uses it for colors and bindImageItem for Glide.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Must be set before rows are laid out: getPartCount and every bind method dereference it,
     * while getItemCount reports zero as long as it is null.
     */
    private YJLModelInquiryPriceReceiverItem inquiryItem;
    /**
     * Created lazily by getPriceDetails or addPriceDetail; bound price rows edit the prices of
     * these same objects in place.
     */
    private List<YJLModelPriceInfoDetails> priceDetails;
    private List<YJLModelWantsReleaseInquiryImage> images;
    /**
     * Keeps the note text across view recycling: the note row's EditText is refilled from it on
     * every bind, and inquiryWatcher copies each edit back.
     */
    private String inquiryInfo = "";
    /**
     * One instance serves every binding of the note field, which is why bindReceiverItem removes
     * it before adding it again.
     */
    private final TextWatcher inquiryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            inquiryInfo = s.toString();
        }
    };
    private YJLWantsPriceInfoAdapter.OnPriceInfoChildClickListener clickListener;

    //子项点击
    private YJLWantsPriceInfoAdapter bindClickListener(View view, final int groupPosition) {
        // A null view is skipped; setOnClickListener replaces any listener from an earlier
        // binding, so a recycled view reports only its current row's index, and the adapter is
        // returned for chaining.
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(v -> {
                dispatchClick(groupPosition, v);
            });
        }
        return this;
    }

    /**
     * groupPosition is always 0 here, because toDataPosition maps the note row to 0, and it is
     * what the image, fill-in and add-image views report when clicked.
     */
    private void bindReceiverItem(BaseViewHolder holder, final int groupPosition) {
        final TextView bottom_code = (TextView) holder.getView(R.id.tv_bottom_code);
        final TextView bottom_image = (TextView) holder.getView(R.id.tv_bottom_image);
        final ImageView toPostInfo = (ImageView) holder.getView(R.id.iv_fill_in);
        final EditText etInquiry = (EditText) holder.getView(R.id.et_inquiry_info);
        final ImageView add_image = (ImageView) holder.getView(R.id.tv_add_image);
        YJLModelInquiryPriceReceiverItem item = inquiryItem;
        bottom_code.setText(String.format(Locale.getDefault(),"单号：%s", item.getWantCode()));
        // The image link is made INVISIBLE rather than GONE when the inquiry has no pictures, so
        // it keeps its space in the layout.
        if (item.getPictures() != null && item.getPictures().length > 0) {
            bottom_image.setVisibility(View.VISIBLE);
        } else {
            bottom_image.setVisibility(View.INVISIBLE);
        }
        // Detaching before setText keeps the restore from running the watcher, and re-attaching
        // afterwards leaves exactly one registration however often the row is rebound.
        etInquiry.removeTextChangedListener(inquiryWatcher);
        etInquiry.setText(inquiryInfo);
        etInquiry.addTextChangedListener(inquiryWatcher);
        bindClickListener(bottom_image, groupPosition);
        bindClickListener(toPostInfo, groupPosition);
        bindClickListener(add_image, groupPosition);
    }

    /**
     * Binds the header row from inquiryItem; position is always 0 and is what the chat and phone
     * views report.
     */
    private void bindGroupItem(BaseViewHolder holder, int position) {

        TextView company_type = (TextView) holder.getView(R.id.tv_group_status);//公司类型与状态

        TextView status = (TextView) holder.getView(R.id.tv_group_operate);

        TextView type = (TextView) holder.getView(R.id.tv_group_type);//车型信息

        TextView type_content = (TextView) holder.getView(R.id.tv_group_address);//地址

        TextView date = (TextView) holder.getView(R.id.tv_group_date);//日期

        View view = holder.getView(R.id.view_group);

        TextView demand_desc = (TextView) holder.getView(R.id.tv_group_demand_content);//需求详情

        TextView des = (TextView) holder.getView(R.id.tv_group_company_type);

        TextView company_name = (TextView) holder.getView(R.id.tv_group_company_name);//公司名称

        TextView man_name = (TextView) holder.getView(R.id.tv_group_name);//联系人

        ImageView group_chat = (ImageView) holder.getView(R.id.iv_chat);//聊天

        ImageView group_phone = (ImageView) holder.getView(R.id.iv_phone);//电话


        YJLModelInquiryPriceReceiverItem model = inquiryItem;
        
        company_name.setText(model.getPublisherCompanyName());
        man_name.setText(model.getPublisherPersonName());

        // The badge icon is chosen by exact match on the publisher's company type string; any
        // other value, including null, clears the icon.
        if ("汽修厂".equals(model.getPublisherCompanyType())) {
            company_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_2, 0, 0, 0);
        } else if ("生产厂家".equals(model.getPublisherCompanyType())) {
            company_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_3, 0, 0, 0);
        } else if ("经销商".equals(model.getPublisherCompanyType())) {
            company_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_1, 0, 0, 0);
        } else if ("保险公司".equals(model.getPublisherCompanyType())) {
            company_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_company_type_4, 0, 0, 0);
        } else {
            company_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Statuses 0–2 use the highlight color and 3–6 the dark color, each followed by the
        // offered count out of 10, e.g. status 1 with 3 offers reads 报价中（3/10）. A status outside
        // 0–6 matches no case, so the label keeps whatever text and color it already had.
        switch (model.getStatus()) {
            case 0://待报价
                company_type.setText(String.format(Locale.getDefault(),"待报价（%d/10）", model.getOfferedCount()));
                company_type.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                break;
            case 1://报价中
                company_type.setText(String.format(Locale.getDefault(),"报价中（%d/10）", model.getOfferedCount()));
                company_type.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                break;
            case 2://已报价
                company_type.setText(String.format(Locale.getDefault(),"已报价（%d/10）", model.getOfferedCount()));
                company_type.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                break;
            case 3://已结束
                company_type.setText(String.format(Locale.getDefault(),"已结束（%d/10）", model.getOfferedCount()));
                company_type.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                break;
            case 4://已过期
                company_type.setText(String.format(Locale.getDefault(),"已过期（%d/10）", model.getOfferedCount()));
                company_type.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                break;
            case 5://已终止
                company_type.setText(String.format(Locale.getDefault(),"已终止（%d/10）", model.getOfferedCount()));
                company_type.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                break;
            case 6://已作废
                company_type.setText(String.format(Locale.getDefault(),"已作废（%d/10）", model.getOfferedCount()));
                company_type.setTextColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
                break;
        }

        // Brand, series, displacement and gearbox are joined with single spaces into one line.
        type.setText(String.format(Locale.getDefault(),"%s %s %s %s", model.getFactoryBrand(), model.getSeries(), model.getDisplacement(), model.getGearbox()));
        type_content.setText(model.getAreaName());
        date.setText(CommonUtils.formatIsoDateTime(model.getPublishTime()));

        // The divider view and the remark text are shown or hidden together, so an empty remark
        // leaves no gap.
        if (TextUtils.isEmpty(model.getWantRemarks())){
            view.setVisibility(View.GONE);
            demand_desc.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
            demand_desc.setVisibility(View.VISIBLE);
            demand_desc.setText(model.getWantRemarks());
        }


        bindClickListener(group_chat, position);
        bindClickListener(group_phone, position);


    }

    /**
     * groupPosition indexes the inquiry's part list (adapter position minus one); name and part
     * code collapse when empty, while the quantity always shows as "x n".
     */
    private void bindPartItem(final BaseViewHolder holder, final int groupPosition) {
        TextView sub_name = (TextView) holder.getView(R.id.tv_sub_name);
        TextView sub_oe = (TextView) holder.getView(R.id.tv_sub_oe);
        TextView sub_number = (TextView) holder.getView(R.id.tv_sub_number);

        YJLModelWantsReleaseInquiryPart model = inquiryItem.getPartDetail().get(groupPosition);
        if (TextUtils.isEmpty(model.getPartName())) {
            sub_name.setVisibility(View.GONE);
        } else {
            sub_name.setVisibility(View.VISIBLE);
            sub_name.setText(model.getPartName());
        }
        if (TextUtils.isEmpty(model.getPartCode())) {
            sub_oe.setVisibility(View.GONE);
        } else {
            sub_oe.setVisibility(View.VISIBLE);
            sub_oe.setText(String.format(Locale.getDefault(),"件号：%s", model.getPartCode()));
        }
        sub_number.setText(String.format(Locale.getDefault(),"x %d", model.getQty()));
    }

    /**
     * Fixed title text and icon; the row carries no data.
     */
    private void bindPriceTitleItem(final BaseViewHolder holder, final int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvTitle.setText("配件信息");
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inquiry_info, 0, 0, 0);
    }

    /**
     * position indexes priceDetails; the stored price is put into the field, and a watcher that
     * writes edits back into the same model is attached only while the field holds focus.
     */
    private void bindPriceDetailItem(final BaseViewHolder holder, final int position) {
        final TextView mTvName = (TextView) holder.getView(R.id.tv_name_4);
        final TextView mTvOe = (TextView) holder.getView(R.id.tv_oe_4);
        final TextView mTvNumber = (TextView) holder.getView(R.id.tv_number_4);
        final EditText mEtPrice = (EditText) holder.getView(R.id.et_price_4);
        final TextView mTvUnit = (TextView) holder.getView(R.id.tv_unit_name_4);

        YJLModelPriceInfoDetails model = priceDetails.get(position);
        if (TextUtils.isEmpty(model.getPartName())) {
            mTvName.setVisibility(View.GONE);
        } else {
            mTvName.setVisibility(View.VISIBLE);
            mTvName.setText(model.getPartName());
        }
        if (TextUtils.isEmpty(model.getPartCode())) {
            mTvOe.setVisibility(View.GONE);
        } else {
            mTvOe.setVisibility(View.VISIBLE);
            mTvOe.setText(String.format(Locale.getDefault(),"件号：%s", model.getPartCode()));
        }

        mTvUnit.setText("元");

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made while the field lacks focus are ignored by this watcher.
                if (!mEtPrice.hasFocus()) {
                    return;
                }
                // Cuts input to two decimal places: for "12.345" the dot is at index 2 and 6-1-2 =
                // 3 digits follow it, so the text becomes subSequence(0, 5), "12.34", with the
                // cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mEtPrice.setText(s);
                        mEtPrice.setSelection(s.length());
                    }
                }
                // A lone dot becomes "0." with the cursor after it.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    mEtPrice.setText(s);
                    mEtPrice.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEtPrice.setText(s.subSequence(0, 1));
                        mEtPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mEtPrice.hasFocus()) {
                    return;
                }
                String price = s.toString();
                // The models are the objects held in priceDetails, so getPriceDetails returns the
                // entered prices.
                model.setPrice(mEtPrice.getText().toString());
            }
        };

        // A recycled field still carries the previous binding's focus listener; calling it with
        // false removes that binding's watcher, so edits stop flowing into the former row's model.
        View.OnFocusChangeListener oldFocusListener = mEtPrice.getOnFocusChangeListener();
        if (oldFocusListener != null) {
            oldFocusListener.onFocusChange(mEtPrice, false);
        }
        mEtPrice.setOnFocusChangeListener((v, hasFocus) -> updateInquiryWatcher(position, mEtPrice, textWatcher, v, hasFocus));
        // Set before any watcher of this binding is attached, so restoring the stored price does
        // not write back.
        mEtPrice.setText(model.getPrice());
        // A field that already has focus gets no focus-change event, so its watcher is attached
        // here directly.
        if (mEtPrice.hasFocus()) {
            updateInquiryWatcher(position, mEtPrice, textWatcher, mEtPrice, true);
        }
    }

    /**
     * Maps an adapter position to an index in the list its row type reads, using the same
     * boundaries as getItemViewType. With 2 parts and 3 images: position 0 gives 0, positions 1–2
     * give parts 0–1, 3 (note) gives 0, 4–6 give images 0–2, 7 (title) gives 0, and 8 gives price
     * detail 0 (8-2-2-3-1).
     */
    private int toDataPosition(int position) {
        int result = 0;
        if (position < 1) {
            result = 0;
        } else if (position <= getPartCount()) {
            result = position - 1;
        } else if (position == getPartCount() + 1) {
            result = 0;
        } else if (position <= getPartCount() + 1 + getImageCount()) {
            result = position - getPartCount() - 2;
        } else if (position == getPartCount() + 1 + getImageCount() + 1) {
            result = 0;
        } else {
            result = position - getPartCount() - 2 - getImageCount() - 1;
        }
        return result;
    }

    /**
     * position is the image index; the image and delete views both report it, so the listener
     * tells them apart by the view.
     */
    private void bindImageItem(BaseViewHolder holder, final int position) {
        ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
        ImageView iv_delete = (ImageView) holder.getView(R.id.iv_image_delete);
        Glide.with(context).load(images.get(position).getUrl()).into(iv_image);
        bindClickListener(iv_image, position);
        bindClickListener(iv_delete, position);
    }

    private int getImageCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Needs no null check, since getPriceDetails creates the list on demand.
     */
    private int getPriceDetailCount() {
        return getPriceDetails().size();
    }

    /**
     * Requires inquiryItem to be non-null; a null part list counts as zero.
     */
    private int getPartCount() {
        return inquiryItem.getPartDetail() == null ? 0 : inquiryItem.getPartDetail().size();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (inquiryItem != null) {
            //询价信息1 + 配件多条 + 填写信息1 + 图片多张
            count = 1 + getPartCount() + 1 + getImageCount();
            if (getPriceDetailCount() > 0) {
                //配件信息标题1 + 配件信息多条
                count = count + 1 + getPriceDetailCount();
            }
        }
        return count;
    }

    /**
     * Row types: 0 header, 1 part, 2 note row, 3 image, 4 price title, 5 price detail; every
     * position after the title is type 5.
     */
    @Override
    public int getItemViewType(int position) {
        //询价信息1 + 配件多条 + 填写信息1 + 图片多张 + 配件信息标题1 + 配件信息多条
        if (position < 1) {
            return 0;
        } else if (position <= getPartCount()) {
            return 1;
        } else if (position == getPartCount() + 1) {
            return 2;
        } else if (position <= getPartCount() + 1 + getImageCount()) {
            return 3;
        } else if (position == getPartCount() + 1 + getImageCount() + 1) {
            return 4;
        } else {
            return 5;
        }
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context and inflater are refreshed from the parent each time a holder is created.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        switch (viewType) {
            // Unknown view types fall through to the header layout.
            default:
            case 0:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_receiver_1,parent,false));
            case 1:
                return new BaseViewHolder(inflater.inflate(R.layout.item_inquiry_price_post_2,parent,false));
            case 2:
                return new BaseViewHolder(inflater.inflate(R.layout.item_price_info_3,parent,false));
            case 3:
                return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_image,parent,false));
            case 4:
                return new BaseViewHolder(inflater.inflate(R.layout.item_price_info_title,parent,false));
            case 5:
                return new BaseViewHolder(inflater.inflate(R.layout.item_price_info_4,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Type and data index come from the same position, and each bind method expects the index
        // into its own list.
        int viewType = getItemViewType(position);
        int dataPosition = toDataPosition(position);
        switch (viewType) {
            case 0:
                bindGroupItem(holder, dataPosition);
                break;
            case 1:
                bindPartItem(holder, dataPosition);
                break;
            case 2:
                bindReceiverItem(holder, dataPosition);
                break;
            case 3:
                bindImageItem(holder, dataPosition);
                break;
            case 4:
                bindPriceTitleItem(holder, dataPosition);
                break;
            case 5:
                bindPriceDetailItem(holder, dataPosition);
                break;
        }
    }

    private void dispatchClick(int groupPosition, View v) {
        if (clickListener != null) {
            clickListener.onChildClick(this, v, groupPosition);
        }
    }

    /**
     * Replaces the inquiry without notifying the RecyclerView, so the caller refreshes the list.
     */
    public void setInquiryItem(YJLModelInquiryPriceReceiverItem inquiryItem) {
        this.inquiryItem = inquiryItem;
    }

    public void setClickListener(YJLWantsPriceInfoAdapter.OnPriceInfoChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows in the note field the next time its row is bound.
     */
    public void setInquiryInfo(String inquiryInfo) {
        this.inquiryInfo = inquiryInfo;
    }

    public String getInquiryInfo() {
        return inquiryInfo;
    }

    /**
     * Returns the live list, created empty on first access, so changes to it alter what the
     * adapter shows after a refresh.
     */
    public List<YJLModelPriceInfoDetails> getPriceDetails() {
        if (priceDetails == null) {
            priceDetails = new ArrayList<>();
        }
        return priceDetails;
    }

    /**
     * Appends without notifying; the first detail added also adds the title row to getItemCount.
     */
    public void addPriceDetail(YJLModelPriceInfoDetails priceDetail) {
        if (priceDetails == null) {
            priceDetails = new ArrayList<>();
        }
        priceDetails.add(priceDetail);
    }

    /**
     * Adds the row's watcher on focus gain and removes it on focus loss, so a price field writes
     * to its model only while focused.
     */
    private void updateInquiryWatcher(int position, EditText etPrice, TextWatcher textWatcher, View v, boolean hasFocus) {
        if (hasFocus) {
            etPrice.addTextChangedListener(textWatcher);
        } else {
            etPrice.removeTextChangedListener(textWatcher);
        }
    }

    public List<YJLModelWantsReleaseInquiryImage> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    /**
     * Appends without notifying; each image adds one row ahead of the price title.
     */
    public void addImage(YJLModelWantsReleaseInquiryImage releaseInquiryImage) {
        if (images == null) {
            images = new ArrayList<>();
        }
        images.add(releaseInquiryImage);
    }

    /**
     * Receives the clicked view and the data index of its row, not the adapter position.
     */
    public interface OnPriceInfoChildClickListener {
        void onChildClick(YJLWantsPriceInfoAdapter priceInfoAdapter, View view, int position);
    }
}
