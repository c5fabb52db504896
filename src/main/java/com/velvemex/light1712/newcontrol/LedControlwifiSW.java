/*
 * Drives a Wi-Fi LED device, or every device in a group, by sending 12-byte Xlink pipe frames and
 * showing the state the device reports back. Touch handlers on two slide tracks, a power button
 * and two speed buttons build frames starting with 'A'. A shared Handler delays slider sends by
 * one second and repeats held-button frames every 200 ms. Each frame goes through ayx_send,
 * connectDevice and sendData, which writes the checksum into the last byte. Replies reach a
 * broadcast receiver that is registered in onCreate and unregistered in onDestroy, and data_done
 * parses them. The screen also lets the user pick a logo by camera or gallery, crop it, and store
 * its path.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.velvemex.light1712.DeviceController_096;
import com.velvemex.light1712.DeviceController_FUT089;
import com.velvemex.light1712.MyApp;
import com.velvemex.light1712.R;
import com.velvemex.light1712.TimerActivity;
import com.velvemex.light1712.ayx_UriUtils;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.ShowDialogSelControlNew;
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
 * The three listener interfaces are met by ayxBackMult, onpic and ayxBackMode, which receive
 * choices from the controller-type dialog, the avatar dialog and the mode dialog.
 */
public class LedControlwifiSW extends Activity implements ShowDialogSelControlNew.ayxOnMult, SetAvatarDialog.OnResultListenayx, MultModeDialog.ayxOnMode {
	private TextView ayx_title;
	private TextView tv_right;
	private ImageView iv_left;
	private LedDevice controlDevice;
	ShowDialogSelControlNew dialogname;
	private Button btn_timer, btn_dm;
	private static final int REQUEST_OPEN_CAMERA = 17; // 打开相机请求码
	private static final int REQUEST_OPEN_GALLERY = 34; // 打开相册请求码
	private static final int REQUEST_CROP_PHOTO = 51; // 裁剪图片请求码
	/**
	 * Static, so the capture path is held at class level rather than per instance;
	 * createOriImageFile sets it before the camera is launched.
	 */
	private static String imgPathOri; // 原始图片路径
	public static Uri imgUriOri; // 原始图片Uri
	/**
	 * Set by createCropImageFile each time a crop target file is made; onActivityResult decodes
	 * and persists whatever path it holds last.
	 */
	private static String imgPathCrop; // 裁剪图片路径
	private Uri imgUriCrop; // 裁剪图片Uri
	private static final int REQUEST_FINE_LOCATION = 0;
	private ImageView btn_on_off;
	private ImageView mult_logo;
	private LinearLayout mult_mode_veiw;
	private LinearLayout mult_slide;
	private TextView speed_dec;
	private TextView speed_add;
	private TextView mult_ld_value;
	private TextView mult_ld_value_ld;
	/**
	 * Starting value comes from the layout params; each slider update replaces it with the
	 * measured width of the touched track minus one.
	 */
	private int LongWidth;
	private View touchView, moveView, bnt_add_view, bnt_add_view2;
	private View touchView_ld, moveView_ld;
	private static final int REQUEST_PERMISSIONS = 0x44;
	/**
	 * Last value computed by whichever slider moved last, 0..38 for the colour-temperature track
	 * and 1..100 for the brightness track; it is copied into the matching seekbarData field right
	 * after each update.
	 */
	private int progress;
	private static final int buttonKeyEvent = 0x1101;
	private static final int swEvent = 0x1109;
	private static final int processEvent = 0x1103;
	/**
	 * These three values act as a small state machine for the slider sends: seek_bar_begin means
	 * no send is pending, and seek_bar_send means one is queued in the Handler.
	 */
	private static final int seek_bar_begin = 999;
	private static final int seek_bar_send = 9999;
	private static final int seek_bar_setting = 99999;
	private static final int cirleSend = 0x1104;
	/**
	 * Debounce delay in milliseconds before a slider value is sent, so a drag sends at most about
	 * once per second.
	 */
	private static final int cirleSendData = 1000;
	byte[] pipeData;
	private static final int cirleEvent = 0x1102;
	private static final int cirleTime = 60;
	private static final int delayTime = 200;
	private static final int delayLongTime = 400;
	/**
	 * 0 means the UI shows the light as off, 1 as on; it also picks which power frame the next
	 * press sends.
	 */
	private int on_off_flag = 0;
	/**
	 * Blocks a second power press from sending until ACTION_UP has flipped the state and the
	 * on_offEvent message has cleared this flag.
	 */
	private boolean on_delay_ms = false;
	/**
	 * Set only when a 'G' timer reply has been parsed; until then the timer button re-queries
	 * instead of opening the timer screen.
	 */
	private boolean time_login = false;

	/**
	 * Bitmask of held keys: 0x01 speed down, 0x02 speed up, 0x04 power-on, 0x08 power-off. The
	 * release masks 0xfe, 0xfd, 0xfb and 0xf7 all keep 0x80, so that bit stays set.
	 */
	private int longKeyMode = 0x80;

	private static final int ldEvent = 0x1119;
	/**
	 * Delay in milliseconds for on_offEvent, so the power guard is released almost at once after
	 * the button is lifted.
	 */
	private static final int delayLongTime_on_off = 1;
	private static final int on_offEvent = 0x1120;
	private int sendSeekFlag;
	private int swseekbarData;
	private int swsendSeekFlag;
	private int ldseekbarData;
	private int ldsendSeekFlag;

