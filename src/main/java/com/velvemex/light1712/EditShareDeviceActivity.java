/*
 * Screen for the edit-share layout that only binds its labels, checkbox and list through
 * ButterKnife in findView and releases them in onDestroy. initUI and initListener are empty, and
 * clicks are passed straight to BaseActivity.
 */
package com.velvemex.light1712;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class EditShareDeviceActivity extends BaseActivity {
    @InjectView(R.id.tv_account)
    TextView tvAccount;
    @InjectView(R.id.tv_edit_nick_name)
    TextView tvEditNickName;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_onoff)
    TextView tvOnoff;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.tv_tips)
    TextView tvTips;
    @InjectView(R.id.cb_onoff)
    CheckBox cbOnoff;
    @InjectView(R.id.list)
    ListView list;

    @Override
    protected void findView() {
        // Fills the @InjectView fields through the generated injector, so any code that uses those
        // fields must run after this call.
        ButterKnife.inject(this);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_edit_share_layout;
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields after the base teardown has run, so they must not be used after
        // this point.
        ButterKnife.reset(this);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
