/*
 * Shows the user's suppliers in a pull-to-refresh, paged list, and lets the user switch push on or
 * off for one supplier, select several suppliers and delete them, or add one when the list is
 * empty. loadSuppliers fills or extends the suppliers list and a parallel list of checked flags
 * held by the adapter. The selection handlers and the delete callback must keep those two lists
 * index-aligned. A selected count of -1 means selection mode is off and hides the delete button.
 * The host YJLUserSuppsActivity supplies user info, receives the selected count and opens or adds
 * suppliers, and onDestroy cancels every stored network call.
 */
package com.example.eiffelyk.yijianlian.modules.user.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserEditActivity;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserSuppsActivity;
import com.example.eiffelyk.yijianlian.modules.user.adapter.YJLUserSuppsAdapter;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliers;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliersItem;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.view.InfoDialog;
import com.example.eiffelyk.yijianlian.view.widget.SwitchView;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The type Yjl user supps fragment.
 */
public class YJLUserSuppsFragment extends YJLBaseFragment {

  /**
   * Next page to request on load-more; reset to 1 when page 1 loads and advanced after every
   * successful response.
   */
  private int pageIndex = 1;
  /**
   * Number of checked rows, or -1 while selection mode is off.
   */
  private int checkedCount = 0;
  private RecyclerView recyclerView;
  private List<YJLModelSuppliersItem> suppliers = new ArrayList<>();
  private YJLUserSuppsAdapter adapter;
  private ImageButton deleteButton;
  private SmartRefreshLayout refreshLayout;
  private View emptyView;
  private InfoDialog dialog;
  /**
   * One flag per supplier at the same index; handed to the adapter when page 1 loads.
   */
  private List<Boolean> checkedList = new ArrayList<>();

  private Call<WrapperRspEntity<YJLModelSuppliers>> suppliersCall;
  private Call<WrapperRspEntity> switchCall;
  private Call<WrapperRspEntity> deleteCall;

  /**
   * New instance yjl user supps fragment.
   *
   * @return the yjl user supps fragment
   */
  public static YJLUserSuppsFragment newInstance() {
    return new YJLUserSuppsFragment();
  }

  private void onChildClick(BaseRecyclerViewAdapter stockAdapter, View view, int pos) {

    switch (view.getId()) {
      case R.id.switch_view:
        if (view instanceof SwitchView) {
          SwitchView switchView = (SwitchView) view;
          // The single id goes into an array because the request body carries a list of supplier
          // ids.
          Integer[] supplierIds = {suppliers.get(pos).getSupplierId()};
          // Requests the opposite of the switch's current state; the switch itself only changes
          // once the server accepts.
          setSupplierPush(switchView, !switchView.isChecked(), supplierIds);
        }
        break;
      default:
    }
  }



  private void onItemClick(BaseRecyclerViewAdapter stockAdapter, View view, int pos) {
    if (adapter.isSelectionMode()) { // only toggles while in selection mode
      // The counter is adjusted from the flag before it is toggled, so tapping a checked row with
      // 3 checked leaves 2.
      if (adapter.getCheckedList().get(pos)) {
        checkedCount--;
      } else {
        checkedCount++;
      }
      updateSelectedCount(checkedCount);

      adapter.toggleChecked(pos);
      adapter.notifyDataSetChanged();
    }
  }

  private boolean onItemLongClick(BaseRecyclerViewAdapter stockAdapter, View view, int pos) {
    if (!adapter.isSelectionMode()) {
      // Entering selection mode by long press starts the count at 1 for the pressed row.
      checkedCount=1;
      updateSelectedCount(checkedCount);
      adapter.toggleChecked(pos);
      adapter.setSelectionMode(true);
      adapter.notifyDataSetChanged();
    }
    return false;
  }

  /**
   * Select all.
   */
  public void selectAll() {
    checkedCount = 0;
    adapter.setAllChecked(true);
    // Both branches increment, so after checking everything the count equals the number of flags,
    // e.g. 12 loaded suppliers give 12.
    for (Boolean each : adapter.getCheckedList()) {
      if (!each) {
        checkedCount++;
      } else {
        checkedCount++;
      }
    }

    updateSelectedCount(checkedCount);
    adapter.notifyDataSetChanged();
  }

