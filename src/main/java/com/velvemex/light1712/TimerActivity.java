/*
 * Lets the user set a daily on-time and off-time for a light, switch each timer on or off, and
 * send each change to the device as a 12-byte pipe frame. onCreate reads an LedDevice from the
 * launching Intent and seeds the timer fields, the shown times and the toggle buttons from it.
 * Tapping a timer row shows the hour and minute wheels and points them at that timer. Wheel
 * changes are debounced through the Handler, which stores the picked time and sends it. Every
 * frame goes through ayx_send to one device or to each group member, and sendData fills in the
 * checksum before handing it to XlinkAgent.
 */
package com.velvemex.light1712;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.XlinkUtils;
import com.velvemex.light1712.view.wheelview.ArrayWheelAdapter;
import com.velvemex.light1712.view.wheelview.OnWheelChangedListener;
import com.velvemex.light1712.view.wheelview.WheelAdapter;
import com.velvemex.light1712.view.wheelview.WheelView;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

public class TimerActivity extends Activity {
    private LinearLayout l_off_timer_sel, l_on_timer_sel;
    private ImageView iv_left;
    private LinearLayout time_sel;
    private TextView tv_time_off, tv_time_on, tv_on_tips, tv_off_tips, tv_title;
    private Button cb_off_onoff, cb_on_onoff;
    /**
     * Bit mask parsed from the device's time_status: 0x01 means the on-timer is enabled and 0x02
     * means the off-timer is enabled. For example, "3" enables both and "2" enables only the
     * off-timer.
     */
    private int btn_timer_on_off_sel;
    private LedDevice controlDevice;
    private String[] hourItems = new String[24];
    private String[] minuteItems = new String[60];
    /**
     * Last chosen hours and minutes for each timer. The wheel handler and the toggle buttons read
     * these to build frames.
     */
    int off_time_h, off_time_m, on_time_h, on_time_m;
    /**
     * Says which timer the wheels edit: true for the on-timer, false for the off-timer. A row
     * click sets it before the wheels are shown.
     */
    private boolean time_mode = false;
    public WheelView wvHour, wvMinute;
    private WheelAdapter hourAdapter;
    private WheelAdapter minuteAdapter;

