package com.velvemex.light1712.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velvemex.light1712.R;

/**
 * Tells the user the session ended and they have to log in again; OK closes it.
 */
public class ShowDialogExit {

	public void showEditDialog(Context context) {
		if (context == null) {
			return;
		}
		final Dialog myDialog = new Dialog(context, R.style.dialog);
		myDialog.setCancelable(true);
		myDialog.show();
		Window window = myDialog.getWindow();
		ViewGroup.LayoutParams para = window.getAttributes();
		para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_exit);

		TextView okView = (TextView) myDialog.getWindow().findViewById(R.id.tv_ok);
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
}
