/*
 * Builds a parts inquiry (vehicle, VIN, parts, photos, invoice type, receiving area and push
 * scope), then saves it as a draft or publishes it. readIntentExtras and fillFromSources prefill
 * the form from Intent extras, a re-publish item or a server detail load. Dialogs and child
 * activities edit the shared fields and return through onActivityResult. Save or publish runs
 * validateInput, uploads any image not yet marked uploaded, and counts them down in
 * uploadingCount; checkUploadsThenSubmit then posts the JSON from buildInquiry. releaseMode, the
 * five vehicle fields and the areas check flags are read again after those asynchronous steps, so
 * they must hold the user's choice until the request is built.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import com.yanzhenjie.permission.AndPermission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.PermissionRationale;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.chats.fragment.YJLChatLookImageFragment;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatQiniu;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatApi;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatClientHolder;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLVehicleClassActivity;
import com.example.eiffelyk.yijianlian.modules.parts.model.OEVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleListVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.modules.user.model.Areas;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLDict;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelAddress;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModeldicts;
import com.example.eiffelyk.yijianlian.modules.vip.helper.VinQueryHelper;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsReleaseInquiryAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModeVehicleType;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelCityPlatformBean;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpReleaseInquiry;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPricePublishItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelVeh;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsParts;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryImage;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.util.AddressLoader;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.FileUtils;
import com.example.eiffelyk.yijianlian.util.MaskTransformationMethod;
import com.example.eiffelyk.yijianlian.util.QrCodeUtil;
import com.example.eiffelyk.yijianlian.util.VinQueryCallback;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.qiniu.android.http.ResponseInfo;
import com.yanzhenjie.permission.Permission;

import app.dialog.ChooseTypeDialog;
import app.dialog.CityPlatformDialog;
import app.dialog.OrderChooseTypeDialog;
import app.dialog.RecyclerDialog;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;
import com.bigkoo.pickerview.OptionsPickerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Handles the page's own buttons and the header views through onClick; taps inside the list rows
 * go to onItemAction through the adapter listener.
 */
