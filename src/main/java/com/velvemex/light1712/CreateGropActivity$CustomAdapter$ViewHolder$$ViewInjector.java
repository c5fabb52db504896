/*
 * Binds and clears the three views of one CustomAdapter row holder. inject runs from the
 * ViewHolder constructor against one inflated list_share_device_item row, so iv_head,
 * tv_device_name and cb_onoff must exist in that layout.
 */
package com.velvemex.light1712;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CreateGropActivity$CustomAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CreateGropActivity.CustomAdapter.ViewHolder holder, Object source) {
    holder.ivHead = ((ImageView)finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'"));
    holder.tvDeviceName = ((TextView)finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'"));
    holder.cbSelect = ((CheckBox)finder.findRequiredView(source, R.id.cb_onoff, "field 'cbSelect'"));
  }
  
  public static void reset(CreateGropActivity.CustomAdapter.ViewHolder holder) {
    holder.ivHead = null;
    holder.tvDeviceName = null;
    holder.cbSelect = null;
  }
}
