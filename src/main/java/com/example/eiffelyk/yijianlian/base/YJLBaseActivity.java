/*
 * Base activity that most screens extend. onCreate does the shared setup: it locks the
 * orientation, styles the status bar, creates the loading dialog, subscribes to every
 * BroadcastConfig action over local broadcast, requests runtime permissions (which also refreshes
 * the push client id), registers for token errors on the shared ApiClient interceptor, and starts
 * ChatPoller for logged-in users. Being logged in means a non-empty SP_Token preference. Each
 * broadcast sent through sendAction* carries the sender's class name, and the receiver drops
 * intents that carry its own name. Subclasses customise the setup through the overridable hooks
 * and react to broadcasts by overriding onBroadcastReceived.
 */
package com.example.eiffelyk.yijianlian.base;

import com.yanzhenjie.permission.AndPermission;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.chats.activity.YJLChatActivity;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatStaff;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatApi;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.util.NotificationPermissionUtils;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.view.LoadingDialog;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.comm.MJCommBaseActivity;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.gyf.barlibrary.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.SettingService;

import app.vin.VinVipConfig;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import app.network.interceptor.ResponseInterceptor;
import lib.common.core.util.LogUtils;
import lib.common.core.util.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Actibity基类:
 */
public class YJLBaseActivity extends MJCommBaseActivity implements ResponseInterceptor.TokenErrorListener {
    /**
     * Set to this in onCreate and null before it; the dialogs and network calls below build with
     * it.
     */
    protected Context                        context;
    protected ImmersionBar                   immersionBar;
    private LocalBroadcastManager            localBroadcastManager;
    private MyBroadcastReceiver              broadcastReceiver;
    private LoadingDialog                    progressDialog;
    /**
     * Last non-empty push client id; keeps its old value (null at first) when the push SDK returns
     * none.
     */
    protected String                         clientId;
    /**
     * Read once in onCreate, so a subclass must change it before super.onCreate runs to skip the
     * permission request.
     */
    protected boolean                        needPermissions = true;
    protected String                         logTag          = "YJLDev";
    /**
     * Created in onCreate before requestPermissions passes it to AndPermission.
     */
    private Rationale                                permissionRequest;

    private void initProgressDialog() {
        progressDialog = new LoadingDialog(context, R.style.ProgressDialog);
        progressDialog.setMessage("正在加载...");
    }

