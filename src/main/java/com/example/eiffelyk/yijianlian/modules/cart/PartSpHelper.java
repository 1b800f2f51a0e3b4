/*
 * Thin static wrapper that reads and writes key/value pairs in the preference file named sp_Part
 * through the PreferenceHelper singleton, passing Context, file name, key and value or default
 * straight through.
 */
package com.example.eiffelyk.yijianlian.modules.cart;

import android.content.Context;

import lib.common.core.util.PreferenceHelper;

@Deprecated
public class PartSpHelper {


    /**
     * 配置文件
     */
    private static String PREFS_NAME = "sp_Part";


    /**
     * 根据Key获取配置文件
     *
     * @param key
     * @param defValue
     * @return
     */
    public static Object get(Context context, String key, Object defValue) {
        return PreferenceHelper.getInstance().get(context, PREFS_NAME, key, defValue);
    }

    /**
     * 根据key写入值
     *
     * @param key
     * @param value
     */
    public static void put(Context context, String key, Object value) {
        PreferenceHelper.getInstance().put(context, PREFS_NAME, key, value);
    }


}
