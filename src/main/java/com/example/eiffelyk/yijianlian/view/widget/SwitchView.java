package com.example.eiffelyk.yijianlian.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件. With an OnClickCheckedListener set, a tap flips the switch and then calls the
 * listener (which reads the new state). Without one, a tap only reaches the view's own click
 * listener and the owner sets the state with setChecked.
 */
public class SwitchView extends View {

    public interface OnClickCheckedListener {
        void onClick();
    }

    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnClickCheckedListener(OnClickCheckedListener listener) {
        setOnClickListener(v -> {
            setChecked(!checked);
            listener.onClick();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        paint.setColor(!isEnabled() ? Color.LTGRAY : checked ? Color.parseColor("#FF6700") : Color.parseColor("#DDDDDD"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }
}
