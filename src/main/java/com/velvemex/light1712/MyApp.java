/*
 * Acts as the process-wide application object. It starts the device SDK, receives its network and
 * device callbacks, and turns them into broadcast intents, while also holding static state and
 * helpers that screens read and call. onCreate stores the instance in application before anything
 * else, because the static toast, preference and login-redirect helpers all go through it. Start
 * and login results carry the SDK code in a "status" extra. Device events are dropped unless
 * DeviceManage knows the MAC, and otherwise carry it as "device-mac". Login state lives in the
 * "ayx_savedata" preferences file, and a code 3 disconnect wipes it and routes to LoginActivity
 * once, guarded by login_tip.
 */
package com.velvemex.light1712;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.velvemex.light1712.bean.Device;
import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.database.bdData;
import com.velvemex.light1712.domain.LightGroup;
import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.CrashHandler;
import com.velvemex.light1712.util.SharedPreferencesUtil;
import com.velvemex.light1712.util.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;
import io.xlink.wifi.sdk.listener.XlinkNetListener;
import io.xlink.wifi.sdk.util.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with XlinkAgent in onCreate, so every XlinkNetListener method below runs as an SDK
 * callback for the life of the process.
 */
public class MyApp extends Application implements XlinkNetListener {

	private static final String TAG = "MyApp";
	public static final String led_type_7 = "7";


	// 当前控制的group
	public static LightGroup controlGroup = null;
	/**
	 * Activities added by ayxaddActivity stay referenced here until clearActivity finishes them
	 * all and empties the list.
	 */
	private static List<Activity> ayxlists = new ArrayList<>();
	public static String ayx_mac;
	public static int ayx_comd;
	public static int ayx_data2 = 0x00;
	public static int ayx_data3 = 0x00;
	public static int ayx_data4 = 0x00;
	public static int ayx_data1 = 0x00;
	public static int ayx_remo = 0x00;
	public static int ayx_remo2 = 0x00;
	public static LedDevice controlDevice;
	// 用户是否注册
	public static boolean reg_flag = false;
	// 用户是否登录
	public static boolean login_flag = false;
	/**
	 * Set to true by ayx_bakc so the redirect to the login screen happens once; nothing in this
	 * class sets it back to false.
	 */
	public static boolean login_tip = false;

	public static String group_table = "aiyuxun";
	/**
	 * Created in onCreate and null before that.
	 */
	public static bdData devicedbData;
	public static SharedPreferences sharedPreferences;

	/**
	 * Set first thing in onCreate; the static helpers dereference it, so they must not run before
	 * the application is created.
	 */
	public static MyApp application;
	public int appid;
	public String authKey;
	private String accessToken;
	private Activity currentActivity;

	public String packageName;
	public String versionName;
	public int versionCode;
	public boolean auth;

	public static String ayxversion;

	/**
	 * Bound by initHandler to the looper of the thread that calls it; onCreate calls it on the
	 * main thread, so posted tasks run there.
	 */
	private static Handler mainHandler;


	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// Runs after application is set; a failed package lookup leaves ayxversion as the empty
		// string.
		ayxversion = MyApp.getLocalVersionName(MyApp.this);
		devicedbData = new bdData(MyApp.this);
		// 未认证
		auth = false;
		Log.e("MyApp", "onCreate()");
		CrashHandler.init(this);
		// The SDK is initialised before the server is set and before this object is added as
		// listener, and every callback below depends on that registration.
		XlinkAgent.init(this);
		XlinkAgent.setCMServer("cm2.xlink.cn", 23778);
		XlinkAgent.getInstance().addXlinkListener(this);
		sharedPreferences = getSharedPreferences("XlinkOfficiaDemo",
				Context.MODE_PRIVATE);
		 // Restoring the credentials here lets onDisconnect log in again without the user entering
		 // them.
		 appid = SharedPreferencesUtil.queryIntValue("appId");
		 authKey = SharedPreferencesUtil.queryValue("authKey", "");
		String pid = SharedPreferencesUtil.queryValue("pid");
		String companyId = SharedPreferencesUtil.queryValue("COMPANY_ID");
		// Saved product and company ids replace the defaults only when present, with every space
		// removed, so " ab 12" becomes "ab12".
		if (!TextUtils.isEmpty(pid)) {
			Constant.PRODUCTID = pid.replace(" ", "");
		}
		if (!TextUtils.isEmpty(companyId)) {
			HttpManage.COMPANY_ID = companyId.replace(" ", "");
		}
		// Must run before any postToMainThread call, or mainHandler is still null.
		initHandler();
		// Each stored device is handed to the SDK again at start-up, so it is known before
		// callbacks for it arrive.
		List<Device> devices = DeviceManage.getInstance().getDevices();
		for (Device device : devices) {
			MyLog.e(TAG,"init device:"+device.getMacAddress());
			XlinkAgent.getInstance().initDevice(device.getXDevice());
		}

