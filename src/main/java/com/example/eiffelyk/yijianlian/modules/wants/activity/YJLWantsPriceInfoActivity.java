/*
 * Shows a taker's quotation for a purchase request and lets the user edit it, save it as a draft
 * or submit it. On creation it reads the request item from the launching intent, builds a
 * four-column grid list and fetches the existing quote. It splits the quote's entries into free
 * text plus images and standard part lines, all held by the adapter. Saving and submitting share
 * one path: input validation, a Qiniu upload for each image not yet uploaded, a JSON post of text,
 * image URLs and part prices, and, only for a submit, a final confirm call. Photos come from the
 * gallery picker or the camera through startActivityForResult, and onDestroy cancels outstanding
 * requests so their callbacks return early.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.PermissionRationale;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatApi;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatClientHolder;
import com.example.eiffelyk.yijianlian.modules.chats.fragment.YJLChatLookImageFragment;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatQiniu;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsPriceInfoAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLLookImagesFragment;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpPriceInfo;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpPriceInfoStandard;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpPriceInfoV2;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfo;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfoDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryImage;
import com.example.eiffelyk.yijianlian.util.FileUtils;
import com.example.eiffelyk.yijianlian.util.QrCodeUtil;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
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
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;
import lib.common.core.util.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * APP求购_报价信息_页面
 */
public class YJLWantsPriceInfoActivity extends YJLBaseActivity implements View.OnClickListener {
    /*页面控件*/
    private YJLTitleBar titleBar;
    /**
     * Assigned in initViews; setupRecyclerView dereferences it, so initViews must run first.
     */
    private RecyclerView recyclerView;
    /**
     * Bottom button that submits formally through submitPriceInfo(true), unlike the title-bar
     * text, which only saves.
     */
    private Button completeButton;
    /*适配器*/
    private YJLWantsPriceInfoAdapter adapter;
    /*接盘者item项*/
    private YJLModelInquiryPriceReceiverItem receiverItem;

    /*选择图片：对话框*/
    private List<String> options = new ArrayList<>();
    /*拍照图片地址*/
    private String photoPath;

    /**********网络请求*************/
    /*获取七牛上传token*/
    private Call<WrapperRspEntity<YJLModelChatQiniu>> qiniuTokenCall;
    /*提交接盘报价*/
    private Call<WrapperRspEntity> submitCall;
    /*提交接盘报价_确认*/
    private Call<WrapperRspEntity> confirmCall;
    /*获取报价信息*/
    private Call<WrapperRspEntity<YJLModelPriceInfo>> priceInfoCall;

    /**
     * Status bar color resource handed to the base activity.
     */
    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: receiverItem must be read before loadPriceInfo uses its want code,
        // and initViews assigns recyclerView before setupRecyclerView binds it. The adapter also
        // has to exist before the load callback fills it. The activity must be started with the
        // Serializable item extra, because loadPriceInfo calls getWantCode on it right away.
        super.onCreate(savedInstanceState);
        /*获取参数*/
        receiverItem = (YJLModelInquiryPriceReceiverItem) getIntent().getSerializableExtra("com.YJLWantsPriceInfoActivity.object.item");
        /*初始化UI*/
        setContentView(R.layout.activity_yjl_wants_price_info);
        initViews();
        /*初始化RecyclerView*/
        setupRecyclerView();
        /*初始化选择图片对话框的选项*/
        options.add("从相册选择图片");
        // Option order is meaningful: onAddImageItemClick treats position 0 as the gallery and
        // position 1 as the camera.
        options.add("拍照");

