/*
 * Drives a networked LED light, or every member of a light group, by building 12-byte frames from
 * touch input and sending them over the Xlink pipe, and mirrors the device's replies on screen.
 * The touch listener fills frames for the two sliders and the power, speed, mode and white-light
 * controls and hands them to ayx_send, which sends to one device or to each group member; sendData
 * writes the checksum into byte 11 and performs the send. A single Handler spaces slider sends to
 * one per second, repeats held buttons every 200 ms and redraws the UI. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, passes incoming frames to data_done, which
 * updates shared MyApp state and timer fields or switches to another control screen. A separate
 * chain replaces the logo with a photo: permission check, then camera or gallery, then crop, then
 * the cropped file path is shown and saved.
 */
package com.velvemex.light1712.newcontrol;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
 * Implements three dialog callbacks: ayxBackMult for the control-type dialog, onpic for the avatar
 * chooser and ayxBackMode for the mode list.
 */
public class LedControlSW extends Activity implements ShowDialogSelControl.ayxOnMult, SetAvatarDialog.OnResultListenayx,
        MultModeDialog.ayxOnMode {

    private ImageView iv_left;
    private TextView tv_right;

    ShowDialogSelControl dialogname;
    private static final int REQUEST_FINE_LOCATION = 0;
    private static final int REQUEST_PERMISSIONS = 68;

    private TextView ayx_mode;
    private TextView ayx_title;
    private TextView mult_ld_value;
    private TextView mult_ld_value_ld;
    private TextView speed_dec;
    private TextView speed_add;

    private View moveView;
    private View touchView;
    private View moveView_ld;
    private View touchView_ld;
    private View bnt_add_view;
    private View bnt_add_view2;

    private Button btnWhiteLight;
    private Button btnWhiteLight2;
    private Button ayx_bg;
    private Button btn_timer;
    private ImageView btn_on_off;
    private ImageView mult_logo;
    private LinearLayout mult_slide;
    private LinearLayout mult_mode_veiw;
    /**
     * Track width in pixels minus one. The slider helpers recompute it from the measured view
     * width each time they derive a value, so the layout-params value read in onCreate only serves
     * as a starting value.
     */
    private int LongWidth;
    /**
     * Last value computed by either slider: 0..38 steps for the top track and 1..100 for the lower
     * one. Both sliders write this one field, so each touch branch copies it into its own data
     * field right after the slider helper updates it.
     */
    private int progress;
    /**
     * 0 while the UI shows the light off and 1 while it shows it on. It is set from MyApp.ayx_comd
     * and toggled when the power button is released. It chooses which power frame a press sends
     * and gates both white-light buttons.
     */
    private int on_off_flag = 0;

    /**
     * Value and throttle state read by processEvent, using the same pending and begin protocol as
     * the two slider pairs below.
     */
    private int seekbarData;
    private int sendSeekFlag;

    /**
     * Top slider: the flag is seek_bar_send while a frame is scheduled and seek_bar_begin once the
     * handler has run. Drag moves in between only update the value, so the frame carries the
     * latest position.
     */
    private int swseekbarData;
    private int swsendSeekFlag;

    /**
     * Lower slider pair, sent by the ldEvent message with the same protocol.
     */
    private int ldseekbarData;
    private int ldsendSeekFlag;

    /**
     * True from a power-button press until on_offEvent fires after the release. Presses arriving
     * in that window are ignored, and a release without a matching press toggles nothing.
     */
    private boolean on_delay_ms = false;
    /**
     * Becomes true once a 0x47 reply has filled controlDevice's timer fields. Until then, tapping
     * the timer button sends the query again instead of opening TimerActivity.
     */
    private boolean time_login = false;
    /**
     * Bit set of held buttons: 0x01 speed minus, 0x02 speed plus, 0x04 power pressed while off,
     * 0x08 power pressed while on. The handler never tests 0x80, so the starting value counts as
     * no button held.
     */
    private int longKeyMode = 0x80;

    /**
     * Set when ayxBackMult sends a type-change frame. The next matching 0x48 reply clears it,
     * closes the dialog and opens the screen named by reply byte 9.
     */
    private boolean login_flag = false;

    private static final int REQUEST_OPEN_CAMERA = 17;//拍照
    private static final int REQUEST_OPEN_GALLERY = 34;//开图库
    private static final int REQUEST_CROP_PHOTO = 51;//图片裁剪

    /**
     * These paths are static, so every instance shares them. createOriImageFile and
     * createCropImageFile overwrite them, and onActivityResult reads them once the camera or crop
     * app returns.
     */
    private static String imgPathOri;
    public static Uri imgUriOri;
    private static String imgPathCrop;
    private Uri imgUriCrop;

    /**
     * Throttle states for slider sends; the code only compares them for equality.
     */
    private static final int seek_bar_begin = 999;
    private static final int seek_bar_send = 9999;
    private static final int seek_bar_setting = 99999;

    /**
     * 0x1101 is 4353, which differs from the decimal 1101 used for the UI refresh message, so the
     * two handler cases never collide.
     */
    private static final int buttonKeyEvent = 0x1101;

    private static final int cirleTime = 60;
    /**
     * Delay in ms before a scheduled slider frame is sent, which limits each slider to one frame
     * per second.
     */
    private static final int cirleSendData = 1000;
    /**
     * Repeat period for a held button; also the wait before the first repeat of a held power
     * button.
     */
    private static final int delayTime = 200;
    /**
     * Wait before the first repeat of a held speed button.
     */
    private static final int delayLongTime = 400;
    /**
     * Delay in ms between a power-button release and the unlock done by on_offEvent.
     */
    private static final int delayLongTime_on_off = 1;

    private static final int cirleSend = 0x1104;
    private static final int cirleEvent = 0x1102;
    private static final int processEvent = 0x1103;
    private static final int swEvent = 0x1109;
    private static final int ldEvent = 0x1119;

    private static final int on_offEvent = 0x1120;

    private LedDevice controlDevice;

    /**
     * Runs on the main thread, as do the touch listeners and the receiver, so the flags and data
     * fields it reads change only between messages.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A fresh zeroed frame for each message, so bytes left unset are 0. sendData later
            // overwrites byte 11 with the checksum.
            byte[] tt = new byte[12];

            switch (msg.what) {

                case ldEvent:
                    // Sends only if a frame is still pending, then resets the flag to begin so the
                    // next drag move may schedule one more. The value sent is the one the slider
                    // wrote last, not the value at scheduling time.
                    if (ldsendSeekFlag == seek_bar_send) {
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        // Byte 4 tells the slider frames apart: 0x02 here, 0x03 for swEvent and
                        // 0x04 for processEvent. Byte 5 carries the value cast to one byte.
                        tt[4] = 0x02;
                        tt[5] = (byte) ldseekbarData;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                    }
                    ldsendSeekFlag = seek_bar_begin;
                    break;

                case swEvent:
                    if (swsendSeekFlag == seek_bar_send) {
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        tt[4] = 0x03;
                        tt[5] = (byte) swseekbarData;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                    }
                    swsendSeekFlag = seek_bar_begin;
                    break;

                case processEvent:

                    if (sendSeekFlag == seek_bar_send) {
                        tt[0] = 0x41;
                        tt[1] = 0x00;
                        tt[2] = 0;
                        tt[3] = (byte) 0x80;
                        tt[4] = 0x04;
                        tt[5] = (byte) seekbarData;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                    }
                    sendSeekFlag = seek_bar_begin;

                    break;

                case buttonKeyEvent:
                    // The bits are tested in a fixed order, so only the first set bit repeats.
                    // Each branch sends the 0x86 form of the press frame and posts itself again
                    // after 200 ms. The chain stops at the first tick after a release clears the
                    // bit, and that tick sends no frame.
                    if ((longKeyMode & 0x01) == 0x01) {
                        Log.d("debug", "long key s-");
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        tt[4] = (byte) 0x86;
                        tt[5] = 0x03;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
                    } else if ((longKeyMode & 0x02) == 0x02) {
                        Log.d("debug", "long key s+");
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        tt[4] = (byte) 0x86;
                        tt[5] = 0x04;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
                    } else if ((longKeyMode & 0x04) == 0x04) {
                        Log.d("debug", "long key tvOn");
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        tt[4] = (byte) 0x86;
                        tt[5] = 0x01;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
                    } else if ((longKeyMode & 0x08) == 0x08) {
                        Log.d("debug", "long key tvOff");
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        tt[4] = (byte) 0x86;
                        tt[5] = 0x02;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
                    }
                    break;

                // Decimal 1101, posted by data_done after a 0x42 status frame. Redraws the labels
                // and the power and mode UI from MyApp state; for example, ayx_data2 = 19 gives
                // 4600K. ayx_comd 0 means off. 3 and above index ayx_mode_string starting from
                // entry 0 and are skipped when past its end; any other nonzero value shows the
                // colour-mode text.
                case 1101:
                    mult_ld_value.setText((2700 + MyApp.ayx_data2 * 100) + "K");
                    mult_ld_value_ld.setText(MyApp.ayx_data3 + "%");

                    if (MyApp.ayx_comd == 0) {
                        on_off_flag = 0x00;
                        settingOnOffUi(false);
                    } else {
                        on_off_flag = 0x01;
                        settingOnOffUi(true);
                        if (MyApp.ayx_comd >= 3) {
                            Resources resources = getResources();
                            String[] mode = resources.getStringArray(R.array.ayx_mode_string);
                            if (MyApp.ayx_comd - 3 < mode.length) {
                                ayx_mode.setText(mode[MyApp.ayx_comd - 3]);
                            }
                        } else {
                            ayx_mode.setText(getString(R.string.ayx_color_mode));
                        }
                    }

                    break;

                case on_offEvent:
                    // Unlocks the power button so the next press is accepted.
                    on_delay_ms = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles the taps on back, on the control-type dialog and on the timer button.
     */
    private View.OnClickListener Onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iv_left) {
                finish();
            } else if (v == tv_right) {
                // A new dialog on each tap. Its choice returns through ayxBackMult, which later
                // uses this same field to dismiss it.
                dialogname = new ShowDialogSelControl();
                dialogname.showEditDialog(LedControlSW.this);
                dialogname.setayxOnMult(LedControlSW.this);
            } else if (v == btn_timer) {
                // The timer screen gets controlDevice, whose timer fields were filled by the 0x47
                // reply. Without that reply another query goes out instead.
                if (time_login) {
                    Intent intent = new Intent(LedControlSW.this, TimerActivity.class);
                    intent.putExtra("controlDevice", controlDevice);
                    startActivity(intent);
                } else {
                    get_Time();
                }
            }
        }
    };


    /**
     * One listener serves every touch-driven control and tells them apart by comparing v with each
     * field. It returns true so the view keeps receiving the move and up events of the gesture.
     */
    private View.OnTouchListener OntouchMove = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // x is relative to the touched view, so it is negative or larger than the width when
            // the finger leaves the track; the slider helpers clamp the derived value.
            int x = (int) event.getX();
            byte[] tt = new byte[12];

            Log.d("debug", "touch x = " + x);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (v == touchView) {
                        bnt_add_view.setVisibility(View.VISIBLE);
                        moveView.setVisibility(View.VISIBLE);
                        setViewFullScreen(v, x);

                        // Opens a new throttle window: the flag is forced to begin and at once
                        // switched to send, so a frame goes out 1000 ms later unless the release
                        // schedules it again.
                        swseekbarData = progress;
                        swsendSeekFlag = seek_bar_begin;
                        if (swsendSeekFlag == seek_bar_begin) {
                            swsendSeekFlag = seek_bar_send;
                            myHandler.removeMessages(swEvent);
                            myHandler.sendEmptyMessageDelayed(swEvent, cirleSendData);
                        }
                    } else if (v == btn_on_off) {
                        // When the UI shows off, a press sends the on frame with byte 5 0x01,
                        // otherwise the off frame with 0x02. It then sets the matching hold bit,
                        // so the handler repeats the 0x86 form every 200 ms until release.
                        if (on_delay_ms == false) {
                            on_delay_ms = true;
                            if (on_off_flag == 0) {
                                tt[0] = 0x41;
                                tt[3] = (byte) 0x80;
                                tt[4] = 0x06;
                                tt[5] = 0x01;
                                tt[6] = 0x00;
                                tt[7] = 0x00;
                                tt[8] = 0x00;
                                tt[9] = (byte) 0x80;
                                tt[10] = (byte) 0x80;
                                tt[11] = 0x00;
                                ayx_send(tt);
                                longKeyMode = longKeyMode | 0x04;
                                myHandler.removeMessages(buttonKeyEvent);
                                myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
                            } else {
                                tt[0] = 0x41;
                                tt[3] = (byte) 0x80;
                                tt[4] = 0x06;
                                tt[5] = 0x02;
                                tt[6] = 0x00;
                                tt[7] = 0x00;
                                tt[8] = 0x00;
                                tt[9] = (byte) 0x80;
                                tt[10] = (byte) 0x80;
                                tt[11] = 0x00;
                                ayx_send(tt);
                                longKeyMode = longKeyMode | 0x08;
                                myHandler.removeMessages(buttonKeyEvent);
                                myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
                            }
                        }
                    } else if (v == touchView_ld) {
                        moveView_ld.setVisibility(View.VISIBLE);
                        setViewFullScreenLD(v, x);
                        bnt_add_view2.setVisibility(View.VISIBLE);

                        // Same window opening as the top slider, here for the lower track and
                        // ldEvent.
                        ldsendSeekFlag = seek_bar_begin;

                        ldseekbarData = progress;
                        if (ldsendSeekFlag == seek_bar_begin) {
                            ldsendSeekFlag = seek_bar_send;
                            myHandler.removeMessages(ldEvent);
                            myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
                        }
                    } else if (v == ayx_mode) {
                        // Press highlight only; the mode dialog opens on release.
                        ayx_mode.setBackgroundResource(R.color.black_50);
                    } else if (v == speed_add) {
                        // Speed plus sends once with byte 5 0x04 and sets bit 0x02. The handler
                        // repeats it after 400 ms and then every 200 ms while the bit stays set.
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        tt[4] = 0x06;
                        tt[5] = 0x04;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                        longKeyMode = longKeyMode | 0x02;
                        myHandler.removeMessages(buttonKeyEvent);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayLongTime);
                        speed_add.setBackgroundResource(R.color.black_50);
                    } else if (v == speed_dec) {
                        // Speed minus is the same with byte 5 0x03 and bit 0x01.
                        tt[0] = 0x41;
                        tt[3] = (byte) 0x80;
                        tt[4] = 0x06;
                        tt[5] = 0x03;
                        tt[6] = 0x00;
                        tt[7] = 0x00;
                        tt[8] = 0x00;
                        tt[9] = (byte) 0x80;
                        tt[10] = (byte) 0x80;
                        tt[11] = 0x00;
                        ayx_send(tt);
                        longKeyMode = longKeyMode | 0x01;
                        myHandler.removeMessages(buttonKeyEvent);
                        myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayLongTime);
                        speed_dec.setBackgroundResource(R.color.black_50);
                    } else if (v == btnWhiteLight) {
                        // The white-light frame is sent only while the UI shows on; the button
                        // shows its pressed colour until release.
                        if (on_off_flag != 0) {
                            tt[0] = 0x41;
                            tt[3] = (byte) 0x80;
                            tt[4] = 0x05;
                            tt[5] = 0x10;
                            tt[6] = 0x00;
                            tt[7] = 0x00;
                            tt[8] = 0x00;
                            tt[9] = (byte) 0x80;
                            tt[10] = (byte) 0x80;
                            tt[11] = 0x00;
                            ayx_send(tt);
                            btnWhiteLight.setBackgroundColor(getResources().getColor(R.color.bg_while_color_press));
                        }
                    } else if (v == btnWhiteLight2) {
                        // Second white button: byte 4 0x06 and byte 5 0x06, with the same on-only
                        // gate.
                        if (on_off_flag != 0) {
                            tt[0] = 0x41;
                            tt[3] = (byte) 0x80;
                            tt[4] = 0x06;
                            tt[5] = 0x06;
                            tt[6] = 0x00;
                            tt[7] = 0x00;
                            tt[8] = 0x00;
                            tt[9] = (byte) 0x80;
                            tt[10] = (byte) 0x80;
                            tt[11] = 0x00;
                            ayx_send(tt);
                            btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.bg_while_color_press));
                        }
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On release the final value is always sent 1000 ms later, whatever the
                    // throttle state, and it replaces any pending send.
                    if (v == touchView) {
                        bnt_add_view.setVisibility(View.INVISIBLE);
                        setViewFullScreen(v, x);
                        moveView.setVisibility(View.INVISIBLE);

                        swseekbarData = progress;
                        swsendSeekFlag = seek_bar_send;
                        myHandler.removeMessages(swEvent);
                        myHandler.sendEmptyMessageDelayed(swEvent, cirleSendData);
                    } else if (v == btn_on_off) {
                        // The toggle updates the UI before any reply. The cleared bit matches the
                        // one the press set: a flag now at 0 means the press was an off press,
                        // which set 0x08. The lock then clears 1 ms later.
                        if (on_delay_ms == true) {

                            if (on_off_flag == 0) {
                                settingOnOffUi(true);
                                on_off_flag = 1;
                            } else {
                                settingOnOffUi(false);
                                on_off_flag = 0;
                            }

                            // If this clear were skipped, the handler would keep repeating the
                            // power frame every 200 ms.
                            if (on_off_flag == 0) {
                                longKeyMode = longKeyMode & ~0x08;
                            } else {
                                longKeyMode = longKeyMode & ~0x04;
                            }
                            myHandler.removeMessages(on_offEvent);
                            myHandler.sendEmptyMessageDelayed(on_offEvent, delayLongTime_on_off);
                        }
                    } else if (v == touchView_ld) {
                        bnt_add_view2.setVisibility(View.INVISIBLE);
                        setViewFullScreenLD(v, x);
                        moveView_ld.setVisibility(View.INVISIBLE);
                        ldseekbarData = progress;
                        ldsendSeekFlag = seek_bar_send;
                        myHandler.removeMessages(ldEvent);
                        myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
                    } else if (v == speed_add) {
                        // Clearing the bit ends the repeat chain at its next tick.
                        longKeyMode = longKeyMode & ~0x02;
                        speed_add.setBackgroundColor(0);
                    } else if (v == speed_dec) {
                        longKeyMode = longKeyMode & ~0x01;
                        speed_dec.setBackgroundColor(0);
                    } else if (v == ayx_mode) {
                        // The dialog reports the chosen index through ayxBackMode.
                        MultModeDialog modeDialog = new MultModeDialog(LedControlSW.this, v);
                        modeDialog.setayxOnMode(LedControlSW.this);
                        modeDialog.show();
                        ayx_mode.setBackgroundColor(0);
                    } else if (v == btnWhiteLight) {
                        if (on_off_flag != 0) {
                            btnWhiteLight.setBackgroundColor(getResources().getColor(R.color.header_bg));
                        }
                    } else if (v == btnWhiteLight2) {
                        if (on_off_flag != 0) {
                            btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.header_bg));
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a drag the bar and label follow every move, but a send is scheduled
                    // only when none is pending, so at most one frame per second goes out.
                    if (v == touchView) {
                        setViewFullScreen(v, x);

                        swseekbarData = progress;

                        if (swsendSeekFlag == seek_bar_begin) {
                            swsendSeekFlag = seek_bar_send;
                            myHandler.removeMessages(swEvent);
                            myHandler.sendEmptyMessageDelayed(swEvent, cirleSendData);
                        }
                    } else if (v == touchView_ld) {
                        setViewFullScreenLD(v, x);

                        ldseekbarData = progress;

                        if (ldsendSeekFlag == seek_bar_begin) {
                            ldsendSeekFlag = seek_bar_send;
                            myHandler.removeMessages(ldEvent);
                            myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
                        }
                    }

                    break;
            }

            return true;
        }
    };


    /**
     * Finds the views and attaches listeners first. Then it reads controlDevice from the intent,
     * registers the receiver, loads the saved logo and finally sets the UI from MyApp state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_led_control_sw);

        touchView = findViewById(R.id.slide_touch);
        moveView = findViewById(R.id.slide_touch_move);
        touchView.setOnTouchListener(OntouchMove);

        touchView_ld = findViewById(R.id.slide_touch_ld);
        moveView_ld = findViewById(R.id.slide_touch_move_ld);
        touchView_ld.setOnTouchListener(OntouchMove);

        // A layout-params width can be a negative match or wrap constant; the slider helpers
        // replace it with the measured width before using it.
        LongWidth = touchView.getLayoutParams().width;
        mult_ld_value = (TextView) findViewById(R.id.mult_ld);
        mult_ld_value_ld = (TextView) findViewById(R.id.mult_ld_ld);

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
        // Same id as btnWhiteLight, so both fields refer to one view. The colours settingOnOffUi
        // sets through ayx_bg therefore apply to btnWhiteLight.
        ayx_bg = (Button) findViewById(R.id.btn_white_light);
        ayx_bg.setOnTouchListener(OntouchMove);
        btn_timer.setOnClickListener(Onclick);

        btn_on_off = (ImageView) findViewById(R.id.btn_on_off);
        btn_on_off.setOnTouchListener(OntouchMove);

        mult_logo = (ImageView) findViewById(R.id.logo_bg);
        // A tap on the logo starts the photo chain with the permission check.
        mult_logo.setOnClickListener(v -> requestCameraPermission());
        mult_mode_veiw = (LinearLayout) findViewById(R.id.mult_mode_veiw);
        mult_slide = (LinearLayout) findViewById(R.id.mult_slide);

        btnWhiteLight = (Button) findViewById(R.id.btn_white_light);
        btnWhiteLight.setOnTouchListener(OntouchMove);

        controlDevice = new LedDevice();
        // The intent must carry a serialized LedDevice under "controlDevice"; the placeholder
        // above is replaced. Type "1" is handled as a single device, and any other type as a group
        // whose title and members come from MyApp.controlGroup.
        controlDevice = (LedDevice) getIntent().getSerializableExtra("controlDevice");
        Log.d("debug", "led type = " + controlDevice.type);
        if (controlDevice.type.equals("1")) {
            ayx_title.setText(controlDevice.name);
        } else {
            ayx_title.setText(MyApp.controlGroup.groupMainDevice.name);
        }

        mult_mode_veiw.setBackgroundColor(Color.argb(0x80, 0xb2, 0xd7, 0xff));

        rist_ayx();
        moveView.setVisibility(View.INVISIBLE);
        moveView_ld.setVisibility(View.INVISIBLE);

        // Key is the group table name plus "sw", the same key onActivityResult writes after a
        // crop.
        String path = MyApp.ayxGetData(MyApp.group_table + "sw");
        if (path != null && path.length() > 0) {
            mult_logo.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(path)));
        }

        bnt_add_view = findViewById(R.id.bnt_add_view);
        bnt_add_view.setVisibility(View.INVISIBLE);
        bnt_add_view2 = findViewById(R.id.bnt_add_2view);
        bnt_add_view2.setVisibility(View.INVISIBLE);

        btnWhiteLight2 = (Button) findViewById(R.id.btn_white_light_w);
        btnWhiteLight2.setOnTouchListener(OntouchMove);

        // Repeats the handler's 1101 branch; the two must stay in step.
        mult_ld_value.setText((2700 + MyApp.ayx_data2 * 100) + "K");
        mult_ld_value_ld.setText(MyApp.ayx_data3 + "%");

        if (MyApp.ayx_comd == 0) {
            on_off_flag = 0x00;
            settingOnOffUi(false);
        } else {
            on_off_flag = 0x01;
            settingOnOffUi(true);
            if (MyApp.ayx_comd >= 3) {
                Resources resources = getResources();
                String[] mode = resources.getStringArray(R.array.ayx_mode_string);
                if (MyApp.ayx_comd - 3 < mode.length) {
                    ayx_mode.setText(mode[MyApp.ayx_comd - 3]);
                }
            } else {
                ayx_mode.setText(getString(R.string.ayx_color_mode));
            }
        }
    }


    @Override
    protected void onResume() {
        // Queries the timer settings each time the screen returns to the front, so values changed
        // in TimerActivity are read again.
        get_Time();
        super.onResume();
    }

    /**
     * Builds a 0x47 query with only bytes 0, 3, 9 and 10 set and sends it to controlDevice.mac, in
     * group mode as well. Its checksum is 0x47 + 0x80 + 0x80 + 0x80 = 455, whose low byte 0xC7
     * goes into byte 11. The reply is handled in data_done's 0x47 branch.
     */
    public void get_Time() {
        byte[] tt = new byte[12];
        tt[0] = 0x47;
        tt[3] = (byte) 0x80;
        tt[9] = (byte) 0x80;
        tt[10] = (byte) 0x80;
        XDevice xDevice = DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice();
        connectDevice(xDevice, tt);
    }

    /**
     * Off hides the logo, mode row and sliders and turns both white buttons the off colour and the
     * power icon the off image; on restores all of them.
     */
    private void settingOnOffUi(boolean status) {
        if (status) {
            mult_logo.setVisibility(View.VISIBLE);
            mult_mode_veiw.setVisibility(View.VISIBLE);
            mult_slide.setVisibility(View.VISIBLE);
            ayx_bg.setBackgroundColor(getResources().getColor(R.color.header_bg));
            btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.header_bg));
            btn_on_off.setBackgroundResource(R.drawable.ayx_mult_on);
        } else {
            mult_logo.setVisibility(View.INVISIBLE);
            mult_mode_veiw.setVisibility(View.INVISIBLE);
            mult_slide.setVisibility(View.INVISIBLE);
            ayx_bg.setBackgroundColor(getResources().getColor(R.color.bg_while_light));
            btnWhiteLight2.setBackgroundColor(getResources().getColor(R.color.bg_while_light));
            btn_on_off.setBackgroundResource(R.drawable.ayx_mult_off);
        }
    }

    /**
     * The bar width follows the finger directly and is only clamped at 0 from below; the value
     * mapping does its own clamping.
     */
    private void setViewFullScreen(View view, int x) {
        ViewGroup.LayoutParams params = moveView.getLayoutParams();
        params.width = Math.max(x, 0);
        moveView.setLayoutParams(params);
        ayx_LDValue(x);
    }

    /**
     * Maps x to 0..38 steps of 100 K above 2700 K. Example: a measured width of 381 gives
     * LongWidth 380, and x = 190 gives 38 / 380 * 190 = 19, shown as 4600K. Past the right end the
     * value stays at 38, shown as 6500K.
     */
    private void ayx_LDValue(int x) {
        LongWidth = touchView.getWidth();
        LongWidth--;
        Log.d("debug", "LongWidth = " + LongWidth);
        int value;
        value = (int) (1.0 * 38 / LongWidth * x);
        if (value <= 0) {
            value = 0;
        }
        if (value >= 38) {
            value = 38;
        }
        progress = value;
        mult_ld_value.setText((2700 + 100 * progress) + "K");
    }

    /**
     * Reverse mapping from a percentage to a bar width. Example: LongWidth 380 and x = 50 give a
     * width of 190 px.
     */
    private void ayx_setLDValue(int x) {
        LongWidth = touchView.getWidth();
        LongWidth--;
        ViewGroup.LayoutParams params = moveView.getLayoutParams();
        params.width = (int) (LongWidth * 1.0 / 100 * x);
        moveView.setLayoutParams(params);
        mult_ld_value.setText(x + "%");
    }

    private void setViewFullScreenLD(View view, int x) {
        ViewGroup.LayoutParams params = moveView_ld.getLayoutParams();
        params.width = Math.max(x, 0);
        moveView_ld.setLayoutParams(params);
        ayx_LDValueLD(x);
    }

    /**
     * Maps x to 1..100. Example: LongWidth 380 and x = 95 give 25, shown as 25%. Zero or negative
     * x snaps the bar to 1% width and the value to 1, so this slider never produces 0.
     */
    private void ayx_LDValueLD(int x) {
        LongWidth = touchView_ld.getWidth();
        LongWidth--;
        Log.d("debug", "LongWidth = " + LongWidth);
        int value;
        value = (int) (1.0 * 100 / LongWidth * x);
        if (value <= 0) {
            ayx_setLDValueLD(1);
            value = 1;
        }
        if (value >= 100) {
            value = 100;
        }
        progress = value;
        mult_ld_value_ld.setText(progress + "%");
    }

    /**
     * Example: LongWidth 380 and x = 1 give 3.8, truncated to a 3 px bar.
     */
    private void ayx_setLDValueLD(int x) {
        LongWidth = touchView_ld.getWidth();
        LongWidth--;
        ViewGroup.LayoutParams params = moveView_ld.getLayoutParams();
        params.width = (int) (LongWidth * 1.0 / 100 * x);
        moveView_ld.setLayoutParams(params);
        mult_ld_value_ld.setText(x + "%");
    }


    @Override
    public void onpic(String face_sel) {
        Log.d("debug", "sel pic = " + face_sel);
        if (face_sel.equals("1")) {//图库
            openGallery();
        } else if (face_sel.equals("2")) {//拍摄
            openCamera();
        }
    }

    /**
     * The camera writes into a file created beforehand, and imgPathOri and imgUriOri keep its
     * location for onActivityResult. If the file cannot be created, nothing is launched.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//激活相机
        // 根据版本号不同使用不同的Uri方法
        File imgFileOri = null;
        try {
            imgFileOri = createOriImageFile();//创建用来保存照片的文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imgFileOri != null) {
            // Below API 18 the camera gets a plain file URI. From 18 on it gets a FileProvider URI
            // with authority packageName + ".provider" and read and write grants, so the camera
            // app can write to it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                imgUriOri = Uri.fromFile(imgFileOri);//获取文件的Uri
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            } else {//使用FileProvider提供Uri
                imgUriOri = FileProvider.getUriForFile(LedControlSW.this, getPackageName() + ".provider", imgFileOri);
                openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            }
            startActivityForResult(openCameraIntent, REQUEST_OPEN_CAMERA);//开始拍照
            Log.i("debug", "openCamera_imgPathOri:" + imgPathOri);
            Log.i("debug", "openCamera_imgUriOri:" + imgUriOri.toString());
        }
    }

    private void openGallery() {
        Intent openAlbumIntent = new Intent();
        // Either way the pick returns as REQUEST_OPEN_GALLERY with the chosen URI in the result
        // data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断系统版本
            openAlbumIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);//系统版本24及以上用ACTION_OPEN_DOCUMENT
        } else {
            openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);//否则用ACTION_GET_CONTENT
        }
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, REQUEST_OPEN_GALLERY);//打开本地相册
    }

    /**
     * Starts the system crop with a 1:1 frame and asks it to write into a new CropPicture file
     * instead of returning a bitmap. When the result arrives, imgPathCrop names that file.
     */
    public void cropPhoto(Uri uri) {
        final Intent cropPhotoIntent = new Intent("com.android.camera.action.CROP");//调用系统裁剪图片功能
        File imgFileCrop = null;
        try {
            imgFileCrop = createCropImageFile();//创建用来保存照片的文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imgFileCrop != null) {
            imgUriCrop = Uri.fromFile(imgFileCrop);
            cropPhotoIntent.setDataAndType(uri, "image/*");
            cropPhotoIntent.putExtra("crop", true);
            // 裁剪框比例，这里是1:1
            cropPhotoIntent.putExtra("aspectX", 1);
            cropPhotoIntent.putExtra("aspectY", 1);
            cropPhotoIntent.putExtra("return-data", false);
            cropPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop);//MediaStore.EXTRA_OUTPUT提供一个Uri参数，使用此方式会把数据保存到此Uri指定的目录
            cropPhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //uri赋读写权限
            startActivityForResult(cropPhotoIntent, REQUEST_CROP_PHOTO);
            Log.i("debug", "cropPhoto_imgPathCrop:" + imgPathCrop.toString());
            Log.i("debug", "cropPhoto_imgUriCrop:" + imgUriCrop.toString());
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, gallery or crop leaves the logo and saved
        // path unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        int version = Build.VERSION.SDK_INT;
        switch (resultCode) {
            case RESULT_OK: //如果返回码为-1
                switch (requestCode) { //检查请求码
                    case REQUEST_OPEN_CAMERA: //如果是REQUEST_OPEN_CAMERA
                        // Below API 23 the photo goes to startPhotoZoom, which asks for the crop
                        // back as a bitmap. From 23 on the photo is added to the gallery and
                        // cropped into a file.
                        if (version < Build.VERSION_CODES.M) {//Android版本小于6.0
                            startPhotoZoom(imgUriOri);
                        } else {//Android版本大于6.0
                            addPicToGallery(imgPathOri);
                            cropPhoto(imgUriOri);
                            Log.d("debug", "openCameraResult_imgPathOri:" + imgPathOri);
                            Log.d("debug", "openCameraResult_imgUriOri:" + imgUriOri.toString());
                        }
                        break;
                    case REQUEST_OPEN_GALLERY: //如果是REQUEST_OPEN_GALLERY
                        if (data != null) { //判断是否为null
                            Uri selectedUri = data.getData();
                            // From API 18 the picked URI is turned into a path by
                            // ayx_UriUtils.formatUri and wrapped again as a FileProvider URI that
                            // the crop app is given access to.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//系统版本18及以上时
                                String imgPathSel;
                                imgPathSel = ayx_UriUtils.formatUri(this, selectedUri);
                                cropPhoto(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imgPathSel)));
                                Log.d("debug", "Kit_sel_path:" + imgPathSel);
                                Log.d("debug", "Kit_sel_uri:" + Uri.fromFile(new File(imgPathSel)));
                            } else {
                                startPhotoZoom(selectedUri);
                            }
                            Log.d("debug", "openGalleryResult_imgUriSel:" + selectedUri);
                        }
                        break;
                    case REQUEST_CROP_PHOTO:
                        // Below API 24 a "data" bitmap, if any, is written to a new crop file,
                        // which also moves imgPathCrop; without one, cropPhoto's file is used. From
                        // 24 on, the crop app has already written to imgUriCrop.
                        if (version < Build.VERSION_CODES.N) {
                            Bitmap bitmap = data == null ? null : data.getParcelableExtra("data");
                            if (bitmap == null) {
                                Log.d("debug", "photo null:" + imgPathCrop);
                            } else {
                                try {
                                    copyImage(bitmap, getCacheDir());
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

                        // All branches end here: whatever file imgPathCrop names now becomes the
                        // logo and is saved under the key onCreate reads.
                        mult_logo.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(imgPathCrop)));
                        MyApp.ayxSaveData(MyApp.group_table + "sw", imgPathCrop);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a fresh CropPicture file.
     * createCropImageFile moves imgPathCrop to that file, and the returned path is the same. A
     * failure to create the file is rethrown to the caller.
     */
    private String copyImage(Bitmap bt, File filePath) throws IOException {

        File filename = null;
        try {
            filename = createCropImageFile();//创建用来保存照片的文件
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        Log.d("debug", "filename = " + filename);
        FileOutputStream fos = new FileOutputStream(filename);
        bt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        return filename.getPath();
    }

    /**
     * Resolves a URI to a file path. A null URI gives null, and a missing or file scheme gives the
     * path part. A content URI gives the DATA column of the first row, or null with no rows or no
     * cursor. Any other scheme gives null.
     */
    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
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
     * Older crop path: asks for the cropped bitmap in the result's "data" extra instead of a file.
     * The pre-24 branch of onActivityResult stores it through copyImage.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Names the file "Home_" plus a timestamp to the second; createTempFile adds a unique part, so
     * two photos taken in the same second do not clash. Also sets imgPathOri.
     */
    private File createOriImageFile() throws IOException {
        // 自定义文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Home_" + timeStamp;

        //指定创建照片的路径是Pictures/OriPicture
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        //文件类型.jpg
        //创建文件
        File imgFileOri = File.createTempFile(
                imageFileName,  /* 文件名 */
                ".jpg",         /* 后缀名 */
                storageDir      /* 目录 */
        );

        //保存文件的绝对路径
        imgPathOri = imgFileOri.getAbsolutePath();

        return imgFileOri;
    }

    /**
     * Same naming under CropPicture. Each call moves imgPathCrop to the new file.
     */
    private File createCropImageFile() throws IOException {
        // 自定义文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Home_" + timeStamp;

        //指定创建照片的路径是Pictures/CropPicture
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CropPicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        //文件类型.jpg
        //创建文件
        File imgFileCrop = File.createTempFile(
                imageFileName,  /* 文件名 */
                ".jpg",         /* 后缀名 */
                storageDir      /* 目录 */
        );

        //保存文件的绝对路径
        imgPathCrop = imgFileCrop.getAbsolutePath();

        return imgFileCrop;
    }

    //添加图片到相册
    private void addPicToGallery(String imgPath) {
        // Asks the media scanner to index the file so the image appears in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File imgFile = new File(imgPath);
        Uri contentUri = Uri.fromFile(imgFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    //申请权限
    private void requestCameraPermission() {
        // From API 23 only CAMERA is checked. If it is missing and a rationale should be shown,
        // only a toast appears and no request is made. Otherwise all three permissions are
        // requested with code 68, and the chain continues in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "用户曾拒绝打开相机权限", Toast.LENGTH_SHORT).show();//曾拒绝
                } else {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);//申请
                }
            } else {
                showAvatarDialog();
            }
        } else {
            showAvatarDialog();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d("debug", "test requestCode = " + requestCode);
        Log.d("debug", "test grantResults = " + grantResults);
        // Reads only the first result, which is CAMERA since it is listed first in the request;
        // requestCode is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("debug", "test can scanf device");
            showAvatarDialog();
        } else {
            Log.d("debug", "test can not scanf device");
        }
    }

    /**
     * Creates the chooser and registers this activity, so the user's choice arrives in onpic.
     */
    public void showAvatarDialog() {
        SetAvatarDialog dialog = new SetAvatarDialog(this);
        dialog.setOnResultListenayx(this);
    }

    @Override
    public void ayxBackMode(int sel_mode) {
        set_Mode_Text(sel_mode);
    }

    /**
     * sel_mode must be a valid index into mult_mode_string. Indices 0..7 map to device mode codes,
     * and any other index sends mode 0. Example: index 3 sends 0x0b.
     */
    private void set_Mode_Text(int sel_mode) {
        Resources resources = getResources();
        String[] mode = resources.getStringArray(R.array.mult_mode_string);
        ayx_mode.setText(mode[sel_mode]);

        int mode_tt = 0x00;
        switch (sel_mode) {
            case 0:
                mode_tt = 0x04;
                break;
            case 1:
                mode_tt = 0x08;
                break;
            case 2:
                mode_tt = 0x09;
                break;
            case 3:
                mode_tt = 0x0b;
                break;
            case 4:
                mode_tt = 0x0c;
                break;
            case 5:
                mode_tt = 0x0d;
                break;
            case 6:
                mode_tt = 0x0e;
                break;
            case 7:
                mode_tt = 0x0f;
                break;
        }

        // Uses the same byte-4 value as the first white-light button, with the mode code in byte 5
        // instead of 0x10.
        byte[] temp = new byte[12];
        temp[0] = 0x41;
        temp[3] = (byte) 0x80;
        temp[4] = 0x05;
        temp[5] = (byte) mode_tt;
        temp[6] = 0x00;
        temp[7] = 0x00;
        temp[8] = 0x00;
        temp[9] = (byte) 0x80;
        temp[10] = (byte) 0x80;
        temp[11] = 0x00;
        ayx_send(temp);
    }


    @Override
    public void ayxBackMult(String mode) {
        Log.d("debug", "led control mode = " + mode);
        byte[] tt = new byte[12];
        tt[0] = 0x48;
        tt[1] = 0x00;
        tt[2] = 0x00;
        tt[3] = 0x07;
        tt[4] = 0x00;
        tt[5] = 0x00;
        tt[6] = 0x00;
        tt[7] = 0x00;
        tt[8] = 0x00;
        tt[9] = 0x00;
        tt[10] = (byte) 0x80;
        tt[11] = 0x00;

        if (mode.equals("1")) {
            tt[9] = 0x01;
            login_flag = true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(), tt);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        } else if (mode.equals("2")) {
            dialogname.ayx_dismiss();
        } else if (mode.equals("3") || mode.equals("5")) {
            // Parses the digit directly: "5" puts 5 into byte 9.
            tt[9] = (byte) Integer.parseInt(mode);
            login_flag = true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(), tt);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        } else if (mode.equals("4")) {
            tt[9] = 0x04;
            login_flag = true;
            connectDevice(DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice(), tt);
            MyApp.ayxToast(getString(R.string.mult_setting_tip));
        }
    }

    /**
     * Registers six actions on one receiver. It is paired with the unregister in onDestroy, so it
     * must run once per onCreate.
     */
    private void rist_ayx() {
        IntentFilter broadIntent = new IntentFilter();
        broadIntent.addAction(Constant.BROADCAST_RECVPIPE);
        broadIntent.addAction(Constant.BROADCAST_DEVICE_CHANGED);
        broadIntent.addAction(Constant.BROADCAST_DEVICE_SYNC);
        broadIntent.addAction(Constant.BROADCAST_RECVPIPE_SYNC);
        broadIntent.addAction(Constant.BROADCAST_SEND_DATA);
        broadIntent.addAction(Constant.BROADCAST_DATAPOINT_RECV);
        registerReceiver(mBroadcastReceiver_1, broadIntent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver_1);
        super.onDestroy();
    }

    /**
     * Overwrites tt[11] in the caller's array with the checksum: bytes 0..10 summed as unsigned
     * values, keeping the low 8 bits. Example: bytes 0x41, 0x80, 0x06, 0x01, 0x80, 0x80 sum to
     * 584, giving 0x48. A negative error code shows a failure toast and a tip and returns false;
     * any other code returns true.
     */
    public boolean sendData(byte[] tt, XDevice xDevice) {

        // 第11字节为前11字节之和的校验
        tt[11] = (byte) ((char) (tt[0] & 0xff) + (char) (tt[1] & 0xff) + (char) (tt[2] & 0xff) + (char) (tt[3] & 0xff) + (char) (tt[4] & 0xff) + (char) (tt[5] & 0xff) + (char) (tt[6] & 0xff) + (char) (tt[7] & 0xff) + (char) (tt[8] & 0xff) + (char) (tt[9] & 0xff) + (char) (tt[10] & 0xff));

        Log.d("debug", "sendData tt=" + XlinkUtils.getHexBinString(tt));

        int errorCode = XlinkAgent.getInstance().sendPipeData(xDevice, tt, pipeListener);
        if (errorCode < 0) {//发送失败
            MyApp.ayxToast(getString(R.string.mult_setting_tip_fail));
            switch (errorCode) {
                case -10:
                    XlinkUtils.shortTips("当前网络不可用,发送数据失败");
                    break;
                case -6:
                    XlinkUtils.shortTips("未找到设备");
                    // Code -6 also calls initDevice for this device before returning false.
                    XlinkAgent.getInstance().initDevice(xDevice);
                    break;
                case -4:
                    XlinkUtils.shortTips("发送数据失败，手机未连接服务器");
                    break;
                default:
                    XlinkUtils.shortTips("发送数据失败，错误码：" + errorCode);
                    break;
            }
            Log.d("debug", "ayx send false");
            return false;
        }
        return true;
    }

    private SendPipeListener pipeListener = new SendPipeListener() {
        @Override
        public void onSendLocalPipeData(XDevice xDevice, int errorCode, int serialNum) {
            // Only errorCode 5 is logged here; other results are ignored.
            if (errorCode == 5) {//代表当前账号未订阅此设备，请重新订阅
                Log.d("debug", "控制设备失败,当前帐号未订阅此设备，请重新订阅");
            }
        }
    };


    public void connectDevice(XDevice xDevice, byte[] tt) {
        DeviceManage.getInstance().getDevice(xDevice.getMacAddress());
        // The send itself goes through sendData, which stamps the checksum.
        sendData(tt, xDevice);
    }

    byte[] pipeData;

    /**
     * Skips frames from other MACs and any length other than 12. It then branches on byte 0: 0x48
     * is the reply to a type change, 0x47 carries timer settings and 0x42 is a status frame.
     */
    private void data_done(String deviceMac, byte[] data) {
        if (this.controlDevice.mac.equals(deviceMac)) {
            if (data.length == 12) {
                if (data[0] == 0x48) {
                    // Byte 3 must match controlDevice.ayx_remo. Byte 9 is then stored in ayx_remo2
                    // whether or not a change was requested.
                    if (data[3] == controlDevice.ayx_remo) {
                        controlDevice.ayx_remo2 = data[9];
                        if (login_flag) {
                            login_flag = false;

                            dialogname.ayx_dismiss();

                            // Byte 9 picks the next screen: 1 LedControlLD, 2 this screen again, 3
                            // or 5 RGB, 4 RGBW. These intents pass MyApp.controlDevice rather than
                            // controlDevice. This activity finishes even when byte 9 matches none
                            // of them.
                            if (data[9] == 0x01) {
                                Intent intent = new Intent(this, LedControlLD.class);
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                                startActivity(intent);
                            } else if (data[9] == 0x02) {
                                Intent intent = new Intent(this, LedControlSW.class);
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                                startActivity(intent);
                            } else if (data[9] == 0x03 || data[9] == 0x05) {
                                Intent intent = new Intent(this, DeviceController_RGB.class);
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                                startActivity(intent);
                            } else if (data[9] == 0x04) {
                                Intent intent = new Intent(this, DeviceController_RGBW.class);
                                intent.putExtra("controlDevice", MyApp.controlDevice);
                                startActivity(intent);
                            }

                            finish();
                        }
                    }
                } else if (data[0] == 0x47) {
                    // Bit 0 comes from byte 3 being 1 and bit 1 from byte 4 being 1. Example: byte
                    // 3 = 1 and byte 4 = 0 store "1"; both 1 store "3". Hours and minutes are read
                    // unsigned with & 0xff.
                    int time_set = 0;

                    if (data[3] == 0x01) {
                        time_set = time_set | 0x01;
                    }

                    if (data[4] == 0x01) {
                        time_set = time_set | 0x02;
                    } else {
                        time_set = time_set & ~0x02;
                    }

                    int time_on_h = data[5] & 0xff;
                    int time_on_m = data[6] & 0xff;
                    int time_off_h = data[7] & 0xff;
                    int time_off_m = data[8] & 0xff;
                    controlDevice.time_status = time_set + "";
                    controlDevice.time_on_h = time_on_h;
                    controlDevice.time_on_m = time_on_m;
                    controlDevice.time_off_h = time_off_h;
                    controlDevice.time_off_m = time_off_m;
                    time_login = true;
                } else if (data[0] == 0x42) {
                    // pipeData is the same array as data, stored by the receiver just before this
                    // call, so bytes 4..10 of this frame become the shared MyApp state.
                    MyApp.ayx_comd = pipeData[4];
                    MyApp.ayx_data1 = pipeData[5];
                    MyApp.ayx_data2 = pipeData[6];
                    MyApp.ayx_data3 = pipeData[7];
                    MyApp.ayx_data4 = pipeData[8];
                    MyApp.ayx_remo = pipeData[9];
                    MyApp.ayx_remo2 = pipeData[10];

                    // Skips the redraw while a power press is held, so a status frame cannot undo
                    // the UI toggle mid-press. Otherwise the redraw is deferred 100 ms and any
                    // pending one is dropped, so a burst of frames redraws once.
                    if ((longKeyMode & 0x08) != 0x08 && (longKeyMode & 0x04) != 0x04) {
                        myHandler.removeMessages(1101);
                        myHandler.sendEmptyMessageDelayed(1101, 100);
                    }
                }
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver_1 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both pipe actions store the frame in pipeData before calling data_done, which reads
            // it in the 0x42 branch. Send results return at once and device-change statuses are
            // only logged. The two other registered actions match no branch.
            String action = intent.getAction();
            String deviceMac = intent.getStringExtra("device-mac");
            if (action.equals(Constant.BROADCAST_SEND_DATA)) {// 数据发送结果反馈
                return;
            } else if (action.equals(Constant.BROADCAST_RECVPIPE)) {// 数据接收(局域网||外网)
                byte[] data = intent.getByteArrayExtra("data");
                pipeData = data;
                data_done(deviceMac, pipeData);
                Log.d("debug", "BROADCAST_RECVPIPE = " + XlinkUtils.getHexBinString(data));
            } else if (action.equals(Constant.BROADCAST_RECVPIPE_SYNC)) {// 同步返回数据
                byte[] data = intent.getByteArrayExtra("data");
                pipeData = data;
                data_done(deviceMac, pipeData);
                Log.d("debug", "BROADCAST_RECVPIPE_SYNC = " + XlinkUtils.getHexBinString(data));
            } else if (action.equals(Constant.BROADCAST_DEVICE_CHANGED)) {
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
     * Type "1" sends to the single device. Otherwise the same array goes to each group member in
     * list order; sendData writes the same checksum into it each time, and a failure for one
     * member does not stop the rest.
     */
    public void ayx_send(byte[] tt) {
        if (controlDevice.type.equals("1")) {
            XDevice xDevice = DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice();
            connectDevice(xDevice, tt);
        } else {
            for (int i = 0; i < MyApp.controlGroup.list.size(); i++) {
                XDevice xDevice = DeviceManage.getInstance().getDevice(MyApp.controlGroup.list.get(i).mac).getXDevice();
                connectDevice(xDevice, tt);
            }
        }
    }
}
