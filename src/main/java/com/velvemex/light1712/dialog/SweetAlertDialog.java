/*
 * A Dialog styled with R.style.dialog that inflates its layout in the constructor, so every setter
 * can change the title, message and button views at once. Each setter returns the dialog for
 * chaining. Both buttons pass the dialog itself to their listener, which then decides whether to
 * dismiss it.
 */
package com.velvemex.light1712.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvemex.light1712.R;

/**
 * Alert with a title, a message and cancel / confirm buttons; each button hands the dialog to its
 * listener, which closes it.
 */
public class SweetAlertDialog extends Dialog {
	private TextView titleView, contentView, cancelView, confirmView;
	private OnSweetClickListener cancelListener, confirmListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.dialog);
		setContentView(R.layout.devices_sweet_alert);
		titleView = (TextView) findViewById(R.id.devices_title);
		contentView = (TextView) findViewById(R.id.devices_content);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		confirmView = (TextView) findViewById(R.id.tv_ok);
		// The listener field is read at click time, not when the button is wired, so the click
		// setters may be called any time after construction.
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelListener.onClick(SweetAlertDialog.this);
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmListener.onClick(SweetAlertDialog.this);
			}
		});
	}

	public SweetAlertDialog setTitleText(String text) {
		titleView.setText(text);
		return this;
	}

	/**
	 * GONE removes the title from the layout instead of leaving a blank space.
	 */
	public SweetAlertDialog showTitleText(boolean show) {
		titleView.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * Wraps Dialog.setCancelable so the call can be chained. With false, the back key no longer
	 * closes the dialog.
	 */
	public SweetAlertDialog isCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentView.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmView.setText(text);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelView.setText(text);
		return this;
	}

	/**
	 * Hiding cancel with GONE leaves only the confirm button.
	 */
	public SweetAlertDialog showCancelButton(boolean show) {
		cancelView.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public interface OnSweetClickListener {
		public void onClick(SweetAlertDialog sweetAlertDialog);
	}
}
