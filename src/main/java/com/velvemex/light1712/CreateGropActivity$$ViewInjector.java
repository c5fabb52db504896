/*
 * Fills the twelve view fields of CreateGropActivity from a given source in inject and sets the
 * same twelve back to null in reset.
 */
package com.velvemex.light1712;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CreateGropActivity$$ViewInjector {
  /**
   * findRequiredView looks up each id in source and throws with the quoted field text when the
   * view is missing, so every id here must exist in the activity's layout. Note that img1 to img6
   * fill ayx_camera and then ayx_gx_1 to ayx_gx_5, so each preset field sits one id number above
   * its own digit.
   */
  public static void inject(ButterKnife.Finder finder, CreateGropActivity activity, Object source) {
    activity.ivLeft = ((ImageView)finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'"));
    activity.tvTitle = ((TextView)finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"));
    activity.ivRight = ((ImageView)finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'"));
    activity.tvRight = ((TextView)finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'"));
    activity.edDeviceName = ((EditText)finder.findRequiredView(source, R.id.ed_device_name, "field 'edDeviceName'"));
    activity.list = ((ListView)finder.findRequiredView(source, R.id.list, "field 'list'"));
    activity.ayx_camera = ((ImageView)finder.findRequiredView(source, R.id.img1, "field 'ayx_camera'"));
    activity.ayx_gx_1 = ((ImageView)finder.findRequiredView(source, R.id.img2, "field 'ayx_gx_1'"));
    activity.ayx_gx_2 = ((ImageView)finder.findRequiredView(source, R.id.img3, "field 'ayx_gx_2'"));
    activity.ayx_gx_3 = ((ImageView)finder.findRequiredView(source, R.id.img4, "field 'ayx_gx_3'"));
    activity.ayx_gx_4 = ((ImageView)finder.findRequiredView(source, R.id.img5, "field 'ayx_gx_4'"));
    activity.ayx_gx_5 = ((ImageView)finder.findRequiredView(source, R.id.img6, "field 'ayx_gx_5'"));
  }
  
  /**
   * Clears exactly the fields that inject set, so the activity stops holding its views once it is
   * destroyed.
   */
  public static void reset(CreateGropActivity activity) {
    activity.ivLeft = null;
    activity.tvTitle = null;
    activity.ivRight = null;
    activity.tvRight = null;
    activity.edDeviceName = null;
    activity.list = null;
    activity.ayx_camera = null;
    activity.ayx_gx_1 = null;
    activity.ayx_gx_2 = null;
    activity.ayx_gx_3 = null;
    activity.ayx_gx_4 = null;
    activity.ayx_gx_5 = null;
  }
}
