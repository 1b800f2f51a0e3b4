/*
 * Adapts a quote-request detail for a RecyclerView. It shows one header row, then a run of part
 * rows built from per-part groups, then a delivery title row, one row per picture, and a closing
 * remark row. setDetail loads the model and flattens its parts into itemStatuses; getItemViewType
 * and toDataPosition then map each adapter position to a view type and to an index into that list
 * or into images. Bind methods write user input back into the shared receiverDetail through text
 * watchers that are attached only while a field has focus, and report taps through the two
 * listener interfaces. isEditable, driven by the detail status, switches every row between an
 * editable and a read-only form.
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

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLDicts;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetail;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetailWant;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetailsQuality;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetailsReceipt;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetailsWant;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryImage;
import com.example.eiffelyk.yijianlian.util.MaskTransformationMethod;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.SwitchView;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A new instance starts with an empty detail and empty lists, so it can be bound before setDetail
 * and then shows just three rows: header, delivery title and remark.
 */
public class YJLWantsQuoteDetailAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Captured from the parent in onCreateViewHolder and used by Glide and color lookups in the
     * bind methods, so it is set before any bind runs.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Pictures shown as rows after the delivery title; setDetail refills it from the detail and
     * addImage appends to it.
     */
    private List<YJLModelWantsReleaseInquiryImage> images = new ArrayList<>();
    /**
     * Flattened part rows: for each detail a group row (1000), one row per quality entry (1001)
     * and a closing row (1002); buildItemStatuses rebuilds it whenever the quality lists change.
     */
    private List<ItemStatus> itemStatuses = new ArrayList<>();
    /**
     * Quality choices; buildQualityDicts overwrites their show flags, and their count caps how
     * many quality rows a group may hold in bindAddPart.
     */
    private List<YJLDicts> dicts = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private ItemChildClickListener itemChildClickListener;
    /**
     * Text for the delivery address field, set from outside through setAreaText and read only at
     * bind time.
     */
    private String areaText = "";
    //询价单详情
    private YJLModelWantsReceiverDetail receiverDetail = new YJLModelWantsReceiverDetail();
    /**
     * One instance shared by every OE field this adapter binds.
     */
    private final MaskTransformationMethod maskTransformationMethod = new MaskTransformationMethod();

    @Override
    public int getItemViewType(int position) {
        // Example with 7 status rows and 2 images: position 0 is the header, 1 to 7 take their
        // type from itemStatuses[0..6], 8 is the delivery title (4), 9 and 10 are images (3), and
        // 11 falls through to the remark (5).
        if (position < 1) {
            //询价单公用信息
            return 0;
        } else if (position <= getStatusCount()) {
            //询价单关联配件回复信息
            ItemStatus itemStatus = itemStatuses.get(position - 1);
            // Status rows built by buildItemStatuses carry 1000, 1001 or 1002.
            return itemStatus.getViewType();
        } else if (position == getStatusCount() + 1) {
            //配送信息--标题
            return 4;
        } else if (position <= getStatusCount() + 1 + getImageCount()) {
            //配送信息--图片
            return 3;
        }
        // 询价备注
        return 5;
    }

    @Override
    public int getItemCount() {
        // Header, delivery title and remark add three fixed rows, so with no parts and no pictures
        // the list still holds those three.
        return getStatusCount() + 1 + 1 + getImageCount() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The type is read while position is still the adapter position, because the next line
        // overwrites it with the data position.
        int type = getItemViewType(position);
        // For status rows this becomes an index into itemStatuses, for image rows an index into
        // images, and 0 for the header, delivery and remark rows.
        position = toDataPosition(position);
        switch (type) {
            case 0:
                //询价单公用信息
                bindHeader(holder, position);
                break;
            case 1000:
                //询价单关联配件回复信息--组标题--配件
                bindReceiptPart(holder, position);
                break;
            case 1001:
                //询价单关联配件回复信息--组成员--品质报价
                bindQualityEdit(holder, position);
                break;
            case 1002:
                //询价单关联配件回复信息--组结尾
                bindAddPart(holder, position);
                break;
            case 1:
                bindPartEdit(holder, position);
                break;
            case 2:
                bindPartView(holder, position);
                break;
            case 3:
                bindImage(holder, position);
                break;
            case 4:
                bindDelivery(holder, position);
                break;
            case 5:
                bindRemark(holder, position);
                break;
            default:
                break;
        }
    }

    private void updateStockType(YJLModelWantsReceiverDetailsQuality mDetailsQuality, SwitchView switchView) {
        // Reads the switch after the click so the stored stock type matches what the user now
        // sees; the full refresh makes bindQualityEdit run again and show or hide the duration row
        // for the new type.
        String remode = switchView.isChecked() ? "订货" : "现货";
        mDetailsQuality.setStockType(remode);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context is taken from each parent here, before any bind can use it.
        inflater = LayoutInflater.from(context = parent.getContext());
        switch (viewType) {
            case 0:
                return new BaseViewHolder(inflater.inflate(R.layout.include_wants_quote_detail, parent, false));
            case 1001:
                return new BaseViewHolder(inflater.inflate(R.layout.item_quote_detail_part_sub, parent, false));
            case 1002:
                return new BaseViewHolder(inflater.inflate(R.layout.item_quote_detail_part_bottom, parent, false));
            case 3:
                return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_image, parent, false));
            case 4:
                return new BaseViewHolder(inflater.inflate(R.layout.item_quote_detail_title, parent, false));
            case 5:
                return new BaseViewHolder(inflater.inflate(R.layout.item_release_inquiry_remark, parent, false));
            case 1:
                return new BaseViewHolder(inflater.inflate(R.layout.item_quote_detail_part_1, parent, false));
            case 1000:
                return new BaseViewHolder(inflater.inflate(R.layout.item_quote_detail_part_group, parent, false));
            case 2:
                return new BaseViewHolder(inflater.inflate(R.layout.item_quote_detail_part_2, parent, false));
            // Unknown types fall back to the same layout as type 1.
            default:
                return new BaseViewHolder(inflater.inflate(R.layout.item_quote_detail_part_1, parent, false));
        }
    }

    //绑定询价单公用信息
    private void bindHeader(BaseViewHolder holder, int position) {
        TextView mTvCompanyName = holder.getView(R.id.tv_company_name);
        TextView tvName = holder.getView(R.id.tv_name);
        ImageView ivChat = holder.getView(R.id.iv_chat);
        TextView mTvVin = holder.getView(R.id.tv_vin);
        TextView mTvBrand = holder.getView(R.id.tv_brand);
        TextView tvOrderCode = holder.getView(R.id.tv_order_code);
        TextView tvAddress = holder.getView(R.id.tv_address);
        TextView mTvCheckRemark = holder.getView(R.id.tv_check_remark);
        TextView mTvExpand = holder.getView(R.id.tv_expand);
        TextView mTvPutUp = holder.getView(R.id.tv_put_up);
        ImageView mIvPhone = holder.getView(R.id.iv_phone);
        TextView mTvInvoiceType = holder.getView(R.id.tv_invoice_type);
        TextView mTvDeliveryTime = holder.getView(R.id.tv_delivery_time);
        TextView mTvPushType = holder.getView(R.id.tv_push_type);
        LinearLayout mLlContent = holder.getView(R.id.ll_content);
        // The order code is set before the null check on want, so it is shown even when the rest
        // of the header is skipped.
        tvOrderCode.setText(receiverDetail.getWantCode());

        YJLModelWantsReceiverDetailWant mWant = receiverDetail.getWant();
        if (mWant == null) {
            return;
        }
        mTvCompanyName.setText(mWant.getCompanyName());
        // Each known company type picks its own end label; any other value clears it so a recycled
        // header does not keep an earlier label.
        if ("汽修厂".equals(mWant.getCompanyType())) {
            mTvCompanyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.label_company_type_2, 0);
        } else if ("生产厂家".equals(mWant.getCompanyType())) {
            mTvCompanyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.label_company_type_3, 0);
        } else if ("经销商".equals(mWant.getCompanyType())) {
            mTvCompanyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.label_company_type_1, 0);
        } else if ("保险公司".equals(mWant.getCompanyType())) {
            mTvCompanyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.label_company_type_4, 0);
        } else {
            mTvCompanyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tvName.setText(mWant.getName());
        mTvVin.setText(mWant.getVin());
        // Brand, series, year, displacement and gearbox are joined into one line by
        // CommonUtils.joinWithSpace.
        mTvBrand.setText(CommonUtils.joinWithSpace(mWant.getFactoryBrand(), mWant.getSeries(), mWant.getYear(), mWant.getDisplacement(), mWant.getGearbox()));
        // Receiver name and phone go on the first line, separated by two spaces; area and street
        // address go on the second.
        tvAddress.setText(String.format(Locale.getDefault(), "%s  %s\n%s %s", mWant.getReceiveName(), mWant.getReceivePhone(), mWant.getReceiveAreaName(), mWant.getReceiveAddress()));
        // Hides the address only when the formatted text is blank after trimming, and shows it
        // otherwise.
        if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
        }

        // Each of these three tags is hidden when its text is empty.
        mTvInvoiceType.setVisibility(TextUtils.isEmpty(mWant.getInvoiceTypeName()) ? View.GONE : View.VISIBLE);
        mTvInvoiceType.setText(mWant.getInvoiceTypeName());
        mTvDeliveryTime.setVisibility(TextUtils.isEmpty(mWant.getDeliveryTime()) ? View.GONE : View.VISIBLE);
        mTvDeliveryTime.setText(mWant.getDeliveryTime());
        mTvPushType.setVisibility(TextUtils.isEmpty(mWant.getPushTypeName()) ? View.GONE : View.VISIBLE);
        mTvPushType.setText(mWant.getPushTypeName());
        // Remark, chat and phone taps reach itemClickListener with position 0, the header's data
        // position.
        bindItemClick(mTvCheckRemark, position);
        bindItemClick(ivChat, position);
        bindItemClick(mIvPhone, position);

        // Expand and collapse only toggle view visibility; the state is not stored in the model,
        // so a rebind leaves whatever visibility the recycled views already had.
        mTvExpand.setOnClickListener(v -> {
            mLlContent.setVisibility(View.VISIBLE);
            mTvExpand.setVisibility(View.GONE);
        });
        mTvPutUp.setOnClickListener(v -> {
            mLlContent.setVisibility(View.GONE);
            mTvExpand.setVisibility(View.VISIBLE);
        });
    }


    //绑定询价单上传照片
    private void bindImage(BaseViewHolder holder, int position) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        ImageView ivDelete = holder.getView(R.id.iv_image_delete);
        // position is already an index into images here, per toDataPosition.
        Glide.with(context).load(images.get(position).getUrl()).into(ivImage);
        // Both the picture and its delete icon report the image index through itemClickListener;
        // any removal is left to the listener.
        bindItemClick(ivImage, position);
        bindItemClick(ivDelete, position);
    }


    /**
     * Binds an editable part row from the detail at this index: want supplies the name, OE and
     * quality, while receipt holds the editable OE, brand, stock type and price.
     */
    private void bindPartEdit(BaseViewHolder holder, int position) {
        TextView mTvPartName = holder.getView(R.id.tv_part_name);
        TextView mTvQuality = holder.getView(R.id.tv_quality);
        EditText etOE = holder.getView(R.id.et_oe);
        EditText mEtPartBrand = holder.getView(R.id.et_part_brand);
        SwitchView mSwitchView = holder.getView(R.id.switch_view);
        EditText etPrice = holder.getView(R.id.et_price);
        YJLModelWantsReceiverDetailsWant mWant = receiverDetail.getDetails().get(position).getWant();
        YJLModelWantsReceiverDetailsReceipt mReceipt = receiverDetail.getDetails().get(position).getReceipt();
        if (mWant == null) return;
        // The switch starts checked only when the receipt stock type is "订货"; a click writes "订货"
        // or "现货" back without refreshing the list.
        mSwitchView.setChecked("订货".equals(mReceipt.getStockType()));
        mSwitchView.setOnClickCheckedListener(() -> {
            String stockType = mSwitchView.isChecked() ? "订货" : "现货";
            mReceipt.setStockType(stockType);
        });
        // The mask is set before any text so the part code is displayed through it.
        etOE.setTransformationMethod(maskTransformationMethod);
        mTvPartName.setText(mWant.getPartName());
        etOE.setText(mWant.getPartCode());
        if (TextUtils.isEmpty(mWant.getQuality())) {
            mTvQuality.setVisibility(View.GONE);
        } else {
            mTvQuality.setVisibility(View.VISIBLE);
            mTvQuality.setText(mWant.getQuality());
        }
        // Each watcher returns early unless its field has focus, so text set by code during
        // binding is not written into the receipt.
        TextWatcher watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etOE.hasFocus()) return;
                mReceipt.setPartCode(etOE.getText().toString().trim());
            }
        };

        TextWatcher watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mEtPartBrand.hasFocus()) return;
                mReceipt.setBrand(mEtPartBrand.getText().toString().trim());
            }
        };


        TextWatcher watcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: typing 12.345 leaves 6 - 1 - 2 = 3 digits after the
                // dot, so the text is cut to 12.34 and the cursor moves to its end.
                if (!etPrice.hasFocus()) return;
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etPrice.setText(s);
                        etPrice.setSelection(s.length());
                    }
                }
                // A lone dot becomes 0. with the cursor placed after it.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    etPrice.setText(s);
                    etPrice.setSelection(2);
                }
                // A leading zero may only be followed by a dot: 05 is cut back to 0 and the method
                // returns, while 0.5 passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etPrice.setText(s.subSequence(0, 1));
                        etPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etPrice.hasFocus()) return;
                // The price is stored untrimmed, as left by the corrections above.
                mReceipt.setPrice(etPrice.getText().toString());
            }
        };

        // Watchers are attached on focus gain and removed on focus loss, so only the focused field
        // writes into the model.
        etOE.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etOE.addTextChangedListener(watcher1);
            } else {
                etOE.removeTextChangedListener(watcher1);
            }
        });

        mEtPartBrand.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEtPartBrand.addTextChangedListener(watcher2);
            } else {
                mEtPartBrand.removeTextChangedListener(watcher2);
            }
        });
        etPrice.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etPrice.addTextChangedListener(watcher3);
            } else {
                etPrice.removeTextChangedListener(watcher3);
            }
        });
        // The receipt values are applied last, so the OE field shows the receipt part code rather
        // than the want part code set above.
        etOE.setText(mReceipt.getPartCode());
        mEtPartBrand.setText(mReceipt.getBrand());
        etPrice.setText(mReceipt.getPrice());
    }


    /**
     * Read-only counterpart of bindPartEdit: want fills name, OE and quality, receipt fills brand,
     * price and stock label, and each half is skipped when its object is null.
     */
    private void bindPartView(BaseViewHolder holder, int position) {
        TextView tvPartName = holder.getView(R.id.tv_part_name);
        TextView tvOE = holder.getView(R.id.tv_oe);
        TextView tvQuality = holder.getView(R.id.tv_quality);
        TextView tvBrand = holder.getView(R.id.tv_brand);
        TextView tvPrice = holder.getView(R.id.tv_price);
        YJLModelWantsReceiverDetailsWant mWant = receiverDetail.getDetails().get(position).getWant();
        YJLModelWantsReceiverDetailsReceipt mReceipt = receiverDetail.getDetails().get(position).getReceipt();

        if (mWant != null) {
            tvPartName.setText(mWant.getPartName());
            // The OE label and the part code are built as one span, with the code given the dark
            // text color.
            SpanUtil.SpanBuilder builder = SpanUtil.of("OE：");
            builder.setText(mWant.getPartCode());
            builder.setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_171C24));
            tvOE.setText(builder.build());
            if (TextUtils.isEmpty(mWant.getQuality())) {
                tvQuality.setVisibility(View.GONE);
            } else {
                tvQuality.setVisibility(View.VISIBLE);
                tvQuality.setText(mWant.getQuality());
            }
        }
        if (mReceipt != null) {
            // The brand is hidden when empty.
            tvBrand.setVisibility(TextUtils.isEmpty(mReceipt.getBrand()) ? View.GONE : View.VISIBLE);
            tvBrand.setText(mReceipt.getBrand());
            // An empty price shows the fixed not-quoted text; otherwise the price goes through
            // CommonUtils.formatPrice.
            tvPrice.setText(TextUtils.isEmpty(mReceipt.getPrice()) ? "未报价" : CommonUtils.formatPrice(mReceipt.getPrice()));
            // The stock type chooses a leading label on the part name; any other value clears the
            // label.
            switch (mReceipt.getStockType()) {
                case "现货":
                    tvPartName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_detail_order_1, 0, 0, 0);
                    break;
                case "订货":
                    tvPartName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_detail_order_2, 0, 0, 0);
                    break;
                default:
                    tvPartName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Closing row of a group, which holds the add-quality button.
     */
    private void bindAddPart(BaseViewHolder holder, int position) {
        TextView addPart = holder.getView(R.id.tv_part_add);
        // position indexes itemStatuses, and the row's group index selects the detail whose
        // quality list is counted.
        int groupPosition = itemStatuses.get(position).getGroupItemPosition();
        List<YJLModelWantsReceiverDetailsQuality> qualityList = receiverDetail.getDetails().get(groupPosition).getQualityReceiptDetails();
        // The button shows only while editable and while the group has fewer quality entries than
        // there are choices: 2 entries against 3 choices shows it, 3 against 3 hides it.
        if (isEditable() && qualityList.size() < dicts.size()) {
            addPart.setVisibility(View.VISIBLE);
            // Its click reports the group index with subPosition -1.
            bindItemChildClick(addPart, groupPosition, -1);
        } else {
            addPart.setVisibility(View.GONE);
        }
    }


    /**
     * Binds one quality entry of a group; in editable mode it wires the switch, the price and
     * duration watchers and the child clicks, otherwise it disables every field.
     */
    private void bindQualityEdit(BaseViewHolder holder, int position) {
        //品质
        EditText tvQuality = holder.getView(R.id.et_quality);
        //品牌
        EditText etBrand = holder.getView(R.id.et_part_brand);
        SwitchView mSwitchView = holder.getView(R.id.switch_view);
        EditText etPrice = holder.getView(R.id.et_price);
        LinearLayout mLlDuration = holder.getView(R.id.ll_duration);
        EditText etDuration = holder.getView(R.id.et_duration);
        ImageView mIvPartDelete = holder.getView(R.id.iv_part_delete);
        // The group and sub indices from the status row locate the quality entry in the detail.
        int groupPosition = itemStatuses.get(position).getGroupItemPosition();
        int subPosition = itemStatuses.get(position).getSubItemPosition();
        YJLModelWantsReceiverDetailsQuality mDetailsQuality = receiverDetail.getDetails().get(groupPosition).getQualityReceiptDetails().get(subPosition);
        if (mDetailsQuality == null) return;
        TextUtils.isEmpty(mDetailsQuality.getQuality());
        tvQuality.setText(mDetailsQuality.getQuality());
        etBrand.setText(mDetailsQuality.getBrand());
        // Watchers are kept in the view tag under the view's own id; the one left by an earlier
        // bind of this recycled view is detached before setText, so the new values are not passed
        // to it.
        Object oldPriceWatcher = etPrice.getTag(R.id.et_price);
        if (oldPriceWatcher instanceof TextWatcher) {
            etPrice.removeTextChangedListener((TextWatcher) oldPriceWatcher);
        }
        etPrice.setText(mDetailsQuality.getPrice());
        Object oldDurationWatcher = etDuration.getTag(R.id.et_duration);
        if (oldDurationWatcher instanceof TextWatcher) {
            etDuration.removeTextChangedListener((TextWatcher) oldDurationWatcher);
        }
        // An order time of 0 is shown as an empty field.
        etDuration.setText(mDetailsQuality.getOrderTime() == 0 ? "" : String.valueOf(mDetailsQuality.getOrderTime()));
        // The duration row is shown only for the "订货" stock type.
        if ("订货".equals(mDetailsQuality.getStockType())) {
            mSwitchView.setChecked(true);
            mLlDuration.setVisibility(View.VISIBLE);
        } else {
            mSwitchView.setChecked(false);
            mLlDuration.setVisibility(View.GONE);
        }
        // Quality and brand cannot take focus, so a tap on them acts as a click that goes to the
        // child click listener.
        tvQuality.setFocusable(false);
        etBrand.setFocusable(false);
        if (isEditable()) {
            tvQuality.setEnabled(true);
            etBrand.setEnabled(true);
            etPrice.setEnabled(true);
            etDuration.setEnabled(true);
            mSwitchView.setEnabled(true);
            mIvPartDelete.setVisibility(View.VISIBLE);
            tvQuality.setHint("请选择");
            etBrand.setHint("请选择");
            etPrice.setHint("请输入");
            // The switch goes through updateStockType, which refreshes the whole list.
            mSwitchView.setOnClickCheckedListener(() -> updateStockType(mDetailsQuality, mSwitchView));
            TextWatcher watcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!etPrice.hasFocus()) return;
                    // Decimal filtering for this price is delegated to
                    // CommonUtils.filterDecimalInput.
                    CommonUtils.filterDecimalInput(etPrice, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!etPrice.hasFocus()) return;
                    mDetailsQuality.setPrice(etPrice.getText().toString());
                }
            };
            TextWatcher watcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!etDuration.hasFocus()) return;
                    // A duration that starts with 0 is cleared, so neither 0 nor a leading zero
                    // can be entered.
                    if (s.toString().startsWith("0")) {
                        etDuration.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!etDuration.hasFocus()) return;
                    String day = etDuration.getText().toString();
                    // An empty field is stored as 0, which matches how 0 is shown as empty on
                    // bind.
                    int duration = TextUtils.isEmpty(day) ? 0 : Integer.parseInt(day);
                    mDetailsQuality.setOrderTime(duration);
                }
            };
            etPrice.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    etPrice.addTextChangedListener(watcher1);
                    // The tag records the watcher so the next bind of this view can detach it.
                    etPrice.setTag(R.id.et_price, watcher1);

                } else {
                    etPrice.removeTextChangedListener(watcher1);

                }
            });
            // If the field already has focus when bound, no focus change will fire, so the watcher
            // is attached here directly.
            if (etPrice.hasFocus()) {
                etPrice.addTextChangedListener(watcher1);
                etPrice.setTag(R.id.et_price, watcher1);
            }
            etDuration.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    etDuration.addTextChangedListener(watcher2);
                    etDuration.setTag(R.id.et_duration, watcher2);
                } else {
                    etDuration.removeTextChangedListener(watcher2);
                }
            });
            if (etDuration.hasFocus()) {
                etDuration.addTextChangedListener(watcher2);
                etDuration.setTag(R.id.et_duration, watcher2);
            }
            // Quality, brand and delete taps report the group and quality indices to the child
            // click listener.
            bindItemChildClick(tvQuality, groupPosition, subPosition);
            bindItemChildClick(etBrand, groupPosition, subPosition);
            bindItemChildClick(mIvPartDelete, groupPosition, subPosition);
        } else {
            tvQuality.setEnabled(false);
            etBrand.setEnabled(false);
            etPrice.setEnabled(false);
            etDuration.setEnabled(false);
            mSwitchView.setEnabled(false);
            mIvPartDelete.setVisibility(View.GONE);
            // Read-only rows drop the end icons of the quality and brand fields and clear their
            // hints.
            tvQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            etBrand.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvQuality.setHint("");
            etBrand.setHint("");
            etPrice.setHint("");
        }
    }

    /**
     * Group title row for a part: shows the receipt part name and OE, and the row is left unbound
     * when the receipt is null.
     */
    private void bindReceiptPart(BaseViewHolder holder, int position) {
        TextView tvPartName = holder.getView(R.id.tv_part_name);
        EditText etOE = holder.getView(R.id.et_oe);
        int groupPosition = itemStatuses.get(position).getGroupItemPosition();
        YJLModelWantsReceiverDetailsReceipt mReceipt = receiverDetail.getDetails().get(groupPosition).getReceipt();
        if (mReceipt == null) return;
        tvPartName.setText(mReceipt.getPartName());
        etOE.setText(mReceipt.getPartCode());
        // The OE field is editable only when the detail is editable and also allows part info
        // updates.
        if (isEditable() && receiverDetail.isUpdatePartInfo()) {
            etOE.setEnabled(true);
            etOE.setHint("请输入OE号");
            etOE.setTransformationMethod(maskTransformationMethod);
            TextWatcher mInputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!etOE.hasFocus()) return;
                    mReceipt.setPartCode(etOE.getText().toString().trim());
                }
            };
            etOE.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    etOE.addTextChangedListener(mInputWatcher);
                } else {
                    etOE.removeTextChangedListener(mInputWatcher);
                }
            });

        } else {
            etOE.setEnabled(false);
            etOE.setHint("");
        }
    }

    /**
     * Remark row that reads and writes receiverDetail's remarks directly.
     */
    private void bindRemark(BaseViewHolder holder, int position) {
        LinearLayout llRemark = holder.getView(R.id.ll_remark);
        EditText etRemark = holder.getView(R.id.et_remark);
        TextView tvRemark = holder.getView(R.id.tv_number);
        if (isEditable()) {
            etRemark.setEnabled(true);
            TextWatcher mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change stores the trimmed remark and redraws the counter as its trimmed
                    // length over 200.
                    if (!etRemark.hasFocus()) return;
                    String trim = etRemark.getText().toString().trim();
                    receiverDetail.setRemarks(trim);
                    SpanUtil.SpanBuilder builder = SpanUtil.of(String.valueOf(trim.length()));
                    builder.setForegroundColor(ContextCompat.getColor(context, R.color.colorText2));
                    builder.setText("/200");
                    tvRemark.setText(builder.build());
                }
            };
            etRemark.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    etRemark.addTextChangedListener(mWatcher);
                } else {
                    etRemark.removeTextChangedListener(mWatcher);
                }
            });
            // The counter is also drawn once at bind time from the stored remark.
            etRemark.setText(receiverDetail.getRemarks());
            SpanUtil.SpanBuilder builder = SpanUtil.of(String.valueOf(receiverDetail.getRemarks().length()));
            builder.setForegroundColor(ContextCompat.getColor(context, R.color.colorText2));
            builder.setText("/200");
            tvRemark.setText(builder.build());
        } else {
            // A read-only remark gets a plain background, a cleared hint and a hidden counter.
            llRemark.setBackgroundResource(R.color.white_1);
            etRemark.setText(receiverDetail.getRemarks());
            etRemark.setEnabled(false);
            etRemark.setHint("");
            tvRemark.setVisibility(View.GONE);
        }
    }

    /**
     * Delivery row: the address text plus the delivery and arrival day counts stored on
     * receiverDetail.
     */
    private void bindDelivery(BaseViewHolder holder, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvAdd = holder.getView(R.id.tv_add);
        TextView mTvAddress = holder.getView(R.id.tv_address);
        EditText mEtDeliveryDuration = holder.getView(R.id.et_delivery_duration);
        EditText mEtArrivalDuration = holder.getView(R.id.et_arrival_duration);
        // The address shows areaText, not a value from the detail.
        mTvAddress.setText(areaText);
        // Zero delivery or arrival days are shown as empty fields.
        mEtDeliveryDuration.setText(receiverDetail.getDeliverTime() == 0 ? "" : String.valueOf(receiverDetail.getDeliverTime()));
        mEtArrivalDuration.setText(receiverDetail.getArrivalTime() == 0 ? "" : String.valueOf(receiverDetail.getArrivalTime()));
        if (isEditable()) {
            tvAdd.setVisibility(View.VISIBLE);
            mTvAddress.setEnabled(true);
            mEtDeliveryDuration.setEnabled(true);
            mEtArrivalDuration.setEnabled(true);
            TextWatcher mDeliveryWather = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!mEtDeliveryDuration.hasFocus()) return;
                    // As with the quality duration, text that starts with 0 is cleared.
                    if (s.toString().startsWith("0")) {
                        mEtDeliveryDuration.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mEtDeliveryDuration.hasFocus()) return;
                    String trim = mEtDeliveryDuration.getText().toString();
                    // Empty input is stored as 0.
                    receiverDetail.setDeliverTime(TextUtils.isEmpty(trim) ? 0 : Integer.parseInt(trim));
                }
            };
            TextWatcher mArrivalWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!mEtArrivalDuration.hasFocus()) return;
                    if (s.toString().startsWith("0")) {
                        mEtArrivalDuration.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mEtArrivalDuration.hasFocus()) return;
                    String trim = mEtArrivalDuration.getText().toString();
                    receiverDetail.setArrivalTime(TextUtils.isEmpty(trim) ? 0 : Integer.parseInt(trim));
                }
            };

            mEtDeliveryDuration.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mEtDeliveryDuration.addTextChangedListener(mDeliveryWather);
                } else {
                    mEtDeliveryDuration.removeTextChangedListener(mDeliveryWather);
                }
            });
            mEtArrivalDuration.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mEtArrivalDuration.addTextChangedListener(mArrivalWatcher);
                } else {
                    mEtArrivalDuration.removeTextChangedListener(mArrivalWatcher);
                }
            });
            // position is 0 here, so the add tap reaches itemClickListener with 0 and the address
            // tap reaches the child listener with 0 and -1.
            bindItemClick(tvAdd, position);
            bindItemChildClick(mTvAddress, position, -1);
        } else {
            // INVISIBLE rather than GONE keeps the space the add button takes in the title layout.
            tvAdd.setVisibility(View.INVISIBLE);
            mTvAddress.setEnabled(false);
            mEtDeliveryDuration.setEnabled(false);
            mEtArrivalDuration.setEnabled(false);
            mTvAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Flattens details into status rows; for example, details with 1 and 2 quality entries give
     * group0, sub(0,0), bottom0, group1, sub(1,0), sub(1,1), bottom1, which is seven rows, and a
     * group with no quality entries still gets its group and closing rows.
     */
    private void buildItemStatuses(List<YJLModelWantsReceiverDetails> details) {
        itemStatuses.clear();
        for (int i = 0; i < details.size(); i++) {
            ItemStatus itemStatus = new ItemStatus();
            itemStatus.setViewType(1000);
            itemStatus.setGroupItemPosition(i);
            itemStatuses.add(itemStatus);
            List<YJLModelWantsReceiverDetailsQuality> qualityReceiptDetails = details.get(i).getQualityReceiptDetails();
            for (int j = 0; j < qualityReceiptDetails.size(); j++) {
                ItemStatus subItem = new ItemStatus();
                subItem.setViewType(1001);
                subItem.setGroupItemPosition(i);
                subItem.setSubItemPosition(j);
                itemStatuses.add(subItem);
            }
            ItemStatus bottomItem = new ItemStatus();
            bottomItem.setViewType(1002);
            bottomItem.setGroupItemPosition(i);
            itemStatuses.add(bottomItem);
        }
    }

    /**
     * Stores the given list itself, so buildQualityDicts later changes the show flags of these
     * same objects.
     */
    public void setQualityDicts(List<YJLDicts> dicts) {
        this.dicts = dicts;
    }

    /**
     * Clears every show flag, then sets it on each choice whose id matches some entry in
     * qualityList; returns the field's own list, not a copy.
     */
    public List<YJLDicts> buildQualityDicts(List<YJLModelWantsReceiverDetailsQuality> qualityList) {
        for (YJLDicts dict : dicts) {
            dict.setShow(false);
        }
        for (YJLModelWantsReceiverDetailsQuality detailsQuality : qualityList) {
            for (YJLDicts dict : dicts) {
                if (detailsQuality.getQualityId() == dict.getId()) {
                    dict.setShow(true);
                    break;
                }
            }
        }
        return dicts;
    }

    /**
     * True when every entry of the group has a non-empty price; an empty group counts as priced.
     */
    private boolean isAllPriced(int groupItemPosition) {
        List<YJLModelWantsReceiverDetailsQuality> qualityReceiptDetails = receiverDetail.getDetails().get(groupItemPosition).getQualityReceiptDetails();
        for (YJLModelWantsReceiverDetailsQuality detailsQuality : qualityReceiptDetails) {
            if (TextUtils.isEmpty(detailsQuality.getPrice())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds an entry only when all current ones are priced: id 0, stock type "现货" and the first
     * quality choice not yet used, or no quality when every choice is used. It rebuilds
     * itemStatuses but does not notify, so the list changes on screen only once the caller
     * refreshes it.
     */
    public void addQualityItem(int groupItemPosition) {
        if (isAllPriced(groupItemPosition)) {
            List<YJLModelWantsReceiverDetailsQuality> quality = receiverDetail.getDetails().get(groupItemPosition).getQualityReceiptDetails();
            List<YJLDicts> dicts = buildQualityDicts(quality);
            YJLModelWantsReceiverDetailsQuality mDetailsQuality = new YJLModelWantsReceiverDetailsQuality();
            mDetailsQuality.setId(0L);
            mDetailsQuality.setStockType("现货");
            for (YJLDicts dict : dicts) {
                if (!dict.isShow()) {
                    //选择第一个未显示的品质
                    mDetailsQuality.setQuality(dict.getName());
                    mDetailsQuality.setQualityId(dict.getId());
                    break;
                }
            }
            quality.add(mDetailsQuality);
            buildItemStatuses(receiverDetail.getDetails());
        } else {
            ToastUtils.show("请先对当前品质报价");
        }
    }

    /**
     * Removes one entry while at least one would remain, then rebuilds itemStatuses; like
     * addQualityItem it does not notify the adapter itself.
     */
    public void removeQuality(int groupItemPosition, int subItemPosition) {
        List<YJLModelWantsReceiverDetailsQuality> quality = receiverDetail.getDetails().get(groupItemPosition).getQualityReceiptDetails();
        if (quality.size() > 1) {
            quality.remove(subItemPosition);
            buildItemStatuses(receiverDetail.getDetails());
        } else {
            ToastUtils.show("需保留一个");
        }
    }

    /**
     * Mirrors getItemViewType's ranges; with 7 status rows, position 3 maps to status index 2,
     * position 9 to image 0 (9 - 7 - 2), and positions 0, 8 and 11 (header, delivery, remark) map
     * to 0.
     */
    private int toDataPosition(int position) {
        if (position < 1) {
            //询价单基本信息
            return position;
        }
        if (position <= getStatusCount()) {
            //询价单关联的备件信息
            return position - 1;
        } else if (position == getStatusCount() + 1) {
            //询价单配送信息标题
            return 0;
        } else if (position <= getStatusCount() + 1 + getImageCount()) {
            //询价单配送信息图片
            return position - getStatusCount() - 2;
        }
        // 询价备注
        return 0;
    }


    private int getImageCount() {
        // A null images list counts as no pictures.
        if (images == null) return 0;
        return images.size();
    }

    /**
     * 关联配件列表项的数量
     */
    private int getStatusCount() {
        return itemStatuses.size();
    }

    /**
     * Replaces the detail and rebuilds the status rows from its details; pictures, when present,
     * replace the image list, each marked successful with its URL in both URL fields. It does not
     * notify the adapter.
     */
    public void setDetail(YJLModelWantsReceiverDetail detail) {
        this.receiverDetail = detail;
        if (detail.getDetails() != null) {
            buildItemStatuses(detail.getDetails());
        }
        if (detail.getPictures() != null) {
            images.clear();
            for (String url : detail.getPictures()) {
                YJLModelWantsReleaseInquiryImage mImage = new YJLModelWantsReleaseInquiryImage();
                mImage.setUrl(url);
                mImage.setQiNiuUrl(url);
                mImage.setSuccess(true);
                addImage(mImage);
            }
        }
    }

    /**
     * Returns the same object the rows edit, so it carries all input made through the bound
     * fields.
     */
    public YJLModelWantsReceiverDetail getDetail() {
        return receiverDetail;
    }


    /**
     * Taps are dropped when no listener is set.
     */
    private void onItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, position);
        }
    }


    /**
     * Statuses 0 and 1 are the only editable ones; any other status binds every row read-only.
     */
    public boolean isEditable() {
        return receiverDetail.getStatus() == 0 || receiverDetail.getStatus() == 1;
    }

    private void onItemChildClick(int position, int subPosition, View view) {
        if (itemChildClickListener != null) {
            itemChildClickListener.onItemChildClick(this, view, position, subPosition);
        }
    }

    /**
     * Makes the view clickable and replaces any click listener it had; returns this for chaining.
     */
    private YJLWantsQuoteDetailAdapter bindItemClick(View view, int position) {
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(v -> onItemClick(position, v));
        }
        return this;
    }

    /**
     * Same as bindItemClick but routes to the child listener with both indices.
     */
    public YJLWantsQuoteDetailAdapter bindItemChildClick(View view, int position, int subPosition) {
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(v -> onItemChildClick(position, subPosition, v));
        }
        return this;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemChildClickListener(ItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    /**
     * Appends without notifying the adapter.
     */
    public void addImage(YJLModelWantsReleaseInquiryImage image) {
        images.add(image);
    }

    public List<YJLModelWantsReleaseInquiryImage> getImages() {
        return images;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

    /**
     * position is the data position of the tapped row: 0 for the header and delivery rows, the
     * image index for picture rows.
     */
    public interface ItemClickListener {
        void onItemClick(YJLWantsQuoteDetailAdapter adapter, View view, int position);
    }

    /**
     * position receives the group index from the bind methods (0 for the delivery row).
     * subPosition receives the quality index, or -1 for group-level and row-level clicks.
     */
    public interface ItemChildClickListener {
        void onItemChildClick(YJLWantsQuoteDetailAdapter adapter, View view, int position, int subPosition);
    }
}
