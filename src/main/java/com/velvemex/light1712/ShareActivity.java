/*
 * Shows two lists of share partners, switched by radio tabs: the accounts this user has shared
 * devices with, and the accounts that share with this user. sysdevice clears and refetches the
 * share list on resume and on each tab change. It keeps every parsed entry in the static ayx_all
 * list, and it puts one row per partner account into myShare or otherShare, depending on whether
 * from_user is the stored account. It then posts message 3 to the Handler, which starts
 * devicecheck's walk over ayx_all. Tapping a row's delete icon records its position and opens a
 * ShowDialogdel. The dialog's answer to ayxBackNamedel deletes, on the server, the matching
 * ayx_all entries for that row's account.
 */
package com.velvemex.light1712;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.velvemex.light1712.database.shareDeviceMsg;
import com.velvemex.light1712.http.HttpManage;
import com.velvemex.light1712.util.ShowDialogdel;
import com.velvemex.light1712.view.CircleTextImageView;
import com.velvemex.light1712.view.ShareListView;
import com.velvemex.light1712.view.SwipeMenuListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ayxOnNamedel so the delete dialog can call ayxBackNamedel with the tag that was
 * passed to showEditDialog.
 */
public class ShareActivity extends BaseActivity implements ShowDialogdel.ayxOnNamedel {

    @InjectView(R.id.btn_reg_phone)
    RadioButton btnSendShare;
    @InjectView(R.id.btn_reg_email)
    RadioButton btnReceiverShare;
    @InjectView(R.id.radioGroup)
    RadioGroup rgTab;
    @InjectView(R.id.layout_nodata)
    LinearLayout layoutNodata;
    @InjectView(R.id.layout_data)
    LinearLayout layoutData;
    @InjectView(R.id.tv_add)
    TextView tvadd;
    @InjectView(R.id.tv_ayxtipmsg)
    TextView tvayxtipmsg;
    @InjectView(R.id.list)
    SwipeMenuListView sendlistView;
    @InjectView(R.id.list2)
    SwipeMenuListView rilistView;
    /**
     * myShare holds one row per recipient of shares sent by this account, and otherShare holds one
     * row per sender. The rows are deduplicated by user_num, and these lists back sendadapter and
     * riadapter.
     */
    private ArrayList<share_user_msg> myShare = new ArrayList<>();
    private ArrayList<share_user_msg> otherShare = new ArrayList<>();
    /**
     * Compared with from_user to tell sent entries from received ones, both when parsing and in
     * devicecheck.
     */
    private String myAccount;
    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. Codes 1,
     * 2 and 44 refresh the sent list, the received list or both, and each one resets devicecheck's
     * cursor to 0. Code 3 runs one devicecheck step.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendadapter.notifyDataSetChanged();
                    check = 0;
                    break;
                case 44:
                    sendadapter.notifyDataSetChanged();
                    check = 0;
                    riadapter.notifyDataSetChanged();
                    break;
                case 2:
                    check = 0;
                    riadapter.notifyDataSetChanged();
                    break;
                case 3:
                    devicecheck();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    sendCustomAdapter sendadapter;
    riCustomAdapter riadapter;
    ShareListView sendView;
    ShareListView receiveView;
    /**
     * Each tab switch cancels any queued devicecheck step before sysdevice clears ayx_all. It then
     * refetches, shows one list and hides the other. INVISIBLE keeps the hidden list's layout
     * space.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i == R.id.btn_reg_phone) {
                myHandler.removeMessages(3);
                sysdevice();
                sendlistView.setVisibility(View.VISIBLE);
                sendadapter.notifyDataSetChanged();
                rilistView.setVisibility(View.INVISIBLE);
                tvayxtipmsg.setText(getString(R.string.send_share_device));
            } else if (i == R.id.btn_reg_email) {
                myHandler.removeMessages(3);
                sysdevice();
                rilistView.setVisibility(View.VISIBLE);
                riadapter.notifyDataSetChanged();
                sendlistView.setVisibility(View.INVISIBLE);
                tvayxtipmsg.setText(getString(R.string.ri_share_device));
            }
        }
    };
    /**
     * del_sel is the row position of the last delete icon tapped. ayxBackNamedel reads it, so it
     * must still index the same list when the dialog answers. check is devicecheck's cursor into
     * ayx_all. fetches counts the fetches sysdevice has started.
     */
    private int del_sel;
    private int check;
    private int fetches;

    @Override
    protected void findView() {
        // The @InjectView fields and the tv_add click binding stay null or unset until this runs.
        ButterKnife.inject(this);
    }

