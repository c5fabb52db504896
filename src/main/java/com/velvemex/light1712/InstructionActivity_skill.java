/*
 * Shows the skill tips as swipeable pages inside a MyViewPager_skill, using the same
 * view_instruction layout of one image over one text. initUI expects the "type" extra to be "2".
 * For that value it loads five skill images and messages, inflates one page each into pages, and
 * sets a MyAdapter over the list. The pager's add and remove calls reuse those cached views, so
 * each page is built only once per initUI call.
 */
package com.velvemex.light1712;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvemex.light1712.util.LogUtil;
import com.velvemex.light1712.view.MyViewPager_skill;

import java.util.ArrayList;

public class InstructionActivity_skill extends BaseActivity {
    private int curPos = 0;// 当前下标
    private MyViewPager_skill viewpager;

    private MyAdapter adapter;
    private ArrayList<View> pages = null;
    private LayoutInflater inflater;
    private int[] imgs;
    private int[] titles;
    private int[] msgs;

    private String type;

    @Override
    protected void findView() {
        viewpager = (MyViewPager_skill) findViewById(R.id.pager);
    }

    @Override
    protected void initUI() {
        inflater = getLayoutInflater();
        viewpager.setCanScroll(true);
        // The extra must be present, since its value is compared right below.
        type = getIntent().getStringExtra("type");
        // Clears pages left from a previous initUI call before new ones are built.
        if (pages != null) {
            pages.clear();
        }
        // imgs, msgs and pages are created only in this branch, and the loop that follows reads
        // all three.
        if (type.equals("2")) {
            tvTitle.setText(R.string.skill_tip);
            // Page i pairs imgs[i] with msgs[i], so both arrays must keep the same length, five
            // here.
            imgs = new int[]{R.drawable.ayx_skill_1, R.drawable.ayx_skill_2, R.drawable.ayx_skill_3,R.drawable.ayx_skill_4,R.drawable.ayx_skill_5};
            msgs = new int[]{R.string.skill_tip1,R.string.skill_tip2,R.string.skill_tip3,R.string.skill_tip4,R.string.skill_tip5};
            pages = new ArrayList<View>(imgs.length);
        }

        for (int i = 0; i < imgs.length; i++) {
            // No parent is passed, so the page stays detached until the adapter adds it to the
            // pager.
            View view = inflater.inflate(R.layout.view_instruction, null);
            ImageView imgInstruction = (ImageView) view.findViewById(R.id.iv_img);
            TextView tvInstructionContent = (TextView) view.findViewById(R.id.tv_instruction_content);
            // Set as the background, so the image is stretched to the view's size.
            imgInstruction.setBackgroundResource(imgs[i]);
            tvInstructionContent.setText(msgs[i]);
            pages.add(view);
        }

        LogUtil.log(TAG + " oncreate pages size:" + pages.size());
        adapter = new MyAdapter();
        viewpager.setAdapter(adapter);

    }


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_instruction_skill;
    }

    @Override
    protected void initListener() {

    }


    private class MyAdapter extends PagerAdapter {

        /**
         * 获得每次滑动对应的view数目
         */
        @Override
        public int getCount() {
            // Five for type "2", the number of views built in initUI.
            return pages.size();
        }

        /**
         * 判断是否是由对象生成界面
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view object itself, so identity decides the match.
            return view == object;
        }

        /**
         * 销毁position位置的界面
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the view from the pager but keeps it in pages for the next instantiateItem
            // at this position.
            container.removeView(pages.get(position));
        }

        /**
         * 对应的position生成界面
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the cached view and returns it, since that view is the key that
            // isViewFromObject checks.
            container.addView(pages.get(position));
            return pages.get(position);
        }

    }
}
