/*
 * Shows the single price quote tied to one received inquiry. The inquiry item arrives as a
 * serializable intent extra, and its want code plus the stored token drive one Retrofit request
 * whose single result is handed to the adapter. Pull-to-refresh repeats that request and replaces
 * the call field, which onDestroy cancels. Clicks on a detail's child views come back here to chat
 * with the quoter, dial their phone, or open an image dialog for one detail entry.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsPriceReceiverLookAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLLookImagesFragment;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfo;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLWantsPriceReceiverLookActivity extends YJLBaseActivity {
    private YJLTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private YJLWantsPriceReceiverLookAdapter adapter;
    /**
     * Only the latest request is kept. A refresh replaces it, and onDestroy cancels whatever the
     * field holds at that moment.
     */
    private Call<WrapperRspEntity<YJLModelPriceInfo>> call;
    private YJLModelInquiryPriceReceiverItem item;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches the publisher-side screen, but the value is cast to the receiver item
        // type. A value of another type under this key fails with ClassCastException.
        this.item = (YJLModelInquiryPriceReceiverItem)
                getIntent().getSerializableExtra("com.YJLWantsPriceInfoActivity.object.item");
        // Reuses the publisher screen's layout, so the same view ids are looked up below.
        setContentView(R.layout.activity_yjl_wants_price_publish_look);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(this::onBackClick);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new YJLWantsPriceReceiverLookAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this::onItemChildClick);

        showProgressDialog();
        loadPriceInfo();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    private void loadPriceInfo() {
        // The want code comes first and the token second, the reverse of the publisher screen's
        // request. A missing token becomes an empty string.
        call = ApiClient.getInstance(this.context)
                .create(WantsApi.class)
                .getReceiverPriceInfo(item.getWantCode(),
                        (String) UserPreferences.get(YJLWantsPriceReceiverLookActivity.this.context, "SP_Token", ""));

        call.enqueue(new Callback<WrapperRspEntity<YJLModelPriceInfo>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelPriceInfo>> call, Response<WrapperRspEntity<YJLModelPriceInfo>> response) {
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                // Any response that arrives marks the result OK for the opener, even one whose
                // body fails the success check below.
                YJLWantsPriceReceiverLookActivity.this.setResult(RESULT_OK);
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // The single result goes to the adapter without a size or null check and
                    // replaces any quote from an earlier load.
                    YJLModelPriceInfo priceInfo = response.body().getData();
                    adapter.setPriceInfo(priceInfo);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPriceInfo>> call, Throwable t) {
                // A cancelled call is not reported as an error and leaves the screen untouched.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here makes the pending callback land in onFailure with isCanceled() true, so
        // it returns without touching views.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        loadPriceInfo();
    }

    /**
     * Only one quote is shown, so position goes unused; childPosition selects the detail whose
     * images open. Ids not listed do nothing.
     */
    private void onItemChildClick(YJLWantsPriceReceiverLookAdapter adapter, View view, int position, int childPosition) {

        switch (view.getId()) {
            case R.id.iv_chat:
                // Each branch reads the quote from the adapter at click time, so it reflects the
                // latest successful load.
                CommonUtils.startChatWithContact(context, adapter.getPriceInfo().getUpdatedBy(), adapter.getPriceInfo().getReceiverPersonName(),
                        adapter.getPriceInfo().getReceiverCompanyName(), adapter.getPriceInfo().getReceiverPersonPhone());
                break;
            case R.id.iv_phone:
                AppUtils.callPhone(context, adapter.getPriceInfo().getReceiverPersonPhone());
                break;
            case R.id.tv_look_image:
                // 查看报价单详情的图片列表
                YJLLookImagesFragment.newInstance(adapter.getPriceInfo().getDetails().get(childPosition).getImages())
                        .show(getSupportFragmentManager(), "imageFragment[]");
                break;
        }
    }
}
