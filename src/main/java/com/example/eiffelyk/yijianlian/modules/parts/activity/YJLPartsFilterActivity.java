/*
 * Loads a part's filter choices from the parts API and shows them as three tick grids for cities,
 * brands and sellers. Choices passed in by the caller are ticked in advance, and confirm returns
 * whatever is ticked. Each grid's adapter shares its item list with the activity, and tapping a
 * cell flips that item's check and refreshes only that cell. City and seller ids are kept in
 * parallel lists filled in the same loop, so index i of an item list matches index i of its id
 * list; confirm relies on this to turn ticks back into ids. The request is kept so that onDestroy
 * can cancel it.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.PartsFilterAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsFilter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsFilterBase;
import com.example.eiffelyk.yijianlian.view.YJLNoScrollGridView;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 筛选: cities, brands and sellers offering the part (company-skus/filters for the OE and the
 * vehicle brand, parts or interchangeable parts by "INTENT_replMode"). The current choices come in
 * as comma-joined strings ("INTENT_Str_FilterCities", "INTENT_Str_FilterSupp",
 * "INTENT_Str_FilterSellers"); 确定 answers result code 11 with "INTENT_FilterCity" (city ids),
 * "INTENT_FilterSupp" (brands), "INTENT_FilterSellers" (seller ids) and "INTENT_Filterhas".
 */
public class YJLPartsFilterActivity extends YJLBaseActivity {

