/*
 * Lets the user pick a control mode for one light and sends that choice to the device as a 12-byte
 * pipe frame through XlinkAgent. It then waits for the device to echo the mode and opens the
 * matching controller screen. The tv_right button opens a ShowDialogSelControlNew dialog, whose
 * callback ayxBackMult builds the frame and sets login_flag. Incoming pipe broadcasts go to
 * data_done, which acts on a matching reply only while login_flag is set.
 */
package com.velvemex.light1712;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.newcontrol.LedControlwifiSW;
import com.velvemex.light1712.util.ShowDialogSelControlNew;
import com.velvemex.light1712.util.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

public class mult_control_tip extends Activity implements ShowDialogSelControlNew.ayxOnMult {
    private ImageView iv_left;
    private TextView tv_right;
    private TextView ayx_title;
    byte[] pipeData;
    /**
     * The current mode-selection dialog. It is replaced on every tap of tv_right and dismissed by
     * data_done when the device answers.
     */
    ShowDialogSelControlNew dialogname;
    private LedDevice controlDevice;
    /**
     * Stays true from the moment a mode is sent until a matching reply arrives or the send fails.
     * This keeps unsolicited device frames from closing the screen.
     */
    private boolean login_flag = false;
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==iv_left){
                finish();
            }else if(view==tv_right){
                dialogname = new ShowDialogSelControlNew();
                dialogname.showEditDialog(mult_control_tip.this);
                dialogname.setayxOnMult(mult_control_tip.this);

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mult_led_tip);

        iv_left = (ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(onClick);

        ayx_title = (TextView)findViewById(R.id.tv_title);
        ayx_title.setText(R.string.mult_title);
        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_right.setText(R.string.mult_ok);
        tv_right.setOnClickListener(onClick);
        // Callbacks for a receiver registered this way run on the main thread. None of them can
        // therefore reach data_done before controlDevice is assigned below.
        rist_ayx();
        controlDevice = new LedDevice();
        // The caller must supply the device as a Serializable under "controlDevice"; without it,
        // the next line throws a NullPointerException.
        controlDevice = (LedDevice)getIntent().getSerializableExtra("controlDevice");
        Log.d("debug","led type = "+controlDevice.type);
        ayx_title.setText(controlDevice.name);
    }
    private void rist_ayx(){
        IntentFilter filter= new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECVPIPE);
        filter.addAction(Constant.BROADCAST_DEVICE_CHANGED);
        filter.addAction(Constant.BROADCAST_DEVICE_SYNC);
        filter.addAction(Constant.BROADCAST_RECVPIPE_SYNC);
        filter.addAction(Constant.BROADCAST_SEND_DATA);
        filter.addAction(Constant.BROADCAST_DATAPOINT_RECV);

        registerReceiver(mBroadcastReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void ayxBackMult(String mode) {
        Log.d("debug","led control mode = "+mode);
        // Frame layout: byte 0 is 'H', byte 3 is the device's ayx_remo, byte 10 is the mode, and
        // byte 11 is a checksum filled in by sendData. Byte 9 keeps Java's default zero.
        byte[] bs = new byte[12];
        bs[0] = 'H';
        bs[1] = 0x00;
        bs[2] = 0x00;
        bs[3] = (byte) controlDevice.ayx_remo;
        bs[4] = 0x00;
        bs[5] = 0x00;
        bs[6] = 0x00;
        bs[7] = 0x00;
        bs[8] = 0x00;
        bs[10] = 0x00;
        bs[11] = 0x00;
        // Each of the modes "1" to "4" puts its number in byte 10, arms login_flag and sends the
        // frame; for example, "3" parses to 3. Any other string sends nothing and shows no toast.
        if(mode.equals("1")){
            bs[10] = (byte) 1;
            this.login_flag = true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),bs);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }else if(mode.equals("2")){
            bs[10] = (byte) 2;
            this.login_flag = true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),bs);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }else if(mode.equals("3")){
            bs[10] = (byte)(Integer.parseInt(mode));
            this.login_flag = true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),bs);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));

        }else if(mode.equals("4")){
            bs[10] = (byte) 4;
            this.login_flag = true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),bs);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }
    }

    /**
     * Byte 11 becomes the low 8 bits of the unsigned sum of bytes 0 to 10. The char casts leave
     * the sum unchanged, because it stays far below 65536. For example, 72 for 'H', plus an
     * ayx_remo of 5, plus mode 1 gives 78; a sum of 300 would store 44.
     */
    public boolean sendData(byte[] bytes,XDevice xDevice){
        // 最后一个字节为前 11 个字节之和的校验
        bytes[11] = (byte) ((char) ((((((((bytes[0] & 255) + (bytes[1] & 255)) + (bytes[2] & 255)) + (bytes[3] & 255)) + (bytes[4] & 255)) + (bytes[5] & 255)) + (bytes[6] & 255)) + (bytes[7] & 255)) + (char) ((((bytes[8] & 255) + (bytes[9] & 255)) + (bytes[10] & 255))));
        Log.d("debug","sendData tt="+XlinkUtils.getHexBinString(bytes));
        // Delivery results arrive later through pipeListener. A negative return value is handled
        // right away as a failed send.
        int ret = XlinkAgent.getInstance().sendPipeData(xDevice,bytes,this.pipeListener);
        if(ret<0){
            // Clearing the flag stops a later echo from opening a controller after a send that
            // reported failure.
            login_flag = false;
            MyApp.ayxToast(getString(R.string.mult_setting_tip_fail));
            switch (ret){
                case -10:
                    XlinkUtils.shortTips("当前网络不可用,发送数据失败");
                    break;
                case -6:
                    XlinkUtils.shortTips("未找到设备");
                    XlinkAgent.getInstance().initDevice(xDevice);
                    break;
                case -4:
                    XlinkUtils.shortTips("发送数据失败，手机未连接服务器");
                    break;
                default:
                    XlinkUtils.shortTips("发送数据失败，错误码："+ret);
            }
            Log.d("debug","ayx send false");
            return false;
        }
        return true;
    }

    /**
     * 向设备发送数据
     *
     */
    public void connectDevice(XDevice xDevice,byte[] senddata) {
        DeviceManage.getInstance().getDevice(xDevice.getMacAddress());
        sendData(senddata,xDevice);
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The MAC arrives in the "device-mac" extra, and data_done uses it to ignore frames
            // from other devices.
            String action = intent.getAction();
            String mac = intent.getStringExtra("device-mac");
            if (action.equals(Constant.BROADCAST_SEND_DATA)) {
                intent.getByteArrayExtra("data");
            } else if (action.equals(Constant.BROADCAST_RECVPIPE)) {
                byte[] bs = intent.getByteArrayExtra("data");
                pipeData = bs;
                data_done(mac,pipeData);
                Log.d("debug", "BROADCAST_RECVPIPE = " + XlinkUtils.getHexBinString(bs));
            } else if (action.equals(Constant.BROADCAST_RECVPIPE_SYNC)) {
                byte[] bs = intent.getByteArrayExtra("data");
                pipeData = bs;
                data_done(mac,pipeData);
                Log.d("debug", "BROADCAST_RECVPIPE_SYNC = " + XlinkUtils.getHexBinString(bs));
            } else if (action.equals(Constant.BROADCAST_DEVICE_CHANGED)) { // 连接状态改变
                // -1 is also the default when the extra is absent, so a missing status is logged
                // as connecting.
                int status = intent.getIntExtra("status", -1);
                if (status == -1) {
                    Log.d("debug", "XlinkCode.DEVICE_CHANGED_CONNECTING");
                } else if (status == -3) {
                    Log.d("debug", "XlinkCode.DEVICE_CHANGED_CONNECT_SUCCEED");
                } else if (status == -2) {
                    Log.d("debug", "XlinkCode.DEVICE_CHANGED_OFFLINE");
                }
            } else if (action.equals(Constant.BROADCAST_DEVICE_SYNC)) {

            } else if(action.equals(Constant.BROADCAST_EXIT)){

            }
            else if (action.equals(Constant.BROADCAST_DATAPOINT_RECV)) {

            }
        }
    };

    private SendPipeListener pipeListener = new SendPipeListener() {

        @Override
        public void onSendLocalPipeData(XDevice device, int ret, int messageId) {
            // Only result 5 is acted on, and only by logging that the account is not subscribed to
            // this device.
            if (ret == -100) {

            } else if (ret == 0) {

            } else if (ret == 5) {
                Log.d("debug", "控制设备失败,当前帐号未订阅此设备，请重新订阅");
            } else {
            }
        }
    };

    private void data_done(String mac, byte[] data){
        // A reply counts only if it comes from this screen's device MAC, is 12 bytes long, starts
        // with 72 ('H') and has a byte 3 equal to ayx_remo. This is the same shape that
        // ayxBackMult sends.
        if (!controlDevice.mac.equals(mac)) return;
        if (data.length == 12 && data[0] == 72 && data[3] == controlDevice.ayx_remo)  {
            controlDevice.ayx_remo2 =data[10];
            // Only the first matching reply after a send leads anywhere. Clearing the flag first
            // means later echoes just update ayx_remo2.
            if(login_flag){
                login_flag = false;
                dialogname.ayx_dismiss();
                // Reply byte 10 chooses the screen: 1 or 2 opens DeviceController_096, 3 opens
                // DeviceController_FUT089, and 4 opens LedControlwifiSW. Each one receives
                // MyApp.controlDevice, not the device read from this activity's intent.
                if(data[10]==1){
                    Intent intent = new Intent(mult_control_tip.this,DeviceController_096.class);
                    intent.putExtra("controlDevice",MyApp.controlDevice);
                    startActivity(intent);
                }else if(data[10]==2){
                    Intent intent = new Intent(mult_control_tip.this,DeviceController_096.class);
                    intent.putExtra("controlDevice",MyApp.controlDevice);
                    startActivity(intent);
                }else if(data[10]==3){
                    Intent intent = new Intent(mult_control_tip.this,DeviceController_FUT089.class);
                    intent.putExtra("controlDevice",MyApp.controlDevice);
                    startActivity(intent);
                }
                else if(data[10]==4){
                    Intent intent = new Intent(mult_control_tip.this, LedControlwifiSW.class);
                    intent.putExtra("controlDevice",MyApp.controlDevice);
                    startActivity(intent);
                }
                // Runs for any reply value, so a mode outside 1 to 4 closes this screen without
                // opening another.
                finish();
            }
        }
    }
}
