/*
 * Binds the title bar views and the device list of AddDeviceTypeActivity to its fields, with each
 * lookup required, and nulls them again in reset. No click handlers are wired here; the list's
 * item clicks are set up in the activity itself.
 */
package com.velvemex.light1712;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddDeviceTypeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.velvemex.light1712.AddDeviceTypeActivity target, Object source) {
    target.ivLeft = (ImageView) finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.list = (ListView) finder.findRequiredView(source, R.id.list, "field 'list'");
  }

  /**
   * Reached through ButterKnife.reset in the activity's onDestroy; after it runs, any use of these
   * fields throws.
   */
  public static void reset(com.velvemex.light1712.AddDeviceTypeActivity target) {
    target.ivLeft = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.list = null;
  }
}
