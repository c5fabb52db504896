/*
 * Fills the three views of one device row (icon, name and checkbox) into a ViewHolder from an
 * inflated row, and reset nulls them again; the ViewHolder constructor triggers inject through
 * ButterKnife.inject(this, view).
 */
package com.velvemex.light1712;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddShareActivity$CustomAdapter$ViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder,  final AddShareActivity.CustomAdapter.ViewHolder target, Object source){
        target.ivHead = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
        target.tvDeviceName = (TextView) finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
        target.cbSelect = (CheckBox) finder.findRequiredView(source, R.id.cb_onoff, "field 'cbSelect'");

    }

    public static void reset(AddShareActivity.CustomAdapter.ViewHolder target) {
        target.ivHead = null;
        target.tvDeviceName = null;
        target.cbSelect = null;

    }
}