    /**
     * Messages with what == 1 are posted only by the wheel listener. They are handled on the
     * thread that built the Activity, so the views can be touched here.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The wheels hold "00".."23" and "00".."59", so the item is a zero-padded
                    // number and parseInt("07") gives 7.
                    String sel_h = hourAdapter.getItem(wvHour.getCurrentItem());
                    String sel_m = minuteAdapter.getItem(wvMinute.getCurrentItem());
                    Log.d("debug", "sel hour = " + sel_h);
                    Log.d("debug", "sel minute = " + sel_m);
                    // The time is always stored and shown. It is only sent if that timer's enable
                    // bit is set, which send_ontime and send_offtime check.
                    if (time_mode) {
                        //开机时间
                        on_time_h = Integer.parseInt(sel_h);
                        on_time_m = Integer.parseInt(sel_m);
                        tv_time_on.setText(sel_h + ":" + sel_m);
                        send_ontime();
                    } else {
                        //关机时间
                        off_time_h = Integer.parseInt(sel_h);
                        off_time_m = Integer.parseInt(sel_m);
                        tv_time_off.setText(sel_h + ":" + sel_m);
                        send_offtime();
                    }
                    Log.d("debug", "netimer.on_hour  = " + on_time_h);
                    Log.d("debug", "netimer.on_minute = " + on_time_m);
                    Log.d("debug", "netimer.off_hour  = " + off_time_h);
                    Log.d("debug", "netimer.off_minute = " + off_time_m);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.fragment_timer);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(onClick);

        time_sel = (LinearLayout) findViewById(R.id.time_sel);
        // The wheels stay hidden until a timer row is tapped, so no wheel change can be handled
        // before time_mode is set.
        time_sel.setVisibility(View.INVISIBLE);
        //on_off 选择按钮
        cb_off_onoff = (Button) findViewById(R.id.cb_off_onoff);
        cb_on_onoff = (Button) findViewById(R.id.cb_on_onoff);
        cb_off_onoff.setOnClickListener(onClick);
        cb_on_onoff.setOnClickListener(onClick);

        l_on_timer_sel = (LinearLayout) findViewById(R.id.l_on_timer_sel);
        l_off_timer_sel = (LinearLayout) findViewById(R.id.l_off_timer_sel);
        l_off_timer_sel.setOnClickListener(onClick);
        l_on_timer_sel.setOnClickListener(onClick);
        //wveel时间
        wvHour = (WheelView) findViewById(R.id.hour);
        wvMinute = (WheelView) findViewById(R.id.minute);

        //时间
        tv_time_off = (TextView) findViewById(R.id.tv_time_off);
        tv_time_on = (TextView) findViewById(R.id.tv_time_on);

        tv_on_tips = (TextView) findViewById(R.id.tv_on_tips);
        tv_off_tips = (TextView) findViewById(R.id.tv_off_tips);
        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.timer));

        // One loop fills both arrays. It runs to 60 for minutes and fills hours only while i < 24,
        // so item index equals the numeric value.
        for (int i = 0; i < minuteItems.length; i++) {
            if (i < hourItems.length)
                hourItems[i] = String.format("%02d", i);
            minuteItems[i] = String.format("%02d", i);
        }

        hourAdapter = new ArrayWheelAdapter<String>(hourItems);
        minuteAdapter = new ArrayWheelAdapter<String>(minuteItems);

        wvHour.setAdapter(hourAdapter);
        wvMinute.setAdapter(minuteAdapter);

        //循环滚动
        wvHour.setCyclic(true);
        wvMinute.setCyclic(true);
        //添加监听
        wvHour.addChangingListener(wheelChangedListener);
        wvMinute.addChangingListener(wheelChangedListener);

        //获取传过来的设备对象
        Intent it = getIntent();
        controlDevice = (LedDevice) it.getSerializableExtra("controlDevice");
        //获取所有定时设置
        btn_timer_on_off_sel = Integer.parseInt(controlDevice.time_status);

        Log.d("debug", "time_on_h  = " + controlDevice.time_on_h);
        Log.d("debug", "time_on_m  = " + controlDevice.time_on_m);
        Log.d("debug", "time_off_h = " + controlDevice.time_off_h);
        Log.d("debug", "time_off_m = " + controlDevice.time_off_m);
        // 设置默认选中的时间
        off_time_h = controlDevice.time_off_h;
        off_time_m = controlDevice.time_off_m;
        on_time_h = controlDevice.time_on_h;
        on_time_m = controlDevice.time_on_m;
        //设备时间显示
        tv_time_on.setText(String.format("%02d", controlDevice.time_on_h) + ":" + String.format("%02d", controlDevice.time_on_m));
        tv_time_off.setText(String.format("%02d", controlDevice.time_off_h) + ":" + String.format("%02d", controlDevice.time_off_m));
        //定时选择设置
        if ((btn_timer_on_off_sel & 0x01) == 0x01) {
            cb_on_onoff.setBackgroundResource(R.drawable.choice_on);
            tv_on_tips.setText(getString(R.string.time_on_tip_on));
        } else {
            cb_on_onoff.setBackgroundResource(R.drawable.choice_off);
            tv_on_tips.setText(getString(R.string.time_off_tip_off));
        }
        if ((btn_timer_on_off_sel & 0x02) == 0x02) {
            cb_off_onoff.setBackgroundResource(R.drawable.choice_on);
            tv_off_tips.setText(getString(R.string.time_on_tip_on));
        } else {
            cb_off_onoff.setBackgroundResource(R.drawable.choice_off);
            tv_off_tips.setText(getString(R.string.time_off_tip_off));
        }
    }

    /**
     * Builds the frame for a changed on-time. Byte 4 is 0x03, bytes 5 and 6 hold the hour and
     * minute, and bytes 1 and 2 keep their default zero. Byte 11 is set here but sendData always
     * overwrites it with the checksum.
     */
    void send_ontime() {
        byte[] send = new byte[12];
        send[0] = 0x46;
        send[3] = (byte) 0x80;
        send[4] = 0x03;
        send[5] = (byte) on_time_h;
        send[6] = (byte) on_time_m;
        send[7] = 0x00;
        send[8] = 0x00;
        send[9] = (byte) 0x80;
        send[10] = (byte) 0x80;
        send[11] = 0x00;

        // If the on-timer is disabled, the new time is kept locally only. It goes out later inside
        // the frame built when the toggle is switched on.
        if ((btn_timer_on_off_sel & 0x01) == 0x01)
            ayx_send(send);
    }

