// Stand-in for the VIN/parts SDK's DrawPartView (com.mj.sdk.view), which Maven Central does not serve.
// Shows a plain placeholder of the car diagram and starts in draw mode (the screen's switch turns it off). In draw mode the user's stroke is drawn over it,
// and lifting the finger asks DrawPartManager for the parts inside the stroke's bounds.
package com.mj.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawPartView extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path stroke = new Path();
    private final RectF body = new RectF();
    private boolean drawMode = true;

    public DrawPartView(Context context) {
        this(context, null);
    }

    public DrawPartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.GRAY);
        outlinePaint.setStrokeWidth(2 * density);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFF6700);
        strokePaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    /** Switches between viewing the diagram and drawing an area on it. */
    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
        stroke.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        body.set(w * 0.1f, h * 0.3f, w * 0.9f, h * 0.7f);
        canvas.drawRoundRect(body, w * 0.05f, w * 0.05f, outlinePaint);
        canvas.drawCircle(w * 0.28f, h * 0.7f, w * 0.07f, outlinePaint);
        canvas.drawCircle(w * 0.72f, h * 0.7f, w * 0.07f, outlinePaint);
        canvas.drawText("车型图", w / 2f, h * 0.5f, textPaint);
        canvas.drawPath(stroke, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.reset();
                stroke.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                stroke.lineTo(event.getX(), event.getY());
                RectF bounds = new RectF();
                stroke.computeBounds(bounds, true);
                if (getWidth() > 0 && getHeight() > 0) {
                    bounds.set(bounds.left / getWidth(), bounds.top / getHeight(),
                            bounds.right / getWidth(), bounds.bottom / getHeight());
                }
                DrawPartManager.getInstance().queryParts(bounds);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
