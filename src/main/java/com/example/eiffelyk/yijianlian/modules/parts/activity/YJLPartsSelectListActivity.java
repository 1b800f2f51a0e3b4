/*
 * Shows the candidate parts for a vehicle, lets the user tick parts for an inquiry, and loads more
 * parts in pages from a VIN query client. Parts passed in through the intent are deduplicated by
 * part number and turned into row models. loadSellers then fetches a seller count for each OE
 * code, sorts the batch by that count and appends it to the list the adapter shows. Load-more
 * sends the car info, held in a static field on the home page fragment, and the names of the rows
 * shown so far, then feeds the reply through the same path. Rows already in the cart are flagged
 * from CartCache, and ticked rows live in a map that travels as JSON to the sub-list screen and
 * back.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.SelectListAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.PartBean;
import com.example.eiffelyk.yijianlian.modules.parts.model.QueryPartsResult;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleListVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSellers;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCart;
import com.example.eiffelyk.yijianlian.modules.cart.CartCache;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.listener.OnItemClickListener;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mj.sdk.bean.RecommendPartsRequesParams;
import com.mj.sdk.bean.SelectionInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.LogUtils;
import lib.common.core.util.ToastUtils;
import lib.sdk.vin.callback.VinQueryCallback;
import lib.sdk.vin.client.VinQueryClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class YJLPartsSelectListActivity extends YJLBaseActivity {

    private YJLTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private SelectListAdapter adapter;
    /**
     * Parts handed in through the intent. After onCreate they are deduplicated and sorted by part
     * number.
     */
    public ArrayList<PartBean> partBeans = new ArrayList<>();
    /**
     * brandClass is sent as the brand to the seller-count request and passed on to every detail
     * screen. searchContent, when present, replaces the default title.
     */
    private String brandClass = "", searchContent;
    private VINVehicleListVehicle vehicle;
    /**
     * Backing rows for the adapter. Batches are only ever appended, one per loadSellers call, and
     * rows are never removed.
     */
    private ArrayList<YJLModelPartsSelectList> selectList;
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> sellersCall;
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> cartsCall;
    private Call<WrapperRspEntity<List<YJLModelPartsShopCart>>> shopCartCall;
    /**
     * Maps an OE code to its seller count. It is shared across batches, so counts from earlier
     * pages stay in it.
     */
    Map<String, Integer> sellersCounts = new HashMap<>();
    /**
     * One entry per row name that has been appended to selectList. The whole list is sent with
     * every load-more request.
     */
    private List<SelectionInfo> selectionInfos = new ArrayList<>();
    /**
     * Ticked rows keyed by oeCode concatenated with name. For example, code "123" and name
     * "Filter" give the key "123Filter".
     */
    private Map<String, YJLModelPartsSelectList> selectedParts = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandClass = getIntent().getStringExtra("intent_brandClass");
        searchContent = getIntent().getStringExtra("intent_search_content");
        partBeans = getIntent().getParcelableArrayListExtra("intent_YJLPartBean");

        vehicle = (VINVehicleListVehicle) getIntent().getSerializableExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle");

        // The car info lives in a static field on YJLHomePageFragment, so it is restored here before
        // the loop below reads its thumbnail for every initial entry.
        if (savedInstanceState != null) {
            YJLHomePageFragment.currentCarInfo = savedInstanceState.getParcelable("carInfo");
        }
        setContentView(R.layout.activity_yjl_part_select_list);
        titleBar = (YJLTitleBar) findViewById(R.id.activity_yjl_part_select_list_title_view);

        // With no search text the default title is shown; otherwise the search text is shown in
        // the search-title style.
        if (TextUtils.isEmpty(searchContent)) {
            titleBar.setTitleText(getString(R.string.activity_yjl_part_select_list_title));
        } else {
            titleBar.setTitleText(searchContent);
            titleBar.showSearchTitle();
        }
        refreshLayout = findViewById(R.id.activity_yjl_part_select_refreshlayout);
        listView = (ListView) findViewById(R.id.activity_yjl_part_select_list_listView);
        selectList = new ArrayList<>();

        List<YJLModelPartsSelectList> selectLists = new ArrayList<>();
        // With no parts in the intent nothing is requested and the list stays empty until a
        // load-more.
        if (partBeans != null && partBeans.size() > 0) {
            partBeans = removeDuplicateParts(partBeans);
            StringBuilder stringBuilder = new StringBuilder();
            for (PartBean bean : partBeans) {
                // Each row takes its thumbnail from the shared car info, not from the part. The
                // load-more path uses the part's own thumbnail instead.
                selectLists.add(new YJLModelPartsSelectList(bean.getPartNumber(), bean.getPartNumber(),
                        bean.getStandardPartName(), bean.getPartPrice(), bean.getPartRefOnImage(), -1, false, bean.getImage(), YJLHomePageFragment.currentCarInfo.getThumbnailImage(), ""));

                // Every number is prefixed with a comma, so the string always begins with one. For
                // example, A1 and B2 build ",A1,B2".
                stringBuilder.append(",");
                stringBuilder.append(bean.getPartNumber());
            }
            LogUtils.log(logTag, "stringBuilder.toString()==" + stringBuilder.toString());
            // substring(1) drops the leading comma, turning ",A1,B2" into "A1,B2". The list is
            // known to be non-empty here, so the builder holds at least one comma.
            loadSellers(false, stringBuilder.toString().substring(1), brandClass, selectLists);
        }
        // When the user is logged out, loadSellers fills selectList synchronously before this
        // adapter exists, which is why it null-checks the adapter. The adapter is built on that
        // same selectList instance.
        adapter = new SelectListAdapter(YJLPartsSelectListActivity.this, selectList);

        listView.setAdapter(adapter);
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJLPartsSelectListActivity.this.finish();
            }
        });

        titleBar.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens only for a logged-in user; anyone else is sent to login.
                if (CommonUtils.isLoggedIn()) {
                    navigateTo(YJLPartsShopCartActivity.class);
                } else {
                    navigateTo(YJLUserLoginActivity.class);
                }
            }
        });
        titleBar.setReleaseInquiry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isLoggedIn()) {
                    List<YJLModelPartsSelectList> parts = new ArrayList<>();
                    // Gathers every ticked row, including any changed on the sub-list screen.
                    // HashMap iteration gives no fixed order.
                    for (Map.Entry<String, YJLModelPartsSelectList> entry : selectedParts.entrySet()) {
                        parts.add(entry.getValue());
                    }
                    Intent intent = new Intent(YJLPartsSelectListActivity.this, YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.part", (Serializable) parts);
                    startActivity(intent);
                } else {
                    navigateTo(YJLUserLoginActivity.class);
                }
            }
        });
        adapter.setCheckListener(new SelectListAdapter.CheckListener() {
            @Override
            public void onCheckChanged(View v, int position) {
                CheckBox checkBox = (CheckBox) v;
                // The row's flag is updated before the map so that the redraw reflects the new
                // state. The map key is rebuilt from the same two fields, so unticking removes
                // exactly the entry that ticking added.
                selectList.get(position).checked = checkBox.isChecked();
                YJLPartsSelectListActivity.this.notifyDataChanged();
                if (checkBox.isChecked()) {
                    selectedParts.put(selectList.get(position).oeCode
                            + selectList.get(position).name, selectList.get(position));
                } else {
                    selectedParts.remove(selectList.get(position).oeCode
                            + selectList.get(position).name);
                }
            }
        });
        adapter.setListener(new SelectListAdapter.ItemActionListener() {
            @Override
            public void onInfoClick(int position) {
                Intent intent = new Intent(context, YJLPartsSelectSubListActivity.class);
                intent.putExtra("intent_YJLPartBean", (Parcelable) selectList.get(position));
                intent.putExtra("intent_title", selectList.get(position).name);
                intent.putExtra("intent_oe", selectList.get(position).oeCode);
                intent.putExtra("intent_vehbrand", brandClass);
                intent.putExtra("intent_supps", selectList.get(position).suppliers);
                intent.putExtra("intent_4sPrice", selectList.get(position).price);
                intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle);
                // The current selection goes to the sub-list screen as JSON. onActivityResult
                // reads back the possibly edited map under the same extra name for request 0x177b.
                intent.putExtra("intent_selected_map", new Gson().toJson(selectedParts));
                startActivityForResult(intent, 0x177b);
            }

            @Override
            public void onAddClick(int position) {
                if (!CommonUtils.isLoggedIn()) {
                    navigateTo(YJLUserLoginActivity.class);
                    return;
                }
                // The supplier list opens only for rows with at least one seller. Rows with zero
                // sellers are handled by the supplier listener below.
                if (selectList.get(position).suppliers != 0) {
                    Intent intent = new Intent(context, YJLPartsSuppliersReplacementsListActivity.class);
                    intent.putExtra("intent_title", selectList.get(position).name);
                    intent.putExtra("intent_oe", selectList.get(position).oeCode);
                    intent.putExtra("intent_vehbrand", brandClass);
                    intent.putExtra("intent_supps", selectList.get(position).suppliers);
                    intent.putExtra("intent_4sPrice", selectList.get(position).price);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.part", (Parcelable) selectList.get(position));
                    startActivity(intent);
                }
            }
        });
        adapter.setSupplierListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!CommonUtils.isLoggedIn()) {
                    navigateTo(YJLUserLoginActivity.class);
                    return;
                }
                // Only a row with no sellers leads straight to an inquiry, carrying that single
                // part as a one-element list.
                if (selectList.get(position).suppliers == 0) {
                    List<YJLModelPartsSelectList> newRereae = new ArrayList<>();
                    newRereae.add(selectList.get(position));
                    Intent intent = new Intent(YJLPartsSelectListActivity.this, YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.part", (Serializable) newRereae);
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The request carries every name shown so far, so each page is queried with the
                // full history of earlier batches.
                RecommendPartsRequesParams requesParams = new RecommendPartsRequesParams();
                requesParams.setCarInfo(YJLHomePageFragment.currentCarInfo);
                requesParams.setSelectionInfos(selectionInfos);
                VinQueryClient.getInstance().query(requesParams, new VinQueryCallback() {
                    @Override
                    public void onSuccess(final String json) {
                        // The reply is handled on the UI thread because it parses and then touches
                        // the adapter and the refresh layout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QueryPartsResult result = new Gson().fromJson(json, QueryPartsResult.class);
                                ArrayList<PartBean> parts = result.getPartList();
                                if (parts != null && parts.size() > 0) {
                                    // Each page is deduplicated only within itself. A part number
                                    // already shown in an earlier page is still added again.
                                    parts = removeDuplicateParts(parts);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    List<YJLModelPartsSelectList> selectLists = new ArrayList<>();
                                    for (PartBean bean : parts) {
                                        selectLists.add(new YJLModelPartsSelectList(bean.getPartNumber(), bean.getPartNumber(),
                                                bean.getStandardPartName(), bean.getPartPrice(), bean.getPartRefOnImage(), -1, false, bean.getImage(), bean.getThumbnailImage(), ""));
                                        stringBuilder.append(",");
                                        stringBuilder.append(bean.getPartNumber());
                                    }
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                    LogUtils.log("tag", "stringBuilder.toString()==" + stringBuilder.toString());
                                    // isRefresh is true, so loadSellers ends the load-more footer
                                    // rather than a progress dialog.
                                    loadSellers(true, stringBuilder.toString().substring(1), brandClass, selectLists);
                                } else {
                                    // An empty page ends paging: the footer switches to its
                                    // no-more-data state and stops calling this listener.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(context, "加载失败，请重试");
                                // A delay of 0 ends the load-more spinner at once, and the same
                                // page can be retried by pulling again.
                                refreshLayout.finishLoadMore(0);
                            }
                        });
                    }
                });
            }
        });
        // The cart is fetched after the listeners are set, so its callback can mark rows that are
        // already loaded.
        loadCarts();
    }

    private void loadCarts() {
        // Logged-out users have no cart, so CartCache is left as it is.
        if (!CommonUtils.isLoggedIn())
            return;
        cartsCall = ApiClient.getInstance(context)
                .create(PartsApi.class)
                .getCartList((String) UserPreferences.get(context, "SP_Token", ""));

        cartsCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsCart>>>() {
            @Override
            public void onResponse(@NonNull Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, @NonNull Response<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // CartCache is filled before refreshSelection, because that method reads it
                    // for every row. The broadcast then tells receivers, including
                    // onBroadcastReceived below, that the cart changed.
                    CartCache.setCarts(response.body().getData());
                    refreshSelection();
                    sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
                }
            }

            @Override
            public void onFailure(@NonNull Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, @NonNull Throwable t) {
                // onDestroy cancels this call, and a cancelled call reports through onFailure, so
                // errors are shown only for real failures.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Keeps the first bean for each part number and returns the beans sorted in ascending order by
     * part number. For example, [B2, A1, B2'] gives [A1, B2], where B2' is dropped because
     * TreeSet.add keeps the element already present.
     */
    private ArrayList<PartBean> removeDuplicateParts(ArrayList<PartBean> list) {
        Set<PartBean> set = new TreeSet<>(new Comparator<PartBean>() {
            @Override
            public int compare(PartBean a, PartBean b) {
                //字符串,则按照asicc码升序排列
                return a.getPartNumber().compareTo(b.getPartNumber());
            }
        });
        set.addAll(list);
        return new ArrayList<PartBean>(set);
    }

    /**
     * Recomputes the in-cart flag of every row from CartCache and redraws. Rows from later batches
     * get the flag when they are built in loadSellers.
     */
    private void refreshSelection() {
        if (!CommonUtils.isLoggedIn())
            return;
        for (YJLModelPartsSelectList selectList : selectList) {
            selectList.isSelect = CartCache.containsOeCode(selectList.oeCode);
        }
        notifyDataChanged();
    }

    /**
     * Public so that the adapter's check listener can trigger a redraw through the activity. It
     * does nothing before the adapter is created in onCreate.
     */
    public void notifyDataChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Used by both the first load (isRefresh false, progress dialog) and load-more (isRefresh
     * true, refresh footer). Every path that appends the batch also adds its names to
     * selectionInfos, so the two lists stay in step.
     */
    private void loadSellers(final boolean isRefresh, String oes, String brands, final List<YJLModelPartsSelectList> selectLists) {
        // A logged-out user gets no seller counts, so the batch is appended as built. Its
        // suppliers field is whatever the row constructor set, and dismissing the dialog covers
        // the first-load case.
        if (!CommonUtils.isLoggedIn()) {
            for (YJLModelPartsSelectList selectList : selectLists) {
                SelectionInfo selectionInfo = new SelectionInfo();
                selectionInfo.setName(selectList.name);
                selectionInfos.add(selectionInfo);
            }
            selectList.addAll(selectLists);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (isRefresh)
                refreshLayout.finishLoadMore(0);
            else
                dismissProgressDialog();
            return;
        }
        if (!isRefresh)
            showProgressDialog();
        // The token defaults to "" when none is stored. oes is the comma-joined list of OE codes,
        // and brands fills two parameters.
        sellersCall = ApiClient.getInstance(context)
                .create(PartsApi.class)
                .getSellersCount(
                        (String) UserPreferences.get(context, "SP_Token", ""),
                        oes,
                        "both",
                        brands,
                        brands,
                        "samx");
        sellersCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>>() {
            @Override
            public void onResponse(@NonNull Call<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> call, @NonNull Response<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelPartsSellers> sellersList = new ArrayList<>();
                    sellersList = response.body().getData();
                    if (sellersList != null && sellersList.size() > 0) {
                        for (YJLModelPartsSellers sellers : sellersList) {
                            // A code absent from this reply keeps any count stored by an earlier
                            // batch.
                            sellersCounts.put(sellers.getOeCode(), sellers.getSellersCount());
                        }

                        for (YJLModelPartsSelectList selectList : selectLists) {
                            // Codes missing from the map count as 0.
                            int c = sellersCounts.get(selectList.oeCode) == null ? 0 : sellersCounts.get(selectList.oeCode);
                            selectList.suppliers = c;
                            selectList.isSelect = CartCache.containsOeCode(selectList.oeCode);
                        }
                    } else {
                        for (YJLModelPartsSelectList selectList : selectLists) {
                            selectList.suppliers = 0;
                            selectList.isSelect = CartCache.containsOeCode(selectList.oeCode);
                        }
                    }
                    // Sorts in descending order of seller count, so counts 3, 0 and 7 give 7, 3,
                    // 0. Only this batch is sorted, and it is appended after all earlier rows.
                    Collections.sort(selectLists, new Comparator<YJLModelPartsSelectList>() {
                        @Override
                        public int compare(YJLModelPartsSelectList a, YJLModelPartsSelectList b) {
                            return b.suppliers - a.suppliers;
                        }
                    });
                } else {
                    // An unsuccessful reply still shows the batch, with zero sellers for each row.
                    for (YJLModelPartsSelectList selectList : selectLists) {
                        selectList.suppliers = 0;
                        selectList.isSelect = CartCache.containsOeCode(selectList.oeCode);
                    }
                }
                for (YJLModelPartsSelectList selectList : selectLists) {
                    SelectionInfo selectionInfo = new SelectionInfo();
                    selectionInfo.setName(selectList.name);
                    selectionInfos.add(selectionInfo);
                }
                selectList.addAll(selectLists);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (isRefresh)
                    refreshLayout.finishLoadMore(0);
                else
                    dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> call, @NonNull Throwable t) {
                // The spinner or dialog is closed before any error handling, so the screen never
                // stays busy after a failure.
                if (isRefresh)
                    refreshLayout.finishLoadMore(0);
                else
                    dismissProgressDialog();
                if (!call.isCanceled()) {
                    WrapperRspEntity errorRsp = ApiResponseHelper.handleError(context, t);
                    LogUtils.log("httpGetSellersCount", t.getMessage());
                    // Only the "no-alliances-or-suppliers" code still appends the batch and
                    // records its names. Any other error drops the batch, and its names are not
                    // sent with later load-more requests.
                    if (!TextUtils.isEmpty(errorRsp.getCode())) {
                        if ("no-alliances-or-suppliers".equals(errorRsp.getCode())) {
                            for (YJLModelPartsSelectList selectList : selectLists) {
                                SelectionInfo selectionInfo = new SelectionInfo();
                                selectionInfo.setName(selectList.name);
                                selectionInfos.add(selectionInfo);
                            }
                            selectList.addAll(selectLists);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the calls this activity started so that their callbacks skip error handling
        // after the screen is gone.
        if (cartsCall != null)
            cartsCall.cancel();
        if (sellersCall != null)
            sellersCall.cancel();
        if (shopCartCall != null)
            shopCartCall.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For the sub-list request the whole selection is replaced by the map returned as
            // JSON. Row check flags in selectList are not touched here.
            if (requestCode == 0x177b) {
                if (data == null) {
                    return;
                }
                selectedParts = new Gson().fromJson(data.getStringExtra("intent_selected_map")
                        , new TypeToken<Map<String, YJLModelPartsSelectList>>() {
                        }.getType());


            } else if (requestCode == 3000) {
                // For request code 3000 the OK result is passed up and this screen closes as well.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so cart changes made elsewhere show up as in-cart
        // flags.
        refreshSelection();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static car info so that onCreate can restore it after the process is
        // recreated. Nothing is written when it is null.
        if (YJLHomePageFragment.currentCarInfo != null)
            outState.putParcelable("carInfo", YJLHomePageFragment.currentCarInfo);
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        if (BroadcastAction.ACTION.equals(intent.getAction())) {
            // Only the carts-refresh type triggers a re-mark of the rows; other broadcast types
            // are ignored here.
            if ("BroadCase_INTENT_type_carts_refresh".equals(intent.getStringExtra("BroadCase_INTENT_type"))) {
                refreshSelection();
            }
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }
}
