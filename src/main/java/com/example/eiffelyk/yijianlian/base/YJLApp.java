/*
 * Sets up process-wide services once at app startup. attachBaseContext loads secondary dex files
 * first. onCreate then sets up, in order, the app context holder, API URLs, the sound pool, push
 * service registration, the process initializer, crash reporting, the VIN query license, speech
 * and WeChat. The static block runs when the class loads, before any layout exists, and registers
 * the default header and footer that every SmartRefreshLayout builds. wxApi is a shared static
 * handle that screens such as YJLBaseActivity.sendWeChatAuth read after initWeChat has set it.
 */
package com.example.eiffelyk.yijianlian.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.util.SoundPoolUtils;
import com.example.eiffelyk.yijianlian.zply.R;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.mj.sdk.exception.LicenseNotFoundException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.network.ApiUrls;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;
import lib.common.core.util.ToastUtils;
import lib.sdk.vin.callback.LicenseCallback;
import lib.sdk.vin.client.VinQueryClient;
import lib.system.process.ProcessInitializer;

public class YJLApp extends MultiDexApplication {

    /**
     * Static so any screen can send WeChat requests without holding the Application. It stays null
     * until onCreate reaches initWeChat.
     */
    public static IWXAPI   wxApi               = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate starts setting up SDKs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        ApiUrls.initUrls();
        // Called only to create the sound pool singleton up front; its return value is dropped.
        SoundPoolUtils.getInstance();

        ToastUtils.setDebugMode(false);
        PushManager.getInstance().initialize(this.getApplicationContext(), PushGeTuiService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushGeTuiIntentService.class);
        // Guard so the process initializer runs at most once per process, as isInitialized reports
        // it.
        if(!ProcessInitializer.isInitialized(this)) {
            ProcessInitializer.initialize(this);
        }

        initBugly();
        initLicense();

        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");

        //初始化微信
        initWeChat();
    }

    /**
     * Sets up crash reporting so that only the main process uploads reports. Upload is on when the
     * current process name equals the package name, or when the name could not be read (null). A
     * process named with the package plus a suffix such as ":remote" gets false.
     */
    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = AppUtils.getProcessName(android.os.Process.myPid());

        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Tags reports with the stored phone, or with the empty default when none is saved;
        // onTokenError re-reads it after logout.
        CrashReport.setUserId((String) UserPreferences.get(getApplicationContext(), "SP_phone", ""));
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Initializes the VIN query client. Both callbacks are empty, so neither outcome changes app
     * state. A missing license is caught and only printed, so startup goes on.
     */
    private void initLicense() {
        try {
            VinQueryClient i = VinQueryClient.getInstance();
            i.init(this, new LicenseCallback() {
                @Override
                public void onFailure(Exception e) {  }
                @Override
                public void onSuccess() {   }
            });
        } catch (LicenseNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initWeChat() {
        // The null check makes repeat calls reuse the first API instance instead of creating and
        // registering a new one.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // 将应用的appId注册到微信
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * 全局的MJHeader和MJFooter
     */
    static {
        ///////////////////////////////////////////////////////////////////////////
        // SmartRefreshLayout 头部刷新组件
        ///////////////////////////////////////////////////////////////////////////
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Called for each refresh layout that is built: it sets that layout's primary colours,
            // then returns a classic header.
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });

        ///////////////////////////////////////////////////////////////////////////
        // SmartRefreshLayout 底部加载更多组件
        ///////////////////////////////////////////////////////////////////////////
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            // Each layout gets its own new classic footer with a fixed icon size.
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setDrawableSize(20);
                return classicsFooter;
            }
        });

    }



}
