package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelAddress;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 地区选择：省、市、区逐级在列表对话框中选，选到没有下级的地区为止。The areas come from getAreas as one flat
 * list (type 2 province, 3 city, 4 district), each linked to the level above by parenId.
 */
class YJLAreaChooser {

  interface OnAreaChosenListener {
    /**
     * @param area  the last level chosen
     * @param names the names from the province down, e.g. "北京市东城区"
     */
    void onAreaChosen(YJLModelAddress area, String names);
  }

  static void choose(final Context context, final OnAreaChosenListener listener) {
    ApiClient.getInstance(context).create(ApiService.class).getAreas()
      .enqueue(new Callback<WrapperRspEntity<List<YJLModelAddress>>>() {
        @Override
        public void onResponse(Call<WrapperRspEntity<List<YJLModelAddress>>> call, Response<WrapperRspEntity<List<YJLModelAddress>>> response) {
          if (ApiResponseHelper.isSuccess(context, response.body())) {
            List<YJLModelAddress> all = response.body().getData();
            showLevel(context, all, level(all, 2, 0), "", listener);
          }
        }

        @Override
        public void onFailure(Call<WrapperRspEntity<List<YJLModelAddress>>> call, Throwable t) {
          ApiResponseHelper.handleError(context, t);
        }
      });
  }

  /** The areas of the type: all provinces, or the cities or districts under the parent. */
  private static List<YJLModelAddress> level(List<YJLModelAddress> all, int type, int parentId) {
    List<YJLModelAddress> areas = new ArrayList<>();
    for (YJLModelAddress area : all) {
      if (area.getType() == type && (type == 2 || area.getParenId() == parentId)) {
        areas.add(area);
      }
    }
    return areas;
  }

  private static void showLevel(Context context, List<YJLModelAddress> all, List<YJLModelAddress> areas, String prefix, OnAreaChosenListener listener) {
    String[] names = new String[areas.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = areas.get(i).getPickerViewText();
    }
    new AlertDialog.Builder(context)
      .setTitle("选择地区")
      .setItems(names, (dialog, which) -> {
        YJLModelAddress area = areas.get(which);
        // A city named like its province is written once.
        String path = prefix.endsWith(area.getName()) ? prefix : prefix + area.getName();
        List<YJLModelAddress> children = level(all, area.getType() + 1, area.getId());
        if (children.isEmpty()) {
          listener.onAreaChosen(area, path);
        } else {
          showLevel(context, all, children, path, listener);
        }
      })
      .show();
  }
}
