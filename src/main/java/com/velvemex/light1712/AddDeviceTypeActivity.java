/*
 * Lists five device types the user can add, and opens a setup screen for the one tapped. initUI
 * builds a DeviceTypeBean for each type with its name, images and instruction strings, and hands
 * the list to CustomAdapter to draw the rows. Each tap is routed by position to one of five
 * activities, with the bean passed as a serializable extra. The first type goes to
 * AddDeviceActivity, which reads that bean to fill its screen. Views are bound in findView and
 * released in onDestroy.
 */
package com.velvemex.light1712;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvemex.light1712.domain.DeviceTypeBean;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeActivity extends BaseActivity {

    @InjectView(R.id.iv_left)
    ImageView ivLeft;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.list)
    ListView list;

    /**
     * Holds the beans in display order; the click listener uses list position as its routing key.
     */
    List<DeviceTypeBean> lists;
    CustomAdapter adapter;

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
    protected void initUI() {
        tvTitle.setText(R.string.select_device_type);
        MyApp.ayxaddActivity(this);

        // A fresh list is built each time initUI runs, so it holds exactly the five entries below.
        lists = new ArrayList<DeviceTypeBean>();

        //type-one
        DeviceTypeBean b1 = new DeviceTypeBean();
        b1.deviceName = getString(R.string.tip_device_type_one);

        b1.iconRes = R.drawable.led_type_one_nor;
        // All five types share this large image; only the row icon differs between them.
        b1.bigRes = R.drawable.deng_xhdpi;
        // The id is only logged on tap; routing uses the row position, not this value.
        b1.id = 1;
        // Only the first type uses the wify strings; types two to five all share the blue ones.
        b1.lightSetType = getString(R.string.wify_light_set_flash);
        b1.tips = getString(R.string.wify_repeat_switch_three);
        b1.btnSure = getString(R.string.wify_sure_light_flash);

        // type-two
        DeviceTypeBean b2 = new DeviceTypeBean();
        b2.deviceName = getString(R.string.tip_device_type_two);

        b2.iconRes = R.drawable.led_type_two_nor;
        b2.bigRes = R.drawable.deng_xhdpi;
        b2.id = 2;
        b2.lightSetType = getString(R.string.blue_light_set_flash);
        b2.tips = getString(R.string.blue_repeat_switch_three);
        b2.btnSure = getString(R.string.blue_sure_light_flash);

        // type-three
        DeviceTypeBean b3 = new DeviceTypeBean();
        b3.deviceName = getString(R.string.tip_device_type_three);

        b3.iconRes = R.drawable.led_type_three_nor;
        b3.bigRes = R.drawable.deng_xhdpi;
        b3.id = 3;
        b3.lightSetType = getString(R.string.blue_light_set_flash);
        b3.tips = getString(R.string.blue_repeat_switch_three);
        b3.btnSure = getString(R.string.blue_sure_light_flash);

        // type-four
        DeviceTypeBean b4 = new DeviceTypeBean();
        b4.deviceName = getString(R.string.tip_device_type_four);

        b4.iconRes = R.drawable.ayx_led_type_new_nor;
        b4.bigRes = R.drawable.deng_xhdpi;
        b4.id = 4;
        b4.lightSetType = getString(R.string.blue_light_set_flash);
        b4.tips = getString(R.string.blue_repeat_switch_three);
        b4.btnSure = getString(R.string.blue_sure_light_flash);

        // type-five
        DeviceTypeBean b5 = new DeviceTypeBean();
        b5.deviceName = getString(R.string.tip_device_type_five);

        b5.iconRes = R.drawable.ayx_led_type_five_nor;
        b5.bigRes = R.drawable.deng_xhdpi;
        b5.id = 5;
        b5.lightSetType = getString(R.string.blue_light_set_flash);
        b5.tips = getString(R.string.blue_repeat_switch_three);
        b5.btnSure = getString(R.string.blue_sure_light_flash);

        // The order of these adds sets the row order, which must match the position branches in
        // the click listener.
        lists.add(b1);
        lists.add(b2);
        lists.add(b3);
        lists.add(b4);
        lists.add(b5);
        adapter = new CustomAdapter(lists, this);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getItem returns the bean from lists at that position, so the extra carries this
                // type's strings and images.
                DeviceTypeBean bean = adapter.getItem(position);
                Log.d("debug", "id = " + bean.id);
                // Positions 0 to 4 map one to one onto the five target activities, and any other
                // position starts nothing. For example, tapping the third row gives position 2,
                // which opens led_type_three with b3.
                if (position == 0) {
                    Intent intent = new Intent(AddDeviceTypeActivity.this, AddDeviceActivity.class);
                    intent.putExtra(Constant.DEVICE_TYPE_INFO, bean);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(AddDeviceTypeActivity.this, led_type_two.class);
                    intent.putExtra(Constant.DEVICE_TYPE_INFO, bean);
                    startActivity(intent);
                } else if (position == 2) {

                    Intent intent = new Intent(AddDeviceTypeActivity.this, led_type_three.class);
                    intent.putExtra(Constant.DEVICE_TYPE_INFO, bean);
                    startActivity(intent);
                } else if (position == 3) {

                    Intent intent = new Intent(AddDeviceTypeActivity.this, led_type_four.class);
                    intent.putExtra(Constant.DEVICE_TYPE_INFO, bean);
                    startActivity(intent);
                } else if (position == 4) {
                    Intent intent = new Intent(AddDeviceTypeActivity.this, led_type_five.class);
                    intent.putExtra(Constant.DEVICE_TYPE_INFO, bean);
                    startActivity(intent);
                }


            }
        });

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_add_type_layout;
    }

    @Override
    protected void initListener() {

    }


    /**
     * Draws each DeviceTypeBean as a row with its name and icon. It keeps the caller's list by
     * reference rather than copying it.
     */
    class CustomAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<DeviceTypeBean> list;

        CustomAdapter(List<DeviceTypeBean> list, Context context) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public DeviceTypeBean getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener uses position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and bound only once, since a recycled view already carries its
            // ViewHolder in its tag and so skips the view lookups.
            if (view == null) {
                // With a null parent, the layout params on the row's XML root are not applied.
                view = inflater.inflate(R.layout.ayx_list_device_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Text and icon are set on every call, because a recycled row still shows the data of
            // the item it last displayed.
            DeviceTypeBean ms = list.get(i);
            holder.tvDeviceName.setText(ms.deviceName);
            holder.ivHead.setImageResource(ms.iconRes);
            return view;
        }

        /**
         * Caches the row's two views; the generated injector fills them in the constructor.
         */
        class ViewHolder {
            @InjectView(R.id.iv_head)
            ImageView ivHead;
            @InjectView(R.id.tv_device_name)
            TextView tvDeviceName;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
