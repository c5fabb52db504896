/*
 * Base for the app's screens: onCreate hides the title bar, sets the layout given by
 * getActivityLayout, looks up the shared header views, then calls findView, initListener and
 * initUI in that order. Subclasses supply those four hooks. Clicks on the header views go to
 * onClick, where only the left icon is handled, calling exit; the back key calls exit too. The
 * remaining methods are title and icon setters and shortcuts for starting activities.
 */
package com.velvemex.light1712;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected final String TAG = this.getClass().getSimpleName();

    protected BaseActivity mActivity;

    /** 左图标 （绝大部分页面）. */
    protected ImageView ivLeft;

    /** 中间标题. */
    protected TextView tvTitle;

    /** 右边文字或者图标 */
    protected ImageView ivRight;

    protected TextView tvRight;

    protected abstract int getActivityLayout();

    protected abstract void findView();

    protected abstract void initListener();

    protected abstract void initUI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Window features must be requested before setContentView, so this line has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getActivityLayout());
        // The header lookup runs before the subclass hooks. Any header view is null when the
        // layout lacks its id, which is why the listener setup and the setters check for null. A
        // subclass that declares fields with the same names hides these fields.
        initCommonView();
        findView();
        initListener();
        initUI();
    }

    private void initCommonView() {
        ivLeft = (ImageView) this.findViewById(R.id.iv_left);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        ivRight = (ImageView) this.findViewById(R.id.iv_right);
        tvRight= (TextView) this.findViewById(R.id.tv_right);
        if (ivLeft != null) {
            ivLeft.setOnClickListener(this);

        }
        if (ivRight != null) {
            ivRight.setOnClickListener(this);
        }
        if (tvRight != null) {
            tvRight.setOnClickListener(this);
        }
    }

    /**
     * 设置标题文字.
     *
     * @param resourceId index from .strings.xml
     */
    public void setTitleText(int resourceId) {
        setTitleText(getString(resourceId));
    }

    /**
     * 设置标题文字.
     */
    public void setTitleText(String text) {
        if (tvTitle != null)
            tvTitle.setText(text);
    }

    /**
     * 右边图标设置.
     */
    public void setRightIconVisible(boolean visible, int btnSrc) {
        if (ivRight != null) {
            ivRight.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
                ivRight.setImageResource(btnSrc);
        }
    }

    @Override
    public void onClick(View v) {
        // The view is matched by identity. A subclass overriding onClick must call super to keep
        // the left icon closing the screen.
        if (v == ivLeft)
            exit();
    }

    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity4I(intent);
    }

    public void startActivity4I(Intent intent) {
        this.startActivity(intent);
    }

    public void startActivity4Result(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivity4Result(intent, requestCode);
    }

    public void startActivity4Result(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    public void exit() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to exit, so overriding exit changes what both the
        // back key and the left icon do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any ButterKnife-injected views; a subclass that also calls reset in its own
        // onDestroy resets twice.
        ButterKnife.reset(this);
    }
}
