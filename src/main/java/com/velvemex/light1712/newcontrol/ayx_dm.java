/*
 * Screen that sends one of two fixed 12-byte pipe commands to the LED device it receives in the
 * "controlDevice" Intent extra. A tap on either button builds its frame and hands it to
 * connectDevice, which passes it to sendData. sendData writes a checksum into the last byte and
 * sends the frame through the XlinkAgent pipe. A negative return code is turned into a short tip,
 * and the asynchronous send result arrives later in pipeListener. The left image closes the
 * screen.
 */
package com.velvemex.light1712.newcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvemex.light1712.R;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

public class ayx_dm extends Activity{
    private TextView ayx_title;
    private Button ayx_dm_2, ayx_cdm;
    private LedDevice controlDevice;
    private ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ayx_dm);
        ayx_dm_2 = (Button) findViewById(R.id.btn_control_dm);
        ayx_cdm = (Button) findViewById(R.id.btn_control_cdm);
        ayx_dm_2.setOnClickListener(ayxOnclick);
        ayx_cdm.setOnClickListener(ayxOnclick);
        ayx_title = (TextView) findViewById(R.id.tv_title);
        ayx_title.setText(R.string.wifi_box_dm);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(ayxOnclick);

        // Must be supplied by the launching Intent, because every button click reads its ayx_remo
        // and mac fields.
        controlDevice = (LedDevice) getIntent().getSerializableExtra("controlDevice");
    }

    private View.OnClickListener ayxOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons build the same frame except byte 5, which is 1 for the first button and
            // 2 for the second. Byte 3 carries the device's ayx_remo cut to one byte, and byte 11
            // is left for sendData to overwrite with the checksum.
            byte[] tb = new byte[12];
            if (view == ayx_dm_2) {
                tb[0] = (byte) 0x49;
                tb[1] = 0x00;
                tb[2] = 0x00;
                tb[3] = (byte) controlDevice.ayx_remo;
                tb[4] = 0x00;
                tb[5] = (byte) 1;
                tb[6] = 0x00;
                tb[7] = 0x00;
                tb[8] = 0x00;
                tb[9] = 0x00;
                tb[10] = 0x00;
                tb[11] = 0x00;
                // Resolves the SDK device object through the shared DeviceManage registry, keyed
                // by the device's MAC.
                XDevice xdevice = DeviceManage.getInstance().getDevice(
                        controlDevice.mac).getXDevice();
                connectDevice(xdevice, tb);
            } else if (view == ayx_cdm){
                tb[0] = (byte) 0x49;
                tb[1] = 0x00;
                tb[2] = 0x00;
                tb[3] = (byte) controlDevice.ayx_remo;
                tb[4] = 0x00;
                tb[5] = (byte) 2;
                tb[6] = 0x00;
                tb[7] = 0x00;
                tb[8] = 0x00;
                tb[9] = 0x00;
                tb[10] = 0x00;
                tb[11] = 0x00;
                XDevice xdevice = DeviceManage.getInstance().getDevice(
                        controlDevice.mac).getXDevice();
                connectDevice(xdevice, tb);
            } else if (view == iv_left){
                finish();
            }
        }
    };

    public void connectDevice(XDevice device, byte[] send) {
        DeviceManage.getInstance().getDevice(
                device.getMacAddress());
        sendData(send, device);
    }

    public boolean sendData(byte[] data, XDevice xDevice) {
        // 添加校验位
        char tt = 0;
        // The checksum is the unsigned sum of bytes 0–10, keeping only its low 8 bits in byte 11.
        // Example: 0x49 plus ayx_remo 3 plus byte 5 = 1 gives 73+3+1 = 77, so byte 11 becomes
        // 0x4D. The char accumulator cannot wrap here, since 11 bytes total at most 2805.
        for (int i = 0; i < 11; i++) {
            tt = (char) (tt + (char) (data[i] & 0xff));
        }
        data[11] = (byte) tt;
        Log.d("debug", "sendData tt=" + XlinkUtils.getHexBinString(data));

        int ret = XlinkAgent.getInstance().sendPipeData(xDevice, data,
                pipeListener);
        // A negative return means the SDK did not queue the send. Each known code shows its own
        // short tip, and for the device-not-found code the device is also re-initialised with the
        // agent before false is returned.
        if (ret < 0) {
            switch (ret) {
                case -10:
                    XlinkUtils.shortTips("当前网络不可用,发送数据失败");
                    break;
                case -6:
                    XlinkUtils.shortTips("未找到设备");
                    // 重新初始化错误设备
                    XlinkAgent.getInstance().initDevice(xDevice);
                    break;
                case -4:
                    XlinkUtils.shortTips("发送数据失败，手机未连接服务器");
                    break;
                default:
                    XlinkUtils.shortTips("发送数据失败，错误码：" + ret);
                    break;
            }
            Log.d("debug", "ayx send false");
            return false;
        }
        return true;
    }

    /**
     * 发送管道数据回调
     */
    private SendPipeListener pipeListener = new SendPipeListener() {

        @Override
        public void onSendLocalPipeData(XDevice device, int status, int messageId) {
            // Only status 5 is acted on, and only by logging that the account is not subscribed to
            // the device. Status 0, -100 and every other status are ignored, so the user gets no
            // feedback once the send completes.
            switch (status) {
                case 0:
                    break;
                case 5:
                    Log.d("debug", "控制设备失败,当前帐号未订阅此设备，请重新订阅");

                    break;
                case -100:

                    break;

                default:
                    break;
            }

        }
    };


}
