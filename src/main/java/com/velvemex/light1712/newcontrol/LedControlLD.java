/*
 * Drives one LED device, or when the type is not "1" every device of a group, from a brightness
 * slider, a power key, two speed keys, two white-light keys and a mode picker; each builds a
 * twelve-byte frame and passes it through ayx_send, connectDevice and sendData to XlinkAgent.
 * Touches feed myHandler, which batches slider values into one send per second and repeats held
 * keys every 200 ms until release. Replies come in through a registered broadcast receiver and
 * data_done, which copies status bytes into MyApp fields, fills timer fields of controlDevice, or
 * switches to another control screen after a type change. A second path picks a logo image from
 * the gallery or camera, crops it and saves its path so the next onCreate can restore it.
 */
package com.velvemex.light1712.newcontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvemex.light1712.Constant;
import com.velvemex.light1712.DeviceController_RGB;
import com.velvemex.light1712.DeviceController_RGBW;
import com.velvemex.light1712.MyApp;
import com.velvemex.light1712.R;
import com.velvemex.light1712.TimerActivity;
import com.velvemex.light1712.ayx_UriUtils;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.ShowDialogSelControl;
import com.velvemex.light1712.util.XlinkUtils;
import com.velvemex.light1712.view.MultModeDialog;
import com.velvemex.light1712.view.SetAvatarDialog;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements three dialog callbacks: ayxBackMult from the control-type dialog opened by tv_right,
 * onpic from the avatar dialog opened by a logo tap, and ayxBackMode from the mode dialog opened
 * when ayx_mode is released.
 */
