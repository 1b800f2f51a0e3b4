/*
 * Reads and writes single keys in any named private preferences file through one shared, stateless
 * instance. put chooses the storage type from the value's runtime type, and get chooses it from
 * the default's.
 */
package lib.common.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name; values keep the type of the default (or of the value put).
 */
public class PreferenceHelper {

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double and String included, is stored as its toString text, so 2.5
            // becomes "2.5". A null value is stored as a null string, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * The default picks the getter, so it must match the stored type: reading a key stored as an
     * int with a Long default throws ClassCastException. Defaults other than null, a String or the
     * four boxed types fail the String cast.
     */
    public Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context, file);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default returns null for an absent key.
        return sp.getString(key, (String) defaultValue);
    }

    public void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    public void clear(Context context, String file) {
        // Empties only this file; apply writes it out in the background.
        prefs(context, file).edit().clear().apply();
    }
}
