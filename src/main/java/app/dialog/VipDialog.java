/*
 * Shows a centred dialog, 70% of screen width, that an outside tap does not close. The close icon
 * dismisses it; the VIP button starts VinVipActivity from the activity found behind the dialog's
 * context and then dismisses. findViews must run before bindListeners, because the listeners
 * attach to the views it looks up.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.example.eiffelyk.yijianlian.modules.vip.VinVipActivity;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.ScreenUtils;

public class VipDialog extends Dialog {

    private ImageView closeButton;
    private Button vipButton;

    public VipDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_vip);
        setCanceledOnTouchOutside(false);
        findViews();
        bindListeners();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.7);
            window.setAttributes(attributes);
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        vipButton.setOnClickListener(this::onVipClick);
    }

    private void findViews() {
        closeButton = findViewById(R.id.iv_cancel);
        vipButton = findViewById(R.id.bt_vip);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onVipClick(View v) {
        // The context is unwrapped to its activity before starting VinVipActivity, then the dialog
        // closes.
        CommonUtils.unwrapActivity(getContext()).startActivity(new Intent(getContext(), VinVipActivity.class));
        dismiss();
    }
}
