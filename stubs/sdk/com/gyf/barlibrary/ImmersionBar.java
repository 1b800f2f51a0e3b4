// Stand-in for ImmersionBar (com.gyf.barlibrary), a status-bar helper that Maven Central does not serve.
// It colours the status bar and picks its font colour through the activity's Window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private Activity activity;
    private boolean darkFont;
    private int statusBarColorRes;
    private boolean statusBarColorSet;
    private boolean keyboardEnable;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Dark status-bar icons and text, for a light status bar. */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** The status-bar colour, as a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColorRes = colorRes;
        this.statusBarColorSet = true;
        return this;
    }

    /** Resize the content when the soft keyboard shows. */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /** Keep the activity's content view clear of the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (statusBarColorSet) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        }
        final View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (fitsSystemWindows) {
            // The activity usually sets its content view after this call, so this waits for it.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup content = decor.findViewById(android.R.id.content);
                    if (content != null && content.getChildCount() > 0) {
                        View root = content.getChildAt(0);
                        root.setFitsSystemWindows(true);
                        root.requestApplyInsets();
                    }
                }
            });
        }
    }

    /** Forgets the activity once it is destroyed. */
    public void destroy() {
        activity = null;
    }
}
