/*
 * Lists published wants fetched with the stored token, ten rows per request, in one of two modes
 * picked from a title-bar popup: today's wants, whose rows offer delete, and past wants, whose
 * rows do not. Both modes share the items list, the pageNumber cursor and the refresh layout. A
 * page-1 load clears the list and resets the cursor, and load-more requests the page the cursor
 * holds. Deleting goes through a confirm dialog, a bounds check and a server call before the row
 * is removed locally. An empty list swaps the refresh layout for an empty view.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsReleaseDemandListAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandList;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandListItem;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLWantsReleaseDemandListActivity extends YJLBaseActivity {
    /**
     * Rows per request. Together with the requested page number it also decides whether more pages
     * exist.
     */
    private static int PAGE_SIZE = 10;

    /**
     * One call per mode. Each load replaces the call of its own mode, and onDestroy cancels all
     * three held calls.
     */
    private Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> todayCall,
            historyCall;
    private Call<WrapperRspEntity> deleteCall;

    private YJLTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private YJLWantsReleaseDemandListAdapter adapter;

    private View emptyView;
    /**
     * Screen coordinates computed once, when the popup is first built, and reused for every later
     * show.
     */
    private int [] popupPosition;
    private PopupWindow popupWindow;

    /**
     * Next page to request on load more. A successful page-1 load resets it to 1 and then adds
     * one, giving 2, and each later successful page adds one more. Failed loads leave it
     * unchanged, so load more asks for the same page again.
     */
    private int pageNumber = 1;
    /**
     * Decides which loader refresh and load more call, and whether rows offer delete.
     */
    private int filterMode = 1; // 1 今日 2 历史

    /**
     * One list shared by both modes. Switching mode reloads page 1, which clears the list before
     * the new rows are added.
     */
    private List<YJLModelWantsReleaseDemandListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_part_release_demand_list);
        // Order matters. setupEmptyView uses refreshLayout and setupListeners uses titleBar, so
        // views are bound first. The adapter must exist before the first load's callback notifies
        // it.
        bindViews();
        setupEmptyView();
        setupListeners();
        setupList();

        loadTodayPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled calls reach onFailure with isCanceled() true, where error reporting and
        // indicator closing are skipped.
        if (todayCall != null) {
            todayCall.cancel();
        }
        if (historyCall != null) {
            historyCall.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
    }

    private void updateEmptyState() {
        // Runs after every page response and every delete response. A null or empty list hides the
        // refresh layout completely, so pull-to-refresh is unavailable until the popup starts a
        // new load.
        if (items == null || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns {x, y} in screen pixels. x right-aligns the popup with the screen edge; y puts it
     * just below the trigger, or just above it when the space below is shorter than the popup.
     * Example: screen height 1920 with trigger top 1700 and height 120 leaves 100 pixels, so a
     * 300-pixel popup goes above at y = 1400.
     */
    private int [] calculatePopupPosition(View triggerView, View popupView) {
        int [] data = new int [2];

        // 获取需要在其之上或者之下显示的view的位置
        int[] location = new int[2];
        triggerView.getLocationOnScreen(location);
        int triggerViewHeight = triggerView.getHeight();

        // 获取屏幕的高宽
        int screenHeight = ScreenUtils.getScreenHeight(triggerView.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(triggerView.getContext());

        // 测量弹出窗口视图的宽高
        popupView.measure(0, 0);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        // 判断需要向上弹出还是向下弹出显示
        boolean isNeedShowUp = (screenHeight - location[1] - triggerViewHeight < popupHeight);
        if (isNeedShowUp) {
            data[0] = screenWidth - popupWidth;
            data[1] = location[1] - popupHeight;
        } else {
            data[0] = screenWidth - popupWidth;
            data[1] = location[1] + triggerViewHeight;
        }
        return data;
    }



    /**
     * position is captured when the delete is confirmed and used twice: to read the want id now,
     * and to remove the row when the server answers.
     */
    private void deleteDemand(final int position) {
        showProgressDialog();
        deleteCall = ApiClient.getInstance(this.context)
                .create(WantsApi.class)
                .deleteWant((String) UserPreferences.get(context, "SP_Token", ""), items.get(position).getWantId());
        deleteCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // notifyItemRemoved animates the removal, and the range call rebinds the rows
                    // that moved up. Example: five rows with a delete at 1 leave four, so rows 1
                    // to 3 are rebound.
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, items.size()-position);
                }
                // Runs on any response, success or not, so deleting the last row shows the empty
                // view.
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                // A cancelled delete is not reported, but the dialog is still dismissed.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * The parameter shadows the pageNumber field. The callback compares the requested page, and it
     * updates the field through the outer-class reference.
     */
    private void loadHistoryPage(int pageNumber) {
        showProgressDialog();
        historyCall = ApiClient.getInstance(this.context)
                .create(WantsApi.class)
                .getPublishedWantsHistory((String) UserPreferences.get(context, "SP_Token", ""), pageNumber, PAGE_SIZE);
        historyCall.enqueue(new Callback<WrapperRspEntity<YJLModelWantsReleaseDemandList>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> call,
                                   Response<WrapperRspEntity<YJLModelWantsReleaseDemandList>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    YJLModelWantsReleaseDemandList page = response.body().getData();
                    // More pages exist only while the total exceeds the rows requested so far.
                    // Example: a total of 25 keeps load more on after pages 1 and 2 (25 > 10, 25 >
                    // 20) and turns it off after page 3 (25 <= 30).
                    if (page.getTotalSize() <= pageNumber*PAGE_SIZE) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    List<YJLModelWantsReleaseDemandListItem> rows = page.getRows();
                    // A page-1 result replaces the whole list, whether it came from a refresh, a
                    // mode switch or the first load.
                    if (pageNumber == 1) {
                        items.clear();
                        YJLWantsReleaseDemandListActivity.this.pageNumber = 1;
                    }
                    YJLWantsReleaseDemandListActivity.this.pageNumber += 1;
                    if (rows != null && rows.size() > 0) {
                        items.addAll(rows);
                    }
                    adapter.notifyDataSetChanged();
                }
                updateEmptyState();

                // The requested page decides which indicator to close: page 1 is a refresh, any
                // other page is load more. This runs even when the body failed the success check.
                if (pageNumber == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> call, Throwable t) {
                // On cancellation the indicators are left open; calls are cancelled only in
                // onDestroy.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                    if (pageNumber == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow as loadHistoryPage, run against today's list. Result handling, paging arithmetic
     * and indicator closing are identical.
     */
    private void loadTodayPage(int pageNumber) {
        showProgressDialog();
        todayCall = ApiClient.getInstance(this.context)
                .create(WantsApi.class)
                .getTodayPublishedWants((String) UserPreferences.get(context, "SP_Token", ""), pageNumber, PAGE_SIZE);
        todayCall.enqueue(new Callback<WrapperRspEntity<YJLModelWantsReleaseDemandList>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> call,
                                   Response<WrapperRspEntity<YJLModelWantsReleaseDemandList>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    YJLModelWantsReleaseDemandList page = response.body().getData();
                    if (page.getTotalSize() <= pageNumber * PAGE_SIZE) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    List<YJLModelWantsReleaseDemandListItem> rows = page.getRows();
                    if (pageNumber == 1) {
                        items.clear();
                        YJLWantsReleaseDemandListActivity.this.pageNumber = 1;
                    }
                    YJLWantsReleaseDemandListActivity.this.pageNumber += 1;
                    if (rows != null && rows.size() > 0) {
                        items.addAll(rows);
                    }
                    adapter.notifyDataSetChanged();
                }
                updateEmptyState();

                if (pageNumber == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> call, Throwable t) {
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                    if (pageNumber == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                dismissProgressDialog();
            }
        });
    }

    private void setupList() {
        // The adapter is built over the items list and is afterwards only notified, never handed a
        // new list. Its delete callback receives the tapped row's position.
        adapter = new YJLWantsReleaseDemandListAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setDeleteListener(this::showDeleteDialog);
    }

    private void setupEmptyView() {
        emptyView = findViewById(R.id.empty_view);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText("暂无发布的需求~");
        // Starts with the list visible so the first load's indicators can show; updateEmptyState
        // decides visibility after each response.
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void setupListeners() {
        titleBar.setLeftImageOnClickListener(this::onBackClick);
        titleBar.setRightImageOnClickListener(this::onMoreClick);
        // Both gestures dispatch on filterMode. Refresh always asks for page 1, and load more asks
        // for the next page held in pageNumber.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                if (YJLWantsReleaseDemandListActivity.this.filterMode == 1) { // 今日
                    YJLWantsReleaseDemandListActivity.this.loadTodayPage(1);
                } else {
                    YJLWantsReleaseDemandListActivity.this.loadHistoryPage(1);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                if (YJLWantsReleaseDemandListActivity.this.filterMode == 1) { // 今日
                    YJLWantsReleaseDemandListActivity.this.loadTodayPage(YJLWantsReleaseDemandListActivity.this.pageNumber);
                } else {
                    YJLWantsReleaseDemandListActivity.this.loadHistoryPage(YJLWantsReleaseDemandListActivity.this.pageNumber);
                }
            }
        });
    }

    private void bindViews() {
        titleBar = findViewById(R.id.activity_yjl_part_release_demand_list_title);
        refreshLayout = findViewById(R.id.activity_yjl_part_release_demand_list_refreshlayout);
        recyclerView = findViewById(R.id.activity_yjl_part_release_demand_list_rv);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onMoreClick(View view) {
        showPopup(titleBar.getRightImageView());
    }

    /**
     * Guards against a position outside the current list, which can happen if a load changes items
     * while the confirm dialog is open.
     */
    private void deleteDemandIfValid(int position) {
        if (position >= 0 && position < items.size()) {
            deleteDemand(position);
        }
    }

    private void onTodayClick(View view) {
        // Switching to today closes the popup, enables delete on rows, reloads from page 1 and
        // retitles the bar. The page-1 response resets the cursor and the load-more state.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        filterMode = 1; // 今日
        adapter.setShowDelete(true);

        loadTodayPage(1);
        titleBar.setTitleText(getString(R.string.activity_yjl_parts_release_demand_today));
    }

    private void onHistoryClick(View view) {
        // Switching to history hides delete on rows. Otherwise it mirrors onTodayClick.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        filterMode = 2; // 过往
        adapter.setShowDelete(false);

        loadHistoryPage(1);
        titleBar.setTitleText(getString(R.string.activity_yjl_parts_release_demand_history));
    }

    private void showDeleteDialog(int position) {
        ConfirmDialog dialog = new ConfirmDialog(this.context, R.style.dialog);
        dialog.setMessage("确认要删除所选需求？");

        dialog.setNegativeButton("取消", null);

        // Only the confirm button deletes. It uses the position from when the dialog opened,
        // checked again at the moment of the tap.
        dialog.setPositiveButton("确认删除", () -> deleteDemandIfValid(position));

        // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
        // dialog is skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showPopup(View view) {
        // The popup and its position are built once; later taps reuse both.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(YJLWantsReleaseDemandListActivity.this);

            View contentView = getLayoutInflater().inflate(R.layout.popup_release_demand, null);
            // Alpha 0.5 makes the whole popup content half transparent.
            contentView.setAlpha(0.5f);
            popupPosition = calculatePopupPosition(view, contentView);

            contentView.findViewById(R.id.tv_demand_today).setOnClickListener(this::onTodayClick);
            contentView.findViewById(R.id.tv_demand_history).setOnClickListener(this::onHistoryClick);
            popupWindow.setContentView(contentView);
            // Outside taps dismiss the popup. The background drawable is set because older
            // platform versions need one before a PopupWindow dismisses on outside touch or back.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if (!popupWindow.isShowing()) {
            // Showing only while hidden avoids a second show call. x is moved 40 pixels left of
            // the computed right-aligned position.
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, popupPosition[0]-40, popupPosition[1]);
        }
    }
}