    /**
     * Same frame as send_ontime, but byte 4 is 0x02 and it carries the off-time. It is sent only
     * when bit 0x02 is set.
     */
    void send_offtime() {
        byte[] send = new byte[12];
        send[0] = 0x46;
        send[3] = (byte) 0x80;
        send[4] = 0x02;
        send[5] = (byte) off_time_h;
        send[6] = (byte) off_time_m;
        send[7] = 0x00;
        send[8] = 0x00;
        send[9] = (byte) 0x80;
        send[10] = (byte) 0x80;
        send[11] = 0x00;

        if ((btn_timer_on_off_sel & 0x02) == 0x02)
            ayx_send(send);
    }

    /**
     * A device whose type is "1" gets the frame directly. Any other type sends the same array to
     * each MAC in MyApp.controlGroup.list. Each sendData call rewrites byte 11, which gives the
     * same value because bytes 0 to 10 do not change.
     */
    public void ayx_send(byte[] send) {
        if (controlDevice.type.equals("1")) {
            sendData(send, DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice());
        } else {
            //发送消息
            for (int i = 0; i < MyApp.controlGroup.list.size(); i++) {
                sendData(send, DeviceManage.getInstance().getDevice(MyApp.controlGroup.list.get(i).mac).getXDevice());
            }
        }
    }

