/*
 * Assigns and clears the single VerifyCodeView field of FindPasswordActivity for ButterKnife;
 * inject requires R.id.view_password to be present in the source view tree.
 */
package com.velvemex.light1712;

import butterknife.ButterKnife;

import com.velvemex.light1712.view.VerifyCodeView;

public class FindPasswordActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, FindPasswordActivity target, Object source)
	{
		target.viewPassword = (VerifyCodeView) finder.findRequiredView(source, R.id.view_password, "field 'viewPassword'");
	}

	public static void reset(FindPasswordActivity target)
	{
		target.viewPassword = null;
	}
}
