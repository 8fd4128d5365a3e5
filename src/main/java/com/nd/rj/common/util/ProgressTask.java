/*
 * Runs background work behind a modal progress dialog that shows before the work starts and is
 * dismissed when it ends. A result of 0 then leads to doSuccess, and any other value leads to
 * doFail. The Back key cancels the task. Subclasses may append text to mErrorMsg to replace the
 * default failure message.
 */
package com.nd.rj.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Toast;

// 显示用的异步调用类
public abstract class ProgressTask extends AsyncTask<Void, Integer, Integer> {
	protected ProgressDialog mPd;
	protected Context mContext;
	protected StringBuilder mErrorMsg;

	public ProgressTask(Context context, int progressMessageRes) {
		mContext = context;
		mPd = new ProgressDialog(context);
		mPd.setCancelable(false);
		mPd.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				int keyCode = arg2.getKeyCode();
				switch (keyCode) {
				// Back dismisses the dialog and cancels, search is swallowed, and other keys pass
				// on.
				case KeyEvent.KEYCODE_BACK:
					cancelTask();
					return true;
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				default:
					break;
				}
				return false;
			}
		});
		mPd.setMessage(context.getResources().getString(progressMessageRes));
		mErrorMsg = new StringBuilder();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mPd.show();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		if (mPd != null && mPd.isShowing()) {
			mPd.dismiss();
		}

		if (result == 0)
			doSuccess();
		else {
			doFail(result);
		}
	}

	// 成功的处理过程，子类必须实现此函数
	protected abstract void doSuccess();

	// 失败的处理过程，子类可以重写该函数，并添加自己的出错处理
	protected void doFail(int result) {
		// With no text collected, result is read as a string resource id, such as the
		// nd_exec_sql_error code returned by BaseDBHelper.
		if (mErrorMsg.length() <= 0)
			showToast(mContext, result);
		else {
			showToast(mContext, mErrorMsg.toString());
		}
	}

	private void cancelTask() {
		if (mPd != null && mPd.isShowing()) {
			mPd.dismiss();
		}
		// Interrupts the worker thread if it is running; AsyncTask then calls onCancelled rather
		// than onPostExecute.
		cancel(true);
	}

	public void showToast(Context context, int res) {
		try {
			Toast.makeText(context, context.getResources().getString(res), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// A result that is not a valid resource id is logged instead of shown.
			e.printStackTrace();
		}
	} 

	public void showToast(Context context, String error) {
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
	}
}
