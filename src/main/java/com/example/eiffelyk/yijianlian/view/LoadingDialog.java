/*
 * Builds its whole layout in code: a vertical, centered, padded box in translucent black, with a
 * spinner above a white message. Touching outside the box does not close it; the message is empty
 * until setMessage is called.
 */
package com.example.eiffelyk.yijianlian.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // requestWindowFeature must come before setContentView, or the dialog cannot drop its
        // title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp in pixels, for example 32 px at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // The alpha 0xCC makes the black about 80 percent opaque.
        root.setBackgroundColor(0xCC000000);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        root.addView(messageView);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
