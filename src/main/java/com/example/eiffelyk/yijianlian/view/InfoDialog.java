/*
 * Inflates dialog_info and keeps its four views. After construction, callers set the title, the
 * message, and each button's text and listener. A click only runs the listener, so a listener that
 * should close the dialog must call dismiss itself.
 */
package com.example.eiffelyk.yijianlian.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;

/**
 * 提示对话框：标题、内容，左右两个按钮。A button only calls its listener; the listener decides
 * whether the dialog closes.
 */
public class InfoDialog extends Dialog {

    /**
     * Left and right use separate single-method interfaces, so the two listeners are of different
     * types even though they have the same shape.
     */
    public interface LeftClickListener {
        void onClick();
    }

    public interface RightClickListener {
        void onClick();
    }

    private final TextView titleText;
    private final TextView messageText;
    private final TextView leftButton;
    private final TextView rightButton;

    public InfoDialog(Activity activity, int theme) {
        super(activity, theme);
        setContentView(R.layout.dialog_info);
        titleText = findViewById(R.id.tv_info_title);
        messageText = findViewById(R.id.tv_info_message);
        leftButton = findViewById(R.id.bt_info_left);
        rightButton = findViewById(R.id.bt_info_right);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setMessageText(String message) {
        messageText.setText(message);
    }

    public void setLeftButton(String text, LeftClickListener listener) {
        leftButton.setText(text);
        // The listener is called on every click with no null check, so a null listener only fails
        // when the button is tapped.
        leftButton.setOnClickListener(v -> listener.onClick());
    }

    public void setRightButton(String text, RightClickListener listener) {
        rightButton.setText(text);
        // Until setRightButton is called, the right button has no text and no click handler.
        rightButton.setOnClickListener(v -> listener.onClick());
    }
}
