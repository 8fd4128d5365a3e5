package com.nd.android.fengshui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.fengshui.R;

/**
 * List dialog of one string array with the current text checked. The positive button goes to
 * the caller's listener, which reads the choice through getSelectedText.
 */
public class SingleChoiceDialog
{
	private AlertDialog mDialog;
	private String[] mItems;
	private String mCurrentText;
	private int mSelected = -1;

	public SingleChoiceDialog showDialog(Context context, String title, int arrayResId, String currentText,
			DialogInterface.OnClickListener l)
	{
		mItems = context.getResources().getStringArray(arrayResId);
		mCurrentText = currentText;
		for (int i = 0; i < mItems.length; i++)
		{
			if (mItems[i].equals(currentText))
			{
				mSelected = i;
				break;
			}
		}
		mDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setSingleChoiceItems(mItems, mSelected, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mSelected = which;
					}
				})
				.setPositiveButton(R.string.nd_ok, l)
				.setNegativeButton(R.string.nd_cancel, null)
				.show();
		return this;
	}

	public AlertDialog getAlertDialog()
	{
		return mDialog;
	}

	/**
	 * Identity check lets one shared listener tell which dialog fired.
	 */
	public boolean isEquals(DialogInterface dialog)
	{
		if (mDialog == null)
			return false;
		return mDialog == dialog;
	}

	/**
	 * The checked item, or the text the dialog was opened with when nothing is checked.
	 */
	public String getSelectedText()
	{
		if (mSelected < 0)
			return mCurrentText;
		return mItems[mSelected];
	}
}
