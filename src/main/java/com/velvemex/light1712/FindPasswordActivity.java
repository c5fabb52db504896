/*
 * Hosts a VerifyCodeView set up for password recovery and closes the screen when that view reports
 * its next step. initUI sets the title, gives the view the FIND_PASSWORD action, shows its
 * code-request and phone-or-email parts, and registers this activity as the IBtnNext callback.
 * onBtnNext ignores all of its arguments and only finishes the activity.
 */
package com.velvemex.light1712;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvemex.light1712.view.VerifyCodeView;

public class FindPasswordActivity extends BaseActivity implements VerifyCodeView.IBtnNext {
    @InjectView(R.id.view_password)
    VerifyCodeView viewPassword;

    @Override
    protected void findView() {
        ButterKnife.inject(this);
    }

    @Override
    protected void initUI() {
        tvTitle.setText(R.string.find_password);
        viewPassword.setAction(Constant.FIND_PASSWORD);
        viewPassword.isShowGetCodeView(true);
        viewPassword.showPhoneOrEmailView(Constant.FIND_PASSWORD);
        // Registers this activity so that the view's next action reaches onBtnNext below.
        viewPassword.setOnNextOnclick(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_find_password_layout;
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onBtnNext(String type, String phoneNum, String emailStr, String phoneOrEmail, String password, String authCode) {
        // The type, contact, password and code values are not used here; reaching this point only
        // ends the screen.
        finish();
    }
}
