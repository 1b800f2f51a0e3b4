/*
 * Home page of a parts market: a collapsing header with a rotating banner and a three-mode search
 * bar (VIN, part number, keyword) sits above a two-page pager of sale areas and recommended
 * merchants. Becoming visible, pull-to-refresh and the empty-layout retry start Retrofit loads of
 * banners, sale areas and VIN membership status. Their callbacks update shared state
 * (saleAreaMode, dataLoaded, saleAreaEnabled), which decides whether the empty layout, the
 * sale-area tab and header collapsing are shown. Searches start either from the button, using
 * searchType and tvContent, or from a reusable SearchDialog whose choice is copied back when it
 * closes. Successful searches open parts screens and update history lists in CacheUtil, capped at
 * ten.
 */
package com.example.eiffelyk.yijianlian.modules.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsLockCarActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSearchKeyAndOEActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSearchMerActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSelectListOeActivity;
import com.example.eiffelyk.yijianlian.modules.parts.fragment.YJLRecommendMerchantFragment;
import com.example.eiffelyk.yijianlian.modules.parts.fragment.YJLSaleAreaFragment;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleListVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelQueryRecord;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.modules.vip.VinVipActivity;
import com.example.eiffelyk.yijianlian.modules.vip.helper.VinQueryHelper;
import com.example.eiffelyk.yijianlian.modules.vip.service.VipService;
import com.example.eiffelyk.yijianlian.modules.vip.model.HasVinServices;
import com.example.eiffelyk.yijianlian.util.MaskTransformationMethod;
import com.example.eiffelyk.yijianlian.util.VinQueryCallback;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.view.widget.SlideViewPager;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.mj.sdk.bean.CarInfo;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.dialog.SearchDialog;
import app.vin.VinVipConfig;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppContextHolder;
import core.license.init.LicenseInitializer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;

/**
 *  首页 配件市场
 */
public class YJLHomePageFragment extends YJLBaseFragment implements View.OnClickListener {

    /**
     * Page 0 holds sale areas and page 1 holds recommended merchants; setSaleAreaVisible switches
     * swiping on or off through setSlide.
     */
    private SlideViewPager viewPager;
    /**
     * Tab label for page 0; it is hidden together with viewTitle when the user has no sale-area
     * access.
     */
    private TextView tvSaleArea;
    private TextView tvRecommendBusiness;
    /**
     * Starts with no pages from setupBanner and gets its pages from loadBanners; autoplay follows
     * visibility and onStop, and the banner is released in onDestroy.
     */
    private Banner banner;
    private View viewTitle;

    /**
     * Loading and error overlay; adjustLayoutTopMargin places it below llTitle, so the header and
     * search bar stay usable while it shows.
     */
    private EmptyLayout emptyLayout;

    /**
     * Pull-to-refresh container; only the callbacks of loadBanners end its refresh animation.
     */
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * Its scroll flags are rewritten by setToolbarScrollFlags to turn header collapsing on or off.
     */
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayout llTitle;

    /**
     * Order matters: index 0 is YJLSaleAreaFragment and index 1 is YJLRecommendMerchantFragment,
     * and the casts in the refresh and offset listeners depend on it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private TextView tvVin;
    private TextView tvOe;
    private TextView tvKeywords;
    private ImageView ivScan;
    /**
     * Shows the query through MaskTransformationMethod, so what is displayed may differ from
     * getText(), which is what searches read; tapping opens the search dialog.
     */
    private TextView tvContent;
    private ImageView clearButton;
    private Button btSearch;

    private TextView tvVip;

    /**
     * One of "vin", "oe" or "key" as set by setSearchType; it is read by the search button and
     * handed to the search dialog.
     */
    private String searchType;
    /**
     * Mirrors the last setSaleAreaVisible call and gates the scroll-to-top in the app-bar offset
     * listener.
     */
    private boolean saleAreaEnabled;

    /**
     * Held so onDestroy can cancel a pending relation check; its onFailure skips error handling
     * for cancelled calls.
     */
    private Call<WrapperRspEntity<Boolean>> permissionCall;

    /**
     * Becomes true after the first sale-area answer (data, or the no-permission code). After that,
     * loads show no loading page and failures only toast instead of replacing the screen with an
     * error.
     */
    private boolean dataLoaded = false;

