/*
 * Binds the icon and name views of one inflated list row to a ViewHolder, and reset nulls them.
 * The adapter calls inject once for each newly inflated row, and recycled rows reuse the holder
 * kept in the view's tag.
 */
package com.velvemex.light1712;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddDeviceTypeActivity$CustomAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.velvemex.light1712.AddDeviceTypeActivity.CustomAdapter.ViewHolder target, Object source) {
    target.ivHead = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.tvDeviceName = (TextView) finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
  }

  public static void reset(com.velvemex.light1712.AddDeviceTypeActivity.CustomAdapter.ViewHolder target) {
    target.ivHead = null;
    target.tvDeviceName = null;
  }
}
