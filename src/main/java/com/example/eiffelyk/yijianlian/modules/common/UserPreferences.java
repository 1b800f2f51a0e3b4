/*
 * Wraps the PreferenceHelper singleton so that every read, write, removal and clear targets one
 * fixed preference store named "sp_user". Callers pass only a Context and a key.
 */
package com.example.eiffelyk.yijianlian.modules.common;

import android.content.Context;

import lib.common.core.util.PreferenceHelper;

public class UserPreferences {

    /**
     * Every method passes this store name, which keeps user values apart from any other preference
     * store the helper manages.
     */
    private static String prefName = "sp_user";

    public static void put(Context context, String key, Object value) {
        PreferenceHelper.getInstance().put(context, prefName, key, value);
    }

    /**
     * Returns defaultValue when the key is absent, as the helper decides. The result is an Object,
     * so callers must cast it to the type they stored.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        return PreferenceHelper.getInstance().get(context, prefName, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        PreferenceHelper.getInstance().remove(context, prefName, key);
    }

    /**
     * Clears only the "sp_user" store, because that is the only name passed, rather than every
     * preference file.
     */
    public static void clear(Context context) {
        PreferenceHelper.getInstance().clear(context, prefName);
    }
}
