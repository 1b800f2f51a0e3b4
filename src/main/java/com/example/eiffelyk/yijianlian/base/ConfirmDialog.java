/*
 * Builds the whole layout in code: a vertical white panel with a hidden title, a message and a row
 * of two equal-width text buttons. Both buttons start out only dismissing the dialog, and the
 * set...Button methods replace that text and click handler.
 */
package com.example.eiffelyk.yijianlian.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;

/**
 * A title, a message and two buttons. The negative button only closes the dialog (then runs its
 * listener); the positive one runs its listener, which closes the dialog itself when it is handed
 * the dialog, and is closed for it when it is not.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Positive listener that is given the dialog.
     */
    public interface ConfirmListener {
        /**
         * The listener decides when to dismiss; the button does not close the dialog for it.
         */
        void onConfirm(ConfirmDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeView;
    private final TextView positiveView;

    public ConfirmDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp turned into pixels by the display density, e.g. 32 px at density 2; the buttons are
        // three times that tall.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        // Stays hidden until setTitle gets non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        negativeView = new TextView(context);
        negativeView.setText("取消");
        negativeView.setTextColor(Color.GRAY);
        negativeView.setGravity(Gravity.CENTER);
        // These handlers let both buttons close the dialog even when no button is configured.
        negativeView.setOnClickListener(v -> dismiss());
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, pad * 3, 1));
        positiveView = new TextView(context);
        positiveView.setText("确定");
        positiveView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        positiveView.setGravity(Gravity.CENTER);
        positiveView.setOnClickListener(v -> dismiss());
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, pad * 3, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the view, so no blank line is left above the message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, CancelListener listener) {
        negativeView.setText(text);
        // Dismisses before calling back; a null listener means the button only dismisses.
        negativeView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setPositiveButton(String text, ConfirmListener listener) {
        positiveView.setText(text);
        // Clicking leaves the dialog open unless the listener calls dismiss on the dialog it
        // receives.
        positiveView.setOnClickListener(v -> listener.onConfirm(this));
    }

    public void setPositiveButton(String text, OnConfirmListener listener) {
        positiveView.setText(text);
        // Dismissed first, then the listener runs; PermissionRationale uses this form for its
        // continue button.
        positiveView.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
    }
}
