/*
 * A centered dialog shows a title and a scrollable text body, and it closes when touched outside.
 * Its window is 70% of the screen width and 40% of the screen height. setTitleText and
 * setContentText fill it and return the dialog for chaining.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.ScreenUtils;

/**
 * 滚动显示文本的对话框
 */
public class TextDialog extends Dialog {

    private final TextView titleView, contentView;

    public TextDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_text);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        // Lets long text scroll inside the fixed-height window.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());// 滚动
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // A 1080×1920 px screen gives a 756×768 px window, with the casts truncating
            // fractions.
            attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.7);
            attributes.height = (int) (ScreenUtils.getScreenHeight(context) * 0.4);
            window.setAttributes(attributes);
        }
    }

    public TextDialog setContentText(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
        }
        return this;
    }

    public TextDialog setTitleText(CharSequence content) {
        if (titleView != null) {
            titleView.setText(content);
            // Setting a title also forces the title view visible.
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
