/*
 * Holds shared string keys for Intent extras and a process-wide brand list that screens can read
 * and write directly.
 */
package com.example.eiffelyk.yijianlian.modules.common;

import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelBrandsHump;

import java.util.ArrayList;
import java.util.List;

public class IntentKeys {

    /**
     * These fields are neither final nor private, so the sender and the receiver of an Intent must
     * read the same field for the keys to match.
     */
    public static String intentIsAddSupp = "INTENT_IsAddSupp";
    public static String intentApkName = "INTENT_APKNAME";
    public static String intentApkDownUrl = "INTENT_APKDOWNURL";
    public static String intentWebUrl = "INTENT_web_url";
    /**
     * A single static list shared by all callers; its contents last only as long as the loaded
     * class, and they are not saved across process restarts.
     */
    public static List<YJLModelBrandsHump> brandsHumpList = new ArrayList<>();
}
