/*
 * Shows the setup instructions for one chosen device type, and moves on to configuration only when
 * the phone is on WiFi. findView binds the views that initUI then fills from the DeviceTypeBean in
 * the launching intent, so initUI depends on findView having run first. The next button calls
 * onClick(), which either shows a dialog that leads to system settings or starts
 * ConfigurationActivity with an LED mode extra. onDestroy drops the bound view references.
 */
package com.velvemex.light1712;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.velvemex.light1712.dialog.SweetAlertDialog;
import com.velvemex.light1712.domain.DeviceTypeBean;
import com.velvemex.light1712.util.CommenUtil;

public class AddDeviceActivity extends BaseActivity {

    @InjectView(R.id.tv_set_tips)
    TextView tvSetTips;
    @InjectView(R.id.iv_light)
    ImageView ivLight;
    @InjectView(R.id.next_btn)
    Button btnSure;
    @InjectView(R.id.tv_light_set_type)
    TextView tvLightSetType;
    @InjectView(R.id.tv_set_method)
    TextView tvSetMethod;


    String lightType;
    DeviceTypeBean bean;

    @Override
    protected void findView() {
        ButterKnife.inject(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initUI() {

        lightType = getIntent().getStringExtra(Constant.LIGHT_TYPE);
        // Callers must pass a DeviceTypeBean under DEVICE_TYPE_INFO, because the lines below use
        // it without a null check.
        bean = (DeviceTypeBean) getIntent().getSerializableExtra(Constant.DEVICE_TYPE_INFO);

        tvTitle.setText(R.string.add_device);
        tvLightSetType.setText(bean.lightSetType);
        tvSetTips.setText(bean.tips);
        btnSure.setText(bean.btnSure);
        ivLight.setImageResource(bean.bigRes);

        MyApp.ayxaddActivity(this);
    }

    /**
     * Passes clicks on to the base class; the next button is handled by the no-argument onClick
     * through the injector instead.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_add_device;
    }

    /**
     * Runs from the listener that the injector sets on next_btn.
     */
    @OnClick(R.id.next_btn)
    public void onClick() {
        String network = CommenUtil.getNetworkType(this);
        // Only the exact string "WiFi" from getNetworkType counts as connected; any other value,
        // null included, shows the dialog.
        if (!"WiFi".equals(network)) {
            // The title and the content use the same string, and the confirm button points the
            // user to settings to join a network.
            new SweetAlertDialog(this, 4)
                    .setTitleText(getString(R.string.no_wify))
                    .showTitleText(false)
                    .isCancelable(false)
                    .setContentText(getString(R.string.no_wify))
                    .setConfirmText(getString(R.string.go_connect))
                    .setCancelText(getString(R.string.cancel))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            // Opens the general Settings screen; nothing here waits for a result,
                            // so the user must press next again after connecting.
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(AddDeviceActivity.this,
                    ConfigurationActivity.class);
            // The mode is passed as the String "1", not an int, so the receiver has to read it as
            // a String extra.
            intent.putExtra("ayx_led_mode", "1");
            startActivity4I(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in findView.
        ButterKnife.reset(this);
    }
}
