/*
 * Builds a list dialog of the mult_mode_string modes and places it just under an anchor view. A
 * tap closes the dialog and then hands that row's index to the registered ayxOnMode.
 */
package com.velvemex.light1712.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvemex.light1712.R;

/**
 * Lists the modes of mult_mode_string under the view that opened it; a tap reports the mode's
 * index and closes the list.
 */
public class MultModeDialog extends Dialog implements AdapterView.OnItemClickListener {
    private ayxOnMode ayxonMode;

    public MultModeDialog(Context context, View anchor) {
        super(context, R.style.dialog);
        ListView list = new ListView(context);
        list.setBackgroundResource(R.color.white);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.mult_mode_string)));
        list.setOnItemClickListener(this);
        setContentView(list);
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // Under Gravity.TOP, y is an offset from the screen top, so the list starts at the
        // anchor's bottom edge: an anchor at 300 with height 48 puts the list at 348.
        params.y = at[1] + anchor.getHeight();
        getWindow().setAttributes(params);
    }

    public void setayxOnMode(ayxOnMode ayxonMode) {
        this.ayxonMode = ayxonMode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The listener is called without a null check, so setayxOnMode must run before any row can
        // be tapped; the index is the 0-based row, so the fourth mode gives 3.
        ayxonMode.ayxBackMode(position);
    }

    public interface ayxOnMode {
        void ayxBackMode(int index);
    }
}