  /**
   * Exit selection mode.
   */
  public void exitSelectionMode() {
    // -1 hides the delete button and tells the activity that selection mode has ended.
    checkedCount = -1;
    updateSelectedCount(checkedCount);
    adapter.setSelectionMode(false);
    adapter.setAllChecked(false);
    adapter.notifyDataSetChanged();
  }

  private void updateSelectedCount(int count) {
    if (getActivity() instanceof YJLUserSuppsActivity) {
      ((YJLUserSuppsActivity) getActivity()).setSelectedCount(count);
    }
    // A count of 0 still shows the delete button; only a negative count hides it.
    if (count >= 0) {
      deleteButton.setVisibility(View.VISIBLE);
    } else {
      deleteButton.setVisibility(View.GONE);
    }
  }

  private void onDeleteClick(View view) {
    showDeleteDialog();
  }

  private void onAddClick(View view) {
    UserInfo userInfo = getUserInfo();
    // Adding needs user info from the host activity with a non-empty name and areas; otherwise a
    // prompt opens with the phone stored in preferences.
    if (userInfo == null || TextUtils.isEmpty(userInfo.getName()) || TextUtils
        .isEmpty(userInfo.getAreas())) {
      showIncompleteInfoDialog(((String) UserPreferences.get(getContext(), "SP_phone", "")));
    } else {
      if (getActivity() instanceof YJLUserSuppsActivity) {
        ((YJLUserSuppsActivity) getActivity()).addSupplier();
      }
    }
  }

