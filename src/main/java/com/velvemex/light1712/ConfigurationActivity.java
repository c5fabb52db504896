/*
 * Runs Wi-Fi provisioning for LED devices: the user enters an SSID and password, and a shared
 * multicast smart-link sniffer broadcasts them while a 60-second countdown dialog runs. Each
 * linked module reported back is turned into a LedDevice and placed in DeviceListActivity's static
 * add list, replacing any earlier entry with the same MAC and unsubscribing a matching saved
 * device. The sniffer, the countdown handler and the dialogs share session fields (time,
 * wifi_count, mIsConncting, disp_flag) that showConfig_Tip resets at the start of each attempt.
 * When the countdown ends, the sniffer is stopped and either a success summary or a retry dialog
 * is shown.
 */
package com.velvemex.light1712;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.velvemex.light1712.bean.Device;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.dialog.SweetAlertDialog;
import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.ActivityUtil;
import com.velvemex.light1712.util.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;

import org.apache.http.Header;

public class ConfigurationActivity extends BaseActivity implements OnSmartLinkListener {

	/**
	 * Request code checked in onActivityResult, whose "wifi" extra replaces the SSID field.
	 */
	private static final int REQCODE_SELECT_WIFI = 100;
	
	private CheckBox cbWatchPwd;
	private Button btnSetting;
	
	private EditText etWiFiName;
	private EditText etWiFiPwd;
	
	private String lightType;

	protected ISmartLinker mSnifferSmartLinker;
	public static final String EXTRA_SMARTLINK_VERSION = "EXTRA_SMARTLINK_VERSION";
	/**
	 * Countdown length in seconds, copied into time at the start of every configuration attempt.
	 */
	private static final int CONFIG_TIME = 60;
	public Button btnCancel;
	private TextView tMsg1;
	public TextView tTitle;
	public TextView tMsg;
	private Dialog smartdialog,smartdialog_error;
	SweetAlertDialog dialog;
	private Context new_this;
    
