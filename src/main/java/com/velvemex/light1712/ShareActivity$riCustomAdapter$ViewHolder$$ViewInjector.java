/*
 * Fills the five row views of a riCustomAdapter ViewHolder from the row view it is given, using
 * the ButterKnife Finder, and fails if an id is absent. reset nulls the fields again.
 */
package com.velvemex.light1712;

import butterknife.ButterKnife;

public class ShareActivity$riCustomAdapter$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.velvemex.light1712.ShareActivity.riCustomAdapter.ViewHolder target, Object source) {
    // Each cast must match the view type at that id in list_share_item, the layout both adapters
    // inflate for a row.
    target.ivHead = (com.velvemex.light1712.view.CircleTextImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.tvName = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvEmail = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.ivDel = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_del, "field 'ivDel'");
    target.holderview = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.holderview, "field 'holderview'");
  }

  public static void reset(com.velvemex.light1712.ShareActivity.riCustomAdapter.ViewHolder target) {
    target.ivHead = null;
    target.tvName = null;
    target.tvEmail = null;
    target.ivDel = null;
    target.holderview = null;
  }
}
