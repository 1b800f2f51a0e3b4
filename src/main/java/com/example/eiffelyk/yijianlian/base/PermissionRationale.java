package com.example.eiffelyk.yijianlian.base;

import android.content.Context;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Explains why the app asks again for permissions the user refused once, then asks or gives up.
 */
public class PermissionRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("权限申请");
        dialog.setMessage("需要以下权限才能正常使用：\n" + android.text.TextUtils.join("\n", Permission.transformText(context, permissions)));
        dialog.setNegativeButton("取消", executor::cancel);
        dialog.setPositiveButton("继续", (ConfirmDialog.OnConfirmListener) executor::execute);
        dialog.show();
    }
}