  @Override
  protected void initViews(View rootView) {

    deleteButton = rootView.findViewById(R.id.ib_delete);
    deleteButton.setOnClickListener(this::onDeleteClick);
    refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
    recyclerView = rootView.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter is given the fragment's own suppliers list, so the later clear, addAll and
    // remove calls on that list show up after notifyDataSetChanged.
    adapter = new YJLUserSuppsAdapter(R.layout.item_act_yjl_user_supps, suppliers);
    adapter.setType(1);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this::onItemClick);
    adapter.setOnItemLongClickListener(this::onItemLongClick);
    adapter.setOnItemChildClickListener(this::onChildClick);

    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadSuppliers(1);
      }

      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageIndex has already been advanced past the last loaded page, so load-more asks for the
        // next one.
        loadSuppliers(pageIndex);
      }
    });
    adapter.setOnSupplierClickListener(this::openSupplier);
    // Loads the first page as soon as the views exist.
    loadSuppliers(1);
  }

  /**
   * Load suppliers.
   *
   * @param pageId the page id
   */
  public void loadSuppliers(int pageId) {
    // Both callbacks dismiss this progress dialog.
    showProgressDialog();
    suppliersCall = ApiClient
        .getInstance(getContext())
        .create(ApiService.class).getSuppliers(
            ((String) UserPreferences.get
                (getContext(), "SP_Token", "")), "1",
            pageId + "", "10");
    suppliersCall.enqueue(
        new Callback<WrapperRspEntity<YJLModelSuppliers>>() {
          @Override
          public void onResponse(
              Call<WrapperRspEntity<YJLModelSuppliers>> call,
              Response<WrapperRspEntity<YJLModelSuppliers>> response) {
            dismissProgressDialog();
            refreshLayout.finishRefresh();

            if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
              YJLModelSuppliers statusBody = response.body().getData();
              // With 3 total pages, loading page 1 or 2 keeps load-more open, and loading page 3
              // ends it with no more data.
              if (pageId >= statusBody.getTotalPage()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
              } else {
                refreshLayout.setNoMoreData(false);
              }

              ArrayList<YJLModelSuppliersItem> sList = statusBody.getRows();
              // Page 1 replaces everything: rows are cleared, a fresh all-false flag list is built
              // to match the new rows, and selection mode is left.
              if (pageId == 1) {
                suppliers.clear();
                pageIndex = 1;
                checkedList = new ArrayList<>();

                if (sList != null && sList.size() > 0) {
                  for (YJLModelSuppliersItem each : sList) {
                    checkedList.add(false);
                  }
                }
                checkedCount = -1;
                updateSelectedCount(checkedCount);
                adapter.setSelectionMode(false);
                adapter.setCheckedList(checkedList);
              } else {

                if (sList != null && sList.size() > 0) {
                  for (YJLModelSuppliersItem each : sList) {
                    // Later pages append one false flag per new row to the adapter's list so the
                    // flags stay aligned with the suppliers.
                    adapter.getCheckedList().add(false);
                  }
                }
              }

              // Runs after every successful page, so a page 1 load moves pageIndex from 1 to 2.
              pageIndex++;
              if (sList != null && sList.size() > 0) {
                suppliers.addAll(sList);
              }

            } else {
              // A failed page 1 empties the list; a failed later page keeps the rows and
              // pageIndex, so the next load-more asks for the same page again.
              if (pageId == 1) {
                suppliers.clear();
                checkedList = new ArrayList<>();
                adapter.setCheckedList(checkedList);
                pageIndex = 1;
              }
            }
            refreshLayout.finishLoadMore();
            // The empty view, with its add button, is attached only when no supplier is loaded.
            if (suppliers == null || suppliers.size() == 0) {
              adapter.setEmptyView(getEmptyView());
            }
            adapter.notifyDataSetChanged();

          }

          @Override
          public void onFailure(
              Call<WrapperRspEntity<YJLModelSuppliers>> call, Throwable error) {
            dismissProgressDialog();
            // A call cancelled in onDestroy also ends here, and its error is not reported.
            if (!call.isCanceled()) {
              ApiResponseHelper.handleError(getContext(), error);
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

          }
        });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_yjl_user_supps;
  }

  @Override
  protected void onUserVisibilityChanged(boolean isVisible) {
    super.onUserVisibilityChanged(isVisible);
  }


  private void openSupplier(int pos) {
    if (getActivity() instanceof YJLUserSuppsActivity) {
      ((YJLUserSuppsActivity) getActivity()).openSupplier(pos);
    }
  }

  private UserInfo getUserInfo() {
    if (getActivity() instanceof YJLUserSuppsActivity) {
      return ((YJLUserSuppsActivity) getActivity()).getUserInfo();
    }
    return null;
  }

  private void setSupplierPush(final SwitchView switchView, final boolean push,
      Integer[] supplierId) {
    showProgressDialog();
    // The body holds the push flag and the id array and is serialized through JSONObject.
    Map map = new HashMap();
    map.put("push", push);
    map.put("supplierIds", supplierId);
    RequestBody body = RequestBody
        .create(MediaType.parse("application/json; charset=utf-8"),
            new JSONObject(map).toString());
    switchCall =
        ApiClient.getInstance(getContext()).
            create(ApiService.class).
            pushWants(((String) UserPreferences.get(getContext(),
                "SP_Token", "")), body);
    switchCall.enqueue(
        new Callback<WrapperRspEntity>() {
          @Override
          public void onResponse(Call<WrapperRspEntity> call,
              Response<WrapperRspEntity> response) {
            dismissProgressDialog();
            // The switch follows the requested value only when the server accepts the change.
            if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
              switchView.setChecked(push);
            }
          }

          @Override
          public void onFailure(Call<WrapperRspEntity> call, Throwable error) {
            dismissProgressDialog();
            if (!call.isCanceled()) {
              ApiResponseHelper.handleError(getContext(), error);
            }
          }

        });

  }

  private void deleteSuppliers() {
    showProgressDialog();

    StringBuilder stringBuilder = new StringBuilder();
    // Ids are gathered from the last index down with a leading comma. Checked rows 0 and 2 with
    // ids 7 and 9 give ",9,7", then "9,7".
    for (int i = adapter.getCheckedList().size() - 1; i >= 0; i--) {
      if (adapter.getCheckedList().get(i)) {
        stringBuilder.append(",");
        stringBuilder.append(suppliers.get(i).getSupplierId());
      }
    }

    // Removes the leading comma. If nothing is checked, an empty id string is sent.
    if (stringBuilder.length() > 0) {
      stringBuilder.deleteCharAt(0);
    }

    // The ids travel as one comma-separated string value, not as a JSON array.
    String requestString =
        "{\"supplierIds\":\"" + stringBuilder + "\"}";

    RequestBody body = RequestBody
        .create(MediaType.parse("application/json; charset=utf-8"),
            requestString);
    deleteCall = ApiClient.getInstance(getContext()).
        create(ApiService.class).
        deleteSuppliers(((String) UserPreferences.get
            (getContext(), "SP_Token", "")), body);
    deleteCall.enqueue(
        new Callback<WrapperRspEntity>() {
          @Override
          public void onResponse(@NonNull Call<WrapperRspEntity> call,
              @NonNull Response<WrapperRspEntity> response) {
            dismissProgressDialog();
            if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
              // Rows are removed from the end so that removing one does not shift the indexes of
              // checked rows still to be visited; both lists lose the same index to stay aligned.
              for (int i = adapter.getCheckedList().size() - 1; i >= 0; i--) {
                if (adapter.getCheckedList().get(i)) {
                  suppliers.remove(i);
                  adapter.getCheckedList().remove(i);
                }
              }
              // Resets the counter to -1, leaves selection mode and clears the remaining flags.
              exitSelectionMode();
            }
            // Also runs when the server rejects the delete, redrawing the unchanged lists.
            adapter.notifyDataSetChanged();

          }

          @Override
          public void onFailure(Call<WrapperRspEntity> call, Throwable error) {
            if (!call.isCanceled()) {
              ApiResponseHelper.handleError(getContext(), error);
            }
            dismissProgressDialog();
          }
        });

  }

  private void onDeleteConfirmed() {
    deleteSuppliers();
  }

  private void showDeleteDialog() {

    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
        R.style.dialog);
    confirmDialog.setMessage("确认要删除所选供应商？");
    confirmDialog.setNegativeButton("取消", null);
    confirmDialog.setPositiveButton("确认删除",
        () -> onDeleteConfirmed());

    // Skips showing the dialog when the host activity is already finishing.
    if (!getActivity().isFinishing()) {
      confirmDialog.show();
    }
  }

  /**
   * Show incomplete info dialog.
   *
   * @param phone the phone
   */
  public void showIncompleteInfoDialog(String phone) {
    // Returns early while a previous prompt is still showing, so prompts do not stack.
    if (dialog != null && dialog.isShowing()) {
      return;
    }
    dialog = new InfoDialog(getActivity(), R.style.dialog);
    dialog.setTitleText("尚未完善基本信息");
    dialog.setMessageText("请先完成个人信息");
    dialog.setLeftButton("返回", new InfoDialog.LeftClickListener() {
      @Override
      public void onClick() {
        // Declining closes the host activity, since suppliers cannot be added without basic info.
        getActivity().finish();
      }
    });
    dialog.setRightButton("去完善", new InfoDialog.RightClickListener() {
      @Override
      public void onClick() {
        // Passes the phone plus the current name and areas to the edit screen, using empty strings
        // when no user info is available, then closes the host.
        UserInfo userInfo = getUserInfo();
        Intent intent = new Intent(getContext(), YJLUserEditActivity.class);
        intent.putExtra("INTENT_Phone", phone);
        intent.putExtra("INTENT_Name", userInfo == null ? "" : userInfo.getName());
        intent.putExtra("INTENT_Areas", userInfo == null ? "" : userInfo.getAreas());
        startActivity(intent);
        dialog.dismiss();
        getActivity().finish();
      }
    });

    if (!getActivity().isFinishing()) {
      dialog.show();
    }

  }

  private View getEmptyView() {
    // Inflated once and reused. The parent is passed only for layout parameters and is not
    // attached.
    if (emptyView == null) {
      emptyView = getLayoutInflater().inflate(R.layout.include_empty_view_supp,
          (ViewGroup) recyclerView.getParent(), false);
    }

    Button button = emptyView.findViewById(R.id.bt_supp_add);
    // The add listener is set on every call, including when the cached view is reused.
    button.setOnClickListener(this::onAddClick);

    return emptyView;
  }

  /**
   * Gets adapter.
   *
   * @return the adapter
   */
  public YJLUserSuppsAdapter getAdapter() {
    return adapter;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling a pending call sends it to onFailure with isCanceled true, where its error is not
    // reported.
    if (suppliersCall != null) {
      suppliersCall.cancel();
    }

    if (switchCall != null) {
      switchCall.cancel();
    }

    if (deleteCall != null) {
      deleteCall.cancel();
    }
  }
}
