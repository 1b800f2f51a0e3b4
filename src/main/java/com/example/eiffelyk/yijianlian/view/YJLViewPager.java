/*
 * Gates both touch paths of the ViewPager on one flag, so turning it off makes the pager ignore
 * drags while programmatic page changes keep working.
 */
package com.example.eiffelyk.yijianlian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be turned off (setScanScroll(false)); pages still
 * change through setCurrentItem.
 */
public class YJLViewPager extends ViewPager {

    private boolean scanScroll = true;

    public YJLViewPager(Context context) {
        super(context);
    }

    public YJLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the page's children and, in onTouchEvent, tells the
        // parent the pager did not consume them.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
