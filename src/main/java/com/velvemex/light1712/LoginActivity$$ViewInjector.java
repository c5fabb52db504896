/*
 * Binds the login screen's widgets to LoginActivity's fields and sends three views' clicks to its
 * onitemOnclick handler, in ButterKnife's view-injection style. inject looks up each view by
 * resource id through the finder, using the given source. If a required view is absent, the lookup
 * fails with the quoted field description. reset nulls the same ten fields so the activity drops
 * its view references. inject must run before the activity touches any of these fields.
 */
package com.velvemex.light1712;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.velvemex.light1712.LoginActivity target, Object source) {
    View view;
    target.ivLogo = (ImageView) finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.edtPhoneOrEmailNum = (EditText) finder.findRequiredView(source, R.id.edt_phone_or_email_num, "field 'edtPhoneOrEmailNum'");
    target.ivPhoneOrEmailClear = (ImageView) finder.findRequiredView(source, R.id.iv_phone_or_email_clear, "field 'ivPhoneOrEmailClear'");
    target.layoutPhoneOrEmail = (RelativeLayout) finder.findRequiredView(source, R.id.layout_phone_or_email, "field 'layoutPhoneOrEmail'");
    target.etPassword = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.checkShowPassword = (CheckBox) finder.findRequiredView(source, R.id.check_show_password, "field 'checkShowPassword'");
    target.layoutPassword = (RelativeLayout) finder.findRequiredView(source, R.id.layout_password, "field 'layoutPassword'");
    // The description names both the field and the method, so a missing view reports both of the
    // bindings that depend on it.
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onitemOnclick'");
    target.tvForgetPassword = (TextView) view;
    // All three click listeners forward the clicked view to the same handler, which tells them
    // apart by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onitemOnclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onitemOnclick'");
    target.loginButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onitemOnclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.reg_button, "field 'regButton' and method 'onitemOnclick'");
    target.regButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onitemOnclick(p0);
        }
      });
  }

  /**
   * Clears every field that inject set, including the three click-bound ones; the listeners
   * already attached to those views are left in place.
   */
  public static void reset(com.velvemex.light1712.LoginActivity target) {
    target.ivLogo = null;
    target.edtPhoneOrEmailNum = null;
    target.ivPhoneOrEmailClear = null;
    target.layoutPhoneOrEmail = null;
    target.etPassword = null;
    target.checkShowPassword = null;
    target.layoutPassword = null;
    target.tvForgetPassword = null;
    target.loginButton = null;
    target.regButton = null;
  }
}
