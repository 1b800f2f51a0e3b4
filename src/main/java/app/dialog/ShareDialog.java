/*
 * A bottom-anchored, full-width share sheet has two image buttons, and each click is passed to the
 * ShareListener with the clicked view. When no listener is set, clicks do nothing, and the window
 * height is left to the layout.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.ScreenUtils;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog {

    private ShareListener listener;

    public interface ShareListener {
        void onShareFriendsCircle(ShareDialog dialog, View view);

        void onShareFriends(ShareDialog dialog, View view);
    }

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.DialogBottomStyle);
        setContentView(R.layout.dialog_share);
        ImageView frends = findViewById(R.id.iv_friends);
        ImageView circle = findViewById(R.id.iv_friends_circle);
        // iv_friends maps to onShareFriends and iv_friends_circle maps to onShareFriendsCircle.
        frends.setOnClickListener(v -> onFriendsClick(v));
        circle.setOnClickListener(v -> onCircleClick(v));
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            attributes.width = ScreenUtils.getScreenWidth(context);
            window.setAttributes(attributes);
        }
    }

    private void onFriendsClick(View view) {
        if (listener != null) {
            listener.onShareFriends(this, view);
        }
    }

    private void onCircleClick(View view) {
        if (listener != null) {
            listener.onShareFriendsCircle(this, view);
        }
    }

    /**
     * Returns this for chaining; the dialog does not dismiss itself after a share click.
     */
    public ShareDialog setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }
}
