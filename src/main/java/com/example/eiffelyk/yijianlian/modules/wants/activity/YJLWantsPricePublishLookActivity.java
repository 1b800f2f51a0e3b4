/*
 * Shows the price quotes received for one published want. The want item arrives as a serializable
 * intent extra, and its want code plus the stored token drive one Retrofit request whose list
 * fills the adapter. Pull-to-refresh runs the same load again and replaces the call field;
 * onDestroy cancels whichever call that field holds. Clicks on a row's child views come back here
 * with the row and detail indexes, and start a chat, dial the quoter's phone, or open an image
 * dialog for one detail entry.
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
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsPricePublishLookAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLLookImagesFragment;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPricePublishItem;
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLWantsPricePublishLookActivity extends YJLBaseActivity {
    private YJLTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private YJLWantsPricePublishLookAdapter adapter;
    /**
     * Holds only the most recent request. Each load overwrites it, so an earlier call still in
     * flight is no longer reachable from here.
     */
    private Call<WrapperRspEntity<List<YJLModelPriceInfo>>> call;
    /**
     * The want whose quotes are shown. It is read once in onCreate and must be non-null before
     * loadPriceInfo runs, because its want code is a request argument.
     */
    private YJLModelInquiryPricePublishItem item;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy sends the pending callback to onFailure, and the
        // cancelled branch there returns early.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver-side screen reads a different item type under this same extra key.
        this.item = (YJLModelInquiryPricePublishItem)
                getIntent().getSerializableExtra("com.YJLWantsPriceInfoActivity.object.item");
        setContentView(R.layout.activity_yjl_wants_price_publish_look);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(this::onBackClick);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new YJLWantsPricePublishLookAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this::onItemChildClick);

        // The progress dialog is shown only for this first load. Later refreshes use the refresh
        // header, and both callbacks dismiss the dialog either way.
        showProgressDialog();
        loadPriceInfo();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    private void loadPriceInfo() {
        // The token comes first and the want code second in this request. A missing token falls
        // back to an empty string.
        call = ApiClient.getInstance(this.context)
                .create(WantsApi.class)
                .getPublisherPriceInfos((String) UserPreferences.get(YJLWantsPricePublishLookActivity.this.context, "SP_Token", ""),
                        item.getWantCode());
        call.enqueue(new Callback<WrapperRspEntity<List<YJLModelPriceInfo>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelPriceInfo>>> call, Response<WrapperRspEntity<List<YJLModelPriceInfo>>> response) {
                dismissProgressDialog();
                // A delay of zero closes the pull-to-refresh header immediately.
                refreshLayout.finishRefresh(0);
                // The result is set to OK on every response that arrives, before success is
                // checked, so the opener sees OK even when the body reports an error.
                YJLWantsPricePublishLookActivity.this.setResult(RESULT_OK);
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelPriceInfo> priceInfos = response.body().getData();
                    // An empty list leaves the adapter untouched, so rows from an earlier load
                    // stay on screen when a refresh returns nothing.
                    if (priceInfos.size() > 0) {
                        adapter.setPriceInfos(priceInfos);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelPriceInfo>>> call, Throwable t) {
                // A cancelled call means the screen is gone, so neither the dialog nor the layout
                // is touched.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        loadPriceInfo();
    }

    /**
     * position indexes the adapter's quote list, and childPosition indexes that quote's details.
     * The view id picks the action, and ids not listed do nothing. Example: position 1 and
     * childPosition 0 on tv_look_image open the images of the first detail of the second quote.
     */
    private void onItemChildClick(YJLWantsPricePublishLookAdapter adapter, View view, int position, int childPosition) {
        YJLModelPriceInfo priceInfo = adapter.getPriceInfos().get(position);
        switch (view.getId()) {
            case R.id.iv_chat:
                // The chat starts from the quote's updatedBy value, together with the receiver
                // person's name, company and phone.
                CommonUtils.startChatWithContact(context, priceInfo.getUpdatedBy(),
                        priceInfo.getReceiverPersonName(), priceInfo.getReceiverCompanyName(), priceInfo.getReceiverPersonPhone());
                break;
            case R.id.iv_phone:
                AppUtils.callPhone(context, priceInfo.getReceiverPersonPhone());
                break;
            case R.id.tv_look_image:
                // 查看报价单详情的图片列表
                YJLLookImagesFragment.newInstance(priceInfo.getDetails().get(childPosition).getImages())
                        .show(getSupportFragmentManager(), "imageFragment[]");
                break;
        }
    }
}
