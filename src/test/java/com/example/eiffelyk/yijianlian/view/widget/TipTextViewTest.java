/*
 * Each test builds a TipTextView from a hand-made attribute set with pixel sizes, so the results
 * do not depend on screen density. It then checks the padding reserved for the arrow and draws a
 * 200x80 bubble to find where the arrow tip lands. Only the arrow side differs between the tests.
 */
package com.example.eiffelyk.yijianlian.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPath;

/** The tip bubble: its arrow sits on the side the layout names, with room kept for it. */
@RunWith(RobolectricTestRunner.class)
public class TipTextViewTest {

    /**
     * The side is given as the attribute's string value, such as "right" or "left". The sizes are
     * in px, so 10px of arrow width should become 10 pixels of padding.
     */
    private TipTextView inflate(String side) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arrowLocation, side)
                .addAttribute(R.attr.arrowWidth, "10px")
                .addAttribute(R.attr.arrowHeight, "20px")
                .addAttribute(R.attr.arrowPosition, "5px")
                .addAttribute(R.attr.angle, "4px")
                .addAttribute(R.attr.bubbleColor, "#ff00ff00")
                .build();
        return new TipTextView(activity, attrs);
    }

    /** Draws a 200x80 bubble and returns the x of its arrow tip. */
    private float arrowTipX(TipTextView view) {
        // measure(0, 0) uses UNSPECIFIED specs, and layout then fixes the view to the 200x80 of
        // the bitmap it is drawn into.
        view.measure(0, 0);
        view.layout(0, 0, 200, 80);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        assertTrue(shadowOf(canvas).getPathPaintHistoryCount() >= 1);
        // The first path drawn must use the bubble colour, #ff00ff00, which is Color.GREEN.
        assertEquals(Color.GREEN, shadowOf(canvas).getDrawnPathPaint(0).getColor());
        ShadowPath path = shadowOf(shadowOf(canvas).getDrawnPath(0));
        // moveTo(body edge, top + offset), lineTo(tip), lineTo(body edge, ...)
        for (int i = 0; i < path.getPoints().size(); i++) {
            if (path.getPoints().get(i).getType() == ShadowPath.Point.Type.MOVE_TO) {
                // The point right after the first MOVE_TO is taken as the arrow tip. Its y must be
                // 15 for these attributes, whichever side the arrow is on.
                assertEquals(15f, path.getPoints().get(i + 1).getY(), 0.01f);
                return path.getPoints().get(i + 1).getX();
            }
        }
        // Reached only when no path point is a MOVE_TO.
        throw new AssertionError("no arrow drawn");
    }

    @Test
    public void rightArrowPadsAndPointsRight() {
        TipTextView view = inflate("right");
        // A right arrow reserves its 10px width as right padding only.
        assertEquals(10, view.getPaddingRight());
        assertEquals(0, view.getPaddingLeft());
        // With the right arrow, the tip sits on the right edge of the 200-pixel view.
        assertEquals(200f, arrowTipX(view), 0.01f);
    }

    @Test
    public void leftArrowPadsAndPointsLeft() {
        TipTextView view = inflate("left");
        assertEquals(10, view.getPaddingLeft());
        assertEquals(0, view.getPaddingRight());
        // With the left arrow, the tip sits at x 0, the left edge.
        assertEquals(0f, arrowTipX(view), 0.01f);
    }
}
