/*
 * Fills the five row views of a share-list item holder by resource id, casting each to its
 * declared type, and clears them again on reset. The quoted strings name the field in the error
 * raised when a required id is absent from the row layout.
 */
package com.velvemex.light1712.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvemex.light1712.R;

public class ShareListView$CustomAdapter$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.velvemex.light1712.view.ShareListView.CustomAdapter.ViewHolder target, Object source) {
    target.ivHead = (com.velvemex.light1712.view.CircleTextImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.tvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvEmail = (TextView) finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.ivDel = (ImageView) finder.findRequiredView(source, R.id.iv_del, "field 'ivDel'");
    target.holderview = (LinearLayout) finder.findRequiredView(source, R.id.holderview, "field 'holderview'");
  }

  /**
   * Only the holder's references are dropped; the row view and the tag that points to this holder
   * are left as they are.
   */
  public static void reset(com.velvemex.light1712.view.ShareListView.CustomAdapter.ViewHolder target) {
    target.ivHead = null;
    target.tvName = null;
    target.tvEmail = null;
    target.ivDel = null;
    target.holderview = null;
  }
}
