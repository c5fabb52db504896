/*
 * Binds RegActivity's four view fields to the views with the matching ids found through the given
 * finder and source, and reset sets them back to null. findRequiredView names the quoted field
 * when it reports a missing view.
 */
package com.velvemex.light1712;

import butterknife.ButterKnife;

public class RegActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final RegActivity target, Object source) {
		target.layoutView = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_view, "field 'layoutView'");
		target.btnRegPhone = (android.widget.RadioButton) finder.findRequiredView(source, R.id.btn_reg_phone, "field 'btnRegPhone'");
		target.btnRegEmail = (android.widget.RadioButton) finder.findRequiredView(source, R.id.btn_reg_email, "field 'btnRegEmail'");
		target.rgTab = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.radioGroup, "field 'rgTab'");
	}

	public static void reset(RegActivity target) {
		target.layoutView = null;
		target.btnRegPhone = null;
		target.btnRegEmail = null;
		target.rgTab = null;
	}
}
