/*
 * Binds the widgets of the inflated verification-code layout into the package-visible fields of
 * VerifyCodeView, and wires three of them to its onClick method. inject must run after the layout
 * is inflated into source, because each lookup searches source for its id. VerifyCodeView.init
 * calls it through ButterKnife.inject(this) right after inflating. reset is the counterpart: it
 * drops every reference, and after it the view's methods that read those fields would fail on
 * null.
 */
package com.velvemex.light1712.view;

import android.view.View;

import butterknife.ButterKnife;

import com.velvemex.light1712.R;

public class VerifyCodeView$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails when the id is missing from source. The
   * quoted text names the field, so the failure points at the binding that broke. The cast then
   * fixes the widget type, so a layout element of a different class fails here rather than later.
   */
  public static void inject(ButterKnife.Finder finder, final com.velvemex.light1712.view.VerifyCodeView target, Object source) {
    target.phoneNumEdt = (android.widget.EditText) finder.findRequiredView(source, R.id.edt_phone_num, "field 'phoneNumEdt'");
    target.emailEdt = (android.widget.EditText) finder.findRequiredView(source, R.id.edt_email, "field 'emailEdt'");
    target.verifyCodeEdt = (android.widget.EditText) finder.findRequiredView(source, R.id.edt_verify_code, "field 'verifyCodeEdt'");
    target.tvCountryTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_country_titile, "field 'tvCountryTitle'");
    target.etPassword = (android.widget.EditText) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.tvCountry = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_country, "field 'tvCountry'");
    // The getcode, next and phone-clear views are held in the shared local, so the same instance
    // stored in the field is the one that receives the listener.
    View view = finder.findRequiredView(source, R.id.btn_getcode, "field 'btnGetCode' and method 'onClick'");
    target.btnGetCode = (android.widget.Button) view;
    // Each of the three listeners forwards to the single target.onClick, which switches on the
    // view id, so all three clicks end up in one method.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    target.btnGetCodeTime = (android.widget.Button) finder.findRequiredView(source, R.id.btn_getcode_time, "field 'btnGetCodeTime'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'btnNext' and method 'onClick'");
    target.btnNext = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    target.layoutPhone = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone'");
    target.layoutEmail = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_email, "field 'layoutEmail'");
    target.layoutViewVerfiry = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layou_view_verfiry, "field 'layoutViewVerfiry'");
    target.layoutViewVerCode = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_verifycode, "field 'layoutViewVerCode'");
    target.layoutSelectCountyr = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_select_country, "field 'layoutSelectCountyr'");
    target.layoutPassword = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_password, "field 'layoutPassword'");
    view = finder.findRequiredView(source, R.id.iv_phone_clear, "field 'ivPhoneClear' and method 'onClick'");
    target.ivPhoneClear = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    target.ivEmailClear = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_email_clear, "field 'ivEmailClear'");
    target.checkShowPassword = (android.widget.CheckBox) finder.findRequiredView(source, R.id.check_show_password, "field 'checkShowPassword'");
    target.edtPhoneOrEmailNum = (android.widget.EditText) finder.findRequiredView(source, R.id.edt_phone_or_email_num, "field 'edtPhoneOrEmailNum'");
    target.ivPhoneOrEmailClear = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_phone_or_email_clear, "field 'ivPhoneOrEmailClear'");
    target.layoutPhoneOrEmail = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_phone_or_email, "field 'layoutPhoneOrEmail'");
  }

  /**
   * Sets each field that inject assigned back to null, releasing the views. The click listeners
   * installed by inject remain on the views themselves.
   */
  public static void reset(com.velvemex.light1712.view.VerifyCodeView target) {
    target.phoneNumEdt = null;
    target.emailEdt = null;
    target.verifyCodeEdt = null;
    target.tvCountryTitle = null;
    target.etPassword = null;
    target.tvCountry = null;
    target.btnGetCode = null;
    target.btnGetCodeTime = null;
    target.btnNext = null;
    target.layoutPhone = null;
    target.layoutEmail = null;
    target.layoutViewVerfiry = null;
    target.layoutViewVerCode = null;
    target.layoutSelectCountyr = null;
    target.layoutPassword = null;
    target.ivPhoneClear = null;
    target.ivEmailClear = null;
    target.checkShowPassword = null;
    target.edtPhoneOrEmailNum = null;
    target.ivPhoneOrEmailClear = null;
    target.layoutPhoneOrEmail = null;
  }
}
