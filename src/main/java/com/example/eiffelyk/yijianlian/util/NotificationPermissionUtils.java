/*
 * Checks whether the app may post notifications. If it may not, and no stored flag suppresses the
 * reminder, it shows a dialog that leads to the system settings. isNotificationEnabled reaches the
 * hidden AppOpsManager constant and checkOpNoThrow through reflection. checkNotificationPermission
 * combines that answer with the flag kept in NotificationSpUtils, which the dialog's Cancel button
 * writes from its checkbox.
 */
package com.example.eiffelyk.yijianlian.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.example.eiffelyk.yijianlian.view.TipDialog;
import com.example.eiffelyk.yijianlian.zply.R;

import java.lang.reflect.Field;

public class NotificationPermissionUtils {

    /**
     * Reports enabled below API 19 and on any reflection failure, so no dialog appears in those
     * cases. When the call succeeds, only an Integer mode equal to MODE_ALLOWED counts as enabled.
     * Outside a binder call, Binder.getCallingUid returns the app's own uid.
     */
    @TargetApi(19)
    private static boolean isNotificationEnabled(Context context) {
        // API 19 以下不做检查，视为已开启
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        String pkg = context.getApplicationContext().getPackageName();

        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument passed to get is ignored and the op code is
            // read directly.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            Object mode = mAppOps.getClass().getDeclaredMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class)
                    .invoke(mAppOps, value, Binder.getCallingUid(), pkg);
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void checkNotificationPermission(final Context context){
        // The dialog appears only when notifications are off and the stored flag is false. Cancel
        // saves the checkbox state, so cancelling with the box checked stops all later prompts;
        // the settings button saves nothing.
        if(!isNotificationEnabled(context) && !NotificationSpUtils.isNotificationAlertEnabled(context)) {
            final TipDialog dialog = new TipDialog(context, R.style.dialog);
            dialog.setMessage("您关闭了通知选项，请打开通知设置");
            dialog.setNegativeButton("取消", new TipDialog.CancelListener() {
                @Override
                public void onClick() {
                    NotificationSpUtils.setNotificationAlertEnabled(context, dialog.isChecked());
                }
            });
            dialog.setPositiveButton("去设置", new TipDialog.ConfirmListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    // If the chosen settings screen cannot be opened, the same intent is pointed
                    // at the general settings screen, keeping any data and extras already set.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", context.getPackageName());
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        intent.setAction(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                }
            });
            dialog.show();
        }
    }
}