    private final ArrayList<YJLModelPartsFilter> cityItems = new ArrayList<>();
    private final ArrayList<YJLModelPartsFilter> brandItems = new ArrayList<>();
    private final ArrayList<YJLModelPartsFilter> sellerItems = new ArrayList<>();
    /**
     * Parallel to cityItems: each id is appended in the same loop step as its item, so the two
     * lists always have equal size and order. sellerIds pairs with sellerItems the same way.
     */
    private final ArrayList<Integer> cityIds = new ArrayList<>();
    private final ArrayList<Integer> sellerIds = new ArrayList<>();
    private PartsFilterAdapter cityAdapter;
    private PartsFilterAdapter brandAdapter;
    private PartsFilterAdapter sellerAdapter;
    /**
     * Kept only so onDestroy can cancel a request still in flight.
     */
    private Call<WrapperRspEntity<YJLModelPartsFilterBase>> filtersCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_part_filter);
        YJLTitleBar titleBar = findViewById(R.id.act_yjl_part_filter_title);
        titleBar.setLeftImageOnClickListener(v -> finish());

        YJLNoScrollGridView cityGrid = findViewById(R.id.act_yjl_part_filter_grid_city);
        YJLNoScrollGridView brandGrid = findViewById(R.id.act_yjl_part_filter_grid_brand);
        YJLNoScrollGridView sellerGrid = findViewById(R.id.act_yjl_part_filter_grid_seller);
        cityAdapter = bindGrid(cityGrid, cityItems);
        brandAdapter = bindGrid(brandGrid, brandItems);
        sellerAdapter = bindGrid(sellerGrid, sellerItems);

        findViewById(R.id.act_yjl_part_filter_btn_reset).setOnClickListener(v -> reset());
        findViewById(R.id.act_yjl_part_filter_btn_ok).setOnClickListener(v -> confirm());

        loadFilters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filtersCall != null) {
            filtersCall.cancel();
        }
    }

    /**
     * The click lambda closes over this grid's own list and adapter, so one helper serves all
     * three grids without checking which grid was tapped.
     */
    private PartsFilterAdapter bindGrid(YJLNoScrollGridView grid, ArrayList<YJLModelPartsFilter> items) {
        PartsFilterAdapter adapter = new PartsFilterAdapter(context, items, grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            items.get(position).check = !items.get(position).check;
            adapter.refreshItem(position);
        });
        return adapter;
    }

    private void loadFilters() {
        String vehBrand = getIntent().getStringExtra("intent_vehbrand");
        String replMode = getIntent().getStringExtra("INTENT_replMode");
        // Only the exact value "only" turns on interchangeable mode; null or any other value
        // counts as plain parts. The flag moves the vehicle brand from the first brand argument of
        // the filters request to the second and sets the mode argument to "only".
        boolean repl = "only".equals(replMode);
        showProgressDialog();
        // The brand goes to the same slot as in the supplier search of this tab.
        filtersCall = ApiClient.getInstance(context).create(PartsApi.class).getPartFilters(
                (String) UserPreferences.get(context, "SP_Token", ""),
                getIntent().getStringExtra("intent_oe"),
                "",
                repl ? "" : vehBrand,
                repl ? vehBrand : "",
                "cities,brands,sellers",
                repl ? "only" : "",
                "samx");
        filtersCall.enqueue(new Callback<WrapperRspEntity<YJLModelPartsFilterBase>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelPartsFilterBase>> call, Response<WrapperRspEntity<YJLModelPartsFilterBase>> response) {
                dismissProgressDialog();
                // On an error reply or empty data the grids stay empty, and confirm then returns
                // empty lists with "INTENT_Filterhas" false.
                if (ApiResponseHelper.isSuccess(context, response.body()) && response.body().getData() != null) {
                    showFilters(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPartsFilterBase>> call, Throwable t) {
                dismissProgressDialog();
                // Cancelling in onDestroy makes Retrofit report onFailure. The isCanceled check
                // keeps a closed screen from showing an error, while the progress dialog is still
                // dismissed.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Ticks cities and sellers by matching their id, as a decimal string, against the comma-joined
     * extra, and ticks brands by exact name. For example, "INTENT_Str_FilterCities" = "3,17" ticks
     * the cities with ids 3 and 17. Parts are not trimmed, so "3, 17" would tick only 3.
     */
    private void showFilters(YJLModelPartsFilterBase filters) {
        List<String> cities = split(getIntent().getStringExtra("INTENT_Str_FilterCities"));
        List<String> brands = split(getIntent().getStringExtra("INTENT_Str_FilterSupp"));
        List<String> sellers = split(getIntent().getStringExtra("INTENT_Str_FilterSellers"));
        // Each group may be missing from the reply; a missing group just leaves its grid empty.
        if (filters.getCities() != null) {
            for (YJLModelPartsFilterBase.Item city : filters.getCities()) {
                cityIds.add(city.getId());
                cityItems.add(new YJLModelPartsFilter(city.getName(), cities.contains(String.valueOf(city.getId()))));
            }
        }
        if (filters.getBrands() != null) {
            for (String brand : filters.getBrands()) {
                brandItems.add(new YJLModelPartsFilter(brand, brands.contains(brand)));
            }
        }
        if (filters.getSellers() != null) {
            for (YJLModelPartsFilterBase.Item seller : filters.getSellers()) {
                sellerIds.add(seller.getId());
                sellerItems.add(new YJLModelPartsFilter(seller.getName(), sellers.contains(String.valueOf(seller.getId()))));
            }
        }
        // The adapters are notified once, after every list is filled.
        cityAdapter.notifyDataSetChanged();
        brandAdapter.notifyDataSetChanged();
        sellerAdapter.notifyDataSetChanged();
    }

    private static List<String> split(String joined) {
        // Null or empty input gives an empty list, so nothing is ticked. String.split drops
        // trailing empty parts, so "3,," yields ["3"]. The Arrays.asList result has a fixed size
        // and is only read with contains.
        return TextUtils.isEmpty(joined) ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    /**
     * Only clears the ticks on screen. Nothing is returned until the confirm button is tapped, and
     * leaving by the title bar returns no result.
     */
    private void reset() {
        for (YJLModelPartsFilter item : cityItems) {
            item.check = false;
        }
        for (YJLModelPartsFilter item : brandItems) {
            item.check = false;
        }
        for (YJLModelPartsFilter item : sellerItems) {
            item.check = false;
        }
        cityAdapter.notifyDataSetChanged();
        brandAdapter.notifyDataSetChanged();
        sellerAdapter.notifyDataSetChanged();
    }

    /**
     * Example: with cityIds [4, 9] and only the second city ticked, cities becomes [9]. The brand
     * list carries names, not ids.
     */
    private void confirm() {
        ArrayList<Integer> cities = new ArrayList<>();
        ArrayList<String> brands = new ArrayList<>();
        ArrayList<Integer> sellers = new ArrayList<>();
        for (int i = 0; i < cityItems.size(); i++) {
            if (cityItems.get(i).check) {
                cities.add(cityIds.get(i));
            }
        }
        for (YJLModelPartsFilter item : brandItems) {
            if (item.check) {
                brands.add(item.name);
            }
        }
        for (int i = 0; i < sellerItems.size(); i++) {
            if (sellerItems.get(i).check) {
                sellers.add(sellerIds.get(i));
            }
        }
        Intent data = new Intent();
        data.putIntegerArrayListExtra("INTENT_FilterCity", cities);
        data.putStringArrayListExtra("INTENT_FilterSupp", brands);
        data.putIntegerArrayListExtra("INTENT_FilterSellers", sellers);
        // True when any group has a tick and false when all three are empty, for example after
        // reset followed by confirm.
        data.putExtra("INTENT_Filterhas", !cities.isEmpty() || !brands.isEmpty() || !sellers.isEmpty());
        // The caller must check for result code 11; closing by the title bar finishes without a
        // result, which Android reports as RESULT_CANCELED.
        setResult(11, data);
        finish();
    }
}
