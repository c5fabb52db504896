/*
 * Looks up each view that ShareActivity needs in source through the ButterKnife Finder, casts it
 * to the field's type and stores it on the target, and makes taps on the add text view call
 * onClickitem. reset sets the same nine fields back to null.
 */
package com.velvemex.light1712;

import butterknife.ButterKnife;

public class ShareActivity$$ViewInjector {
  /**
   * findRequiredView throws when source has no view with the given id, and the quoted text names
   * the field and method in that error.
   */
  public static void inject(final ButterKnife.Finder finder, final com.velvemex.light1712.ShareActivity target, Object source) {
    // The send and receive tabs use the btn_reg_phone and btn_reg_email ids, which are the ids
    // ShareActivity's tab listener compares against.
    target.btnSendShare = (android.widget.RadioButton) finder.findRequiredView(source, R.id.btn_reg_phone, "field 'btnSendShare'");
    target.btnReceiverShare = (android.widget.RadioButton) finder.findRequiredView(source, R.id.btn_reg_email, "field 'btnReceiverShare'");
    target.rgTab = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.radioGroup, "field 'rgTab'");
    target.layoutNodata = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_nodata, "field 'layoutNodata'");
    target.layoutData = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_data, "field 'layoutData'");
    android.view.View view;
    // One lookup serves both the field and the click binding, so tvadd and the listener refer to
    // the same view.
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvadd' and method 'onClickitem'");
    target.tvadd = (android.widget.TextView) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View clickedView
      ) {
        target.onClickitem(clickedView);
      }
    });
    target.tvayxtipmsg = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_ayxtipmsg, "field 'tvayxtipmsg'");
    // The id list2 becomes the received list, and the id list becomes the sent list.
    target.rilistView = (com.velvemex.light1712.view.SwipeMenuListView) finder.findRequiredView(source, R.id.list2, "field 'rilistView'");
    target.sendlistView = (com.velvemex.light1712.view.SwipeMenuListView) finder.findRequiredView(source, R.id.list, "field 'sendlistView'");
  }

  public static void reset(com.velvemex.light1712.ShareActivity target) {
    target.btnSendShare = null;
    target.btnReceiverShare = null;
    target.rgTab = null;
    target.layoutNodata = null;
    target.layoutData = null;
    target.tvadd = null;
    target.tvayxtipmsg = null;
    target.rilistView = null;
    target.sendlistView = null;
  }
}
