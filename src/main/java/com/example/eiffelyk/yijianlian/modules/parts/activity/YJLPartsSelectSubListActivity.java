/*
 * Shows the parts related to one chosen part image for the current vehicle, and lets the user
 * check parts, open supplier lists or start inquiries. onCreate builds the views and the adapter
 * over selectList, then starts two tasks at once: loadParts, which asks the VIN SDK for the
 * diagram image and the part list, and fetchCart, which refreshes CartCache. When the part list
 * arrives, each named part becomes a row, and fetchSellers then asks the server for seller counts
 * by OE code. Rows are sorted by those counts, with the most suppliers first. Checked rows are
 * collected in selectedMap, which is handed back to the caller as JSON when the screen is left by
 * back or by the title bar. SDK callbacks check the destroyed flag, and the Retrofit calls are
 * cancelled in onDestroy.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.CartCache;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.listener.OnItemClickListener;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.PartsSelectAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.PartBean;
import com.example.eiffelyk.yijianlian.modules.parts.model.QueryPartsResult;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleListVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSellers;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mj.sdk.bean.RelatedPartsRequesParams;

import lib.common.core.util.LogUtils;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.sdk.vin.callback.VinQueryCallback;
import lib.sdk.vin.client.VinQueryClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YJLPartsSelectSubListActivity extends YJLBaseActivity {

    /**
     * Thumbnail of the part diagram. Tapping it opens fullImageView, but only after imageLoaded is
     * set.
     */
    private PhotoView bigImage;
    private String vehicleBrand = "";
    private YJLTitleBar titleBar;
    private ListView listView;
    /**
     * The same list instance the adapter was built with. Rows are added, changed and sorted in
     * place and then notifyDataSetChanged is called, so this field must not be reassigned.
     */
    private ArrayList<YJLModelPartsSelectList> selectList;
    private TextView emptyView;
    private PartsSelectAdapter adapter;
    /**
     * Part from the caller whose image path drives both the image query and the parts query.
     */
    private YJLModelPartsSelectList selectedPart;
    /**
     * Gathers every named PartBean returned by the parts query. Results are appended, not
     * replaced.
     */
    public List<PartBean> partBeans;
    private PhotoView fullImageView;
    private String imageUrl;
    private VINVehicleListVehicle vehicle;
    /**
     * 记录被勾选的零件
     */
    private Map<String, YJLModelPartsSelectList> selectedMap = new HashMap<>();
    /**
     * OE code to seller count. Entries are only added, never cleared, so codes from earlier
     * responses stay.
     */
    Map<String, Integer> sellersCounts = new HashMap<>();
    /**
     * Set only when the image query returns code "0000". Until then, tapping the thumbnail does
     * nothing.
     */
    private boolean imageLoaded = false;
    /**
     * Set in onDestroy and checked inside the VIN SDK callbacks, which have no handle here that
     * could be cancelled.
     */
    private boolean destroyed = false;
    /**
     * Kept so onDestroy can cancel them. Their onFailure callbacks skip error handling for
     * cancelled calls.
     */
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> cartCall;
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> sellersCall;

    /**
     * Serialises the whole selectedMap under the same extra key that onCreate reads, so a caller
     * can pass it back on the next launch and keep the checks. Both exit paths call this before
     * finishing.
     */
    private void saveSelection() {
        Intent intent = new Intent();
        intent.putExtra("intent_selected_map", new Gson().toJson(selectedMap));
        setResult(RESULT_OK, intent);
    }

    /**
     * Does nothing when logged out. On a successful response it replaces the cached cart, re-marks
     * the rows and sends the same action and type that onBroadcastReceived checks for.
     */
    private void fetchCart() {
        if (!CommonUtils.isLoggedIn()) {
            return;
        }

        String accessToken = (String) UserPreferences.get(context, "SP_Token", "");
        cartCall = ApiClient.getInstance(context).create(PartsApi.class).getCartList(accessToken);
        cartCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsCart>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    CartCache.setCarts(response.body().getData());
                    refreshSelection();
                    sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Throwable t) {
                // A call cancelled by onDestroy is not reported as an error.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Takes a comma-separated OE code list such as "P1,P2". When logged out it shows the list
     * without seller counts and sends no request.
     */
    private void fetchSellers(final String oeCodes, final String vehicleBrand) {

        if (!CommonUtils.isLoggedIn()) {
            listView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            return;
        }

        // Dismissed in both onResponse and onFailure.
        showProgressDialog();

        String accessToken = (String) UserPreferences.get(context, "SP_Token", "");
        // vehicleBrand is passed for two separate parameters of the same request.
        sellersCall =
                ApiClient.getInstance(context).create(PartsApi.class).getSellersCount(accessToken, oeCodes, "both", vehicleBrand,
                        vehicleBrand, "samx");

        sellersCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> response) {
                // In onResponse the list is made visible whatever the outcome, so rows appear even
                // without counts.
                listView.setVisibility(View.VISIBLE);
                LogUtils.log("httpGetSellersCount", String.valueOf(response.body()));
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    ArrayList<YJLModelPartsSellers> sellers = response.body().getData();
                    // Every response branch resets suppliers and isSelect on every row, so the
                    // adapter always sees fresh values.
                    if (sellers != null && sellers.size() > 0) {
                        for (YJLModelPartsSellers seller : sellers) {
                            sellersCounts.put(seller.getOeCode(), seller.getSellersCount());
                        }

                        for (YJLModelPartsSelectList selectList : selectList) {
                            // Codes missing from the response count as 0. For example, if the
                            // server returns only A1→3, a row with oeCode B2 gets 0.
                            selectList.suppliers = sellersCounts.get(selectList.oeCode) == null ? 0 : sellersCounts.get(selectList.oeCode);
                            selectList.isSelect = CartCache.containsOeCode(selectList.oeCode);
                        }
                        //排序
                        Collections.sort(selectList, new Comparator<YJLModelPartsSelectList>() {
                            //参数是要比较的两个指
                            @Override
                            public int compare(YJLModelPartsSelectList o1, YJLModelPartsSelectList o2) {
                                int diff = o2.suppliers - o1.suppliers;
                                return diff;
                            }
                        });
                    } else {
                        // An empty result sets every row to zero suppliers. Row taps then do
                        // nothing, and the inquiry button becomes active for every row.
                        for (YJLModelPartsSelectList selectList : selectList) {
                            selectList.suppliers = 0;
                            selectList.isSelect = CartCache.containsOeCode(selectList.oeCode);
                        }
                    }
                } else {
                    for (YJLModelPartsSelectList selectList : selectList) {
                        selectList.suppliers = 0;
                        selectList.isSelect = CartCache.containsOeCode(selectList.oeCode);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> call, Throwable t) {
                // If the call was not cancelled and the error code is "no-alliances-or-suppliers",
                // the list stays visible. In every other case, including cancellation, the list is
                // hidden.
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    WrapperRspEntity wrapperRspEntity = ApiResponseHelper.handleError(context, t);
                    LogUtils.log("httpGetSellersCount", t.getMessage());
                    if (!TextUtils.isEmpty(wrapperRspEntity.getCode()) && "no-alliances-or-suppliers".equals(wrapperRspEntity.getCode())) {
                        listView.setVisibility(View.VISIBLE);
                        return;
                    }
                }


                listView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Starts the image query and the parts query together, so their results can arrive in either
     * order. Both read YJLHomePageFragment.currentCarInfo, which must already be set.
     */
    private void loadParts(final YJLModelPartsSelectList partsBean) {
        VinQueryClient.getInstance().queryImage(partsBean.image, YJLHomePageFragment.currentCarInfo.getVin(), new VinQueryCallback() {
            @Override
            public void onSuccess(final String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK callback may arrive after the activity is gone, and touching
                        // views or Glide then would fail.
                        if (destroyed) {
                            return;
                        }
                        try {
                            JSONObject imageObj = new JSONObject(json);
                            // Only code "0000" counts as success. Any other code leaves the
                            // thumbnail empty and imageLoaded false.
                            if ("0000".equals(imageObj.getString("code"))) {
                                String logoImageUrl = imageObj.optString("imageInfo");
                                Glide.with(YJLPartsSelectSubListActivity.this).load(logoImageUrl).into(bigImage);
                                imageLoaded = true;
                                imageUrl = logoImageUrl;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            // A failed image query is ignored, so the thumbnail stays blank and is not clickable.
            @Override
            public void onFailure(Exception e) {

            }
        });
        // Covers the parts query. It is dismissed in that query's callbacks, and fetchSellers may
        // show it again.
        showProgressDialog();
        RelatedPartsRequesParams relatedPartsRequesParams = new RelatedPartsRequesParams();
        relatedPartsRequesParams.setVehicle(YJLHomePageFragment.currentCarInfo);
        relatedPartsRequesParams.setImagePath(partsBean.image);

        VinQueryClient.getInstance().queryParts(relatedPartsRequesParams, new VinQueryCallback() {
            @Override
            public void onSuccess(final String json) {
                //call back may be in a sub thread so use runOnUiThread to access ui
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        dismissProgressDialog();

                        // Gson returns null for an empty body, which is handled below the same way
                        // as a missing part list.
                        QueryPartsResult queryPartsResult = new Gson().fromJson(json, QueryPartsResult.class);
                        if (queryPartsResult == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            return;
                        }
                        List<PartBean> qPartBeans = queryPartsResult.getPartList();

                        if (qPartBeans == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            return;
                        }

                        //remove the items without name
                        for (int i = qPartBeans.size() - 1; i >= 0; i--) {
                            if (TextUtils.isEmpty(qPartBeans.get(i).getStandardPartName())) {
                                qPartBeans.remove(i);
                            }
                        }


                        ArrayList<PartBean> partBeans = new ArrayList<PartBean>(qPartBeans);
                        if (partBeans.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            StringBuilder stringBuilder = new StringBuilder();
                            // onCreate already created the list. This only guards against it being
                            // null.
                            if (YJLPartsSelectSubListActivity.this.partBeans == null) {
                                YJLPartsSelectSubListActivity.this.partBeans = new ArrayList<>();
                            }
                            YJLPartsSelectSubListActivity.this.partBeans.addAll(partBeans);
                            for (PartBean part : partBeans) {
                                // The part number fills both of the first two constructor
                                // arguments, and each row carries the current car's VIN.
                                YJLModelPartsSelectList partsSelectList = new YJLModelPartsSelectList(part.getPartNumber(), part.getPartNumber(),
                                        part.getStandardPartName(), part.getPartPrice(), part.getPartRefOnImage(), -1, false,
                                        part.getImage(), YJLHomePageFragment.currentCarInfo.getVin(), "");
                                selectList.add(partsSelectList);
                                // Each code gets a comma in front, so the result starts with one.
                                // For parts P1 and P2 the builder holds ",P1,P2", and substring(1)
                                // turns it into "P1,P2". This branch runs only when at least one
                                // part exists, so substring is safe here.
                                stringBuilder.append(",");
                                stringBuilder.append(part.getPartNumber());
                            }
                            // Rows are in the adapter now, but the list stays hidden until
                            // fetchSellers makes it visible.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            LogUtils.log(logTag, "stringBuilder.toString()==" + stringBuilder.toString());
                            fetchSellers(stringBuilder.toString().substring(1), vehicleBrand);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Only the dialog is dismissed. The list stays hidden and the empty view is not
                // shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Needs adapter and every view to exist, which is why onCreate calls this after creating the
     * adapter.
     */
    private void bindListeners() {
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLoaded) {
                    fullImageView.setVisibility(View.VISIBLE);
                    Glide.with(YJLPartsSelectSubListActivity.this).load(imageUrl).placeholder(R.mipmap.ic_launcher).into(fullImageView);
                }
            }
        });
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the result before finishing, so the caller receives the checked parts.
                saveSelection();
                finish();
            }
        });
        titleBar.setRightImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateTo(YJLPartsShopCartActivity.class);
            }
        });
        titleBar.setReleaseInquiry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends every checked part from selectedMap. The order follows the HashMap, not
                // the rows on screen.
                if (CommonUtils.isLoggedIn()) {
                    ArrayList<YJLModelPartsSelectList> list = new ArrayList<>();
                    for (Map.Entry<String, YJLModelPartsSelectList> e : selectedMap.entrySet()) {
                        list.add(e.getValue());
                    }
                    Intent intent = new Intent(YJLPartsSelectSubListActivity.this, YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.part", list);
                    startActivity(intent);
                } else {
                    navigateTo(YJLUserLoginActivity.class);
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!CommonUtils.isLoggedIn()) {
                    navigateTo(YJLUserLoginActivity.class);
                    return;
                }
                // Only rows with suppliers open the supplier list. Rows with zero suppliers use
                // the inquiry button instead.
                if (selectList.get(position).suppliers != 0) {
                    Intent intent = new Intent(context, YJLPartsSuppliersReplacementsListActivity.class);
                    intent.putExtra("intent_title", selectList.get(position).name);
                    intent.putExtra("intent_oe", selectList.get(position).oeCode);
                    intent.putExtra("intent_vehbrand", vehicleBrand);
                    intent.putExtra("intent_supps", selectList.get(position).suppliers);
                    intent.putExtra("intent_4sPrice", selectList.get(position).price);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle);
                    // The cast makes putExtra store the row as a Parcelable.
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.part", (Parcelable) selectList.get(position));
                    startActivity(intent);
                }

            }
        });

        adapter.setInquiryListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!CommonUtils.isLoggedIn()) {
                    navigateTo(YJLUserLoginActivity.class);
                    return;
                }
                // Complements the row click: inquiries from a single row are only started when no
                // supplier exists.
                if (selectList.get(position).suppliers == 0) {
                    ArrayList<YJLModelPartsSelectList> list = new ArrayList<>();
                    list.add(selectList.get(position));
                    Intent intent = new Intent(context, YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.part", list);
                    startActivity(intent);
                }

            }
        });

        fullImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the full-screen image hides it and shows the list again.
                if (fullImageView.getVisibility() == View.VISIBLE) {
                    fullImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The list starts hidden. Only fetchSellers makes it visible.
     */
    private void initViews() {
        setContentView(R.layout.activity_yjl_part_select_sub_list);
        titleBar = (YJLTitleBar) findViewById(R.id.activity_yjl_part_select_sub_list_title_view);
        bigImage = (PhotoView) findViewById(R.id.activity_yjl_part_select_sub_list_big_image);
        bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        listView = (ListView) findViewById(R.id.activity_yjl_part_select_sub_list_listView);
        listView.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.activity_yjl_part_select_sub_list_empty);
        fullImageView = (PhotoView) findViewById(R.id.activity_yjl_part_select_sub_list_big_image_all);
    }

    /**
     * isSelect means the part is already in the cart, as held by CartCache. It is separate from
     * checked, which tracks the checkbox and selectedMap.
     */
    private void refreshSelection() {
        if (!CommonUtils.isLoggedIn()) {
            return;
        }

        for (YJLModelPartsSelectList part : selectList) {
            part.isSelect = CartCache.containsOeCode(part.oeCode);
        }

        refreshAdapter();
    }

    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with request code 3000 returns OK, this screen also returns OK and
        // closes. The result carries no selection extra.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen image and only leaves the screen on a second press.
        if (fullImageView.getVisibility() == View.VISIBLE) {
            fullImageView.setVisibility(View.GONE);
        } else {
            saveSelection();
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This extra may be absent, in which case vehicleBrand becomes null and is passed as-is to
        // the sellers request.
        vehicleBrand = getIntent().getStringExtra("intent_vehbrand");
        selectedPart = getIntent().getParcelableExtra("intent_YJLPartBean");
        vehicle = (VINVehicleListVehicle) getIntent().getSerializableExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle");
        // Replaces the empty map from the field initializer with whatever selection the caller
        // passed in, if any.
        Map<String, YJLModelPartsSelectList> savedMap = new Gson().fromJson(getIntent().getStringExtra("intent_selected_map"), new TypeToken<Map<String, YJLModelPartsSelectList>>() {
        }.getType());
        if (savedMap != null) {
            selectedMap = savedMap;
        }
        // selectList must exist before the adapter is built, because the adapter keeps this same
        // reference.
        initViews();
        selectList = new ArrayList<>();
        partBeans = new ArrayList<>();
        adapter = new PartsSelectAdapter(this, selectList);
        // The adapter receives the same map instance, so changes made in the check listener are
        // visible to it without copying.
        adapter.setSelectedMap(selectedMap);
        listView.setAdapter(adapter);
        adapter.setCheckListener(new PartsSelectAdapter.OnCheckClickListener() {
            @Override
            public void onCheckClick(View view, int position) {
                CheckBox checkBox = (CheckBox) view;
                // Example: checking the row oeCode "A1", name "Bolt" stores it under "A1Bolt", and
                // unchecking removes that key.
                selectList.get(position).checked = checkBox.isChecked();
                if (checkBox.isChecked()) {
                    selectedMap.put(selectList.get(position).oeCode + selectList.get(position).name, selectList.get(position));
                } else {
                    selectedMap.remove(selectList.get(position).oeCode + selectList.get(position).name);
                }
                refreshAdapter();
            }
        });
        bindListeners();
        // The parts query and the cart fetch run in parallel. Whichever finishes later determines
        // the final isSelect marks.
        loadParts(selectedPart);
        fetchCart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the VIN SDK callbacks still in flight return early.
        destroyed = true;
        if (cartCall != null) {
            cartCall.cancel();
        }
        if (sellersCall != null) {
            sellersCall.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks the rows from CartCache, so cart changes made on other screens show up when the
        // user returns.
        refreshSelection();
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        // Only the cart refresh type triggers an update. Other broadcasts are passed to the base
        // class and ignored here.
        if (BroadcastAction.ACTION.equals(intent.getAction()) && "BroadCase_INTENT_type_carts_refresh".equals(intent.getStringExtra("BroadCase_INTENT_type"))) {
            refreshSelection();
        }
    }
}
