/*
 * Shows the quotes received for an inquiry in two linked lists: quoting companies on the left, and
 * on the right the selected company's quoted items under a header with that company's name,
 * contact buttons and delivery times. bindDetails stores the details and fills both lists starting
 * from the first company, and a left click or a sort switches the right list to another company.
 * Checking an item or picking one of its options disables the same requirement under every other
 * company, so each requirement is taken from one supplier. After each change the checked count,
 * total price and check-all state are pushed to a hosting YJLWantsInquiryDetailActivity. initViews
 * must run before bindDetails has any visible effect, and bindDetails must run before
 * updateCheckedCount or updateTotalPrice, which read its status.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsInquiryDetailActivity;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsInquiryDetailLeftAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsInquiryDetailRightV2Adapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompany;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyQuality;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyQualityInfo;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 询价详情
 */
public class YJLInquiryDetailFragment extends YJLBaseFragment {

    /**
     * Holds every quoting company and the selected index; the count and price totals walk all of
     * its companies, not only the selected one.
     */
    private YJLWantsInquiryDetailLeftAdapter leftAdapter;
    private YJLWantsInquiryDetailRightV2Adapter rightAdapter;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    /**
     * The header views are found once in createHeaderView and re-filled by bindCompanyHeader
     * whenever the selected company changes.
     */
    private TextView quoteNameView;
    private ImageView chatButton;
    private ImageView phoneButton;
    private TextView remarksView;
    private TextView addressView;
    private TextView timeView;
    /**
     * Set by bindDetails; its status decides whether the count and total price are passed to the
     * activity.
     */
    private YJLModelWantsPublisherDetails publisherDetails;
    private EmptyLayout emptyLayout;

    /**
     * Calls the company's phone number through AppUtils, which gets the fragment's context.
     */
    private void dialPhone(YJLModelWantsPublisherDetailsCompany company, View v) {
        AppUtils.callPhone(getContext(), company.getPhone());
    }

    /**
     * The toast appears only when both pictures and remarks are empty; if either exists the dialog
     * opens with both values, so pictures may still be null or empty there.
     */
    private void showCompanyRemarks(YJLModelWantsPublisherDetailsCompany company, View v) {
        String[] pictures = company.getPictures();
        String remarks = company.getRemarks();

        if (pictures == null || pictures.length == 0) {
            if (TextUtils.isEmpty(remarks)) {
                showToast("没有备注信息");
                return;
            }
        }

        YJLLookImagesFragment fragment = YJLLookImagesFragment.newInstance(pictures, remarks);
        fragment.show(getChildFragmentManager(), "imageFragment[]");
    }

    public static YJLInquiryDetailFragment newInstance() {
        return new YJLInquiryDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_detail;
    }

