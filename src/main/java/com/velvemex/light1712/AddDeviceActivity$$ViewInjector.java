/*
 * Binds AddDeviceActivity's views from its layout into the activity's fields, and wires the next
 * button to the activity's no-argument onClick. Each lookup is required, so inject has to run
 * after the layout is in place; reset clears the same five fields.
 */
package com.velvemex.light1712;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddDeviceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.velvemex.light1712.AddDeviceActivity target, Object source) {
    target.tvSetTips = (TextView) finder.findRequiredView(source, R.id.tv_set_tips, "field 'tvSetTips'");
    target.ivLight = (ImageView) finder.findRequiredView(source, R.id.iv_light, "field 'ivLight'");
    View view;
    // A single lookup serves both the btnSure field and its click listener, so the button is found
    // only once.
    view = finder.findRequiredView(source, R.id.next_btn, "field 'btnSure' and method 'onClick'");
    target.btnSure = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onClick();
      }
    });
    target.tvLightSetType = (TextView) finder.findRequiredView(source, R.id.tv_light_set_type, "field 'tvLightSetType'");
    target.tvSetMethod = (TextView) finder.findRequiredView(source, R.id.tv_set_method, "field 'tvSetMethod'");
  }

  /**
   * Only the fields are cleared; the listener stays attached to the button view.
   */
  public static void reset(com.velvemex.light1712.AddDeviceActivity target) {
    target.tvSetTips = null;
    target.ivLight = null;
    target.btnSure = null;
    target.tvLightSetType = null;
    target.tvSetMethod = null;
  }
}
