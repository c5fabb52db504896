/*
 * Registration screen that takes an email and a password, checks them locally and submits them to
 * the server. Clicking next checks the email pattern and a minimum password length of six. It then
 * writes both values into SharedPreferencesUtil and sends the values read back from there,
 * together with HttpManage.COMPANY_ID. On success the credentials are saved through MyApp with
 * ayx_user_login "0" and MyApp.reg_flag set, and the activity finishes. On failure a toast chosen
 * by error code is shown.
 */
package com.velvemex.light1712;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.util.SharedPreferencesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

//点击下一步之后，验证当前的邮箱是否可以用来注册
public class ayx_reg_user extends Activity {

    private EditText edt_email,edt_email_password;
    private Button ayx_next_btn;
    private TextView tvTitle;
    private ImageView ayx_back;
    private CheckBox checkShowPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ayx_reg_user);

        //标题
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.register_user));
        //返回键
        ayx_back = (ImageView) this.findViewById(R.id.iv_left);
        ayx_back.setOnClickListener(onclink);
        //下一步
        ayx_next_btn = (Button)this.findViewById(R.id.next_btn);
        ayx_next_btn.setOnClickListener(onclink);

        checkShowPassword = (CheckBox) this.findViewById(R.id.check_show_password);
        edt_email = (EditText)this.findViewById(R.id.edt_email);
        edt_email_password = (EditText)this.findViewById(R.id.edt_email_password);


        //默认选择不显示密码为默认的
        checkShowPassword.setBackgroundResource(R.drawable.regsiter_checkbox_watch);
        // The password starts masked. setSelection puts the cursor back at the end of the text
        // after each change of transformation method.
        edt_email_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_email_password.setSelection(edt_email_password.getText().toString().length());
        checkShowPassword.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    edt_email_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edt_email_password.setSelection(edt_email_password.getText().toString().length());
                } else {
                    edt_email_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edt_email_password.setSelection(edt_email_password.getText().toString().length());
                }
            }
        });

    }
    private View.OnClickListener onclink = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are matched by view identity against the two stored views, so only back and
            // next react.
            if(v == ayx_back)
            {//back
                ayx_reg_user.this.finish();
            } else if(v == ayx_next_btn)
            {//next
                if(isEmail(edt_email.getText().toString())) {
                    // Length is counted in chars. "abcde" is rejected with tip_password_short,
                    // while "abcdef" passes.
                    if(edt_email_password.getText().toString().length()>=6) {
                        SharedPreferencesUtil.keepShared("EMAIL_ID", edt_email.getText().toString());
                        SharedPreferencesUtil.keepShared("PASSWD_ID", edt_email_password.getText().toString());
                        registerUserByMail(SharedPreferencesUtil.queryValue("EMAIL_ID"), HttpManage.COMPANY_ID, SharedPreferencesUtil.queryValue("PASSWD_ID"));
                    }
                    else
                    {
                        MyApp.ayxToast(ayx_reg_user.this.getString(R.string.tip_password_short));
                    }
                }
                else
                {//hint error
                    MyApp.ayxToast(ayx_reg_user.this.getString(R.string.ayx_mail_sting_error));
                }
            }
        }
    };


    public void registerUserByMail(String email,String company_id,String password)
    {
        HttpManage.getInstance().registerUserByMail(email, company_id, password, new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String body) {
            // The saved values are read from the text fields again when the response arrives, not
            // from the values that were sent.
            MyApp.ayxSaveData("ayx_user_name", edt_email.getText().toString());
            MyApp.ayxSaveData("ayx_user_password", edt_email_password.getText().toString());
            MyApp.ayxToast(ayx_reg_user.this.getString(R.string.tip_register_right));
                MyApp.ayxSaveData("ayx_user_login","0");
            MyApp.reg_flag = true;
            ayx_reg_user.this.finish();
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error mError) {

                // NETWORK_ERROR and any unlisted code show tip_net_error. Code 4001006 shows
                // tip_remail_in.
                switch (mError.getCode()){
                    case HttpManage.NETWORK_ERROR:
                        MyApp.ayxToast(ayx_reg_user.this.getString(R.string.tip_net_error));
                        break;
                    case 4001006:
                        MyApp.ayxToast(ayx_reg_user.this.getString(R.string.tip_remail_in));
                        break;
                    default:
                        MyApp.ayxToast(ayx_reg_user.this.getString(R.string.tip_net_error));
                }

            }

        });
    }
    private boolean isEmail(String account) {
        // 判断邮箱是否合法
        boolean isEmail;
        try {
            Pattern email_pattern = Pattern
                    .compile(
                            "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher matcher = email_pattern.matcher(account);
            isEmail = matcher.matches();
        } catch (Exception e) {
            // Any exception raised while matching counts as an invalid address.
            isEmail = false;
        }
        return isEmail;
    }
}
