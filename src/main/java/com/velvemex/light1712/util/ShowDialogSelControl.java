/*
 * Shows a centered dialog listing five control types plus a cancel button, and all of them share
 * one click listener. Tapping a type reports it to the registered ayxOnMult as a code string from
 * "1" to "5" but leaves the dialog open; the caller closes it through ayx_dismiss. Cancel, or any
 * other view routed to the listener, dismisses the dialog.
 */
package com.velvemex.light1712.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvemex.light1712.R;

/**
 * DESC: 展示dialog
 */
public class ShowDialogSelControl {

    /**
     * Assigned by showEditDialog, so ayx_dismiss needs showEditDialog to have run first; each call
     * replaces the previous dialog reference.
     */
    private Dialog myDialog;
    ayxOnMult ayxonMult;

    public void ayx_dismiss() {
        myDialog.dismiss();
    }


    public interface ayxOnMult {
        void ayxBackMult(String type);
    }

    public void showEditDialog(Context context) {
        if (context == null) {
            return;
        }
        myDialog = new Dialog(context, R.style.dialog);
        myDialog.setCancelable(true);
        myDialog.show();
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_sel_control);

        buttonCancle = (TextView) myDialog.getWindow().findViewById(R.id.cancel);
        buttonCancle.setOnClickListener(onClick);

        buttonCancle = (TextView) myDialog.getWindow().findViewById(R.id.cancel);
        buttonCancle.setOnClickListener(onClick);

        mult_ld = (TextView) myDialog.getWindow().findViewById(R.id.mult_ld);
        mult_ld.setOnClickListener(onClick);
        mult_sw = (TextView) myDialog.getWindow().findViewById(R.id.mul_sw);
        mult_sw.setOnClickListener(onClick);
        mult_rgb = (TextView) myDialog.getWindow().findViewById(R.id.mult_rgb);
        mult_rgb.setOnClickListener(onClick);
        mult_rgbw = (TextView) myDialog.getWindow().findViewById(R.id.mult_rgbw);
        mult_rgbw.setOnClickListener(onClick);

        mult_rgbcw = (TextView) myDialog.getWindow().findViewById(R.id.mult_rgbcw);
        mult_rgbcw.setOnClickListener(onClick);


    }


    public void setayxOnMult(ayxOnMult ayxonMult) {
        this.ayxonMult = ayxonMult;
    }

    /**
     * Kept as fields so the shared listener can tell which view was tapped by comparing
     * references.
     */
    private TextView buttonCancle, mult_ld, mult_sw, mult_rgb, mult_rgbw, mult_rgbcw;// 菜单布局内的按钮

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mapping: mult_ld gives "1", mult_sw "2", mult_rgb "3", mult_rgbw "4", mult_rgbcw
            // "5". The callback is called without a null check, so setayxOnMult must be called
            // before any type is tapped.
            if (v == buttonCancle) {
                myDialog.dismiss();
            } else if (v == mult_ld) {
                ayxonMult.ayxBackMult("1");
            } else if (v == mult_sw) {
                ayxonMult.ayxBackMult("2");
            } else if (v == mult_rgb) {
                ayxonMult.ayxBackMult("3");
            } else if (v == mult_rgbw) {
                ayxonMult.ayxBackMult("4");
            }
            else if (v == mult_rgbcw) {
                ayxonMult.ayxBackMult("5");
            }
            else {
                // 销毁弹出框
                myDialog.dismiss();
            }
        }
    };


}