public class YJLWantsReleaseInquiryActivity extends YJLBaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell results apart in onActivityResult; 188 is handed to the picture
     * selector's forResult, and the others go to startActivityForResult or come back from the VIN
     * scan chooser.
     */
    private static final int REQUEST_CREATE_QR   = 6002;
    private static final int  CHOOSE_FROM_ALBUM  = 6003;
    private static final int REQUEST_PICK_IMAGE  = 188;
    private static final int REQUEST_VEHICLE_EDIT   = 6006;
    private static final int REQUEST_VEHICLE_CLASS  = 6010;
    private static final int REQUEST_FILL_REMARKS   = 6005;
    private static final int REQUEST_PICK_TAKE_PHOTO      = 6004;

    private RecyclerView recyclerView;
    /**
     * typeText, vinRequiredText, vinEdit, addressText and remarksText live in the list header
     * built by createHeaderView, not in the activity layout, so they are null until initRecycler
     * has run.
     */
    private TextView typeText, vinRequiredText, saveButton;
    private ImageView releaseIcon, scanButton, fillInButton, backButton, releaseButton;
    private EditText vinEdit;
    private TextView addressText, remarksText;

    private String photoPath;      // 拍照得到的临时文件路径

    /**
     * An earlier inquiry passed in under the "again" extra; fillFromSources copies its vehicle,
     * VIN, area, remarks, pictures and parts into the form.
     */
    private YJLModelInquiryPricePublishItem selectedPublishItem;

    /**
     * When true, buildInquiry sends wantCode so the server works on that existing want; it comes
     * from the Intent and is set after every successful save.
     */
    private boolean hasWantCode;
    private List<YJLModelPartsSelectList> partsSelectList;
    private List<YJLModelPartsQueryOENew> oePartsList;
    private VINVehicleListVehicle vehicleExtra;                        // 由 Intent 传入的车辆信息
    private YJLWantsReleaseInquiryAdapter inquiryAdapter;
    /**
     * Code of the want being edited; an empty value means a new inquiry, and a non-empty one
     * without a re-publish item makes fillFromSources load the server details.
     */
    private String wantCode;
    /**
     * Provinces with child cities whose check flags encode the chosen push cities; onCreate checks
     * them all, to match pushNationwide starting as true.
     */
    private List<Areas> areas;
    /**
     * Parallel lists for the three-column address picker: provinceList[i], cityList[i][j] and
     * districtList[i][j][k] describe the same path, filled by buildAddressLists.
     */
    private ArrayList<YJLModelAddress> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<YJLModelAddress>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<YJLModelAddress>>> districtList = new ArrayList<>();
    /**
     * Order matters: index 0 (album) and index 1 (camera) are the positions
     * requestAddImagePermission switches on.
     */
    private List<String> imageSourceOptions = new ArrayList<>();
    private String[] headerTitles = new String[]{"配件列表", "图片（最多10张）"};

    /**
     * Row index handed to the part editor; -1 means no row, in which case a returned part is
     * appended instead of replacing or removing a row.
     */
    private int editPartPosition = -1;
    /**
     * Receiving area id sent with the inquiry; 0 until an address is picked or loaded.
     */
    private int areaId = 0;
    /**
     * 0 saves a draft and 1 publishes; it is set before releaseInquiry and read again once the
     * asynchronous image uploads finish.
     */
    private int releaseMode   = 0;
    /**
     * Image uploads still outstanding; each completion or token failure lowers it, and
     * checkUploadsThenSubmit acts only when it reaches zero.
     */
    private int uploadingCount   = 0;
    /**
     * Vehicle picker depth: 0 before the brand list arrives, then 1 brand, 2 series, 3 year, 4
     * model list; it goes up only when a list loads.
     */
    private int vehiclePickerLevel = 0;
    /**
     * Vehicle description sent by buildInquiry; empty strings until a VIN lookup, OE lookup,
     * picker choice or loaded want fills them.
     */
    private String factoryBrand = "";
    private String series    = "";
    private String year     = "";
    private String displacement        = "";
    private String gearbox = "";
    /**
     * Sent as-is; fillFromSources sets it false for a VIN vehicle, true for part lists, and the
     * loaded want or re-publish item may overwrite it.
     */
    private boolean pushToDealer;

    private boolean pushLocal;
    /**
     * With pushLocal and the areas flags this forms the push scope, read only when the adapter's
     * selection mode is 0.
     */
    private boolean pushNationwide = true;

    /**
     * Invoice and quality dictionaries, fetched once by loadDictsAndShow and reused afterwards.
     */
    private YJLModeldicts dicts         = null;
    // Retrofit calls for cancellation
    private Call<WrapperRspEntity<List<YJLModelVeh>>>      vehicleModelsCall;
    private Call<WrapperRspEntity<UserInfo>>         userInfoCall;
    private Call<WrapperRspEntity<String[]>>         vehicleOptionsCall;
    private Call<WrapperRspEntity>                   submitCall;
    private Call<WrapperRspEntity<YJLModelChatQiniu>>         qiniuTokenCall;
    private Call<WrapperRspEntity<String>>           saveCall;
    private Call<WrapperRspEntity<YJLModelWantsPublisherDetails>> publisherDetailsCall;
    private Call<WrapperRspEntity<YJLModelCityPlatformBean>>      cityPlatformCall;
    private Call<WrapperRspEntity<YJLModeldicts>>     dictsCall;
    private Call<WrapperRspEntity<List<OEVehicle>>>   oeVehicleCall;
    /**
     * Created on first use and kept, so later openings reuse one instance.
     */
    private CityPlatformDialog areaDialog;
    /**
     * One dialog reused across all four picker levels; showSelectionDialog rebinds its listeners
     * each time so a tap refers to the list just shown.
     */
    private ChooseTypeDialog pickerDialog = null;
    /**
     * Indexed by vehiclePickerLevel - 1.
     */
    private String[] pickerTitles       = new String[]{"选择汽车厂牌", "选择车系", "选择年款", "选择排量和变速器"};

    // ===================== Click Handler =====================

    @Override
    public void onClick(View v) {
        // Dispatches header and toolbar taps; the picker, address and child-activity flows all
        // start here and finish in their callbacks or onActivityResult.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                AppUtils.hideKeyboard(this);
                finish();
                break;

            case R.id.tv_release:
                // The list is INVISIBLE while the want details or the first dictionaries load, so
                // save and publish are ignored until the form is filled.
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Stored in a field because releaseInquiry may finish later in
                // checkUploadsThenSubmit, which reads it again to pick publish or save.
                releaseMode = 1;
                releaseInquiry();
                break;

            case R.id.tv_save:
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    return;
                }
                releaseMode = 0;
                releaseInquiry();
                break;

            case R.id.tv_type:
                // Restarts the picker; the brand list response lifts the level to 1 so the brand
                // title and search box show.
                vehiclePickerLevel = 0;
                loadVehicleOptions("factoryBrand", "", "");
                break;

            case R.id.iv_scan:
                CommonUtils.showVinScanChooserForActivity(this);
                break;

            case R.id.tv_address:
                AppUtils.hideKeyboard(this);
                loadAddressData();
                break;

            case R.id.iv_fill_in:
                // The current remarks go to the editor as its starting text; the edited text comes
                // back under REQUEST_FILL_REMARKS.
                intent = new Intent(this, YJLWantsEditInquiryInfoActivity.class);
                intent.putExtra("com.YJLWantsEditInquiryInfoActivity.content",
                        remarksText.getText().toString().trim());
                startActivityForResult(intent, REQUEST_FILL_REMARKS);
                break;
        }
    }

    // ===================== Lifecycle =====================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // bindViews must run first because readIntentExtras may hide the list; initRecycler must
        // run before fillFromSources, which writes into the header views and the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_wants_release_inquiry);

        bindViews();
        readIntentExtras();
        // Every province and city starts checked, matching the nationwide default.
        areas = AddressLoader.loadAreas();
        for (Areas area : areas) {
            area.setCheck(true);
            for (Areas child : area.getChild()) {
                child.setCheck(true);
            }
        }
        initRecycler();
        fillFromSources();
        // Filled after fillFromSources; the options are only read when the add-image dialog opens.
        imageSourceOptions.add("从相册选择图片");
        imageSourceOptions.add("拍照");

        vinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing by the user, who holds focus, triggers a lookup; text set in code
                // while the field lacks focus is ignored here, and the scan path calls
                // queryVehicleByVin itself.
                if (!vinEdit.hasFocus()) {
                    return;
                }
                String vin = s.toString();
                if (TextUtils.isEmpty(vin)) {
                    return;
                }
                // A lookup runs as soon as the text is exactly 17 characters; shorter or longer
                // text does nothing here and is checked again in validateInput.
                if (vin.length() == 17) {
                    queryVehicleByVin(vin);
                }
            }
        });
    }

    /**
     * Cancels pending requests when the page closes; each onFailure checks isCanceled, so
     * cancelled calls show no error.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qiniuTokenCall != null) qiniuTokenCall.cancel();
        if (saveCall != null) saveCall.cancel();
        if (submitCall != null) submitCall.cancel();
        if (vehicleOptionsCall != null) vehicleOptionsCall.cancel();
        if (vehicleModelsCall != null) vehicleModelsCall.cancel();
        if (userInfoCall != null) userInfoCall.cancel();
        if (dictsCall != null) dictsCall.cancel();
        if (cityPlatformCall != null) cityPlatformCall.cancel();
        if (publisherDetailsCall != null) publisherDetailsCall.cancel();
        if (oeVehicleCall != null) oeVehicleCall.cancel();
    }

    // ===================== Init =====================

    private void initRecycler() {
        // Builds the adapter with the section labels and the header view, then a four-column grid.
        inquiryAdapter = new YJLWantsReleaseInquiryAdapter();
        inquiryAdapter.setLabels(headerTitles);
        inquiryAdapter.addHeaderView(createHeaderView());

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = inquiryAdapter.getItemViewType(position);
                // Items of view type 2 take one of the four columns, so they sit four to a row;
                // every other type spans the whole row.
                return type != 2 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(inquiryAdapter);

        // Every row control tap goes through onItemAction, which switches on the tapped view's id.
        inquiryAdapter.setListener((adapter, view, position) -> {
            onItemAction(adapter, view, position);
        });
    }

    /**
     * Inflates the header against the list's parent for layout params without attaching it, since
     * the adapter adds it, and keeps the header views in fields.
     */
    private View createHeaderView() {
        View header = getLayoutInflater().inflate(
                R.layout.item_release_inquiry_header,
                (ViewGroup) recyclerView.getParent(), false);

        vinRequiredText = header.findViewById(R.id.tv_vin_required);
        vinRequiredText.setVisibility(View.GONE);

        typeText = header.findViewById(R.id.tv_type);
        typeText.setOnClickListener(this);

        vinEdit = header.findViewById(R.id.et_vin);
        // Display of the VIN goes through MaskTransformationMethod; getText still returns the
        // characters as typed, which is what validation and buildInquiry read.
        vinEdit.setTransformationMethod(new MaskTransformationMethod());

        scanButton = header.findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);

        addressText = header.findViewById(R.id.tv_address);
        addressText.setOnClickListener(this);

        fillInButton = header.findViewById(R.id.iv_fill_in);
        fillInButton.setOnClickListener(this);

        // The remarks view has no listener; remarks change only through the fill-in button and the
        // editor's result.
        remarksText = header.findViewById(R.id.tv_inquiry_info);

        return header;
    }

    /**
     * Binds the toolbar views of the activity layout and routes their taps to onClick.
     */
    private void bindViews() {

        backButton = findViewById(R.id.iv_back);
        releaseButton = findViewById(R.id.tv_release);
        releaseButton.setOnClickListener(this);
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);


        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        releaseIcon = findViewById(R.id.iv_release);
        releaseIcon.setOnClickListener(this);
    }

    // ===================== Data Loading =====================

    private void loadVehicleModels(String type, String brand, String series, String year) {
        // Fourth picker level: asks for the models of the chosen brand, series and year; the
        // result is a list of YJLModelVeh rather than strings.
        showProgressDialog();
        vehicleModelsCall = ApiClient.getInstance(context).create(WantsApi.class)
                .getVehicleModelsByYear(
                        (String) UserPreferences.get(context, "SP_Token", ""),
                        type, brand, series, year);
        vehicleModelsCall.enqueue(new Callback<WrapperRspEntity<List<YJLModelVeh>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelVeh>>> call,
                              Response<WrapperRspEntity<List<YJLModelVeh>>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelVeh> list = response.body().getData();
                    // The year is passed to the last list, so a level-4 tap or a confirm reads it
                    // from there.
                    vehiclePickerLevel++;
                    showSelectionDialog(list, brand, series, year);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelVeh>>> call, Throwable t) {
                // On failure the level stays unchanged, so the open dialog still matches the list
                // it shows.
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Picker levels 1 to 3: type is "factoryBrand", "series" or "year", with the brand and series
     * chosen so far; each success raises the level and shows the string list.
     */
    private void loadVehicleOptions(String type, String brand, String series) {
        showProgressDialog();
        vehicleOptionsCall = ApiClient.getInstance(context).create(WantsApi.class)
                .getVehicleModels(
                        (String) UserPreferences.get(context, "SP_Token", ""),
                        type, brand, series);
        vehicleOptionsCall.enqueue(new Callback<WrapperRspEntity<String[]>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<String[]>> call,
                              Response<WrapperRspEntity<String[]>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    String[] data = response.body().getData();
                    vehiclePickerLevel++;
                    // The year is passed as "" because it is not chosen until level 3.
                    showSelectionDialog(Arrays.asList(data), brand, series, "");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<String[]>> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    // ===================== Submit / Save =====================

    private void releaseInquiry() {
        // Runs only after validateInput passes; any image not yet marked uploaded is sent first,
        // and saving or publishing waits for the uploads. Example: three images, one already
        // uploaded, sets uploadingCount to 2 and starts two uploads.
        if (validateInput()) {
            // Counted before each upload starts, so the count is complete before any callback can
            // lower it.
            uploadingCount = 0;
            boolean allUploaded = true;
            for (YJLModelWantsReleaseInquiryImage image : inquiryAdapter.getImages()) {
                if (!image.isSuccess()) {
                    uploadingCount++;
                    uploadImage(image);
                    allUploaded = false;
                }
            }
            // When no image needs sending, save or publish runs at once without the upload round
            // trip.
            if (allUploaded) {
                if (releaseMode == 0) {
                    saveInquiry();
                } else {
                    submitInquiry();
                }
            }
        }
    }

    /**
     * Each image gets its own upload token (type 2); the token response carries the key, the token
     * and the final url that will be stored on the image.
     */
    private void uploadImage(YJLModelWantsReleaseInquiryImage img) {
        // Not cancelable, so the user cannot act on the form while uploads are pending.
        showProgressDialog().setCancelable(false);
        qiniuTokenCall = ApiClient.getInstance(context).create(ChatApi.class)
                .getImgUpToken((String) UserPreferences.get(context, "SP_Token", ""), 2);
        qiniuTokenCall.enqueue(new Callback<WrapperRspEntity<YJLModelChatQiniu>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelChatQiniu>> call,
                              Response<WrapperRspEntity<YJLModelChatQiniu>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    YJLModelChatQiniu qiniuResult = response.body().getData();
                    String uploadUrl = qiniuResult.getUrl();
                    String fileKey = qiniuResult.getKey();
                    String uploadToken = qiniuResult.getToken();
                    // The bytes go up with the given key and token; the completion lambda hands
                    // the url from the token response to onQiniuUploaded, not anything read from
                    // the upload reply.
                    ChatClientHolder.getInstance().getService().put(
                            img.getBytes(),
                            fileKey, uploadToken,
                            (uploadKey, info, result) -> onQiniuUploaded(img, uploadUrl, uploadKey, info, result),
                            null);
                } else {
                    // A refused token counts as a finished upload so the countdown can still reach
                    // zero; the image stays unmarked and the check then shows the failure toast.
                    uploadingCount--;
                    checkUploadsThenSubmit();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelChatQiniu>> call, Throwable t) {
                // A cancelled call leaves the count alone, because the page is closing.
                if (call.isCanceled()) {
                    return;
                }
                uploadingCount--;
                checkUploadsThenSubmit();
            }
        });
    }

    /**
     * Completion of one upload: lowers the count, and on success marks the image and stores its
     * url so buildInquiry can send it.
     */
    private void onQiniuUploaded(YJLModelWantsReleaseInquiryImage img, String url,
                                  String key, ResponseInfo info, JSONObject response) {
        uploadingCount--;
        // When info.isOK() holds, the image is marked and keeps the url, so it is not sent again.
        // Otherwise it stays unmarked and is reported once the count reaches zero.
        if (info.isOK()) {
            img.setSuccess(true);
            img.setQiNiuUrl(url);
            checkUploadsThenSubmit();
        } else {
            checkUploadsThenSubmit();
        }
    }

    /**
     * Acts only on the last completion. If any image is still unmarked it shows a toast and stops;
     * a second press re-sends only those images, since the others keep their uploaded mark.
     */
    private void checkUploadsThenSubmit() {
        if (uploadingCount <= 0) {
            dismissProgressDialog();
            for (YJLModelWantsReleaseInquiryImage image : inquiryAdapter.getImages()) {
                if (!image.isSuccess()) {
                    showToast("上传图片失败");
                    return;
                }
            }
            if (releaseMode == 0) {
                saveInquiry();
            } else {
                submitInquiry();
            }
        }
    }

    /**
     * Posts buildInquiry's JSON as a draft; the returned code and hasWantCode make later saves or
     * a publish target the same want rather than a new one.
     */
    private void saveInquiry() {
        showProgressDialog().setCancelable(false);
        Gson gson = new Gson();
        String json = gson.toJson(buildInquiry());
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        saveCall = ApiClient.getInstance(context).create(WantsApi.class)
                .saveWant((String) UserPreferences.get(context, "SP_Token", ""),
                        requestBody);
        saveCall.enqueue(new Callback<WrapperRspEntity<String>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<String>> call,
                              Response<WrapperRspEntity<String>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    wantCode = response.body().getData();
                    hasWantCode = true;
                    // Marks the result OK for the caller but keeps the page open for further
                    // edits.
                    setResult(RESULT_OK);
                    showToast("保存成功");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<String>> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Publishes buildInquiry's JSON; on success it opens the main screen with the flag for the
     * inquiry list and sets RESULT_OK, without finishing this page itself.
     */
    private void submitInquiry() {
        showProgressDialog().setCancelable(false);
        Gson gson = new Gson();
        String json = gson.toJson(buildInquiry());
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        submitCall = ApiClient.getInstance(context).create(WantsApi.class)
                .publishWant((String) UserPreferences.get(context, "SP_Token", ""),
                        requestBody);
        submitCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call,
                              Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    showToast("发布成功");
                    setResult(RESULT_OK);
                    Intent intent = new Intent(YJLWantsReleaseInquiryActivity.this, YJLMainActivity.class);
                    intent.putExtra("intent.go.inquiry.list", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Maps form state to the request model: vehicle fields, VIN, parts, remarks, area, uploaded
     * picture urls, invoice code, delivery time, push type and push cities.
     */
    private YJLModelHttpReleaseInquiry buildInquiry() {
        YJLModelHttpReleaseInquiry inquiry = new YJLModelHttpReleaseInquiry();
        if (hasWantCode) {
            inquiry.setWantCode(wantCode);
        }
        inquiry.setPushToDealer(pushToDealer);
        inquiry.setFactoryBrand(factoryBrand);
        inquiry.setSeries(series);
        inquiry.setYear(year);
        inquiry.setDisplacement(displacement);
        inquiry.setGearbox(gearbox);
        inquiry.setVin(vinEdit.getText().toString().trim());

        // Only rows with a name and a quantity above 0 are sent, the same test validateInput uses.
        // Example: rows (A,2), ("",1), (B,0) send only A.
        List<YJLModelWantsReleaseInquiryPart> validParts = new ArrayList<>();
        for (YJLModelWantsReleaseInquiryPart item : inquiryAdapter.getParts()) {
            if (!TextUtils.isEmpty(item.getPartName()) && item.getQty() > 0) {
                validParts.add(item);
            }
        }
        inquiry.setPartDetail(validParts);
        inquiry.setRemarks(inquiryAdapter.getRemark());
        inquiry.setAreaId(areaId);

        // Urls are taken in adapter order; each is the url stored after upload or the one a loaded
        // picture already had.
        String[] imagePaths = new String[inquiryAdapter.getImages().size()];
        for (int i = 0; i < inquiryAdapter.getImages().size(); i++) {
            imagePaths[i] = inquiryAdapter.getImages().get(i).getQiNiuUrl();
        }
        inquiry.setPictures(imagePaths);

        // getDict is non-null here because validateInput rejects a missing invoice type first.
        inquiry.setInvoiceType(inquiryAdapter.getDict().getCode());
        inquiry.setDeliveryTime(inquiryAdapter.getRequiredTime().trim());
        inquiry.setPushType(inquiryAdapter.getSelectionMode());

        // Push cities are only sent for selection mode 0, and only when the push is not
        // nationwide.
        if (inquiryAdapter.getSelectionMode() == 0) {
            inquiry.setPushLocal(pushLocal);
            inquiry.setPushNationwide(pushNationwide);
            if (!pushNationwide) {
                List<Integer> areaIds = new ArrayList<>();
                // A checked province contributes all its cities; an unchecked one only its checked
                // cities. Example: province A checked with cities 11 and 12, province B unchecked
                // with 21 checked and 22 not, gives [11, 12, 21]; province ids themselves are
                // never sent.
                for (Areas provinceChar : areas) {
                    boolean isChecked = provinceChar.isCheck();
                    for (int j = 0; j < provinceChar.getChild().size(); j++) {
                        Areas city = provinceChar.getChild().get(j);
                        if (isChecked) {
                            areaIds.add(city.getId());
                        } else if (city.isCheck()) {
                            areaIds.add(city.getId());
                        }
                    }
                }
                Integer[] areaIdArray = new Integer[areaIds.size()];
                inquiry.setPushAreaIds(areaIds.toArray(areaIdArray));
            }
        }
        return inquiry;
    }

    /**
     * Loads an existing want by code and fills every field, the pictures, the parts and the push
     * cities from it; the list stays hidden until the answer arrives.
     */
    private void loadPublisherDetails() {
        recyclerView.setVisibility(View.INVISIBLE);
        showProgressDialog();
        publisherDetailsCall = ApiClient.getInstance(this).create(WantsApi.class)
                .getPublisherWantDetail(wantCode,
                        (String) UserPreferences.get(this, "SP_Token", ""));
        publisherDetailsCall.enqueue(new Callback<WrapperRspEntity<YJLModelWantsPublisherDetails>>() {
            @Override
            public void onResponse(
                    Call<WrapperRspEntity<YJLModelWantsPublisherDetails>> call,
                    Response<WrapperRspEntity<YJLModelWantsPublisherDetails>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    YJLModelWantsPublisherDetails result = response.body().getData();
                    factoryBrand = result.getFactoryBrand();
                    series = result.getSeries();
                    year = result.getYear();
                    displacement = result.getDisplacement();
                    gearbox = result.getGearbox();
                    typeText.setText(String.format(Locale.getDefault(), "%s %s %s %s %s",
                            result.getFactoryBrand(), result.getSeries(),
                            result.getYear(), result.getDisplacement(), result.getGearbox()));
                    vinEdit.setText(result.getVin());
                    pushToDealer = result.isPush2Dealer();
                    YJLDict invoiceType = new YJLDict(result.getInvoiceType(), result.getInvoiceTypeName());
                    inquiryAdapter.setDict(invoiceType);
                    inquiryAdapter.setRequiredTime(result.getDeliveryTime());
                    inquiryAdapter.setSelectionMode(result.getPushType());
                    inquiryAdapter.setRemark(result.getRemarks());
                    remarksText.setText(result.getRemarks());
                    addressText.setText(result.getReceiveAreaName());
                    // An empty receive area id becomes 0, the same as "no area picked".
                    areaId = TextUtils.isEmpty(result.getReceiveAreaId()) ? 0 : Integer.parseInt(result.getReceiveAreaId());

                    // Loaded pictures are already on the server, so they are marked uploaded with
                    // their url as the stored url and are not sent again.
                    if (result.getPictures() != null) {
                        for (String picturePath : result.getPictures()) {
                            YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                            image.setUrl(picturePath);
                            image.setQiNiuUrl(picturePath);
                            image.setSuccess(true);
                            inquiryAdapter.addImage(image);
                        }
                    }

                    // Parts are appended to whatever rows the adapter already holds.
                    if (result.getDetails() != null) {
                        for (YJLModelWantsPublisherDetailsParts detailItem : result.getDetails()) {
                            YJLModelWantsReleaseInquiryPart part = new YJLModelWantsReleaseInquiryPart();
                            part.setPartName(detailItem.getPartName());
                            part.setPartCode(detailItem.getPartCode());
                            part.setQuality(detailItem.getQuality());
                            part.setQty(detailItem.getQty());
                            inquiryAdapter.addPartItem(part);
                        }
                    }

                    pushLocal = result.isPushLocal();
                    pushNationwide = result.isPushNationwide();
                    // A nationwide push checks every province and city, as the dialog shows them.
                    if (pushNationwide) {
                        for (Areas provinceChar : areas) {
                            provinceChar.setCheck(true);
                            for (Areas city : provinceChar.getChild()) {
                                city.setCheck(true);
                            }
                        }
                    } else {
                        for (Areas provinceChar : areas) {
                            provinceChar.setCheck(false);
                            for (Areas city : provinceChar.getChild()) {
                                city.setCheck(false);
                            }
                        }
                        Integer[] pushIds = result.getPushAreaIds();
                        if (pushIds != null) {
                            // The earlier checks are cleared above, so only the listed cities
                            // end up checked.
                            for (Integer cityId : pushIds) {
                                for (Areas provinceChar : areas) {
                                    for (Areas city : provinceChar.getChild()) {
                                        if (city.getId() == cityId) {
                                            city.setCheck(true);
                                        }
                                    }
                                    // Every province's flag is recomputed after each listed id, so
                                    // when the loop ends a province is checked exactly when all
                                    // its cities are listed; a province with no cities counts as
                                    // fully checked.
                                    boolean allChildChecked = true;
                                    for (Areas city : provinceChar.getChild()) {
                                        if (!city.isCheck()) {
                                            allChildChecked = false;
                                        }
                                    }
                                    provinceChar.setCheck(allChildChecked);
                                }
                            }
                        }
                    }
                    inquiryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelWantsPublisherDetails>> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Looks up vehicles for an OE code and uses only the first; an empty list or a blank brand
     * leaves the current vehicle fields untouched.
     */
    private void queryOeVehicle(String oeCode) {
        showProgressDialog();
        oeVehicleCall = ApiClient.getInstance(context).create(WantsApi.class)
                .getVehiclesByOeCode(
                        (String) UserPreferences.get(context, "SP_Token", ""), oeCode);
        oeVehicleCall.enqueue(new Callback<WrapperRspEntity<List<OEVehicle>>>() {
            @Override
            public void onResponse(
                    Call<WrapperRspEntity<List<OEVehicle>>> call,
                    Response<WrapperRspEntity<List<OEVehicle>>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<OEVehicle> vehicles = response.body().getData();
                    if (vehicles.size() == 0) return;
                    OEVehicle vehicle = vehicles.get(0);
                    if (TextUtils.isEmpty(vehicle.getFactoryBrand())) return;
                    factoryBrand = vehicle.getFactoryBrand();
                    series = vehicle.getSeries();
                    year = vehicle.getYear();
                    displacement = vehicle.getDisplacement();
                    gearbox = vehicle.getGearbox();
                    typeText.setText(CommonUtils.joinWithSpace(vehicle.getFactoryBrand(),
                            vehicle.getSeries(), vehicle.getYear(),
                            vehicle.getDisplacement(), vehicle.getGearbox()));
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<OEVehicle>>> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * type 0 fills defaults (first quality name for every part, first invoice type) and hides the
     * list until then; type 1 opens the quality picker for the part at position; any other type
     * opens the invoice picker.
     */
    private void loadDictsAndShow(int type, int position) {
        // The dictionaries are fetched once; with them cached, type 0 does nothing and the pickers
        // open straight away.
        if (dicts == null) {
            showProgressDialog();
            if (type == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            dictsCall = ApiClient.getInstance(context).create(ApiService.class)
                    .getInvoiceAndInsureDicts(
                            (String) UserPreferences.get(context, "SP_Token", ""));
            dictsCall.enqueue(new Callback<WrapperRspEntity<YJLModeldicts>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<YJLModeldicts>> call,
                                  Response<WrapperRspEntity<YJLModeldicts>> response) {
                    dismissProgressDialog();
                    if (ApiResponseHelper.isSuccess(context, response.body())) {
                        // Made visible on any successful load, which also ends the hiding started
                        // for type 0.
                        recyclerView.setVisibility(View.VISIBLE);
                        dicts = response.body().getData();
                        if (type != 0) {
                            showDictPicker(type, position);
                        } else {
                            inquiryAdapter.setPartQualityAll(dicts.getInsureCertType().get(0).getName());
                            inquiryAdapter.setDict(dicts.getInvoiceType().get(0));
                            inquiryAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<WrapperRspEntity<YJLModeldicts>> call, Throwable t) {
                    dismissProgressDialog();
                    if (!call.isCanceled()) {
                        ApiResponseHelper.handleError(context, t);
                    }
                }
            });
        } else {
            if (type != 0) {
                showDictPicker(type, position);
            }
        }
    }

    /**
     * Results other than RESULT_OK, including cancels, are ignored; each case updates the adapter
     * or header and redraws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // Each chosen category becomes a part row with quantity 1 and the first quality name,
            // or "" when the dictionaries are not loaded yet.
            case REQUEST_VEHICLE_CLASS:
                List<YJLModelClassificationBase> selectedParts =
                        (List<YJLModelClassificationBase>) data.getSerializableExtra("com.YJLVehicleClassActivity.part.list");
                for (YJLModelClassificationBase classification : selectedParts) {
                    YJLModelWantsReleaseInquiryPart part = new YJLModelWantsReleaseInquiryPart();
                    part.setPartName(classification.getName());
                    part.setQty(1);
                    part.setQuality(getInsureCertName(0));
                    inquiryAdapter.addPartItem(part);
                }
                inquiryAdapter.notifyDataSetChanged();
                break;

            case REQUEST_CREATE_QR: {
                String recogCode = data.getStringExtra("recogCode");
                String vinResult = data.getStringExtra("vinResult");
                // Only recogCode "0" puts the result in the field; any other code shows vinResult
                // as a toast.
                if ("0".equals(recogCode)) {
                    vinEdit.setText(vinResult);
                    vinEdit.setSelection(vinEdit.getText().length());
                    if (!TextUtils.isEmpty(vinResult)) {
                        // Called directly because the text watcher only reacts while the field has
                        // focus.
                        queryVehicleByVin(vinResult);
                    }
                } else {
                    showToast(vinResult);
                }
                break;
            }

            // Album result: the URI is turned into a file path and compressed bytes are kept for
            // upload; the image starts unmarked so the next release sends it.
            case CHOOSE_FROM_ALBUM: {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String imagePath = FileUtils.getPathFromUri(this, imageUri);
                    if (!TextUtils.isEmpty(imagePath)) {
                        YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                        image.setUrl(imagePath);
                        image.setBytes(QrCodeUtil.compressImageFile(imagePath));
                        inquiryAdapter.addImage(image);
                        inquiryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            // The camera writes to the file chosen in openCamera, so photoPath is read here
            // instead of the result Intent.
            case REQUEST_PICK_TAKE_PHOTO: {
                if (!TextUtils.isEmpty(photoPath)) {
                    YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                    image.setUrl(photoPath);
                    image.setBytes(QrCodeUtil.compressImageFile(photoPath));
                    inquiryAdapter.addImage(image);
                    inquiryAdapter.notifyDataSetChanged();
                }
                break;
            }

            // Remarks are kept both in the header text and in the adapter; buildInquiry reads the
            // adapter's copy.
            case REQUEST_FILL_REMARKS: {
                String remarks = data.getStringExtra("com.YJLWantsEditInquiryInfoActivity.content");
                remarksText.setText(remarks);
                inquiryAdapter.setRemark(remarks);
                inquiryAdapter.notifyDataSetChanged();
                break;
            }

            // A null part from the editor removes the edited row; otherwise the part replaces that
            // row, or is appended when no row was being edited.
            case REQUEST_VEHICLE_EDIT: {
                YJLModelWantsReleaseInquiryPart part =
                        (YJLModelWantsReleaseInquiryPart) data.getSerializableExtra("com.YJLWantsEditPartInfoActivity.object.part");
                if (part == null) {
                    if (editPartPosition != -1) {
                        inquiryAdapter.getParts().remove(editPartPosition);
                        inquiryAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (editPartPosition == -1) {
                        inquiryAdapter.addPartItem(part);
                    } else {
                        inquiryAdapter.getParts().set(editPartPosition, part);
                    }
                    inquiryAdapter.notifyDataSetChanged();
                }
                break;
            }

            // The compressed file is preferred for the upload bytes while the url keeps the
            // original path for preview; an empty selection returns early.
            case REQUEST_PICK_IMAGE: {
                List<LocalMedia> selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() <= 0) return;
                for (LocalMedia media : selectedMedia) {
                    YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                    image.setUrl(media.getPath());
                    if (media.isCompressed()) {
                        image.setBytes(QrCodeUtil.compressImageFile(media.getCompressPath()));
                    } else {
                        image.setBytes(QrCodeUtil.compressImageFile(media.getPath()));
                    }
                    inquiryAdapter.addImage(image);
                }
                inquiryAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // ================ Permissions =================

    private void openImagePicker(List<String> permissions) {
        // Opens the gallery for images only; the limit is 10 minus the images already present,
        // e.g. 7 present allows 3 more, which keeps the total at 10.
        PictureSelectionModel builder = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage());
        builder.imageSpanCount(4);
        builder.maxSelectNum(10 - inquiryAdapter.getImages().size());
        builder.selectionMode(2);
        builder.previewImage(true);
        builder.isCamera(false);
        builder.enableCrop(false);
        builder.compress(true);
        builder.forResult(REQUEST_PICK_IMAGE);
    }

    /**
     * Names the photo file by the current time in milliseconds inside the image folder, keeps its
     * path in photoPath for the result handler, and passes a content URI for the camera to write
     * to.
     */
    private void openCamera(List<String> permissions) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        String photoFileName = System.currentTimeMillis() + ".jpg";
        File photoFile = new File(AppContextHolder.imageDir, photoFileName);
        photoPath = photoFile.getAbsolutePath();
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, AppContextHolder.getUriForFile(this, photoFile));
        startActivityForResult(intent, REQUEST_PICK_TAKE_PHOTO);
    }

    // ===================== Business Logic =====================

    private void readIntentExtras() {
        // Reads every entry path's extras; fillFromSources applies them once the adapter and
        // header exist.
        vehicleExtra = (VINVehicleListVehicle) getIntent()
                .getSerializableExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle");
        partsSelectList = getIntent().getParcelableArrayListExtra("com.YJLWantsReleaseInquiryActivity.object.part");
        oePartsList = getIntent().getParcelableArrayListExtra("com.YJLWantsReleaseInquiryActivity.object.3");
        selectedPublishItem = (YJLModelInquiryPricePublishItem) getIntent().getSerializableExtra(
                "com.YJLWantsReleaseInquiryActivity.object.again");
        wantCode = getIntent().getStringExtra("com.YJLWantsReleaseInquiryActivity.wantCode");
        hasWantCode = getIntent().getBooleanExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", false);
        // A new inquiry (no want code from the Intent) fetches the dictionaries now to fill
        // default quality and invoice type; an existing want gets its invoice type from the loaded
        // details.
        if (TextUtils.isEmpty(wantCode)) {
            loadDictsForType(0);
        }
    }

    /**
     * Resolves a VIN into the five vehicle fields and the header text; a failure or a missing
     * maker leaves the fields as they were.
     */
    private void queryVehicleByVin(String vinCode) {
        showProgressDialog();
        VinQueryHelper.queryVin(this, vinCode, new VinQueryCallback() {
            @Override
            public void onFailure() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(@NotNull VINVehicleList vinVehicleList) {
                dismissProgressDialog();
                VINVehicleListVehicle parsedVehicle = vinVehicleList.getVehicle();
                if (parsedVehicle == null || TextUtils.isEmpty(parsedVehicle.getMaker())) return;
                factoryBrand = parsedVehicle.getMaker();
                series = parsedVehicle.getVehicleChn();
                year = parsedVehicle.getYear();
                displacement = parsedVehicle.getDisplacement();
                gearbox = parsedVehicle.getTransmission();
                typeText.setText(CommonUtils.joinWithSpace(parsedVehicle.getMaker(),
                        parsedVehicle.getVehicleChn(), parsedVehicle.getYear(),
                        parsedVehicle.getDisplacement(), parsedVehicle.getTransmission()));
            }
        });
    }

    /**
     * Initialize data from various entry paths (Intent extras, publisher detail, etc.)
     */
    private void fillFromSources() {
        // Sources are applied in order and later ones overwrite the vehicle fields and
        // pushToDealer; the OE lookup answers asynchronously and can overwrite them after this
        // method returns.
        if (vehicleExtra != null) {
            if (!TextUtils.isEmpty(vehicleExtra.getMaker())) {
                factoryBrand = vehicleExtra.getMaker();
                series = vehicleExtra.getVehicleChn();
                year = vehicleExtra.getYear();
                displacement = vehicleExtra.getDisplacement();
                gearbox = vehicleExtra.getTransmission();
                typeText.setText(CommonUtils.joinWithSpace(vehicleExtra.getMaker(), vehicleExtra.getVehicleChn(),
                        vehicleExtra.getYear(), vehicleExtra.getDisplacement(), vehicleExtra.getTransmission()));
            }
            vinEdit.setText(vehicleExtra.getVinCode());
            pushToDealer = false;
        }

        if (partsSelectList != null) {
            for (YJLModelPartsSelectList selectListItem : partsSelectList) {
                YJLModelWantsReleaseInquiryPart part = new YJLModelWantsReleaseInquiryPart();
                part.setPartName(selectListItem.name);
                part.setPartCode(selectListItem.oeCode);
                part.setQty(1);
                inquiryAdapter.addPartItem(part);
            }
            pushToDealer = true;
        }

        if (oePartsList != null) {
            for (YJLModelPartsQueryOENew oeQueryItem : oePartsList) {
                YJLModelWantsReleaseInquiryPart part = new YJLModelWantsReleaseInquiryPart();
                part.setPartName(oeQueryItem.getStdName());
                part.setPartCode(oeQueryItem.getOeCode());
                part.setQty(1);
                inquiryAdapter.addPartItem(part);
            }
            pushToDealer = true;
            // Only the first OE code is used to look up the vehicle.
            if (oePartsList.size() > 0) {
                queryOeVehicle(oePartsList.get(0).getOeCode());
            }
        }

        if (selectedPublishItem != null) {
            // A re-published item keeps its want code only when its status is 0; otherwise the
            // code is cleared so the inquiry is created anew.
            wantCode = selectedPublishItem.getStatus() == 0 ? selectedPublishItem.getWantCode() : "";
            factoryBrand = selectedPublishItem.getFactoryBrand();
            series = selectedPublishItem.getSeries();
            year = selectedPublishItem.getYear();
            displacement = selectedPublishItem.getDisplacement();
            gearbox = selectedPublishItem.getGearbox();
            typeText.setText(CommonUtils.joinWithSpace(selectedPublishItem.getFactoryBrand(),
                    selectedPublishItem.getSeries(), selectedPublishItem.getYear(),
                    selectedPublishItem.getDisplacement(), selectedPublishItem.getGearbox()));
            vinEdit.setText(selectedPublishItem.getVin());
            addressText.setText(selectedPublishItem.getAreaName());
            areaId = selectedPublishItem.getAreaId();
            remarksText.setText(selectedPublishItem.getRemarks());
            inquiryAdapter.setRemark(selectedPublishItem.getRemarks());

            if (selectedPublishItem.getPictures() != null) {
                String[] images = selectedPublishItem.getPictures();
                for (String imageUrl : images) {
                    YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                    image.setUrl(imageUrl);
                    image.setQiNiuUrl(imageUrl);
                    image.setSuccess(true);
                    inquiryAdapter.addImage(image);
                }
            }
            // Replaces the part rows with the item's list, unlike the other sources, which append.
            inquiryAdapter.setParts(selectedPublishItem.getPartDetail());
            pushToDealer = selectedPublishItem.isPush2Dealer();
        } else if (!TextUtils.isEmpty(wantCode)) {
            loadPublisherDetails();
        }

        inquiryAdapter.notifyDataSetChanged();
    }

    // ===================== Address / City / Dict / Selection Dialogs =====================

    private <T> void showSelectionDialog(List<T> items, String brand, String series, String year) {
        // Shows one picker level with its items; tap and confirm handlers capture this level's
        // brand, series, year and list, so each tap acts on what is shown.
        if (pickerDialog == null) {
            pickerDialog = new ChooseTypeDialog<>(this);
        }
        pickerDialog.setOnItemClickListener((adapter, view, position) -> {
            onSelectionItem(brand, series, items, year, adapter, view, position);
        });
        pickerDialog.setOnConfirmListener(() -> {
            onSelectionConfirm(brand, series, year);
        });
        // Searching is offered only on the first level, the brand list.
        pickerDialog.setSearchVisibility(vehiclePickerLevel == 1 ? View.VISIBLE : View.GONE);
        pickerDialog.setSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                if (TextUtils.isEmpty(key)) {
                    // An empty search restores the full list for this level.
                    pickerDialog.setData(items);
                } else {
                    List<String> filtered = new ArrayList<>();
                    // 搜索框只在第一级（字符串列表）显示
                    for (String item : (List<String>) items) {
                        if (item.contains(key)) {
                            filtered.add(item);
                        }
                    }
                    pickerDialog.setData(filtered);
                }
            }
        });
        // vehiclePickerLevel has already been incremented when the list arrives, so it runs 1 to 4
        // here. 1 shows the brand title and 4 shows the displacement and gearbox title. A value
        // outside 1 to 4 would index outside pickerTitles.
        pickerDialog.setDialogTitle(pickerTitles[vehiclePickerLevel - 1]);
        pickerDialog.setData(items);
        // Shows the path chosen so far, e.g. "X S " at level 3 after brand X and series S.
        pickerDialog.setSelectedText(String.format(Locale.getDefault(), "%s %s %s", brand, series, year));
        pickerDialog.show();
    }

    // ===================== Address / City / Dict / Selection Dialogs (continued) =====================

    private void showAreaPicker(List<Areas> areasList) {
        // Pushes the current areas and push flags into the dialog each time it opens, so it
        // reflects loaded or earlier choices.
        if (areaDialog == null) {
            areaDialog = new CityPlatformDialog(this);
            areaDialog.setConfirmListener(view -> {
                onAreaConfirm(view);
            });
        }
        areaDialog.setAreas(areasList);
        areaDialog.setLocalSelected(pushLocal);
        areaDialog.setNationwideSelected(pushNationwide);
        areaDialog.show();
    }

    /**
     * type 1 lists quality names and writes the chosen name into the part at position; other types
     * list invoice types and set the chosen one. It needs dicts to be loaded, which
     * loadDictsAndShow ensures before calling.
     */
    private void showDictPicker(int type, int position) {
        List<YJLDict> items = type == 1 ? dicts.getInsureCertType() : dicts.getInvoiceType();
        RecyclerDialog<YJLDict> dialog = new RecyclerDialog<>(this);
        dialog.setData(items);
        dialog.setItemClickListener(new RecyclerDialog.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerDialog dialog, BaseRecyclerViewAdapter adapter, View view, int index) {
                dialog.dismiss();
                if (type == 1) {
                    inquiryAdapter.setPartQuality(items.get(index).getName(), position);
                    inquiryAdapter.notifyDataSetChanged();
                } else {
                    inquiryAdapter.setDict(items.get(index));
                    inquiryAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
    }

    // ===================== Address Data =====================

    private void loadAddressData() {
        // Uses the cached "Address.Json" file when present; otherwise fetches the flat area list,
        // builds the tree and cache with buildAddressJson, and shows the picker once parsed.
        if (FileUtils.fileExists(context, "Address.Json")) {
            BufferedReader addressReader = FileUtils.openFileReader(context, "Address.Json");
            try {
                parseAddressReader(addressReader);
            } finally {
                if (addressReader != null) {
                    try {
                        addressReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            showAddressPicker();
        } else {
            showProgressDialog();
            ApiClient.getInstance(context).create(ApiService.class)
                    .getAreas().enqueue(new Callback<WrapperRspEntity<List<YJLModelAddress>>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<List<YJLModelAddress>>> call,
                                  Response<WrapperRspEntity<List<YJLModelAddress>>> response) {
                    dismissProgressDialog();
                    if (ApiResponseHelper.isSuccess(context, response.body())) {
                        ArrayList<YJLModelAddress> addressList = (ArrayList<YJLModelAddress>) response.body().getData();
                        String addressJson = buildAddressJson(context, addressList);
                        parseAddressJson(addressJson);
                        showAddressPicker();
                    }
                }

                @Override
                public void onFailure(Call<WrapperRspEntity<List<YJLModelAddress>>> call, Throwable t) {
                    dismissProgressDialog();
                    if (!call.isCanceled()) {
                        ApiResponseHelper.handleError(context, t);
                    }
                }
            });
        }
    }

    /**
     * A null reader builds nothing and returns.
     */
    private void parseAddressReader(BufferedReader addressReader) {
        if (addressReader == null) return;
        Gson gson = new Gson();
        ArrayList<YJLModelAddress> addresses = gson.fromJson(addressReader,
                new TypeToken<List<YJLModelAddress>>() {}.getType());
        buildAddressLists(addresses);
    }

    /**
     * An empty JSON string builds nothing and returns.
     */
    private void parseAddressJson(String json) {
        if (TextUtils.isEmpty(json)) return;
        Gson gson = new Gson();
        ArrayList<YJLModelAddress> addresses = gson.fromJson(json,
                new TypeToken<List<YJLModelAddress>>() {}.getType());
        buildAddressLists(addresses);
    }

    /**
     * Flattens the province tree into the picker's three parallel lists, one province at a time.
     */
    private void buildAddressLists(ArrayList<YJLModelAddress> addresses) {
        provinceList = addresses;
        for (int provinceIdx = 0; provinceIdx < addresses.size(); provinceIdx++) {
            ArrayList<YJLModelAddress> cities = new ArrayList<>();
            ArrayList<ArrayList<YJLModelAddress>> districts = new ArrayList<>();
            for (int cityIdx = 0; cityIdx < addresses.get(provinceIdx).getChild().size(); cityIdx++) {
                cities.add(addresses.get(provinceIdx).getChild().get(cityIdx));
                ArrayList<YJLModelAddress> districtList2 = new ArrayList<>();
                // A city without districts gets one placeholder entry so its third column is never
                // empty and options3 is always a valid index.
                if (addresses.get(provinceIdx).getChild().get(cityIdx).getChild() == null
                        || addresses.get(provinceIdx).getChild().get(cityIdx).getChild().size() == 0) {
                    districtList2.add(new YJLModelAddress());
                } else {
                    for (int districtIdx = 0; districtIdx < addresses.get(provinceIdx).getChild().get(cityIdx).getChild().size(); districtIdx++) {
                        YJLModelAddress district = addresses.get(provinceIdx).getChild().get(cityIdx).getChild().get(districtIdx);
                        districtList2.add(district);
                    }
                }
                districts.add(districtList2);
            }
            cityList.add(cities);
            districtList.add(districts);
        }
    }

    // ===================== Address Picker / Confirm =====================

    private void showAddressPicker() {
        // Builds a new three-column picker each time over the current parallel lists; a pick goes
        // to onAddressPicked.
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(context,
                (options1, option2, options3, v) -> onAddressPicked(options1, option2, options3, v));
        builder.setSubmitText("确定");
        builder.setCancelText("取消");
        builder.setSubCalSize(16);
        builder.setSubmitColor(0xFFFF6700);
        builder.setCancelColor(Color.BLACK);
        builder.setContentTextSize(18);
        OptionsPickerView pickerView = builder.build();
        pickerView.setPicker(provinceList, cityList, districtList);
        pickerView.show();
    }

    /**
     * Joins the picked names into the address text and picks the deepest area id.
     */
    private void onAddressPicked(int options1, int option2, int options3, View v) {
        String selectedProvince = provinceList.get(options1).getPickerViewText();
        String selectedCity = cityList.get(options1).get(option2).getPickerViewText();
        String selectedDistrict = districtList.get(options1).get(option2).get(options3).getPickerViewText();
        // When province and city share a name the province is not repeated. Example: P, P, D gives
        // "PD"; P, C, D gives "PCD".
        String fullAddress = selectedProvince.equals(selectedCity)
                ? (selectedCity + selectedDistrict)
                : (selectedProvince + selectedCity + selectedDistrict);
        addressText.setText(fullAddress);
        // The deepest picked level with an id (a city without districts has a blank district).
        int districtId = districtList.get(options1).get(option2).get(options3).getId();
        areaId = districtId != 0 ? districtId : cityList.get(options1).get(option2).getId();
    }

    // ===================== Selection Dialog Confirm =====================

    private void onSelectionItem(String brand, String series, List items, String year,
                                 BaseRecyclerViewAdapter adapter, View view, int position) {
        // Picks the next request from the current level. Example: brand X at level 1 asks for
        // series of X; series S at level 2 asks for years of X S; year Y at level 3 asks for the
        // models of X S Y; a model at level 4 sets all five fields and closes the dialog.
        if (vehiclePickerLevel == 1) {
            loadVehicleOptions("series", adapter.getData().get(position).toString(), "");
        } else if (vehiclePickerLevel == 2) {
            loadVehicleOptions("year", brand, adapter.getData().get(position).toString());
        } else if (vehiclePickerLevel == 3) {
            loadVehicleModels("combine", brand, series, adapter.getData().get(position).toString());
        } else {
            pickerDialog.dismiss();
            YJLModelVeh veh = (YJLModelVeh) items.get(position);
            factoryBrand = brand;
            this.series = series;
            this.year = year;
            displacement = veh.getDisplacement();
            gearbox = veh.getGearbox();
            typeText.setText(String.format(Locale.getDefault(), "%s %s %s %s %s", brand, series, year,
                    veh.getDisplacement(), veh.getGearbox()));
        }
    }

    /**
     * Accepts a partial choice at any level; only an empty brand is refused with a toast.
     */
    private void onSelectionConfirm(String brand, String series, String modelYear) {
        if (TextUtils.isEmpty(brand)) {
            showToast("请选择类型");
            return;
        }
        pickerDialog.dismiss();
        factoryBrand = brand;
        this.series = series;
        year = modelYear;
        // Displacement and gearbox are cleared because a confirm never carries a model.
        displacement = "";
        gearbox = "";
        typeText.setText(String.format(Locale.getDefault(), "%s %s %s", brand, series, modelYear));
    }

    // ===================== Area Picker Confirm =====================

    private void onAreaConfirm(View v) {
        // Replaces areas with the dialog's selection together with the local and nationwide flags
        // that buildInquiry and validateInput read.
        areas = areaDialog.getSelectedAreas();
        pushLocal = areaDialog.isLocalSelected();
        pushNationwide = areaDialog.isNationwideSelected();
        areaDialog.dismiss();
    }

    // ===================== Add Image Dialog =====================

    private void showAddImageDialog() {
        // Offers album or camera from imageSourceOptions; the chosen position picks the permission
        // flow.
        OrderChooseTypeDialog dialog = new OrderChooseTypeDialog(this);
        dialog.setItems(imageSourceOptions);
        dialog.setItemClickListener((adapter, view, position) -> {
            requestAddImagePermission(adapter, view, position);
        });
        dialog.show();
    }

    /**
     * Position 0 asks for storage access and opens the gallery; position 1 asks for camera access
     * and opens the camera; each shows a rationale first and calls its handler on refusal.
     */
    private void requestAddImagePermission(BaseRecyclerViewAdapter adapter, View view, int position) {
        switch (position) {
            case 0:
                AndPermission.with(this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .rationale(new PermissionRationale())
                        .onGranted(this::openImagePicker)
                        .onDenied(this::onStoragePermissionDenied)
                        .start();
                break;
            case 1:
                AndPermission.with(this)
                        .permission("android.permission.CAMERA")
                        .rationale(new PermissionRationale())
                        .onGranted(this::openCamera)
                        .onDenied(this::onCameraPermissionDenied)
                        .start();
                break;
        }
    }

    private void onStoragePermissionDenied(List<String> permissions) {
        // Shows a toast naming the permissions only when they are permanently refused; a one-time
        // refusal does nothing.
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            showToast(getString(R.string.message_permission_always_failed,
                    TextUtils.join("\n", Permission.transformText(this, permissions))));
        }
    }

    private void onCameraPermissionDenied(List<String> permissions) {
        // Same rule as for storage: a toast only on a permanent camera refusal.
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            showToast(getString(R.string.message_permission_always_failed,
                    TextUtils.join("\n", Permission.transformText(this, permissions))));
        }
    }

    // ===================== Item Click Handler =====================

    private void onItemAction(YJLWantsReleaseInquiryAdapter adapter, View view, int position) {
        // Routes taps inside list rows by view id; position is the adapter position the adapter
        // passes.
        switch (view.getId()) {
            case R.id.iv_part_delete:
                // The first quality name goes along with the removal; it is "" when the
                // dictionaries have not loaded.
                adapter.removePart(position, getInsureCertName(0));
                adapter.notifyDataSetChanged();
                break;

            case R.id.iv_image_delete:
                adapter.getImages().remove(position);
                adapter.notifyDataSetChanged();
                break;

            case R.id.iv_image:
                YJLChatLookImageFragment.newInstance(adapter.getImages().get(position).getUrl())
                        .show(getSupportFragmentManager(), "imageFragment");
                break;

            case R.id.tv_add:
                // Position 0 is the parts section's add button: a vehicle brand is required, and
                // the vehicle goes to the category screen, whose choices come back as new part
                // rows.
                if (position == 0) {
                    if (TextUtils.isEmpty(factoryBrand)) {
                        showToast("请选择车型");
                        return;
                    }
                    YJLModeVehicleType basicVehicleInfo = new YJLModeVehicleType(factoryBrand, series, year,
                            displacement, gearbox);
                    Intent intent = new Intent(this, YJLVehicleClassActivity.class);
                    intent.putExtra("com.YJLVehicleClassActivity.part.string", basicVehicleInfo);
                    startActivityForResult(intent, REQUEST_VEHICLE_CLASS);
                } else if (position == 1) {
                    // Position 1 is the image section's add button; at 10 images it shows a toast
                    // and opens no dialog.
                    if (adapter.getImages().size() >= 10) {
                        showToast("最多10张");
                        return;
                    }
                    showAddImageDialog();
                }
                break;

            case R.id.tv_required_platform:
                showPlatformPicker();
                break;

            case R.id.iv_required_add_part:
                // Appends a blank row using the first quality name as its default.
                adapter.addPart(getInsureCertName(0));
                adapter.notifyDataSetChanged();
                break;

            case R.id.iv_part_quality_choose:
                AppUtils.hideKeyboard(this);
                // Loads the dictionaries first if needed, then opens the quality picker for this
                // row.
                loadDictsAndShow(1, position);
                break;

            // A tap on a part row opens the part editor; its answer edits or deletes that row.
            case R.id.rl_item:
                editPartPosition = position;
                Intent edit = new Intent(this, YJLWantsEditPartInfoActivity.class);
                edit.putExtra("com.YJLWantsEditPartInfoActivity.object.part", adapter.getParts().get(position));
                startActivityForResult(edit, REQUEST_VEHICLE_EDIT);
                break;

            case R.id.tv_type:
                // Opens the invoice-type picker (type 2), loading the dictionaries first if they
                // are not cached.
                loadDictsForType(2);
                break;
        }
    }

    /**
     * Reloads the area tree only when areas is null, so earlier check flags survive reopening.
     */
    private void showPlatformPicker() {
        if (areas == null) {
            areas = AddressLoader.loadAreas();
        }
        showAreaPicker(areas);
    }

    // ===================== Utility Methods =====================

    static String buildAddressJson(Context context, ArrayList<YJLModelAddress> addrList) {
        // Turns a flat list into a province tree: type 2 are provinces, 3 cities, 4 districts, and
        // type 1 entries are skipped. The tree is written to the "Address.Json" cache and returned
        // as JSON.
        ArrayList<YJLModelAddress> provinces = new ArrayList<>();
        ArrayList<YJLModelAddress> cities = new ArrayList<>();
        ArrayList<YJLModelAddress> districts = new ArrayList<>();
        for (int i = 0; i < addrList.size(); i++) {
            switch (addrList.get(i).getType()) {
                case 1:
                    break;
                case 2:
                    provinces.add(addrList.get(i));
                    break;
                case 3:
                    cities.add(addrList.get(i));
                    break;
                case 4:
                    districts.add(addrList.get(i));
                    break;
            }
        }
        for (int i = 0; i < cities.size(); i++) {
            int parentId = cities.get(i).getId();
            ArrayList<YJLModelAddress> children = new ArrayList<>();
            for (int j = 0; j < districts.size(); j++) {
                if (parentId == districts.get(j).getParenId()) {
                    children.add(districts.get(j));
                    // Matched children are removed, and j-- keeps the next element from being
                    // skipped. Example: districts [d1(5), d2(5), d3(6)] under city 5 gives
                    // children [d1, d2] and leaves [d3].
                    districts.remove(j);
                    j--;
                }
            }
            cities.get(i).setChild(children);
        }
        for (int i = 0; i < provinces.size(); i++) {
            int parentId = provinces.get(i).getId();
            ArrayList<YJLModelAddress> children = new ArrayList<>();
            for (int j = 0; j < cities.size(); j++) {
                if (parentId == cities.get(j).getParenId()) {
                    children.add(cities.get(j));
                    // The same removal ties each city to its first matching province; cities with
                    // no matching province are left out of the tree.
                    cities.remove(j);
                    j--;
                }
            }
            provinces.get(i).setChild(children);
        }
        Gson gson = new Gson();
        String json = gson.toJson(provinces);
        FileUtils.writeFile(context, "Address.Json", json);
        return json;
    }

    /**
     * Calls loadDictsAndShow with position 0, which only the per-part quality picker uses.
     */
    private void loadDictsForType(int type) {
        loadDictsAndShow(type, 0);
    }

    /**
     * Returns the quality name at index, or "" while the dictionaries are missing or shorter than
     * index + 1.
     */
    private String getInsureCertName(int index) {
        if (dicts != null && dicts.getInsureCertType() != null
                && dicts.getInsureCertType().size() > index) {
            return dicts.getInsureCertType().get(index).getName();
        }
        return "";
    }

    /**
     * Checks the form in order and stops at the first failure with a toast: a VIN, if given, must
     * be 17 characters; a vehicle must be shown; at least one part needs a name and quantity above
     * 0; an invoice type is required; mode 0 without local or nationwide push needs a checked
     * city; mode -1 means no quoter is chosen.
     */
    private boolean validateInput() {
        String vin = vinEdit.getText().toString().trim();
        String vehicle = typeText.getText().toString().trim();
        addressText.getText().toString().trim();
        remarksText.getText().toString().trim();
        if (!TextUtils.isEmpty(vin) && vin.length() != 17) {
            showToast("VIN不正确");
            return false;
        }
        if (TextUtils.isEmpty(vehicle)) {
            showToast("请选择车型");
            return false;
        }
        boolean hasValidPart = false;
        for (YJLModelWantsReleaseInquiryPart part : inquiryAdapter.getParts()) {
            if (!TextUtils.isEmpty(part.getPartName()) && part.getQty() > 0) {
                hasValidPart = true;
            }
        }
        if (!hasValidPart) {
            showToast("请完善配件列表");
            return false;
        }
        if (inquiryAdapter.getDict() == null) {
            showToast("请选择发票类型");
            return false;
        }
        if (inquiryAdapter.getSelectionMode() == 0) {
            if (!pushLocal && !pushNationwide) {
                boolean hasCityChecked = false;
                // Only city flags are examined here, not province flags.
                for (Areas provinceChar : areas) {
                    for (Areas city : provinceChar.getChild()) {
                        if (city.isCheck()) {
                            hasCityChecked = true;
                        }
                    }
                }
                if (!hasCityChecked) {
                    showToast("请选择平台推荐的城市");
                    return false;
                }
            }
        } else if (inquiryAdapter.getSelectionMode() == -1) {
            showToast("请选择指定报价人");
            return false;
        }
        return true;
    }
}