		// If the package lookup fails, versionCode stays 0 and versionName and packageName stay
		// null.
		try {
			PackageManager mPackageManager = getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					getPackageName(), 0);
			versionCode = mPackageInfo.versionCode;
			versionName = mPackageInfo.versionName;
			packageName = mPackageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {

		}

	}

	public static void initHandler() {
		mainHandler = new Handler();
	}

	/**
	 * Throws NullPointerException if initHandler has not run yet.
	 */
	public static void postToMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public static MyApp getApp() {
		return application;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setAuth(String authKey) {
		this.authKey = authKey;
	}

	public int getAppid() {
		return this.appid;
	}

	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAuth() {
		return authKey;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}



	@Override
	public void onStart(int errorCode) {
		Log.d("debug", "onStart code" + errorCode);
		sendBroad(Constant.BROADCAST_ON_START, errorCode);
	}

	@Override
	public void onLogin(int errorCode) {
		Log.d("debug", "login code" + errorCode);
		sendBroad(Constant.BROADCAST_ON_LOGIN, errorCode);
		// For any code other than 0 or -2 the connection helper is called; the login result is
		// broadcast first in every case.
		if (errorCode != 0 && errorCode != -2) {
			XlinkUtils.isConnected();
		}

	}

	@Override
	public void onLocalDisconnect(int errorCode) {
		// Only code -2 restarts the agent, while the short tip is shown for every code.
		if(errorCode == -2){
			XlinkAgent.getInstance().start();
		}
		XlinkUtils.shortTips("本地网络已经断开");
	}

	@Override
	public void onDisconnect(int errorCode) {
		// On code -3 a new login is attempted, but only when both a non-zero app id and a
		// non-empty auth key are held.
		if(errorCode == -3){
			if(appid != 0 && !TextUtils.isEmpty(authKey)){
				XlinkAgent.getInstance().login(appid,authKey);
			}
		}
		Log.d("debug", "code value = " + errorCode);
		// Code 3 erases the saved password, marks the user logged out and sends them to the login
		// screen; login_tip stops this from repeating.
		if (errorCode == 3) {
			Log.d("debug", "login_flag value = " + login_tip);
			if (!login_tip) {
				//清除登录信息
				ayxSaveData("ayx_user_password", null);
				ayxSaveData("ayx_user_login", "0");
				ayx_bakc();
			}
		}
	}

	@Override
	public void onRecvPipeData(short eventId, XDevice xDevice, byte[] data) {
		Log.e(TAG, "onRecvPipeData::device:" + xDevice.toString() + "data:"
				+ data);

		// Data from a device not held by DeviceManage is dropped without a broadcast.
		Device device = DeviceManage.getInstance().getDevice(
				xDevice.getMacAddress());
		if (device != null) {
			sendPipeBroad(Constant.BROADCAST_RECVPIPE, device, data);
		}
	}

	@Override
	public void onRecvPipeSyncData(short eventId, XDevice xDevice, byte[] data) {
		Log.e(TAG, "onRecvPipeSyncData::device:" + xDevice.toString() + "data:"
				+ data);

		Device device = DeviceManage.getInstance().getDevice(
				xDevice.getMacAddress());
		if (device != null) {
			sendPipeBroad(Constant.BROADCAST_RECVPIPE_SYNC, device, data);
		}
	}

	public void sendBroad(String name, int errorCode) {
		Intent intent = new Intent(name);
		intent.putExtra("status", errorCode);
		sendBroadcast(intent);
	}

	/**
	 * Receivers always get "device-mac" but get "data" only when it is non-null, so they must
	 * handle a missing byte array.
	 */
	public void sendPipeBroad(String broad, Device device, byte[] data) {
		Intent intent = new Intent(broad);
		intent.putExtra("device-mac", device.getMacAddress());
		if (data != null) {
			intent.putExtra("data", data);
		}
		sendBroadcast(intent);
	}

	@Override
	public void onDeviceStateChanged(XDevice xDevice, int state) {
		MyLog.e(TAG,"onDeviceStateChanged::"+xDevice.getMacAddress() + " state:"+state);
		Device device = DeviceManage.getInstance().getDevice(xDevice.getMacAddress());
		if(device != null){
			// The stored Device gets the fresh XDevice before the broadcast, so receivers that
			// look it up see the new state.
			device.setxDevice(xDevice);
			Intent intent = new Intent(
					Constant.BROADCAST_DEVICE_CHANGED);
			intent.putExtra("device-mac",device.getMacAddress());
			intent.putExtra("status", state);
			MyApp.getApp().sendBroadcast(intent);
		}
	}

	@Override
	public void onDataPointUpdate(XDevice xDevice, List<DataPoint> list, int state) {
		MyLog.e(TAG,"onDataPointUpdate:"+list);
		Device device = DeviceManage.getInstance().getDevice(
				xDevice.getMacAddress());
		if(device != null){
			Intent intent = new Intent(
					Constant.BROADCAST_DATAPOINT_RECV);
			intent.putExtra("device-mac", device.getMacAddress());
			if (list != null) {
				// The cast needs the runtime list to be Serializable, otherwise it throws
				// ClassCastException.
				intent.putExtra("data", (Serializable) list);
			}
			sendBroadcast(intent);
		}
	}

	@Override
	public void onEventNotify(EventNotify eventNotify) {
		String str = "EventNotify{" + "notyfyFlags="
				+ eventNotify.notyfyFlags + ", formId="
				+ eventNotify.formId + ", messageId="
				+ eventNotify.messageId + ", messageType="
				+ eventNotify.messageType + ", notifyData="
				+ new String(eventNotify.notifyData) + '}';

	}

	/* 显示Toast */
	@SuppressLint("ShowToast")
	public static void ayxToast(String text) {
		// Uses the application context, so it can be called from any screen after onCreate; the
		// toast is centred and uses the long duration.
		Toast toast = Toast.makeText(application, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);// 这里是居中显示位置，可以修改成其他显示位置
		toast.show();
	}

	/* 保存数据 */
	@SuppressLint("CommitPrefEdits")
	public static void ayxSaveData(String datakey, String datavalue) {

		// 创建或打开preferences文件，其中MODE.PRIVATE表示创建的文件为私有的
		SharedPreferences pref = application.getSharedPreferences("ayx_savedata", MODE_PRIVATE);
		// 获取编辑器
		SharedPreferences.Editor editor = pref.edit();
		// A null value removes the key instead of storing null, which is how onDisconnect erases
		// the saved password; commit writes synchronously.
		editor.putString(datakey, datavalue);
		// 提交修改的内容
		editor.commit();
	}

	/* 读取SharePreferences中的文件数据 */
	public static String ayxGetData(String datakey) {
		// 获取preferences对象，其中MODE.PRIVATE表示该文件为私有的
		SharedPreferences pref = application.getSharedPreferences("ayx_savedata", MODE_PRIVATE);
		// The result is null when the key was never saved or was removed by saving null.
		String ss = datakey;
		// 读取数据，不存在时为null
		ss = pref.getString(datakey, null);
		// 返回ss内容
		return ss;
	}

	public static void ayxaddActivity(Activity activity) {
		ayxlists.add(activity);
	}

	public static void clearActivity() {
		if (ayxlists != null) {
			for (Activity activity : ayxlists) {
				activity.finish();
			}
			// Clearing after the loop keeps the list from being changed while it is iterated.
			ayxlists.clear();
		}
	}

	public static void ayx_bakc() {

		Log.d("debug","ayx_back" + login_tip);
		// Runs at most once while login_tip stays true, and also records the tip in preferences
		// under "ayx_user_login_tip".
		if (!login_tip) {
			//标记已提示
			ayxSaveData("ayx_user_login_tip", "1");
			Log.d("debug","ayx_back");
			login_tip = true;
			// 直接进入跳转到登录界面
			Intent intent = new Intent(application, LoginActivity.class);
			//清空其他所有的acttivity
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, set just above;
			// CLEAR_TOP finishes activities above an existing LoginActivity.
			application.startActivity(intent);
		}
	}

	/**
	 * 获取本App的版本号
	 */
	public static int getLocalVersion(Context ctx) {
		// Stays 0 if the package lookup fails, so callers can treat 0 as unknown.
		int localVersion = 0;
		try {
			PackageInfo packageInfo = ctx.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
			Log.d("debug", "本软件的版本号。。" + localVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}

	/**
	 * 获取本App的版本名
	 */
	public static String getLocalVersionName(Context ctx) {
		// Stays the empty string if the lookup fails.
		String localVersion = "";
		try {
			PackageInfo packageInfo = ctx.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionName;
			Log.d("debug", "本软件的版本号。。" + localVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}

}
