/*
 * Binds and unbinds the views of EditShareDeviceActivity for ButterKnife. inject looks up each of
 * the eight annotated fields by resource id in the given source and assigns it with a cast. reset
 * sets the same eight fields back to null.
 */
package com.velvemex.light1712;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class EditShareDeviceActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, EditShareDeviceActivity target, Object source)
	{
		// findRequiredView raises an error when the id is not found in the source, and the quoted
		// field name labels that error.
		target.tvAccount = (TextView) finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
		target.tvEditNickName = (TextView) finder.findRequiredView(source, R.id.tv_edit_nick_name, "field 'tvEditNickName'");
		target.tvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
		target.tvOnoff = (TextView) finder.findRequiredView(source, R.id.tv_onoff, "field 'tvOnoff'");
		target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
		target.tvTips = (TextView) finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
		target.cbOnoff = (CheckBox) finder.findRequiredView(source, R.id.cb_onoff, "field 'cbOnoff'");
		target.list = (ListView) finder.findRequiredView(source, R.id.list, "field 'list'");
	}

	public static void reset(EditShareDeviceActivity target)
	{
		// This list must mirror the fields assigned in inject so that no view reference outlives
		// the activity.
		target.tvAccount = null;
		target.tvEditNickName = null;
		target.tvName = null;
		target.tvOnoff = null;
		target.tvTime = null;
		target.tvTips = null;
		target.cbOnoff = null;
		target.list = null;
	}
}
