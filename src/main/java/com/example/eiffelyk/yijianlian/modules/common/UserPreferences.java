package com.example.eiffelyk.yijianlian.modules.common;

import android.content.Context;

import i.c.b.b.e;

public class UserPreferences {

    /**
     * Every method passes this same name, so changing it changes all four calls at once.
     */
    private static String prefName = "sp_user";

    public static void put(Context context, String key, Object value) {
        e.d().e(context, prefName, key, value);
    }

    /**
     * Returns Object; callers cast the result to the type of defaultValue.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        return e.d().b(context, prefName, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        e.d().f(context, prefName, key);
    }

    public static void clear(Context context) {
        e.d().a(context, prefName);
    }
}
