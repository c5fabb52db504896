/*
 * A pull-to-refresh container that stops intercepting touches once a drag proves mostly
 * horizontal, so a horizontally scrolling child keeps the gesture. ACTION_DOWN records the start
 * point and resets the flag. Each move compares the offset with the system touch slop, and up or
 * cancel clear the flag again.
 */
package com.velvemex.light1712.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float lastX, lastY;
    private boolean mIsVpDragger;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                mIsVpDragger=false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 当正在进行拖动ViewPager时，不再拦截事件
                if (mIsVpDragger) {
                    return false;
                }
                float mMoveX = event.getX();
                float mMoveY = event.getY();
                float dX = Math.abs(mMoveX - lastX);
                float dY = Math.abs(mMoveY - lastY);
                // Example: with a slop of 16 px, moving 20 px sideways and 5 px down stops
                // interception for the rest of the gesture. Moving 10 px sideways is still inside
                // the slop and falls through to the refresh layout.
                if (dX > mTouchSlop && dX > dY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            // 当事件完成或取消时，重置mIsVpDragger
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
