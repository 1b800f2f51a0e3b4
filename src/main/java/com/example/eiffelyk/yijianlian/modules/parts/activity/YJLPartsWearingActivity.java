/*
 * Lists the wearing-part categories read from the cache and shows the parts of the chosen category
 * in a two-column grid. Tapping a part searches OE parts by that part's name for the car given in
 * the brand and vehicle extras. The shared parts list backs the grid adapter, so showParts refills
 * it in place and then notifies the adapter. A non-empty result opens the OE list screen with
 * request code 3000. When that screen answers RESULT_OK, this screen passes RESULT_OK on and
 * finishes as well. onDestroy cancels the stored search call.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsWearingAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsWearingGridAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearing;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearingChild;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.ArrayList;
import java.util.List;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wearing parts of the locked car: the categories cached by YJLPartsLockCarActivity
 * ("sp_parts_wearing") and the parts of the chosen one. A part is searched by keyword for the car
 * ("sp_parts_brand" + "sp_parts_vehicle") and its results open in YJLPartsSelectListOeActivity.
 */
public class YJLPartsWearingActivity extends YJLBaseActivity {

    private String brand;
    private String vehicle;
    private List<YJLModelPartsWearing> categories;
    /**
     * This is the grid adapter's backing list. It stays one final instance so the adapter keeps
     * seeing it, and it is only cleared and refilled.
     */
    private final List<YJLModelPartsWearingChild> parts = new ArrayList<>();
    private YJLPartsWearingGridAdapter partsAdapter;
    /**
     * Holds only the latest search, because each part tap overwrites it. It is kept so that
     * onDestroy can cancel it.
     */
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> searchCall;

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brand = getIntent().getStringExtra("sp_parts_brand");
        vehicle = getIntent().getStringExtra("sp_parts_vehicle");
        // Read before the adapters are built, since the category adapter is given this same list.
        categories = CacheUtil.getList("sp_parts_wearing", YJLModelPartsWearing.class);
        setContentView(R.layout.activity_yjl_parts_wearing);

        YJLTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(v -> finish());

        RecyclerView categoryList = findViewById(R.id.recycler_view_category);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        YJLPartsWearingAdapter categoryAdapter = new YJLPartsWearingAdapter(R.layout.item_yjl_parts_wearing, categories);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> showParts(position));

        RecyclerView partList = findViewById(R.id.recycler_view_parts);
        partList.setLayoutManager(new GridLayoutManager(this, 2));
        partsAdapter = new YJLPartsWearingGridAdapter(R.layout.item_yjl_parts_wearing, parts);
        partList.setAdapter(partsAdapter);
        // The tapped part's name is used as the search keyword.
        partsAdapter.setOnItemClickListener((adapter, view, position) -> searchPart(parts.get(position).getName()));

        // The first category is shown at start so the grid is filled. With no categories, both
        // lists stay empty.
        if (categories.size() > 0) {
            showParts(0);
        }
    }

    private void showParts(int position) {
        parts.clear();
        // A category without children empties the grid instead of leaving the previous category's
        // parts in it.
        if (categories.get(position).getChildren() != null) {
            parts.addAll(categories.get(position).getChildren());
        }
        partsAdapter.notifyDataSetChanged();
    }

    private void searchPart(String name) {
        showProgressDialog();
        // Sends the token from preferences ("" if none), the name, the query type "key" and the
        // brand and vehicle joined with no separator, e.g. "A" and "B" give "AB".
        searchCall = ApiClient.getInstance(context).create(PartsApi.class)
                .searchOeParts((String) UserPreferences.get(context, "SP_Token", ""), name, "key", 1, 20, brand + vehicle);
        searchCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> response) {
                // Dismissed first so the dialog closes on every path through this callback.
                dismissProgressDialog();
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                ArrayList<YJLModelPartsQueryOENew> list = response.body().getData();
                // A null or empty list only shows a toast and does not open the next screen.
                if (list == null || list.size() == 0) {
                    showToast("亲，未获取到配件数据~");
                    return;
                }
                Intent intent = new Intent(context, YJLPartsSelectListOeActivity.class);
                // Passes on the results, the keyword under two keys, the query type and the car,
                // so the next screen continues this same search.
                intent.putExtra("intent_oe_list", list);
                intent.putExtra("intent_keyword", name);
                intent.putExtra("intent_query_type", "key");
                intent.putExtra("intent_keyword_NAME", name);
                intent.putExtra("sp_parts_brand", brand);
                intent.putExtra("sp_parts_vehicle", vehicle);
                startActivityForResult(intent, 3000);
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Throwable t) {
                dismissProgressDialog();
                // A call cancelled in onDestroy fails quietly. Every other failure goes to
                // handleError.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the OE list (request 3000 with RESULT_OK) closes this screen,
        // handing RESULT_OK up the chain. Other results leave it open.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the first part is tapped.
        if (searchCall != null) {
            searchCall.cancel();
        }
    }
}
