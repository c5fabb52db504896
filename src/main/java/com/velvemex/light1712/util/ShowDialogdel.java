/*
 * Shows a centered, cancelable confirmation dialog with the given message and OK and Cancel
 * buttons. OK dismisses the dialog first and then passes the tag to the listener set with
 * setayxOnNamedel. Cancel and the back key only dismiss it, so the listener never hears of a
 * refusal.
 */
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
 * Asks before a delete; OK closes it and hands the tag back, Cancel only closes it.
 */
public class ShowDialogdel {
	/**
	 * Set by setayxOnNamedel and shared by every dialog this object shows.
	 */
	ayxOnNamedel ayxonNamedel;

	/**
	 * A null context shows nothing and never calls the listener. Each call builds a new Dialog.
	 */
	public void showEditDialog(Context context, String msg, final String tag) {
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
		// The content is set on the window after show(), so the title and buttons are looked up
		// through the window afterwards.
		window.setContentView(R.layout.dialog_confirm);

		TextView titleView = (TextView) myDialog.getWindow().findViewById(R.id.ayx_title);
		titleView.setText(msg);
		TextView okView = (TextView) myDialog.getWindow().findViewById(R.id.tv_ok);
		TextView cancelView = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// The listener is read when OK is pressed, so it has to be set before then, and
				// the last one set is the one called.
				ayxonNamedel.ayxBackNamedel(tag);
			}
		});
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

	public interface ayxOnNamedel {

		public void ayxBackNamedel(String s);
	}

	public void setayxOnNamedel(ayxOnNamedel ayxonNamedel) {
		this.ayxonNamedel = ayxonNamedel;
	}

}
