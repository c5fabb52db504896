/*
 * Shows a swipeable list of users and reports user actions to two optional listeners. The
 * constructor inflates the layout, binds the views, picks one of two tip texts by comparing type
 * with Constant.SHARE_TYPE_SEND, and fills one ArrayList that both this view and its CustomAdapter
 * hold. Because the list is shared, deletions made from a row show up in getListSize and
 * updatelist. Row taps go to onItemOnclick, the add label goes to onClickAddBtn, and each listener
 * is checked for null only when an event arrives, so listeners can be set at any time.
 */
package com.velvemex.light1712.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.velvemex.light1712.Constant;
import com.velvemex.light1712.R;
import com.velvemex.light1712.domain.Light;
import com.velvemex.light1712.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShareListView extends LinearLayout {
    @InjectView(R.id.list)
    SwipeMenuListView listView;
    @InjectView(R.id.tv_add)
    TextView tvAdd;
    @InjectView(R.id.tv_ayxtipmsg)
    TextView tvayxtipmsg;
    Context mContext;
    ArrayList<UserInfo> list;
    IOnClickAddBtnLister onClickAddBtnLister;
    IOnClickDelLister onClickDelLister;
    int type;
    CustomAdapter adapter;

    public ShareListView(Context context, int type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_share_layout, this);
        // Binding must come after the inflate, because the required views are looked up among this
        // layout's children and injection fails if any of them is missing.
        ButterKnife.inject(this);
        mContext = context;
        this.type = type;
        tvAdd.setVisibility(VISIBLE);
        tvAdd.setText(mContext.getString(R.string.add_share));
        if (type == Constant.SHARE_TYPE_SEND) {
            tvayxtipmsg.setText(context.getString(R.string.send_share_device));
        } else {
            tvayxtipmsg.setText(context.getString(R.string.ri_share_device));

        }
        // Field initializers run before this constructor body, so the listener is already non-null
        // here; it reads adapter only when a row is tapped, and adapter is assigned below.
        listView.setOnItemClickListener(onItemClickListener);
        Random rand = new Random();
        //对SwipeMenuListView进行模拟加载假数据
        list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            UserInfo user = new UserInfo();
            user.userName = "张三" + i;
            user.account = "user@mail.example";
            user.userId = "" + (i + 1);
            user.lightList = new ArrayList<>();
            list.add(user);
            for (int j = 0; j < 3; j++) {
                Light light = new Light();
                // Ids come in blocks of three, spaced six apart: user 0 gets 1, 2, 3, user 1 gets
                // 7, 8, 9, and user 2 gets 13, 14, 15.
                light.id = i * 3 * 2 + j + 1;
                light.lightName = "灯名称" + user.userId + "--" + (j + 1);
                light.iconRes = R.drawable.deng_pao_kai_deng_xhdpi;
                // Status is a random value from 0 to 2.
                light.status = rand.nextInt(3);
                user.lightList.add(light);
            }
        }
        // The adapter keeps this same list object, not a copy, so changes made through either
        // reference are seen by both.
        adapter = new CustomAdapter(list);
        listView.setAdapter(adapter);
    }

    /**
     * Adds a user that is not already in the list (compared by equals) and refreshes the rows. For
     * a user that is already present, every entry with the same userId has its light list emptied
     * and refilled from info in place. Rows show only name and account, and this second branch
     * does not notify the adapter.
     */
    public void updatelist(UserInfo info) {
        if (!list.contains(info)) {
            list.add(info);
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).userId.equals(info.userId)) {
                    list.get(i).lightList.clear();
                    list.get(i).lightList.addAll(info.lightList);
                }
            }
        }

    }


    @OnClick(R.id.tv_add)
    public void onClick() {
        if (onClickAddBtnLister != null) {
            onClickAddBtnLister.onClickAddBtn();
        }

    }

    public int getListSize() {
        return list.size();
    }

    public interface IOnClickAddBtnLister {
        public void onClickAddBtn();
    }

    public interface IOnClickDelLister {
        public void OndelOnclick();

        public void onItemOnclick(UserInfo user);
    }

    public void setOnClickAddBtnLister(IOnClickAddBtnLister onClickAddBtnLister) {
        this.onClickAddBtnLister = onClickAddBtnLister;
    }

    public void setOnClickDelLister(IOnClickDelLister onClickDelLister) {
        this.onClickDelLister = onClickDelLister;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the tapped user in the shared list and hands it to the item callback only
            // if one is set.
            UserInfo user = adapter.getItem(position);
            if (onClickDelLister != null) {
                onClickDelLister.onItemOnclick(user);
            }
        }

    };

    class CustomAdapter extends BaseAdapter {
        // 需要填充的数据集合
        private List<UserInfo> list;
        // 通过 LayoutInflater 填充 item 布局
        private LayoutInflater inflater = LayoutInflater.from(mContext);

        CustomAdapter(List<UserInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public UserInfo getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                // A new row is inflated and its holder is stored as the tag, so recycled rows skip
                // the view lookups.
                view = inflater.inflate(R.layout.list_share_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final UserInfo item = list.get(i);
            holder.tvName.setText(item.userName);
            holder.tvEmail.setText(item.account);
            // The delete handler is replaced on every bind, so a recycled row removes the user it
            // shows now, not the one it was created for.
            holder.ivDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    delItem(item);
                    notifyDataSetChanged();
                }
            });
            return view;
        }


        /**
         * Removes by equals from the list shared with the view. Null input does nothing, and
         * OndelOnclick fires only when a removal leaves the list empty.
         */
        public void delItem(Object obj) {
            if (obj != null && list != null) {
                list.remove(obj);
                if (list.size() == 0 && onClickDelLister != null) {
                    onClickDelLister.OndelOnclick();
                }
            }
        }
    }

}
