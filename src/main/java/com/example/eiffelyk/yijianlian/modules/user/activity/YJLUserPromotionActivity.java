/*
 * Shows the user's promotion QR code and offers to share it as a link or as an image. onCreate
 * hides the share buttons and calls loadPromotion. Its success callback stores the Promotion,
 * renders its link into a QR bitmap and reveals the buttons. The rule title action and both share
 * paths then read that stored promotion and bitmap. The pending request is kept in a field so
 * onDestroy can cancel it.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.Promotion;
import com.example.eiffelyk.yijianlian.util.QrCodeUtil;
import com.example.eiffelyk.yijianlian.util.WXShareUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.dialog.ShareDialog;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLUserPromotionActivity extends YJLBaseActivity {

    private YJLTitleBar titleBar;
    private Button sharePictureButton;
    private Button shareLinkButton;
    private ImageView qrImage;

    /**
     * Kept so onDestroy can cancel it; the cancelled call's onFailure returns early.
     */
    private Call<WrapperRspEntity<Promotion>> promotionRequest;
    /**
     * Null until a successful load; onRuleClicked checks for it, while the share handlers depend
     * on the buttons staying hidden until then.
     */
    private Promotion promotion;
    private Bitmap qrBitmap;

    private void loadPromotion() {
        showProgressDialog();
        promotionRequest = ApiClient.getInstance(this)
                .create(ApiService.class)
                .getPromoteLink((String)UserPreferences.get(this, "SP_Token", ""));
        promotionRequest.enqueue(new Callback<WrapperRspEntity<Promotion>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<Promotion>> call, Response<WrapperRspEntity<Promotion>> response) {
                dismissProgressDialog();
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                // The buttons are revealed in the same main-thread callback that sets promotion
                // and qrBitmap, so no click can be handled before both are assigned.
                setShareButtonsVisibility(View.VISIBLE);
                promotion = response.body().getData();
                // The link is encoded at size 300 in the share theme colour, and this same bitmap
                // is what image sharing sends.
                qrBitmap = QrCodeUtil.createQrBitmap(promotion.getLink(), 300, ContextCompat.getColor(context, R.color.colorShareTheme));
                qrImage.setImageBitmap(qrBitmap);
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<Promotion>> call, Throwable t) {
                // A cancelled call returns at once, before the dialog dismissal and the error
                // report below.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    private void bindListeners() {
        titleBar.setLeftImageOnClickListener(this::onBackClicked);
        titleBar.setRightTextOnClickListener(this::onRuleClicked);
        shareLinkButton.setOnClickListener(this::onShareLinkClicked);
        sharePictureButton.setOnClickListener(this::onSharePictureClicked);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        ImageView bgImage = findViewById(R.id.iv_image_bg);
        qrImage = findViewById(R.id.iv_qr_code);
        shareLinkButton = findViewById(R.id.bt_share_link);
        sharePictureButton = findViewById(R.id.bt_share_picture);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onRuleClicked(View v) {
        // Ignored until the promotion has loaded, because the rule text comes from it.
        if (promotion == null) {
            return;
        }
        Intent intent = new Intent(this, YJLUserRuleActivity.class);
        // The rule text travels under the "intent_type" key, which YJLUserRuleActivity reads into
        // its content view.
        intent.putExtra("intent_type", promotion.getRule());
        startActivity(intent);
    }

    private void onShareLinkClicked(View v) {
        showShareDialog(0);
    }

    private void onSharePictureClicked(View v) {
        showShareDialog(1);
    }

    private void setShareButtonsVisibility(int visibility) {
        shareLinkButton.setVisibility(visibility);
        sharePictureButton.setVisibility(visibility);
    }

    /**
     * Type 0 shares the promotion link as a webpage and any other value shares the QR bitmap; each
     * choice can go to either of the two scenes the dialog offers.
     */
    private void showShareDialog(final int type) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onShareFriendsCircle(ShareDialog shareDialog, View view) {
                if (type == 0) {
                    WXShareUtils.shareWebpage(promotion.getLink(), WXShareUtils.SceneType.FRIENDS_CIRCLE);
                } else {
                    WXShareUtils.shareImage(qrBitmap, WXShareUtils.SceneType.FRIENDS_CIRCLE);
                }

            }

            @Override
            public void onShareFriends(ShareDialog shareDialog, View view) {
                if (type == 0) {
                    WXShareUtils.shareWebpage(promotion.getLink(), WXShareUtils.SceneType.FRIENDS);
                } else {
                    WXShareUtils.shareImage(qrBitmap, WXShareUtils.SceneType.FRIENDS);
                }

            }
        });
        shareDialog.show();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorShareTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_user_promotion);
        initViews();
        bindListeners();
        // Hidden before loading starts, so sharing cannot be tried without promotion data.
        setShareButtonsVisibility(View.GONE);
        loadPromotion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late response from updating views of a destroyed activity.
        if (promotionRequest != null) {
            promotionRequest.cancel();
        }
    }
}
