package com.nd.android.fengshui.common;

import android.content.Context;

import com.nd.rj.common.util.ProgressTask;

/**
 * Runs a DoProgress's work in the background behind a progress dialog, then reports success (0)
 * or the failure code back to it on the UI thread.
 */
public class DoingProgress extends ProgressTask
{
	/**
	 * doProcedure runs off the UI thread and returns 0 for success or a failure code; doSuccess
	 * and doFail run on the UI thread afterwards.
	 */
	public interface DoProgress
	{
		int doProcedure();

		void doSuccess();

		void doFail(int code);
	}

	private DoProgress mDoProgress;

	public DoingProgress(Context context, int progressMessageRes, DoProgress doProgress)
	{
		super(context, progressMessageRes);
		mDoProgress = doProgress;
	}

	public void Execute()
	{
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		return mDoProgress.doProcedure();
	}

	@Override
	protected void doSuccess()
	{
		mDoProgress.doSuccess();
	}

	@Override
	protected void doFail(int result)
	{
		mDoProgress.doFail(result);
	}
}
