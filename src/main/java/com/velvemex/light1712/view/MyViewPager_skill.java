package com.velvemex.light1712.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the Alexa skill pages; it turns pages as MyViewPager does.
 */
public class MyViewPager_skill extends MyViewPager {

    public MyViewPager_skill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
