/*
 * Builds its layout in code: a message, a checkbox labeled 不再提醒, and a row of two equal-width
 * buttons. Each button dismisses the dialog and then calls its listener, so a caller reads
 * isChecked inside the listener to learn whether the reminder should be suppressed. A button has
 * no text and no click handler until its setter is called.
 */
package com.example.eiffelyk.yijianlian.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a "don't remind me again" box and two buttons; either button closes it.
 */
public class TipDialog extends Dialog {

    public interface CancelListener {
        void onClick();
    }

    public interface ConfirmListener {
        void onClick();
    }

    private final TextView messageView;
    private final CheckBox checkBox;
    private final TextView negativeView;
    private final TextView positiveView;

    public TipDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, or the dialog keeps its title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // pad is used both for the box padding and for the button height of pad times three, which
        // is 48 dp, for example 96 px at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        root.addView(messageView);
        checkBox = new CheckBox(context);
        checkBox.setText("不再提醒");
        checkBox.setTextColor(Color.GRAY);
        root.addView(checkBox);
        LinearLayout buttons = new LinearLayout(context);
        negativeView = new TextView(context);
        negativeView.setGravity(Gravity.CENTER);
        negativeView.setTextColor(Color.GRAY);
        // A width of 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, pad * 3, 1));
        positiveView = new TextView(context);
        positiveView.setGravity(Gravity.CENTER);
        positiveView.setTextColor(Color.BLUE);
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, pad * 3, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The box state stays readable after dismiss, so the listeners can still check it.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setNegativeButton(String text, CancelListener listener) {
        negativeView.setText(text);
        negativeView.setOnClickListener(v -> {
            // dismiss runs first, so the dialog is already closed when the listener runs, even if
            // the listener opens another dialog or throws.
            dismiss();
            listener.onClick();
        });
    }

    public void setPositiveButton(String text, ConfirmListener listener) {
        positiveView.setText(text);
        positiveView.setOnClickListener(v -> {
            // Same order as the negative button: the dialog closes first, then the confirm
            // listener runs.
            dismiss();
            listener.onClick();
        });
    }
}