    /**
     * Both adapters, and the header created inside initRightList, exist only after this runs,
     * which is why bindDetails checks leftAdapter first.
     */
    @Override
    protected void initViews(View view) {
        leftRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_left);
        rightRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_right);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        initLeftList();
        initRightList();
    }

    /**
     * Copies the right adapter's all-checked state to the activity's check-all control; nothing
     * happens when the host is another activity.
     */
    private void updateActivityData() {
        if (getActivity() instanceof YJLWantsInquiryDetailActivity) {
            ((YJLWantsInquiryDetailActivity) getActivity()).setCheckAllState(rightAdapter.isAllChecked());
        }
    }

    /**
     * New click listeners capture this company, replacing those of the previous selection, so
     * chat, phone and remarks always act on the company being shown.
     */
    private void bindCompanyHeader(YJLModelWantsPublisherDetailsCompany company) {
        if (company == null) {
            return;
        }
        quoteNameView.setText(company.getName());
        chatButton.setOnClickListener(v -> openChat(company, v));
        phoneButton.setOnClickListener(v -> dialPhone(company, v));
        remarksView.setOnClickListener(v -> showCompanyRemarks(company, v));

        addressView.setText(company.getDeliverArea());
        // Builds the delivery line from segments, with colorRed applied after each day count; for
        // deliverTime 3 and arrivalTime 5 the text reads "预计 3 天内发货，5 天到货".
        SpanUtil.SpanBuilder timeText = SpanUtil.of("预计 ");
        timeText.setText(String.valueOf(company.getDeliverTime()));
        timeText.setForegroundColor(ContextCompat.getColor(activity, R.color.colorRed));
        timeText.setText(" 天内发货，");
        timeText.setText(String.valueOf(company.getArrivalTime()));
        timeText.setForegroundColor(ContextCompat.getColor(activity, R.color.colorRed));
        timeText.setText(" 天到货");
        timeView.setText(timeText.build());
    }

    /**
     * The size check stops an empty company list from being indexed; position must still be in
     * range, and the selected index is set by the callers, not here.
     */
    private void selectCompany(int position) {
        if (leftAdapter.getData().size() > 0) {
            bindCompanyHeader(leftAdapter.getData().get(position));
            rightAdapter.setNewData(leftAdapter.getData().get(position).getQualityDetails());
        }
    }

    /**
     * Inflating against the recycler's parent with attachToRoot false gives the header proper
     * layout params, while the adapter decides where it is attached.
     */
    private View createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.header_inquiry_detail_right, (ViewGroup) rightRecyclerView.getParent(), false);
        quoteNameView = (TextView) header.findViewById(R.id.tv_quote_name);
        chatButton = (ImageView) header.findViewById(R.id.iv_quote_chat);
        phoneButton = (ImageView) header.findViewById(R.id.iv_quote_phone);
        TextView priceView = (TextView) header.findViewById(R.id.tv_quote_price);
        remarksView = (TextView) header.findViewById(R.id.tv_quote_remarks);
        addressView = (TextView) header.findViewById(R.id.tv_address);
        timeView = (TextView) header.findViewById(R.id.tv_time);
        return header;
    }

    /**
     * Item clicks go to onLeftItemClick, which changes the selection and re-fills the right list.
     */
    private void initLeftList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecyclerView.setLayoutManager(layoutManager);
        leftAdapter = new YJLWantsInquiryDetailLeftAdapter();
        leftRecyclerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener((adapter, view, position) -> onLeftItemClick(adapter, view, position));
    }

    /**
     * The header is added before the adapter is set on the recycler, so adapter positions for
     * items start after getHeaderLayoutCount().
     */
    private void initRightList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecyclerView.setLayoutManager(layoutManager);
        rightAdapter = new YJLWantsInquiryDetailRightV2Adapter();

        View header = createHeaderView();
        rightAdapter.addHeaderView(header);

        rightRecyclerView.setAdapter(rightAdapter);

        // Checkbox handler: records the item's checked state, then in each other company finds the
        // first quality with the same wantDetailId. For example, if companies A (selected), B and
        // C all quote detail 7, checking 7 under A disables and unchecks it under B and C;
        // unchecking re-enables them but leaves them unchecked.
        rightAdapter.setOnItemChildClickListener(new BaseRecyclerViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cb_single && view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    rightAdapter.setItemChecked(checkBox.isChecked(), position);
                    long detailId = rightAdapter.getData().get(position).getDetail().getWantDetailId();

                    for (int i = 0; i < leftAdapter.getData().size(); i++) {
                        if (i == leftAdapter.getSelectedPosition() || leftAdapter.getData().get(i).getQualityDetails() == null) {
                            continue;
                        }
                        for (YJLModelWantsPublisherDetailsCompanyQuality d : leftAdapter.getData().get(i).getQualityDetails()) {
                            if (detailId == d.getDetail().getWantDetailId()) {
                                d.setEnabled(!checkBox.isChecked());
                                if (checkBox.isChecked()) {
                                    d.setChecked(false);
                                }
                                break;
                            }
                        }
                    }

                    // The three updates run after the other companies' entries are changed, since
                    // the count and total read enabled and checked flags across all companies.
                    rightAdapter.notifyDataSetChanged();
                    updateActivityData();
                    updateCheckedCount();
                    updateTotalPrice();
                }
            }
        });

        // Fired by the adapter when a price changes; only the total needs recomputing.
        rightAdapter.setOnPriceChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTotalPrice();
            }
        });

        // Option handler: clickPosition becomes the model's position, which computeTotalPrice uses
        // to pick the price entry from getQualityInfo().
        rightAdapter.setOnChildClickListener(new YJLWantsInquiryDetailRightV2Adapter.OnChildClickListener() {
            @Override
            public void onChildClick(View spinner, int position, int clickPosition) {

                YJLModelWantsPublisherDetailsCompanyQuality model = rightAdapter.getData().get(position);
                model.setPosition(clickPosition);
                // The header count is added because adapter positions include the header view,
                // while position indexes the data list.
                rightAdapter.notifyItemChanged(rightAdapter.getHeaderLayoutCount() + position);
                boolean isChecked = rightAdapter.isItemChecked(position);
                Log.d("tag", "" + isChecked);

                // 禁用其他供应商
                long detailId = model.getDetail().getWantDetailId();
                // Unlike the checkbox path, matching entries elsewhere are only enabled or
                // disabled, not unchecked; disabled entries are still left out of the count and
                // total.
                for (int i = 0; i < leftAdapter.getData().size(); i++) {
                    if (i == leftAdapter.getSelectedPosition() || leftAdapter.getData().get(i).getQualityDetails() == null) {
                        continue;
                    }
                    for (YJLModelWantsPublisherDetailsCompanyQuality d : leftAdapter.getData().get(i).getQualityDetails()) {
                        // 同一个需求
                        if (detailId == d.getDetail().getWantDetailId()) {
                            d.setEnabled(!isChecked);
                            break;
                        }
                    }
                }

                updateActivityData();
                updateCheckedCount();
                updateTotalPrice();
            }
        });
    }

    /**
     * The left list is refreshed so its highlight moves, then the header and right list switch to
     * the clicked company.
     */
    private void onLeftItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        leftAdapter.setSelectedPosition(position);
        leftAdapter.notifyDataSetChanged();
        selectCompany(position);
        rightAdapter.notifyDataSetChanged();
        updateActivityData();
    }

    private void openChat(YJLModelWantsPublisherDetailsCompany company, View v) {
        CommonUtils.startChatWithContact(getContext(),
                company.getUserId(),
                company.getName(),
                company.getCompanyName(),
                company.getPhone());
    }

    /**
     * Only statuses 1 and 2 update the activity's checked count; other statuses leave it
     * unchanged.
     */
    public void updateCheckedCount() {
        if ((publisherDetails.getStatus() == 1 || publisherDetails.getStatus() == 2) && getActivity() instanceof YJLWantsInquiryDetailActivity) {
            ((YJLWantsInquiryDetailActivity) getActivity()).setCheckedCount(countCheckedQualities());
        }
    }

    public void updateTotalPrice() {
        if ((publisherDetails.getStatus() == 1 || publisherDetails.getStatus() == 2) && getActivity() instanceof YJLWantsInquiryDetailActivity) {
            ((YJLWantsInquiryDetailActivity) getActivity()).setTotalPrice(computeTotalPrice());
        }
    }

    /**
     * Before initViews has run this only stores the details. Otherwise the status is passed to the
     * right adapter and the first company is shown, or the empty layout appears when there are no
     * companies.
     */
    public void bindDetails(YJLModelWantsPublisherDetails details) {
        this.publisherDetails = details;

        if (leftAdapter != null) {
            List<YJLModelWantsPublisherDetailsCompany> companies = details.getReceiptCompanyGroup();
            rightAdapter.setStatus(details.getStatus());

            if (companies != null && companies.size() > 0) {
                emptyLayout.hide();
                leftAdapter.setNewData(companies);
                leftAdapter.setSelectedPosition(0);
                leftAdapter.notifyDataSetChanged();
                // Binds the header to the first company and resets the left adapter's selected
                // position to match.
                bindCompanyHeader(companies.get(0));

                List<YJLModelWantsPublisherDetailsCompanyQuality> qualityDetails = companies.get(0).getQualityDetails();

                // With no qualities for the first company, the right list is cleared.
                if (qualityDetails != null && qualityDetails.size() > 0) {
                    rightAdapter.setNewData(qualityDetails);
                } else {
                    // An empty list rather than null is passed, so the right list shows only its
                    // header.
                    rightAdapter.setNewData(new ArrayList<YJLModelWantsPublisherDetailsCompanyQuality>());
                }

                rightAdapter.notifyDataSetChanged();
            } else {
                emptyLayout.showImageAndText(R.drawable.error_empty_shop, "暂无报价~");
                emptyLayout.setColorBackground(R.color.white_1);
            }
        }
    }

    /**
     * Sorts the adapter's own list in place by totalFee parsed as a double: ascending when check
     * is true, descending otherwise. For fees "120.5" and "80", ascending puts 80 first. The first
     * company in the new order is then selected and shown.
     */
    public void sortByTotalFee(boolean check) {
        Collections.sort(leftAdapter.getData(), (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }

            double price1 = Double.parseDouble(o1.getTotalFee());
            double price2 = Double.parseDouble(o2.getTotalFee());

            if (check) {
                return Double.compare(price1, price2);
            }

            return Double.compare(price2, price1);
        });
        leftAdapter.setSelectedPosition(0);
        leftAdapter.notifyDataSetChanged();
        selectCompany(0);
        rightAdapter.notifyDataSetChanged();
        updateActivityData();
    }

    public void sortByOfferTime(boolean check) {
        Collections.sort(leftAdapter.getData(), (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }
            Date d1 = CommonUtils.parseIsoDate(o1.getOfferTime());
            Date d2 = CommonUtils.parseIsoDate(o2.getOfferTime());

            if (d1 == null || d2 == null) {
                // Two unparseable times compare equal; a single unparseable one sorts after the
                // parsed one.
                return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
            }

            if (!check) {
                // With check false the newest offer comes first; with check true the oldest comes
                // first. Offers whose time fails to parse go last.
                return d2.compareTo(d1);
            }

            return d1.compareTo(d2);
        });
        // As after the fee sort, selection goes back to index 0 so the header and right list
        // follow the new first company.
        leftAdapter.setSelectedPosition(0);
        leftAdapter.notifyDataSetChanged();
        selectCompany(0);
        rightAdapter.notifyDataSetChanged();
        updateActivityData();
    }

    /**
     * Counts, across all companies, the qualities that the right adapter calls selectable and that
     * are both enabled and checked; a checked item disabled by another company's choice is not
     * counted.
     */
    public int countCheckedQualities() {
        int counts = 0;
        for (YJLModelWantsPublisherDetailsCompany company : getCompanyAdapter().getData()) {
            List<YJLModelWantsPublisherDetailsCompanyQuality> qualities = company.getQualityDetails();
            // A company whose quality list is null is skipped.
            if (qualities == null) {
                continue;
            }

            for (YJLModelWantsPublisherDetailsCompanyQuality quality : qualities) {
                if (getQualityAdapter().isSelectable(quality) && quality.isEnabled() && quality.isChecked()) {
                    counts++;
                }
            }
        }
        return counts;
    }

    /**
     * Sums quantity times the price of each counted quality's chosen option, with the same filter
     * as countCheckedQualities. For example, qty 10 at price "2.5" adds 25, and an empty price
     * adds 0. The sum is returned through String.valueOf, so 25 becomes "25.0".
     */
    public String computeTotalPrice() {
        double totalPrice = 0;

        for (YJLModelWantsPublisherDetailsCompany company : getCompanyAdapter().getData()) {
            List<YJLModelWantsPublisherDetailsCompanyQuality> qualities = company.getQualityDetails();
            if (qualities == null) {
                continue;
            }

            for (YJLModelWantsPublisherDetailsCompanyQuality quality : qualities) {
                if (getQualityAdapter().isSelectable(quality) && quality.isEnabled() && quality.isChecked()) {
                    int qty = quality.getDetail().getQty();
                    YJLModelWantsPublisherDetailsCompanyQualityInfo info = quality.getQualityInfo()
                            .get(quality.getPosition());

                    double price = TextUtils.isEmpty(info.getPrice()) ? 0 : Double.parseDouble(info.getPrice());
                    totalPrice += qty * price;
                }
            }
        }

        return String.valueOf(totalPrice);
    }

    /**
     * Used by the count and total methods.
     */
    public YJLWantsInquiryDetailLeftAdapter getCompanyAdapter() {
        return leftAdapter;
    }

    public YJLWantsInquiryDetailRightV2Adapter getQualityAdapter() {
        return rightAdapter;
    }
}
