/*
 * Shows a centered change-password dialog with an old-password field and a new-password field,
 * each with a checkbox that switches between plain and masked display. On confirm, it requires
 * both trimmed inputs to be at least six characters and the old one to equal the password passed
 * in. Only then does it ask HttpManage to reset the password on the server. A successful response
 * closes the dialog, hands the new password to the listener set through setOnResultListen, stores
 * it under "ayx_user_password" and shows a confirmation toast. An error only logs the code and
 * shows a toast, so the dialog stays open.
 */
package com.velvemex.light1712.util;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velvemex.light1712.MyApp;
import com.velvemex.light1712.R;
import com.velvemex.light1712.http.HttpManage;

import org.apache.http.Header;

/**
 * DESC: 展示dialog
 */
public class ShowDialog {
    /**
     * Optional callback that is read only when the request succeeds, so setting it after
     * showEditDialog still takes effect if that happens before the response arrives.
     */
    OnResultListen onResultListen;

    public interface OnResultListen {
        void onPasswordLister(String newPassword);
    }

    /**
     * The typed old password must equal password exactly; a null context makes the call do
     * nothing.
     */
    public void showEditDialog(Context context, String password) {
        if (context == null) {
            return;
        }
        final Dialog myDialog = new Dialog(context, R.style.dialog);
        myDialog.setCancelable(true);
        // The dialog is shown first, then its window is sized to wrap content, centered and filled
        // with the layout; every view below is looked up from that window.
        myDialog.show();
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_edit_password);

        final EditText etOldPassword = (EditText) myDialog.getWindow().findViewById(R.id.et_old_password);
        final EditText etNewPassword = (EditText) myDialog.getWindow().findViewById(R.id.et_new_password);

        CheckBox checkOldPassword = (CheckBox) myDialog.getWindow().findViewById(R.id.check_show_old_password);
        CheckBox checkNewPassword = (CheckBox) myDialog.getWindow().findViewById(R.id.check_show_new_password);

        checkOldPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，显示密码
                if (isChecked) {
                    // HideReturnsTransformationMethod displays the text as typed; the following
                    // setSelection puts the cursor back at the end of the text after the display
                    // changes.
                    etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etOldPassword.setSelection(etOldPassword.getText().toString().length());
                } else {
                    //否则隐藏密码
                    etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etOldPassword.setSelection(etOldPassword.getText().toString().length());
                }
            }
        });

        checkNewPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，显示密码
                if (isChecked) {
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewPassword.setSelection(etNewPassword.getText().toString().length());
                } else {
                    //否则隐藏密码
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewPassword.setSelection(etNewPassword.getText().toString().length());
                }
            }
        });

        TextView tvOk = (TextView) myDialog.getWindow().findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = etOldPassword.getText().toString().trim();
                // Length is checked after trimming, so "12345 " counts as five characters and is
                // rejected, as is blank input.
                if (StringUtil.isBlank(oldPwd) || oldPwd.length() < 6) {
                    MyApp.ayxToast(context.getString(R.string.input_old_password_null));
                    return;
                }

                String newPwd = etNewPassword.getText().toString().trim();
                if (StringUtil.isBlank(newPwd) || newPwd.length() < 6) {
                    MyApp.ayxToast(context.getString(R.string.input_old_password_null));
                    return;
                }

                // Case-sensitive comparison against the password passed to showEditDialog; on a
                // mismatch no request is sent and the dialog stays open.
                if (oldPwd.equals(password)) {
                    // resetPassword takes the new password first and the old one second.
                    HttpManage.getInstance().resetPassword(newPwd, oldPwd, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            // The dialog is not dismissed here, so the user can press confirm
                            // again to retry.
                            Log.d("debug", "edit password error = " + error.getCode());
                            MyApp.ayxToast(context.getString(R.string.tip_net_error));
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            // The dialog closes before the listener runs, and the new password is
                            // saved locally only after the listener returns.
                            myDialog.dismiss();
                            if (onResultListen != null) {
                                onResultListen.onPasswordLister(newPwd);
                            }

                            MyApp.ayxSaveData("ayx_user_password", newPwd);
                            MyApp.ayxToast(context.getString(R.string.input_new_password_right));
                        }
                    });

                } else {
                    MyApp.ayxToast(context.getString(R.string.input_password_error));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    public void setOnResultListen(OnResultListen listen) {
        this.onResultListen = listen;
    }
}
