/*
 * Binds one row of the group editor's device list to its ViewHolder: inject finds the head image,
 * the device name text and the cb_onoff checkbox by id and casts each into the holder, and reset
 * clears those three fields.
 */
package com.velvemex.light1712;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class EditGropActivity$CustomAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditGropActivity.CustomAdapter.ViewHolder target, Object source) {
    target.ivHead = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.tvDeviceName = (TextView) finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
    target.cbSelect = (CheckBox) finder.findRequiredView(source, R.id.cb_onoff, "field 'cbSelect'");
  }

  public static void reset(EditGropActivity.CustomAdapter.ViewHolder target) {
    target.ivHead = null;
    target.tvDeviceName = null;
    target.cbSelect = null;
  }
}
