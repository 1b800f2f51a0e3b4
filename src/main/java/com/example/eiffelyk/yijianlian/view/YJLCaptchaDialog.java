/*
 * Builds an SMS-captcha dialog entirely in code, with no layout file: a white vertical column
 * holding the title, the message, a number-only code field beside the get-code label, and a
 * cancel/submit row. The caller sets the title and message, then registers a CaptchaListener. A
 * tap on the label and a tap on submit are both forwarded to that listener. Neither tap closes the
 * dialog, so the caller dismisses it after a successful submit; only cancel dismisses it from
 * inside.
 */
package com.example.eiffelyk.yijianlian.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.ToastUtils;

/**
 * Asks for the captcha sent by SMS: title, message, a code field with its "get code" label, and
 * cancel / submit buttons. The label is handed to the listener so the caller can run its countdown
 * on it; while the label counts down (disabled), taps on it are ignored.
 */
public class YJLCaptchaDialog extends Dialog {

    /**
     * Callbacks for the two user actions. onRequestCode gets the label itself so the caller can
     * rewrite its text for a countdown, and onSubmit gets the trimmed, non-empty code.
     */
    public interface CaptchaListener {
        void onRequestCode(TextView codeLabel);

        void onSubmit(String captcha);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final EditText captchaEdit;
    private final TextView codeLabel;
    private CaptchaListener captchaListener;

    public YJLCaptchaDialog(Activity activity) {
        super(activity);
        // Must run before setContentView; the dialog shows its title in titleView instead of a
        // window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, the base unit of all spacing here. At density 3 it is 48, so the message
        // gets 24px above and below and the buttons are 144px high.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        messageView = new TextView(activity);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageView);

        LinearLayout codeRow = new LinearLayout(activity);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        captchaEdit = new EditText(activity);
        captchaEdit.setHint("请输入验证码");
        captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A width of 0 with weight 1 lets the field take whatever width the label leaves in the
        // row.
        codeRow.addView(captchaEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        codeLabel = new TextView(activity);
        codeLabel.setText("获取验证码");
        codeLabel.setTextColor(activity.getResources().getColor(R.color.COLOR_FF6700));
        codeLabel.setPadding(pad / 2, 0, 0, 0);
        codeLabel.setOnClickListener(v -> {
            // While the label shows the countdown ("重新获取(n秒)") it does not ask again.
            if (captchaListener != null && !codeLabel.getText().toString().contains("秒")) {
                captchaListener.onRequestCode(codeLabel);
            }
        });
        codeRow.addView(codeLabel);
        root.addView(codeRow);

        LinearLayout buttons = new LinearLayout(activity);
        TextView cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextColor(Color.GRAY);
        cancelView.setOnClickListener(v -> dismiss());
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, pad * 3, 1));
        TextView submitView = new TextView(activity);
        submitView.setText("确定");
        submitView.setGravity(Gravity.CENTER);
        submitView.setTextColor(Color.BLUE);
        submitView.setOnClickListener(v -> {
            // Whitespace is trimmed first, so a field of only spaces counts as empty: the toast
            // shows and the listener is not called.
            String captcha = captchaEdit.getText().toString().trim();
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils.show(activity, "请输入验证码");
                return;
            }
            if (captchaListener != null) {
                captchaListener.onSubmit(captcha);
            }
        });
        buttons.addView(submitView, new LinearLayout.LayoutParams(0, pad * 3, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument picks this one and writes into
     * the in-layout title view.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }
}
