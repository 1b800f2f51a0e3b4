/*
 * Builds a speech-bubble shape once, in the private constructor, from a Builder's settings. The
 * rect is shrunk on the arrow side by the arrow's size, a rounded rect is added for the body, and
 * a triangle is appended in the strip left over. draw only fills that stored path with one paint,
 * so the shape depends on the builder's rect alone and does not follow setBounds.
 */
package com.example.eiffelyk.yijianlian.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded bubble with a triangular arrow on one side, filled with one colour.
 */
public class TipDrawable extends Drawable {

    public enum ArrowLocation {
        LEFT, RIGHT, TOP, BOTTOM;

        /**
         * The layout attribute's value (0 left, 1 right, 2 top, 3 bottom); anything else is LEFT.
         */
        public static ArrowLocation mapIntToValue(int value) {
            return value >= 0 && value < values().length ? values()[value] : LEFT;
        }
    }

    public enum BubbleType {
        COLOR
    }

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TipDrawable(Builder b) {
        paint.setColor(b.bubbleColor);
        if (b.shadowEnabled) {
            // A gray shadow blurred by half the arrow height, centred under the shape.
            paint.setShadowLayer(b.arrowHeight / 2, 0, 0, Color.GRAY);
        }
        RectF body = new RectF(b.rect);
        // A null location is treated as LEFT, the same fallback that mapIntToValue uses.
        ArrowLocation location = b.arrowLocation == null ? ArrowLocation.LEFT : b.arrowLocation;
        // Frees a strip for the arrow: LEFT and RIGHT take arrowWidth off the width, TOP and
        // BOTTOM take arrowHeight off the height, and the default branch serves BOTTOM.
        switch (location) {
            case LEFT:
                body.left += b.arrowWidth;
                break;
            case RIGHT:
                body.right -= b.arrowWidth;
                break;
            case TOP:
                body.top += b.arrowHeight;
                break;
            default:
                body.bottom -= b.arrowHeight;
                break;
        }
        path.addRoundRect(body, b.cornerRadius, b.cornerRadius, Path.Direction.CW);
        // The offset runs along the body edge from its top for left and right arrows, or from its
        // left for top and bottom arrows, and is not clamped. Example: with rect 0,0,200,100, LEFT
        // and the defaults, the body starts at x 25, and the triangle runs from (25,50) to the tip
        // at (0,62.5) and back to (25,75).
        float o = b.arrowOffset;
        switch (location) {
            case LEFT:
                path.moveTo(body.left, body.top + o);
                path.lineTo(b.rect.left, body.top + o + b.arrowHeight / 2);
                path.lineTo(body.left, body.top + o + b.arrowHeight);
                break;
            case RIGHT:
                path.moveTo(body.right, body.top + o);
                path.lineTo(b.rect.right, body.top + o + b.arrowHeight / 2);
                path.lineTo(body.right, body.top + o + b.arrowHeight);
                break;
            case TOP:
                path.moveTo(body.left + o, body.top);
                path.lineTo(body.left + o + b.arrowWidth / 2, b.rect.top);
                path.lineTo(body.left + o + b.arrowWidth, body.top);
                break;
            default:
                path.moveTo(body.left + o, body.bottom);
                path.lineTo(body.left + o + b.arrowWidth / 2, b.rect.bottom);
                path.lineTo(body.left + o + b.arrowWidth, body.bottom);
                break;
        }
        // Closes the triangle; the body's rounded rect is already a closed contour, so the fill
        // covers both.
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners and the rest of the arrow strip stay
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        /**
         * These are public and not final, so changing one changes the default of every Builder
         * created afterwards; the instance fields copy them when a Builder is made.
         */
        public static float DEFAULT_ARROW_WIDTH = 25;
        public static float DEFAULT_ARROW_HEIGHT = 25;
        public static float DEFAULT_CORNER_RADIUS = 20;
        public static float DEFAULT_ARROW_OFFSET = 50;
        public static int DEFAULT_BUBBLE_COLOR = Color.RED;

        /**
         * Has no default: the constructor copies this rect, so it must be set before build.
         */
        private RectF rect;
        private ArrowLocation arrowLocation;
        private float cornerRadius = DEFAULT_CORNER_RADIUS;
        private float arrowHeight = DEFAULT_ARROW_HEIGHT;
        private float arrowWidth = DEFAULT_ARROW_WIDTH;
        private float arrowOffset = DEFAULT_ARROW_OFFSET;
        private int bubbleColor = DEFAULT_BUBBLE_COLOR;
        private boolean shadowEnabled;

        public Builder rect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public Builder arrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        public Builder bubbleType(BubbleType bubbleType) {
            return this;
        }

        public Builder cornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder bubbleColor(int bubbleColor) {
            this.bubbleColor = bubbleColor;
            return this;
        }

        public Builder arrowOffset(float arrowOffset) {
            this.arrowOffset = arrowOffset;
            return this;
        }

        public Builder shadowEnabled(boolean shadowEnabled) {
            this.shadowEnabled = shadowEnabled;
            return this;
        }

        public TipDrawable build() {
            return new TipDrawable(this);
        }
    }
}