        /*加载报价信息*/
        loadPriceInfo();
    }

    /**
     * 构造自定义报价信息（填写内容和图片）
     * @return YJLModelHttpPriceInfo对象
     */
    private YJLModelHttpPriceInfo buildHttpPriceInfo() {
        // Packs the free text and the Qiniu URL of every image in adapter order; for example,
        // three images give a three-element array. This runs only from postPriceInfo, which is
        // reached only when every image is marked successful, so each entry holds a remote URL
        // rather than a local path.
        YJLModelHttpPriceInfo info = new YJLModelHttpPriceInfo();
        /*用户填写信息*/
        info.setCustomize(adapter.getInquiryInfo());
        /*图片的七牛链接*/
        String[] ss = new String[adapter.getImages().size()];
        for (int i = 0; i < adapter.getImages().size(); i++) {
            ss[i] = adapter.getImages().get(i).getQiNiuUrl();
        }
        info.setImages(ss);
        return info;
    }

    /**
     * 构造接盘者报价实体类
     * @return YJLModelHttpPriceInfoV2对象
     */
    private YJLModelHttpPriceInfoV2 buildHttpPriceInfoV2() {
        // Wraps the custom text and images with the want code and one standard-update entry per
        // part line. Ids, SKU, code, name, origin, property and brand are copied unchanged.
        YJLModelHttpPriceInfoV2 infoV2 = new YJLModelHttpPriceInfoV2();
        /*接盘者item项code*/
        infoV2.setWantCode(receiverItem.getWantCode());
        /*填写信息*/
        infoV2.setCustomer(buildHttpPriceInfo());
        /*配件信息*/
        List<YJLModelHttpPriceInfoStandard> list = new ArrayList<>();
        for (YJLModelPriceInfoDetails details : adapter.getPriceDetails()) {
            YJLModelHttpPriceInfoStandard standard = new YJLModelHttpPriceInfoStandard();
            /*配件主键*/
            standard.setDetailId(details.getId());
            /*SkuId*/
            standard.setSkuId(details.getSkuId());
            /*配件编码*/
            standard.setPartCode(details.getPartCode());
            /*配件名称*/
            standard.setPartName(details.getPartName());
            /*生产产地*/
            standard.setProductionPlace(details.getProductionPlace());
            /*属性*/
            standard.setProperty(details.getProperty());
            /*适用品牌*/
            standard.setVehBrand(details.getVehBrand());
            /*价格*/
            if (TextUtils.isEmpty(details.getPrice())) {
                // A blank price is passed as null instead of an empty string, marking the part as
                // unpriced in the request.
                standard.setPrice(null);
            } else {
                standard.setPrice(details.getPrice());
            }
            list.add(standard);
        }
        infoV2.setStandardUpdates(list);
        return infoV2;
    }

    /**
     * 加载报价信息
     */
    private void loadPriceInfo() {
        /*RecyclerView的数据 就是接口回来的数据*/
        priceInfoCall = ApiClient.getInstance(context)
                .create(WantsApi.class)
                .getReceiverQuote(receiverItem.getWantCode(), (String) UserPreferences.get(context, "SP_Token", ""));
        // Fetches the saved quote for this want code with the stored token. Entries with offer
        // type 1 carry the free text and image URLs, type 0 entries are standard part lines, and
        // any other type is ignored. The adapter receives the receiver item and is refreshed even
        // when the response is not a success, while a network failure leaves the list unfilled.
        priceInfoCall.enqueue(new Callback<WrapperRspEntity<YJLModelPriceInfo>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelPriceInfo>> call, Response<WrapperRspEntity<YJLModelPriceInfo>> response) {
                dismissProgressDialog();
                //加载成功
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    /*请求成功后数据处理*/
                    List<YJLModelPriceInfoDetails> list = response.body().getData().getDetails();
                    /*检验是否有数据*/
                    if (list != null && list.size() > 0) {
                        /*遍历拿到的数据*/
                        for (YJLModelPriceInfoDetails details : list) {
                            //自定义报价信息
                            if (details.getOfferType() == 1) {
                                /*文本框的内容*/
                                adapter.setInquiryInfo(details.getCustomize());
                                /*图片信息*/
                                if (details.getImages() != null) {
                                    for (String s : details.getImages()) {
                                        // Images already on the server use the same string as
                                        // local and Qiniu URL and are marked successful.
                                        // submitPriceInfo therefore skips re-uploading them, and
                                        // buildHttpPriceInfo sends them back as they are.
                                        YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                                        image.setUrl(s);
                                        image.setQiNiuUrl(s);
                                        image.setSuccess(true);
                                        adapter.addImage(image);
                                    }
                                }
                                //标准配件信息
                            } else if (details.getOfferType() == 0) {
                                adapter.addPriceDetail(details);
                            }
                        }
                    }
                }
                /*显示数据*/
                adapter.setInquiryItem(receiverItem);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPriceInfo>> call, Throwable t) {
                dismissProgressDialog();
                //判断是主动取消的还是失败
                if (call.isCanceled()) {
                    // Calls are cancelled in onDestroy; returning here keeps a closing page from
                    // reporting an error.
                    return;
                }
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    /**
     * 上传单张图片到七牛
     * @param imageItem 要上传的图片
     * @param submit true:正式提交，false:临时保存
     */
    private void uploadImage(YJLModelWantsReleaseInquiryImage imageItem, boolean submit) {
        //先获取七牛上传图片token，然后上传图片到七牛，获取返回的url后记录在图片item中，此时图片item已完成；
        //全部上传完后，再走接口完成报价（图片只需要传url，即是图片item中的qiniuUrl）。
        showProgressDialog().setCancelable(false);
        // Two steps per image: request an upload token, then put the compressed bytes to Qiniu
        // under the returned key. Every non-cancelled outcome (token failure, upload success or
        // upload failure) lowers pendingUploads once and calls onUploadFinished, so the last image
        // to finish triggers the post. A cancelled token call returns without lowering the
        // counter.
        qiniuTokenCall = ApiClient.getInstance(context)
                .create(ChatApi.class)
                .getImgUpToken((String) UserPreferences.get(context, "SP_Token", ""), 2);
        qiniuTokenCall.enqueue(new Callback<WrapperRspEntity<YJLModelChatQiniu>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelChatQiniu>> call, Response<WrapperRspEntity<YJLModelChatQiniu>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    YJLModelChatQiniu chatQiniu = response.body().getData();
                    //两步走，先上传七牛图片，获取到七牛的图片url后，再走接口报价。
                    //七牛图片url
                    final String qiniuUrl = chatQiniu.getUrl();
                    //向七牛上传图片
                    String qiniuKey = chatQiniu.getKey();
                    String qiniuToken = chatQiniu.getToken();
                    // The URL stored on success comes from the token response, not from the upload
                    // callback, and is captured as final for use inside the lambda.
                    ChatClientHolder.getInstance().getService().put(imageItem.getBytes(), qiniuKey, qiniuToken, (uploadedKey, responseInfo, jsonObject) -> {
                        //上传数量-1
                        pendingUploads--;
                        // On a failed upload the image stays unsuccessful. onUploadFinished then
                        // stops with a toast, and the next save or submit retries just that image.
                        if (responseInfo.isOK()) {
                            //图片的七牛链接
                            imageItem.setSuccess(true);
                            imageItem.setQiNiuUrl(qiniuUrl);
                            //继续处理
                            onUploadFinished(submit);
                        } else {
                            //继续处理
                            onUploadFinished(submit);
                        }
                    }, null);
                } else {
                    //上传数量-1
                    pendingUploads--;
                    //继续处理
                    onUploadFinished(submit);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelChatQiniu>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                //上传数量-1
                pendingUploads--;
                //继续处理
                onUploadFinished(submit);
            }
        });
    }

    /**
     * 提交接盘报价
     *
     * @param submit true:正式提交，false:临时保存
     */
    private void submitPriceInfo(boolean submit) {
        // Validates first, then starts one upload for each image not yet uploaded, counting them
        // in pendingUploads. Example: three images with one already uploaded set the counter to 2
        // and start two uploads; each finished upload lowers it, and at 0 onUploadFinished posts.
        // With no pending images the post happens here directly, since no upload callback would
        // ever call onUploadFinished.
        if (checkInput()) {
            //检查图片
            boolean allUploaded = true;
            // Reset for each attempt so counts left from an earlier failed attempt do not carry
            // over.
            pendingUploads = 0;
            for (YJLModelWantsReleaseInquiryImage item : adapter.getImages()) {
                //还没有上传成功的图片
                if (!item.isSuccess()) {
                    pendingUploads++;
                    allUploaded = false;
                    //把每一张图片都上传到七牛
                    uploadImage(item, submit);
                }
            }
            //所有图片都已上传完
            if (allUploaded) {
                postPriceInfo(submit);
            }
        }
    }

    /**
     * 发送 -> 提交接盘者信息报价
     * @param submit true:正式提交，false:临时保存
     */
    private void postPriceInfo(boolean submit) {
        //上传图片完成后
        showProgressDialog();
        //构造参数
        Gson gson = new Gson();
        // Serializes the full quote to JSON with Gson and posts it as the request body. On
        // success, a submit chains to submitPriceConfirm with the progress dialog still shown,
        // while a save shows a toast and finishes with RESULT_OK. A response that is not a success
        // only closes the dialog and leaves the user on the page.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(buildHttpPriceInfoV2()));
        //发送 -> 提交接盘者信息报价
        submitCall = ApiClient.getInstance(context)
                .create(WantsApi.class)
                .batchOptReceiverDetails((String) UserPreferences.get(context, "SP_Token", ""), requestBody);
        submitCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                    if (!ApiResponseHelper.isSuccess(context, response.body())) {
                        dismissProgressDialog();
                        return;
                    }
                    // Only a formal submit needs the second confirm request; saving stops once the
                    // data is stored.
                    if (submit) {
                        //发送 -> 接盘者报价确认
                        submitPriceConfirm();
                    } else {
                        dismissProgressDialog();
                        //完成
                        showToast("保存成功");
                        setResult(RESULT_OK);
                        /*返回上一级页面*/
                        finish();
                    }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                //判断是主动取消的还是失败
                dismissProgressDialog();
                if (call.isCanceled()) {
                    return;
                }
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    /**
     * 设置recyclerView初始化
     */
    private void setupRecyclerView() {
        //1.适配器
        adapter = new YJLWantsPriceInfoAdapter();
        //2.布局管理器 注意GridLayoutManager
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        /*GridLayoutManager特有*/
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Item view type 3 takes one of the four spans, so such items sit four to a row, and
            // every other type spans the full width. For example, five type-3 items fill one row
            // and push the fifth onto the next.
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    //类型3占一格，其余占满一行
                    case 3:
                        return 1;
                    default:
                        return layoutManager.getSpanCount();
                }
            }
        });
        //3.recyclerView设置
        recyclerView.setLayoutManager(layoutManager);
        /*基类的Adapter设置*/
        recyclerView.setAdapter(adapter);
        /*基类的Adapter设置接口*/
        adapter.setClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The title bar's left image and right text and the bottom button all route to onClick,
        // which picks the action by view id.
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(this);
        titleBar.setRightTextOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        completeButton = findViewById(R.id.bt_complete);
        completeButton.setOnClickListener(this);
    }

    /**
     * 检查接盘者提交信息格式
     * @return true 合格 false 不合格
     */
    private boolean checkInput() {
        //当只有自定信息，没有配件时
        if (adapter.getPriceDetails().size() == 0) {
            // Without part lines, the quote needs text or at least one image. With part lines,
            // every filled price must parse to a number above zero, and if none is filled the
            // text-or-image rule applies again. For example, two parts priced "" and "" with no
            // text and no images fail, while the same parts with one image pass.
            if (TextUtils.isEmpty(adapter.getInquiryInfo())
                    && adapter.getImages().size() == 0) {
                showToast("报价信息、图片至少要选其一填写");
                return false;
            }
            return true;
        }
        //当有配件的时候
        boolean allPricesEmpty = true;
        // allPricesEmpty stays true only when every price is empty. For example, prices "", "12.5", ""
        // clear it, while "0" or "-3" rejects the whole submission.
        for (YJLModelPriceInfoDetails detail : adapter.getPriceDetails()) {
            String price = detail.getPrice();
            //是否全部是空的
            if (!TextUtils.isEmpty(price)) {
                allPricesEmpty = false;
                //价格不能小于等于0
                if (Double.parseDouble(price) <= 0) {
                    showToast("当前的价格中有0元的价格, 请修正");
                    return false;
                }
            }
        }
        if (allPricesEmpty) {
            if (TextUtils.isEmpty(adapter.getInquiryInfo()) && adapter.getImages().size() == 0) {
                showToast("报价信息、图片、配件信息至少要选其一填写");
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * RecyclerView的点击监听
     * @param adapter RecyclerView适配器
     * @param view 点击的view
     * @param position 点击的下标
     */
    private void onItemChildClick(YJLWantsPriceInfoAdapter adapter, View view, int position) {
        // Dispatches clicks on child views inside list items by view id. For the delete and
        // view-image cases, position is used directly as an index into the adapter's image list.
        switch (view.getId()) {
            case R.id.iv_phone:
                /*电话拨打*/
                AppUtils.callPhone(context, receiverItem.getPublisherPersonPhone());
                break;
            case R.id.iv_chat:
                /*聊天*/
                CommonUtils.startChatWithContact(context, receiverItem.getCreatedBy(), receiverItem.getPublisherPersonName(), receiverItem.getPublisherCompanyName(), receiverItem.getPublisherPersonPhone());
                break;
            case R.id.iv_fill_in:
                /*填写报价信息*/
                Intent intent = new Intent(YJLWantsPriceInfoActivity.this, YJLWantsEditInquiryInfoActivity.class);
                intent.putExtra("com.YJLWantsEditInquiryInfoActivity.content", adapter.getInquiryInfo());
                intent.putExtra("com.YJLWantsEditInquiryInfoActivity.hint.text", "请填写报价信息");
                // Request code 6005 is matched in onActivityResult, which writes the returned text
                // back into the adapter.
                startActivityForResult(intent, 6005);
                break;
            case R.id.tv_add_image:
                /*添加图片最大为10张*/
                if (adapter.getImages().size() >= 10) {
                    showToast("最多10张");
                    return;
                }
                showPickDialog();
                break;
            case R.id.iv_image_delete:
                /*删除图片功能*/
                adapter.getImages().remove(position);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_bottom_image:
                //查看图片
                YJLLookImagesFragment.newInstance(receiverItem.getPictures()).show(getSupportFragmentManager(), "imageFragment[]");
                break;
            case R.id.iv_image:
                //查看图片
                YJLChatLookImageFragment.newInstance(adapter.getImages().get(position).getUrl()).show(getSupportFragmentManager(), "imageFragment");
                break;

        }
    }

    /**
     * 打开相册选择图片
     * @param permissions 已授予的权限
     */
    private void openGallery(List<String> permissions) {
        //最多还能选择 10 - 已经选择的图片数量 张
        PictureSelectionModel selectionModel = PictureSelector.create(this).openGallery(PictureMimeType.ofImage());
        // Lets the user pick up to 10 minus the current count; for example, 7 attached images
        // allow 3 more. Results arrive with request code 188. Cropping and the in-picker camera
        // are off and compression is on, so onActivityResult may receive a compressed path.
        selectionModel.imageSpanCount(4);
        selectionModel.maxSelectNum(10 - adapter.getImages().size());
        selectionModel.selectionMode(2);
        selectionModel.previewImage(true);
        selectionModel.isCamera(false);
        selectionModel.enableCrop(false);
        selectionModel.compress(true);
        selectionModel.forResult(188);
    }

    /**
     * 相册权限被拒绝时的回调
     * @param permissions 被拒绝的权限
     */
    private void onGalleryPermissionDenied(List<String> permissions) {
        // Shows the permission message only when the denial is permanent; an ordinary denial is
        // silent.
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            showToast(getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(this, permissions))));
        }
    }

    /**
     * 打开相机
     * @param permissions 已授予的权限
     */
    private void openCamera(List<String> permissions) {
        // Writes the photo to a timestamped .jpg in the app image directory through a Uri from
        // AppContextHolder. The path is kept in photoPath because the 6004 branch of
        // onActivityResult reads the file from there, not from the result intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /*这里申明一个文件名*/
        String fileName = System.currentTimeMillis() + ".jpg";
        File photoFile = new File(AppContextHolder.imageDir, fileName);
        photoPath = photoFile.getAbsolutePath();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppContextHolder.getUriForFile(this, photoFile));
        startActivityForResult(takePictureIntent, 6004);
    }

    /**
     * 相机权限被拒绝时的回调
     * @param permissions 被拒绝的权限
     */
    private void onCameraPermissionDenied(List<String> permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            showToast(getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(this, permissions))));
        }
    }

    /**
     * 选择图片对话框的点击监听
     * 0:从相册选择图片
     * 1:拍照
     */
    private void onAddImageItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        // Position follows the order of the options filled in onCreate. Each branch requests its
        // runtime permission first and opens the gallery or camera only once it is granted.
        switch (position) {
            /*从相册选择图片*/
            case 0:
                AndPermission.with(YJLWantsPriceInfoActivity.this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .rationale(new PermissionRationale())
                        .onGranted(permissions -> openGallery(permissions))
                        .onDenied(permissions -> onGalleryPermissionDenied(permissions))
                        .start();
                break;
            //拍照
            case 1:
                AndPermission.with(YJLWantsPriceInfoActivity.this)
                        .permission("android.permission.CAMERA")
                        .rationale(new PermissionRationale())
                        .onGranted(permissions -> openCamera(permissions))
                        .onDenied(permissions -> onCameraPermissionDenied(permissions))
                        .start();
                break;
        }
    }

    /**
     * Number of image uploads still outstanding for the current save or submit. It is set in
     * submitPriceInfo and lowered once per finished upload in uploadImage.
     */
    private int pendingUploads = 0;

    /**
     * 图片全部上传完毕，发送 -> 提交接盘者信息报价
     * @param submit true:正式提交，false:临时保存
     */
    private void onUploadFinished(boolean submit) {
        // Acts only once the counter reaches zero, so earlier finishes do nothing. It then
        // requires every image in the adapter to be marked successful. A single failure shows a
        // toast and stops without posting, and the images that succeeded stay marked, so a retry
        // re-uploads only the failures.
        if (pendingUploads <= 0) {
            /*关闭进度条*/
            dismissProgressDialog();
            /*查看所有的图片是否都已经上传成功*/
            for (YJLModelWantsReleaseInquiryImage img : adapter.getImages()) {
                if (!img.isSuccess()) {
                    showToast("上传图片失败");
                    return;
                }
            }
            // 发送 -> 提交接盘者信息报价
            postPriceInfo(submit);
        }
    }

    /**
     * 显示选择图片的类型 对话框
     */
    private void showPickDialog() {
        /*显示选择按钮对话框*/
        OrderChooseTypeDialog dialog = new OrderChooseTypeDialog(YJLWantsPriceInfoActivity.this);
        // The dialog lists the gallery and camera options and forwards the tapped position.
        dialog.setItems(options);
        dialog.setItemClickListener((adapter, view, position) -> onAddImageItemClick(adapter, view, position));
        dialog.show();
    }

    /**
     * 提交接盘者报价确认
     */
    public void submitPriceConfirm() {

        /*显示进度条*/
        showProgressDialog();
        // Second step of a formal submit, sent after the quote data was stored; it confirms the
        // offer for the want code. On success it shows a toast, sets RESULT_OK and finishes
        // without dismissing the progress dialog. Otherwise it closes the dialog, and the user
        // stays on the page with the data already saved.
        confirmCall = ApiClient.getInstance(context)
                .create(WantsApi.class)
                .commitReceiverOffer(receiverItem.getWantCode(), (String) UserPreferences.get(context, "SP_Token", ""));
        confirmCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    dismissProgressDialog();
                    return;
                }
                /*提示成功*/
                showToast("报价成功");
                /*返回上一级页面*/
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                //判断是取消的还是失败
                if (call.isCanceled()) {
                    return;
                }
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    /**
     * 启动页面返回参数 接参的核心
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker, camera or editor changes
        // nothing. Each image branch builds an item with a local URL and compressed bytes, but
        // with no Qiniu URL and not marked successful, so the next save or submit uploads it.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6003:
                    /*单张选择图片，从返回的Uri获取路径*/
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = FileUtils.getPathFromUri(this, uri);
                        if (!TextUtils.isEmpty(path)) {
                            YJLModelWantsReleaseInquiryImage photoItem = new YJLModelWantsReleaseInquiryImage();
                            photoItem.setUrl(path);
                            /*将图片压缩*/
                            byte[] b = QrCodeUtil.compressImageFile(path);
                            photoItem.setBytes(b);
                            adapter.addImage(photoItem);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 6004:
                    // photoPath was set in openCamera just before the camera was launched.
                    if (!TextUtils.isEmpty(photoPath)) {
                        YJLModelWantsReleaseInquiryImage photoItem = new YJLModelWantsReleaseInquiryImage();
                        photoItem.setUrl(photoPath);
                        byte[] b = QrCodeUtil.compressImageFile(photoPath);
                        photoItem.setBytes(b);
                        adapter.addImage(photoItem);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 188:
                    /*图片选择的方式，可以选择多张*/
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        for (LocalMedia media : selectList) {
                            YJLModelWantsReleaseInquiryImage image = new YJLModelWantsReleaseInquiryImage();
                            image.setUrl(media.getPath());
                            /*根据媒体状态选择要读取的图片路径*/
                            if (media.isCompressed()) {
                                byte[] b = QrCodeUtil.compressImageFile(media.getCompressPath());
                                image.setBytes(b);
                            } else {
                                byte[] b = QrCodeUtil.compressImageFile(media.getPath());
                                image.setBytes(b);
                            }
                            adapter.addImage(image);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 6005:
                    /*文本框数据获取回调*/
                    String content = data.getStringExtra("com.YJLWantsEditInquiryInfoActivity.content");
                    adapter.setInquiryInfo(content);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**********
     * 页面控件 OnClick监听
     **********/
    @Override
    public void onClick(View v) {
        // The left title image closes without saving, the right title text saves a draft, and the
        // bottom button submits and then confirms.
        switch (v.getId()) {
            case R.id.view_titlebar_left_image:
                /*关闭界面*/
                finish();
                break;
            case R.id.view_titlebar_right_text:
                /*点击在右上角的保存 -> 保存报价数据*/
                submitPriceInfo(false);
                break;
            case R.id.bt_complete:
                /*下方的提交 -> 提交报价*/
                submitPriceInfo(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling lets each callback see isCanceled and return early instead of acting on a
        // finished activity. The null checks cover requests that were never started.
        if (priceInfoCall != null) {
            priceInfoCall.cancel();
        }
        if (qiniuTokenCall != null) {
            qiniuTokenCall.cancel();
        }
        if (submitCall != null) {
            submitCall.cancel();
        }
        if (confirmCall != null) {
            confirmCall.cancel();
        }
        super.onDestroy();
    }
}
