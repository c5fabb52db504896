/*
 * Registration screen that lets the user switch between a phone form and an email form. Both forms
 * are VerifyCodeView instances built in initUI. Only one is attached to layoutView at a time,
 * phone first, and the radio group listener swaps them. ButterKnife binds the views in findView
 * and releases them in onDestroy. initUI and initListener use the bound fields, so they rely on
 * findView having run first. Each form reports its next-button press back to this activity through
 * the IBtnNext interface, landing in onBtnNext.
 */
package com.velvemex.light1712;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvemex.light1712.view.VerifyCodeView;

public class RegActivity extends BaseActivity implements VerifyCodeView.IBtnNext{


	@InjectView(R.id.layout_view)
	LinearLayout layoutView;
	@InjectView(R.id.btn_reg_phone)
	RadioButton btnRegPhone;
	@InjectView(R.id.btn_reg_email)
	RadioButton btnRegEmail;
	@InjectView(R.id.radioGroup)
	RadioGroup rgTab;


	VerifyCodeView regEmailView;
	VerifyCodeView regPhoneView;


	@Override
	protected void findView() {
		ButterKnife.inject(this);
	}

	@Override
	protected void initListener() {
		rgTab.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the bound fields so the destroyed activity's views are no longer referenced.
		ButterKnife.reset(this);
	}

	@Override
	protected void initUI() {
		tvTitle.setText(getString(R.string.register_user));
		regEmailView = new VerifyCodeView(this);
		// Only the email form calls isShowGetCodeView(false); the phone form keeps the form's own
		// default.
		regEmailView.isShowGetCodeView(false);
		regEmailView.showPhoneOrEmailView(Constant.REG_TYPE_EMAIL);
		regEmailView.setAction(Constant.REG_TYPE_EMAIL);
		regEmailView.setOnNextOnclick(this);

		regPhoneView = new VerifyCodeView(this);
		regPhoneView.setAction(Constant.REG_TYPE_PHOE);
		regPhoneView.showPhoneOrEmailView(Constant.REG_TYPE_PHOE);
		regPhoneView.setOnNextOnclick(this);

		layoutView.removeAllViews();
		// The phone form is shown first, and the listener replaces it only when the checked radio
		// id changes.
		layoutView.addView(regPhoneView);
	}

    

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_reg_layout;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);    

	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.btn_reg_phone) { //手机注册
				// Removing all children first keeps exactly one form inside layoutView; ids other
				// than the two buttons leave the current form in place.
				layoutView.removeAllViews();
				layoutView.addView(regPhoneView);
			} else if (checkedId == R.id.btn_reg_email) { //邮箱注册
				layoutView.removeAllViews();
				layoutView.addView(regEmailView);
			}
		}
	};

	@Override
	public void onBtnNext(String regType, String phoneNum, String emailStr, String phoneOrEmail, String password, String authCode) {
		if (btnRegEmail.isChecked()) {//邮箱注册
           
		}else if (btnRegPhone.isChecked()) {//手机注册
		}
	}
}
