/*
 * Binds the group-editing screen's views for EditGropActivity through ButterKnife. inject looks up
 * each required view by id in the source and casts it into the matching field of the activity, and
 * reset sets the same thirteen fields back to null.
 */
package com.velvemex.light1712;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class EditGropActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from the inflated views, so every id here must
   * exist in the layout; the last argument names the field for that error. The ids img1 to img6
   * fill the camera field and then the five preset icon fields, in that order.
   */
  public static void inject(ButterKnife.Finder finder, final EditGropActivity target, Object source) {
    target.ivLeft = (ImageView) finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.edDeviceName = (EditText) finder.findRequiredView(source, R.id.ed_device_name, "field 'edDeviceName'");
    target.list = (ListView) finder.findRequiredView(source, R.id.list, "field 'list'");
    target.ayx_camera = (ImageView) finder.findRequiredView(source, R.id.img1, "field 'ayx_camera'");
    target.ayx_gx_1 = (ImageView) finder.findRequiredView(source, R.id.img2, "field 'ayx_gx_1'");
    target.ayx_gx_2 = (ImageView) finder.findRequiredView(source, R.id.img3, "field 'ayx_gx_2'");
    target.ayx_gx_3 = (ImageView) finder.findRequiredView(source, R.id.img4, "field 'ayx_gx_3'");
    target.ayx_gx_4 = (ImageView) finder.findRequiredView(source, R.id.img5, "field 'ayx_gx_4'");
    target.ayx_gx_5 = (ImageView) finder.findRequiredView(source, R.id.img6, "field 'ayx_gx_5'");
    target.tv_left = (TextView) finder.findRequiredView(source, R.id.tv_left, "field 'tv_left'");
  }

  /**
   * Must clear exactly the fields that inject sets; the activity's onDestroy reaches it through
   * ButterKnife.reset.
   */
  public static void reset(EditGropActivity target) {
    target.ivLeft = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.edDeviceName = null;
    target.list = null;
    target.ayx_camera = null;
    target.ayx_gx_1 = null;
    target.ayx_gx_2 = null;
    target.ayx_gx_3 = null;
    target.ayx_gx_4 = null;
    target.ayx_gx_5 = null;
    target.tv_left = null;
  }
}
