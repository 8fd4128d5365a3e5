package com.nd.android.fengshui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog without a title whose content is the view the subclass builds in initView.
 */
public abstract class AbsDialog extends Dialog {

	public AbsDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView runs here, before the subclass's constructor body.
		setContentView(initView(context));
	}

	protected abstract View initView(Context ctx);
}
