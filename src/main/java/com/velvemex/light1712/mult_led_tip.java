/*
 * Lets the user pick a control mode for one LED device and opens the matching control screen once
 * the device confirms it. Choosing a mode in the selection dialog calls back into ayxBackMult,
 * which builds a 12-byte pipe frame and sends it through XlinkAgent; sendData fills in the
 * checksum. Replies arrive as broadcasts, and data_done accepts a reply only from the same MAC
 * with the expected header and remote byte. login_flag links the two halves: it is set when a
 * frame is sent and cleared on a send failure or on the first matching reply, which opens a
 * control activity and closes this one.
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
import com.velvemex.light1712.newcontrol.LedControlLD;
import com.velvemex.light1712.newcontrol.LedControlSW;
import com.velvemex.light1712.util.ShowDialogSelControl;
import com.velvemex.light1712.util.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

/**
 * Implements the dialog's ayxOnMult callback so the mode chosen in ShowDialogSelControl comes back
 * through ayxBackMult.
 */
public class mult_led_tip extends Activity implements ShowDialogSelControl.ayxOnMult {
    private ImageView iv_left;
    private TextView ayx_title;
    /**
     * Created on each tv_right click; data_done dismisses it when the device answers a pending
     * mode change.
     */
    ShowDialogSelControl dialogname;
    private TextView tv_right;
    /**
     * True only between sending a mode frame and its outcome; data_done navigates only while it is
     * set, so replies that arrive unrequested just update ayx_remo2.
     */
    private boolean login_flag = false;
    /**
     * Device passed in the starting intent; its mac filters incoming replies and its ayx_remo goes
     * into byte 3 of each frame.
     */
    private LedDevice controlDevice;
    /**
     * Last pipe payload received from either pipe broadcast, passed straight to data_done.
     */
    byte[] pipeData;

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back arrow closes the screen; the right text button opens the mode dialog and
            // registers this activity as its callback target.
            if (v == iv_left) {
                finish();
            } else if (v == tv_right) {
                dialogname = new ShowDialogSelControl();
                dialogname.showEditDialog(mult_led_tip.this);
                dialogname.setayxOnMult(mult_led_tip.this);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mult_led_tip);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(onClick);
        ayx_title = (TextView) findViewById(R.id.tv_title);
        ayx_title.setText(R.string.mult_title);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.mult_ok);
        tv_right.setOnClickListener(onClick);

        // The receiver is registered here and unregistered in onDestroy, so replies are handled
        // only while this activity exists.
        rist_ayx();
        controlDevice=new LedDevice();
        // The title set above is replaced by the device name from this extra; the extra must be
        // present, since its type and name are read at once.
        controlDevice = (LedDevice) getIntent().getSerializableExtra("controlDevice");
        Log.d("debug","led type = "+controlDevice.type);
        ayx_title.setText(controlDevice.name);

    }


    /**
     * Subscribes mBroadcastReceiver to the pipe, device-state, sync, send and datapoint actions;
     * only the two pipe-receive actions lead to work beyond logging.
     */
    private void rist_ayx() {
        IntentFilter pintentFilter = new IntentFilter();
        pintentFilter.addAction(Constant.BROADCAST_RECVPIPE);
        pintentFilter.addAction(Constant.BROADCAST_DEVICE_CHANGED);
        pintentFilter.addAction(Constant.BROADCAST_DEVICE_SYNC);
        pintentFilter.addAction(Constant.BROADCAST_RECVPIPE_SYNC);
        pintentFilter.addAction(Constant.BROADCAST_SEND_DATA);
        pintentFilter.addAction(Constant.BROADCAST_DATAPOINT_RECV);
        registerReceiver(mBroadcastReceiver, pintentFilter);
    }


    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate through rist_ayx.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Builds the mode-change frame: byte 0 is 0x48, byte 3 the device's ayx_remo, byte 9 the mode
     * number, byte 10 is 0x80, and the rest zero until sendData writes the checksum into byte 11.
     * Strings "1" to "5" map to modes 1 to 5; any other msg sends nothing and leaves login_flag
     * untouched.
     */
    @Override
    public void ayxBackMult(String msg) {
        Log.d("debug","led control mode = "+msg);
        byte[] Control=new byte[12];
        Control[0] = (byte) 0x48;
        Control[1] = 0x00;
        Control[2] = 0x00;
        Control[3] = (byte) controlDevice.ayx_remo;
        Control[4] = 0x00;
        Control[5] = 0x00;
        Control[6] = 0x00;
        Control[7] = 0x00;
        Control[8] = 0x00;
        Control[10] = (byte) (0x80&0xFF);
        Control[11] = 0x00;

        // Each branch sets login_flag before sending so that a send failure inside sendData can
        // clear it again; the target device is looked up by MAC through DeviceManage.
        if(msg.equals("1")){
            Control[9]= 1;
            login_flag=true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),Control);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }else if(msg.equals("2")){
            Control[9]= 2;
            login_flag=true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),Control);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }else if(msg.equals("3")||msg.equals("5")){
            // Modes 3 and 5 share one branch, writing the parsed number itself into byte 9.
            Control[9]= (byte)(Integer.parseInt(msg));

            login_flag=true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),Control);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }else if(msg.equals("4")){
            Control[9]= 4;
            login_flag=true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),Control);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }
    }

    //sendData data pipe

    public boolean sendData(byte[] data,XDevice ay_xDevice) {
        // Byte 11 becomes the low 8 bits of the sum of bytes 0 to 10, each taken as unsigned; for
        // mode 1 with ayx_remo 3 that is 0x48+3+1+0x80 = 204, so byte 11 is 0xCC. The array is
        // changed in place, so the caller's frame carries the checksum afterwards.
        data[11] = (byte) ((char)(data[0]&0xFF)+(char)(data[1]&0xFF)+(char)(data[2]&0xFF)+ (char)(data[3]&0xFF)+
                (char)(data[4]&0xFF)+(char)(data[5]&0xFF)+(char)(data[6]&0xFF)+(char)(data[7]&0xFF)+
                (char)(data[8]&0xFF)+(char)(data[9]&0xFF)+(char)(data[10]&0xFF));
        Log.d("debug", "sendData tt=" + XlinkUtils.getHexBinString(data));
        // A negative return means the frame was not sent: login_flag is cleared so no later reply
        // triggers navigation, a failure toast is shown and a code-specific tip follows; for -6
        // the device is also passed to initDevice. A non-negative return only starts the send,
        // whose outcome reaches pipeListener.
        int ret = XlinkAgent.getInstance().sendPipeData(ay_xDevice, data, pipeListener);
        if (ret < 0) {
            login_flag = false;
            MyApp.ayxToast(getString(R.string.mult_setting_tip_fail));
            if (ret == -10) {
                XlinkUtils.shortTips("当前网络不可用,发送数据失败");
            } else if (ret == -4) {
                XlinkUtils.shortTips("发送数据失败，手机未连接服务器");
            } else if (ret == -6) {
                XlinkUtils.shortTips("未找到设备");
                XlinkAgent.getInstance().initDevice(ay_xDevice);
            } else {
                XlinkUtils.shortTips("发送数据失败，错误码：" + ret);
            }
            Log.d("debug","ayx send false");
            return false;
        }
        return true;
    }
    /**
     * Sends data to xDevice through sendData, which adds the checksum and reports failures itself.
     */
    public void connectDevice(XDevice xDevice,byte[] data) {
        DeviceManage.getInstance().getDevice(xDevice.getMacAddress());
        sendData(data, xDevice);
    }
    //管道监听回调
    private SendPipeListener pipeListener = new SendPipeListener() {

        /**
         * @brief 管道发送回调
         * @param xDevice 设备对象
         * @param result 成功发送或者错误码，0和-100表示本次发送成功完成
         * @param pipeId 当前管道ID
         */
        @Override
        public void onSendLocalPipeData(XDevice xDevice, int result, int pipeId) {
            // 当返回-100或者0时代表发送结束，其他则出现了错误
            if (result == -100) {
            } else if (result == 0) {
            } else if (result == 5) {
                // Result 5 is only logged and does not clear login_flag.
                Log.d("debug", "控制设备失败,当前帐号未订阅此设备，请重新订阅");
            } else {
                // Any other result cancels the pending mode change and shows the failure toast,
                // both run on the UI thread through runOnUiThread.
                runOnUiThread(() -> { login_flag = false; MyApp.ayxToast(getString(R.string.mult_setting_tip_fail)); });
            }
        }
    };



    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The MAC travels in the device-mac extra and is checked against controlDevice in
            // data_done.
            String action = intent.getAction();
            String mac = intent.getStringExtra("device-mac");
            if(action.equals(Constant.BROADCAST_SEND_DATA)){
                byte[] data = intent.getByteArrayExtra("data");
            }else if(action.equals(Constant.BROADCAST_RECVPIPE)){
                byte[] data = intent.getByteArrayExtra("data");

                // Both pipe actions, direct and sync, are handled the same way: the payload is
                // kept in pipeData and checked by data_done.
                pipeData = data;
                data_done(mac, pipeData);
                Log.d("debug","BROADCAST_RECVPIPE = "+XlinkUtils.getHexBinString(data));
            } else if(action.equals(Constant.BROADCAST_RECVPIPE_SYNC)){
                byte[] data = intent.getByteArrayExtra("data");

                pipeData = data;
                data_done(mac, pipeData);
                Log.d("debug","BROADCAST_RECVPIPE_SYNC = "+XlinkUtils.getHexBinString(data));
            } else if(action.equals(Constant.BROADCAST_DEVICE_CHANGED)){
                // Status defaults to -1 when the extra is missing, which falls into the same
                // branch as the connecting state; all three states are only logged.
                int devicestatus = intent.getIntExtra("status",-1);
                if(devicestatus==-1){
                    Log.d("debug","XlinkCode.DEVICE_CHANGED_CONNECTING");
                }else if (devicestatus==-3){
                    Log.d("debug","XlinkCode.DEVICE_CHANGED_CONNECT_SUCCEED");
                }else if (devicestatus==-2){
                    Log.d("debug","XlinkCode.DEVICE_CHANGED_OFFLINE");
                }
            } else if(action.equals(Constant.BROADCAST_DEVICE_SYNC)){
            } else if(action.equals(Constant.BROADCAST_EXIT)){
            } else if(action.equals(Constant.BROADCAST_DATAPOINT_RECV)){

            }
        }
    };



    /**
     * Accepts a reply only if it comes from controlDevice's MAC, is 12 bytes long, starts with
     * 0x48 and echoes ayx_remo in byte 3; byte 9 is then stored as ayx_remo2 whether or not a mode
     * change is pending.
     */
    private void data_done(String mac,byte[] data){

        if(controlDevice.mac.equals(mac)) {
            if (data.length == 12) {
                if (data[0] == 0X48) {
                    if (data[3] == controlDevice.ayx_remo) {
                        controlDevice.ayx_remo2=data[9];
                        // Clearing the flag first means only the first matching reply after a send
                        // navigates. Byte 9 picks the screen: 1 LedControlLD, 2 LedControlSW, 3 or
                        // 5 DeviceController_RGB, 4 DeviceController_RGBW; a reply with byte 9 = 4
                        // opens the RGBW controller.
                        if(login_flag){
                            login_flag = false;
                            dialogname.ayx_dismiss();
                            if(data[9]==1){
                                Intent intent = new Intent(mult_led_tip.this, LedControlLD.class);
                                // The extra carries MyApp.controlDevice, not this activity's
                                // controlDevice.
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                                startActivity(intent);
                            }else if(data[9]==2){
                                Intent intent = new Intent(mult_led_tip.this, LedControlSW.class);
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                                startActivity(intent);
                            }else if(data[9]==3||data[9]==5){
                                Intent intent = new Intent(mult_led_tip.this, DeviceController_RGB.class);
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                               startActivity(intent);
                            }else if(data[9]==4){
                                Intent intent = new Intent(mult_led_tip.this, DeviceController_RGBW.class);
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                                startActivity(intent);
                            }
                            // The activity closes whenever a pending change is answered, even if
                            // byte 9 matches none of the four cases.
                            finish();
                        }
                    }

                }
            }
        }
    }

}
