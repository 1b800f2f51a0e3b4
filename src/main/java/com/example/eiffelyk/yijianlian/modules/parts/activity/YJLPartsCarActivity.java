/*
 * Shows a car diagram through the DrawPartView and registers the activity as the DrawPartManager
 * singleton's listener so it receives part-query callbacks. A successful query is parsed from JSON
 * into part beans, which go with the vehicle to a part-selection screen. The search button opens a
 * search screen with the same vehicle. When either child screen returns OK for request code 3000,
 * this activity also reports OK and closes. The car info lives in the static
 * YJLHomePageFragment.currentCarInfo, which is saved and restored here across recreation.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.model.PartBean;
import com.example.eiffelyk.yijianlian.modules.parts.model.QueryPartsResult;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.view.widget.SwitchView;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mj.sdk.bean.CarInfo;
import com.mj.sdk.view.DrawPartView;
import com.mj.sdk.view.DrawPartManager;
import com.mj.sdk.view.DrawPartListener;

import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class YJLPartsCarActivity extends YJLBaseActivity implements DrawPartListener {

    private YJLTitleBar titleBar;
    private DrawPartView drawPartView;
    private SwitchView switchView;

    /**
     * Read in onCreate from the "intent_object_vin" extra. Both child screens use it, so it must
     * be present before search or a successful query.
     */
    private VINVehicleList vehicle;
    /**
     * Reused across queries. It is cleared rather than replaced, so the list passed on holds only
     * the latest result.
     */
    private ArrayList<PartBean> partBeans;

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switchView.setOnClickCheckedListener(() -> toggleDrawPart());
    }

    /**
     * 配件寻车视图初始化
     */
    private void initViews() {
        titleBar = (YJLTitleBar) findViewById(R.id.activity_yjl_parts_car_title);
        drawPartView = (DrawPartView) findViewById(R.id.activity_yjl_parts_car_DrawPartView);
        switchView = (SwitchView) findViewById(R.id.activity_yjl_parts_car_switch);
    }

    /**
     * 车图绘制模式切换
     */
    private void toggleDrawPart(){
        // The draw mode is set to the opposite of the switch's current checked value.
        boolean isOn = !(switchView.isChecked());
        drawPartView.setDrawMode(isOn);
    }

    /*============================= Api监听开始 ======================================*/

    @Override
    public void onQueryStart() {
        // With no network the failure toast is shown and no progress dialog is opened.
        if (!ApiResponseHelper.isNetworkAvailable()){
            showToast("配件锁定失败");
            return;
        }

        // The callback may run off the main thread, so the dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
    }

    @Override
    public void onQueryError(Exception e) {
        dismissProgressDialog();
        showToast("配件锁定失败");
    }

    @Override
    public void onQuerySuccess(String responseBody) {
        // Dismissed before parsing, so a parse failure or an empty result never leaves the dialog
        // open.
        dismissProgressDialog();

        QueryPartsResult queryPartsResult;
        try {
            queryPartsResult = new Gson().fromJson(responseBody, QueryPartsResult.class);
        } catch (JsonParseException e) {
            // Malformed JSON ends the callback silently, with no toast.
            return;
        }
        if (queryPartsResult != null && queryPartsResult.getPartList() != null) {
            List<PartBean> partBeenList = queryPartsResult.getPartList();
            if (partBeans == null) {
                partBeans = new ArrayList<>();
            } else {
                partBeans.clear();
            }
            // Example: a response with 3 parts copies all 3 and opens the selection screen. An
            // empty list shows the failure toast instead.
            if (partBeenList != null && partBeenList.size() != 0) {
                partBeans.addAll(partBeenList);

                Intent intent = new Intent(context, YJLPartsSelectListActivity.class);
                intent.putExtra("intent_brandClass", vehicle.getVehicle().getBrandClass());
                intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vehicle.getVehicle());
                intent.putParcelableArrayListExtra("intent_YJLPartBean", partBeans);
                // Uses the same request code 3000 as search, so onActivityResult handles both
                // screens alike.
                startActivityForResult(intent, 3000);
            }else {
                ToastUtils.show(context, "配件锁定失败");
            }
        }
    }

    /*============================= Api监听结束 ======================================*/

    /**
     * 直接跳转到配件查询页面
     */
    public void search(View v) {
        Intent intent = new Intent(context, YJLPartsSearchActivity.class);
        intent.putExtra("intent_object_vin", vehicle);
        startActivityForResult(intent, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a 3000 request closes this screen and passes OK up to the caller.
        if (resultCode == RESULT_OK && requestCode == 3000){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vehicle = (VINVehicleList) getIntent().getSerializableExtra("intent_object_vin");
        // When the bundle lacks "carInfo", getParcelable yields null, which clears the shared car
        // info.
        if (savedInstanceState != null) {
            YJLHomePageFragment.currentCarInfo = (CarInfo) savedInstanceState.getParcelable("carInfo");
        }
        setContentView(R.layout.activity_yjl_part_car);

        // Car info and listener are set before the layout's views are looked up, so the manager
        // has both ready before any query.
        DrawPartManager.getInstance().setCarInfo(YJLHomePageFragment.currentCarInfo);
        DrawPartManager.getInstance().setListener(this);

        initViews();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when non-null, matching the restore step in onCreate.
        if (YJLHomePageFragment.currentCarInfo != null) {
            outState.putParcelable("carInfo", YJLHomePageFragment.currentCarInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the singleton no longer calls back into this finished activity.
        DrawPartManager.getInstance().setListener(null);
        super.onDestroy();
    }


}
