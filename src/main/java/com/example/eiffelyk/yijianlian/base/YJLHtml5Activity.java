/*
 * Shows a web page whose URL arrives in the IntentKeys.intentWebUrl extra. Navigation stays inside
 * one WebView: link clicks are loaded by the view itself, and requests for a new window are given
 * the same view. The page title is copied into the title bar both when it arrives and when loading
 * finishes. Geolocation requests go to a ConfirmDialog for each origin. WebView pause, resume and
 * teardown follow the activity lifecycle, and Back steps through page history before closing.
 */
package com.example.eiffelyk.yijianlian.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.eiffelyk.yijianlian.modules.common.IntentKeys;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLHtml5Activity extends YJLBaseActivity {
    private WebView webView;
    private YJLTitleBar titleBar;

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            String title = webView.getTitle();
            if (title != null) {
                titleBar.setTitleText(title);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links in this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Hands back the current WebView as the new window, so a page that opens a window
            // loads into the same view; sendToTarget completes the request.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // While finishing, the request is denied without a dialog; the last argument false
            // means the answer is not remembered.
            if (isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(YJLHtml5Activity.this, R.style.dialog);
            confirmDialog.setMessage(origin + " 请求获取您的位置信息");
            confirmDialog.setNegativeButton("拒绝", () -> callback.invoke(origin, false, false));
            // Retain is false, so the same origin is asked again on its next request.
            confirmDialog.setPositiveButton("允许", () -> callback.invoke(origin, true, false));
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap icon) {
            super.onReceivedIcon(webView, icon);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (s != null) {
                titleBar.setTitleText(s);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById below.
        setContentView(R.layout.activity_yjl_web);

        Intent intent = getIntent();
        String url = intent.getStringExtra(IntentKeys.intentWebUrl);
        Log.e("YJLDev", "url==" + url);

        webView = (WebView) findViewById(R.id.act_yjl_web_webview);
        titleBar = (YJLTitleBar) findViewById(R.id.act_yjl_web_title_view);
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);                                // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);                            // 过大的图片缩放适应屏幕

        webSettings.setDefaultTextEncodingName("utf-8");                // 默认字符集：UTF-8
        webSettings.setLoadsImagesAutomatically(true);                  // 自动加载图片
        webSettings.setJavaScriptEnabled(true);                         // 开启JavaScript支持
        enableWebStorage(webSettings);
        disableMultipleWindows(webSettings);                            // 禁用新窗口

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        webView.loadUrl(url);
    }


    private void disableMultipleWindows(WebSettings webSettings) {
        webSettings.setSupportMultipleWindows(false);                   // 禁用多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void enableWebStorage(WebSettings webSettings) {
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The app cache is stored in the app's own cache directory.
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除历史、停止加载并销毁webView
        if (webView != null) {
            // Teardown order: drop history, load a blank page, stop loading, detach both clients,
            // then destroy and drop the reference.
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当webView可以返回的时候,返回true,同时返回上一个链接
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        //对webView的暂停到后台和重新打开做处理
        webView.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process; onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
