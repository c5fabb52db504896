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
 * Shows a message with OK and Cancel; OK closes it and hands the tag given to showEditDialog back.
 */
public class ShowDialogregdel {
	ayxOnregdel ayxonregdel;

	public void showEditDialog(Context context, String text, final String tag) {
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
		window.setContentView(R.layout.dialog_confirm);

		TextView textView = (TextView) window.findViewById(R.id.ayx_title);
		textView.setText(text);
		window.findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				if (ayxonregdel != null) {
					ayxonregdel.ayxBackregdel(tag);
				}
			}
		});
		window.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

	public interface ayxOnregdel {

		public void ayxBackregdel(String s);
	}

	public void setayxOnregdel(ayxOnregdel ayxonregdel) {
		this.ayxonregdel = ayxonregdel;
	}

}
