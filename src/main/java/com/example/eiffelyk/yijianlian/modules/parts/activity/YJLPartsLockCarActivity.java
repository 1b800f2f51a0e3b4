/*
 * Shows the vehicle details passed in through the intent and, for a logged-in user, fetches the
 * wearing-part categories to choose between two layouts. onCreate binds the views, fills the
 * vehicle fields from the serialized VINVehicleList extra, and then starts the request. A
 * non-empty result is cached and reveals the parts panel. An empty result, or a logged-out user,
 * keeps the lock-car button instead. Both button screens are started for a result with request
 * code 3000, and an OK result for that code finishes this screen with OK as well; onDestroy
 * cancels any pending request.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleListVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearing;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 已锁车待机界面
 */
public class YJLPartsLockCarActivity extends YJLBaseActivity implements View.OnClickListener {
    /**
     * Replaced on every call to loadWearingParts, including refreshes, so onDestroy can cancel
     * only the most recent request.
     */
    private Call<WrapperRspEntity<List<YJLModelPartsWearing>>> request;
    private ImageView iv_Back;
    private RelativeLayout contentView;
    private EmptyLayout emptyLayout;
    private LinearLayout llParts;
    private Button btnLockCar, btnLockedCar, btnParts;
    private ImageView carIcon;
    private TextView carBrand;
    private TextView carModel;
    private TextView carMotor;
    private TextView carTransMission;
    private TextView textYear;
    private TextView tvReleaseInquiry;

