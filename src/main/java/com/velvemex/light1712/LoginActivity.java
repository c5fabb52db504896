/*
 * Runs the email-and-password login screen: it restores saved credentials, logs in automatically
 * when a previous login was remembered, and handles the login, register and forgot-password
 * actions. loginUser sends the credentials through HttpManage. On success it stores the
 * credentials and session values, starts the XlinkAgent local and cloud connections, then fetches
 * the user profile before opening DeviceListActivity. Forgot-password results arrive on network
 * callbacks and become toasts through myHandler's message codes 1 to 3. login_flag keeps login
 * requests from overlapping.
 */
package com.velvemex.light1712;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.util.SharedPreferencesUtil;
import com.velvemex.light1712.util.ShowDialogExit;

import io.xlink.wifi.sdk.XlinkAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@InjectView(R.id.iv_logo)
	ImageView ivLogo;
	@InjectView(R.id.edt_phone_or_email_num)
	EditText edtPhoneOrEmailNum;
	@InjectView(R.id.iv_phone_or_email_clear)
	ImageView ivPhoneOrEmailClear;
	@InjectView(R.id.layout_phone_or_email)
	RelativeLayout layoutPhoneOrEmail;
	@InjectView(R.id.et_password)
	EditText etPassword;
	@InjectView(R.id.check_show_password)
	CheckBox checkShowPassword;
	@InjectView(R.id.layout_password)
	RelativeLayout layoutPassword;
	@InjectView(R.id.tv_forget_password)
	TextView tvForgetPassword;
	@InjectView(R.id.login_button)
	Button loginButton;
	@InjectView(R.id.reg_button)
	Button regButton;

	/**
	 * Static dialog helper shared by every instance of this activity; onResume uses it to show the
	 * one-time edit dialog.
	 */
	public static ShowDialogExit so = new ShowDialogExit();


	/**
	 * Set while a login request is in flight so that repeated taps or a resume do not start a
	 * second one; only the error callbacks clear it.
	 */
	private boolean login_flag = false;


	@Override
	protected int getActivityLayout()
	{
		return R.layout.activity_login_new;
	}


	@Override
	protected void findView()
	{
		// Fills the @InjectView fields through the generated injector; the fields stay null until
		// this runs.
		ButterKnife.inject(this);
	}

	@Override
	protected void initUI()
	{

	}

	@Override
	protected void initListener()
	{
		// Checked shows the password as plain text and unchecked masks it. In both cases the
		// cursor is moved to the end, so it stays after the last character rather than wherever
		// the swap leaves it.
		checkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etPassword.setSelection(etPassword.getText().toString().length());
				} else {
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etPassword.setSelection(etPassword.getText().toString().length());
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refills both fields from saved data on every resume, overwriting anything the user typed
		// before leaving the screen.
		edtPhoneOrEmailNum.setText(MyApp.ayxGetData("ayx_user_name"));
		etPassword.setText(MyApp.ayxGetData("ayx_user_password"));

		// Auto-login needs a saved password of at least 6 characters and the saved login marker
		// "1", which onSuccess writes; a 5-character password, for example, never triggers it.
		if (etPassword.getText().toString().length()>=6 && MyApp.ayxGetData("ayx_user_login").equals("1"))
		{
			loginUser(edtPhoneOrEmailNum.getText().toString(), etPassword.getText().toString());
		}

		// The tip marker is reset to "0" before the dialog is shown, so the dialog appears once
		// each time the marker is set to "1".
		String login_tip = MyApp.ayxGetData("ayx_user_login_tip");
		Log.d("debug", "login flag = "+login_tip);
		if (login_tip != null && login_tip.equals("1")) {
			MyApp.ayxSaveData("ayx_user_login_tip", "0");
			Log.d("debug", "showEditDialog");
			so.showEditDialog(LoginActivity.this);
		}


	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the view references that ButterKnife.inject set.
		ButterKnife.reset(this);
	}


	/**
	 * These ids match the listeners wired in the view injector, and the switch dispatches on the
	 * clicked view's id.
	 */
	@OnClick({R.id.login_button, R.id.tv_forget_password, R.id.reg_button})
	public void onitemOnclick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_button:
			{
				// Checks run in order: empty account, empty password, then email format. Only a
				// non-empty password with an account that passes isEmail reaches loginUser.
				if (edtPhoneOrEmailNum.getText().toString().length() == 0)
				{
					MyApp.ayxToast(getString(R.string.tip_input_user));
				} else if (etPassword.getText().toString().length() == 0)
				{
					MyApp.ayxToast(getString(R.string.tip_input_password));
				} else if (isEmail(edtPhoneOrEmailNum.getText().toString())) {
					loginUser(edtPhoneOrEmailNum.getText().toString(), etPassword.getText().toString());
				} else {
					MyApp.ayxToast(getString(R.string.ayx_mail_sting_error));
				}

				break;
			}
			case R.id.reg_button:
			{
				Intent intent = new Intent(LoginActivity.this, ayx_reg_user.class);
				startActivity(intent);
				break;
			}
			case R.id.tv_forget_password:
			{
				// A reset request needs a valid email. The callback posts what 1 for success, 3
				// for a network error and 2 for code 4041011; any other error code produces no
				// message.
				if (isEmail(edtPhoneOrEmailNum.getText().toString())) {
					HttpManage.getInstance().forgetPasswd(edtPhoneOrEmailNum.getText().toString(), new HttpManage.ResultCallback<String>() {
						@Override
						public void onError(Header[] headers, HttpManage.Error error) {
							Log.d("debug", "forgetPasswd error = " + error.getCode());
							if (error.getCode() == HttpManage.NETWORK_ERROR) {
								myHandler.sendEmptyMessage(3);
							} else if (error.getCode() == 4041011) {
								myHandler.sendEmptyMessage(2);
							}
						}

						@Override
						public void onSuccess(int i, String s) {
							Log.d("debug", "forgetPasswd onSuccess = " +s);
							myHandler.sendEmptyMessage(1);
						}
					});
				} else {
					MyApp.ayxToast(getString(R.string.ayx_mail_sting_error));
				}

				break;
			}
		}
	}

	/**
	 * Turns message codes into toasts: 1 is the reset-mail confirmation, 2 the tip_input_on_user
	 * text and 3 the network error, while other codes are ignored. The handler is created with the
	 * activity, so its toasts run on that thread whichever thread posted the message.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
				{
					MyApp.ayxToast(getString(R.string.ayx_findmail_right));
					break;
				}
				case 2:
				{
					MyApp.ayxToast(getString(R.string.tip_input_on_user));
					break;
				}
				case 3:
				{
					MyApp.ayxToast(getString(R.string.tip_net_error));
					break;
				}
			}
		}
	};

	public void loginUser(final String account, final String password)
	{
		// A call made while a request is pending is dropped silently, not queued.
		if (!login_flag) {

			login_flag = true;

			HttpManage.getInstance().login(account, password, new HttpManage.ResultCallback<Map<String, Object>>() {
				@Override
				public void onError(Header[] headers, HttpManage.Error error) {
					login_flag = false;
					// The network error and the listed server codes each pick a toast; 4001007 and
					// 4001001 share the wrong-password text, and any other code shows nothing.
					switch (error.getCode())
					{
						case HttpManage.NETWORK_ERROR:
						{
							MyApp.ayxToast(getString(R.string.tip_net_error));
							break;
						}
						case 4041011:{
							MyApp.ayxToast(getString(R.string.tip_input_on_user));
							break;
						}
						case 4001007:
						{
							MyApp.ayxToast(getString(R.string.tip_input_password_error));
							break;
						}
						case 4001001:
						{
							MyApp.ayxToast(getString(R.string.tip_input_password_error));
							break;
						}



					}



				}

				@Override
				public void onSuccess(int i, Map<String, Object> jsonObject) {
					// Stores the current text of both fields, which onResume reloads, and marks
					// the login as remembered so that the next resume logs in automatically.
					MyApp.ayxSaveData("ayx_user_name", edtPhoneOrEmailNum.getText().toString());
					MyApp.ayxSaveData("ayx_user_password", etPassword.getText().toString());
					MyApp.ayxSaveData("ayx_user_login", "1");
					Log.d("debug", "Map = " + jsonObject);
					String auth = (String) jsonObject.get("authorize");
					String access = (String) jsonObject.get("access_token");
					// user_id arrives as a Double in the parsed map, so it is cast and truncated
					// to int; for example, 12345.0 becomes 12345.
					int user_id = ((Double)jsonObject.get("user_id")).intValue();

					// The user id and authorize key are kept both in shared preferences and in the
					// app object; the XlinkAgent login below reads them back from the app object.
					SharedPreferencesUtil.keepShared("appId", user_id);
					SharedPreferencesUtil.keepShared("authKey", auth);
					MyApp.getApp().setAccessToken(access);
					MyApp.getApp().setAppid(user_id);
					MyApp.getApp().setAuth(auth);
					MyApp.login_tip = false;

					// group table name is built from the part of the email before '@'
					String userName = edtPhoneOrEmailNum.getText().toString();
					if (userName.length() > 0) {
						MyApp.group_table = "aiyuxun" + userName.substring(0, userName.indexOf("@"));
						Log.d("debug", "table name = " + MyApp.group_table);
					}

					// Empties the shared device list so that devices from a previous account are
					// not shown.
					DeviceListActivity.ayx_devicelist.clear();

					XlinkAgent.getInstance().addXlinkListener(MyApp.getApp());

					// The local service starts only when it is not already connected, and the
					// cloud login runs only when not already online, so a repeated login does not
					// restart either one.
					if (!XlinkAgent.getInstance().isConnectedLocal()) {
						XlinkAgent.getInstance().start();
					}

					// 登陆外网
					if (!XlinkAgent.getInstance().isConnectedOuterNet()) {
						XlinkAgent.getInstance().login(MyApp.getApp().getAppid(), MyApp.getApp().getAuth());
					}

					// After a fresh registration the flag is cleared first so the default nickname
					// is sent once; the nickname is saved locally only if the request succeeds.
					if (MyApp.reg_flag) {
						MyApp.reg_flag = false;
						HttpManage.getInstance().modifyUser(MyApp.getApp().getAppid(), "Mi-light", new HttpManage.ResultCallback<String>() {
							@Override
							public void onError(Header[] headers, HttpManage.Error error) {
								Log.d("debug", "name code = " + error.getCode());
							}

							@Override
							public void onSuccess(int i, String s) {
								Log.d("debug", "respones = " + s);
								MyApp.ayxSaveData("ayx_person_name", "Mi-light");
							}
						});
					}

					// The device list is opened from this callback, after the profile arrives, so
					// a profile request that fails leaves the user on this screen with login_flag
					// cleared.
					HttpManage.getInstance().getUserInfo(user_id, new HttpManage.ResultCallback<String>() {
						@Override
						public void onSuccess(int i, String s) {
							Log.d("debug", "response " + s);
							// A profile body that fails to parse as JSON still opens the device
							// list after printing the trace.
							try {
								JSONObject jsonObject = new JSONObject(s);
								Log.d("debug", "nickname =  " + jsonObject.getString("nickname"));
								if (MyApp.ayxGetData("ayx_person_name") != jsonObject.getString("nickname"))
								{
									MyApp.ayxSaveData("ayx_person_name",jsonObject.getString("nickname"));
									startActivity(DeviceListActivity.class);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								startActivity(DeviceListActivity.class);
							}
						}

						@Override
						public void onError(Header[] headers, HttpManage.Error error) {
							login_flag = false;
							MyApp.ayxToast(getString(R.string.tip_net_error));
						}
					});
				}
			});
		}

	}

	private void getuser(int user_id)
	{

		String url = "http://api2.xlink.cn" + "/v2/user/{user_id}";
		url = url.replace("{user_id}", user_id + "");

		Map<String, String> header = new HashMap<String, String>();
		header.put("Access-Token", MyApp.getApp().getAccessToken());
	}

	/**
	 * Blocking GET of the user record with the access-token header. It returns the body decoded as
	 * UTF-8 for status 200 and an empty string for any other status. Because it does network I/O,
	 * it cannot run on the main thread.
	 */
	public String getResultForHttpGet(int user_id) throws ClientProtocolException, IOException
	{
		String strResult = "";
		String url = "http://api2.xlink.cn" + "/v2/user/{user_id}";
		url = url.replace("{user_id}", user_id + "");

		HttpGet httpRequest = new HttpGet(url);
		Map<String, String> header = new HashMap<String, String>();
		httpRequest.setHeader("Content-Type", "application/json");
		// 设置附加Headers
		httpRequest.setHeader("Access-Token", MyApp.getApp().getAccessToken());

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpResponse httpResponse = httpClient.execute(httpRequest);
		/* 若状态码为200 ok */



		if (httpResponse.getStatusLine().getStatusCode() == 200)
		{
			/* 读返回数据 */
			strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return strResult;
	}

	/**
	 * 验证邮箱格式
	 *
	 * @param strEmail
	 * @return
	 */
	private boolean isEmail(String strEmail)
	{
		boolean isflag = false;
		String strPattern = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		try
		{
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strEmail);
			isflag = m.matches();
		} catch (Exception e)
		{
			isflag = false;
		}
		return isflag;
	}

	public void sendBjData(final String send)
	{
		// Posts a forgot-password JSON body on a new thread, then reports status 200 as what 1 and
		// any other status as what 2 through myHandler; exceptions are only printed. Response
		// lines are read only to print them.
		new Thread()
		{
			@Override
			public void run()
			{

				HttpClient client = new DefaultHttpClient();


				try {

					// 1.声明服务器

					HttpPost post = new HttpPost("http://api2.xlink.cn/v2/user/password/forgot");
					post.setHeader("Content-Type","application/json");


					// 封装发送的数据
					JSONObject object = new JSONObject();
					// Each put is wrapped on its own, so a failure on one key still lets the other
					// key be added.
					try {
						object.put("corp_id", HttpManage.COMPANY_ID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						object.put("email", send);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					post.setEntity(new StringEntity(object.toString(),"UTF-8"));

					// 3.发送数据
					HttpResponse response = client.execute(post);
					// 4.获取结果
					HttpEntity entity = response.getEntity();

					System.out.println("发送数据@@@@@@@@@@@@@@@@@@@@@@############"+object.toString());
					System.out.println("response.getStatusLine().getStatusCode()"+response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
						String line = null;
						while ((line = reader.readLine()) != null) {
							System.out.println("+++++ReceiveMessage:" + line + "+++++");
						}

						myHandler.sendEmptyMessage(1);
					} else {
						// 失败
						System.out.println("发送房间编辑数据失败，错误代码" + response.getStatusLine().getStatusCode());
						myHandler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}


}
