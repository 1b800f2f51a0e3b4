/*
 * Keeps notification-reminder state in one preference file through PreferenceHelper. The only
 * named entry is the reminder flag under notificationSettingAlertKey, which reads false until it
 * is written.
 */
package com.example.eiffelyk.yijianlian.util;

import android.content.Context;

import lib.common.core.util.PreferenceHelper;

/**
 * 提供通知管理的shared_preference工具类
 */
public class NotificationSpUtils {
    private static String prefsName = "sp_NotificationUtil";
    public static String notificationSettingAlertKey = "Key_NotificationSettingAlert";

    public static boolean  isNotificationAlertEnabled(Context context) {
        // false is passed as the default, and the result is cast to boolean, so the key must hold
        // only Boolean values.
        return (boolean) getPreference(context, notificationSettingAlertKey, false);
    }
    public static void  setNotificationAlertEnabled(Context context, boolean value) {
        putPreference(context, notificationSettingAlertKey, value);
    }

    // region of the getter and setter
    public static Object getPreference(Context context, String key, Object defaultValue) {
        // Every key goes to the file named by prefsName, and the returned type is whatever was put
        // under that key.
        return PreferenceHelper.getInstance().get(context, prefsName, key, defaultValue);
    }

    public static void putPreference(Context context, String key, Object obj) {
        PreferenceHelper.getInstance().put(context, prefsName, key, obj);
    }
    // endregion
}