    /**
     * Set in showVehicleInfo from the "intent_object_vin" extra; the display, inquiry and click
     * code read it and its vehicle without null checks.
     */
    private VINVehicleList vinVehicleList;

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_part_lockcar);
        // initViews must run first, because showVehicleInfo writes into the text views and
        // loadWearingParts toggles the parts layout.
        initViews();
        showVehicleInfo();
        loadWearingParts();
    }

    private void readVinFromIntent() {
        Intent intent = getIntent();
        vinVehicleList = (VINVehicleList) intent.getSerializableExtra("intent_object_vin");
    }

    // 显示车辆品牌、车型、年份、排量、变速器及品牌图标
    private void showVehicleInfo() {
        readVinFromIntent();
        // There is no null check, so a missing extra fails here.
        VINVehicleListVehicle vehicle = vinVehicleList.getVehicle();
        // The icon address is the brand class plus ".png"; Glide shows the launcher icon while
        // loading and if the load fails.
        String imageUrl = "http://resource.example/" + vehicle.getBrandClass() + ".png";
        carBrand.setText(vehicle.getBrandClass());
        carModel.setText(vehicle.getVehicleChn());
        textYear.setText(vehicle.getYear());
        carMotor.setText(vehicle.getDisplacement());
        carTransMission.setText(vehicle.getTransmission());
        Glide.with(context).load(imageUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(carIcon);
    }

    private void loadWearingParts() {
        // Logged-out users skip the network call and see the content in the not-locked style.
        if (!CommonUtils.isLoggedIn()) {
            emptyLayout.hide();
            contentView.setVisibility(View.VISIBLE);
            setPartsVisible(false);
            return;
        }

        showProgressDialog();
        request = ApiClient.getInstance(context).create(PartsApi.class).getWearingCategories((String) UserPreferences.get(context, "SP_Token", ""));
        request.enqueue(new Callback<WrapperRspEntity<List<YJLModelPartsWearing>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelPartsWearing>>> call, Response<WrapperRspEntity<List<YJLModelPartsWearing>>> response) {
                dismissProgressDialog();
                emptyLayout.hide();
                contentView.setVisibility(View.VISIBLE);
                // The content is revealed before this check, so if isSuccess is false the parts
                // visibility stays as initViews set it (hidden) or as an earlier load left it.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelPartsWearing> wearingsList = response.body().getData();
                    // A null list and an empty list are both treated as no data, which keeps the
                    // lock-car button.
                    if (wearingsList == null || wearingsList.size() == 0) {
                        setPartsVisible(false);
                    } else {
                        // The list is stored under the "sp_parts_wearing" key before the panel is
                        // shown.
                        CacheUtil.putList("sp_parts_wearing", wearingsList);
                        setPartsVisible(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelPartsWearing>>> call, Throwable t) {
                // Cancellation only comes from onDestroy, so the views are left untouched on a
                // screen that is closing.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                WrapperRspEntity rspEntity = ApiResponseHelper.handleError(context, t);
                // The error view's refresh listener, set in initViews, runs loadWearingParts
                // again.
                emptyLayout.showError(rspEntity);
            }
        });
    }

    private void initViews() {
        contentView = (RelativeLayout) findViewById(R.id.rl_content);
        // The content is hidden until loadWearingParts reveals it on success, on a server
        // response, or for a logged-out user.
        contentView.setVisibility(View.INVISIBLE);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        emptyLayout.setOnRefreshListener(this::onRefreshLayout);

        iv_Back = (ImageView) findViewById(R.id.iv_back);
        tvReleaseInquiry = (TextView) findViewById(R.id.tv_release_inquiry);

        carBrand = (TextView) findViewById(R.id.act_yjl_part_lockcar_text_brand);
        carModel = (TextView) findViewById(R.id.act_yjl_part_lockcar_text_model);
        carIcon = (ImageView) findViewById(R.id.act_yjl_part_lockcar_image_icon);
        textYear = (TextView) findViewById(R.id.act_yjl_part_lockcar_text_produceYear);
        carMotor = (TextView) findViewById(R.id.act_yjl_part_lockcar_text_motor);
        carTransMission = (TextView) findViewById(R.id.act_yjl_part_lockcar_text_transMission);

        //未锁车样式
        btnLockCar = (Button) findViewById(R.id.act_yjl_part_lockcar_btn);
        btnLockCar.setOnClickListener(this);

        llParts = (LinearLayout) findViewById(R.id.ll_parts);
        //已锁车样式
        btnLockedCar = (Button) findViewById(R.id.act_yjl_part_lockcar_btn_2);
        btnLockedCar.setOnClickListener(this);

        btnParts = (Button) findViewById(R.id.bt_parts);
        btnParts.setOnClickListener(this);
        //设置相关内容显示
        setPartsVisible(false);

        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvReleaseInquiry.setOnClickListener(this::onReleaseInquiryClick);
    }

    private void onReleaseInquiryClick(View view) {
        if (CommonUtils.isLoggedIn()) {
            Intent intent = new Intent(this, YJLWantsReleaseInquiryActivity.class);
            // The whole vehicle object is passed under this key; logged-out users are sent to
            // login instead.
            intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", vinVehicleList.getVehicle());
            startActivity(intent);
        } else {
            navigateTo(YJLUserLoginActivity.class);
        }
    }

    private void onRefreshLayout(EmptyLayout emptyLayout) {
        loadWearingParts();
    }

    /**
     * The parts panel and the lock-car button are mutually exclusive; btnLockedCar is not toggled
     * here.
     */
    private void setPartsVisible(boolean visible) {
        if (visible) {
            llParts.setVisibility(View.VISIBLE);
            btnLockCar.setVisibility(View.GONE);
        } else {
            llParts.setVisibility(View.GONE);
            btnLockCar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 is the request code used by both launches in onClick, so a successful return from
        // either screen closes this one with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_yjl_part_lockcar_btn:
            // Both lock buttons open the same screen with the full vehicle list.
            case R.id.act_yjl_part_lockcar_btn_2: {
                Intent intent = new Intent(context, YJLPartsCarActivity.class);
                // 传入vinVehicleList用来获取汽车品牌，车系，车型信息
                intent.putExtra("intent_object_vin", vinVehicleList);
                startActivityForResult(intent, 3000);
                break;
            }

            case R.id.bt_parts: {
                Intent intent = new Intent(context, YJLPartsWearingActivity.class);
                // Only the brand class and the Chinese vehicle name are passed, as plain strings.
                intent.putExtra("sp_parts_brand", vinVehicleList.getVehicle().getBrandClass());
                intent.putExtra("sp_parts_vehicle", vinVehicleList.getVehicle().getVehicleChn());
                startActivityForResult(intent, 3000);
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request stays null if no network load was ever started, for example when the user was
        // logged out on every load.
        if (null != request) {
            request.cancel();
        }
    }
}
