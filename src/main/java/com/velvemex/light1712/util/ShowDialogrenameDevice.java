/*
 * Shows a centered dialog for renaming a device, prefilled with its current name, and hands the
 * typed name with the given XDevice to a registered callback without sending anything itself. The
 * dialog is kept in a field and stays open on confirm, so the callback's owner closes it through
 * dismiss when the rename is done. Cancel closes it directly.
 */
package com.velvemex.light1712.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velvemex.light1712.R;

import io.xlink.wifi.sdk.XDevice;

public class ShowDialogrenameDevice {
	ayxOnName ayxonName;
	Dialog myDialog ;

	/**
	 * device is not read here; it is passed unchanged to the callback. A null context returns
	 * early and leaves myDialog as it was.
	 */
	public void showEditDialog(Context context, String old, String title, XDevice device ) {
		if (context == null) {
			return;
		}
		myDialog= new Dialog(context, R.style.dialog);
		myDialog.setCancelable(true);
		myDialog.show();
		Window window = myDialog.getWindow();
		ViewGroup.LayoutParams para = window.getAttributes();
		para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_edit_name);

		final EditText etName = (EditText) myDialog.getWindow().findViewById(
				R.id.et_old_password);
		etName.setText(old);
		TextView titleView = (TextView) myDialog.getWindow().findViewById(
				R.id.ayx_title);
		titleView.setText(title);

		TextView okView = (TextView) myDialog.getWindow().findViewById(
				R.id.tv_ok);
		TextView cancelView = (TextView) myDialog.getWindow().findViewById(
				R.id.tv_cancel);


		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or all-space entry does nothing; otherwise the untrimmed text goes to
				// the callback.
				String etNameStr = etName.getText().toString()
						.trim();
				if (StringUtil.isBlank(etNameStr)) {
					return;
				}
				ayxonName.ayxBackName(etName.getText()
						.toString(),device);	
			}
		});
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
	public interface ayxOnName {

		public void ayxBackName(String s, XDevice device);
	}

	public void setayxOnName(ayxOnName ayxonName) {
		this.ayxonName = ayxonName;
	}
	
	/**
	 * Closes the dialog from the most recent showEditDialog call, which must have run for myDialog
	 * to be set.
	 */
	public void dismiss(){
		myDialog.dismiss();
	}

}