public class LedControlLD extends Activity implements ShowDialogSelControl.ayxOnMult, SetAvatarDialog.OnResultListenayx,
        MultModeDialog.ayxOnMode {

    /**
     * These request codes tell onActivityResult which of gallery, camera or crop has returned, so
     * each must stay distinct or a result lands in the wrong branch.
     */
    private static final int REQUEST_OPEN_GALLERY = 34, REQUEST_OPEN_CAMERA = 17, REQUEST_CROP_PHOTO = 51;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not check the code, so any
     * permission result reaches the same handling.
     */
    private static final int REQUEST_PERMISSIONS = 68 ;

    /**
     * File URI of the current crop output, set by cropPhoto and revoked in the API 24+ crop
     * result.
     */
    private Uri imgUriCrop;
    /**
     * URI of the camera output file, set by openCamera and read back when the camera returns;
     * being static, it is shared by every instance of this activity.
     */
    public static Uri imgUriOri;

    /**
     * Absolute paths of the newest original and crop files; createOriImageFile and
     * createCropImageFile overwrite them on each call, and the crop path is what gets decoded and
     * saved as the logo.
     */
    private static String imgPathOri, imgPathCrop;
    private View bnt_add_view;
    private Button btnWhiteLight2;

    /**
     * Power state as the screen shows it: 0 off, 1 on. The white-light keys do nothing while it is
     * 0, and the power key picks the on or off frame from it.
     */
    private int on_off_flag = 0 ;
    /**
     * True from an accepted power-key press until on_offEvent runs; while true, a new press sends
     * nothing, and a release only toggles the UI when it is true.
     */
    private boolean on_delay_ms = false;
    /**
     * Set once a 0x47 timer reply has been parsed; until then the timer button sends the query
     * again instead of opening TimerActivity.
     */
    private boolean time_login = false;
    /**
     * Bit set of held keys: 0x01 for speed_dec, 0x02 for speed_add, 0x04 for the power key pressed
     * while off, 0x08 while on. The starting 0x80 matches none of these, so buttonKeyEvent sends
     * nothing until a press sets a bit.
     */
    private int longKeyMode = 0x80;

    private View touchView;
    private View moveView;
    private RelativeLayout mult_slide;
    private LedDevice controlDevice;
    private TextView ayx_title;
    private ImageView mult_logo;
    private TextView mult_ld_value;
    private TextView tv_right;
    private TextView speed_add,speed_dec;
    private Button  ayx_bg;
    private LinearLayout mult_mode_veiw;
    private Button btnWhiteLight;
    private TextView ayx_mode;
    private Button  btn_timer;
    private ShowDialogSelControl dialogname;
    private ImageView iv_left;
    private ImageView btn_on_off;
    private static final int REQUEST_FINE_LOCATION = 0;

    /**
     * Last received frame; the 0x42 branch of data_done reads from here instead of its parameter,
     * which gives the same bytes because the receiver stores the array before calling it.
     */
    byte pipeData[];
    /**
     * Recomputed from the touch view's measured width minus one before each use.
     */
    private int LongWidth;
    /**
     * Last brightness percent, kept between 1 and 100 once a touch has been handled; starts at 0.
     */
    private int progress;


    /**
     * States of the send flags below: begin means no send is queued, send means a handler message
     * is pending and will read the value.
     */
    private static final int seek_bar_begin = 999;
    private static final int seek_bar_send = 9999;
    private static final int seek_bar_setting = 99999;

    /**
     * Flag and latest value for the brightness slider; the value is read only when ldEvent fires,
     * so only the newest one goes out.
     */
    private int ldsendSeekFlag,ldseekbarData;

    /**
     * Flag and value read by the processEvent case.
     */
    private int seekbarData;
    private int sendSeekFlag;

    /**
     * Flag and value read by the swEvent case.
     */
    private int swseekbarData;
    private int swsendSeekFlag;

    /**
     * Message codes for myHandler; the touch code removes a pending message of the same code
     * before scheduling, which restarts its delay.
     */
    private static final int ldEvent = 0x1119;
    private static final int cirleEvent = 0x1102;
    private static final int processEvent = 0x1103;
    private static final int swEvent = 0x1109;
    private static final int cirleTime = 60;
    private static final int cirleSend = 0x1104;
    /**
     * Delay in ms between the first slider change and its send; changes within this window only
     * update the value that will be sent.
     */
    private static final int cirleSendData = 1000;

    private static final int buttonKeyEvent = 0x1101;
    private static final int on_offEvent = 0x1120;

    /**
     * The first repeat of a held key comes 400 ms after the press, then one every 200 ms.
     */
    private static final int delayLongTime = 400;
    private static final int delayTime = 200;
    /**
     * Runs on the main thread. Every send case builds a fresh frame with byte 0 as 0x41, byte 3
     * and bytes 9 and 10 as 0x80, and leaves byte 11 for sendData to fill.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            byte[] ttData = new byte[12];


            switch (msg.what) {
                case ldEvent:
                    // Sends the newest slider percent in byte 5 with byte 4 set to 2, then resets
                    // the flag so the next touch schedules another send. Example: dragging to 63%
                    // and lifting sends once, 1000 ms later, with byte 5 0x3F.
                    if (ldsendSeekFlag == seek_bar_send){
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte)0x80;
                        ttData[4] = 0x02;
                        ttData[5] = (byte) ldseekbarData;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte)0x80;
                        ttData[10] = (byte)0x80;
                        ttData[11] = 0x00;
                        ayx_send( ttData);
                    }
                    ldsendSeekFlag = seek_bar_begin;
                    break;
                // Same frame with byte 4 set to 3 and swseekbarData in byte 5.
                case swEvent:
                    if (swsendSeekFlag == seek_bar_send){
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte)0x80;
                        ttData[4] = 0x03;
                        ttData[5] = (byte) swseekbarData;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte)0x80;
                        ttData[10] = (byte)0x80;
                        ttData[11] = 0x00;
                        ayx_send( ttData);
                    }
                    swsendSeekFlag = seek_bar_begin;
                    break;
                // Same frame with byte 4 set to 4 and seekbarData in byte 5.
                case processEvent:
                    if (sendSeekFlag == seek_bar_send){
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte)0x80;
                        ttData[4] = 0x04;
                        ttData[5] = (byte) seekbarData;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte)0x80;
                        ttData[10] = (byte)0x80;
                        ttData[11] = 0x00;
                        ayx_send( ttData);
                    }
                    sendSeekFlag = seek_bar_begin;
                    break;
                // Repeat for a held key: the lowest set bit wins, byte 4 is 0x86 and byte 5 names
                // the key, and the message reschedules itself every 200 ms. Clearing the bit on
                // release stops the chain, because the next run matches no branch and does not
                // reschedule.
                case buttonKeyEvent:
                    if ((longKeyMode&0x01) == 0x01){
                        Log.d("debug", "long key s-");
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte)0x80;
                        ttData[4] = (byte)0x86;
                        ttData[5] = 0x03;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte)0x80;
                        ttData[10] = (byte)0x80;
                        ttData[11] = 0x00;
                        ayx_send( ttData);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent,delayTime);
                    }else if((longKeyMode&0x02) == 0x02){
                        Log.d("debug", "long key s+");
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte)0x80;
                        ttData[4] = (byte)0x86;
                        ttData[5] = 0x04;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte)0x80;
                        ttData[10] = (byte)0x80;
                        ttData[11] = 0x00;
                        ayx_send( ttData);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent,delayTime);
                    }else if ((longKeyMode&0x04) == 0x04){
                        Log.d("debug", "long key tvOn");
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte)0x80;
                        ttData[4] = (byte)0x86;
                        ttData[5] = 0x01;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte)0x80;
                        ttData[10] = (byte)0x80;
                        ttData[11] = 0x00;
                        ayx_send( ttData);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent,delayTime);
                    }else if ((longKeyMode&0x08) == 0x08){
                        Log.d("debug", "long key tvOff");
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte)0x80;
                        ttData[4] = (byte)0x86;
                        ttData[5] = 0x02;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte)0x80;
                        ttData[10] = (byte)0x80;
                        ttData[11] = 0x00;
                        ayx_send( ttData);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent,delayTime);
                    }
                    break;
                // Ends the power key's busy window so the next press can send again.
                case on_offEvent:
                    on_delay_ms = false;
                    break;
                // Refreshes the screen from status that data_done copied into MyApp: ayx_comd 0
                // means off; values of 3 and above index the mode names from 3, so ayx_comd 5
                // shows modes[2]; 1 or 2 show the color-mode label.
                case 1101:
                    mult_ld_value.setText(MyApp.ayx_data3+"%");
                    if (MyApp.ayx_comd == 0){
                        on_off_flag = 0 ;
                        settingOnOffUi(false);
                    }else{
                        on_off_flag = 1 ;
                        settingOnOffUi(true);
                        if (MyApp.ayx_comd >= 3){
                            String[] modes = getResources().getStringArray(R.array.ayx_mode_string);
                            ayx_mode.setText(modes[MyApp.ayx_comd-3]);
                        }else{
                            ayx_mode.setText(getString(R.string.ayx_color_mode));
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Connects each key to OntouchMove or Onclick, loads the device from the intent, registers the
     * receiver and shows the last known state from MyApp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_led_control_ld);
        // touchView takes the drag; moveView is the fill whose width shows the level.
        touchView = findViewById(R.id.slide_touch);
        moveView = findViewById(R.id.slide_touch_move);
        touchView.setOnTouchListener(OntouchMove);
        // Layout width from XML; ayx_LDValue and ayx_setLDValue replace it with the measured
        // width.
        LongWidth = touchView.getLayoutParams().width;
        mult_ld_value = (TextView) findViewById(R.id.mult_ld);

        // Message 1 has no case in myHandler, so it reaches only the default branch.
        myHandler.sendEmptyMessageDelayed(1, 100);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(Onclick);
        ayx_title = (TextView) findViewById(R.id.tv_title);
        ayx_title.setText(R.string.mult_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.mult_ok);
        tv_right.setOnClickListener(Onclick);

        ayx_mode = (TextView) findViewById(R.id.mult_mode);
        speed_dec = (TextView) findViewById(R.id.mult_dec);
        speed_add = (TextView) findViewById(R.id.mult_add);
        ayx_mode.setOnTouchListener(OntouchMove);
        speed_dec.setOnTouchListener(OntouchMove);
        speed_add.setOnTouchListener(OntouchMove);
        btn_timer = (Button) findViewById(R.id.btn_timer);
        // ayx_bg and btnWhiteLight below are the same view, so it gets the same listener twice and
        // settingOnOffUi recolors it through ayx_bg.
        ayx_bg = (Button) findViewById(R.id.btn_white_light);
        ayx_bg.setOnTouchListener(OntouchMove);
        btn_timer.setOnClickListener(Onclick);
        btn_on_off = (ImageView) findViewById(R.id.btn_on_off);
        btn_on_off.setOnTouchListener(OntouchMove);
        mult_logo = (ImageView)findViewById(R.id.logo_bg);
        // A logo tap starts the image path: the permission check, then the avatar dialog, whose
        // choice comes back in onpic.
        mult_logo.setOnClickListener(v -> requestCameraPermission());
        mult_mode_veiw = (LinearLayout)findViewById(R.id.mult_mode_veiw);
        mult_slide = (RelativeLayout)findViewById(R.id.mult_slide);

        btnWhiteLight = (Button) findViewById(R.id.btn_white_light);
        btnWhiteLight.setOnTouchListener(OntouchMove);

        // The new LedDevice is replaced at once by the intent extra; the calls below read its type
        // and mac, so the extra must be present.
        controlDevice = new LedDevice();
        controlDevice =(LedDevice)getIntent().getSerializableExtra("controlDevice");
        Log.d("debug", "led type = "+controlDevice.type);
        // Type "1" is a single device; any other type titles the screen with the group's main
        // device.
        if (controlDevice.type.equals("1")){
            ayx_title.setText(controlDevice.name);
        }else{
            ayx_title.setText(MyApp.controlGroup.groupMainDevice.name);
        }
        // Half-transparent light blue behind the mode row.
        mult_mode_veiw.setBackgroundColor(Color.argb(128,178,215,255));
        moveView.setVisibility(View.INVISIBLE);

        // The receiver stays registered until onDestroy unregisters it.
        rist_ayx();

        // Restores the logo saved by the crop result under the same key; a null or empty value
        // keeps the layout's default.
        String str = MyApp.ayxGetData(MyApp.group_table + "ld");
        if (str != null && str.length() > 0){
            Bitmap bitmap = BitmapFactory.decodeFile(str);
            Drawable drawable = new BitmapDrawable(bitmap);
            mult_logo.setBackground(drawable);
        }

        // Shown only while the slider is being touched.
        bnt_add_view = findViewById(R.id.bnt_add_view);
        bnt_add_view.setVisibility(View.INVISIBLE);
        btnWhiteLight2 = (Button) findViewById(R.id.btn_white_light_w);
        btnWhiteLight2.setOnTouchListener(OntouchMove);

        // Same state refresh as myHandler's 1101 case, taken from the values MyApp already holds.
        mult_ld_value.setText(MyApp.ayx_data3+"%");
        if (MyApp.ayx_comd == 0){
            on_off_flag = 0 ;
            settingOnOffUi(false);
        }else{
            on_off_flag = 1 ;
            settingOnOffUi(true);
            if (MyApp.ayx_comd >= 3){
                String[] modes = getResources().getStringArray(R.array.ayx_mode_string);
                ayx_mode.setText(modes[MyApp.ayx_comd-3]);
            }else{
                ayx_mode.setText(getString(R.string.ayx_color_mode));
            }
        }

    }

    @Override
    protected void onResume() {
        // Asks for the timer settings on each resume, so time_login and the controlDevice timer
        // fields get refreshed.
        get_Time();
        super.onResume();

    }
    /**
     * Sends a 0x47 query straight to controlDevice.mac, not to group members; data_done parses the
     * reply.
     */
    public void get_Time(){
        connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),
                new byte[]{0x47, 0,  0,(byte)0x80,  0,  0,  0,  0,  0,(byte)0x80,(byte)0x80,  0});

    }
    /**
     * On shows the logo, mode row and slider and colors both white keys with header_bg; off hides
     * them and uses bg_while_light. It changes only views and never touches on_off_flag.
     */
    private void settingOnOffUi(boolean power){
        if (power){
            mult_logo.setVisibility(View.VISIBLE);
            mult_mode_veiw.setVisibility(View.VISIBLE);
            mult_slide.setVisibility(View.VISIBLE);
            ayx_bg.setBackgroundColor(getResources().getColor(R.color.header_bg));
            btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.header_bg));
            btn_on_off.setBackgroundResource(R.drawable.ayx_mult_on);
        }else{
            mult_logo.setVisibility(View.INVISIBLE);
            mult_mode_veiw.setVisibility(View.INVISIBLE);
            mult_slide.setVisibility(View.INVISIBLE);
            ayx_bg.setBackgroundColor(getResources().getColor(R.color.bg_while_light));
            btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.bg_while_light));
            btn_on_off.setBackgroundResource(R.drawable.ayx_mult_off);
        }
    }

    /**
     * Sizes the fill to the touch x, at least 0, which may be past the end; ayx_LDValue then
     * clamps only the percentage.
     */
    private void setViewFullScreen(View view,int x){
        ViewGroup.LayoutParams params = moveView.getLayoutParams();
        params.width = Math.max(x, 0);
        moveView.setLayoutParams(params);
        ayx_LDValue(x);
    }

    /**
     * Turns touch x into a percent of the bar. Example: a 401 px bar gives LongWidth 400, so x 200
     * yields 50, and x 420 yields 105, which is clamped to 100. Zero or negative x gives 1. The
     * result goes into progress and the label.
     */
    private void ayx_LDValue(int x) {
        LongWidth = touchView.getWidth();
        LongWidth = LongWidth -1;
        Log.d("debug", "LongWidth = "+LongWidth);
        int value = (int)((100.0/LongWidth)*x);
        if (value <= 0){
            // redraw the bar at the previous brightness before clamping to 1%
            ayx_setLDValue(progress);
            value = 1;
        }else if(value >= 100){
            value = 100 ;
        }
        progress = value;
        mult_ld_value.setText(progress+"%");
    }

    /**
     * Inverse of ayx_LDValue, giving a fill width from a percent. Example: LongWidth 400 and x 37
     * give 148 px.
     */
    private void ayx_setLDValue(int x) {
        LongWidth = touchView.getWidth();
        LongWidth = LongWidth -1;
        ViewGroup.LayoutParams params = moveView.getLayoutParams();
        params.width = (int)((LongWidth/100.0)*x);
        moveView.setLayoutParams(params);
        mult_ld_value.setText(x+"%");
    }

    /**
     * Back closes the screen. tv_right opens the control-type dialog with this activity as
     * listener. The timer key opens TimerActivity only after a timer reply; otherwise it sends the
     * query again.
     */
    private View.OnClickListener Onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iv_left) {
                finish();
            } else if (v == tv_right) {
                // Kept in a field so ayxBackMult and data_done can dismiss it later.
                dialogname = new ShowDialogSelControl();
                dialogname.showEditDialog(LedControlLD.this);
                dialogname.setayxOnMult(LedControlLD.this);
            }
            else if (v == btn_timer) {
                if (time_login){
                    Intent intent = new Intent(LedControlLD.this, TimerActivity.class);
                    intent.putExtra("controlDevice", controlDevice);
                    startActivity(intent);
                }else{
                    get_Time();
                }
            }

        }
    };

    /**
     * Handles each key on both press and release, because sends start on press and held-key state
     * ends on release; returning true keeps the later events of the gesture coming to this
     * listener.
     */
    private View.OnTouchListener OntouchMove = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int pos_x = (int) event.getX();
            byte[] ttData = new byte[12];
            Log.d("debug", "touch x = "+pos_x);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On press the fill appears and the touched level is stored. The send flag is
                    // set to begin first, so every press queues one ldEvent 1000 ms later.
                    if (v == touchView) {
                        bnt_add_view.setVisibility(View.VISIBLE);
                        ldsendSeekFlag = seek_bar_begin;
                        moveView.setVisibility(View.VISIBLE);
                        setViewFullScreen(v,pos_x);
                        ldseekbarData = progress;
                        if (ldsendSeekFlag == seek_bar_begin){
                            ldsendSeekFlag = seek_bar_send;
                            myHandler.removeMessages(ldEvent);
                            myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
                        }
                    }
                    else if (v == btn_on_off) {
                        // Sends on (byte 5 1) when the screen shows off and off (byte 5 2)
                        // otherwise, with byte 4 0x06, then marks the key held so buttonKeyEvent
                        // repeats with byte 4 0x86 after 400 ms.
                        if (!on_delay_ms) {
                            on_delay_ms = true;
                            if (on_off_flag == 0) {
                                ttData[0] = 0x41;
                                ttData[1] = 0;
                                ttData[2] = 0;
                                ttData[3] = (byte) 0x80;
                                ttData[4] = (byte) 0x06;
                                ttData[5] = 0x01;
                                ttData[6] = 0;
                                ttData[7] = 0;
                                ttData[8] = 0;
                                ttData[9] = (byte) 0x80;
                                ttData[10] = (byte) 0x80;
                                ttData[11] = 0x00;
                                ayx_send(ttData);
                                longKeyMode = longKeyMode|0x04;
                                myHandler.removeMessages(buttonKeyEvent);
                                myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayLongTime);
                            }else{
                                ttData[0] = 0x41;
                                ttData[1] = 0;
                                ttData[2] = 0;
                                ttData[3] = (byte) 0x80;
                                ttData[4] = (byte) 0x06;
                                ttData[5] = 0x02;
                                ttData[6] = 0;
                                ttData[7] = 0;
                                ttData[8] = 0;
                                ttData[9] = (byte) 0x80;
                                ttData[10] = (byte) 0x80;
                                ttData[11] = 0x00;
                                ayx_send(ttData);
                                longKeyMode = longKeyMode|0x08;
                                myHandler.removeMessages(buttonKeyEvent);
                                myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayLongTime);
                            }
                        }
                    }else if (v == ayx_mode) {
                        // Only shades the mode label; the dialog opens on release.
                        ayx_mode.setBackgroundResource(R.color.black_50);
                    }else if (v == speed_dec) {
                        // A press sends byte 4 0x06 with byte 5 3 once, then sets bit 0x01 so the
                        // handler repeats while the key is held.
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte) 0x80;
                        ttData[4] = (byte) 0x06;
                        ttData[5] = 0x03;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte) 0x80;
                        ttData[10] = (byte) 0x80;
                        ttData[11] = 0x00;
                        ayx_send(ttData);
                        longKeyMode = longKeyMode|0x01;
                        myHandler.removeMessages(buttonKeyEvent);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayLongTime);
                        speed_dec.setBackgroundResource(R.color.black_50);
                    }else if (v == speed_add) {
                        // A press sends byte 4 0x06 with byte 5 4 once, then sets bit 0x02 for
                        // repeats while held.
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte) 0x80;
                        ttData[4] = (byte) 0x06;
                        ttData[5] = 0x04;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte) 0x80;
                        ttData[10] = (byte) 0x80;
                        ttData[11] = 0x00;
                        ayx_send(ttData);
                        longKeyMode = longKeyMode|0x02;
                        myHandler.removeMessages(buttonKeyEvent);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayLongTime);
                        speed_add.setBackgroundResource(R.color.black_50);
                    }else if (v == btnWhiteLight) {
                        // White keys do nothing while off; this one sends byte 4 0x05 with byte 5
                        // 0x10, and the second key sends byte 4 0x06 with byte 5 0x06.
                        if (on_off_flag == 0) return true;
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte) 0x80;
                        ttData[4] = (byte) 0x05;
                        ttData[5] = 0x10;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte) 0x80;
                        ttData[10] = (byte) 0x80;
                        ttData[11] = 0x00;
                        ayx_send(ttData);
                        btnWhiteLight.setBackgroundColor(getResources().getColor(R.color.bg_while_color_press));
                    } else if (v == btnWhiteLight2) {
                        if (on_off_flag == 0) return true;
                        ttData[0] = 0x41;
                        ttData[1] = 0;
                        ttData[2] = 0;
                        ttData[3] = (byte) 0x80;
                        ttData[4] = (byte) 0x06;
                        ttData[5] = 0x06;
                        ttData[6] = 0;
                        ttData[7] = 0;
                        ttData[8] = 0;
                        ttData[9] = (byte) 0x80;
                        ttData[10] = (byte) 0x80;
                        ttData[11] = 0x00;
                        ayx_send(ttData);
                        btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.bg_while_color_press));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release hides the fill and always restarts the 1000 ms timer, so the final
                    // level is sent one second after lifting even if a send was already pending.
                    if (v == touchView) {
                        moveView.setVisibility(View.INVISIBLE);
                        setViewFullScreen(v,pos_x);
                        ldseekbarData = progress;
                        ldsendSeekFlag = seek_bar_send;
                        myHandler.removeMessages(ldEvent);
                        myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
                        bnt_add_view.setVisibility(View.INVISIBLE);
                    }
                    else if (v == btn_on_off) {
                        // Toggles only if the press was accepted. The UI and on_off_flag flip
                        // without waiting for a device reply.
                        if (!on_delay_ms) return true;
                        if (on_off_flag == 0){
                            settingOnOffUi(true);
                            on_off_flag = 1;
                        }else{
                            settingOnOffUi(false);
                            on_off_flag = 0;
                        }
                        // Clears the bit the press set: a press from off set 0x04 and the flag is
                        // now 1, so 0x04 goes; a press from on set 0x08 and the flag is now 0, so
                        // 0x08 goes.
                        if (on_off_flag == 0){
                            longKeyMode = longKeyMode&(~0x08);
                        }else{
                            longKeyMode = longKeyMode&(~0x04);
                        }
                        // The busy flag is cleared 1 ms later through the handler, not here.
                        myHandler.removeMessages(on_offEvent);
                        myHandler.sendEmptyMessageDelayed(on_offEvent, 1);
                    } else if (v == ayx_mode) {
                        ayx_mode.setBackgroundColor(0x00);
                        // The chosen index comes back in ayxBackMode.
                        MultModeDialog modeDialog = new MultModeDialog(LedControlLD.this, v);
                        modeDialog.setayxOnMode(LedControlLD.this);
                        modeDialog.show();
                    }else if (v == speed_dec) {
                        longKeyMode = longKeyMode&(~0x01);
                        speed_dec.setBackgroundColor(0x00);
                    }else if (v == speed_add) {
                        longKeyMode = longKeyMode&(~0x02);
                        speed_add.setBackgroundColor(0x00);
                    }else if (v == btnWhiteLight) {
                        // Restores the normal color; skipped while off, matching the press.
                        if (on_off_flag == 0) return true;
                        btnWhiteLight.setBackgroundColor(getResources().getColor(R.color.header_bg));
                    }else if (v == btnWhiteLight2) {
                        if (on_off_flag == 0) return true;
                        btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.header_bg));
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A drag updates fill and value on every move but queues a send only when none
                    // is pending, which limits slider sends to one per 1000 ms.
                    if (v == touchView) {
                        setViewFullScreen(v,pos_x);
                        ldseekbarData = progress;
                        if (ldsendSeekFlag == seek_bar_begin){
                            ldsendSeekFlag = seek_bar_send;
                            myHandler.removeMessages(ldEvent);
                            myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
                        }

                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Logs only when the send result code is 5; any other code is ignored.
     */
    private SendPipeListener pipeListener = new SendPipeListener() {
        @Override
        public void onSendLocalPipeData(XDevice device, int result, int messageId) {
            if (result == 5) {
                Log.d("debug", "控制设备失败,当前帐号未订阅此设备，请重新订阅");
            }
        }
    };

    /**
     * Choice from the avatar dialog: "1" opens the gallery, "2" the camera, and anything else does
     * nothing.
     */
    @Override
    public void onpic(String face_sel) {
        Log.d("debug", "sel pic = "+face_sel);
        if (face_sel.equals("1")){
            openGallery();
        }else if (face_sel.equals("2")){
            openCamera();
        }
    }

    /**
     * Creates the target file first; if that fails, no camera is started. Below API 18 the camera
     * gets a file URI, otherwise a FileProvider URI with read and write grants. The path stays in
     * imgPathOri for the result.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFileOri = null;
        try {
            imageFileOri = createOriImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageFileOri != null) {
            if (Build.VERSION.SDK_INT < 18) {
                imgUriOri = Uri.fromFile(imageFileOri);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            } else {
                imgUriOri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFileOri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            }
            startActivityForResult(intent, REQUEST_OPEN_CAMERA);
            Log.i("debug", "openCamera_imgPathOri:" + imgPathOri);
            Log.i("debug", "openCamera_imgUriOri:" + imgUriOri.toString());
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        // API 24 and up use the document picker, older versions GET_CONTENT; both ask for any
        // image type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_OPEN_GALLERY);
    }

    /**
     * Starts the system crop action on uriImage with a 1:1 aspect, writing to a new crop file
     * instead of returning data; nothing starts if the file cannot be created.
     */
    public void cropPhoto(Uri uriImage) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File imageFileCrop = null;
        try {
            imageFileCrop = createCropImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageFileCrop != null) {
            // createCropImageFile has just set imgPathCrop to this same file, which the crop
            // result decodes.
            imgUriCrop = Uri.fromFile(imageFileCrop);
            intent.setDataAndType(uriImage, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
            Log.i("debug", "cropPhoto_imgPathCrop:" + imgPathCrop.toString());
            Log.i("debug", "cropPhoto_imgUriCrop:" + imgUriCrop.toString());
        }
    }
    /**
     * Cancelled or failed results are ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int SDK_INT = Build.VERSION.SDK_INT;
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_OPEN_GALLERY:
                if (data != null) {
                    Uri uriSel = data.getData();

                    // From API 18 the picked URI is turned into a file path, wrapped as a
                    // FileProvider URI and cropped through cropPhoto; older versions crop the
                    // picked URI directly and get the bitmap back in the result.
                    if (Build.VERSION.SDK_INT >= 18) {
                        String path = ayx_UriUtils.formatUri(this,uriSel);
                        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
                        cropPhoto(uri);
                        Log.d("debug", "Kit_sel_path:" + path);
                        Log.d("debug", "Kit_sel_uri:" + Uri.fromFile(new File(path)));
                    }else {
                        startPhotoZoom(uriSel);
                    }
                    Log.d("debug", "openGalleryResult_imgUriSel:" + uriSel);
                }
                break;
            case REQUEST_OPEN_CAMERA:
                // Below API 23 the crop returns a bitmap; from 23 the photo is passed to the media
                // scanner and then cropped into a file.
                if (SDK_INT < 23) {
                    startPhotoZoom(imgUriOri);
                } else {
                    addPicToGallery(imgPathOri);
                    cropPhoto(imgUriOri);
                    Log.d("debug", "openCameraResult_imgPathOri:" + imgPathOri);
                    Log.d("debug", "openCameraResult_imgUriOri:" + imgUriOri.toString());
                }
                break;
            // Below API 24 a cropped bitmap comes back in the "data" extra. copyImage writes it
            // to a new crop file, which also moves imgPathCrop to that file. decodeFile below
            // reads whatever imgPathCrop points at last. The path is saved under group_table +
            // "ld", the key onCreate reads to restore the logo.
            case REQUEST_CROP_PHOTO:
                if (SDK_INT < 24) {
                    Bitmap photo = data == null ? null : data.getParcelableExtra("data");
                    if (photo == null) {
                        Log.d("debug", "photo null:" + imgPathCrop);
                    } else {
                        try {
                            copyImage(photo,getCacheDir());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        addPicToGallery(imgPathCrop);
                    }
                    Log.d("debug", "24cropPhotoResult_imgPathCrop:" + imgPathCrop);
                } else {
                    addPicToGallery(imgPathCrop);
                    revokeUriPermission(imgUriCrop, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Log.d("debug", "cropPhotoResult_imgPathCrop:" + imgPathCrop);
                    Log.d("debug", "cropPhotoResult_imgUriCrop:" + imgUriCrop.toString());
                }

                // Decodes the crop file and sets it as the logo background, then stores the path
                // so onCreate can load it again.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPathCrop);
                Drawable drawable = new BitmapDrawable(bitmap);
                mult_logo.setBackground(drawable);
                MyApp.ayxSaveData(MyApp.group_table + "ld" , imgPathCrop);
                break;
            default:
                break;
        }
    }

    /**
     * Writes bmp as full-quality JPEG to a fresh crop file and returns its path; the file argument
     * plays no part in where it goes. A failure to create the file is rethrown.
     */
    private String copyImage(Bitmap bmp, File file) throws IOException {
        File filename = null;
        try {
            filename = createCropImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        Log.d("debug", "filename = " + filename);
        FileOutputStream fos = new FileOutputStream(filename);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return filename.getPath();
    }

    /**
     * Resolves a URI to a file path: no scheme or the file scheme gives the path part, the content
     * scheme reads the DATA column of the first row, and a null URI, other schemes or an empty
     * query give null.
     */
    public String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    data = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Crop for older versions: asks for a 1:1 crop returned as a bitmap in the result's "data"
     * extra, which the below-API-24 crop branch reads.
     */
    private void startPhotoZoom(Uri uriSel) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriSel, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Names the file with a timestamp to the second; createTempFile adds a unique part, so
     * repeated calls in one second still get new files. Creates the OriPicture folder under the
     * app's pictures folder if needed and records the path in imgPathOri.
     */
    private File createOriImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Home_" + timeStamp;
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFileOri = File.createTempFile(imageFileName, ".jpg", storageDir);
        imgPathOri = imageFileOri.getAbsolutePath();
        return imageFileOri;
    }

    /**
     * Works like createOriImageFile but uses the CropPicture folder and records the path in
     * imgPathCrop.
     */
    private File createCropImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Home_" + timeStamp;
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CropPicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFileCrop = File.createTempFile(imageFileName, ".jpg", storageDir);
        imgPathCrop = imageFileCrop.getAbsolutePath();
        return imageFileCrop;
    }

    /**
     * Asks the media scanner to index the file at imagePath.
     */
    private void addPicToGallery(String imagePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(imagePath)));
        sendBroadcast(intent);
    }

    /**
     * From API 23 only the camera permission is checked. If it is missing and a rationale is due,
     * a toast is shown and nothing is requested; otherwise all three permissions are requested and
     * the flow continues in onRequestPermissionsResult. With the permission granted, or below API
     * 23, the avatar dialog opens at once.
     */
    private void requestCameraPermission() {
        //Android 6.0 及以上需要动态申请相机和存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE};
            //检查权限
            boolean isPermission = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            if (isPermission) {
                //用户之前拒绝过该权限时返回true
                boolean b = ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.CAMERA);
                if (b) {//用户拒绝了权限请求
                    Toast.makeText(this, "用户曾拒绝打开相机权限", Toast.LENGTH_SHORT).show();
                } else {//用户第一次请求权限，或者用户（权限被拒绝，同时用户选择了不再提醒的按钮）
                    ActivityCompat
                            .requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
                }
            }else {
                showAvatarDialog();
            }
        }else {//低于Android 6.0，无需动态申请
            showAvatarDialog();
        }
    }
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d("debug", "test requestCode = " + requestCode);
        Log.d("debug", "test grantResults = " + grantResults);
        // Only the first result, which is the camera permission in the requested array, decides
        // whether the avatar dialog opens.
        if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            Log.d("debug", "test can scanf device");
            //权限允许
            showAvatarDialog();
        }else{
            //权限被拒绝
            Log.d("debug", "test can not scanf device");
        }
    }

    /**
     * Registers this activity for the dialog's choice, which arrives in onpic.
     */
    public void showAvatarDialog(){
        SetAvatarDialog setAvatarDialog = new SetAvatarDialog(this);
        setAvatarDialog.setOnResultListenayx(this);
    }

    @Override
    public void ayxBackMode(int sel_mode) {
        set_Mode_Text(sel_mode);
    }

    /**
     * Shows the chosen name and sends byte 4 0x05 with a mode code in byte 5: indexes 0 to 7 map
     * to 4, 8, 9 and 11 through 15, so index 3 sends 11. Any other index leaves code 0.
     */
    private void set_Mode_Text(int sel_mode){
        String[] modes = getResources().getStringArray(R.array.mult_mode_string);
        ayx_mode.setText(modes[sel_mode]);
        int model = 0;
        switch(sel_mode){
            case 0:
                model= 4;
                break;
            case 1:
                model = 8;
                break;
            case 2:
                model = 9;
                break;
            case 3:
                model = 11;
                break;
            case 4:
                model = 12;
                break;
            case 5:
                model = 13;
                break;
            case 6:
                model = 14;
                break;
            case 7:
                model = 15;
                break;
            default:
                break;
        }
        byte[] ttData = new byte[12];
        ttData[0] = 0x41;
        ttData[1] = 0;
        ttData[2] = 0;
        ttData[3] = (byte) 0x80;
        ttData[4] = (byte) 0x05;
        ttData[5] = (byte) model;
        ttData[6] = 0;
        ttData[7] = 0;
        ttData[8] = 0;
        ttData[9] = (byte) 0x80;
        ttData[10] = (byte)0x80;
        ttData[11] = 0x00;
        ayx_send(ttData);
    }

    /**
     * Control-type choice: "1" only closes the dialog; "2" to "5" send a 0x48 frame with byte 3
     * 0x07 and the type in byte 9 directly to controlDevice.mac. login_flag then makes send
     * failures show a toast and lets the matching 0x48 reply switch screens.
     */
    @Override
    public void ayxBackMult(String mode) {
        Log.d("debug", "led control mode = "+mode);
        byte[] ttData = new byte[12];
        ttData[0] = 0x48;
        ttData[1] = 0;
        ttData[2] = 0;
        ttData[3] = 0x07;
        ttData[4] = 0;
        ttData[5] = 0;
        ttData[6] = 0;
        ttData[7] = 0;
        ttData[8] = 0;
        ttData[9] = 0;
        ttData[10] = (byte)0x80;
        ttData[11] = 0x00;
        if (mode.equals("1")){
            dialogname.ayx_dismiss();
        }else if (mode.equals("2")){
            ttData[9] = 2;
            login_flag=true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),ttData);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }else if (mode.equals("3") || mode.equals("5")){
            ttData[9] = (byte) Integer.parseInt(mode);
            login_flag=true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),ttData);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }else if (mode.equals("4") ) {
            ttData[9] = 4;
            login_flag=true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),ttData);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }
    }

    /**
     * Only pipe replies go on to data_done; device status changes are only logged, and the
     * remaining registered actions have no branch here.
     */
    private BroadcastReceiver mBroadcastReceiver_1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data;
            String macAdress = intent.getStringExtra("device-mac");
            String action = intent.getAction();
            if (action.equals(Constant.BROADCAST_SEND_DATA)) {
                data = intent.getByteArrayExtra("data");
            }
            else if (action.equals(Constant.BROADCAST_RECVPIPE)) {
                data = intent.getByteArrayExtra("data");
                pipeData = data;
                data_done(macAdress,pipeData);
                Log.d("debug", "BROADCAST_RECVPIPE = "+XlinkUtils.getHexBinString(data));
            }
            else if (action.equals(Constant.BROADCAST_RECVPIPE_SYNC)) {
                data = intent.getByteArrayExtra("data");
                pipeData = data;
                data_done(macAdress,pipeData);
                Log.d("debug", "BROADCAST_RECVPIPE_SYNC = "+XlinkUtils.getHexBinString(data));
            }
            else if (action.equals(Constant.BROADCAST_DEVICE_CHANGED)) {
                int status = intent.getIntExtra("status", -1);
                if (status == -1) {
                    Log.d("debug", "XlinkCode.DEVICE_CHANGED_CONNECTING");
                } else if (status == -3) {
                    Log.d("debug", "XlinkCode.DEVICE_CHANGED_CONNECT_SUCCEED");
                } else if (status == -2) {
                    Log.d("debug", "XlinkCode.DEVICE_CHANGED_OFFLINE");
                }
            }
        }
    };

    /**
     * Registers six actions; it must be paired with the unregister in onDestroy.
     */
    private void rist_ayx() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Constant.BROADCAST_RECVPIPE);
        localIntentFilter.addAction(Constant.BROADCAST_DEVICE_CHANGED);
        localIntentFilter.addAction(Constant.BROADCAST_DEVICE_SYNC);
        localIntentFilter.addAction(Constant.BROADCAST_RECVPIPE_SYNC);
        localIntentFilter.addAction(Constant.BROADCAST_SEND_DATA);
        localIntentFilter.addAction(Constant.BROADCAST_DATAPOINT_RECV);
        registerReceiver(mBroadcastReceiver_1, localIntentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver_1);
        super.onDestroy();
    }

    /**
     * Set by ayxBackMult and cleared by data_done when the 0x48 reply arrives.
     */
    private boolean login_flag = false;
    /**
     * Fills byte 11 in the caller's array, then sends. Example: the get_Time query sums 0x47 and
     * three 0x80 bytes to 0x1C7, so byte 11 becomes 0xC7. A negative return shows a tip for its
     * code, and -6 also calls initDevice; the method then returns false, and true otherwise.
     */
    public boolean sendData(byte[] value,XDevice ttDevice){
        // last byte is the checksum of the first eleven bytes
        value[11] = (byte)((char)(value[0]&0xff)+(char)(value[1]&0xff)+(char)(value[2]&0xff)+
                (char)(value[3]&0xff)+(char)(value[4]&0xff)+(char)(value[5]&0xff)+
                (char)(value[6]&0xff)+(char)(value[7]&0xff)+(char)(value[8]&0xff)+
                (char)(value[9]&0xff)+(char)(value[10]&0xff));
        Log.d("debug", "sendData tt="+XlinkUtils.getHexBinString(value));
        int ret = XlinkAgent.getInstance().sendPipeData(ttDevice, value, pipeListener);
        if (ret < 0) {
            if (login_flag){
                MyApp.ayxToast(getString(R.string.mult_setting_tip_fail));
            }
            switch (ret) {
                case -6: {
                    XlinkUtils.shortTips("未找到设备");
                    XlinkAgent.getInstance().initDevice(ttDevice);
                    break;
                }
                case -10:
                    XlinkUtils.shortTips("当前网络不可用,发送数据失败");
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
        }else{
            return true;
        }
    }


    /**
     * Sends value to xDevice through sendData.
     */
    public void connectDevice( XDevice xDevice,byte[] value){
        DeviceManage.getInstance().getDevice(xDevice.getMacAddress());
        sendData(value,xDevice);
    }
    /**
     * Ignores frames from other devices and frames whose length is not 12, then branches on byte
     * 0.
     */
    private void data_done(String g_macAdress,byte[] data){
        if(!controlDevice.mac.equals(g_macAdress)) {
        }else if (data.length == 12){
            // Type reply, accepted only when byte 3 equals controlDevice.ayx_remo. Byte 9 is
            // stored, and if ayxBackMult is waiting, byte 9 picks the next screen: 1 this class, 2
            // LedControlSW, 3 or 5 RGB, 4 RGBW; then this screen finishes. Any other byte 9 value
            // only finishes.
            if (data[0] == 0x48) {
                if (data[3] != controlDevice.ayx_remo) {
                }else {
                    controlDevice.ayx_remo2 = data[9];
                    if (login_flag) {
                        login_flag=false;
                        dialogname.ayx_dismiss();
                        if (data[9] == 1) {
                            Intent intent = new Intent(LedControlLD.this, LedControlLD.class);
                            intent.putExtra("controlDevice", MyApp.controlDevice);
                            startActivity(intent);
                        } else if (data[9] == 2) {
                            Intent intent = new Intent(LedControlLD.this, LedControlSW.class);
                            intent.putExtra("controlDevice", MyApp.controlDevice);
                            startActivity(intent);
                        } else if (data[9] == 3 || data[9] == 5) {
                            Intent intent = new Intent(LedControlLD.this, DeviceController_RGB.class);
                            intent.putExtra("controlDevice", MyApp.controlDevice);
                            startActivity(intent);
                        } else if (data[9] == 4) {
                            Intent intent = new Intent(LedControlLD.this, DeviceController_RGBW.class);
                            intent.putExtra("controlDevice", MyApp.controlDevice);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            }else if (data[0] == 0x47) {
                // Timer reply: time_set gets 1 when byte 3 is 1 and 2 when byte 4 is 1, so both
                // together give "3". Hours and minutes are read as unsigned bytes.
                int time_set = 0;
                if (data[3] == 0x01) {
                    time_set = 1 | time_set;
                }
                if (data[4] == 0x01) {
                    time_set = 2 | time_set;
                }
                int hours_on = data[5]&0xff;
                int minute_on = data[6]&0xff;
                int hours_off = data[7]&0xff;
                int minute_off = data[8]&0xff;
                controlDevice.time_status = ""+time_set;
                controlDevice.time_on_h = hours_on;
                controlDevice.time_on_m = minute_on;
                controlDevice.time_off_h = hours_off;
                controlDevice.time_off_m = minute_off;
                time_login = true;
            }
            else if (data[0] == 0x42) {

                // Status reply: bytes 4 to 10 go into MyApp, then a refresh is queued 100 ms out,
                // replacing any earlier one.
                MyApp.ayx_comd = pipeData[4];
                MyApp.ayx_data1 = pipeData[5];
                MyApp.ayx_data2 = pipeData[6];
                MyApp.ayx_data3 = pipeData[7];
                MyApp.ayx_data4 = pipeData[8];
                MyApp.ayx_remo = pipeData[9];
                MyApp.ayx_remo2 = pipeData[10];

                // skip the UI refresh while the power key is held
                if ( (longKeyMode&0x08) == 0x08){
                }else if ( (longKeyMode&0x04) == 0x04){
                }else{
                    myHandler.removeMessages(1101);
                    myHandler.sendEmptyMessageDelayed(1101,100);
                }
            }
        }
    }

    /**
     * Type "1" is a single device. Otherwise the frame is sent to each device in
     * MyApp.controlGroup.list, and an empty list sends nothing. sendData rewrites byte 11 to the
     * same value on every pass.
     */
    public void ayx_send(byte[] ttData) {
        if (controlDevice.type.equals("1")){
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(),ttData);
        }else {
            for(int i = 0 ; i < MyApp.controlGroup.list.size() ; i++){
                connectDevice(DeviceManage.getInstance().getDevice(MyApp.controlGroup.list.get(i).mac).getXDevice(), ttData);
            }
        }
    }
}
