/*
 * Draws text over a speech-bubble background with an arrow, built as a TipDrawable from XML
 * attributes. The constructors read the size, colour, arrow side and shadow settings once, then
 * widen the padding on the arrow's side so the text stays clear of it. The drawable is rebuilt
 * from the current bounds after every layout pass and on each positive size change. onDraw paints
 * it before the text so the text sits on top, and until the first rebuild tipDrawable is null and
 * only the text is drawn.
 */
package com.example.eiffelyk.yijianlian.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.example.eiffelyk.yijianlian.zply.R;

/**
 * 带箭头气泡背景的TextView
 */

public class TipTextView extends AppCompatTextView {

    private TipDrawable tipDrawable;

    /**
     * All four values are in pixels as returned by TypedArray.getDimension, and without attributes
     * they stay 0.
     */
    private float arrowWidth, cornerRadius, arrowHeight, arrowOffset;
    private int bubbleColor;
    private TipDrawable.ArrowLocation arrowLocation;
    private boolean shadowEnabled;

    /**
     * Rebuilding after every layout keeps the bubble matched to the final bounds, even when the
     * size itself did not change and onSizeChanged is not called.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        updateDrawable();
    }

    public TipTextView(Context context) {
        super(context);
        initAttrs(null);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            // The fixed indices must match the attribute order in R.styleable.TipTextView. Without
            // attrs every field keeps its Java default.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TipTextView);

            arrowWidth = ta.getDimension(5, TipDrawable.Builder.DEFAULT_ARROW_WIDTH);
            arrowHeight = ta.getDimension(2, TipDrawable.Builder.DEFAULT_ARROW_HEIGHT);
            cornerRadius = ta.getDimension(0, TipDrawable.Builder.DEFAULT_CORNER_RADIUS);
            arrowOffset = ta.getDimension(4, TipDrawable.Builder.DEFAULT_ARROW_OFFSET);
            bubbleColor = ta.getColor(6, TipDrawable.Builder.DEFAULT_BUBBLE_COLOR);
            arrowLocation = TipDrawable.ArrowLocation.mapIntToValue(ta.getInt(3, 0));
            shadowEnabled = ta.getBoolean(1, false);
            ta.recycle();
        }
        // This runs after the attributes are read, so the padding uses the arrow size just loaded.
        adjustPadding();
    }

    private void updateDrawable() {
        updateDrawableSize(getWidth(), getHeight());
    }

    private void updateDrawableSize(int width, int height) {
        buildDrawable(0, width, 0, height);
    }

    /**
     * left and top are 0 at every call site, so width and height act as the right and bottom edges
     * of the bubble rectangle. A new Builder and a new drawable are created on each call.
     */
    private void buildDrawable(int left, int width, int top, int height) {
        RectF rect = new RectF(left, top, width, height);
        TipDrawable.Builder bub = new TipDrawable.Builder();
        bub.rect(rect);
        bub.arrowLocation(arrowLocation);
        bub.bubbleType(TipDrawable.BubbleType.COLOR);
        bub.cornerRadius(cornerRadius);
        bub.arrowHeight(arrowHeight);
        bub.arrowWidth(arrowWidth);
        bub.bubbleColor(bubbleColor);
        bub.arrowOffset(arrowOffset);
        bub.shadowEnabled(shadowEnabled);
        tipDrawable = bub.build();
    }

    private void adjustPadding() {
        // without attributes no arrow location is set
        if (arrowLocation == null) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Only the side that carries the arrow grows: LEFT and RIGHT add arrowWidth, TOP and
        // BOTTOM add arrowHeight. The compound assignment narrows the float sum to int, so
        // paddingLeft 10 with arrowWidth 8.6 becomes 18.
        switch (arrowLocation) {
            case LEFT:
                paddingLeft += arrowWidth;
                break;
            case RIGHT:
                paddingRight += arrowWidth;
                break;
            case TOP:
                paddingTop += arrowHeight;
                break;
            case BOTTOM:
                paddingBottom += arrowHeight;
                break;
            default:
                break;
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (tipDrawable != null) tipDrawable.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped here, but layout still rebuilds the drawable from the current
        // width and height afterwards.
        if (w > 0 && h > 0) updateDrawableSize(w, h);
    }


}
