/*
 * Persists simple values, plus lists and objects serialised with Gson, in one private preferences
 * file reached through the application context. Writes use apply, so they return at once and reach
 * disk in the background. Reads in the same process already see them.
 */
package lib.common.core.net.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import lib.common.core.util.AppContextHolder;

/**
 * A small persistent cache of values, lists and objects, kept as JSON in one preferences file.
 */
public class CacheUtil {

    private static final String FILE = "sp_cache";
    private static final Gson GSON = new Gson();

    /**
     * Looked up on each call; requires AppContextHolder.init first, and the platform keeps one
     * instance per file name.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void clearCache(String[] keys) {
        SharedPreferences.Editor editor = prefs().edit();
        // All removals go into one editor and one apply, so they land together.
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static int getInt(String key) {
        // An absent key and a stored 0 both read as 0.
        return prefs().getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Never null: an absent key gives an empty list that the caller may change.
     */
    public static <T> List<T> getList(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        String json = prefs().getString(key, null);
        if (json != null) {
            // Erasure keeps List<T> from being passed to Gson, so each element is decoded with the
            // element class. A stored value that is not a JSON array throws.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, cls));
            }
        }
        return list;
    }

    public static void putList(String key, List<?> list) {
        prefs().edit().putString(key, GSON.toJson(list)).apply();
    }

    public static <T> T getObject(String key, Class<T> cls) {
        String json = prefs().getString(key, null);
        // Null only when the key is absent; otherwise the JSON is mapped onto cls's fields by
        // Gson.
        return json == null ? null : GSON.fromJson(json, cls);
    }

    public static void putObject(String key, Object value) {
        prefs().edit().putString(key, GSON.toJson(value)).apply();
    }
}
