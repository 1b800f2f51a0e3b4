// Stand-in for the iFlytek speech SDK's RecognizerDialog (com.iflytek.cloud.ui), which Maven Central does not serve.
// The dictation dialog: the recognition service cannot be had, so once shown it reports an error
// to its listener.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView prompt = new TextView(context);
        prompt.setText("请说话…");
        prompt.setTextSize(18);
        root.addView(prompt);
        TextView link = new TextView(context);
        link.setTag("textlink");
        link.setText("语音识别");
        link.setTextSize(12);
        root.addView(link);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (initListener != null) {
            final InitListener l = initListener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog and then reports that the recognition service is unavailable.
     */
    @Override
    public void show() {
        super.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_SERVICE_UNAVAILABLE, "语音识别服务不可用"));
                }
            }
        });
    }
}
