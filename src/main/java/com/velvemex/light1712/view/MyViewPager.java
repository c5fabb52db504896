/*
 * A pager that ignores swipes until setCanScroll(true) is called; canScroll starts as false.
 */
package com.velvemex.light1712.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the instruction pages; swiping turns pages only while setCanScroll(true).
 */
public class MyViewPager extends ViewPager {
    private boolean canScroll;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, super is never reached and false is returned, so the pager neither
        // takes touches from its children nor starts a drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
