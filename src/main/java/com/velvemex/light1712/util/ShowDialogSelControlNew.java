/*
 * Shows a centered, cancelable selection dialog with four option rows and a cancel view, and
 * reports which row was tapped to a registered callback as a code from "1" to "4". showEditDialog
 * builds the dialog and keeps it and its views in fields. One shared click listener compares the
 * tapped view with those fields by reference to choose the code. Tapping a row leaves the dialog
 * open, so the caller closes it with ayx_dismiss, and setayxOnMult has to run before a row is
 * tapped because the listener calls the callback field directly.
 */
package com.velvemex.light1712.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvemex.light1712.R;

public class ShowDialogSelControlNew {
	private Dialog myDialog;
	ayxOnMult ayxonMult;
	private LinearLayout mult_ld, mult_sw, mult_rgb, mult_rgbw;
	private TextView buttonCancle;
	/**
	 * Returns without showing anything when context is null, leaving the dialog and view fields as
	 * they were.
	 */
	public void showEditDialog(Context context) {
		if (context == null) {
			return;
		}
		myDialog = new Dialog(context, R.style.dialog);
		myDialog.setCancelable(true);
		myDialog.show();
		Window window = myDialog.getWindow();
		ViewGroup.LayoutParams para = window.getAttributes();
		para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_sel_control_new);

		buttonCancle = (TextView) myDialog.getWindow().findViewById(
				R.id.cancel);
		buttonCancle.setOnClickListener(onClick);
		
		buttonCancle = (TextView) myDialog.getWindow().findViewById(
				R.id.cancel);
		buttonCancle.setOnClickListener(onClick);
		
		mult_ld= (LinearLayout) myDialog.getWindow().findViewById(
				R.id.mult_ld);
		mult_ld.setOnClickListener(onClick);
		
		mult_sw= (LinearLayout) myDialog.getWindow().findViewById(
				R.id.mul_sw);
		mult_sw.setOnClickListener(onClick);
		
		mult_rgb= (LinearLayout) myDialog.getWindow().findViewById(
				R.id.mult_rgb);
		mult_rgb.setOnClickListener(onClick);
		
		mult_rgbw= (LinearLayout) myDialog.getWindow().findViewById(
				R.id.mult_rgbw);
		mult_rgbw.setOnClickListener(onClick);
	}

	/**
	 * Maps mult_ld to "1", mult_sw to "2", mult_rgb to "3" and mult_rgbw to "4"; the cancel view
	 * and any other view dismiss the dialog. Matching is by reference to the views found in the
	 * latest showEditDialog call.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == buttonCancle) {// 点击取消按钮
				myDialog.dismiss();
			} else if (v == mult_ld) {
				ayxonMult.ayxBackMult("1");
			} else if (v == mult_sw) {
				ayxonMult.ayxBackMult("2");
			} else if (v == mult_rgb) {
				ayxonMult.ayxBackMult("3");
			} else if (v == mult_rgbw) {
				ayxonMult.ayxBackMult("4");
			} else {// 取消
				myDialog.dismiss();
			}
		}
	};

	public interface ayxOnMult {
		public void ayxBackMult(String d);
	}


	/**
	 * Replaces any earlier callback, so only one receiver gets the codes.
	 */
	public void setayxOnMult(ayxOnMult ayxonMult) {
		this.ayxonMult = ayxonMult;
	}

	/**
	 * Dismisses the dialog from the latest showEditDialog call; myDialog is only assigned there,
	 * so that call must come first.
	 */
	public void ayx_dismiss() {
		myDialog.dismiss();
	}

}
