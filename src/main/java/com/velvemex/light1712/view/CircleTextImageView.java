package com.velvemex.light1712.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The round head picture of a list row.
 */
public class CircleTextImageView extends ImageView {
    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
