/*
 * An overlay that switches between three states over page content: a loading indicator, an error
 * with image, message and retry button, or a custom image and text. It starts hidden. Each show
 * method makes it visible and chooses which children appear, and hide makes it gone again. Every
 * state method returns this so calls can be chained. The retry button forwards the click to the
 * OnRefreshListener and passes this layout, so the listener can switch its state.
 */
package com.example.eiffelyk.yijianlian.view.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.DimenUtils;

/**
 * 空内容显示布局，包括（加载中、加载失败、页面数据为空）
 */
public class EmptyLayout extends LinearLayout {

    /**
     * This is the inner root from the inflated layout, and setColorBackground colours it rather
     * than the EmptyLayout itself.
     */
    private final LinearLayout rootLayout;
    private ImageView errorImageView;
    private TextView errorTextView;
    private Button refreshButton;
    private LinearLayout loadingLayout;
    private OnRefreshListener listener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public interface OnRefreshListener {
        void onRefresh(EmptyLayout emptyLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Method-reference target for the retry button; a click with no listener set does nothing.
     */
    private void onRetryClicked(View view) {
        if (null != this.listener) {
            this.listener.onRefresh(this);
        }
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches layout_empty_view's views directly under this
        // LinearLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this);

        rootLayout = (LinearLayout) findViewById(R.id.root);
        errorImageView = (ImageView) findViewById(R.id.iv_error_image);
        errorTextView = (TextView) findViewById(R.id.tv_error_content);
        refreshButton = (Button) findViewById(R.id.bt_refresh);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);

        //refresh for error
        refreshButton.setOnClickListener(this::onRetryClicked);

        //should be clickable not to allow cover touch event
        this.setClickable(true);
        // The view starts hidden, and only the show methods make it visible.
        this.setVisibility(View.GONE);
    }

    public EmptyLayout hide() {
        setVisibility(View.GONE);
        return this;
    }

    public EmptyLayout setColorBackground(@ColorRes int color) {
        rootLayout.setBackgroundResource(color);
        return this;
    }

    public EmptyLayout showError(WrapperRspEntity errorEntity) {
        // -1 means the image keeps its current size.
        return showErrorWithSize(errorEntity, -1);
    }

    public EmptyLayout showErrorWithSize(WrapperRspEntity errorEntity, int sizeDp) {
        setVisibility(View.VISIBLE);
        // A value of 0 or below leaves the image size as it is. A positive value sets both width
        // and height, converted to pixels by DimenUtils.dpToPx. That size stays for later calls
        // because the view's layout params are changed, so sizeDp 80 keeps an 80dp square image
        // afterwards.
        if (sizeDp > 0) {
            int size = DimenUtils.dpToPx(AppContextHolder.getContext(), sizeDp);

            LinearLayout.LayoutParams params = (LayoutParams) errorImageView.getLayoutParams();
            params.height = size;
            params.width = size;
            errorImageView.setLayoutParams(params);
        }
        errorImageView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.VISIBLE);

        // A response whose code equals NET_ERROR shows the network image with fixed network text.
        // Any other non-null response shows the service image with the server's message. A null
        // response falls back to the service image with fixed service text.
        if (null != errorEntity && ApiResponseHelper.NET_ERROR.equals(errorEntity.getCode())) {
            errorImageView.setImageResource(R.drawable.error_network);
            errorTextView.setText(getContext().getString(R.string.error_network));
        } else if (null != errorEntity) {
            errorImageView.setImageResource(R.drawable.error_service);
            errorTextView.setText(errorEntity.getMessage());
        } else {
            errorImageView.setImageResource(R.drawable.error_service);
            errorTextView.setText(getContext().getString(R.string.error_service));
        }

        refreshButton.setVisibility(View.VISIBLE);
        // The loading block is hidden so it does not remain from an earlier showLoading call.
        loadingLayout.setVisibility(View.GONE);
        return this;
    }

    public EmptyLayout showImageAndText(@DrawableRes int retId, CharSequence text) {
        setVisibility(View.VISIBLE);

        // With retId 0 the image is left untouched and keeps the visibility and drawable from the
        // earlier call: after showLoading it stays hidden, and after showError it still shows the
        // error image.
        if (retId != 0) {
            errorImageView.setVisibility(View.VISIBLE);
            errorImageView.setImageResource(retId);
        }

        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(text);

        refreshButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        return this;
    }

    /**
     * Only the loading block is shown, and the error image, text and retry button are hidden.
     * Their content is kept for the next show call.
     */
    public EmptyLayout showLoading() {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        errorImageView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        return this;
    }

}
