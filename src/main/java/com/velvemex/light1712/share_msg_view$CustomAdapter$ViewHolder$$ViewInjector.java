/*
 * Binds and clears the three row views of share_msg_view's list ViewHolder, as ButterKnife does
 * for its @InjectView fields.
 */
package com.velvemex.light1712;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Injector for com.velvemex.light1712.share_msg_view.CustomAdapter.ViewHolder$$ViewInjector
 */
public class share_msg_view$CustomAdapter$ViewHolder$$ViewInjector {
  /**
   * Each view is fetched by ID from source; findRequiredView fails with the quoted field name if
   * the view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.velvemex.light1712.share_msg_view.CustomAdapter.ViewHolder target, Object source) {
    target.ivHead = (ImageView)finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.tvDeviceName = (TextView)finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
    target.cbSelect = (CheckBox)finder.findRequiredView(source, R.id.cb_onoff, "field 'cbSelect'");
  }

  /**
   * Drops the three view references, undoing inject.
   */
  public static void reset(com.velvemex.light1712.share_msg_view.CustomAdapter.ViewHolder target) {
    target.ivHead = null;
    target.tvDeviceName = null;
    target.cbSelect = null;
  }
}
