/*
 * Runs the screen where a receiver fills in, saves or submits a quote for one want. On creation it
 * loads the area tree and then the want detail, and at the same time it loads the quality
 * dictionary. pendingRequests counts those two responses, so the list is shown only after both
 * have arrived. The adapter holds the detail model, the image list and the area text, and the
 * dialogs and pickers change those objects in place before refreshing the adapter. Saving or
 * submitting first uploads each image not yet marked successful and counts them in pendingUploads;
 * the JSON quote is posted only after every upload has finished and succeeded.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.base.PermissionRationale;
import com.example.eiffelyk.yijianlian.modules.chats.fragment.YJLChatLookImageFragment;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatQiniu;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatApi;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatClientHolder;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.Areas;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLDicts;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelAddress;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsQuoteDetailAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLLookImagesFragment;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetail;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetailsQuality;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetailsReceipt;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetailsWant;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverWant;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryImage;
import com.example.eiffelyk.yijianlian.util.AddressLoader;
import com.example.eiffelyk.yijianlian.util.QrCodeUtil;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.DateTimeUtil;
import com.example.eiffelyk.yijianlian.util.FileUtils;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import app.dialog.OrderChooseTypeDialog;
import app.dialog.SearchRecyclerDialog;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YJLWantsQuoteDetailActivity extends YJLBaseActivity implements View.OnClickListener {
    /**
     * Filled from the launching intent in onCreate; getStringExtra yields null when the extra is
     * absent. It is sent with every detail and submit request and passed on to the stop-price
     * screen.
     */
    private String wantCode = "";

    private AppBarLayout appBarLayout;
    private ImageView titleBackView;
    private TextView titleStatusView;
    private TextView titleTimeView;
    private TextView statusView;
    private TextView timeView;
    private RecyclerView recyclerView;
    private Button stopButton;
    private Button submitButton;
    private Button saveButton;
    private RelativeLayout bottomLayout;

    private YJLWantsQuoteDetailAdapter adapter;

    /**
     * Each field holds only the latest call of its kind, because every load overwrites it. The
     * detail, area, dictionary, brand and submit calls are cancelled in onDestroy.
     */
    private Call<WrapperRspEntity<YJLModelChatQiniu>> tokenCall;
    private Call<WrapperRspEntity<YJLModelWantsReceiverDetail>> detailCall;
    private Call<WrapperRspEntity<List<YJLModelAddress>>> areasCall;
    private Call<WrapperRspEntity<List<YJLDicts>>> dictsCall;
    private Call<WrapperRspEntity<List<String>>> brandsCall;
    private Call<WrapperRspEntity> submitCall;

    /**
     * Filled in onCreate with exactly two entries. showPhotoOptions treats position 0 as the
     * gallery and position 1 as the camera, so the order of the entries must match.
     */
    private List<String> photoOptions = new ArrayList<>();

    /**
     * Starts at 2: one count for the detail response and one for the dictionary response. A
     * response decrements it even when it reports failure; a network failure does not. Later
     * reloads decrement it again and take it below zero, so the == 0 branch in hideLoadingWhenDone
     * runs once. For example, detail arrives → 1, nothing is shown; dictionary arrives → 0, the
     * list appears and the adapter is refreshed; a reload after saving → -1, which only dismisses
     * the dialog.
     */
    private int pendingRequests = 2;
    /**
     * startCountdown cancels any earlier timer before it creates a new one, so at most one
     * countdown updates the header texts at a time.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Counts the uploads started by submit that have not finished yet. Each upload decrements it
     * exactly once, whether it succeeds, fails on the token, or fails on the transfer.
     * submitWhenUploadsDone goes on only when it has dropped to zero.
     */
    private int pendingUploads = 0;
    /**
     * These three lists run in parallel in the nested shape the options picker needs.
     * cities.get(p) holds the cities of province p, and districts.get(p).get(c) holds the
     * districts of city c in that province.
     */
    private List<Areas> provinces = new ArrayList<>();
    private List<List<Areas>> cities = new ArrayList<>();
    private List<List<List<Areas>>> districts = new ArrayList<>();

    /**
     * Indices into the three area lists. initAreaData sets them when a district's id matches the
     * detail's deliverAreaId, and the picker callback sets them too. They build the area text and
     * preselect the picker, starting at the first entry of each level.
     */
    private int selectedProvince = 0;
    private int selectedCity = 0;
    private int selectedDistrict = 0;

    /**
     * Stays null until the first successful dictionary response. While it is null or empty, the
     * next quality click fetches it again instead of opening the picker.
     */
    private List<YJLDicts> qualityDicts = null;

    /**
     * Absolute path of the file the camera app was told to write. It is kept in a field because
     * the photo comes back later, in onActivityResult under request 6004.
     */
    private String photoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one the launching screen uses; otherwise wantCode becomes null.
        wantCode = getIntent().getStringExtra("com.YJLWantsQuoteDetailActivity.wantCode");

        setContentView(R.layout.activity_yjl_wants_quote_detail);
        bindViews();
        setupRecyclerView();
        setupAppBarListener();

        // Keeps the list hidden until hideLoadingWhenDone has counted both initial responses.
        recyclerView.setVisibility(View.INVISIBLE);
        // The two loads run at the same time. Passing null details to the dictionary load only
        // caches the dictionary and does not open a picker.
        loadAreasThenDetail();
        loadQualityDictsThenShow(null, -1);

        // Position matters here: index 0 is the gallery entry and index 1 is the camera entry, as
        // handled in showPhotoOptions.
        photoOptions.add("从相册选择图片");
        photoOptions.add("拍照");
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorAccent;
    }

    /**
     * Looks up the views and wires the click targets to onClick.
     */
    private void bindViews() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        titleBackView = findViewById(R.id.iv_title_back);
        titleBackView.setOnClickListener(this);

        titleStatusView = findViewById(R.id.tv_title_status);
        titleTimeView = findViewById(R.id.tv_title_time);
        statusView = findViewById(R.id.tv_status);
        timeView = findViewById(R.id.tv_time);

        recyclerView = findViewById(R.id.recycler_view);

        stopButton = findViewById(R.id.bt_stop);
        stopButton.setOnClickListener(this);
        submitButton = findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        saveButton = findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);

        bottomLayout = findViewById(R.id.rl_bottom);
        // Hidden until bindDetail knows whether the loaded detail is editable.
        bottomLayout.setVisibility(View.GONE);
    }

    private void setupAppBarListener() {
        // Forwards every app bar offset to onAppBarOffsetChanged, which fades the collapsed-title
        // texts in and out.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, i) -> onAppBarOffsetChanged(appBarLayout1, i));
    }

    private void setupRecyclerView() {
        adapter = new YJLWantsQuoteDetailAdapter();
        // The grid has four columns; the span lookup gives every other view type the full width,
        // so image cells form rows of four.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // image items take one of the four columns
                if (adapter.getItemViewType(i) == 3) {
                    return 1;
                } else {
                    return manager.getSpanCount();
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setItemChildClickListener(new YJLWantsQuoteDetailAdapter.ItemChildClickListener() {
            @Override
            public void onItemChildClick(YJLWantsQuoteDetailAdapter adapter, View view, int position, int subPosition) {
                switch (view.getId()) {
                    case R.id.tv_address:
                        // The keyboard is closed first so that it does not cover the area picker.
                        AppUtils.hideKeyboard(YJLWantsQuoteDetailActivity.this);
                        showAreaPicker();
                        break;
                    case R.id.iv_part_delete:
                        // The adapter changes its own model, and a full refresh follows because
                        // rows of other parts may shift.
                        adapter.removeQuality(position, subPosition);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.tv_part_add:
                        adapter.addQualityItem(position);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.et_quality:
                        // The picker edits this list in place, so the chosen quality lands on row
                        // subPosition of this detail.
                        List<YJLModelWantsReceiverDetailsQuality> qualityReceiptDetails = adapter.getDetail().getDetails().get(position).getQualityReceiptDetails();
                        loadQualityDictsThenShow(qualityReceiptDetails, subPosition);
                        break;
                    case R.id.et_part_brand:
                        // Brands are fetched by quality id, so a row whose quality has not been
                        // chosen (id 0 or less) gets a toast instead of a request.
                        YJLModelWantsReceiverDetailsQuality receiptDetailsQuality = adapter.getDetail().getDetails().get(position).getQualityReceiptDetails().get(subPosition);
                        if (receiptDetailsQuality.getQualityId() > 0) {
                            loadQualityBrands(receiptDetailsQuality);
                        } else {
                            showToast("请先填写品质");
                        }
                        break;
                }
            }
        });

        adapter.setItemClickListener(new YJLWantsQuoteDetailAdapter.ItemClickListener() {
            @Override
            public void onItemClick(YJLWantsQuoteDetailAdapter adapter, View view, int position) {
                final YJLModelWantsReceiverDetail detail = adapter.getDetail();
                // Clicks that arrive before the detail has loaded are ignored, because every
                // branch below reads it.
                if (detail == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.iv_chat:
                        CommonUtils.startChatWithContact(context,
                                detail.getWant().getUserId(),
                                detail.getWant().getName(),
                                detail.getWant().getCompanyName(),
                                detail.getWant().getPhone());
                        break;
                    case R.id.iv_phone:
                        AppUtils.callPhone(context, detail.getWant().getPhone());
                        break;
                    case R.id.tv_check_remark:
                        final String[] pictures = detail.getWant().getPictures();
                        final String remarks = detail.getWant().getRemarks();
                        // && binds tighter than ||, so the viewer opens when there is at least one
                        // picture or the remarks are non-empty; only when both are missing does
                        // the toast show.
                        if (pictures != null && pictures.length != 0
                                || !TextUtils.isEmpty(remarks)) {
                            YJLLookImagesFragment fragment = YJLLookImagesFragment.newInstance(pictures, remarks);
                            fragment.show(getSupportFragmentManager(), "imageFragment[]");
                        } else {
                            showToast("没有备注信息");
                        }
                        break;
                    case R.id.tv_add:
                        // Ten images at most. openGallery also limits a selection to 10 minus the
                        // current count, so the gallery cannot go past this limit either.
                        if (adapter.getImages().size() >= 10) {
                            showToast("最多10张");
                        } else {
                            showPhotoOptions();
                        }
                        break;
                    case R.id.iv_image_delete:
                        // Here position indexes the adapter's image list, not the part rows.
                        adapter.getImages().remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_image:
                        YJLModelWantsReleaseInquiryImage inquiryImage = adapter.getImages().get(position);
                        YJLChatLookImageFragment imageFragment =
                                YJLChatLookImageFragment.newInstance(inquiryImage.getUrl());
                        imageFragment.show(getSupportFragmentManager(), "imageFragment");
                        break;
                }
            }
        });
    }

    /**
     * Asks for the permissions each choice needs before it opens the gallery or camera. The denied
     * handlers show a toast only when a permission has been denied permanently.
     */
    private void showPhotoOptions() {
        final OrderChooseTypeDialog orderChooseTypeDialog = new OrderChooseTypeDialog(YJLWantsQuoteDetailActivity.this);
        orderChooseTypeDialog.setItems(photoOptions);

        orderChooseTypeDialog.setItemClickListener((adapter, view, position) -> {
            switch (position) {
                case 0:
                    AndPermission.with(YJLWantsQuoteDetailActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .rationale(new PermissionRationale())
                            .onGranted(this::openGallery)
                            .onDenied(permissions -> showGalleryPermissionDenied(permissions))
                            .start();
                    break;
                case 1:
                    AndPermission.with(YJLWantsQuoteDetailActivity.this)
                            .permission(Manifest.permission.CAMERA)
                            .rationale(new PermissionRationale())
                            .onGranted(permissions -> openCamera(permissions))
                            .onDenied(permissions -> showCameraPermissionDenied(permissions))
                            .start();
                    break;
            }
        });
        orderChooseTypeDialog.show();
    }

    /**
     * Without a cached area tree, the areas are loaded and cached first, as the release screen
     * does, so initAreaData finds them when the detail arrives.
     */
    private void loadAreasThenDetail() {
        // When the cached area file is present, the network call is skipped and the detail loads
        // at once.
        if (FileUtils.fileExists(context, "Address.Json")) {
            loadDetail();
            return;
        }
        areasCall = ApiClient.getInstance(context).create(ApiService.class).getAreas();
        areasCall.enqueue(new Callback<WrapperRspEntity<List<YJLModelAddress>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelAddress>>> call,
                          Response<WrapperRspEntity<List<YJLModelAddress>>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // Writes the fetched areas to the cache before the detail request, so
                    // initAreaData can read them when the detail arrives.
                    YJLWantsReleaseInquiryActivity.buildAddressJson(context, (ArrayList<YJLModelAddress>) response.body().getData());
                }
                // The detail loads even when the area response reports failure; initAreaData then
                // returns early if no areas can be loaded.
                loadDetail();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelAddress>>> call, Throwable t) {
                // A call cancelled in onDestroy does not go on to load the detail.
                if (!call.isCanceled()) {
                    loadDetail();
                }
            }
        });
    }

    /**
     * Also reloads the screen after a save or submit, after the stop-price screen returns OK, and
     * when the countdown ends. Each call resets the adapter's detail and restarts the countdown.
     */
    private void loadDetail() {
        showProgressDialog();
        detailCall = ApiClient.getInstance(this).create(WantsApi.class)
                .getReceiverWantDetail(wantCode, (String) UserPreferences.get(this, "SP_Token", ""));
        detailCall.enqueue(new Callback<WrapperRspEntity<YJLModelWantsReceiverDetail>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelWantsReceiverDetail>> call,
                          Response<WrapperRspEntity<YJLModelWantsReceiverDetail>> response) {
                // Counted before the success check, so a response that reports failure still moves
                // the initial-load counter.
                pendingRequests--;
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    final YJLModelWantsReceiverDetail detail = response.body().getData();
                    // Must run before the area text is built, because it sets the selected indices
                    // read below.
                    initAreaData(detail.getDeliverAreaId());
                    adapter.setDetail(detail);

                    // The area text is built only for a detail that already has a delivery area;
                    // otherwise the adapter keeps its current text.
                    if (detail.getDeliverAreaId() > 0) {
                        adapter.setAreaText(CommonUtils.joinNonBlank("/", new String[]{
                                provinces.get(selectedProvince).getPickerViewText(),
                                cities.get(selectedProvince).get(selectedCity).getPickerViewText(),
                                districts.get(selectedProvince).get(selectedCity).get(selectedDistrict).getPickerViewText()}));
                    }
                    adapter.notifyDataSetChanged();
                    bindDetail(detail);
                }
                hideLoadingWhenDone();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelWantsReceiverDetail>> call, Throwable throwable) {
                // A network failure dismisses the dialog without decrementing pendingRequests.
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, throwable);
            }
        });
    }

    private void bindDetail(YJLModelWantsReceiverDetail detail) {
        // The save, submit and stop buttons appear only when the adapter reports the loaded detail
        // as editable.
        bottomLayout.setVisibility(adapter.isEditable() ? View.VISIBLE : View.GONE);
        titleStatusView.setText(detail.getStatusName());
        statusView.setText(detail.getStatusName());

        // The remaining-time texts are shown only for status 0 or 1; other statuses hide them.
        titleTimeView.setVisibility(detail.getStatus() == 0
                || detail.getStatus() == 1 ? View.VISIBLE : View.GONE);
        timeView.setVisibility(detail.getStatus() == 0
                || detail.getStatus() == 1 ? View.VISIBLE : View.GONE);

        final YJLModelWantsReceiverWant want = detail.getWant();
        // A missing want counts as an expiry of 0, which makes startCountdown show a zero duration
        // and start no timer.
        long expire = want == null ? 0 : want.getExpire();
        startCountdown(expire);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppUtils.hideKeyboard(YJLWantsQuoteDetailActivity.this);
                finish();
                break;
            case R.id.bt_stop:
                final Intent intent = new Intent(this, YJLWantsStopPriceActivity.class);
                intent.putExtra("com.YJLWantsPriceInfoActivity.wantCode", wantCode);
                // The stop-price screen takes the want code under its own extra key. An OK result
                // for request 6008 reloads the detail in onActivityResult.
                startActivityForResult(intent, 6008);
                break;
            case R.id.bt_submit:
                // Type 1 means submit and type 0 means save. The value decides validation and
                // confirmation here, is sent as "type" in the JSON, and picks the success toast.
                submit(1);
                break;
            case R.id.bt_save:
                submit(0);
                break;
        }
    }

    private void submit(int type) {
        // Validation runs before anything else, so an invalid submit starts no uploads.
        if (!validateSubmit(type)) {
            return;
        }

        // Only a submit asks for confirmation. Both paths then run the same upload-then-post
        // sequence.
        if (type == 1) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle("提交");
            confirmDialog.setMessage("您确认提交报价单吗？");
            confirmDialog.setNegativeButton("取消", null);
            confirmDialog.setPositiveButton("确认", dialog -> {
                dialog.dismiss();
                // Reset before counting. Retrofit on Android delivers the token callbacks on the
                // main thread, so none of them can run before this loop has counted every upload.
                pendingUploads = 0;
                boolean ok = true;
                for (YJLModelWantsReleaseInquiryImage image : adapter.getImages()) {
                    if (!image.isSuccess()) {
                        pendingUploads++;
                        ok = false;
                        uploadImage(image, type);
                    }
                }
                // With no pending images, the quote is posted directly, because no upload callback
                // will ever call submitWhenUploadsDone.
                if (ok) {
                    submitInquiry(type);
                }
            });
            confirmDialog.show();
        } else {
            // The same counting as the confirmed path, without the dialog.
            pendingUploads = 0;
            boolean ok = true;
            for (YJLModelWantsReleaseInquiryImage image : adapter.getImages()) {
                if (!image.isSuccess()) {
                    pendingUploads++;
                    ok = false;
                    uploadImage(image, type);
                }
            }
            if (ok) {
                submitInquiry(type);
            }
        }
    }

    private boolean validateSubmit(int type) {
        // Only a submit is checked; a save (type 0) goes through with incomplete fields.
        if (type == 1) {
            for (YJLModelWantsReceiverDetails details : adapter.getDetail().getDetails()) {
                for (YJLModelWantsReceiverDetailsQuality details1 : details.getQualityReceiptDetails()) {
                    // Each quality row whose stock type equals that constant needs an order time
                    // above zero. The first such row with zero or less stops the submit with a
                    // toast.
                    if ("订货".equals(details1.getStockType())
                            && details1.getOrderTime() <= 0) {
                        showToast("请填写订货时长");
                        return false;
                    }
                }
            }
            int deliverAreaId = adapter.getDetail().getDeliverAreaId();
            int deliverTime = adapter.getDetail().getDeliverTime();
            int arrivalTime = adapter.getDetail().getArrivalTime();
            // The checks run in order: area, then delivery time, then arrival time. Only the first
            // value that is zero or less gets its toast. For example, a detail with no area and no
            // times reports just the area.
            if (deliverAreaId <= 0) {
                showToast("请选择发货地区");
                return false;
            }
            if (deliverTime <= 0) {
                showToast("请填写发货时长");
                return false;
            }
            if (arrivalTime <= 0) {
                showToast("请填写到货时长");
                return false;
            }
        }
        return true;
    }

    /**
     * details and position name the quality row a chosen entry will fill; null details means only
     * fetch and cache the dictionary. A fetch happens whenever the cache is null or empty, so a
     * later fetch also decrements pendingRequests.
     */
    private void loadQualityDictsThenShow(List<YJLModelWantsReceiverDetailsQuality> details, int position) {
        if (qualityDicts == null || qualityDicts.size() == 0) {
            showProgressDialog();
            dictsCall = ApiClient.getInstance(context).create(WantsApi.class)
                    .getInsuranceCertDicts((String) UserPreferences.get(context, "SP_Token", ""));
            dictsCall.enqueue(new Callback<WrapperRspEntity<List<YJLDicts>>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<List<YJLDicts>>> call,
                              Response<WrapperRspEntity<List<YJLDicts>>> response) {
                    pendingRequests--;
                    if (ApiResponseHelper.isSuccess(context, response.body())) {
                        qualityDicts = response.body().getData();
                        // Hands the dictionary to the adapter, which renders quality names from
                        // it.
                        adapter.setQualityDicts(qualityDicts);
                        adapter.notifyDataSetChanged();
                        // Opens the picker only when the fetch came from a row click, not from the
                        // preload in onCreate.
                        if (details != null) {
                            showQualityPicker(details, position);
                        }
                    }
                    hideLoadingWhenDone();
                }

                @Override
                public void onFailure(Call<WrapperRspEntity<List<YJLDicts>>> call, Throwable throwable) {
                    dismissProgressDialog();
                    ApiResponseHelper.handleError(context, throwable);
                }
            });
        } else {
            // A cached dictionary opens the picker at once, with no request.
            if (details != null) {
                showQualityPicker(details, position);
            }
        }
    }

    /**
     * Brands are not cached: each click fetches them again for that row's quality id, and the
     * chosen brand is written into the same row object.
     */
    private void loadQualityBrands(YJLModelWantsReceiverDetailsQuality detailsQuality) {
        showProgressDialog();
        brandsCall = ApiClient.getInstance(context).create(WantsApi.class)
                .getBrandsByInsuranceCert(detailsQuality.getQualityId(), (String) UserPreferences.get(context, "SP_Token", ""));
        brandsCall.enqueue(new Callback<WrapperRspEntity<List<String>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<String>>> call, Response<WrapperRspEntity<List<String>>> response) {
                // The dialog is dismissed before the result is checked, so a response that reports
                // failure also clears it.
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    final List<String> brands = response.body().getData();
                    showBrandPicker(brands, detailsQuality);
                } else {
                    showToast("亲，暂无数据~");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<String>>> call, Throwable throwable) {
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, throwable);
            }
        });
    }

    /**
     * The chosen string is written straight into detailsQuality. Because that object belongs to
     * the adapter's detail, a refresh is enough to show it.
     */
    private void showBrandPicker(List<String> brands, YJLModelWantsReceiverDetailsQuality detailsQuality) {
        final SearchRecyclerDialog<String> dialog = new SearchRecyclerDialog<>(YJLWantsQuoteDetailActivity.this);
        dialog.setData(brands);
        dialog.setItemClickListener((baseDialog, adapter1, view, i) -> {
            detailsQuality.setBrand((String) adapter1.getData().get(i));
            // adapter1 is the dialog's own list adapter, so the outer this is needed to refresh
            // the quote list.
            YJLWantsQuoteDetailActivity.this.adapter.notifyDataSetChanged();
            baseDialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Runs after each counted load response. At zero or below it clears the dialog and reveals the
     * list.
     */
    private void hideLoadingWhenDone() {
        if (pendingRequests <= 0) {
            dismissProgressDialog();
            recyclerView.setVisibility(View.VISIBLE);
            if (pendingRequests == 0) {
                // Dictionary and detail are set again together, so the adapter has both whichever
                // response arrived first; the detail is the same object it already holds.
                adapter.setQualityDicts(qualityDicts);
                adapter.setDetail(adapter.getDetail());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each image gets its own upload token before its bytes are sent. The dialog cannot be
     * cancelled, so the user cannot dismiss it while uploads run. type is only passed through so
     * the final post knows whether to save or submit.
     */
    private void uploadImage(YJLModelWantsReleaseInquiryImage image, int type) {
        showProgressDialog().setCancelable(false);
        tokenCall = ApiClient.getInstance(context).create(ChatApi.class)
                .getImgUpToken((String) UserPreferences.get(context, "SP_Token", ""), 2);
        tokenCall.enqueue(new Callback<WrapperRspEntity<YJLModelChatQiniu>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelChatQiniu>> call, Response<WrapperRspEntity<YJLModelChatQiniu>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    final YJLModelChatQiniu qiNiu = response.body().getData();
                    final String url = qiNiu.getUrl();
                    final String key = qiNiu.getKey();
                    final String token = qiNiu.getToken();
                    // The completion callback decrements the counter on both outcomes. Only a
                    // successful transfer marks the image and stores the URL that buildSubmitJson
                    // later sends.
                    ChatClientHolder.getInstance().getService().put(
                            image.getBytes(),
                            key,
                            token,
                            (key1, info, json) -> {
                                pendingUploads--;
                                if (info.isOK()) {
                                    image.setSuccess(true);
                                    image.setQiNiuUrl(url);
                                    submitWhenUploadsDone(type);
                                } else {
                                    submitWhenUploadsDone(type);
                                }
                            }, null);
                } else {
                    // A token response that reports failure still counts as finished, so the
                    // counter can reach zero and the user gets the failure toast.
                    pendingUploads--;
                    submitWhenUploadsDone(type);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelChatQiniu>> call, Throwable throwable) {
                // A token network failure is counted the same way.
                pendingUploads--;
                submitWhenUploadsDone(type);
            }
        });
    }

    /**
     * Acts only once the last upload has reported. Any image still unmarked stops the post with a
     * toast, while successful images keep their mark. For example, with three images and one
     * failure, the next save or submit uploads just the failed one.
     */
    private void submitWhenUploadsDone(int type) {
        if (pendingUploads <= 0) {
            dismissProgressDialog();
            for (YJLModelWantsReleaseInquiryImage image : adapter.getImages()) {
                if (!image.isSuccess()) {
                    showToast("上传图片失败");
                    return;
                }
            }
            submitInquiry(type);
        }
    }

    /**
     * Posts the JSON built from the adapter's current model. On success, both save and submit
     * reload the detail, so status, editability and timers reflect the server.
     */
    private void submitInquiry(int type) {
        showProgressDialog();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), buildSubmitJson(type));
        submitCall = ApiClient.getInstance(this).create(WantsApi.class)
                .submitReceiverOffer((String) UserPreferences.get(this, "SP_Token", ""), body);
        submitCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // A response that reports failure ends here: the dialog is already gone and
                // nothing is reloaded.
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                switch (type) {
                    case 0:
                        showToast("保存成功");
                        loadDetail();
                        break;
                    case 1:
                        showToast("提交成功");
                        loadDetail();
                        break;
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable throwable) {
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, throwable);
            }
        });
    }

    /**
     * Produces one JSON object. Top-level keys include wantCode, pictures, remarks, type and the
     * delivery fields. qualityDetails holds one entry per part, with partName, partCode and
     * wantDetailId plus a nested details list of that part's quality rows. HashMap gives no fixed
     * key order.
     */
    private String buildSubmitJson(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("wantCode", wantCode);
        String[] pictures = new String[adapter.getImages().size()];
        for (int i = 0; i < adapter.getImages().size(); i++) {
            // Every image is marked successful by the time this runs, so each one contributes the
            // URL stored after its upload; a screen with no images sends an empty array.
            pictures[i] = adapter.getImages().get(i).getQiNiuUrl();
        }
        params.put("pictures", pictures);
        params.put("remarks", adapter.getDetail().getRemarks());
        params.put("statusRemarks", "");
        params.put("type", type);

        List<Map<String, Object>> details = new ArrayList<>();
        for (YJLModelWantsReceiverDetails detail : adapter.getDetail().getDetails()) {
            final YJLModelWantsReceiverDetailsWant want = detail.getWant();
            final YJLModelWantsReceiverDetailsReceipt receipt = detail.getReceipt();
            final List<YJLModelWantsReceiverDetailsQuality> qualities = detail.getQualityReceiptDetails();

            Map<String, Object> detailMap = new HashMap<>();
            detailMap.put("partName", receipt.getPartName());
            detailMap.put("partCode", receipt.getPartCode());
            detailMap.put("wantDetailId", want.getWantDetailId());

            List<Map<String, Object>> qualityDetails = new ArrayList<>();
            for (YJLModelWantsReceiverDetailsQuality quality : qualities) {
                Map<String, Object> qualityMap = new HashMap<>();
                qualityMap.put("id", quality.getId());
                qualityMap.put("quality", quality.getQuality());
                qualityMap.put("brand", quality.getBrand());
                qualityMap.put("stockType", quality.getStockType());
                // An empty price is put into the map as null rather than as an empty string.
                if (TextUtils.isEmpty(quality.getPrice())) {
                    qualityMap.put("price", null);
                } else {
                    qualityMap.put("price", quality.getPrice());
                }
                qualityMap.put("orderTime", quality.getOrderTime());
                qualityDetails.add(qualityMap);
            }
            detailMap.put("details", qualityDetails);
            details.add(detailMap);
        }
        params.put("qualityDetails", details);
        params.put("deliverAreaId", adapter.getDetail().getDeliverAreaId());
        params.put("deliverTime", adapter.getDetail().getDeliverTime());
        params.put("arrivalTime", adapter.getDetail().getArrivalTime());
        return new Gson().toJson(params);
    }

    /**
     * Builds the three parallel picker lists from the loaded area tree and finds the indices of
     * the district whose id equals deliverAreaId. A null tree leaves the lists and indices
     * unchanged.
     */
    private void initAreaData(int deliverAreaId) {
        List<Areas> areasList = AddressLoader.loadAreas();
        if (areasList == null) {
            return;
        }
        provinces = areasList;
        for (int i = 0; i < areasList.size(); i++) {
            final List<Areas> district = new ArrayList<>();
            final List<List<Areas>> districts1 = new ArrayList<>();
            for (int i1 = 0; i1 < areasList.get(i).getChild().size(); i1++) {
                district.add(areasList.get(i).getChild().get(i1));
                List<Areas> districts2 = new ArrayList<>();
                // A city without districts gets one blank Areas entry, so its third picker column
                // is never empty and the list indices stay aligned.
                if (areasList.get(i).getChild().get(i1).getChild() == null || areasList.get(i).getChild().get(i1).getChild().size() == 0) {
                    districts2.add(new Areas());
                } else {
                    districts2.addAll(areasList.get(i).getChild().get(i1).getChild());
                    // Only real districts are searched, and only when an area was set. If two
                    // districts shared an id, the later one would win.
                    if (deliverAreaId > 0) {
                        for (int i2 = 0; i2 < areasList.get(i).getChild().get(i1).getChild().size(); i2++) {
                            if (areasList.get(i).getChild().get(i1).getChild().get(i2).getId() == deliverAreaId) {
                                selectedProvince = i;
                                selectedCity = i1;
                                selectedDistrict = i2;
                            }
                        }
                    }
                }
                districts1.add(districts2);
            }
            cities.add(district);
            districts.add(districts1);
        }
    }

    /**
     * A confirmed choice stores the district's id as the detail's deliverAreaId, rebuilds the area
     * text, and remembers the three indices so the next opening starts at the same place.
     */
    private void showAreaPicker() {
        final com.bigkoo.pickerview.OptionsPickerView.Builder pickerBuilder = new com.bigkoo.pickerview.OptionsPickerView.Builder(context, (int options1, int options2, int options3, View v) -> {
            selectedProvince = options1;
            selectedCity = options2;
            selectedDistrict = options3;
            final String areaProvince = provinces.get(options1).getPickerViewText();
            final String areaCity = cities.get(options1).get(options2).getPickerViewText();
            final String areaDistrict = districts.get(options1).get(options2).get(options3).getPickerViewText();
            final int districtId = districts.get(options1).get(options2).get(options3).getId();
            adapter.getDetail().setDeliverAreaId(districtId);
            adapter.setAreaText(CommonUtils.joinNonBlank("/", new String[]{areaProvince, areaCity, areaDistrict}));
            adapter.notifyDataSetChanged();
        });

        pickerBuilder.setSubmitText("确定");
        pickerBuilder.setCancelText("取消");
        pickerBuilder.setSubCalSize(16);
        pickerBuilder.setSubmitColor(0xFFFF6700);
        pickerBuilder.setCancelColor(0xFF000000);
        pickerBuilder.setContentTextSize(18);

        final com.bigkoo.pickerview.OptionsPickerView pickerView = pickerBuilder.build();
        pickerView.setPicker(provinces, cities, districts);
        // Starts the wheels at the last chosen or loaded area, or at the first entries when none
        // has been set.
        pickerView.setSelectOptions(selectedProvince, selectedCity, selectedDistrict);
        pickerView.show();
    }

    /**
     * The adapter builds the entry list for these rows. An entry with isShow true is drawn in the
     * lighter color, and clicking it does nothing.
     */
    private void showQualityPicker(List<YJLModelWantsReceiverDetailsQuality> qualities, int pos) {
        final List<YJLDicts> dicts = adapter.buildQualityDicts(qualities);

        final SearchRecyclerDialog<YJLDicts> dialog = new SearchRecyclerDialog<>(YJLWantsQuoteDetailActivity.this);
        dialog.setData(dicts);
        dialog.setTextItemClickListener((baseAdapter, view, position) -> {
            boolean disabled = dicts.get(position).isShow();
            view.setText(dicts.get(position).getName());
            view.setTextColor(ContextCompat.getColor(YJLWantsQuoteDetailActivity.this, disabled
                    ? R.color.COLOR_CCCED4 : R.color.COLOR_1A2231));
        });
        dialog.setItemClickListener((selectDialog, baseAdapter, view, position) -> {
            final YJLDicts dict = (YJLDicts) baseAdapter.getData().get(position);
            if (!dict.isShow()) {
                // Writes the choice into row pos of the list passed in, which is the adapter's own
                // list.
                qualities.get(pos).setQuality(dict.getName());
                qualities.get(pos).setQualityId(dict.getId());
                // The brand is cleared because brands depend on the quality id that has just
                // changed.
                qualities.get(pos).setBrand("");
                adapter.notifyDataSetChanged();
                selectDialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout1, int offset) {
        // alpha = |offset| / total scroll range: 0 when fully expanded and 1 when fully collapsed.
        // For example, a range of 300 with offset -150 gives 0.5.
        float alpha = Math.abs(offset) / (float) appBarLayout1.getTotalScrollRange();
        titleStatusView.setAlpha(alpha);
        titleTimeView.setAlpha(alpha);
    }

    /**
     * expire is in seconds. Ticks arrive once per second with the remaining milliseconds, which
     * are cast to int and divided to whole seconds. For example, expire 90 gives 90000 ms, shown
     * as 90, 89 and onward.
     */
    private void startCountdown(long expire) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (expire <= 0) {
            titleTimeView.setText(DateTimeUtil.formatDuration(0));
            timeView.setText(DateTimeUtil.formatDuration(0));
            return;
        }
        // When the count finishes it shows zero and reloads the detail; that reload runs
        // bindDetail, which starts a new countdown from the server's next expiry.
        countDownTimer = new CountDownTimer(expire * 1000, 1000) {
            @Override
            public void onTick(long l) {
                titleTimeView.setText(String.format(Locale.getDefault(), "%s",
                        DateTimeUtil.formatDuration((int) l / 1000)));
                timeView.setText(String.format(Locale.getDefault(), "剩余时间：%s",
                        DateTimeUtil.formatDuration((int) l / 1000)));
            }

            @Override
            public void onFinish() {
                titleTimeView.setText(DateTimeUtil.formatDuration(0));
                timeView.setText(DateTimeUtil.formatDuration(0));
                loadDetail();
            }
        };
        countDownTimer.start();
    }

    /**
     * The target file is named after the current time in milliseconds. Its path is stored before
     * launch so that request 6004 can read the photo from the same file.
     */
    private void openCamera(List<String> permissions) {
        final Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File imagePath = new File(AppContextHolder.imageDir,
                System.currentTimeMillis() + ".jpg");
        photoPath = imagePath.getAbsolutePath();
        final Uri imageUri = AppContextHolder.getUriForFile(YJLWantsQuoteDetailActivity.this, imagePath);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takeIntent, 6004);
    }

    /**
     * Shows a toast only for permanent denial, listing the denied permissions; an ordinary denial
     * passes silently.
     */
    private void showCameraPermissionDenied(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            showToast(getString(R.string.message_permission_always_failed,
                    TextUtils.join("\n", Permission.transformText(this, permissions))));
        }
    }

    /**
     * The selection limit of 10 minus the current count keeps the total within the ten-image cap
     * checked on the add click. Compression is on, so results may carry a compressed path.
     */
    private void openGallery(List<String> permissions) {
        PictureSelectionModel builder = PictureSelector.create(YJLWantsQuoteDetailActivity.this)
                .openGallery(PictureMimeType.ofImage());
        builder.imageSpanCount(4);
        builder.maxSelectNum(10 - adapter.getImages().size());
        builder.selectionMode(2);
        builder.previewImage(true);
        builder.isCamera(false);
        builder.enableCrop(false);
        builder.compress(true);
        builder.forResult(188);
    }

    private void showGalleryPermissionDenied(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            showToast(getString(R.string.message_permission_always_failed,
                    TextUtils.join("\n", Permission.transformText(this, permissions))));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, including a cancelled camera capture, which then
        // adds no image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    if (medias.size() > 0) {
                        for (LocalMedia media : medias) {
                            YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                            image.setUrl(media.getPath());
                            // The compressed file is preferred when the picker produced one;
                            // either way, the bytes read here are what the upload later sends.
                            if (media.isCompressed()) {
                                image.setBytes(QrCodeUtil.compressImageFile(media.getCompressPath()));
                            } else {
                                image.setBytes(QrCodeUtil.compressImageFile(media.getPath()));
                            }
                            // New images are only added locally; their upload waits until the next
                            // save or submit.
                            adapter.addImage(image);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 6004:
                    // Guards against a missing path, for example when no camera launch has set it.
                    if (!TextUtils.isEmpty(photoPath)) {
                        YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                        image.setUrl(photoPath);
                        image.setBytes(QrCodeUtil.compressImageFile(photoPath));
                        adapter.addImage(image);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 6008:
                    // Returning from the stop-price screen with OK reloads the detail so the new
                    // status shows.
                    loadDetail();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from reloading the detail after the screen is gone.
        // The cancelled area call's onFailure skips loadDetail because of its isCanceled check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (detailCall != null) {
            detailCall.cancel();
        }
        if (areasCall != null) {
            areasCall.cancel();
        }
        if (submitCall != null) {
            submitCall.cancel();
        }
        if (dictsCall != null) {
            dictsCall.cancel();
        }
        if (brandsCall != null) {
            brandsCall.cancel();
        }
    }
}
