/*
 * Binds a ShareListView's list, add button and tip text by resource id from the given source, and
 * sends clicks on the add button to the view's onClick; reset clears those three fields again.
 */
package com.velvemex.light1712.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvemex.light1712.R;

public class ShareListView$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.velvemex.light1712.view.ShareListView target, Object source) {
    target.listView = (com.velvemex.light1712.view.SwipeMenuListView) finder.findRequiredView(source, R.id.list, "field 'listView'");
    View view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClick'");
    target.tvAdd = (TextView) view;
    // The clicked view is ignored; each click calls target.onClick, which passes it on to the
    // add-button listener if one is set.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
    target.tvayxtipmsg = (TextView) finder.findRequiredView(source, R.id.tv_ayxtipmsg, "field 'tvayxtipmsg'");
  }

  public static void reset(com.velvemex.light1712.view.ShareListView target) {
    target.listView = null;
    target.tvAdd = null;
    target.tvayxtipmsg = null;
  }
}