	/**
	 * Set when a controller-type frame is sent, so that the matching 'H' reply closes the dialog
	 * and switches screens only once.
	 */
	private boolean login_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_led_control_wifisw);

		// Both slide tracks share OntouchMove, which tells them apart by comparing the touched
		// view.
		touchView = findViewById(R.id.slide_touch);
		moveView = findViewById(R.id.slide_touch_move);
		touchView.setOnTouchListener(OntouchMove);

		touchView_ld = findViewById(R.id.slide_touch_ld);
		moveView_ld = findViewById(R.id.slide_touch_move_ld);
		touchView_ld.setOnTouchListener(OntouchMove);

		LongWidth = touchView.getLayoutParams().width;
		mult_ld_value = (TextView) findViewById(R.id.mult_ld);
		mult_ld_value_ld = (TextView) findViewById(R.id.mult_ld_ld);
		// The first message goes out before any reply arrives; message code 1 reaches the
		// Handler's default branch.
		myHandler.sendEmptyMessageDelayed(1, 100);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(Onclick);
		ayx_title = (TextView) findViewById(R.id.tv_title);
		ayx_title.setText(R.string.mult_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(R.string.mult_ok);
		tv_right.setOnClickListener(Onclick);
		speed_dec = (TextView) findViewById(R.id.mult_dec);
		speed_add = (TextView) findViewById(R.id.mult_add);
		speed_dec.setOnTouchListener(OntouchMove);
		speed_add.setOnTouchListener(OntouchMove);
		btn_timer = (Button) findViewById(R.id.btn_timer);
		btn_timer.setOnClickListener(Onclick);
		btn_on_off = (ImageView) findViewById(R.id.btn_on_off);
		btn_on_off.setOnTouchListener(OntouchMove);
		mult_logo = (ImageView) findViewById(R.id.logo_bg);
		mult_logo.setOnClickListener(v -> requestCameraPermission());
		mult_mode_veiw = (LinearLayout) findViewById(R.id.mult_mode_veiw);
		mult_slide = (LinearLayout) findViewById(R.id.mult_slide);

		controlDevice = new LedDevice();
		// The intent extra replaces the freshly built LedDevice; the rest of the screen relies on
		// this extra being present.
		controlDevice = (LedDevice) getIntent().getSerializableExtra("controlDevice");
		Log.d("debug", "led type = " + controlDevice.type);
		// Type "1" addresses one device; any other type addresses the group held in
		// MyApp.controlGroup, both for the title and in ayx_send.
		if (controlDevice.type.equals("1")) {
			// 单个
			ayx_title.setText(controlDevice.name);
		} else {
			// 多个
			ayx_title.setText(MyApp.controlGroup.groupMainDevice.name);
		}
		int color = Color.argb(128, 178, 215, 255);
		mult_mode_veiw.setBackgroundColor(color);

		// The receiver is registered before onResume sends the first query, so the timer reply is
		// not missed.
		rist_ayx();
		moveView.setVisibility(View.INVISIBLE);
		moveView_ld.setVisibility(View.INVISIBLE);
		// The logo path is stored under group_table plus "wifisw" by onActivityResult after a
		// crop; an empty or absent value leaves the default background.
		String path = MyApp.ayxGetData(MyApp.group_table + "wifisw");
		if ((path != null) && (path.length() > 0)) {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			mult_logo.setBackground(new BitmapDrawable(bmp));
		}

		bnt_add_view = findViewById(R.id.bnt_add_view);
		bnt_add_view.setVisibility(View.INVISIBLE);
		bnt_add_view2 = findViewById(R.id.bnt_add_2view);
		bnt_add_view2.setVisibility(View.INVISIBLE);
		btn_dm = (Button) findViewById(R.id.btn_dm);
		btn_dm.setOnClickListener(Onclick);

		// Colour temperature is shown as 2700 K plus 100 K per step, so a stored step of 10 reads
		// 3700K and the top step of 38 reads 6500K.
		mult_ld_value.setText((2700 + MyApp.ayx_data2 * 100) + "K");
		mult_ld_value_ld.setText(MyApp.ayx_data3 + "%");

		// A stored command byte of 0 means off, so the controls are hidden; any other value shows
		// them.
		if (MyApp.ayx_comd == 0) {
			on_off_flag = 0;
			settingOnOffUi(false);
		} else {
			on_off_flag = 1;
			settingOnOffUi(true);
			if ((MyApp.ayx_comd) >= 3) {
				String[] ayx_mode_string = getResources().getStringArray(R.array.ayx_mode_string);
			}
		}
	}

	@Override
	protected void onResume() {
		// Re-querying the timer on every resume keeps the timer fields fresh after returning from
		// TimerActivity.
		get_Time();
		super.onResume();
	}

	/**
	 * Builds a 'G' query frame and sends it only to controlDevice.mac, even in group mode; the
	 * device's 'G' reply is parsed in data_done and sets time_login. Byte 11 is overwritten with
	 * the checksum in sendData.
	 */
	public void get_Time() {
		byte sendAyx[] = new byte[12];
		sendAyx[0] = (byte) 'G';
		sendAyx[1] = 0x00;
		sendAyx[2] = 0x00;
		sendAyx[3] = (byte) 0x80;
		sendAyx[4] = 0x00;
		sendAyx[5] = 0x00;
		sendAyx[6] = 0x00;
		sendAyx[7] = 0x00;
		sendAyx[8] = 0x00;
		sendAyx[9] = (byte) 0x80;
		sendAyx[10] = (byte) 0x80;
		sendAyx[11] = 0x00;
		XDevice xDevice = DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice();
		connectDevice(xDevice, sendAyx);
	}

	/**
	 * Shows or hides the logo, the mode panel and the sliders together, and swaps the power button
	 * image to match the given state.
	 */
	private void settingOnOffUi(boolean b) {
		if (b) {
			mult_logo.setVisibility(RelativeLayout.VISIBLE);
			mult_mode_veiw.setVisibility(RelativeLayout.VISIBLE);
			mult_slide.setVisibility(RelativeLayout.VISIBLE);
			btn_on_off.setBackgroundResource(R.drawable.ayx_mult_on);
		} else {
			mult_logo.setVisibility(RelativeLayout.INVISIBLE);
			mult_mode_veiw.setVisibility(RelativeLayout.INVISIBLE);
			mult_slide.setVisibility(RelativeLayout.INVISIBLE);
			btn_on_off.setBackgroundResource(R.drawable.ayx_mult_off);
		}
	}

	private View.OnClickListener Onclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == iv_left) {
				finish();
			} else if (view == tv_right) {
				// The chosen controller type returns through ayxBackMult; the dialog is kept in
				// dialogname so that a later 'H' reply or choice "4" can dismiss it.
				dialogname = new ShowDialogSelControlNew();
				dialogname.showEditDialog(LedControlwifiSW.this);
				dialogname.setayxOnMult(LedControlwifiSW.this);
			} else if (view == btn_dm) {
				Intent intent = new Intent(LedControlwifiSW.this, ayx_dm.class);
				intent.putExtra("controlDevice", controlDevice);
				startActivity(intent);
			} else if (view == btn_timer) {
				// Without parsed timer data, a tap only sends a new query, so the user must tap
				// again once the 'G' reply has arrived.
				if (time_login) {
					Intent intent = new Intent(LedControlwifiSW.this, TimerActivity.class);
					intent.putExtra("controlDevice", controlDevice);
					startActivity(intent);
				} else {
					// 定时数据未取到时重新查询
					get_Time();
				}
			}
		}
	};

	private View.OnTouchListener OntouchMove = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The x position is relative to the touched view, so it maps directly onto the width
			// of that view's fill bar.
			int data_x = (int) event.getX();
			byte sendAyx[] = new byte[12];

			Log.d("debug", "touch x = " + data_x);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (view == touchView) {
					bnt_add_view.setVisibility(View.VISIBLE);
					moveView.setVisibility(RelativeLayout.VISIBLE);
					setViewFullScreen(view, data_x);
					// ACTION_DOWN always schedules a send, because the flag is forced to begin and
					// then straight to send, replacing any send still pending.
					swseekbarData = progress;
					swsendSeekFlag = seek_bar_begin;
					if (swsendSeekFlag == seek_bar_begin) {
						swsendSeekFlag = seek_bar_send;
						myHandler.removeMessages(swEvent);
						myHandler.sendEmptyMessageDelayed(swEvent, cirleSendData);
					}

				} else if (view == btn_on_off) {
					// Sub-code 0x01 is sent when the UI shows off and 0x02 when it shows on. The
					// matching bit 0x04 or 0x08 starts the buttonKeyEvent chain, which resends a
					// 0x86 frame every 200 ms while the button is held.
					if (!on_delay_ms) {
						on_delay_ms = true;
						if (on_off_flag == 0) {
							sendAyx[0] = (byte) 'A';
							sendAyx[1] = 0x00;
							sendAyx[2] = 0x00;
							sendAyx[3] = (byte) 0x80;
							sendAyx[4] = (byte) 0x06;
							sendAyx[5] = 0x01;
							sendAyx[6] = 0x00;
							sendAyx[7] = 0x00;
							sendAyx[8] = 0x00;
							sendAyx[9] = (byte) 0x80;
							sendAyx[10] = (byte) 0x80;
							sendAyx[11] = 0x00;
							ayx_send(sendAyx);
							longKeyMode |= 4;
							myHandler.removeMessages(buttonKeyEvent);
							myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
						} else {
							sendAyx[0] = (byte) 'A';
							sendAyx[1] = 0x00;
							sendAyx[2] = 0x00;
							sendAyx[3] = (byte) 0x80;
							sendAyx[4] = (byte) 0x06;
							sendAyx[5] = 0x02;
							sendAyx[6] = 0x00;
							sendAyx[7] = 0x00;
							sendAyx[8] = 0x00;
							sendAyx[9] = (byte) 0x80;
							sendAyx[10] = (byte) 0x80;
							sendAyx[11] = 0x00;
							ayx_send(sendAyx);
							longKeyMode |= 8;
							myHandler.removeMessages(buttonKeyEvent);
							myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
						}
					}
				} else if (view == touchView_ld) {
					// Same debounce scheme as the colour-temperature track, but on ldEvent and the
					// ld* fields.
					moveView_ld.setVisibility(RelativeLayout.VISIBLE);
					setViewFullScreenLD(view, data_x);
					bnt_add_view2.setVisibility(View.VISIBLE);

					ldsendSeekFlag = seek_bar_begin;
					ldseekbarData = progress;
					if (ldsendSeekFlag == seek_bar_begin) {
						ldsendSeekFlag = seek_bar_send;
						myHandler.removeMessages(ldEvent);
						myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
					}
				} // end touchView
				else if (view == speed_add) {
					// A speed press sends one frame right away, marks bit 0x02 (or 0x01 for speed
					// down below) in longKeyMode, and darkens the button until it is released.
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x06;
					sendAyx[5] = 0x05;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
					longKeyMode |= 0x02;
					speed_add.setBackgroundResource(R.color.black_50);
				} else if (view == speed_dec) {
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					// Speed down uses command byte 0x05, the same command set_Mode_Text uses for
					// mode codes, with the value 0x10.
					sendAyx[4] = (byte) 0x05;
					sendAyx[5] = 0x10;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
					longKeyMode |= 0x01;
					speed_dec.setBackgroundResource(R.color.black_50);
				}
				// end btnDown
				break;
			case MotionEvent.ACTION_MOVE:
				// While dragging, a new send is queued only after the previous one has fired and
				// reset the flag to begin, which limits sends to one per debounce period.
				if (view == touchView) {
					setViewFullScreen(view, data_x);
					swseekbarData = progress;
					if (swsendSeekFlag == seek_bar_begin) {
						swsendSeekFlag = seek_bar_send;
						myHandler.removeMessages(swEvent);
						myHandler.sendEmptyMessageDelayed(swEvent, cirleSendData);
					}
				} else if (view == touchView_ld) {
					setViewFullScreenLD(view, data_x);
					ldseekbarData = progress;
					if (ldsendSeekFlag == seek_bar_begin) {
						ldsendSeekFlag = seek_bar_send;
						myHandler.removeMessages(ldEvent);
						myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, any pending send is replaced so that the final position is sent one
				// second later.
				if (view == touchView) {
					bnt_add_view.setVisibility(View.INVISIBLE);
					setViewFullScreen(view, data_x);
					moveView.setVisibility(RelativeLayout.INVISIBLE);
					swseekbarData = progress;
					swsendSeekFlag = seek_bar_send;
					myHandler.removeMessages(swEvent);
					myHandler.sendEmptyMessageDelayed(swEvent, cirleSendData);
				} else if (view == btn_on_off) {
					// The UI and flag are flipped on release, and then the bit for the press is
					// cleared: after turning on, the 0x04 bit goes; after turning off, the 0x08
					// bit goes. This stops the repeat chain.
					if (on_delay_ms) {
						if (on_off_flag == 0) {
							settingOnOffUi(true);
							on_off_flag = 1;
						} else {
							settingOnOffUi(false);
							on_off_flag = 0;
						}
						if (on_off_flag == 0) {
							longKeyMode &= 0xf7;
						} else {
							longKeyMode &= 0xfb;
						}
						myHandler.removeMessages(on_offEvent);
						myHandler.sendEmptyMessageDelayed(on_offEvent, delayLongTime_on_off);
					}
				} else if (view == touchView_ld) {
					bnt_add_view2.setVisibility(View.INVISIBLE);
					setViewFullScreenLD(view, data_x);
					moveView_ld.setVisibility(RelativeLayout.INVISIBLE);
					ldseekbarData = progress;
					ldsendSeekFlag = seek_bar_send;
					myHandler.removeMessages(ldEvent);
					myHandler.sendEmptyMessageDelayed(ldEvent, cirleSendData);
				} else if (view == speed_add) {
					longKeyMode &= 0xfd;
					speed_add.setBackgroundColor(0);
				} else if (view == speed_dec) {
					longKeyMode &= 0xfe;
					speed_dec.setBackgroundColor(0);
				}
				break;
			default:
				break;
			}
			// Returning true for every event keeps the view receiving MOVE and UP after DOWN.
			return true;
		}
	};

	/**
	 * Sets the fill bar to the finger's x, floored at 0, and then turns that x into a
	 * colour-temperature step.
	 */
	private void setViewFullScreen(View view, int current_x) {
		ViewGroup.LayoutParams para;
		para = moveView.getLayoutParams();
		para.width = Math.max(current_x, 0);
		moveView.setLayoutParams(para);
		ayx_LDValue(current_x);
	}

	/**
	 * Maps x onto 38 steps over the track width minus one, clamped to 0..38. A 381 px track gives
	 * 380, and x = 190 gives 38/380*190 = 19, shown as 4600K; x past the end clamps to 38, or
	 * 6500K.
	 */
	private void ayx_LDValue(int last) {
		int last_size = 0;// add min size
		LongWidth = touchView.getWidth();
		LongWidth -= 1;
		Log.d("debug", "LongWidth = " + LongWidth);
		last_size = (int) ((38.0 / LongWidth) * last);
		if (last_size <= 0) {
			last_size = 0;
		} else if (last_size >= 38) {
			last_size = 38;
		}
		progress = last_size;
		mult_ld_value.setText((2700 + progress * 100) + "K");
	}

	/**
	 * Sizes the colour-temperature fill bar to mValue percent of the track width minus one, so 50
	 * on a 381 px track gives 190 px.
	 */
	private void ayx_setLDValue(int mValue) {
		ViewGroup.LayoutParams para_ld;
		LongWidth = touchView.getWidth();
		LongWidth -= 1;
		para_ld = moveView.getLayoutParams();
		para_ld.width = (int) ((LongWidth * 1.0) / 100 * mValue);
		moveView.setLayoutParams(para_ld);
		mult_ld_value.setText(mValue + "%");
	}

	/**
	 * Same as setViewFullScreen, but for the brightness track and its fill bar.
	 */
	private void setViewFullScreenLD(View view, int current_x) {
		ViewGroup.LayoutParams para;
		para = moveView_ld.getLayoutParams();
		para.width = Math.max(current_x, 0);
		moveView_ld.setLayoutParams(para);
		ayx_LDValueLD(current_x);
	}

	/**
	 * Maps x to a percentage over the track width minus one, clamped to 1..100. A 201 px track
	 * gives 200, and x = 50 gives 25%. At or below zero the value becomes 1 and the bar is resized
	 * to 1% width, so brightness never reads 0.
	 */
	private void ayx_LDValueLD(int last) {
		int last_size = 0;// add min size
		LongWidth = touchView_ld.getWidth();
		LongWidth -= 1;
		Log.d("debug", "LongWidth = " + LongWidth);
		last_size = (int) ((100.0 / LongWidth) * last);
		if (last_size <= 0) {
			last_size = 1;
			ayx_setLDValueLD(1);
		} else if (last_size >= 100) {
			last_size = 100;
		}
		progress = last_size;
		mult_ld_value_ld.setText(progress + "%");
	}

	/**
	 * Sets the brightness fill bar to mValue percent of the track width minus one and shows the
	 * percentage.
	 */
	private void ayx_setLDValueLD(int mValue) {
		ViewGroup.LayoutParams para_ld;
		LongWidth = touchView_ld.getWidth();
		LongWidth -= 1;
		para_ld = moveView_ld.getLayoutParams();
		para_ld.width = (int) ((LongWidth * 1.0) / 100 * mValue);
		moveView_ld.setLayoutParams(para_ld);
		mult_ld_value_ld.setText(mValue + "%");
	}

	/**
	 * All messages are handled on the main thread, so the touch handlers, the receiver and these
	 * sends share fields without locking.
	 */
	private Handler myHandler = new Handler() { // 通过handler更新UI
		public void handleMessage(Message msg) {// 重写接受信息的函数
			byte sendAyx[] = new byte[12];
			switch (msg.what) {
			case on_offEvent:
				// Releases the power-button guard that was set on ACTION_DOWN.
				on_delay_ms = false;
				break;
			case ldEvent:
				// Sends brightness as command 0x02 only if the send was not cancelled, then resets
				// the flag so the next move can queue another send.
				if (ldsendSeekFlag == seek_bar_send) {
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x02;
					sendAyx[5] = (byte) ldseekbarData;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
				}
				ldsendSeekFlag = seek_bar_begin;
				break;
			case swEvent:
				// Sends the colour-temperature step 0..38 as command 0x03, under the same flag
				// rule as ldEvent.
				if (swsendSeekFlag == seek_bar_send) {
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x03;
					sendAyx[5] = (byte) swseekbarData;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
				}
				swsendSeekFlag = seek_bar_begin;
				break;
			case processEvent:
				if (sendSeekFlag == seek_bar_send) {
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x04;
					sendAyx[5] = (byte) seekbarData;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
				}
				sendSeekFlag = seek_bar_begin;
				break;
			case buttonKeyEvent:
				// Checked in the order speed down, speed up, power-on, power-off; only the first
				// set bit sends. Each branch re-posts the message, so the chain runs every 200 ms
				// until release clears the bits and it stops.
				if ((longKeyMode & 0x01) == 1) {
					Log.d("debug", "long key s-");
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x86;
					sendAyx[5] = 0x03;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
					myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
				} else if ((longKeyMode & 0x02) == 2) {
					Log.d("debug", "long key s+");
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x86;
					sendAyx[5] = 0x04;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
					myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
				} else if ((longKeyMode & 0x04) == 0x04) {
					Log.d("debug", "long key tvOn");
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x86;
					sendAyx[5] = 0x01;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
					myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
				} else if ((longKeyMode & 0x08) == 0x08) {
					Log.d("debug", "long key tvOff");
					sendAyx[0] = (byte) 'A';
					sendAyx[1] = 0x00;
					sendAyx[2] = 0x00;
					sendAyx[3] = (byte) 0x80;
					sendAyx[4] = (byte) 0x86;
					sendAyx[5] = 0x02;
					sendAyx[6] = 0x00;
					sendAyx[7] = 0x00;
					sendAyx[8] = 0x00;
					sendAyx[9] = (byte) 0x80;
					sendAyx[10] = (byte) 0x80;
					sendAyx[11] = 0x00;
					ayx_send(sendAyx);
					myHandler.sendEmptyMessageDelayed(buttonKeyEvent, delayTime);
				}
				// end long key

				break;
			// Posted by data_done after a 'B' status reply; it refreshes the labels and the on/off
			// state from the values stored in MyApp.
			case 1101:
				mult_ld_value.setText(
						(2700 + MyApp.ayx_data2 * 100) + "K");
				mult_ld_value_ld.setText(MyApp.ayx_data3 + "%");
				if ((MyApp.ayx_comd) == 0) {
					on_off_flag = 0;
					settingOnOffUi(false);
				} else {
					on_off_flag = 1;
					settingOnOffUi(true);
					if ((MyApp.ayx_comd) >= 3) {
						String[] ayx_mode_string = getResources().getStringArray(R.array.ayx_mode_string);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onpic(String data) {
		Log.d("debug", "sel pic = " + data);
		if (data.equals("1")) {
			openGallery();
		} else if (data.equals("2")) {
			openCamera();
		}
	}

	/**
	 * If the target file cannot be created, the camera is not launched. Below API 18 a file Uri is
	 * passed; from API 18 a FileProvider Uri with authority package name plus ".provider" is used,
	 * with read and write grants.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照应用程序
		File imgFile = null;
		try {
			imgFile = createOriImageFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (imgFile != null) {
			if (Build.VERSION.SDK_INT < 18) {
				imgUriOri = Uri.fromFile(imgFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
			} else {
				imgUriOri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imgFile);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 允许目标应用临时访问这个uri
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
			}
			startActivityForResult(intent, REQUEST_OPEN_CAMERA);
			Log.i("debug", "openCamera_imgPathOri:" + imgPathOri);
			Log.i("debug", "openCamera_imgUriOri:" + imgUriOri.toString());
		}
	}

	private void openGallery() {
		Intent intent = new Intent();
		// From API 24 the document picker is used; older versions use GET_CONTENT. In both cases
		// the result comes back under REQUEST_OPEN_GALLERY.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		} else {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_OPEN_GALLERY);
	}

	/**
	 * Asks the system crop activity for a 1:1 crop written to a new file in CropPicture rather
	 * than returned as data; the result returns under REQUEST_CROP_PHOTO.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		File cropFile = null;
		try {
			cropFile = createCropImageFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (cropFile != null) {
			imgUriCrop = Uri.fromFile(cropFile);
			intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
			intent.putExtra("crop", true);
			// 裁剪框比例1:1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("return-data", false);// 设置为false，则不返回数据
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 允许目标应用临时访问这个uri
			startActivityForResult(intent, REQUEST_CROP_PHOTO); // 启动裁剪程序
			Log.i("debug", "cropPhoto_imgPathCrop:" + imgPathCrop.toString());
			Log.i("debug", "cropPhoto_imgUriCrop:" + imgUriCrop.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int sdkVersion = Build.VERSION.SDK_INT;
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_OPEN_CAMERA:
				// Below API 23 the capture is cropped through startPhotoZoom, which returns a
				// bitmap; from API 23 it is published to the gallery and cropped to a file.
				if (sdkVersion < 23) {
					startPhotoZoom(imgUriOri);
				} else {
					addPicToGallery(imgPathOri);
					cropPhoto(imgUriOri);
					Log.d("debug", "openCameraResult_imgPathOri:" + imgPathOri);
					Log.d("debug", "openCameraResult_imgUriOri:" + imgUriOri.toString());
				}
				break;
			case REQUEST_OPEN_GALLERY:
				if (data != null) {
					Uri imgUriSel = data.getData();
					// From API 18 the picked Uri is resolved to a file path and rewrapped as a
					// FileProvider Uri before cropping.
					if (Build.VERSION.SDK_INT >= 18) {
						String Kit_sel_path = ayx_UriUtils.formatUri(this, imgUriSel);
						Uri Kit_sel_uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(Kit_sel_path));
						cropPhoto(Kit_sel_uri);
						Log.d("debug", "Kit_sel_path:" + Kit_sel_path);
						Log.d("debug", "Kit_sel_uri:" + Uri.fromFile(new File(Kit_sel_path)));

					} else {
						startPhotoZoom(imgUriSel);
					}
					Log.d("debug", "openGalleryResult_imgUriSel:" + imgUriSel);
				}
				break;
			case REQUEST_CROP_PHOTO:
				// Below API 24 the cropped image is read from the "data" extra, as requested by
				// startPhotoZoom's return-data=true, or else from cropPhoto's file. From API 24 the
				// crop app writes directly to imgUriCrop.
				if (sdkVersion < 24) {
					Bitmap bitmap = data == null ? null : data.getParcelableExtra("data");
					if (bitmap == null) {
						Log.d("debug", "photo null:" + imgPathCrop);
					} else {
						try {
							// copyImage creates a new crop file and updates imgPathCrop, so the
							// gallery scan and the decode below use the newly written JPEG.
							copyImage(bitmap, this.getCacheDir());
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
				// Whichever branch ran, the image at imgPathCrop becomes the logo, and its path is
				// saved so that onCreate can restore it.
				Bitmap bmp = BitmapFactory.decodeFile(imgPathCrop);
				mult_logo.setBackground(new BitmapDrawable(bmp));
				MyApp.ayxSaveData(MyApp.group_table + "wifisw", imgPathCrop);
				break;
			}
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 into a fresh file from createCropImageFile and
	 * returns that file's path; a failure to create the file is rethrown to the caller.
	 */
	private String copyImage(Bitmap bitmap, File dataPath) throws IOException {
		File filename = null;
		try {
			filename = createCropImageFile();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		Log.d("debug", "filename = " + filename);
		// If file creation failed, its IOException has gone to the caller.
		FileOutputStream out = new FileOutputStream(filename);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
		return filename.getPath();
	}

	/**
	 * A null Uri gives null. A Uri with no scheme or the file scheme gives its path. A content Uri
	 * gives the media DATA column of the first row. Any other scheme, or an empty cursor, gives
	 * null.
	 */
	public String getRealFilePath(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Crop request used below API 23 for camera shots and below API 18 for gallery picks;
	 * return-data true makes the cropped bitmap arrive in the "data" extra read in
	 * onActivityResult.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		this.startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	/**
	 * The name is a second-resolution timestamp, and createTempFile adds its own suffix, so quick
	 * repeated captures still get distinct files. Updates imgPathOri as a side effect.
	 */
	private File createOriImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); // 创建时间对应的字符串，防止覆盖前一个文件
		String mImageFileOriName = "Home" + "_" + timeStamp; // 图片文件名
		File mImageFileOriDir = new File(this.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture"); // 图片文件夹
		if (!mImageFileOriDir.exists()) {
			mImageFileOriDir.mkdirs(); // 如果图片文件夹不存在就创建
		}
		File imgFile = File.createTempFile(mImageFileOriName, ".jpg", mImageFileOriDir); // 创建空图片文件
		imgPathOri = imgFile.getAbsolutePath(); // 更新图片路径
		return imgFile;
	}

	/**
	 * Same as createOriImageFile, but under CropPicture; it updates imgPathCrop, which later steps
	 * read.
	 */
	private File createCropImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); // 创建时间对应的字符串，防止覆盖前一个文件
		String mImageFileCropName = "Home" + "_" + timeStamp; // 图片文件名
		File mImageFileCropDir = new File(this.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CropPicture"); // 图片文件夹
		if (!mImageFileCropDir.exists()) {
			mImageFileCropDir.mkdirs(); // 如果图片文件夹不存在就创建
		}
		File cropFile = File.createTempFile(mImageFileCropName, ".jpg", mImageFileCropDir); // 创建空图片文件
		imgPathCrop = cropFile.getAbsolutePath(); // 更新图片路径
		return cropFile;
	}

	/**
	 * Broadcasts a media-scanner request with a file Uri so that the picture shows up in gallery
	 * apps.
	 */
	private void addPicToGallery(String photoPath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); // 媒体文件扫描
		File f = new File(photoPath); // 图片文件
		Uri contentUri = Uri.fromFile(f); // 图片Uri
		mediaScanIntent.setData(contentUri); // 添加到媒体库
		this.sendBroadcast(mediaScanIntent); // 发送广播
	}

	/**
	 * Only CAMERA is checked, but all three permissions are requested together. If a rationale
	 * should be shown, only a toast appears and no request is made; the user must grant the
	 * permission elsewhere.
	 */
	private void requestCameraPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}; // 需要申请的权限
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
					Toast.makeText(this, "用户曾拒绝打开相机权限", Toast.LENGTH_SHORT).show();
				} else {
					ActivityCompat.requestPermissions(this, mPermissionList, REQUEST_PERMISSIONS);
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("debug", "test requestCode = " + requestCode);
		Log.d("debug", "test grantResults = " + grantResults);
		// Only the first result, CAMERA, decides whether the avatar dialog opens; the request code
		// is not checked.
		if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			Log.d("debug", "test can scanf device");
			showAvatarDialog();
		} else {
			Log.d("debug", "test can not scanf device");
		}
	}

	/**
	 * The dialog's choice comes back through onpic.
	 */
	public void showAvatarDialog() {
		SetAvatarDialog setAvatarDialog = new SetAvatarDialog(this);
		setAvatarDialog.setOnResultListenayx(this);
	}

	/**
	 * Maps dialog index 0..7 to mode codes 4, 8, 9, 0xb, 0xc, 0xd, 0xe and 0xf, and any other
	 * index to 0, then sends them with command 0x05; for example index 3 sends 0x0b.
	 */
	private void set_Mode_Text(int id) {
		String[] mult_mode_string = getResources().getStringArray(R.array.mult_mode_string);
		int model = 0;
		switch (id) {
		case 0:
			model = 4;
			break;
		case 1:
			model = 8;
			break;
		case 2:
			model = 9;
			break;
		case 3:
			model = 0xb;
			break;
		case 4:
			model = 0xc;
			break;
		case 5:
			model = 0xd;
			break;
		case 6:
			model = 0xe;
			break;
		case 7:
			model = 0xf;
			break;
		default:
			model = 0;
			break;
		}
		byte sendAyx[] = new byte[12];
		sendAyx[0] = (byte) 'A';
		sendAyx[1] = 0x00;
		sendAyx[2] = 0x00;
		sendAyx[3] = (byte) 0x80;
		sendAyx[4] = (byte) 0x05;
		sendAyx[5] = (byte) model;
		sendAyx[6] = 0x00;
		sendAyx[7] = 0x00;
		sendAyx[8] = 0x00;
		sendAyx[9] = (byte) 0x80;
		sendAyx[10] = (byte) 0x80;
		sendAyx[11] = 0x00;
		ayx_send(sendAyx);
	}

	@Override
	public void ayxBackMode(int mode) {
		set_Mode_Text(mode);
	}

	@Override
	public void ayxBackMult(final String mult) {
		byte sendAyx[] = new byte[12];
		Log.d("debug", "led control mode = " + mult);
		sendAyx[0] = (byte) 'H';
		sendAyx[1] = 0x00;
		sendAyx[2] = 0x00;
		sendAyx[3] = (byte) 0x09;
		sendAyx[4] = 0x00;
		sendAyx[5] = 0x00;
		sendAyx[6] = 0x00;
		sendAyx[7] = 0x00;
		sendAyx[8] = 0x00;
		sendAyx[9] = 0x00;
		sendAyx[10] = (byte) 0x00;
		sendAyx[11] = 0x00;
		if (mult.equals("1")) {
			sendAyx[10] = (byte) 0x01;
			login_flag = true;
			XDevice xDevice = DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice();
			connectDevice(xDevice, sendAyx);
			MyApp.ayxToast(getString(R.string.mult_setting_tip));
		} else if (mult.equals("2")) {
			sendAyx[10] = (byte) 0x02;
			login_flag = true;
			XDevice xDevice = DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice();
			connectDevice(xDevice, sendAyx);
			MyApp.ayxToast(getString(R.string.mult_setting_tip));
		} else if (mult.equals("3")) {
			sendAyx[10] = (byte) 0x03;
			login_flag = true;
			XDevice xDevice = DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice();
			connectDevice(xDevice, sendAyx);
			MyApp.ayxToast(getString(R.string.mult_setting_tip));
		} else if (mult.equals("4")) {
			dialogname.ayx_dismiss();
		}
	}

	private BroadcastReceiver mBroadcastReceiver_1 = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			String mac = intent.getStringExtra("device-mac");// 返回数据的设备的mac
			// Each action is matched against one of the filter actions; actions with no branch
			// here pass through with no effect.
			if (action.equals(Constant.BROADCAST_SEND_DATA)) {// 发送数据
				byte[] data = intent.getByteArrayExtra("data");
			} else if (action.equals(Constant.BROADCAST_RECVPIPE)) {
				// 接收pip数据
				byte[] data = intent.getByteArrayExtra("data");
				// The payload is kept in pipeData because the 'B' branch of data_done reads from
				// that field rather than from its parameter.
				pipeData = data;
				data_done(mac, pipeData);
				Log.d("debug", "BROADCAST_RECVPIPE = " + XlinkUtils.getHexBinString(data));
			} else if (action.equals(Constant.BROADCAST_RECVPIPE_SYNC)) {
				byte[] data = intent.getByteArrayExtra("data");
				pipeData = data;
				data_done(mac, pipeData);
				Log.d("debug", "BROADCAST_RECVPIPE_SYNC = " + XlinkUtils.getHexBinString(data));
			} else if (action.equals(Constant.BROADCAST_DEVICE_CHANGED)) {
				// Connection status values are only logged; the screen does not change on them.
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
	private int seekbarData;

	/**
	 * Registers for the six actions; the same receiver instance must be unregistered in onDestroy.
	 */
	private void rist_ayx() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.BROADCAST_RECVPIPE);// 通过Action方式注册广播
		intentFilter.addAction(Constant.BROADCAST_DEVICE_CHANGED);// 设备连接状态改变广播
		intentFilter.addAction(Constant.BROADCAST_DEVICE_SYNC);// 设备同步状态广播
		intentFilter.addAction(Constant.BROADCAST_RECVPIPE_SYNC);// pip管道数据广播(同步)
		intentFilter.addAction(Constant.BROADCAST_SEND_DATA);// 向服务器发送管道数据广播
		intentFilter.addAction(Constant.BROADCAST_DATAPOINT_RECV);
		registerReceiver(mBroadcastReceiver_1, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver_1);
		super.onDestroy();
	}

	/**
	 * Overwrites byte 11 of the caller's array with the low 8 bits of the unsigned sum of bytes
	 * 0..10. For the 'G' query, 0x47 + 3 × 0x80 = 455, which keeps 0xC7. A negative return shows a
	 * failure toast plus a tip for the code; code -6 also re-inits the device. Returns false in
	 * that case.
	 */
	public boolean sendData(byte[] b, XDevice xDevice) {
		b[11] = (byte) ((char) (b[0] & 0xFF) + (char) (b[1] & 0xFF) + (char) (b[2] & 0xFF) + (char) (b[3] & 0xFF) + (char) (b[4] & 0xFF)
				+ (char) (b[5] & 0xFF) + (char) (b[6] & 0xFF) + (char) (b[7] & 0xFF) + (char) (b[8] & 0xFF) + (char) (b[9] & 0xFF)
				+ (char) (b[10] & 0xFF));
		Log.d("debug", "sendData tt=" + XlinkUtils.getHexBinString(b));

		int ret = XlinkAgent.getInstance().sendPipeData(xDevice, b, pipeListener);
		if (ret < 0) {
			MyApp.ayxToast(getString(R.string.mult_setting_tip_fail));
			switch (ret) {
			case -6:
				XlinkUtils.shortTips("未找到设备");
				XlinkAgent.getInstance().initDevice(xDevice);
				break;
			case -4:
				XlinkUtils.shortTips("发送数据失败，手机未连接服务器");
				break;
			case -10:
				XlinkUtils.shortTips("当前网络不可用,发送数据失败");
				break;
			default:
				XlinkUtils.shortTips("发送数据失败，错误码：" + ret);
				break;
			}
			Log.d("debug", "ayx send false");
			return false;
		} else {
			return true;
		}
	}

	private SendPipeListener pipeListener = new SendPipeListener() {// 监听发送结果
		@Override
		public void onSendLocalPipeData(XDevice device, int code, int dataSN) {
			// Only code 5 is logged; all other send results are ignored.
			switch (code) {
			case 5:// 发送失败
				Log.d("debug", "控制设备失败,当前帐号未订阅此设备，请重新订阅");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passes the frame straight to sendData; failures are reported there by toasts and are not
	 * returned to the caller.
	 */
	public void connectDevice(XDevice xDevice, byte[] sendAyx)// 连接设备
	{
		DeviceManage.getInstance().getDevice(xDevice.getMacAddress());
		sendData(sendAyx, xDevice);
	}

	private void data_done(String mac, byte[] data) {
		// Replies from other devices, or of any length other than 12, are ignored.
		if (controlDevice.mac.equals(mac)) {
			if (data.length == 12) {
				if (data[0] == (byte) 'H') {
					// login
					if (data[3] == controlDevice.ayx_remo) {
						controlDevice.ayx_remo2 = data[10];
						if (login_flag) {
							login_flag = false;
							dialogname.ayx_dismiss();
							if (data[10] == 1) {
								Intent intent = new Intent(this, DeviceController_FUT089.class);
								intent.putExtra("controlDevice", MyApp.controlDevice);
								startActivity(intent);
								finish();
							} else if (data[10] == 2) {
								Intent intent = new Intent(this, DeviceController_FUT089.class);
								intent.putExtra("controlDevice", MyApp.controlDevice);
								startActivity(intent);
								finish();
							} else if (data[10] == 3) {
								Intent intent = new Intent(this, DeviceController_096.class);
								intent.putExtra("controlDevice", MyApp.controlDevice);
								startActivity(intent);
								finish();
							}
						}
					}
				} else if (data[0] == (byte) 'G') {
					int time_set = 0;
					int hours_on = 0;
					int minute_on = 0;
					int hours_off = 0;
					// Byte 3 == 1 sets bit 0 and byte 4 == 1 sets bit 1, so time_status is "0" to
					// "3"; for example byte 3 = 1 and byte 4 = 0 gives "1". Bytes 5 to 8 are read
					// unsigned as on-hour, on-minute, off-hour and off-minute.
					if (data[3] == 1) {
						time_set = 1;
					}
					if (data[4] == 1) {
						time_set |= 0x02;
					}
					hours_on = data[5];
					hours_on = hours_on & 0xff;
					minute_on = data[6];
					minute_on = minute_on & 0xff;
					hours_off = data[7];
					hours_off = hours_off & 0xff;
					controlDevice.time_status = time_set + "";
					controlDevice.time_on_h = hours_on;
					controlDevice.time_on_m = minute_on;
					controlDevice.time_off_h = hours_off;
					controlDevice.time_off_m = data[8] & 0xff;
					time_login = true;
				} else if (data[0] == (byte) 'B') {
					// Bytes 4 to 10 of the status reply become app-wide state, which the 1101
					// message and onCreate read.
					MyApp.ayx_comd = pipeData[4];
					MyApp.ayx_data1 = pipeData[5];
					MyApp.ayx_data2 = pipeData[6];
					MyApp.ayx_data3 = pipeData[7];
					MyApp.ayx_data4 = pipeData[8];
					MyApp.ayx_remo = pipeData[9];
					MyApp.ayx_remo2 = pipeData[10];
					// While a power press is held, the refresh is skipped so the device's report
					// does not overwrite the state just flipped locally; otherwise the refresh is
					// debounced to 100 ms.
					if (((longKeyMode & 0x08) != 8) && ((longKeyMode & 0x04) != 4)) {
						myHandler.removeMessages(1101);
						myHandler.sendEmptyMessageDelayed(1101, 100);
					}
				}

			}
		}
	}

	/**
	 * Single devices get one send. Group members get the same array in turn, and sendData
	 * recomputes the same checksum each time.
	 */
	public void ayx_send(byte[] sendAyx) {
		int send_i = 0;
		if (controlDevice.type.equals("1")) {
			XDevice xDevice = DeviceManage.getInstance().getDevice(controlDevice.mac).getXDevice();
			connectDevice(xDevice, sendAyx);
		} else {
			// Each member of the group gets the frame.
			for (send_i = 0; send_i < MyApp.controlGroup.list.size(); send_i++) {
				XDevice xDevice = DeviceManage.getInstance().getDevice(MyApp.controlGroup.list.get(send_i).mac).getXDevice();
				connectDevice(xDevice, sendAyx);
			}
		}
	}

}