    //点击事件处理
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the back icon, both timer rows and both toggles, and tells them
            // apart by view identity.
            if (v == iv_left) {
                //返回
                finish();
            } else if (v == l_off_timer_sel) {
                //定时关灯
                Log.d("debug", "l_off_timer_sel off_time_h = " + off_time_h + "m = " + off_time_m);
                // Set time_mode before moving the wheels, so any wheel change handled later
                // applies to this timer. The row backgrounds mark which timer is selected.
                time_mode = false;
                l_off_timer_sel.setBackgroundResource(R.color.black_15);
                l_on_timer_sel.setBackgroundResource(R.color.white);
                time_sel.setVisibility(View.VISIBLE);
                // setCurrentItem works with an index, and here the index equals the hour or minute
                // because of how the item arrays are filled.
                wvHour.setCurrentItem(off_time_h);
                wvMinute.setCurrentItem(off_time_m);
            } else if (v == l_on_timer_sel) {
                //定时开灯
                time_mode = true;
                Log.d("debug", "l_off_timer_sel on_time_h = " + on_time_h + "m = " + on_time_m);
                l_on_timer_sel.setBackgroundResource(R.color.black_15);
                l_off_timer_sel.setBackgroundResource(R.color.white);
                time_sel.setVisibility(View.VISIBLE);
                wvHour.setCurrentItem(on_time_h);
                wvMinute.setCurrentItem(on_time_m);
            } else if (v == cb_off_onoff) {
                //定时关灯
                byte[] send = new byte[12];

                // Bytes 0 and 3 and bytes 5 to 11 match send_offtime. Only byte 4 is left to the
                // branch below, which chooses it by the current state.
                send[0] = 0x46;
                send[3] = (byte) 0x80;
                send[5] = (byte) off_time_h;
                send[6] = (byte) off_time_m;
                send[7] = 0x00;
                send[8] = 0x00;
                send[9] = (byte) 0x80;
                send[10] = (byte) 0x80;
                send[11] = 0x00;

                // When the off-timer is enabled, byte 4 becomes 0x04 and the bit is cleared. When
                // it is disabled, byte 4 becomes 0x02 and the bit is set. The frame goes out in
                // both cases.
                if ((btn_timer_on_off_sel & 0x02) == 0x02) {
                    send[4] = 0x04;
                    // Clears only bit 0x02, so state 3 becomes 1 and the on-timer is left as it
                    // was.
                    btn_timer_on_off_sel = (~0x02) & btn_timer_on_off_sel;
                    cb_off_onoff.setBackgroundResource(R.drawable.choice_off);
                    tv_off_tips.setText(getString(R.string.time_off_tip_off));
                } else {
                    send[4] = 0x02;
                    btn_timer_on_off_sel = 0x02 | btn_timer_on_off_sel;
                    cb_off_onoff.setBackgroundResource(R.drawable.choice_on);
                    tv_off_tips.setText(getString(R.string.time_on_tip_on));
                }
                ayx_send(send);
            } else if (v == cb_on_onoff) {
                // 定时开灯
                byte[] send = new byte[12];
                send[0] = 0x46;
                send[3] = (byte) 0x80;
                send[5] = (byte) on_time_h;
                send[6] = (byte) on_time_m;
                send[7] = 0x00;
                send[8] = 0x00;
                send[9] = (byte) 0x80;
                send[10] = (byte) 0x80;
                send[11] = 0x00;

                if ((btn_timer_on_off_sel & 0x01) == 0x01) {
                    // Mirrors the off toggle using bit 0x01. Byte 4 is 0x05 when switching the
                    // on-timer off and 0x03 when switching it on. For example, state 1 becomes 0
                    // and state 2 becomes 3.
                    send[4] = 0x05;
                    btn_timer_on_off_sel = (~0x01) & btn_timer_on_off_sel;
                    cb_on_onoff.setBackgroundResource(R.drawable.choice_off);
                    tv_on_tips.setText(getString(R.string.time_off_tip_off));
                } else {
                    send[4] = 0x03;
                    btn_timer_on_off_sel = 0x01 | btn_timer_on_off_sel;
                    cb_on_onoff.setBackgroundResource(R.drawable.choice_on);
                    tv_on_tips.setText(getString(R.string.time_on_tip_on));
                }
                ayx_send(send);
            }
        }
    };
    //wheel 改变的时候,发一个延时的跟新消息
    private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Removing the pending message and reposting it means a scroll that fires many changes
            // sends only one frame. That frame goes out 100 ms after the last change.
            myHandler.removeMessages(1);
            myHandler.sendEmptyMessageDelayed(1, 100);
        }
    };

    /**
     * Returns true when sendPipeData gives a non-negative code and false otherwise. Bytes 0 to 10
     * must be filled before the call, because byte 11 is overwritten.
     */
    public boolean sendData(byte[] send, XDevice device) {
        // 校验和: 前 11 字节之和的低 8 位
        char sum = 0;
        sum += (char) (send[0] & 0xff);
        sum += (char) (send[1] & 0xff);
        sum += (char) (send[2] & 0xff);
        sum += (char) (send[3] & 0xff);
        sum += (char) (send[4] & 0xff);
        sum += (char) (send[5] & 0xff);
        sum += (char) (send[6] & 0xff);
        sum += (char) (send[7] & 0xff);
        sum += (char) (send[8] & 0xff);
        sum += (char) (send[9] & 0xff);
        sum += (char) (send[10] & 0xff);
        // char addition wraps at 16 bits, and the cast keeps only the low 8 bits. Worked example
        // with bytes 0x46, 0x80, 0x03, 7, 30, 0x80, 0x80 and the rest zero: the sum is 494 =
        // 0x1EE, so byte 11 is 0xEE.
        send[11] = (byte) sum;

        Log.d("debug", "sendData =" + XlinkUtils.getHexBinString(send));
        // pipeListener receives the later result for this send. The return value only reports
        // whether the call was accepted.
        int re = XlinkAgent.getInstance().sendPipeData(device, send, pipeListener);
        if (re < 0) {
            // Only -4 and -6 get handling: -4 shows a short tip and -6 re-initialises the device
            // with XlinkAgent. Every negative code, -10 included, returns false.
            if (re == -4) {
                XlinkUtils.shortTips("发送数据失败，手机未连接服务器");
            } else if (re == -6) {
                XlinkAgent.getInstance().initDevice(device);
            } else if (re == -10) {
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the result reported for each pipe send. Result 5 is logged and all other results are
     * ignored.
     */
    private SendPipeListener pipeListener = new SendPipeListener() {

        @Override
        public void onSendLocalPipeData(XDevice device, int result, int messageId) {
            // 5: 当前帐号未订阅此设备
            if (result == 5) {
                Log.d("debug", "控制设备失败,当前帐号未订阅此设备，请重新订阅");
            }
        }
    };
}