    /**
     * Sends the new and previous push ids with the token. Retrofit calls onResponse for any HTTP
     * reply, error codes included, and the new id is then saved as SP_ClientId. A failed call
     * saves nothing, so the next refreshClientId sees a mismatch and uploads again.
     */
    private void uploadClientId(String preClientId, String currentClientId) {
        ApiClient.getInstance(context)
                .create(ApiService.class)
                .updateClientId((String) UserPreferences.get(context, "SP_Token", ""), currentClientId, preClientId)
                .enqueue(new Callback<WrapperRspEntity>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                        UserPreferences.put(context, "SP_ClientId", currentClientId);
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                    }
                });
    }

    ////////////////////////////////////
    //////// Runtime Permission ////////
    ////////////////////////////////////
    private void checkPermissionDenied(List<String> permissions) {
        // Only when the user picked "don't ask again". The settings dialog uses request code 20,
        // which onActivityResult matches to ask again.
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            showPermissionDialog(YJLBaseActivity.this, permissions, 20);
        }
    }

    private void requestPermissions(String... permissions) {
        // The push id is refreshed on every request, including the repeat request after returning
        // from the settings page.
        refreshClientId();

        // Granted results are ignored; denied results go to checkPermissionDenied.
        AndPermission.with(this)
                .permission(permissions)
                .rationale(permissionRequest)
                .onGranted(list -> {
                })
                .onDenied(list -> checkPermissionDenied(list))
                .start();
    }

    /**
     * 定制通知Action
     */
    protected void sendAction(String action,
                              String type) {
        // Sends the broadcast with ext set to 0.
        sendActionWithExt(action, type, 0);
    }

    protected void sendActionWithExt(String action,
                                     String type,
                                     int ext) {
        LogUtils.log("YJLDev", "action==" + action + ",type==" + type + ",ext==" + ext);
        Intent intent = new Intent(action);
        // The sender's simple class name lets receivers skip their own broadcasts. Any other
        // instance of the same activity class also skips it, because it compares the same name.
        intent.putExtra("BroadCase_INTENT_sentFlag", this.getClass().getSimpleName());//写入自己的ID
        intent.putExtra("BroadCase_INTENT_type", type);
        intent.putExtra("BroadCase_INTENT_ext", ext);
        // Delivered only to receivers registered in this app process through
        // LocalBroadcastManager.
        localBroadcastManager.sendBroadcast(intent);
    }
    /**
     * Same as sendActionWithExt, plus a second integer under BroadCase_INTENT_ext2.
     */
    protected void sendActionWithExts(String action,
                                     String type,
                                     int ext,
                                    int ext2) {
        LogUtils.log("YJLDev", "action==" + action + ",type==" + type + ",ext==" + ext + ",ext2==" + ext2);
        Intent intent = new Intent(action);
        intent.putExtra("BroadCase_INTENT_sentFlag", this.getClass().getSimpleName());//写入自己的ID
        intent.putExtra("BroadCase_INTENT_type", type);
        intent.putExtra("BroadCase_INTENT_ext", ext);
        intent.putExtra("BroadCase_INTENT_ext2", ext2);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Hook read by initImmersionBar; subclasses return another colour resource.
     */
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    protected boolean isKeyboardEnable() {
        return true;
    }

    /////////////////////////////////
    //////////// 生命周期/回调  ////////////
    /////////////////////////////////
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked before any other setup; subclasses opt out by returning false from
        // isPortraitOnly.
        if (isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Must come before initProgressDialog and the other steps below, which build with context.
        context = this;

        initImmersionBar();

        initProgressDialog();

        NotificationPermissionUtils.checkNotificationPermission(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);//get Content Local Broadcast

        // Every activity subscribes to the same full list of BroadcastConfig actions.
        IntentFilter filter = new IntentFilter();//set Filter
        for (String action : BroadcastConfig.filterActions) {
            filter.addAction(action);
        }

        broadcastReceiver = new MyBroadcastReceiver();                                   //set receiver
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

        // Must exist before requestPermissions runs a few lines down, which hands it to
        // AndPermission.
        permissionRequest = new PermissionRationale();

        if (needPermissions) {
            requestPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        ApiClient.getInstance(this).getInterceptor().setListener(this);


        String token = (String) UserPreferences.get(context, "SP_Token", "");
        // The poller starts only when the subclass allows contact sync and a token is stored.
        if (shouldSyncContacts() && !TextUtils.isEmpty(token)) {
            ChatPoller.getInstance().start();
        }
    }

    protected void initImmersionBar() {
        // 在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(getStatusBarColor());
        immersionBar.keyboardEnable(isKeyboardEnable());
        immersionBar.fitsSystemWindows(true);
        // init applies the settings chained above; without it they have no effect.
        immersionBar.init();
    }

    protected boolean isPortraitOnly() {
        return true;
    }

    protected boolean shouldSyncContacts() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must call destroy or used in onDestroy().
        if (immersionBar != null) {
            immersionBar.destroy();
        }

        // Unregistering here stops the receiver from outliving the activity.
        if (broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }

        // Dismissed and cleared so the dialog does not leak the destroyed window;
        // showProgressDialogCancelable rebuilds it if it is needed again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android pauses the old activity before it resumes the new one, so the listener cleared
        // in onPause is set again by whichever activity comes to the front.
        ApiClient.getInstance(this).getInterceptor().setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A paused activity stops handling token errors, so logout is handled only by the activity
        // in front.
        ApiClient.getInstance(this).getInterceptor().setListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 20 comes from showPermissionDialog; returning from the settings page
            // asks for the permissions again.
            case 20:                                                  // 权限设置页面返回
                requestPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(logTag, "MyBroadcastReceiver=intent==" + intent);

            // Compares the sender's class name with this activity's own; only broadcasts from
            // other classes reach onBroadcastReceived.
            String receivedId = intent.getStringExtra("BroadCase_INTENT_sentFlag");// 忽略自己发出的广播
            if (!receivedId.equals(YJLBaseActivity.this.getClass().getSimpleName())) {
                onBroadcastReceived(intent);
            }
        }
    }

    /**
     * Default only logs; subclasses override it to react to actions from other activities.
     */
    protected void onBroadcastReceived(Intent intent) {
        LogUtils.log(logTag, "receiverBroadcast=intent==" + intent);
    }

    public void showPermissionDialog(final Activity activity, final List<String> deniedList, final int requestCode) {
        // Lists the denied permissions as readable names, one per line, inside the message text.
        String msg = activity.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(activity, deniedList)));
        final SettingService permissionRequest = AndPermission.permissionSetting(activity);

        ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.dialog);
        confirmDialog.setMessage(msg);
        confirmDialog.setNegativeButton(getResources().getString(R.string.no), () -> permissionRequest.cancel());
        // Opens the system settings page for this request code; the result comes back through
        // onActivityResult.
        confirmDialog.setPositiveButton(getResources().getString(R.string.setting), () -> {
            permissionRequest.execute(requestCode);
        });
        confirmDialog.setCancelable(false);

        // Skipped when the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    protected void showToast(CharSequence es) {
        ToastUtils.show(null, es);
    }

    public void navigateTo(Class<?> activity) {
        Intent intent = new Intent(context, activity);
        startActivity(intent);
    }

    /**
     * Shows the loading dialog, asks the server for a free staff member, and on success copies the
     * staff fields into a chat contact that is passed to the chat screen. An unsuccessful body
     * shows a retry toast instead. Both callbacks dismiss the loading dialog first.
     */
    public void openChatWithStaff(int staff) {
        // 调用网络接口获取客服所在企业信息，再打开聊天界面

        showProgressDialog();

        ApiClient.getInstance(context)
                .create(ChatApi.class)
                .getFreeStaff(staff, (String) UserPreferences.get(context, "SP_Token", ""))
                .enqueue(new Callback<WrapperRspEntity<YJLModelChatStaff>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelChatStaff>> call, Response<WrapperRspEntity<YJLModelChatStaff>> response) {
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            YJLModelChatStaff chatStaff = response.body().getData();

                            YJLModelChatContacts model = new YJLModelChatContacts();
                            model.setContact(chatStaff.getStaff());
                            model.setAvatar(chatStaff.getAvatar());
                            model.setNickname(chatStaff.getNickname());
                            model.setCompanyId(chatStaff.getCompanyId());
                            model.setCompanyName(chatStaff.getCompanyName());
                            model.setTel(chatStaff.getTel());

                            Intent intent = new Intent(context, YJLChatActivity.class);
                            intent.putExtra("chat_contact", model);
                            startActivity(intent);
                        } else {
                            showToast("数据为空，请重试");
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelChatStaff>> call, Throwable t) {
                        dismissProgressDialog();

                        // Cancelled calls end quietly; other failures go to the shared error
                        // handler.
                        if (!call.isCanceled()) {
                            ApiResponseHelper.handleError(context, t);
                        }
                    }
                });
    }

    /**
     * Asks WeChat to authorize with the userinfo scope. The nonce goes out as state so the reply
     * can be matched to this request. It uses YJLApp.wxApi, which YJLApp.onCreate sets.
     */
    protected void sendWeChatAuth(String nonce) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = nonce;
        YJLApp.wxApi.sendReq(req);
    }

    /**
     * Handles an expired or invalid token. It clears the stored preferences and VIN caches,
     * re-reads SP_phone for crash reports after the clear, resets the chat poller and the saved
     * search keyword, then opens the main screen with intent.init and shows the server message.
     */
    @Override
    public void onTokenError(String msg) {
        UserPreferences.clear(this);
        CacheUtil.clearCache(VinVipConfig.getVinServiceNames());
        CrashReport.setUserId((String) UserPreferences.get(this, "SP_phone", ""));
        ChatPoller.getInstance().reset();
        YJLInquiryFragment.searchKeyword = "";
        Intent back = new Intent(this, YJLMainActivity.class);
        back.putExtra("intent.init", true);
        startActivity(back);

        showToast(msg);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public LoadingDialog showProgressDialog() {
        return showProgressDialogCancelable(true);
    }

    /**
     * The dialog is rebuilt if onDestroy cleared it. It is shown only when it is not already
     * showing and the activity is not finishing. It is returned either way.
     */
    public LoadingDialog showProgressDialogCancelable(boolean cancelable) {
        if (progressDialog == null) {
            initProgressDialog();
        }

        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setCancelable(cancelable);

            progressDialog.show();
        }

        return progressDialog;
    }

    /**
     * Reads the push client id. A non-empty id is compared with the saved SP_ClientId and uploaded
     * only when it differs and a token exists; for example, saved "" and a new "abc" uploads with
     * pre "" and current "abc". An empty id makes the push SDK initialize and register again, and
     * the previous clientId is returned.
     */
    protected String refreshClientId() {
        // 推送SDK注册deviceId
        String cid = PushManager.getInstance().getClientid(YJLBaseActivity.this);
        Log.d(logTag, getResources().getString(R.string.show_cid) + cid);
        if (!TextUtils.isEmpty(cid)) {
            clientId = cid;
            String preClientId = (String) UserPreferences.get(context, "SP_ClientId", "");
            if (!clientId.equals(preClientId)) {
                String token = (String) UserPreferences.get(context, "SP_Token", "");
                if (!TextUtils.isEmpty(token)) {
                    uploadClientId(preClientId, clientId);
                }
            }
        } else {
            // 重注册
            PushManager.getInstance().initialize(this.getApplicationContext(), PushGeTuiService.class);
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushGeTuiIntentService.class);
        }

        return clientId;
    }

}
