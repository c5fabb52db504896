/*
 * A dialog that shows itself as soon as it is built and reports the chosen picture source as a
 * string: gallery as "1" and camera as "2"; cancel only closes it.
 */
package com.velvemex.light1712.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velvemex.light1712.R;

/**
 * Asks where a picture comes from and shows itself at once: "1" gallery, "2" camera.
 */
public class SetAvatarDialog extends Dialog implements View.OnClickListener {
    private OnResultListenayx listener;

    public SetAvatarDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_set_avatar);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        show();
    }

    public void setOnResultListenayx(OnResultListenayx listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Every click dismisses first. With no listener set, the choice is dropped, and any id
        // other than the gallery one reports "2".
        if (listener != null && v.getId() != R.id.tv_cancel) {
            listener.onpic(v.getId() == R.id.tv_gallery ? "1" : "2");
        }
    }

    public interface OnResultListenayx {
        void onpic(String pic);
    }
}