    /**
     * Created lazily on the first tap on tvContent and reused; searchParts and searchVin dismiss
     * it on success.
     */
    private SearchDialog searchDialog;

    private Call<WrapperRspEntity<HasVinServices>> vipServicesCall;

    /**
     * Trimmed text of the last search-button press.
     */
    private String lastQuery;

    /** The car of the last VIN decode, read by the parts screens. */
    public static CarInfo currentCarInfo;

    /**
     * Remaining daily VIN queries; updateVipText, setSearchType and resetSearch each set its
     * visibility, so the last caller decides.
     */
    private TextView tvQueryCount;

    /**
     * onPageScrolled subtracts every reported positionOffset from this running total.
     */
    private float pageOffset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_home_page;
    }

    @Override
    protected void initViews(View view) {
        // Called before any view lookup, with the license file name written out as a literal.
        LicenseInitializer.init(activity, "739C70B131D0B146C6DB.lic");

        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_tool_bar_layout);
        banner = view.findViewById(R.id.banner);
        tvSaleArea = view.findViewById(R.id.tv_sale_area);
        tvSaleArea.setOnClickListener(this);
        tvRecommendBusiness = view.findViewById(R.id.tv_recommend_business);
        tvRecommendBusiness.setOnClickListener(this);
        viewPager = view.findViewById(R.id.slide_view_pager);

        llTitle = view.findViewById(R.id.ll_title);

        viewTitle = view.findViewById(R.id.view_title);

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyLayout.setBackgroundResource(R.color.white_1);

        tvVin = view.findViewById(R.id.tv_vin);
        tvVin.setOnClickListener(this);
        tvOe = view.findViewById(R.id.tv_oe);
        tvOe.setOnClickListener(this);
        tvKeywords = view.findViewById(R.id.tv_keywords);
        tvKeywords.setOnClickListener(this);
        ivScan = view.findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(this);

        tvContent = view.findViewById(R.id.tv_content);
        tvContent.setOnClickListener(this);
        // Display only; tvContent opens the dialog on click instead of being typed into.
        tvContent.setTransformationMethod(new MaskTransformationMethod());
        clearButton = view.findViewById(R.id.iv_content_clear);
        clearButton.setOnClickListener(this);

        btSearch = view.findViewById(R.id.bt_search);
        btSearch.setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);

        // Looked up through the base class's rootView field rather than the view parameter.
        tvVip = rootView.findViewById(R.id.tv_vip);
        tvVip.setOnClickListener(this);

        tvQueryCount = rootView.findViewById(R.id.tv_query_count);
        tvQueryCount.setVisibility(View.GONE);

        //折叠状态设置
        setToolbarScrollFlags(false);

        //设置空布局间距
        llTitle.post(() -> adjustLayoutTopMargin());

        //设置banner
        setupBanner(new ArrayList<>());

        // Starting in VIN mode also makes tvQueryCount visible again, undoing the GONE set above,
        // before any membership status is known.
        setSearchType("vin");
        //设置viewpage
        setupViewPager();

        // Styles page 0 as selected to match the pager's starting item.
        updateTabStyle(0);

        // A pull reloads membership status and banners, reloads sale areas and refreshes the
        // merchant page; loadBanners' callbacks end the spinner whether or not the other loads
        // have finished.
        refreshLayout.setOnRefreshListener(refreshLayout -> {

            loadVipServices();
            loadBanners();

            // Reset to -1 so the coming sale-area response is applied; while the mode is 1,
            // onResponse drops replies.
            saleAreaMode = -1;
            loadSaleAreas();
            ((YJLRecommendMerchantFragment) fragments.get(1)).refresh();

        });
        // The retry reloads membership status and sale areas but not banners, and keeps
        // saleAreaMode, so when it is already 1 the sale-area reply is ignored.
        emptyLayout.setOnRefreshListener(layout -> {
            loadVipServices();
            loadSaleAreas();
        });
        // Scrolls both lists to the top whenever the header is not fully collapsed. For example,
        // with a range of 300, an offset of -120 triggers it (120 < 300) and -300 does not.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (saleAreaEnabled) {
                    if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange()) {
                        ((YJLSaleAreaFragment) fragments.get(0)).scrollToTop();
                        ((YJLRecommendMerchantFragment) fragments.get(1)).scrollToTop();
                    }
                }
            }
        });

        //加载banner图
        loadBanners();
    }

    //销售专区&&Fragment选项卡切换
    private void updateTabStyle(int pos) {
        // Any position other than 0 or 1 leaves both labels unchanged.
        switch (pos) {
            case 0:
                tvSaleArea.setTextColor(ContextCompat.getColor(activity, R.color.colorText1));
                tvSaleArea.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvSaleArea.setBackgroundResource(R.drawable.shape_all_home);

                tvRecommendBusiness.setTextColor(ContextCompat.getColor(activity, R.color.COLOR_AAACB7));
                tvRecommendBusiness.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvRecommendBusiness.setBackgroundResource(R.color.white_1);
                break;

            case 1:
                tvSaleArea.setTextColor(ContextCompat.getColor(activity, R.color.COLOR_AAACB7));
                tvSaleArea.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvSaleArea.setBackgroundResource(R.color.white_1);

                tvRecommendBusiness.setTextColor(ContextCompat.getColor(activity, R.color.colorText1));
                tvRecommendBusiness.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvRecommendBusiness.setBackgroundResource(R.drawable.shape_all_home);
                break;
        }
    }

    // -1 未加载，0 无销售专区权限，1 已显示销售专区
    private int saleAreaMode = -1;

    //加载销售专区数据
    private void loadSaleAreas() {
        // A logged-out user gets mode 0 without a request: the sale tab is hidden, the pager jumps
        // to page 1 and the header may collapse.
        if (!CommonUtils.isLoggedIn()) {
            saleAreaMode = 0;
            setSaleAreaVisible(false);
            setToolbarScrollFlags(true);
            return;
        }

        // Only the first load covers the screen with a loading state; later reloads update
        // quietly.
        if (!dataLoaded) emptyLayout.showLoading();
        // The token comes from UserPreferences under "SP_Token", with "" as the default.
        ApiClient.getInstance(getContext()).create(ApiService.class)
                .getPromotionZoneAds((String) UserPreferences.get(activity, "SP_Token", ""))
                .enqueue(new Callback<WrapperRspEntity<List<YJLSaleArea>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<List<YJLSaleArea>>> call, Response<WrapperRspEntity<List<YJLSaleArea>>> response) {
                        dismissProgressDialog();
                        //已处于销售专区显示状态时不再处理返回值
                        if (saleAreaMode != 1) {
                            // Reached only while the mode is -1 or 0, so a late reply after the
                            // tab is shown does not replace the list already set.
                            dataLoaded = true;

                            emptyLayout.hide();

                            // If the body is not a success, list stays null and null is passed on,
                            // yet the sale tab is still shown and the mode becomes 1.
                            List<YJLSaleArea> list = null;
                            if (ApiResponseHelper.isSuccess(activity, response.body())) {
                                list = response.body().getData();
                            }
                            ((YJLSaleAreaFragment) fragments.get(0)).setSaleAreas(list);

                            setSaleAreaVisible(true);
                            setToolbarScrollFlags(true);

                            // From here on, replies are ignored until a pull-to-refresh resets the
                            // mode to -1.
                            saleAreaMode = 1;
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<List<YJLSaleArea>>> call, Throwable t) {
                        dismissProgressDialog();
                        // The error is turned into a WrapperRspEntity so its code can be checked;
                        // the false flag is passed to the helper as given.
                        WrapperRspEntity err = ApiResponseHelper.handleErrorWithFlag(activity, t, false);
                        // The server code "no-promote-perm" counts as a final answer, not an
                        // error: the page is treated like a logged-out user's, with no sale tab
                        // and the empty layout hidden.
                        if ("no-promote-perm".equals(err.getCode())) {
                            saleAreaMode = 0;
                            dataLoaded = true;
                            emptyLayout.hide();
                            setSaleAreaVisible(false);
                            setToolbarScrollFlags(true);
                        } else {
                            // Other errors always toast; the full error page with 115 is used only
                            // before any data has loaded.
                            showToast(err.getMessage());
                            if (!dataLoaded) {
                                emptyLayout.showErrorWithSize(err, 115);
                            }
                        }
                    }
                });
    }

    /**
     * 折叠状态设置
     * @param scrollable
     */
    private void setToolbarScrollFlags(boolean scrollable) {
        // The cast assumes collapsingToolbar is a direct child of an AppBarLayout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (scrollable) {
            // With SCROLL the header scrolls off until collapsed; the branch below keeps only
            // EXIT_UNTIL_COLLAPSED, and without SCROLL the header stays put. initViews starts in
            // that fixed state.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
        // The params are set again so the changed flags take effect.
        collapsingToolbar.setLayoutParams(params);
    }


    /**
     * banner点击
     * @param list
     * @param position
     */
    private void onBannerClick(List list, int position) {
        // Logged-in users first go through a relation check that picks the target screen;
        // logged-out users go straight to the parts screen. The cast assumes each banner item is a
        // YJLSaleArea.
        if (CommonUtils.isLoggedIn()) {
            openSaleArea((YJLSaleArea) list.get(position));
        } else {
            Intent intent = new Intent(getContext(), YJLPartsActivity.class);
            intent.putExtra("com.YJLPartsActivity","");
            intent.putExtra("com.YJLPartsActivity.object", (YJLSaleArea) list.get(position));
            startActivity(intent);
        }
    }

    private void openSaleArea(YJLSaleArea saleArea) {
        showProgressDialog();
        // The sale area's company id is sent as a string together with the stored token.
        permissionCall = ApiClient.getInstance(getContext()).create(PartsApi.class).checkRelations((String) UserPreferences.get(getContext(), "SP_Token", ""), String.valueOf(saleArea.getCompanyId()));
        permissionCall.enqueue(new Callback<WrapperRspEntity<Boolean>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<Boolean>> call, Response<WrapperRspEntity<Boolean>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    // A linked company opens the parts screen and an unlinked one opens merchant
                    // search, both with the same extras; a body that is not a success only closes
                    // the progress dialog.
                    boolean hasRelation = response.body().getData();
                    if (hasRelation) {
                        Intent intent = new Intent(getContext(), YJLPartsActivity.class);
                        intent.putExtra("com.YJLPartsActivity","");
                        intent.putExtra("com.YJLPartsActivity.object", saleArea);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), YJLPartsSearchMerActivity.class);
                        intent.putExtra("com.YJLPartsActivity","");
                        intent.putExtra("com.YJLPartsActivity.object", saleArea);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<Boolean>> call, Throwable t) {
                dismissProgressDialog();
                // A call cancelled in onDestroy ends here silently.
                if (!call.isCanceled()) ApiResponseHelper.handleError(getContext(), t);
            }
        });

    }

    //加载动态图
    private void loadBanners() {
        ApiService service = ApiClient.getInstance(getContext()).create(ApiService.class);
        // The ad position key is a literal.
        service.getBigPictureAds("parts-market.example").enqueue(new Callback<WrapperRspEntity<List<YJLSaleArea>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLSaleArea>>> call, Response<WrapperRspEntity<List<YJLSaleArea>>> response) {
                // The refresh spinner is ended on success and on failure.
                refreshLayout.finishRefresh(0);
                if (ApiResponseHelper.isSuccess(activity, response.body())) {
                    List<YJLSaleArea> list = response.body().getData();
                    // Pages are replaced only on success; a failed load keeps the current banners.
                    banner.update(list);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLSaleArea>>> call, Throwable t) {
                refreshLayout.finishRefresh(0);
            }
        });
    }

    /**
     * Runs once from initViews with an empty list; later data arrives through banner.update, and
     * pages turn every 3000 ms.
     */
    private void setupBanner(List<?> list) {
          //设置banner轮播及点击事件
        banner
        .setAutoPlay(true)
        .setDelayTime(3000)
        .setPages(list, new BannerViewHolder<YJLSaleArea>() {
            // Holds the view made by the last createView, which onBind then fills.
            private ImageView bannerImage;

            @Override
            public void onBind(Context context, int position, YJLSaleArea data) {
                // The default banner drawable shows while Glide loads the image address.
                RequestBuilder<?> requestBuilder = (RequestBuilder<?>) Glide.with(context).load(data.getImageAddress()).placeholder(R.drawable.default_home_banner);
                requestBuilder.into(bannerImage);
            }

            @Override
            public View createView(Context context) {
                bannerImage = (ImageView) getLayoutInflater().inflate(R.layout.item_home_banner, banner, false);
                return bannerImage;
            }
        }).setOnBannerClickListener((list1, position) -> onBannerClick(list1, position)).start();
    }

    /**
     * 查询会员功能服务
     */
    private void loadVipServices() {
        // A logged-out user sends no request, and tvVip and tvQueryCount keep their current state.
        if (!CommonUtils.isLoggedIn()) {
            return;
        }
        vipServicesCall = ApiClient.getInstance(getContext()).create(VipService.class)
                .checkVinServices((String) UserPreferences.get(getContext(), "SP_Token", ""));
        vipServicesCall.enqueue(new Callback<WrapperRspEntity<HasVinServices>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<HasVinServices>> call, Response<WrapperRspEntity<HasVinServices>> response) {
                // Any HTTP response hides the empty layout, even one with no body.
                emptyLayout.hide();
                if (response.body() == null) {
                    return;
                }
                HasVinServices has = response.body().getData();
                // Cached, even when null, so onUserVisibilityChanged can show the last status at
                // once while a new request runs.
                CacheUtil.putObject("HasVinServices", has);
                updateVipText(has);
                // The purchase prompt shows at most once per cached flag: the key defaults to true
                // and is set to false right after showing.
                boolean showTip = CacheUtil.getBoolean(VinVipConfig.getVipTipKey(), true);
                if (has != null && !has.getHas() && showTip) {
                    // 显示开通会员提示
                    VinQueryHelper.showVipPurchase(requireContext());
                    CacheUtil.putBoolean(VinVipConfig.getVipTipKey(), false);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<HasVinServices>> call, Throwable t) {
                WrapperRspEntity error = ApiResponseHelper.handleError(getContext(), t);
                // A failed membership request replaces the screen with the error layout even if
                // the page has already loaded.
                emptyLayout.showError(error);
            }
        });
    }

    /**
     * 更新会员入口状态
     */
    private void updateVipText(HasVinServices has) {
        // No data is treated like a non-member: a purchase label and no count.
        if (has == null) {
            tvVip.setVisibility(View.VISIBLE);
            tvVip.setText("功能购买");
            tvQueryCount.setVisibility(View.GONE);
            return;
        }
        tvVip.setVisibility(View.VISIBLE);
        if (has.getHas()) {
            tvVip.setText("功能续费");
            tvQueryCount.setVisibility(View.VISIBLE);
        } else {
            tvVip.setText("功能购买");
            tvQueryCount.setVisibility(View.GONE);
        }
        // The count text is built in every case, even when hidden. For example, a count of 3 is
        // drawn in COLOR_FF6700 (3 <= 3) and 4 in COLOR_333333.
        SpanUtil.SpanBuilder builder = SpanUtil.of("当日剩余查询次数：");
        builder.setText(String.valueOf(has.getCount()));
        builder.setForegroundColor(ContextCompat.getColor(requireContext(), has.getCount() <= 3 ? R.color.COLOR_FF6700 : R.color.COLOR_333333));
        builder.setText(" 次");
        tvQueryCount.setText(builder.build());
    }

    //设置ViewPager适配器
    private void setupViewPager() {
        // Adding order fixes the page indexes that the casts elsewhere rely on.
        fragments.add(YJLSaleAreaFragment.newInstance());
        fragments.add(YJLRecommendMerchantFragment.newInstance());

        // Uses the child fragment manager and returns the instances held in fragments.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("tag", "position = " + position + ", positionOffset = " + positionOffset + ", positionOffsetPixels = " + positionOffsetPixels);
                // positionOffset runs from 0 to 1 while a page is dragged, so this total keeps
                // falling on every scroll event.
                pageOffset -= positionOffset;
                Log.d("tag", "fragments = " + fragments.size());
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping restyles the tabs; onClick restyles them itself after setCurrentItem.
                updateTabStyle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(adapter);
    }

    //设置空布局内置距开始距离
    private void adjustLayoutTopMargin() {
        // Fresh MATCH_PARENT params whose top margin is llTitle's top; this is run through post in
        // initViews because getTop is only valid after layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = llTitle.getTop();
        emptyLayout.setLayoutParams(params);
    }

    //加载状态切换
    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        // Each time the page becomes visible, sale areas and membership are reloaded; logged-in
        // users first see the cached status.
        super.onUserVisibilityChanged(visible);
        if (visible) {
            loadSaleAreas();
            loadVipServices();
            if (CommonUtils.isLoggedIn()) {
                updateVipText(CacheUtil.getObject("HasVinServices", HasVinServices.class));
            }
        }

        if (visible) {
            // Autoplay is toggled only for a prepared banner whose running state differs from the
            // wanted one.
            if (banner != null && !banner.isStart() && banner.isPrepare()) banner.startAutoPlay();
        } else {
            if (banner != null && banner.isStart() && banner.isPrepare()) banner.stopAutoPlay();
        }
    }

    //不同状态切换界面显示按钮切换
    private void setSaleAreaVisible(boolean visible) {
        // Read by the offset listener to decide whether to scroll the lists.
        saleAreaEnabled = visible;

        if (visible) {
            tvSaleArea.setVisibility(View.VISIBLE);
            viewTitle.setVisibility(View.VISIBLE);
        } else {
            tvSaleArea.setVisibility(View.GONE);
            viewTitle.setVisibility(View.GONE);
            // Hiding moves to page 1 and, through setSlide(false), stops swiping, so page 0 cannot
            // be reached.
            viewPager.setCurrentItem(1);
            updateTabStyle(1);

        }
        // Swiping is on only while the sale tab is visible.
        viewPager.setSlide(visible);
    }

    private void setSearchType(String type) {
        searchType = type;

        // An unknown type is stored in searchType but changes no styling.
        switch (type) {
            case "vin":
                tvVin.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorText1));
                tvVin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvVin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);

                tvOe.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                tvOe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvOe.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                tvKeywords.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                tvKeywords.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvKeywords.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // VIN mode alone shows the scan icon and the query count; the other modes use
                // INVISIBLE for the icon, so the bar keeps its width.
                tvContent.setHint("输入17位车架号");
                ivScan.setVisibility(View.VISIBLE);
                tvQueryCount.setVisibility(View.VISIBLE);
                break;

            case "oe":
                tvVin.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                tvVin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvVin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                tvOe.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorText1));
                tvOe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvOe.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);

                tvKeywords.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                tvKeywords.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvKeywords.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                tvContent.setHint("输入5位及以上件号");
                ivScan.setVisibility(View.INVISIBLE);
                tvQueryCount.setVisibility(View.GONE);
                break;

            case "key":
                tvVin.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                tvVin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvVin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                tvOe.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                tvOe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvOe.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                tvKeywords.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorText1));
                tvKeywords.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvKeywords.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);

                tvContent.setHint("输入关键字 如：奥迪A6 大灯");
                ivScan.setVisibility(View.INVISIBLE);
                tvQueryCount.setVisibility(View.GONE);
                break;
        }
    }

    //搜索监听事件
    private void handleSearch(String type, String value) {
        // Checked with endsWith, so any type ending in "vin" takes this path. A VIN must be
        // exactly 17 characters (16 or 18 only toast), a keyword must be non-empty and a part
        // number at least 5 characters; other types do nothing.
        if (type.endsWith("vin")) {
            if (value.length() != 17) {
                showToast("请输入17位车架号");
            } else {
                searchVin(value);
            }
        } else if (type.equals("key")) {
            if (TextUtils.isEmpty(value)) {
                showToast("请输入关键字 如：奥迪A6 大灯");
            } else {
                searchParts(type, value);
            }
        } else if (type.equals("oe")) {
            if (value.length() < 5) {
                showToast("请输入5位及以上件号进行查询");
            } else {
                searchParts(type, value);
            }
        }
    }

    private void searchParts(final String type, final String keyword) {
        showProgressDialog();
        PartsApi api = ApiClient.getInstance(getContext()).create(PartsApi.class);
        // Sends the token, keyword and type, followed by 1, 20 and an empty string as the
        // remaining arguments.
        Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call = api.searchOeParts((String) UserPreferences.get(getContext(), "SP_Token", ""), keyword, type, 1, 20, "");
        call.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    ArrayList<YJLModelPartsQueryOENew> array = response.body().getData();
                    // No results only toast, so the dialog stays open for another try.
                    if (array == null || array.size() == 0) {
                        showToast("亲，未获取到配件数据~");
                    } else {
                        // Dismissing fires onSearchDismiss, which copies the dialog's type and
                        // keyword back to the bar.
                        if (searchDialog != null) searchDialog.dismiss();
                        //跳转配件
                        Intent intent = new Intent(getContext(), YJLPartsSelectListOeActivity.class);
                        intent.putExtra("intent_oe_list", array);
                        intent.putExtra("intent_keyword", keyword);
                        intent.putExtra("intent_query_type", type);
                        // Started with request code 3000; onActivityResult here acts only on 6002.
                        startActivityForResult(intent, 3000);
                        //记录搜索历史
                        saveSearchHistory(type, keyword);
                    }
                } else {
                    showToast("亲，未获取到配件数据~");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled())
                    ApiResponseHelper.handleError(getContext(), t);
            }
        });
    }

    private void saveSearchHistory(final String type, String keyword) {
        // Empty keywords are not saved, and a keyword already present returns early, so it is not
        // moved to the front.
        if (TextUtils.isEmpty(keyword)) return;
        List<String> list = getSearchHistory(type);

        for (String str : list) {
            if (keyword.equals(str)) {
                return;
            }
        }

        // The newest keyword goes first, then the list is cut to 10. For example, 10 entries plus
        // a new one make 11, and index 10 (the oldest) is removed.
        list.add(0, keyword);
        if (list.size() > 10) {
            for (int index = list.size() - 1; index >= 10; index--) {
                list.remove(index);
            }
        }

        // Only "key" and "oe" are stored; VIN history is kept by searchVin under its own key.
        if (type.equals("key")) {
            CacheUtil.putList("list_search_key", list);
        } else if (type.equals("oe")) {
            CacheUtil.putList("list_search_oe", list);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 6002 is handled; recogCode "0" means vinResult
        // holds a VIN, otherwise vinResult is shown as the message.
        if (resultCode == Activity.RESULT_OK && requestCode == 6002) {
            String vin = data.getStringExtra("vinResult");
            String code = data.getStringExtra("recogCode");
            if ("0".equals(code)) {
                // The VIN goes into the dialog while it is showing, otherwise into the bar.
                if (searchDialog != null && searchDialog.isShowing()) {
                    searchDialog.setKeyword(vin);
                } else {
                    tvContent.setText(vin);
                }
            } else {
                showToast(vin);
            }
        }
    }

    private void searchVin(String vin) {
        // The progress dialog cannot be cancelled while the VIN query runs.
        showProgressDialogCancelable(false);

        VinQueryHelper.queryVin(requireContext(), vin, new VinQueryCallback() {
            @Override
            public void onFailure() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(@NotNull VINVehicleList vinResult) {
                dismissProgressDialog();
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
                VINVehicleListVehicle vehicle = vinResult.getVehicle();
                // If no vehicle is returned, there is no history entry and no navigation, although
                // the dialog has already been dismissed.
                if (vehicle != null) {
                    setCarInfo(vehicle);
                    //保存历史记录
                    List<YJLModelQueryRecord> vinList = CacheUtil.getList("list_search_vin", YJLModelQueryRecord.class);
                    YJLModelQueryRecord search = new YJLModelQueryRecord();
                    search.setBrandClass(vehicle.getBrandClass());
                    search.setModelName(vehicle.getVehicleChn());
                    search.setProduceYear(vehicle.getYear());
                    search.setVin(vin);
                    // Removes the first entry with the same VIN so the new record replaces it at
                    // the front.
                    for (int index = 0; index < vinList.size(); index++) {
                        if (vinList.get(index).getVin().equals(vin)) {
                            vinList.remove(index);
                            break;
                        }
                    }

                    //最多10个缓存
                    int max = 9;
                    // Trims to 9 by removing index 9 until the size is 9, then the new record
                    // makes 10. For example, 10 entries without a match become 9, then 10 again
                    // after the insert.
                    if (vinList.size() > max) {
                        while (max < vinList.size()) {
                            vinList.remove(max);
                        }
                    }

                    // Newest first, matching the order used for keyword history.
                    vinList.add(0, search);
                    CacheUtil.putList("list_search_vin", vinList);
                    //跳转车型锁定界面
                    Intent intent = new Intent(getContext(), YJLPartsLockCarActivity.class);
                    // The full VIN result goes to the car-lock screen; currentCarInfo was set just
                    // before.
                    intent.putExtra("intent_object_vin", vinResult);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Static; it writes currentCarInfo, not this fragment's lastQuery field. A null vehicle
     * leaves the previous value in place.
     */
    public static void setCarInfo(VINVehicleListVehicle vehicle) {
        if (vehicle == null) {
            return;
        }
        CarInfo carInfo = new CarInfo();
        carInfo.setVinCode(vehicle.getVinCode());
        carInfo.setOptionCode(vehicle.getOptionCode());
        carInfo.setMaker(vehicle.getMaker());
        carInfo.setBrand(vehicle.getBrand());
        carInfo.setVehicleName(vehicle.getVehicleChn());
        // Gearbox, displacement, model year and model are set to empty strings rather than taken
        // from the vehicle.
        carInfo.setGearbox("");
        carInfo.setDisplacement("");
        carInfo.setModelYear("");
        carInfo.setModel("");
        carInfo.setBody(vehicle.getBody());
        carInfo.setPrefix(vehicle.getPrefix());
        // A static field, so the value is shared by every instance and by anything that reads it.
        currentCarInfo = carInfo;
    }

    private void onSearchDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one after a successful search, so the bar always
        // shows the dialog's last type and keyword.
        setSearchType(searchDialog.getSearchType());
        tvContent.setText(searchDialog.getKeyword());
    }

    private void showSearchDialog() {
        if (searchDialog == null) {
            searchDialog = new SearchDialog(activity);
        }
        // Each opening starts the dialog from the bar's trimmed text and current type, and its
        // listeners are set again.
        searchDialog.setKeyword(tvContent.getText().toString().trim());
        searchDialog.selectType(searchType);
        searchDialog.setListener(new SearchDialog.SearchListener() {
            @Override
            public void onScan(SearchDialog dialog) {
                // If the chooser's result comes back through onActivityResult with code 6002, the
                // VIN is written into this dialog while it is showing.
                CommonUtils.showVinScanChooserForFragment(YJLHomePageFragment.this);
            }

            @Override
            public void onSearch(SearchDialog dialog, String type, String keyword) {
                handleSearch(type, keyword);
            }
        });
        searchDialog.setOnDismissListener(dialog -> onSearchDismiss(dialog));
        searchDialog.show();
    }

    /**
     * Any other type gets a new empty list, and saveSearchHistory does not persist it.
     */
    private List<String> getSearchHistory(String type) {
        if (type.equals("key")) {
            return CacheUtil.getList("list_search_key", String.class);
        } else if (type.equals("oe")) {
            return CacheUtil.getList("list_search_oe", String.class);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sale_area:
                viewPager.setCurrentItem(0);
                updateTabStyle(0);
                break;
            case R.id.tv_recommend_business:
                viewPager.setCurrentItem(1);
                updateTabStyle(1);
                break;
            case R.id.tv_vin:
                setSearchType("vin");
                break;
            case R.id.tv_oe:
                setSearchType("oe");
                break;
            case R.id.tv_keywords:
                setSearchType("key");
                break;
            case R.id.tv_content:
                showSearchDialog();
                break;
            case R.id.bt_search:
                // Stored trimmed, and the same value is searched with the current bar type.
                lastQuery = tvContent.getText().toString().trim();
                handleSearch(searchType, lastQuery);
                break;
            case R.id.iv_content_clear:
                tvContent.setText("");
                break;
            case R.id.iv_scan:
                CommonUtils.showVinScanChooserForFragment(this);
                break;
            case R.id.tv_vip:
                // Logged-out users are sent to login instead of the membership screen.
                if (!CommonUtils.isLoggedIn()) {
                    startActivity(new Intent(getContext(), YJLUserLoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), VinVipActivity.class));
                }
                break;
            case R.id.tv_search:
                Intent intent = new Intent(activity, YJLPartsSearchKeyAndOEActivity.class);
                // Opens the search screen in keyword mode.
                intent.putExtra("com.YJLPartsSearchKeyAndOEActivity", "key");
                startActivity(intent);
                break;
        }
    }

    //视图重置
    public void resetSearch() {
        // Does nothing if called before initViews has bound the views.
        if (tvContent == null) {
            return;
        }
        setSearchType("vin");
        tvContent.setText("");
        // Runs after setSearchType("vin"), which had made the count visible, so it ends up hidden.
        tvQueryCount.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Removing the saved fragment state before super stops old child fragments from being
        // restored, so setupViewPager's new instances are the ones the pager shows.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only if the banner has been started and prepared.
        if (banner != null && banner.isStart() && banner.isPrepare()) {
            banner.releaseBanner();
        }
        // Cancelling makes a pending relation check end in onFailure, which skips error handling
        // for cancelled calls.
        if (null != permissionCall) permissionCall.cancel();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            // Autoplay stops when the screen stops; onUserVisibilityChanged starts it again when
            // the page is visible.
            if (banner.isStart() && banner.isPrepare()) banner.stopAutoPlay();
        }
    }
}
