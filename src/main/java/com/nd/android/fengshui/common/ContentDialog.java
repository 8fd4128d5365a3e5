package com.nd.android.fengshui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.fengshui.R;

/**
 * Message dialogs: a prompt with one OK button, the upgrade question with two buttons, and a
 * dialog built from a title, a message and button texts.
 */
public class ContentDialog
{
	private AlertDialog mDialog;

	/**
	 * Shows message under the prompt title with an OK button. A previous dialog still showing is
	 * closed first, so repeated calls leave one dialog on screen.
	 */
	public static ContentDialog showDialog(ContentDialog old, Context context, String message)
	{
		dismissOld(old);
		ContentDialog dialog = new ContentDialog();
		dialog.CreatDialog(context, 0, context.getString(R.string.nd_prompt), message,
				context.getString(R.string.nd_ok), "").showDialogSimple();
		return dialog;
	}

	/**
	 * 升级提示：确定与取消按钮分别交给 okListener 与 cancelListener，返回键与取消相同
	 */
	public static ContentDialog showDialogForUpGrade(ContentDialog old, Context context, String title,
			String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		dismissOld(old);
		ContentDialog dialog = new ContentDialog();
		dialog.mDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener)
				.setOnCancelListener(d -> cancelListener.onClick(d, DialogInterface.BUTTON_NEGATIVE))
				.create();
		dialog.showDialogSimple();
		return dialog;
	}

	/**
	 * Builds the dialog without showing it.
	 * 
	 * @param iconId
	 *            图标资源，0 表示无图标
	 * @param cancelText
	 *            为空时不显示取消按钮
	 */
	public ContentDialog CreatDialog(Context context, int iconId, String title, String message,
			String okText, String cancelText)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, null);
		if (iconId != 0)
		{
			builder.setIcon(iconId);
		}
		if (cancelText != null && cancelText.length() > 0)
		{
			builder.setNegativeButton(cancelText, null);
		}
		mDialog = builder.create();
		return this;
	}

	public void showDialogSimple()
	{
		mDialog.show();
	}

	private static void dismissOld(ContentDialog old)
	{
		if (old != null && old.mDialog != null && old.mDialog.isShowing())
		{
			old.mDialog.dismiss();
		}
	}
}
