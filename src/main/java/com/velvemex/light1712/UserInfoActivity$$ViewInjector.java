/*
 * Binds the views of UserInfoActivity at runtime. inject looks up each required view by id in the
 * source, casts it into the matching activity field and attaches a click listener. reset sets
 * those fields back to null. All six listeners forward to the single onClickitem method, which
 * then branches on the clicked view's id. Because of this, inject has to run before any bound
 * field is read.
 */
package com.velvemex.light1712;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvemex.light1712.view.CircleTextImageView;

public class UserInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.velvemex.light1712.UserInfoActivity target, Object source) {
    View view;
    // findRequiredView is the required lookup, so a layout that lacks any of these ids fails here
    // during inject rather than later. The description string names the field and method that the
    // missing view was meant for.
    view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onClickitem'");
    target.imgHead = (CircleTextImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClickitem(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onClickitem'");
    target.tvAccount = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClickitem(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onClickitem'");
    target.tvNickname = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClickitem(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_modify, "field 'tvModify' and method 'onClickitem'");
    target.tvModify = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClickitem(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_camera, "field 'layoutCamera' and method 'onClickitem'");
    target.layoutCamera = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClickitem(p0);
        }
      });
    // tv_regit_cancel gets a click listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_regit_cancel, "method 'onClickitem'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClickitem(p0);
        }
      });
  }

  /**
   * Nulls the five fields that inject filled, so the activity stops holding those views. This
   * method does not touch the listeners already set on the views.
   */
  public static void reset(com.velvemex.light1712.UserInfoActivity target) {
    target.imgHead = null;
    target.tvAccount = null;
    target.tvNickname = null;
    target.tvModify = null;
    target.layoutCamera = null;
  }
}
