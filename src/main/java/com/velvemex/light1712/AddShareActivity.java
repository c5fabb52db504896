/*
 * Lets the user share selected devices with another account. initUI builds lightListSum from
 * DeviceListActivity.ayx_devicelist, keeping only devices whose role is "0", shows them as a
 * checkbox list and logs in again with the stored credentials so the token is current. Tapping add
 * checks the typed account, then sends one share request for each checked device. Each successful
 * share opens a dialog whose callback, ayxBackName, finishes the activity. Checkbox state lives in
 * the Light objects, which lightListSum and the adapter share.
 */
package com.velvemex.light1712;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.velvemex.light1712.database.LedDevice;
import com.velvemex.light1712.domain.Light;
import com.velvemex.light1712.domain.UserInfo;
import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.manage.DeviceManage;
import com.velvemex.light1712.util.SharedPreferencesUtil;
import com.velvemex.light1712.util.ShowDialogshare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AddShareActivity extends BaseActivity implements ShowDialogshare.ayxOnName{
    @InjectView(R.id.iv_left)
    ImageView ivLeft;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_account)
    EditText tvAccount;
    @InjectView(R.id.list)
    ListView listView;
    @InjectView(R.id.tv_add)
    TextView tvAdd;

    private String fromType;
    UserInfo userInfo;
    ArrayList<Light>  userLightList;
    /**
     * The same list instance is handed to the adapter, so checkbox changes made in the rows can be
     * read here by the add handler.
     */
    ArrayList<Light>  lightListSum;
    CustomAdapter adapter;
    ShowDialogshare showDialogshare;
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_add_share_layout;
    }

    @Override
    protected void findView() {
        ButterKnife.inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initUI() {
        tvTitle.setText(R.string.add_share);
        lightListSum = new ArrayList<>();

        //先把所有灯的信息合并在一起，
        for (int i = 0; i < DeviceListActivity.ayx_devicelist.size(); i++) {
            Light light = new Light();
            light.lightName = DeviceListActivity.ayx_devicelist.get(i).name;
            light.mac = DeviceListActivity.ayx_devicelist.get(i).mac;
            light.isCheacked = false;
            light.id = i+1;
            // Only role "0" devices are offered for sharing; role must be non-null here, since
            // equals is called on it.
            if(DeviceListActivity.ayx_devicelist.get(i).role.equals("0")) {
                lightListSum.add(light);
            }
        }
        adapter = new CustomAdapter(lightListSum,this);
        listView.setAdapter(adapter);
        // One dialog object serves every successful share callback.
        showDialogshare = new ShowDialogshare();

        //当前用户重新登录，确保token正确
        String user_name = MyApp.ayxGetData("ayx_user_name");
        String user_password = MyApp.ayxGetData("ayx_user_password");
        // The login runs asynchronously; its results are stored by loginUser's callback, not here.
        loginUser(user_name,user_password);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @OnClick(R.id.tv_add)
    public void onItemOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Trimming makes whitespace-only input count as empty, so it falls to the
                // read_acount_info toast.
                String share_account = tvAccount.getText().toString().trim();
                Log.d("debug","share account = "+share_account);
                if(share_account.length()>0) {
                    // Sharing with the account that is currently logged in is refused before any
                    // request is sent.
                    if(MyApp.ayxGetData("ayx_user_name").equals(share_account)) {
                        MyApp.ayxToast(getString(R.string.share_acount_self));
                    } else {
                        if(lightListSum.size() == 0) {
                            MyApp.ayxToast(getString(R.string.share_no_devices));
                            // This break leaves the switch, so no selection check or request
                            // follows.
                            break;
                        } else {
                            // Records whether any row was checked, so the no-selection toast
                            // appears only when the loop sends nothing.
                            boolean isChecked = false;
                            for (int i = 0; i < lightListSum.size(); i++) {
                                Light shareBean = new Light();
                                shareBean = lightListSum.get(i);
                                if(shareBean.isCheacked) {
                                    // The mac is resolved to a LedDevice and then to its managed
                                    // device, whose device id is what the share request needs.
                                    LedDevice  device = getDevice(shareBean.mac);
                                    // Requests are not awaited: with three devices checked, three
                                    // requests go out at once and up to three success dialogs may
                                    // open.
                                    HttpManage.getInstance().shareDevice(share_account, DeviceManage.getInstance().getDevice(device.mac).getXDevice().getDeviceId(), new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(int statusCode, String map) {
                                            showDialogshare.showEditDialog(AddShareActivity.this,getString(R.string.share_right),"11");
                                            // Registering this activity as the dialog's listener
                                            // makes the dialog's callback reach ayxBackName, which
                                            // closes the screen.
                                            showDialogshare.setayxOnName(AddShareActivity.this);
                                        }

                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            Log.d("debug","share error = "+error.getCode());
                                            // 4031021 is dropped silently; every other code shows
                                            // a message.
                                            switch (error.getCode()) {
                                                case 4041011:
                                                    MyApp.ayxToast(getString(R.string.share_device_error2));
                                                    break;
                                                case 4001034:
                                                    MyApp.ayxToast(getString(R.string.share_device_error1));
                                                    break;
                                                case 4031021:
                                                    break;
                                                default:
                                                    MyApp.ayxToast(getString(R.string.share_device_fail));
                                            }
                                        }
                                    });
                                    Log.d("debug","shareBean.isCheacked = "+shareBean.isCheacked);
                                    isChecked = true;
                                }
                            }
                            if(!isChecked) {
                                MyApp.ayxToast(getString(R.string.share_no_sel));
                            }

                        }
                    }
                } else {
                    MyApp.ayxToast(getString(R.string.read_acount_info));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the device with the given mac. With no match, the loop ends on the last device and
     * returns it. With an empty list, a new LedDevice is returned.
     */
    private LedDevice getDevice(String mac) {
        LedDevice device = new LedDevice();
        for (int i = 0; i<DeviceListActivity.ayx_devicelist.size(); i++) {
            device = DeviceListActivity.ayx_devicelist.get(i);
            if(device.mac.equals(mac)) {
                break;
            }
        }
        return device;
    }

    @Override
    public void ayxBackName(String name) {
        finish();
    }

    /**
     * Shows each Light as a row with a fixed icon, its name and a checkbox that writes its state
     * back into the Light.
     */
    class CustomAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public List<Light> list;

        CustomAdapter(List<Light> list, Context context)
        {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Light getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CustomAdapter.ViewHolder holder;

            // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
            // gets its holder back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_share_device_item, null);
                holder = new CustomAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CustomAdapter.ViewHolder) convertView.getTag();
            }
            Light shareBean = list.get(position);
            // The listener is replaced before setChecked below; if setChecked ran first on a
            // recycled row, the old listener would write this row's state into the Light at the
            // row's previous position.
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writing into the shared Light is what the add handler later reads;
                    // notifyDataSetChanged redraws the rows from the updated list.
                    CustomAdapter.this.list.get(position).isCheacked = isChecked;
                    CustomAdapter.this.notifyDataSetChanged();
                }
            });
            // 设置资源
            holder.ivHead.setImageResource(R.drawable.gong_xiang_xhdpi);
            holder.cbSelect.setChecked(shareBean.isCheacked);
            holder.tvDeviceName.setText(shareBean.lightName);
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.iv_head)
            ImageView ivHead;
            @InjectView(R.id.tv_device_name)
            TextView tvDeviceName;
            @InjectView(R.id.cb_onoff)
            CheckBox cbSelect;

            ViewHolder(View view) {

                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Logs in and, on success, marks the user as logged in, stores the app id and auth key in
     * preferences, and sets the token, app id and auth key on the app object. The user id arrives
     * as a Double and is truncated, so 12345.0 becomes 12345. On error nothing happens and earlier
     * stored values stay in place.
     */
    public void loginUser(final String account, final String password) {
        HttpManage.getInstance().login(account, password, new HttpManage.ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, Object> map) {
                MyApp.ayxSaveData("ayx_user_login", "1");//1是登录账号
                Log.d("debug", "login success, status = " + statusCode);
                String authKey = (String) map.get("authorize");
                String token = (String) map.get("access_token");
                int appId = ((Double) map.get("user_id")).intValue();
                SharedPreferencesUtil.keepShared("appId", appId);
                SharedPreferencesUtil.keepShared("authKey", authKey);
                MyApp.getApp().setAccessToken(token);
                MyApp.getApp().setAppid(appId);
                MyApp.getApp().setAuth(authKey);
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {

            }
        });
    }
}
