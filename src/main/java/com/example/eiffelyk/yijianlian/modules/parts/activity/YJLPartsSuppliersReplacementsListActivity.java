/*
 * Shows two paged lists of supplier goods for one OE code and vehicle brand: original parts and
 * interchangeable parts. Both come from the same supplier search call, and tabs switch between
 * them. onCreate reads the intent extras and binds the views, then either loads the user profile
 * (when no suppliers were passed) or fires one search per tab plus a cart-list load. The shared
 * requestCount holds back tab setup, the empty view and progress dismissal until both first search
 * responses have arrived. Each tab keeps its own filter strings, sort, next page number and goods
 * list; filter results, cart broadcasts and ChatPoller inquiry updates all lead back into
 * loadSuppliers or refreshCartState.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.CartCache;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.PartsSuppGoodsAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleListVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelCarts;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelHttpCreateCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartSuppliers;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserInfoAddActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;
import lib.common.core.util.LogUtils;
import lib.common.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 配件列表
 */
public class YJLPartsSuppliersReplacementsListActivity extends YJLBaseActivity {
	// views
	private YJLTitleBar titleBar;
	private RelativeLayout rootLayout;
	private TextView inquiryCountText;
	private TextView filterText;
	private TextView filterClearText;
	private TextView orderText;
	private ImageView goodsImage;
	private TextView goodsNameText;
	private TextView priceText;
	private LinearLayout switchLayout;
	private TextView partTabText;
	private TextView replaceTabText;
	private TextView listTipsText;
	private SmartRefreshLayout refreshLayout;
	private ListView listView;
	private View emptyView;
	private ImageView emptyImage;
	private TextView emptyTipText;
	private TextView emptyConText;
	private Button addUserInfoButton;
	private TextView releaseInquiryText;

	private String title;		// 品名
	private String oeCode = "";	// oe码
	private int partsTotal;		// parts配件总条目数
	private int replaceTotal;	// 互换件总条目数
	private String vehBrand;		// 汽车品牌
	/**
	 * Despite its name and note, this counts responses to interchangeable-part searches only.
	 * replaceFirstLoad clears at the second such response, and onReplaceTabClick refetches while
	 * the count is still 1 or less.
	 */
	private int partsPage = 0;	// 互换件请求返回次数
	/**
	 * Counts every supplier search response, whether success or failure, and is never reset. The
	 * first two responses (one per tab from onCreate) decide the tab layout, and from 2 upward the
	 * empty view is updated and the progress dialog is dismissed.
	 */
	private int requestCount = 0;

	/**
	 * Stays true until loadUserInfo reads a profile with an empty or missing name. It chooses the
	 * complete-your-profile empty screen and blocks opening the cart.
	 */
	private boolean hasUserName = true;
    private String price4s;
	private VINVehicleListVehicle vehicle;//车辆信息
	private YJLModelPartsSelectList partSelect;//配件信息
	private YJLModelPartsQueryOENew oeQuery;//OE查询信息

	/**
	 * Taken from the intent. Zero or less sends onCreate down the profile-only path, disables
	 * filtering, and greys out the sort control.
	 */
	private int supplierCount;	// 供应商总数

	/**
	 * Filter values are comma-joined ID strings built in onActivityResult, and "" means no filter
	 * for that dimension. Each tab has its own three strings.
	 */
	private String partsCities = "";    // 配件城市
	private String partsSuppliers = ""; // 配件供应商
	private String partsSellers = "";   // 集团子公司
	private String partsSort = "price-asc";    // 配件价格排序
	/**
	 * Next page to request on load-more. A fresh load that returns rows sets it to 2, and each
	 * load-more that returns rows increments it.
	 */
	private int partsPageNo = 1;                // 配件页码 初始值为1
	private int partsInquiryCount = 0;          // 配件可询价供应商数
	private int partsConfirmedCount = 0;          // 配件已确认价格供应商数

	private String replaceCities = ""; // 互换件城市
	private String replaceSuppliers = "";   // 互换件供应商
	private String replaceSellers = ""; // 集团子公司
	private String replaceSort = "price-asc";   // 互换件价格排序
	private int replacePageNo = 1;            // 互换件页码
	private int replaceInquiryCount = 0;          // 互换件可询价供应商数
	private int replaceConfirmedCount = 0;          // 互换件已确认价格供应商数

	/**
	 * Chooses which tab's filters, sort, list and adapter the shared controls act on.
	 */
	private boolean partsTabSelected = true;            // parts选项是否被选中
	private ArrayList<YJLModelPartsSuppGoods> partsGoods = new ArrayList<>();        // 配件列表数据
	private ArrayList<YJLModelPartsSuppGoods> replaceGoods = new ArrayList<>();       // 互换件列表数据
	private PartsSuppGoodsAdapter partsAdapter;               // 配件列表适配器
	private PartsSuppGoodsAdapter replaceAdapter;     // 互换件列表适配器
	private boolean partsFirstLoad = true;      // 是否第一次加载配件列表
	private boolean replaceFirstLoad = true;      // 是否第一次加载互换件列表

	/**
	 * Each pending Retrofit call is kept only so onDestroy can cancel it. A new request overwrites
	 * the field, so only the latest call of each kind is cancelled.
	 */
	private Call<WrapperRspEntity<UserInfo>> userInfoCall;     // 用于取消请求
	private Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> cartListCall;     // 用于取消请求
	private Call<WrapperRspEntity<YJLModelCarts>> cartsCall;     // 用于取消请求
	private Call<WrapperRspEntity<YJLModelPartSuppliers>> supplierCall;     // 用于取消请求
	private Call<WrapperRspEntity> addCartCall;
	private Call<WrapperRspEntity> quickInquiryCall;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取参数
		title = getIntent().getStringExtra("intent_title");
		// The object extras below use the same keys that onReleaseInquiryClick forwards to the
		// inquiry screen, wrapped in lists there.
		oeCode = getIntent().getStringExtra("intent_oe");
		vehBrand = getIntent().getStringExtra("intent_vehbrand");
		price4s = getIntent().getStringExtra("intent_4sPrice");
		supplierCount = getIntent().getIntExtra("intent_supps", 0);
		vehicle = (VINVehicleListVehicle) getIntent().getSerializableExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle");           // 获取汽车信息
		partSelect = getIntent().getParcelableExtra("com.YJLWantsReleaseInquiryActivity.object.part");     // 获取配件信息
		oeQuery = getIntent().getParcelableExtra("com.YJLWantsReleaseInquiryActivity.object.3");     // 获取oe查询信息

