/*
 * Shows the devices shared between the current account and one other user, and in edit mode lets
 * the current account withdraw some of them. onCreate builds the list from ShareActivity.ayx_all,
 * keeping records whose to_user (mode "1") or from_user (mode "2") equals the user passed in, one
 * row per device ID. CustomAdapter draws the rows and writes each checkbox change back into its
 * item. Pressing the right button in mode "1" sends cancelShare for every unchecked item, then
 * deleteShare, and closes the screen.
 */
package com.velvemex.light1712;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvemex.light1712.database.shareDeviceMsg;
import com.velvemex.light1712.http.HttpManage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class share_msg_view extends Activity {
    private ImageView ivleft;
    private TextView tvtitle;
    private TextView tvright;
    private ListView listView;    //list列表
    /**
     * Rows backing the adapter; the adapter holds this same list, so checkbox changes land here
     * and the confirm handler reads them.
     */
    ArrayList<share_user_msg> device_msg = new ArrayList<share_user_msg>();
    CustomAdapter adapter;

    private TextView account;
    private TextView account_name;
    /**
     * Other user taken from the starting intent; user_num is matched against share records and
     * shown with user_name at the top.
     */
    private share_user_msg bean;
    /**
     * "1" is the editable view and "2" the read-only one, read from the ayx_share_mode extra.
     */
    String type;

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ivleft) {
                finish();
            } else if (v == tvright) {
                // Only mode "1" acts on the button; items left checked are kept.
                if (type.equals("1")) {
                    for (int i = 0; i < device_msg.size(); i++) {
                        // Held as final so the nested callbacks can use its int_Code.
                        final share_user_msg get = device_msg.get(i);
                        if (!get.isCheacked) {
                            Log.d("debug", "get.isCheacked false");
                            // The share is cancelled by invite code first; deleteShare runs after
                            // a successful cancel or after an error with code 4041018, and any
                            // other error is only logged.
                            HttpManage.getInstance().cancelShare(get.int_Code, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    Log.d("debug", "denyShare error= " + error.getCode());
                                    if (error.getCode() == 4041018) {
                                        HttpManage.getInstance().deleteShare(get.int_Code, new HttpManage.ResultCallback<String>() {
                                            @Override
                                            public void onError(Header[] headers, HttpManage.Error error) {
                                                Log.d("debug", "del error = " + error.getCode());
                                            }

                                            @Override
                                            public void onSuccess(int statusCode, String response) {
                                                Log.d("debug", "del right");
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    Log.d("debug", "denyShare  right");
                                    HttpManage.getInstance().deleteShare(get.int_Code, new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            Log.d("debug", "del error = " + error.getCode());
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, String response) {
                                            Log.d("debug", "del right");
                                        }
                                    });
                                }
                            });
                        }
                    }
                    // finish() runs as soon as the requests are issued; the callbacks only log, so
                    // the screen does not wait for them.
                    finish();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_msg_view);

        ivleft = (ImageView) findViewById(R.id.iv_left);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvright = (TextView) findViewById(R.id.tv_right);

        listView = (ListView) findViewById(R.id.list);
        account = (TextView) findViewById(R.id.account);
        account_name = (TextView) findViewById(R.id.account_name);

        ivleft.setOnClickListener(onclick);
        tvright.setOnClickListener(onclick);

        // Both extras are read without a fallback, and the title and button text are then chosen
        // from type.
        bean = (share_user_msg) getIntent().getSerializableExtra("ayx_share_device");
        type = getIntent().getStringExtra("ayx_share_mode");
        account.setText(bean.user_num);
        account_name.setText(bean.user_name);
        if (type.equals("1")) {
            tvtitle.setText(getString(R.string.recever_share_edit));
            tvright.setText(getString(R.string.ok));
        } else {
            tvtitle.setText(getString(R.string.recever_share_device));
        }

        // In mode "1" a record counts if the other user received it, in mode "2" if they sent it;
        // each kept record becomes a row with the device name in user_name, the device ID in
        // user_num, the invite code in int_Code, checked by default.
        for (int i = 0; i < ShareActivity.ayx_all.size(); i++) {
            shareDeviceMsg led = ShareActivity.ayx_all.get(i);
            if (type.equals("1")) {
                Log.d("debug","led.to_user = "+led.to_user);
                Log.d("debug","bean.user_num = "+bean.user_num);
                if (led.to_user.equals(bean.user_num)) {
                    share_user_msg item = new share_user_msg();
                    item.user_name = led.device_name;
                    item.user_num = led.device_id;
                    item.int_Code = led.invite_code;
                    item.share_id = "1";
                    item.isCheacked = true;
                    boolean flag = false;
                    share_user_msg ly;
                    // Linear search for an existing row with the same device ID, so the first
                    // record per device wins; records for devices A, B, A give rows A and B, with
                    // A holding the first record's invite code.
                    for (int ia = 0; ia < device_msg.size(); ia++) {
                        ly = new share_user_msg();
                        ly = device_msg.get(ia);
                        if (item.user_num.equals(ly.user_num)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        device_msg.add(item);
                    }
                }
            } else if (type.equals("2")) {
                if (led.from_user.equals(bean.user_num)) {
                    share_user_msg item = new share_user_msg();
                    item.user_name = led.device_name;
                    item.user_num = led.device_id;
                    item.int_Code = led.invite_code;
                    item.share_id = "0";
                    item.isCheacked = true;
                    boolean flag = false;
                    share_user_msg ly;
                    for (int ia = 0; ia < device_msg.size(); ia++) {
                        ly = new share_user_msg();
                        ly = device_msg.get(ia);
                        if (item.user_num.equals(ly.user_num)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        device_msg.add(item);
                    }
                }
            }
        }
        // The adapter is given device_msg itself, so edits to its items are visible to the confirm
        // handler.
        adapter = new CustomAdapter(device_msg, share_msg_view.this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns the row list into list_share_device_msg rows: the device name, a fixed icon and a
     * checkbox tied to the item's isCheacked.
     */
    class CustomAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public List<share_user_msg> list;

        CustomAdapter(List<share_user_msg> list, Context context) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public share_user_msg getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows reuse the ViewHolder stored in the view's tag, so views are looked up
            // only when a row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_share_device_msg, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            share_user_msg item = list.get(position);

            // The listener is replaced before setChecked, so the state set for this position is
            // written to this same item and not to whichever item the recycled row showed before.
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    list.get(position).isCheacked = isChecked;
                    notifyDataSetChanged();
                }
            });
            holder.cbSelect.setChecked(item.isCheacked);
            // In read-only mode the checkbox is hidden but keeps its space in the row layout.
            if(type.equals("2"))
            holder.cbSelect.setVisibility(View.INVISIBLE);
            holder.ivHead.setImageResource(R.drawable.gong_xiang_xhdpi);
            holder.tvDeviceName.setText(item.user_name);

            return convertView;
        }


        class ViewHolder {
            @InjectView(R.id.iv_head)
            ImageView ivHead;

            @InjectView(R.id.tv_device_name)
            TextView tvDeviceName;

            @InjectView(R.id.cb_onoff)
            CheckBox cbSelect;

            /**
             * ButterKnife.inject fills the three annotated fields from the row view through
             * share_msg_view$CustomAdapter$ViewHolder$$ViewInjector.
             */
            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }


}
