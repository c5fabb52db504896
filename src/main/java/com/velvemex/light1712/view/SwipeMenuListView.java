/*
 * A ListView subclass that adds no behaviour; it only passes its context and layout attributes on.
 */
package com.velvemex.light1712.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the share screens.
 */
public class SwipeMenuListView extends ListView {
    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