	public static final int TYPE_AP = 1;
	public static final int TYPE_SMART = 0;
	public LedDevice ayx_led;
	public static final String led_mode1_name = "Bulb ";
	public static final String led_mode2_name = "Controller Plus ";
	public static final String led_mode3_name = "Controller ";
	public static final String led_mode4_name = "Remote ";
	public static final String led_mode5_name = "Mini Control ";
	/**
	 * Seconds left in the current attempt; ayxhandler decrements it, and onCompleted only restarts
	 * the sniffer while it is above 1.
	 */
	private int time;
	private Handler handler = new Handler();
	private ImageView ayx_iv_left;
	/**
	 * Static flag, set true in findView and false in goBack; the countdown only advances and
	 * reschedules while it is true, so pending ticks die out after leaving the screen.
	 */
	public static boolean ayx_back;
	private boolean configResult;
	/**
	 * Counts onLinked callbacks with a non-null MAC in this attempt, duplicates included; at least
	 * one means the countdown ends in the success summary, zero means the error dialog.
	 */
	private int wifi_count = 0;
	/**
	 * Guards against starting the sniffer twice; set only after start returns, cleared on cancel
	 * or when the countdown expires.
	 */
	private boolean mIsConncting = false;
	protected Handler mViewHandler = new Handler();
	/**
	 * False for the first 900 ms of each attempt; onLinked drops every callback that arrives while
	 * it is false.
	 */
	public boolean disp_flag = false;
	
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_configuration;
	}

	@Override
	protected void findView() {
		
		etWiFiName = (EditText) findViewById(R.id.et_wifi_name);
		etWiFiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
		btnSetting = (Button) findViewById(R.id.next_btn);
		btnSetting.setText(getString(R.string.wifisetting));
		cbWatchPwd = (CheckBox) findViewById(R.id.check_show_password);
		ayx_iv_left = (ImageView) findViewById(R.id.iv_left);
		
		ayx_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		// Needed so ayxhandler's countdown runs on this screen.
		ayx_back = true;
	}

	@Override
	protected void initListener() {
		
		btnSetting.setOnClickListener(this);
		cbWatchPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
			        etWiFiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			        // Moves the cursor to the end of the text after the display mode changes.
			        etWiFiPwd.setSelection(etWiFiPwd.getText().toString().length());
				} else {
			        etWiFiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			        etWiFiPwd.setSelection(etWiFiPwd.getText().toString().length());
				}
			}
		});
	}

	@Override
	protected void initUI() {
		
		tvTitle.setText(R.string.add_device);
		tvRight.setVisibility(View.GONE);
		
		this.getIntent().getIntExtra("type", TYPE_SMART);
		
		// init wifi name and pwd
		WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo != null) {
			String ssid = wifiInfo.getSSID();
			// The platform reports SSIDs wrapped in double quotes, e.g. "\"Home\"" becomes Home,
			// and that bare name forms the key "wifissidHome" under which onClick saved the
			// password.
			if (!TextUtils.isEmpty(ssid)){
			    ssid = (ssid.replace("\"", ""));
			    etWiFiName.setText(ssid);
			    // initial the password
			    String wificonfig = MyApp.ayxGetData("wifissid"+etWiFiName.getText().toString().trim()); 
			    if (null != wificonfig && wificonfig.length() > 0) {
			    	etWiFiPwd.setText(wificonfig);
			    } 
			    etWiFiPwd.requestFocus();
			}
		}
		
		// The LED type code passed by the caller; setLedType stores it in the template device and
		// onLinked maps it to a device type and name prefix.
		lightType = this.getIntent().getStringExtra("ayx_led_mode");
		Log.d("debug", "lightType = "+lightType);
		setLedType(lightType);
		// A single shared linker instance, used here and by every later start, stop and listener
		// change.
		mSnifferSmartLinker = MulticastSmartLinker.getInstance();
		((MulticastSmartLinker) mSnifferSmartLinker).setMixType(2);
		
		// Both dialogs are created once and reused; each show sets a fresh content view.
		smartdialog = new Dialog(this, R.style.EditLightDialog);
		smartdialog_error = new Dialog(this, R.style.EditLightDialog);
		
		// Kept so tip_error can measure the screen width.
		new_this = this;
	}

	/**
	 * Builds the template device with fixed defaults; its mac and name are overwritten in onLinked
	 * for each linked module. The parse only feeds the log line.
	 */
	private void setLedType(String mMode) {
		 {
			Log.d("debug", "sel type i = "+ (Integer.parseInt(mMode)-1));
			ayx_led = new LedDevice();
			ayx_led.led_type = lightType;
			ayx_led.type = "3";
			ayx_led.img = "0";
			ayx_led.time_on = "06:00";
			ayx_led.time_off = "12:00";
			ayx_led.time_status = "0";
			ayx_led.table_sale = "0";
			ayx_led.table_name = "wifiDevice";
			Log.d("debug", "sel type = "+ ayx_led.led_type);
		}
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		if (v == btnSetting) {
			// Saves the password under the SSID before provisioning, so initUI can prefill it the
			// next time this network is current.
			MyApp.ayxSaveData("wifissid"+etWiFiName.getText().toString(), etWiFiPwd.getText().toString().trim());
			showConfig_Tip();
		}
	}
	
	private void goBack() {
		ayx_back = false;
		MyApp.clearActivity();
		finish();
	}
	/**
	 * Starts the sniffer unless an attempt is already running, then shows the progress dialog and
	 * begins the countdown. The listener is set before start so that callbacks reach this
	 * activity. If start throws, mIsConncting stays false, but the dialog and the countdown still
	 * run.
	 */
	private void showConfig_Tip() {
		if (!mIsConncting) {
			try {
				mSnifferSmartLinker.setOnSmartLinkListener(this);
				mSnifferSmartLinker.setOthers(null);
				mSnifferSmartLinker.start(getApplicationContext(), etWiFiPwd.getText().toString().trim(),
						etWiFiName.getText().toString().trim());
				mIsConncting = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		smartdialog.setContentView(R.layout.activity_ayx_dialog_config);
		smartdialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
		smartdialog.setCancelable(false); // 设置是否可以通过点击Back键取消
		Window window = smartdialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER); // 设置重力
		// Dialog width is the screen width minus the dp60 margin, e.g. 1080 px minus 180 px at 3x
		// density gives 900 px.
		lp.width = ActivityUtil.getScreenWidth(this)
							- getResources().getDimensionPixelSize(R.dimen.dp60); // 屏幕宽度减去两侧边距
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为自适应

		lp.alpha = 1.0f; // 设置透明度
		window.setAttributes(lp);
		smartdialog.show();
		// Looked up after each setContentView, because every call inflates a new layout and the
		// old view references would be stale.
		tTitle = (TextView) smartdialog.findViewById(R.id.t_title);
		tMsg = (TextView) smartdialog.findViewById(R.id.t_msg);
		tMsg1 = (TextView) smartdialog.findViewById(R.id.t_msg1);
		btnCancel = (Button) smartdialog.findViewById(R.id.btn_cancel);
        // Cancel removes the pending tick so the countdown stops, and detaches the listener before
        // stopping so no late callback updates a closed dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  smartdialog.cancel();
        	  ayxhandler.removeMessages(1);
        	  mIsConncting = false;
        	  mSnifferSmartLinker.setOnSmartLinkListener(null);
        	  mSnifferSmartLinker.stop();
        	  mIsConncting = false;
          }
        });
        
        time = CONFIG_TIME;
        wifi_count = 0;
        disp_flag = false;
        // Opens the window for onLinked callbacks 900 ms after the attempt starts.
        Runnable task = new Runnable() {
             public void run() {
            	 disp_flag = true;
                 }
        	 };
        handler.postDelayed(task, 900);
        tMsg.setText(getString(R.string.tips_config_msg,time));
        tTitle.setText(getString(R.string.configing));
        // Clearing any queued tick first keeps a single one-second chain running when an attempt
        // is retried.
        ayxhandler.removeMessages(1);  
        ayxhandler.sendEmptyMessageDelayed(1,1000);
	}
	
	/**
	 * Failure dialog shown when the countdown ends with no linked module. Retry calls
	 * showConfig_Tip again, which restarts the sniffer, because the expired countdown has already
	 * cleared mIsConncting.
	 */
	private void tip_error(){
		smartdialog_error.setContentView(R.layout.ayx_dialog_config_error);
		smartdialog_error.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
		smartdialog_error.setCancelable(false); // 设置是否可以通过点击Back键取消
		Window window = smartdialog_error.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER); // 设置重力
		lp.width = ActivityUtil.getScreenWidth(new_this)
										- getResources().getDimensionPixelSize(R.dimen.dp60); // 屏幕宽度减去两侧边距
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为自适应
		lp.alpha = 1.0f; // 设置透明度
		window.setAttributes(lp);
		smartdialog_error.show();
		Button btnCancel = (Button) smartdialog_error.findViewById(R.id.btn_cancel);
		Button btnRetry = (Button) smartdialog_error.findViewById(R.id.btn_next);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				smartdialog_error.cancel();
			}
		});
		
		btnRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				smartdialog_error.cancel();
				showConfig_Tip();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A chosen network replaces the SSID and clears the password, since the saved one belonged
		// to the old network.
		if (requestCode == REQCODE_SELECT_WIFI && resultCode == RESULT_OK) {
			String wifiName = data.getStringExtra("wifi");
			etWiFiName.setText(wifiName);
			etWiFiPwd.setText(null);
			etWiFiPwd.requestFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes through goBack so ayx_back is cleared and the countdown stops rescheduling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is detached before stop so that no callback reaches the destroyed activity.
		mSnifferSmartLinker.setOnSmartLinkListener(null);
		mSnifferSmartLinker.stop();
	}
	
	@Override
	public void onLinked(final SmartLinkedModule module) {
		if (disp_flag) {
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				String rand_name = ayx_rand(3);
				if (module.getMac()!=null) {
					wifi_count++;
					LedDevice led_dev = new LedDevice();
					ayx_led.mac = module.getMac();
					if (ayx_led.led_type.equals("1")) {
						led_dev.type = "0";
						ayx_led.name = led_mode1_name+rand_name;
					} else if (ayx_led.led_type.equals("2")) {
						led_dev.type = "1";
						ayx_led.name = led_mode2_name+rand_name;
					} else if (ayx_led.led_type.equals(MyApp.led_type_7)) {
						led_dev.type = "7";
						ayx_led.name = led_mode3_name+rand_name;
					} else if (ayx_led.led_type.equals("9")) {
						led_dev.type = "9";
						ayx_led.name = led_mode4_name+rand_name;
					} else if (ayx_led.led_type.equals("4")) {
						led_dev.type = "4";
						ayx_led.name = led_mode5_name+rand_name;
					}
					// drop an already known device with the same MAC
					for (int i = 0; i < DeviceListActivity.ayx_devicelist.size(); i++) {
						LedDevice old_dev = DeviceListActivity.ayx_devicelist.get(i);
						if (ayx_led.mac.equals(old_dev.mac)) {
							DeviceListActivity.ayx_devicelist.remove(i);
							Device dev = DeviceManage.getInstance().getDevice(old_dev.mac);
							XDevice xdev = dev.getXDevice();
							HttpManage.getInstance().unsubscribe(MyApp.getApp().getAppid(),xdev.getDeviceId(),new HttpManage.ResultCallback<String>() {
	                            @Override
	                            public void onSuccess(int code, String msg) {
	                            }

	                            @Override
	                            public void onError(Header[] headers, HttpManage.Error error) {
	                            }
	                        });
							DeviceManage.getInstance().removeDevice(old_dev.mac);
							break;
						}
					}
					
					led_dev.name = ayx_led.name;
					led_dev.mac = ayx_led.mac;
					led_dev.led_type = ayx_led.led_type;
					led_dev.ayx_search_flag = 0;
					// Removing any earlier entry with this MAC before adding keeps one entry per
					// MAC, so repeated callbacks for one module do not grow the list.
					for (int i = 0; i < DeviceListActivity.ayx_adddevicelist.size(); i++) {
						LedDevice added_dev = DeviceListActivity.ayx_adddevicelist.get(i);
						if (ayx_led.mac.equals(added_dev.mac)) {
							DeviceListActivity.ayx_adddevicelist.remove(i);
							break;
						}
					}
					led_dev.role = "0";
					DeviceListActivity.ayx_adddevicelist.add(led_dev);
					// The count shown is the size of the whole add list, which showConfig_Tip does
					// not clear, so entries from earlier attempts are included.
					tMsg1.setText(getString(R.string.tip_add_wifi)+DeviceListActivity.ayx_adddevicelist.size()+getString(R.string.tab_one));
				}
			}
		});
	}
	}
	/*****
	    * 产生一个指定位数的随机数字串
	    * @return
	    */
	   public String ayx_rand(int ayx_num) {
	      String ayx_num_int = "";
	      for(int j = 0; j < ayx_num; j++){
	         ayx_num_int += String.valueOf((int) (Math.random() *10));
	 }
	return ayx_num_int;
	 }
		  /**
		   * Finds the first add-list entry with this MAC, sets its type to "3" and returns true;
		   * returns false when none matches.
		   */
		  private boolean equMac(String mac) {
				int i ;
				boolean has_flag = false;
				LedDevice led_dev;
				for (i = 0; i < DeviceListActivity.ayx_adddevicelist.size(); i++) {
					led_dev = DeviceListActivity.ayx_adddevicelist.get(i);
					if (mac.equals(led_dev.mac)) {
						has_flag = true;
						led_dev.type = "3";
						DeviceListActivity.ayx_adddevicelist.set(i, led_dev);
						break;
					}
				}
			return has_flag;
		 }
		@Override
		public void onCompleted() {
			Log.d("debug", "onCompleted");
			mViewHandler.post(new Runnable() {
				@Override
				public void run() {
					if (time>1) {
						mSnifferSmartLinker.setOnSmartLinkListener(ConfigurationActivity.this);
						mSnifferSmartLinker.setOthers(null);
						try {
							mSnifferSmartLinker.start(getApplicationContext(), etWiFiPwd.getText().toString().trim(),
									etWiFiName.getText().toString().trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		@Override
		public void onTimeOut() {
			Log.d("debug", "onTimeOut");
			mViewHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
		
	/**
	 * Ticks once per second for message 1. Starting from 60, the tick at 1 s shows 59, the tick at
	 * 60 s shows 0, and the tick at 61 s takes the else branch, which stops the sniffer and turns
	 * the progress dialog into a success summary, or closes it and opens the error dialog when
	 * nothing linked.
	 */
	public Handler ayxhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (ConfigurationActivity.ayx_back) {
					if (time >= 1) {
						time--;
						tMsg.setText(getString(R.string.tips_config_msg, time));
						ayxhandler.sendEmptyMessageDelayed(1, 1000);
					} else {
						mIsConncting = false;
				        mSnifferSmartLinker.setOnSmartLinkListener(null);
				        mSnifferSmartLinker.stop();
				        if (wifi_count >= 1) {
				        tMsg1.setVisibility(View.INVISIBLE);
						tMsg.setText(getString(R.string.tip_add_wifi)+DeviceListActivity.ayx_adddevicelist.size()+getString(R.string.tab_one));
						tTitle.setText(getString(R.string.config_success));
						btnCancel.setText(getString(R.string.tip_setting_ok));
				        } else {
				        	smartdialog.cancel();
				        	tip_error();
				        }
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Runs ayx_del for the given device's MAC on its own thread.
	 */
	public class devicedelThread extends Thread {
		private Device mdevice;

		public devicedelThread(Device t_device) {
			this.mdevice = t_device;
		}

		@Override
		public void run() {
			ayx_del(mdevice.getMacAddress());
		}
	}
	//删除设备
		void ayx_del(final String mac) {
			Device dev = DeviceManage.getInstance().getDevice(mac);
			XDevice xdev = dev.getXDevice();
			HttpManage.getInstance().unsubscribe(MyApp.getApp().getAppid(),
					xdev.getDeviceId(),
					new HttpManage.ResultCallback<String>() {
						@Override
						public void onSuccess(int code, String msg) {
							DeviceManage.getInstance().removeDevice(mac);
							XlinkUtils.shortTips("删除设备成功");
						}

						@Override
						public void onError(Header[] headers, HttpManage.Error error) {
							DeviceManage.getInstance().removeDevice(mac);
							Log.d("debug", "error = "+error.getCode());
							XlinkUtils.shortTips("删除设备失败：" + error.getMsg());
						}
					});
		}
}
