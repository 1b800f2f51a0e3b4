/*
 * Lets the user pick part classifications for the vehicle passed in the launching intent, using
 * three linked lists: a horizontal top list of classifications, a left list of the chosen
 * classification's subcategories, and a right list of the items under the chosen subcategory.
 * onCreate finds the views and builds all three lists before it requests the data, because the
 * response callback writes into every adapter. The click handlers share selectedTopIndex and
 * selectedLeftIndex to index into the loaded tree. Tapping right-hand items toggles them in the
 * right adapter's selected list, and the submit button returns that list to the caller as the
 * activity result.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLVehicleClassLeftAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLVehicleClassRight2Adapter;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLVehicleClassTopAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModeVehicleType;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YJLVehicleClassActivity extends YJLBaseActivity implements View.OnClickListener {

    /**
     * Classification tree from the server, null until a successful response; each level's
     * getSubs() feeds the next list to the right.
     */
    private List<YJLModelClassificationBase> classes;

    private YJLTitleBar titleBar;

    private RecyclerView topRecycler;
    private YJLVehicleClassTopAdapter topAdapter;

    private RecyclerView leftRecycler;
    private YJLVehicleClassLeftAdapter leftAdapter;

    private RecyclerView rightRecycler;
    private YJLVehicleClassRight2Adapter rightAdapter;

    private Button submitButton;

    /**
     * Index into classes for the highlighted top entry; starting at 0 makes the first load show
     * the first branch.
     */
    private int selectedTopIndex = 0;
    /**
     * Index into the current top entry's subs; onTopItemClick resets it to 0 so it never points
     * past a shorter sub list.
     */
    private int selectedLeftIndex = 0;

    private YJLModeVehicleType vehicleType;

    /**
     * Kept so onDestroy can cancel the call if the activity closes before the reply arrives.
     */
    private Call<WrapperRspEntity<List<YJLModelClassificationBase>>> request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadClassifications reads five fields from this object, so the caller has to put the
        // vehicle under this exact key.
        vehicleType = (YJLModeVehicleType) getIntent().getSerializableExtra("com.YJLVehicleClassActivity.part.string");
        setContentView(R.layout.activity_yjl_vehicle_class);
        initViews();
        initTopList();
        initLeftList();
        initRightList();
        // Runs last because the response callback fills topAdapter, leftAdapter and rightAdapter,
        // which the init methods create.
        loadClassifications();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != request) {
            request.cancel();
        }
    }

    private void loadClassifications() {
        // The dialog opened here is dismissed in both onResponse and onFailure.
        showProgressDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("factoryBrand", vehicleType.getFactoryBrand());
        map.put("series", vehicleType.getSeries());
        map.put("year", vehicleType.getYear());
        map.put("displacement", vehicleType.getDisplacement());
        map.put("gearbox", vehicleType.getGearbox());

        // The token comes from preferences with an empty-string default, and the vehicle
        // attributes travel as the query map.
        request = ApiClient.getInstance(context).create(PartsApi.class).getPartNames((String) UserPreferences.get(context, "SP_Token", ""), 0, map);
        request.enqueue(new Callback<WrapperRspEntity<List<YJLModelClassificationBase>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelClassificationBase>>> call, Response<WrapperRspEntity<List<YJLModelClassificationBase>>> response) {
                dismissProgressDialog();
                // On success the top list gets the whole tree, the left list gets the selected top
                // entry's subs, and the right list gets the selected left entry's subs; each step
                // runs only when the level above is non-empty. Example: 3 top entries whose first
                // has 2 subs gives 3 tabs, 2 left rows and the first sub's items on the right.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    classes = response.body().getData();
                    topAdapter.setNewData(classes);
                    topAdapter.notifyDataSetChanged();

                    if (!classes.isEmpty()) {
                        leftAdapter.setNewData(classes.get(selectedTopIndex).getSubs());
                        leftAdapter.notifyDataSetChanged();

                        if (!classes.get(selectedTopIndex).getSubs().isEmpty()) {
                            rightAdapter.setNewData(classes.get(selectedTopIndex).getSubs().get(selectedLeftIndex).getSubs());
                            rightAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelClassificationBase>>> call, Throwable t) {
                dismissProgressDialog();
                // Errors are handed to ApiResponseHelper along with the context.
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    private void initLeftList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecycler.setLayoutManager(layoutManager);
        leftAdapter = new YJLVehicleClassLeftAdapter();
        leftRecycler.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener((adapter, view, position) -> onLeftItemClick(adapter, view, position));
    }

    private void initRightList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecycler.setLayoutManager(layoutManager);
        rightAdapter = new YJLVehicleClassRight2Adapter();
        rightRecycler.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener((adapter, view, position) -> this.onRightItemClick(adapter, view, position));
    }

    private void initTopList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecycler.setLayoutManager(layoutManager);
        topAdapter = new YJLVehicleClassTopAdapter();
        topRecycler.setAdapter(topAdapter);
        // Top taps go to onTopItemClick, which rebuilds both lists below it.
        topAdapter.setOnItemClickListener((adapter, view, position) -> onTopItemClick(adapter, view, position));
    }

    /**
     * Must run before the init*List methods, which use the recycler fields found here; both the
     * title-bar back image and the submit button route to onClick.
     */
    private void initViews() {
        titleBar = (YJLTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(this);
        topRecycler = (RecyclerView) findViewById(R.id.recycler_view_top);
        leftRecycler = (RecyclerView) findViewById(R.id.recycler_view_left);
        rightRecycler = (RecyclerView) findViewById(R.id.recycler_view_right);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Reads classes, so it relies on a successful load; the right list is reloaded from
     * classes[top].subs[position].subs.
     */
    private void onLeftItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        selectedLeftIndex = position;
        leftAdapter.setSelectedPosition(position);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.setNewData(classes.get(selectedTopIndex).getSubs().get(selectedLeftIndex).getSubs());
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the tapped item's checked flag and adds it to or removes it from the right adapter's
     * selected list, so that list follows the checked items. The button shows the count: after
     * checking two items it reads "确认添加(2)".
     */
    private void onRightItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        YJLModelClassificationBase item = rightAdapter.getData().get(position);
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            rightAdapter.getSelectedItems().add(item);
        } else {
            rightAdapter.getSelectedItems().remove(item);
        }
        rightAdapter.notifyDataSetChanged();

        submitButton.setText(String.format(Locale.getDefault(), "确认添加(%d)", rightAdapter.getSelectedItems().size()));
    }

    /**
     * Highlights the tapped tab and resets the left selection to the first row, so an index from
     * the previous tab cannot overrun a shorter sub list. The right list then shows the first
     * sub's items, or an empty list when the new tab has no subs.
     */
    private void onTopItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        topAdapter.setSelectedPosition(position);
        topAdapter.notifyDataSetChanged();
        selectedTopIndex = position;

        leftAdapter.setNewData(classes.get(selectedTopIndex).getSubs());
        selectedLeftIndex = 0;
        leftAdapter.setSelectedPosition(selectedLeftIndex);
        leftAdapter.notifyDataSetChanged();
        if (classes.get(selectedTopIndex).getSubs().isEmpty()) {
            rightAdapter.setNewData(new ArrayList<>());
        } else {
            rightAdapter.setNewData(classes.get(selectedTopIndex).getSubs().get(selectedLeftIndex).getSubs());
        }
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_titlebar_left_image) {
            finish();
        } else if (id == R.id.bt_submit) {
            List<YJLModelClassificationBase> parts = rightAdapter.getSelectedItems();
            Intent data = new Intent();
            // The selected list is cast to Serializable for the extra; the caller reads it under
            // the ".part.list" key when the result is RESULT_OK.
            data.putExtra("com.YJLVehicleClassActivity.part.list", (Serializable) parts);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
