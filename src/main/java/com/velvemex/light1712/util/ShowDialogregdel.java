package com.velvemex.light1712.util;

import android.content.Context;

/**
 * The account-delete confirmation: ShowDialogdel's OK/Cancel dialog, handing the tag given to
 * showEditDialog back on OK.
 */
public class ShowDialogregdel {
	private final ShowDialogdel dialog = new ShowDialogdel();

	public void showEditDialog(Context context, String text, String tag) {
		dialog.showEditDialog(context, text, tag);
	}

	public interface ayxOnregdel {

		public void ayxBackregdel(String s);
	}

	public void setayxOnregdel(final ayxOnregdel ayxonregdel) {
		dialog.setayxOnNamedel(new ShowDialogdel.ayxOnNamedel() {
			@Override
			public void ayxBackNamedel(String s) {
				ayxonregdel.ayxBackregdel(s);
			}
		});
	}
}
