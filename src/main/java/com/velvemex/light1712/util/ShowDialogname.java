/*
 * Shows a centered dialog for editing a name, prefilled with the old value and titled by the
 * caller. On confirm it sends the new name to the server through HttpManage.modifyUser along with
 * the app id. Only after the request succeeds is the name saved locally under "ayx_person_name",
 * passed to the registered callback and the dialog closed. An error is only logged and the dialog
 * stays open for another try, while cancel closes it without sending a request.
 */
package com.velvemex.light1712.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velvemex.light1712.MyApp;
import com.velvemex.light1712.R;
import com.velvemex.light1712.http.HttpManage;

import org.apache.http.Header;

public class ShowDialogname {
	ayxOnName ayxonName;

	/**
	 * Each call creates its own dialog held in a final local, so the listeners below close the
	 * matching instance; a null context returns at once.
	 */
	public void showEditDialog(Context context, String old, String title ) {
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
				// The blank check uses the trimmed text, but the untrimmed text is what gets sent,
				// so " Lamp 2 " is sent with its spaces while "   " is ignored.
				String etNameStr = etName.getText().toString()
						.trim();
				if (StringUtil.isBlank(etNameStr)) {
					return;
				}
				final String name = etName.getText().toString();
				HttpManage.getInstance().modifyUser(
						MyApp.getApp().getAppid(),
						name,
						new HttpManage.ResultCallback<String>() {
							@Override
							public void onError(Header[] headers,
									HttpManage.Error error) {
								// On failure nothing is saved and the callback is not called; only
								// the error code reaches the log.
								Log.d("debug", "name code = " + error.getCode());
							}

							@Override
							public void onSuccess(int statusCode, String respones) {

								Log.d("debug", "respones = " + respones);
								// The name sent is what gets saved and reported, whatever was
								// typed while the request was pending.
								MyApp.ayxSaveData("ayx_person_name", name);
								// setayxOnName must have been called before a successful response
								// arrives, since the callback field is used directly.
								ayxonName.ayxBackName(name);
								myDialog.dismiss();

							}
						});			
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

		public void ayxBackName(String s);
	}

	/**
	 * Stores the single callback used after a successful update, replacing any earlier one.
	 */
	public void setayxOnName(ayxOnName ayxonName) {
		this.ayxonName = ayxonName;
	}

}
