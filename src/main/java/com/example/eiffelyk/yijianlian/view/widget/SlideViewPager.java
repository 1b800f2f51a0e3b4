/*
 * A ViewPager whose swipe paging can be switched off with setSlide(false). When it is disabled,
 * both touch hooks return false without calling ViewPager, so the pager neither takes gestures
 * from its children nor consumes drags itself. Pages can still change through code, and sliding is
 * enabled by default.
 */
package com.example.eiffelyk.yijianlian.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以设置是否允许滑动的ViewPager
 */

public class SlideViewPager extends ViewPager {
    private boolean slideEnabled = true;

    public SlideViewPager(@NonNull Context context) {
        super(context);
    }

    public SlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    /**
     * 设置是否可以滑动
     *
     * @param slide 是否允许滑动
     */
    public void setSlide(boolean slide) {
        this.slideEnabled = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touch events to child views instead of letting the pager claim
        // horizontal drags.
        if (!isSlideEnabled()) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here means no drag reaches ViewPager's paging logic.
        if (!isSlideEnabled()) return false;
        return super.onTouchEvent(ev);
    }


}
