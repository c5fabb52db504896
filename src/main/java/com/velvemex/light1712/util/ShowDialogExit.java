package com.velvemex.light1712.util;

import android.content.Context;

import com.velvemex.light1712.R;

/**
 * Tells the user the session ended and they have to log in again: ShowDialogshare's message
 * dialog, whose OK only closes it.
 */
public class ShowDialogExit {

	public void showEditDialog(Context context) {
		if (context == null) {
			return;
		}
		ShowDialogshare dialog = new ShowDialogshare();
		dialog.setayxOnName(new ShowDialogshare.ayxOnName() {
			@Override
			public void ayxBackName(String s) {
			}
		});
		dialog.showEditDialog(context, context.getString(R.string.exit_tip), null);
	}
}