		// The layout must be inflated before findViews, and the views must be found before
		// listeners and header text are bound to them.
		setContentView(R.layout.activity_yjl_part_suppliers_replacements_list);
		findViews();
		bindClickListeners();
		bindHeader();

		// 获取配件供应商列表
		if (supplierCount <= 0) {
			loadUserInfo();
		} else {
			// parts选项的列表
			loadSuppliers(true, false, true);
			// replace选项的列表
			loadSuppliers(false, false, false);
			loadCarts();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaches this screen from the poller singleton so inquiry pushes no longer call into a
		// destroyed activity, and drops the statuses it collected.
		ChatPoller.getInstance().setInquiryListener(null);
		ChatPoller.getInstance().getStatusMap().clear();

		if (userInfoCall != null) {
			userInfoCall.cancel();
		}
		if (cartsCall != null) {
			cartsCall.cancel();
		}
		if (addCartCall != null) {
			addCartCall.cancel();
		}
		if (cartListCall != null) {
			cartListCall.cancel();
		}
		if (supplierCall != null) {
			supplierCall.cancel();
		}
		if (quickInquiryCall != null) {
			quickInquiryCall.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//配件的所选城市，所选供应商，所选集团子公司的返回
		if (requestCode == 20134 && resultCode == 11) {
			ArrayList<Integer> cities = data.getIntegerArrayListExtra("INTENT_FilterCity");
			ArrayList<String> suppliers = data.getStringArrayListExtra("INTENT_FilterSupp");
			ArrayList<Integer> sellers = data.getIntegerArrayListExtra("INTENT_FilterSellers");
			boolean has = data.getBooleanExtra("INTENT_Filterhas", false);

			boolean citiesChanged, suppliersChanged, sellersChanged;
			// Joins each selection list into a comma string, e.g. cities [3, 15] become "3,15". A
			// null or empty list gives "", the same as no filter.
			StringBuilder cityIds = new StringBuilder();
			if (cities != null && cities.size() > 0) {
				for (int i = 0; i < cities.size(); i++) {
					cityIds.append(cities.get(i)).append(i < cities.size() - 1 ? "," : "");
				}
			}

			StringBuilder supplierIds = new StringBuilder();
			if (suppliers != null && suppliers.size() > 0) {
				for (int i = 0; i < suppliers.size(); i++) {
					supplierIds.append(suppliers.get(i)).append(i < suppliers.size() - 1 ? "," : "");
				}
			}

			StringBuilder sellerIds = new StringBuilder();
			if (sellers != null && sellers.size() > 0) {
				for (int i = 0; i < sellers.size(); i++) {
					sellerIds.append(sellers.get(i)).append(i < sellers.size() - 1 ? "," : "");
				}
			}

			//判断所选城市，所选供应商，所选集团子公司是否有变化
			citiesChanged = !cityIds.toString().equals(partsTabSelected ? partsCities : replaceCities);
			suppliersChanged = !supplierIds.toString().equals(partsTabSelected ? partsSuppliers : replaceSuppliers);
			sellersChanged = !sellerIds.toString().equals(partsTabSelected ? partsSellers : replaceSellers);

			if (partsTabSelected) {
				partsCities = cityIds.toString();
				partsSuppliers = supplierIds.toString();
				partsSellers = sellerIds.toString();
			} else {
				replaceCities = cityIds.toString();
				replaceSuppliers = supplierIds.toString();
				replaceSellers = sellerIds.toString();
			}

			// The highlight follows the filter screen's own flag, even when no selection changed.
			updateFilterState(has);

			// Refetches page 1 of the current tab, without the progress dialog, only when some
			// selection differs; an unchanged filter keeps the loaded pages.
			if (citiesChanged || suppliersChanged || sellersChanged) {
				loadSuppliers(partsTabSelected, false, false);
			}
		}

	}

	//配件加入购物车
	private void onPartsAddToCart(View view, int position, int viewFromX, int viewFromY) {
		// position indexes partsGoods, the list backing partsAdapter. The checks run first so
		// unconfirmed, expired or price-pending offers are refused with a toast.
		if (checkGoodsAvailable(true, position)) {
			addToCart(view, partsGoods.get(position), viewFromX, viewFromY);
		}
	}

	//互换件加入购物车
	private void onReplaceAddToCart(View view, int position, int viewFromX, int viewFromY) {
		if (checkGoodsAvailable(false, position)) {
			addToCart(view, replaceGoods.get(position), viewFromX, viewFromY);
		}
	}

	/**
	 * 更新购物车状态
	 */
	@Override
	protected void onBroadcastReceived(Intent intent) {
		super.onBroadcastReceived(intent);

		// Both the cart-refresh and cart-update broadcast types lead to the same re-sync from
		// CartCache.
		if (BroadcastAction.ACTION.equals(intent.getAction())) {
			String type = intent.getStringExtra("BroadCase_INTENT_type");
			if ("BroadCase_INTENT_type_carts_refresh".equals(type) || "BroadCase_INTENT_type_carts_update".equals(type)) {
				refreshCartState();
			}
		}
	}

	/**
	 * Updates the title bar cart count, then copies each item's quantity and cart ID from
	 * CartCache, looked up by goods ID plus company ID, into both lists before redrawing both
	 * adapters.
	 */
	private void refreshCartState() {
		titleBar.setRightMsgNum(CartCache.getCartCount());

		for (YJLModelPartsSuppGoods goods : partsGoods) {
			goods.setAmount(CartCache.getQty2(goods.getId(), goods.getCompanyId()));
			goods.setCartId(CartCache.findCartId(goods.getId(), goods.getCompanyId()));
		}

		if (partsAdapter != null) {
			partsAdapter.notifyDataSetChanged();
		}

		for (YJLModelPartsSuppGoods goods : replaceGoods) {
			goods.setAmount(CartCache.getQty2(goods.getId(), goods.getCompanyId()));
			goods.setCartId(CartCache.findCartId(goods.getId(), goods.getCompanyId()));
		}

		if (replaceAdapter != null) {
			replaceAdapter.notifyDataSetChanged();
		}
	}

	// =========================================================================
	// private methods
	// =========================================================================
	// 根据用户有无姓名，有无配件，更新空界面
	private void updateEmptyView(boolean hasUsername, int supps, int parts, int replace) {
		// Takes the stock branch only when the user has a name and supps is not negative. A
		// missing name or a negative supps always shows the add-profile prompt with its button.
		// Example: loadUserInfo with supplierCount 0, a named user and -1 for both lists takes the
		// parts branch, where -1 <= 0 and replace -1 <= 0, so the no-goods text appears.
		if (hasUsername && supps >= 0) {     // supps为-1说明没有加载
			if (partsTabSelected) {
				if (parts <= 0) { // 没有配件时显示空界面
					emptyView.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);

					// When the parts tab is empty but interchangeable parts exist, the tip says
					// only that no original part was found; when both are empty it says there are
					// no goods at all.
					emptyTipText.setText(getString(replace <= 0 ? R.string.item_act_yjl_part_supp_list_emptyView_text_tips_no_goods : R.string.item_act_yjl_part_supp_list_emptyView_text_tips_no_part));
					emptyImage.setImageResource(R.mipmap.b_oos_icon);
					addUserInfoButton.setVisibility(View.GONE);
					emptyConText.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (replace <= 0) {     // 没有互换件时显示空界面
					emptyView.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);

					emptyTipText.setText(getString(R.string.item_act_yjl_part_supp_list_emptyView_text_tips_no_replace));
					emptyImage.setImageResource(R.mipmap.b_oos_icon);
					addUserInfoButton.setVisibility(View.GONE);
					emptyConText.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);

			emptyImage.setImageResource(R.mipmap.b_no_information_icon);
			emptyTipText.setText(getString(R.string.item_act_yjl_part_supp_list_emptyView_text_tips_no_info));
			addUserInfoButton.setVisibility(View.VISIBLE);
			emptyConText.setVisibility(View.VISIBLE);
		}
	}

	// 更新筛选功能状态
	private void updateFilterState(boolean filterState) {
		// setCompoundDrawables draws with the drawable's existing bounds, so each icon is given
		// its intrinsic-minimum size first.
		if (filterState) {
			filterClearText.setVisibility(View.VISIBLE);

			Drawable drawable= getResources().getDrawable(R.mipmap.b_offer_filter);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			filterText.setCompoundDrawables(null, null, drawable, null);
			filterText.setTextColor(getResources().getColor(R.color.COLOR_FF6700));
		} else {
			filterClearText.setVisibility(View.GONE);

			Drawable drawable= getResources().getDrawable(R.mipmap.b_offer_filter_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			filterText.setCompoundDrawables(null, null, drawable, null);
			filterText.setTextColor(getResources().getColor(R.color.COLOR_616366));
		}
	}

	// 更新价格排序功能
	private void updateOrderState(int supps, String order) {
		//查看无供应商价格时
		if (supps <= 0) {
			Drawable drawable= getResources().getDrawable(R.mipmap.b_offer_price_no);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			orderText.setCompoundDrawables(null, null, drawable, null);
			orderText.setTextColor(getResources().getColor(R.color.COLOR_CCCCCC));
		} else {
			Drawable drawable = getResources().getDrawable("price-asc".equals(order) ? R.mipmap.b_offer_price_up : R.mipmap.b_offer_price_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			orderText.setCompoundDrawables(null, null, drawable, null);
			orderText.setTextColor(getResources().getColor(R.color.COLOR_FF6700));
		}
	}

	// 更新配件与互换件tab分隔状态
	private void updateTabCounts(int parts, int replace) {
		// Three layouts. With no interchangeable parts, the tabs are hidden and a single "商品：N种"
		// line is shown on the parts list. With interchangeable parts only, tabs appear with that
		// tab selected, but its list is drawn only after both first responses. With both, the
		// parts tab is selected. With neither, both headers are hidden.
		if (parts > 0 || replace > 0) {
			if (replace <= 0) {
				listTipsText.setVisibility(View.VISIBLE);
				switchLayout.setVisibility(View.GONE);
				listTipsText.setText("商品：" + parts + "种");
				partsTabSelected = true;
				refreshLayout.setVisibility(View.VISIBLE);
				showPartsList();
			} else if (parts <= 0) {
				listTipsText.setVisibility(View.GONE);
				switchLayout.setVisibility(View.VISIBLE);
				partTabText.setText("配件列表");
				// These labels are replaced straight after by updateTabTexts in loadSuppliers,
				// which uses the plain "(N)" form.
				replaceTabText.setText("互换件列表(" + replace + "件)");
				partsTabSelected = false;
				updateTabColors(false);
				refreshLayout.setVisibility(View.VISIBLE);
				if (requestCount >= 2) {
					showReplaceList();
				}
			} else {
				listTipsText.setVisibility(View.GONE);
				switchLayout.setVisibility(View.VISIBLE);
				partTabText.setText("配件列表(" + parts + "件)");
				replaceTabText.setText("互换件列表(" + replace + "件)");
				partsTabSelected = true;
				updateTabColors(true);
				refreshLayout.setVisibility(View.VISIBLE);
				showPartsList();
			}
		} else {
			listTipsText.setVisibility(View.GONE);
			switchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One ListView serves both tabs. The tab handlers null both adapters so this builds a new
	 * adapter over partsGoods and re-attaches it; otherwise it only redraws. The adapter holds the
	 * partsGoods list itself, so later clear and addAll calls show up after notify.
	 */
	private void showPartsList() {
		updateInquiryTip(partsInquiryCount, partsConfirmedCount);
		// The empty-view toggle here runs only when the adapter is built; later changes are
		// handled by updateEmptyView.
		if (partsAdapter == null) {

			if (partsGoods == null) {
				partsGoods = new ArrayList<>();
			}

			if (partsGoods.size() > 0) {
				emptyView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}

			// The listener positions below index partsGoods, which matches the adapter's rows
			// because both use the same list.
			partsAdapter = new PartsSuppGoodsAdapter(context, partsGoods);
			listView.setAdapter(partsAdapter);
			partsAdapter.setCartListener((view, position, viewFromX, viewFromY)
					-> onPartsAddToCart(view, position, viewFromX, viewFromY));
			partsAdapter.setContactListener(new PartsSuppGoodsAdapter.OnContactClickListener() {
				@Override
				public void onChat(int position) {
					openChatWithStaff(partsGoods.get(position).getCompanyId());
				}

				@Override
				public void onPhone(int position) {
					AppUtils.callPhone(YJLPartsSuppliersReplacementsListActivity.this, partsGoods.get(position).getPhone());
				}
			});
			partsAdapter.setQuickInquiryListener(new PartsSuppGoodsAdapter.OnQuickInquiryListener() {
				@Override
				public void onQuickInquiry(PartsSuppGoodsAdapter adapter, View view, int position) {
					if (view.getId() == R.id.bt_quick_inquiry) {
						showQuickInquiryDialog(partsGoods.get(position), position);
					}
				}
			});
		} else {
			partsAdapter.notifyDataSetChanged();
		}
	}

	//显示互换件列表
	private void showReplaceList() {
		// Mirrors showPartsList for replaceGoods and replaceAdapter, sharing the same ListView.
		updateInquiryTip(replaceInquiryCount, replaceConfirmedCount);
		if (replaceAdapter == null) {

			if (replaceGoods == null) {
				replaceGoods = new ArrayList<>();
			}

			if (replaceGoods.size() > 0) {
				emptyView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}

			replaceAdapter = new PartsSuppGoodsAdapter(context, replaceGoods);
			listView.setAdapter(replaceAdapter);
			replaceAdapter.setCartListener((view, position, viewFromX, viewFromY)
					-> onReplaceAddToCart(view, position, viewFromX, viewFromY));
			replaceAdapter.setContactListener(new PartsSuppGoodsAdapter.OnContactClickListener() {
				@Override
				public void onChat(int position) {
					openChatWithStaff(replaceGoods.get(position).getCompanyId());
				}

				@Override
				public void onPhone(int position) {
					AppUtils.callPhone(YJLPartsSuppliersReplacementsListActivity.this, replaceGoods.get(position).getPhone());
				}
			});
			replaceAdapter.setQuickInquiryListener(new PartsSuppGoodsAdapter.OnQuickInquiryListener() {
				@Override
				public void onQuickInquiry(PartsSuppGoodsAdapter adapter, View view, int position) {
					if (view.getId() == R.id.bt_quick_inquiry) {
						showQuickInquiryDialog(replaceGoods.get(position), position);
					}
				}
			});
		} else {
			replaceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the tip when inquiryCount is 0, even if some prices were confirmed. Example: confirmed
	 * 2 and inquiry 3 give the text saying 2 sellers confirmed and 3 are still confirming.
	 */
	private void updateInquiryTip(int inquiryCount, int confirmedCount) {
		if (inquiryCount == 0) {
			inquiryCountText.setVisibility(View.GONE);
		} else {
			inquiryCountText.setVisibility(View.VISIBLE);
			if (confirmedCount > 0) {
				inquiryCountText.setText(String.format(Locale.getDefault(), "当前已有%d位卖家为您确认了价格，还有%d位正在确认，请等待…", confirmedCount, inquiryCount));
			} else {
				inquiryCountText.setText(String.format(Locale.getDefault(), "当前正有%d位卖家为您确认价格，请等待…", inquiryCount));
			}
		}
	}

	// 根据数量更新tab-text
	private void updateTabTexts(int parts, int replace) {
		// A zero total shows the bare label; otherwise the count is added, e.g. 7 gives "配件列表(7)".
		if (parts == 0) {
			partTabText.setText("配件列表");
		} else {
			partTabText.setText("配件列表(" + parts + ")");
		}

		if (replace == 0) {
			replaceTabText.setText("互换件列表");
		} else {
			replaceTabText.setText("互换件列表(" + replace + ")");
		}
	}

	// 根据parts是否选中更新tab-color
	private void updateTabColors(boolean parts) {
		// The selected tab gets white text on an orange background, and the other gets orange text
		// on white.
		partTabText.setTextColor(getResources().getColor(parts ? R.color.COLOR_FFFFFF : R.color.COLOR_FF6700));
		partTabText.setBackgroundColor(getResources().getColor(parts ? R.color.COLOR_FF6700 : R.color.COLOR_FFFFFF));
		replaceTabText.setTextColor(getResources().getColor(parts ? R.color.COLOR_FF6700 : R.color.COLOR_FFFFFF));
		replaceTabText.setBackgroundColor(getResources().getColor(!parts ? R.color.COLOR_FF6700 : R.color.COLOR_FFFFFF));
	}

	//快速自动询价
	private void showQuickInquiryDialog(final YJLModelPartsSuppGoods goods, final int position) {
		// The supplier's company name goes into the question. Only the positive button starts the
		// request, after the dialog is dismissed.
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("快速询价");

		dialog.setMessage(String.format(Locale.getDefault(), "确定要对『%s』快速询价吗？", goods.getCompanyName()));
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("确定", new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm(ConfirmDialog dialog) {
				dialog.dismiss();
				sendQuickInquiry(goods, position);
			}
		});

		dialog.show();
	}
	//构建询价参数
	private Map<String, Object> buildInquiryParams(YJLModelPartsSuppGoods goods, int position) {
		// Vehicle details are added only when a vehicle extra was passed. vehBrand comes from the
		// OE query object, not from the vehBrand field used for searching.
		Map<String, Object> param = new HashMap<>();
		//车辆信息
		if (vehicle != null) {
			param.put("factoryBrand", vehicle.getMaker());//车型的制造商
			param.put("series", vehicle.getVehicleChn());//车系（中文名）
			param.put("year", vehicle.getYear());//生产年份
			param.put("displacement", vehicle.getDisplacement());//排量
			param.put("gearbox", vehicle.getTransmission());//变速箱
			param.put("vin", vehicle.getVinCode());//vin码
		}
		if (oeQuery != null) {
			param.put("vehBrand", oeQuery.getVehBrand());
		}
		//配件询价信息
		List<Map<String, Object>> partDetail = new ArrayList<>();
		// Always a single line item with quantity 1, priced and branded from the chosen offer,
		// addressed to that offer's company through companyId.
		Map<String, Object> detailItem = new HashMap<>();
		detailItem.put("partCode", goods.getStdOeCode());//配件-OE码
		detailItem.put("partName", goods.getStdName());//配件-品名
		detailItem.put("qty", 1);//配件-数量
		detailItem.put("partPrice", goods.getPrice());//配件价格
		detailItem.put("partBrand", goods.getSwBrand());//配件品牌
		partDetail.add(detailItem);

		param.put("partDetail", partDetail);

		param.put("companyId", goods.getCompanyId());
		param.put("quickly", true);

		return param;
	}

	// 获取购物车列表
	private void loadCarts() {
		// The token is read from preferences, defaulting to "". A successful response replaces
		// CartCache as a whole before the lists are re-synced from it, and the broadcast tells
		// other listeners that the cart changed.
		cartListCall = ApiClient.getInstance(context).create(PartsApi.class).getCartList((String) UserPreferences.get(context, "SP_Token", ""));
		cartListCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsCart>>>() {
			@Override
			public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> response) {

				if (ApiResponseHelper.isSuccess(context, response.body())) {
					CartCache.setCarts(response.body().getData());
					refreshCartState();
					// 发送通知
					sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
				}
			}

			@Override
			public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Throwable throwable) {
			}
		});
	}

	// =========================================================================
	// 选配系统
	// =========================================================================
	// 获取配件供应商列表
	private void loadSuppliers(final boolean isParts, final boolean loadMore, boolean showLongProgress) {
		// isParts picks the tab, loadMore chooses between the stored next page and page 1, and
		// showLongProgress both shows the dialog and later allows the inquiry subscription.
		if (showLongProgress) {
			showProgressDialog();
		}
		if (!isParts) {
			int currentCount = requestCount;
		}
		// {"汽车品牌":["OE码"]}
		String strParams = "{\"" + vehBrand + "\":[\"" + oeCode + "\"]}";

		PartsApi apiService = ApiClient.getInstance(context).create(PartsApi.class);
		// The tab decides the condition value ("" or "only") and which of the two brand slots gets
		// vehBrand. Both supplier filter strings are passed whatever the tab, and the page size is
		// fixed at 20.
		supplierCall = apiService.searchSuppliers(
				(String) UserPreferences.get(context, "SP_Token", ""),
				strParams,
				oeCode,
				"",
				isParts ? "" : "only",        // query-传参condition没有only时：查配件，传only：查互换
				isParts ? vehBrand : "",    // query-传参vehBrand        获取配件时的汽车品牌id
				isParts ? "" : vehBrand,    // query-传参vehBrand        获取互换件时的汽车品牌id
				isParts ? partsCities : replaceCities,
				partsSuppliers,
				replaceSuppliers,
				isParts ? partsSellers : replaceSellers,
				isParts ? partsSort : replaceSort,
				loadMore ? ((isParts ? partsPageNo : replacePageNo) + "") : "1",
				"20",
				"samx",
				false,
				false
		);

		supplierCall.enqueue(new Callback<WrapperRspEntity<YJLModelPartSuppliers>>() {
			@Override
			public void onResponse(Call<WrapperRspEntity<YJLModelPartSuppliers>> call, Response<WrapperRspEntity<YJLModelPartSuppliers>> response) {

				// These counters move before the success check, so a response with a failed body
				// still counts toward the pair of first responses.
				if (isParts) {
					partsFirstLoad = false;
				} else {
					partsPage++;
					if (partsPage >= 2) {
						replaceFirstLoad = false;
					}
				}

				ArrayList<YJLModelPartsSuppGoods> goods = null;
				requestCount++;
				if (ApiResponseHelper.isSuccess(context, response.body())) {
					// Totals and inquiry counts are stored per tab; they feed the tab labels, the
					// empty view and the inquiry tip.
					YJLModelPartSuppliers supplier = response.body().getData();
					if (isParts) {
						partsTotal = supplier.getTotalSize();
						partsInquiryCount = supplier.getInquiryCount();
						partsConfirmedCount = supplier.getConfirmedCount();
					} else {
						replaceTotal = supplier.getTotalSize();
						replaceInquiryCount = supplier.getInquiryCount();
						replaceConfirmedCount = supplier.getConfirmedCount();
					}

					// Load-more uses this tab's page number as it stands before the update further
					// down, and a fresh load uses 1, so a totalPage of 1 takes the first branch.
					if (supplier.getTotalPage() <= (loadMore ? (isParts ? partsPageNo : replacePageNo) : 1)) {
						refreshLayout.setEnableLoadMore(false);
					} else {
						refreshLayout.setEnableLoadMore(true);
					}

					goods = supplier.getRows();

					// Marks each new row with its current cart quantity and cart ID from
					// CartCache, so the rows show cart state without waiting for a broadcast.
					if (goods != null && goods.size() > 0) {
						for (YJLModelPartsSuppGoods item : goods) {
							item.setCartId(CartCache.findCartId(item.getId(), item.getCompanyId()));
							item.setAmount(CartCache.getQty2(item.getId(), item.getCompanyId()));
						}
					}
				}

				// The page advances only when rows came back. Example: a fresh load with totalPage
				// 3 enables load-more and sets the next page to 2; load-more of page 2 keeps it
				// enabled and moves it to 3; load-more of page 3 finds 3 <= 3 and disables it.
				if (loadMore) {
					refreshLayout.finishLoadMore();
					if (goods != null && goods.size() > 0) {
						if (isParts) {
							partsPageNo++;
						} else {
							replacePageNo++;
						}
					}
				} else {
					// A fresh load always empties the tab's list, even when the request failed in
					// its body, so stale rows never mix with a new filter or sort.
					if (isParts) {
						partsGoods.clear();
					} else {
						replaceGoods.clear();
					}

					if (goods != null && goods.size() > 0) {
						if (isParts) {
							partsPageNo = 2;
						} else {
							replacePageNo = 2;
						}
					}
				}

				if (goods != null && goods.size() > 0) {
					if (isParts) {
						partsGoods.addAll(goods);
					} else {
						replaceGoods.addAll(goods);
					}

					// 订阅询价更新
					if (showLongProgress && (isParts || requestCount >= 2)) {
						subscribeInquiryUpdates(isParts, response.body().getData().getGroupName());
					}
				}

				// The tab layout is set only during the first two responses, so later reloads keep
				// the tab the user picked; the labels are refreshed every time.
				if (requestCount <= 2) {
					updateTabCounts(partsTotal, replaceTotal);
				}
				updateTabTexts(partsTotal, replaceTotal);

				if (requestCount >= 2) {
					updateEmptyView(hasUserName, supplierCount, partsTotal, replaceTotal);
					dismissProgressDialog();
				}

				// Redraws only when the response belongs to the tab on screen. The interchangeable
				// list is drawn only after the initial pair, or when it is the only list with
				// items.
				if (partsTabSelected == isParts) {
					if (isParts) {
						showPartsList();
					} else if (requestCount > 2 || (partsTotal == 0 && replaceTotal > 0)) {
						showReplaceList();
					}
				}
			}

			@Override
			public void onFailure(Call<WrapperRspEntity<YJLModelPartSuppliers>> call, Throwable throwable) {

				// Failures count too, so the initial pair still completes, and the dialog is still
				// dismissed, when a request fails.
				requestCount++;
				if (!call.isCanceled()) {
					WrapperRspEntity rsp = ApiResponseHelper.handleError(context, throwable);
					LogUtils.log(logTag, "errCode");

					// 错误显示
					if (loadMore) {
						refreshLayout.finishLoadMore(false);
					} else {
						// On a failed fresh load, the tab's rows and total are cleared and its
						// label loses the count, so no stale data is shown under the new query.
						if (isParts) {
							partsGoods.clear();
							partsTotal = 0;
							partTabText.setText("配件列表");
						} else {
							replaceGoods.clear();
							replaceTotal = 0;
							replaceTabText.setText("互换件列表");
						}

						if (isParts) {
							if (partsAdapter != null) {
								partsAdapter.notifyDataSetChanged();
							}
						} else {
							if (replaceAdapter != null) {
								replaceAdapter.notifyDataSetChanged();
							}
						}

						if (requestCount >= 2) {
							updateEmptyView(hasUserName, supplierCount, partsTotal, replaceTotal);
						}
					}

					// 部分接口错误码显示
					if (!TextUtils.isEmpty(rsp.getCode()) && "no-alliances-or-suppliers".equals(rsp.getCode())) {
						updateEmptyView(hasUserName, supplierCount, partsTotal, replaceTotal);
					}
				}

				if (requestCount >= 2) {
					dismissProgressDialog();
				}
			}
		});
	}

	// =========================================================================
	// 用户系统
	// =========================================================================
	// 如果没有供应商，显示提示完整信息界面
	private void loadUserInfo() {
		// Reached only when supplierCount is 0 or less. hasUserName becomes true only for a
		// non-null, non-empty name.
		showProgressDialog();
		ApiService apiService = ApiClient.getInstance(context).create(ApiService.class);
		userInfoCall = apiService.getProfile((String) UserPreferences.get(context, "SP_Token", ""));
		userInfoCall.enqueue(new Callback<WrapperRspEntity<UserInfo>>() {
			@Override
			public void onResponse(Call<WrapperRspEntity<UserInfo>> call, Response<WrapperRspEntity<UserInfo>> response) {
				dismissProgressDialog();
				if (ApiResponseHelper.isSuccess(context, response.body())) {
					UserInfo userInfo = response.body().getData();
					hasUserName = userInfo != null && userInfo.getName() != null && !"".equals(userInfo.getName());
					updateFilterState(!TextUtils.isEmpty(partsCities) || !TextUtils.isEmpty(partsSuppliers) || !TextUtils.isEmpty(partsSellers));
					updateOrderState(supplierCount, "price-asc");
					// 没有供应商显示错误图
					updateEmptyView(hasUserName, supplierCount, -1, -1);
					listTipsText.setVisibility(View.GONE);
					switchLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Call<WrapperRspEntity<UserInfo>> call, Throwable throwable) {

				if (!call.isCanceled()) {
					// 没有供应商显示错误图
					updateEmptyView(hasUserName, supplierCount, -1, -1);
					listTipsText.setVisibility(View.GONE);
					switchLayout.setVisibility(View.GONE);
				}
				dismissProgressDialog();
			}
		});
	}

	// =========================================================================
	// 购物车
	// =========================================================================
	// 向购物车中增加物品
	private void addToCart(final View view, YJLModelPartsSuppGoods goods, int viewFromX, int viewFromY) {
		showProgressDialog();
		// Always adds quantity 1 of the offer, keyed by company ID and goods ID, sent as a JSON
		// body.
		YJLModelHttpCreateCart cart = new YJLModelHttpCreateCart(
				goods.getCompanyId(),
				goods.getId(),
				1,
				""
		);

		Gson gson = new Gson();
		String json = gson.toJson(cart);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

		PartsApi apiService = ApiClient.getInstance(context).create(PartsApi.class);
		addCartCall = apiService.createCart((String) UserPreferences.get(context, "SP_Token", ""), body);
		addCartCall.enqueue(new Callback<WrapperRspEntity>() {
			@Override
			public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {

				dismissProgressDialog();
				if (ApiResponseHelper.isSuccess(context, response.body())) {
					// On success the animation runs toward the title bar's cart icon, and the cart
					// list is reloaded so CartCache, the badge and the row quantities catch up.
					CommonUtils.playAddToCartAnimation(context, view, titleBar.getRightImageView(), rootLayout);
					loadCarts();
				}
			}

			@Override
			public void onFailure(Call<WrapperRspEntity> call, Throwable throwable) {

				if (!call.isCanceled()) {
					ApiResponseHelper.handleError(context, throwable);
				}
				dismissProgressDialog();
			}
		});
	}


	// =========================================================================
	// 询价
	// =========================================================================
	// 发送快速询价
	private void sendQuickInquiry(final YJLModelPartsSuppGoods goods, final int position) {

		// The dialog is made non-cancelable, so it stays until the request answers and the same
		// offer cannot be sent twice while one request is pending.
		showProgressDialog().setCancelable(false);

		Gson gson = new Gson();
		String json = gson.toJson(buildInquiryParams(goods, position));
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

		WantsApi apiService = ApiClient.getInstance(context).create(WantsApi.class);
		quickInquiryCall = apiService.publishWant((String) UserPreferences.get(context, "SP_Token", ""), body);
		quickInquiryCall.enqueue(new Callback<WrapperRspEntity>() {
			@Override
			public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
				dismissProgressDialog();
				if (ApiResponseHelper.isSuccess(context, response.body())) {
					showToast("询价成功");
				}
			}

			@Override
			public void onFailure(Call<WrapperRspEntity> call, Throwable throwable) {
				dismissProgressDialog();

				if (!call.isCanceled()) {
					ApiResponseHelper.handleError(context, throwable);
				}
			}
		});

	}

	// =========================================================================
	// 消息系统
	// =========================================================================
	// 订阅询价推送
	private void subscribeInquiryUpdates(boolean isParts, String groupName) {

		// Parts and interchangeable parts register the OE code and group name under separate
		// poller methods; ChatPoller keeps a single listener, so the most recent registration
		// replaces any earlier one.
		if (isParts) {
			ChatPoller.getInstance().updateInquiry(oeCode, groupName);
		} else {
			ChatPoller.getInstance().updateInquiryRepl(oeCode, groupName);
		}

		ChatPoller.getInstance().setInquiryListener(new ChatPoller.InquiryListener() {     // 接收询价反馈
			@Override
			public void onInquiry(Map<String, String> inquiryMap) {
				onInquiryUpdate(inquiryMap);
			}
		});
		ChatPoller.getInstance().stop();
	}

	// ----------------------------------

	//title初始化，oe码初始化、价格初始化、图片初始化
	private void bindHeader() {
		// A 4S price that is empty or exactly "-1.0" shows "暂无" instead of a number.
		titleBar.setTitleText(title);
		goodsNameText.setText(context.getResources().getString(R.string.item_activity_yjl_part_supp_list_header_text_OE, oeCode));
		priceText.setText(context.getResources().getString(R.string.item_activity_yjl_part_supp_list_header_text_price, TextUtils.isEmpty(price4s) || "-1.0".equals(price4s) ? "暂无" : price4s));
		//填入图片
		((RequestBuilder) Glide.with(this).load(AppContextHolder.getImageUrl(title)).placeholder(R.drawable.default_parts)).into(goodsImage);
	}

	private void bindClickListeners() {
		titleBar.setLeftImageOnClickListener((v) -> onBackClick(v));
		titleBar.setRightImageOnClickListener((v) -> onCartClick(v));
		filterText.setOnClickListener((v) -> onFilterClick(v));
		filterClearText.setOnClickListener((v) -> onFilterClearClick(v));
		orderText.setOnClickListener((v) -> onOrderClick(v));
		partTabText.setOnClickListener((v) -> onPartTabClick(v));
		replaceTabText.setOnClickListener((v) -> onReplaceTabClick(v));
		addUserInfoButton.setOnClickListener((v) -> onAddUserInfoClick(v));
		// Only load-more is wired up; pull-to-refresh is switched off in findViews.
		refreshLayout.setOnLoadMoreListener((refreshLayout) -> onRefresh(refreshLayout));
		listView.setOnItemClickListener((parent, view, position, id)
				-> onItemClick(parent, view, position, id));
		releaseInquiryText.setOnClickListener((v)->onReleaseInquiryClick(v));
	}

	private void findViews() {
		rootLayout = findViewById(R.id.rl_root);
		inquiryCountText = findViewById(R.id.tv_inquiry_count);
		titleBar = findViewById(R.id.activity_yjl_part_supp_replace_title_view);
		filterText = findViewById(R.id.act_yjl_parts_supp_replace_filter_text);
		filterClearText = findViewById(R.id.act_yjl_parts_supp_replace_filter_text_clear);
		orderText = findViewById(R.id.act_yjl_parts_supp_replace_order_text);
		goodsImage = findViewById(R.id.activity_yjl_part_supp_replace_imageView);
		goodsNameText = findViewById(R.id.activity_yjl_part_supp_replace_text_goodsName);
		priceText = findViewById(R.id.activity_yjl_part_supp_replace_text_price);
		switchLayout = findViewById(R.id.activity_yjl_part_supp_replace_switch_layout);
		partTabText = findViewById(R.id.activity_yjl_part_supp_replace_switch_part_text);
		replaceTabText = findViewById(R.id.activity_yjl_part_supp_replace_switch_replace_text);
		listTipsText = findViewById(R.id.activity_yjl_part_supp_replace_list_text_tips);
		refreshLayout = findViewById(R.id.activity_yjl_part_supp_replace_refresh_layout);
		// Pull-to-refresh is disabled, so the only gesture the layout handles is load-more at the
		// bottom.
		refreshLayout.setEnableRefresh(false);
		listView = findViewById(R.id.activity_yjl_part_supp_replace_list);
		emptyView = findViewById(R.id.act_yjl_part_supp_replace_list_empty);
		emptyImage = emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_image_tip);
		emptyTipText = emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_text_tips);
		emptyConText = emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_text_tips_con);
		addUserInfoButton = emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_btn);
		releaseInquiryText = findViewById(R.id.tv_release_inquiry);
	}

	// 检测物品是否不能操作，会显示吐司
	private boolean checkGoodsAvailable(boolean isParts, int position) {
		// Checks run in order: not confirmed, then expired, then price pending. The first that
		// applies shows its toast and refuses the action.
		boolean isNotConfirm = isParts ? partsGoods.get(position).isNotConfirm() : replaceGoods.get(position).isNotConfirm();
		if (isNotConfirm) {
			showToast("卖家未确认");
			return false;
		}
		boolean isExpired = isParts ? partsGoods.get(position).isExpired() : replaceGoods.get(position).isExpired();
		if (isExpired) {
			showToast("报价已过期");
			return false;
		}
		boolean isNeedConfirmPrice = isParts ? partsGoods.get(position).isNeedConfirmPrice() : replaceGoods.get(position).isNeedConfirmPrice();
		if (isNeedConfirmPrice) {
			showToast("待卖家确认");
			return false;
		}
		return true;
	}

	// =========================================================================
	// 消息处理
	// =========================================================================
	// 询价更新-先判inquiry-update 再判parts还是repl
	private void onInquiryUpdate(Map map) {
		// Only keys starting with "inquiry-update" count, and the poller decides whether a key
		// belongs to interchangeable parts. Each tab is refetched at most once per batch, from
		// page 1 and without the dialog.
		boolean isReplChange = false;
		boolean isPartsChange = false;
		for (Object o : map.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (key.startsWith("inquiry-update")) {
				if (ChatPoller.getInstance().isReplKey(key)) {
					isReplChange = true;
				} else {
					isPartsChange = true;
				}
			}
		}

		if (isPartsChange) {
			loadSuppliers(true, false, false);
		}

		if (isReplChange) {
			loadSuppliers(false, false, false);
		}
	}

	// =========================================================================
	// 视图反应
	// =========================================================================
	// 返回按钮
	private void onBackClick(View v) {
		finish();
	}

	// 点击购物车
	private void onCartClick(View v) {
		// Without a profile name the cart stays closed and a toast explains why.
		if(!hasUserName){
			ToastUtils.show(context, "尚未完善个人信息，无法购买");
			return;
		}
		navigateTo(YJLPartsShopCartActivity.class);
	}
	//填写询价信息
	private void onReleaseInquiryClick(View view){
		// Single part and OE objects are wrapped into one-item lists under the same keys this
		// screen reads, and null is passed when they are absent.
		Intent intent= new Intent(this, YJLWantsReleaseInquiryActivity.class);
		intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle",vehicle);//车辆信息
		intent.putParcelableArrayListExtra("com.YJLWantsReleaseInquiryActivity.object.part", partSelect == null ? null : new ArrayList<>(java.util.Collections.singletonList(partSelect)));//配件信息
		intent.putParcelableArrayListExtra("com.YJLWantsReleaseInquiryActivity.object.3", oeQuery == null ? null : new ArrayList<>(java.util.Collections.singletonList(oeQuery)));//oe信息
		startActivity(intent);
	}

	// 点击筛选
	private void onFilterClick(View v) {
		// 没有供应商时
		if (supplierCount <= 0) {
			return;
		}

		// 选中parts选项可选状态
		if (partsTabSelected && partsTotal <= 0) {
			return;
		}

		// 选中replace选项可选状态
		if (!partsTabSelected && replaceTotal <= 0) {
			return;
		}

		Intent intent = new Intent(context, YJLPartsFilterActivity.class);
		// "only" marks the interchangeable-part filter, matching the condition value sent in
		// loadSuppliers. The tab's current strings pre-select the filter screen, and the result
		// comes back to onActivityResult.
		intent.putExtra("INTENT_replMode", partsTabSelected ? "" : "only");
		intent.putExtra("INTENT_Str_FilterCities", partsTabSelected ? partsCities : replaceCities);
		intent.putExtra("INTENT_Str_FilterSupp", partsTabSelected ? partsSuppliers : replaceSuppliers);
		intent.putExtra("INTENT_Str_FilterSellers", partsTabSelected ? partsSellers : replaceSellers);
		intent.putExtra("intent_oe", oeCode);
		intent.putExtra("intent_vehbrand", vehBrand);
		startActivityForResult(intent, 20134);
	}

	// 点击清除筛选
	private void onFilterClearClick(View v) {
		// Clears only the current tab's three filters, then refetches page 1 of that tab with the
		// progress dialog.
		updateFilterState(false);
		if (partsTabSelected) {
			partsCities = "";
			partsSuppliers = "";
			partsSellers = "";
		} else {
			replaceSuppliers = "";
			replaceCities = "";
			replaceSellers = "";
		}
		loadSuppliers(partsTabSelected, false, true);
	}

	// 点击价格排序
	private void onOrderClick(View v) {
		// A tab with a zero total ignores the click. Otherwise the sort flips, e.g. "price-asc"
		// becomes "price-desc", and page 1 is refetched.
		if (partsTabSelected) {
			if (partsTotal == 0) {
				// 没有供应商
				return;
			} else {
				partsSort = partsSort.equals("price-asc") ? "price-desc" : "price-asc";
			}
		} else {
			if (replaceTotal == 0) {
				// 没有供应商
				return;
			} else {
				replaceSort = replaceSort.equals("price-asc") ? "price-desc" : "price-asc";
			}
		}
		// The icon state is based on how many rows are loaded, not on the server total.
		updateOrderState((partsTabSelected ? partsGoods : replaceGoods).size(), partsTabSelected ? partsSort : replaceSort);
		loadSuppliers(partsTabSelected, false, true);
	}

	// 点击parts-tab
	private void onPartTabClick(View v) {
		if (partsTabSelected) {
			return;
		} else {
			// Both adapters are nulled so showPartsList builds a new parts adapter and puts it
			// back on the shared ListView. The empty view here uses loaded row counts, not totals.
			partsTabSelected = true;
			updateTabColors(true);
			updateFilterState(!TextUtils.isEmpty(partsCities) || !TextUtils.isEmpty(partsSuppliers) || !TextUtils.isEmpty(partsSellers));
			updateOrderState(partsGoods.size(), partsSort);
			updateEmptyView(hasUserName, supplierCount, partsGoods.size(), replaceGoods.size());
			replaceAdapter = null;
			partsAdapter = null;
			showPartsList();
		}
	}

	// 点击replace-tab
	private void onReplaceTabClick(View v) {
		if (partsTabSelected) {
			partsTabSelected = false;
			updateTabColors(false);
			updateFilterState(!TextUtils.isEmpty(replaceCities) || !TextUtils.isEmpty(replaceSuppliers) || !TextUtils.isEmpty(replaceSellers));
			updateOrderState(replaceGoods.size(), replaceSort);
			partsAdapter = null;
			replaceAdapter = null;
			// 互换件最多返回过一次时重新请求
			if (partsPage <= 1) {
				loadSuppliers(false, false, true);
			} else {
				showReplaceList();
			}
		} else {
			return;
		}
	}

	// 点击添加信息
	private void onAddUserInfoClick(View v) {
		startActivity(new Intent(context, YJLUserInfoAddActivity.class));
	}

	// 加载更多
	private void onRefresh(RefreshLayout refreshlayout) {
		// Loads the next page of whichever tab is current, with the progress dialog.
		loadSuppliers(partsTabSelected, true, true);
	}

	// 点击某个物品
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the current tab's list. The same three checks as add-to-cart decide
		// whether the details screen opens with the goods ID, seller ID and cart quantity.
		if (checkGoodsAvailable(partsTabSelected, position)) {
			Intent intent = new Intent(context, YJLPartsGoodsDetailsActivity.class);
			intent.putExtra("intent_skuid", (partsTabSelected ? partsGoods : replaceGoods).get(position).getId());
			intent.putExtra("intent_sellerid", (partsTabSelected ? partsGoods : replaceGoods).get(position).getCompanyId());
			intent.putExtra("intent_qty", (partsTabSelected ? partsGoods : replaceGoods).get(position).getAmount());
			startActivity(intent);
		}
	}
}