    @Override
    protected void initListener() {
        rgTab.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void initUI() {
        tvTitle.setText(R.string.my_share);
        btnReceiverShare.setText(getString(R.string.recever_share));
        btnSendShare.setText(getString(R.string.send_share));

        // Read from stored app data under the key ayx_user_name.
        myAccount = MyApp.ayxGetData("ayx_user_name");

        // sysdevice and the Handler both notify these adapters, so the adapters must exist before
        // the first fetch runs.
        sendadapter = new sendCustomAdapter();
        sendlistView.setAdapter(sendadapter);
        riadapter = new riCustomAdapter();
        rilistView.setAdapter(riadapter);
        sendlistView.setVisibility(View.VISIBLE);
        sendadapter.notifyDataSetChanged();
        rilistView.setVisibility(View.INVISIBLE);
        tvayxtipmsg.setText(getString(R.string.send_share_device));

        // The position indexes otherShare, the same list riadapter draws from. Mode "2" marks a
        // received share and mode "1" marks a sent one.
        rilistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ShareActivity.this, share_msg_view.class);

                intent.putExtra("ayx_share_device", otherShare.get(position));
                intent.putExtra("ayx_share_mode", "2");

                startActivity(intent);

            }
        });


        sendlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ShareActivity.this, share_msg_view.class);

                intent.putExtra("ayx_share_device", myShare.get(position));
                intent.putExtra("ayx_share_mode", "1");

                startActivity(intent);

            }
        });

    }

    /**
     * Static, so it outlives this activity instance and is not cleared in onDestroy. It also keeps
     * entries that did not become rows because their account was already listed.
     */
    public static ArrayList<shareDeviceMsg> ayx_all = new ArrayList<>();

    /**
     * Rebuilds the lists from the server. They are cleared, rows included, before the request, so
     * they stay empty if it fails, with a toast. Only the latest fetch's reply fills them. A
     * JSONException keeps the entries parsed before it.
     */
    private void sysdevice() {
        ayx_all.clear();
        myShare.clear();
        otherShare.clear();
        sendadapter.notifyDataSetChanged();
        riadapter.notifyDataSetChanged();
        // Each call takes a new number, and its callbacks act only if no later call has started.
        // For example, onResume starts fetch 1 and a tab switch then starts fetch 2; a reply to
        // fetch 1 that arrives afterwards sees 1 != 2 and is ignored.
        final int fetch = ++fetches;
        HttpManage.getInstance().getShareList(new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                if (fetch == fetches) MyApp.ayxToast(getString(R.string.share_list_fail));
            }

            @Override
            public void onSuccess(int statusCode, String data) {
                Log.d("debug", "share response = " + data);
                // A reply to an older fetch is dropped, so entries are not added twice.
                if (fetch != fetches) return;
                try {
                    // Every element must be an object with all the keys read below. A missing key
                    // throws before the row or the ayx_all entry is added, and it also skips
                    // posting message 3.
                    JSONArray jb = new JSONArray(data);
                    for (int i = 0; i < jb.length(); i++) {
                        shareDeviceMsg msg = new shareDeviceMsg();
                        JSONObject obj = jb.getJSONObject(i);
                        msg.device_id = obj.getString("device_id");
                        msg.device_name = obj.getString("device_name");
                        msg.expire_date = obj.getString("expire_date");

                        msg.from_id = obj.getString("from_id");
                        msg.from_name = obj.getString("from_name");
                        msg.from_user = obj.getString("from_user");
                        msg.gen_date = obj.getString("gen_date");
                        msg.ayx_id = obj.getString("id");
                        msg.invite_code = obj.getString("invite_code");
                        msg.share_mode = obj.getString("share_mode");
                        msg.state = obj.getString("state");
                        msg.to_name = obj.getString("to_name");
                        msg.to_user = obj.getString("to_user");
                        msg.user_id = obj.getString("user_id");
                        msg.visible = obj.getString("visible");
                        Log.d("debug", "share device id = " + msg.device_id);
                        Log.d("debug", "share device state = " + msg.state);
                        int myship = 0;
                        int otherhip = 0;
                        // Example: with myAccount "a", an entry from "a" to "b" becomes a myShare
                        // row for "b", and an entry from "c" to "a" becomes an otherShare row for
                        // "c".
                        if (myAccount.equals(msg.from_user)) {
                            share_user_msg ayxmsg = new share_user_msg();
                            ayxmsg.user_name = msg.to_name;
                            ayxmsg.user_num = msg.to_user;
                            ayxmsg.int_Code = msg.invite_code;
                            ayxmsg.share_id = msg.device_id;
                            // Only the first entry for an account becomes a row and keeps its
                            // invite_code and device_id. Later entries for that account only reach
                            // ayx_all. So two devices shared to "b" give one row but two ayx_all
                            // entries.
                            int add = 1;
                            for (int j = 0; j < myShare.size(); j++) {
                                if (myShare.get(j).user_num.equals(ayxmsg.user_num)) {
                                    add = 0;
                                    break;
                                }
                            }
                            if (add == 1) {
                                myship=1;
                                myShare.add(ayxmsg);
                            }
                        } else {
                            share_user_msg ayxmsg = new share_user_msg();
                            ayxmsg.user_name = msg.from_name;
                            ayxmsg.user_num = msg.from_user;
                            ayxmsg.int_Code = msg.invite_code;
                            ayxmsg.share_id = msg.device_id;
                            int add = 1;
                            for (int j = 0; j < otherShare.size(); j++) {
                                if (otherShare.get(j).user_num.equals(ayxmsg.user_num)) {
                                    add = 0;
                                    break;
                                }
                            }
                            if (add == 1) {
                                otherhip=1;
                                otherShare.add(ayxmsg);
                            }
                        }
                        // A refresh is posted only when this entry added a row. The 10 ms delay
                        // defers the adapter update to the Handler.
                        if (otherhip==1) {
                            myHandler.sendEmptyMessageDelayed(2, 10);
                            Log.d("debug","device add 2");
                        }
                        if (myship==1) {
                            myHandler.sendEmptyMessageDelayed(1, 10);
                            Log.d("debug","device add 1");
                        }

                        ayx_all.add(msg);


                    }
                    // A non-empty array adds at least one row, so a 1 or 2 is already queued with
                    // the same delay. That message runs first and resets check to 0 before the
                    // walk begins.
                    myHandler.sendEmptyMessageDelayed(3, 10);
                } catch (JSONException e) {

                }

            }
        });

    }

    // Steps through ayx_all one entry per message, accepting pending shares received by this account
    private void devicecheck() {

        Log.d("debug", "devicecheck device");

        // Returns without doing anything when the cursor is at or past the end, for example when a
        // fetch has emptied ayx_all since the step was queued.
        if (check < ayx_all.size()) {
            final shareDeviceMsg msg = ayx_all.get(check);

            // Only received entries are handled, and entries sent by this account are just
            // skipped.
            if (!myAccount.equals(msg.from_user)) {
                // An expired entry is removed from ayx_all, and check is set to -1 so the check++
                // below restarts the walk at index 0. For example, removing entry 3 gives check 0
                // for the next step. Its otherShare row stays.
                if (msg.state.equals("overtime")) {
                    ayx_all.remove(check);
                    check=-1;
                }else if (msg.state.equals("pending")) {
                    Log.d("debug", "进入 peding 接受订阅");
                    // Accepts by invite_code. Both results are only logged, and msg.state is not
                    // updated.
                    HttpManage.getInstance().acceptShare(msg.invite_code, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onSuccess(int statusCode, String data) {
                            Log.d("debug", "接受订阅");

                        }

                        @Override
                        public void onError(Header[] headers, HttpManage.Error e) {
                            Log.d("debug", "接受订阅 失败");

                        }
                    });
                } else if (msg.state.equals("accept")) {
                    Log.d("debug", "accept");

                }
            }
            // Each step handles one entry and queues the next step 10 ms later. After the last
            // entry, both lists are redrawn.
            check++;

            Log.d("debug", "进入 check 接受订阅");
            if (check<ayx_all.size()) {
                myHandler.sendEmptyMessageDelayed(3,10);
            }else {
                sendadapter.notifyDataSetChanged();
                riadapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * ButterKnife binds this to tv_add. When the user comes back from AddShareActivity, onResume
     * refetches the lists, so new shares appear.
     */
    @OnClick(R.id.tv_add)
    public void onClickitem(View view) {
        if (view.getId() == R.id.tv_add) {
            startActivity(new Intent(ShareActivity.this, AddShareActivity.class));
        }
    }

    /**
     * Draws myShare rows and reuses recycled row views through the ViewHolder stored in the tag.
     * getItemId returns 0 for every row.
     */
    class sendCustomAdapter extends BaseAdapter {
        private LayoutInflater inflater;


        public sendCustomAdapter() {
            // 得到一个LayoutInfalter对象用来导入布局
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return myShare.size();
        }

        @Override
        public share_user_msg getItem(int i) {
            return myShare.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            if (view == null) {
                // 导入布局并赋值给convertview
                view = inflater.inflate(R.layout.list_share_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            share_user_msg msg = myShare.get(position);

            holder.tvName.setText(msg.user_name);
            holder.tvEmail.setText(msg.user_num);
            // The listener is set again on each bind, so a recycled row captures its current
            // position rather than an old one.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    del_sel = position;
                    ShowDialogdel ayxdialog = new ShowDialogdel();
                    // The tag "myshare" tells ayxBackNamedel to act on myShare.
                    ayxdialog.showEditDialog(ShareActivity.this, getString(R.string.send_share_device_del), "myshare");
                    ayxdialog.setayxOnNamedel(ShareActivity.this);
                }
            });
            return view;
        }

        class ViewHolder {
            @InjectView(R.id.iv_head)
            CircleTextImageView ivHead;
            @InjectView(R.id.tv_name)
            TextView tvName;
            @InjectView(R.id.tv_email)
            TextView tvEmail;
            @InjectView(R.id.iv_del)
            ImageView ivDel;
            @InjectView(R.id.holderview)
            LinearLayout holderview;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Mirrors sendCustomAdapter but draws otherShare rows, and its delete dialog answers with the
     * tag "other".
     */
    class riCustomAdapter extends BaseAdapter {
        private LayoutInflater inflater;


        public riCustomAdapter() {
            // 得到一个LayoutInfalter对象用来导入布局
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return otherShare.size();
        }

        @Override
        public share_user_msg getItem(int i) {
            return otherShare.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_share_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            share_user_msg msg = otherShare.get(position);

            holder.tvName.setText(msg.user_name);
            holder.tvEmail.setText(msg.user_num);
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    del_sel = position;
                    ShowDialogdel ayxdialog = new ShowDialogdel();
                    // The tag "other" tells ayxBackNamedel to act on otherShare.
                    ayxdialog.showEditDialog(ShareActivity.this, getString(R.string.ri_share_device_del), "other");
                    ayxdialog.setayxOnNamedel(ShareActivity.this);

                }
            });
            return view;
        }


        class ViewHolder {
            @InjectView(R.id.iv_head)
            CircleTextImageView ivHead;
            @InjectView(R.id.tv_name)
            TextView tvName;
            @InjectView(R.id.tv_email)
            TextView tvEmail;
            @InjectView(R.id.iv_del)
            ImageView ivDel;
            @InjectView(R.id.holderview)
            LinearLayout holderview;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected view fields through the activity's reset.
        ButterKnife.reset(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_reg_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels a queued devicecheck step so the walk does not continue over a list that
        // sysdevice is about to clear. Message 44 then redraws both lists 2 s later and resets
        // check to 0. This runs again each time the screen returns, for example from
        // share_msg_view.
        myHandler.removeMessages(3);
        sysdevice();
        myHandler.sendEmptyMessageDelayed(44, 2000);
    }

    @Override
    public void ayxBackNamedel(String msg) {
        Log.d("debug", "del msg = " + msg);
        // The tag picks the list. "myshare" deletes every ayx_all entry whose to_user is the row's
        // account, so all devices shared to that account are deleted, not just the row's own
        // device.
        if (msg.equals("myshare")) {
            share_user_msg pick = new share_user_msg();
            pick = myShare.get(del_sel);

            for (int i = 0; i < ayx_all.size(); i++) {
                final shareDeviceMsg msg_tmp = ayx_all.get(i);
                if (msg_tmp.to_user.equals(pick.user_num)) {
                    // Deletes by invite_code. A success is only logged, and each failed call shows
                    // its own toast.
                    HttpManage.getInstance().deleteShare(msg_tmp.invite_code, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onSuccess(int statusCode, String data) {
                            Log.d("debug", "del myshare  =" + data);
                        }

                        @Override
                        public void onError(Header[] headers, HttpManage.Error e) {
                            MyApp.ayxToast(getString(R.string.share_del_fail));
                        }
                    });
                }
            }
            // Removed locally right away. A failed delete only shows a toast.
            myShare.remove(del_sel);
            // ayx_all is left unchanged, so the matching entries stay in it until the next fetch.
            sendadapter.notifyDataSetChanged();

        } else if (msg.equals("other")) {
            share_user_msg pick = new share_user_msg();
            pick = otherShare.get(del_sel);

            for (int i = 0; i < ayx_all.size(); i++) {
                final shareDeviceMsg msg_tmp = ayx_all.get(i);
                // Matches on from_user here, so every entry that this row's account sent is
                // deleted.
                if (msg_tmp.from_user.equals(pick.user_num)) {
                    HttpManage.getInstance().deleteShare(msg_tmp.invite_code, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onSuccess(int statusCode, String data) {
                            Log.d("debug", "del other share  =" + data);
                        }

                        @Override
                        public void onError(Header[] headers, HttpManage.Error e) {
                            MyApp.ayxToast(getString(R.string.share_del_fail));
                        }
                    });
                }
            }
            // Removed from the list at once, before the server replies, and ayx_all keeps its
            // entries as in the sent branch.
            otherShare.remove(del_sel);
            riadapter.notifyDataSetChanged();

        }
    }
}
