package com.example.eiffelyk.yijianlian.util;

import com.example.eiffelyk.yijianlian.modules.user.model.Areas;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.common.core.util.AppContextHolder;

/**
 * The area tree (province → city → district) that the release screen caches in the private file
 * Address.Json once it has loaded the areas from the server.
 */
public class AddressLoader {

    /** The cached area tree; an empty list while nothing is cached yet. */
    public static List<Areas> loadAreas() {
        List<Areas> areas = null;
        if (AppContextHolder.getContext() != null && FileUtils.fileExists(AppContextHolder.getContext(), "Address.Json")) {
            BufferedReader reader = FileUtils.openFileReader(AppContextHolder.getContext(), "Address.Json");
            if (reader != null) {
                try {
                    areas = new Gson().fromJson(reader, new TypeToken<List<Areas>>() {}.getType());
                } finally {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (areas == null) {
            areas = new ArrayList<>();
        }
        for (Areas area : areas) {
            if (area.getChild() == null) {
                area.setChild(new ArrayList<>());
            }
        }
        return areas;
    }
}
