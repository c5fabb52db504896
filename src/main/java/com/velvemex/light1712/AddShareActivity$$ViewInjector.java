/*
 * Binds the views of AddShareActivity's layout into its fields and connects the add button to its
 * click handler, and reset clears those same fields again. inject looks up each view by id through
 * the ButterKnife finder and casts it to the field's type. The text passed with each lookup names
 * the field, so a missing view can be reported by field name. reset nulls the seven fields that
 * inject filled.
 */
package com.velvemex.light1712;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddShareActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder,  final AddShareActivity target, Object source){
        View view;
        target.ivLeft = (ImageView) finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvAccount = (EditText) finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
        target.listView = (ListView) finder.findRequiredView(source, R.id.list, "field 'listView'");
        // The add button is both stored in a field and given a listener that forwards to
        // onItemOnClick, so the handler receives the clicked view and can switch on its id.
        view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onItemOnClick'");
        target.tvAdd = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onItemOnClick(view);
                    }
                });

    }

    /**
     * Drops the view references so the activity no longer holds its view tree after it is torn
     * down.
     */
    public static void reset(AddShareActivity target) {
        target.ivLeft = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.tvRight = null;
        target.tvAccount = null;
        target.listView = null;
        target.tvAdd = null;

    }
}
