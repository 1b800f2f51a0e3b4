/*
 * Shows a VIN search screen with a list of past searches, queries a VIN through the VIN client
 * and, on a result, opens the lock-car screen. Searches start from the search button, the Enter
 * key or a tap on a history row, and every path runs through searchVin. The history list is read
 * from and written back to the cache under one key. After a search with a vehicle, the same list
 * gets the new record, which the adapter then redraws. The first vehicle's data is also stored in
 * a static field on the home fragment.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.adapter.YJLHomeFragmentRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINBean;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleListVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelQueryRecord;
import com.example.eiffelyk.yijianlian.util.MaskTransformationMethod;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.mj.sdk.bean.CarInfo;

import lib.common.core.net.helper.CacheUtil;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;
import lib.sdk.vin.callback.VinQueryCallback;
import lib.sdk.vin.client.VinQueryClient;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YJLPartsSearchVINActivity extends YJLBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private ImageView deleteButton;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter, the cache writes and the search callback. It is changed in place with
     * clear, addAll, remove and add, and never reassigned after onCreate.
     */
    private List<YJLModelQueryRecord> historyRecords;
    private YJLHomeFragmentRecyclerViewAdapter historyAdapter;

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Optional VIN handed in by the caller. It is placed in the input box once the views
        // exist.
        String vinInput = getIntent().getStringExtra("com.YJLPartsSearchVINActivity");

        setContentView(R.layout.activity_yjl_parts_search_vin);
        // Must run before setupHistoryList, which builds the adapter over this list.
        historyRecords = loadSearchHistory();
        bindViews();
        // Needs searchInput, so it comes after bindViews.
        scheduleKeyboardShow();
        setupHistoryList();

        searchInput.setText(vinInput);
        searchInput.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        searchInput = findViewById(R.id.et_search_content);
        // Input is shown through a mask transformation, while getText still returns the raw
        // characters that are searched.
        searchInput.setTransformationMethod(new MaskTransformationMethod());

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
    }

    private void setupHistoryList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new YJLHomeFragmentRecyclerViewAdapter(R.layout.item_fragment_home_vin, historyRecords);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener((adapter, view, position) -> onHistoryItemClick(adapter, view, position));
    }

    private void onHistoryItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if (!ApiResponseHelper.isNetworkAvailable()) {
            showToast(getString(R.string.network_error));
        } else {
            // History VINs are upper-cased before the query, but typed input is not. The
            // exact-match dedupe in searchVin therefore treats different letter cases as different
            // entries.
            searchVin(historyRecords.get(position).getVin().toUpperCase());
        }
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter triggers a search, so one press does not search twice. All
        // other keys return false and keep their normal handling.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER) return false;
        String vinInput = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(vinInput)) {
            showToast("请输入VIN码");
            // Returning true consumes the Enter on empty input. After a search, false is returned
            // instead.
            return true;
        }
        searchVin(vinInput);
        return false;
    }

    private void onDeleteConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        historyRecords.clear();
        // After the cache key is removed, loadSearchHistory finds nothing and seeds its sample
        // record again. The list therefore holds one entry after a delete, not zero.
        CacheUtil.remove("list_search_vin");
        historyRecords.addAll(loadSearchHistory());
        historyAdapter.notifyDataSetChanged();
    }

    private void searchVin(String vinCode) {
        showProgressDialog();
        // The progress dialog stays up until one of the callbacks dismisses it on the UI thread.
        VinQueryClient.getInstance().queryVin(vinCode, 3, new VinQueryCallback() {
            @Override
            public void onSuccess(String result) {
                // The dismiss and the history update are posted to the UI thread, where the list
                // is read; parsing and navigation continue on the thread that called the callback.
                runOnUiThread(() -> dismissProgressDialog());

                VINBean vinBean = new Gson().fromJson(result, VINBean.class);
                // Only a code of "0000" is handled as a result. Any other code shows its
                // description as a toast.
                if ("0000".equals(vinBean.getCode())) {
                    List<VINVehicleList> vehicleList = vinBean.getVehicleList();
                    // Only the first vehicle list entry is used. A null entry or a null vehicle
                    // ends the callback without navigating, though the progress dialog has already
                    // been dismissed.
                    if (vehicleList != null && vehicleList.size() > 0) {
                        VINVehicleList vinVehicleList = vehicleList.get(0);
                        if (vinVehicleList == null) return;
                        VINVehicleListVehicle vehicle = vinVehicleList.getVehicle();
                        if (vehicle == null) return;
                        saveCarInfo(vehicle);

                        runOnUiThread(() -> {
                            // The history is updated only when it already has entries.
                            // loadSearchHistory seeds a record, so it is normally non-empty.
                            if (historyRecords != null && historyRecords.size() > 0) {
                                YJLModelQueryRecord record = new YJLModelQueryRecord();
                                record.setBrandClass(vehicle.getBrandClass());
                                record.setModelName(vehicle.getVehicleChn());
                                record.setProduceYear(vehicle.getYear());
                                record.setVin(vinCode);

                                // Removes the first record with the same VIN so that the search
                                // moves to the top instead of appearing twice. The comparison is
                                // exact and case-sensitive.
                                for (int i = 0; i < historyRecords.size(); i++) {
                                    if (historyRecords.get(i).getVin().equals(vinCode)) {
                                        historyRecords.remove(i);
                                        break;
                                    }
                                }

                                // Keep at most 9 old entries so the history holds 10 with the new one
                                if (historyRecords.size() > 9) {
                                    // Example: with 11 records left after the dedupe, indexes 9
                                    // and 10 are removed in turn, leaving 9.
                                    while (9 < historyRecords.size()) {
                                        historyRecords.remove(9);
                                    }
                                }

                                historyRecords.add(0, record);
                                // The whole list, new record first, is written back so the order
                                // survives restarts.
                                CacheUtil.putList("list_search_vin", historyRecords);

                                if (historyAdapter != null) {
                                    historyAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                        // Navigation is not posted, so it can run before the posted history update
                        // has finished.
                        Intent intent = new Intent(YJLPartsSearchVINActivity.this, YJLPartsLockCarActivity.class);
                        intent.putExtra("intent_object_vin", vinVehicleList);
                        startActivity(intent);
                    }
                } else {
                    showToast(vinBean.getCodeDescription());
                }
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    Toast.makeText(YJLPartsSearchVINActivity.this, "定型失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("删除");
        confirmDialog.setMessage("确定删除历史查询吗？");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("删除", objDialog -> onDeleteConfirmed(objDialog));
        confirmDialog.show();
    }

    /**
     * Always returns a non-empty list: an empty cache is seeded with one fixed sample record,
     * which is also saved.
     */
    private List<YJLModelQueryRecord> loadSearchHistory() {
        List<YJLModelQueryRecord> records = CacheUtil.getList("list_search_vin", YJLModelQueryRecord.class);
        // Seed an empty history with a sample record
        if (records.size() == 0) {
            YJLModelQueryRecord modelQueryRecord = new YJLModelQueryRecord();
            modelQueryRecord.setBrandClass("奥迪");
            modelQueryRecord.setModelName("Q7");
            modelQueryRecord.setProduceYear("2012");
            modelQueryRecord.setVin("WAUAMD4L2CD005389");
            records.add(modelQueryRecord);
            CacheUtil.putList("list_search_vin", records);
        }
        return records;
    }

    /**
     * Copies the vehicle's fields into a new CarInfo and replaces the home fragment's static
     * current car with it. A null vehicle leaves the current car unchanged. Gearbox, displacement,
     * model year and model are always set to empty strings, not taken from the vehicle.
     */
    public static void saveCarInfo(VINVehicleListVehicle vehicle) {
        if (vehicle == null) return;
        CarInfo cacheData = new CarInfo();
        cacheData.setVinCode(vehicle.getVinCode());
        cacheData.setOptionCode(vehicle.getOptionCode());
        cacheData.setMaker(vehicle.getMaker());
        cacheData.setBrand(vehicle.getBrand());
        cacheData.setVehicleName(vehicle.getVehicleChn());
        cacheData.setGearbox("");
        cacheData.setDisplacement("");
        cacheData.setModelYear("");
        cacheData.setModel("");
        cacheData.setBody(vehicle.getBody());
        cacheData.setPrefix(vehicle.getPrefix());
        YJLHomePageFragment.currentCarInfo = cacheData;
    }

    private void scheduleKeyboardShow() {
        final Timer timer = new Timer();
        // The task runs once on the Timer's background thread 333 ms after scheduling, giving the
        // layout time before the keyboard opens.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.showKeyboard(context, searchInput);
                // Cancelling after the single run lets the Timer's thread end.
                timer.cancel();
            }
        }, 333);
    }

    @Override
    public void onClick(View v) {
        String vinCode;
        switch (v.getId()) {
            case R.id.iv_back:
                // Hides the keyboard before finishing so that it does not stay open over the
                // previous screen.
                AppUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
            case R.id.tv_search:
                vinCode = searchInput.getText().toString().trim();
                // Uses the same empty-input check as the Enter key path, but without consuming
                // anything.
                if (TextUtils.isEmpty(vinCode)) {
                    showToast("请输入VIN码");
                } else {
                    searchVin(vinCode);
                }
                break;
        }
    }
}
