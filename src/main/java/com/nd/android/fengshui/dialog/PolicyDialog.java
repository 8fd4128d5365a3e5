/*
 * Builds a consent dialog from the astro_dialog_policy layout. The layout holds agree and disagree
 * text controls and a policy text whose spans are marked by "@" and "#"; tapping a marked span
 * opens a bundled HTML page in WebViewActivity. initView inflates the view, caches both controls
 * and wires the span listener, and the caller then attaches its own handlers through
 * setAgreeListener and setDisagreeListener.
 */
package com.nd.android.fengshui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.activity.WebViewActivity;
import com.nd.android.fengshui.customView.SpanClickTextView;

public class PolicyDialog extends AbsDialog{

	private static final String TAG = "PolicyDialog";
	
	private Context mContext;
	
	private TextView mTvAgree;
	private TextView mTvDisagree;
	
	
	public PolicyDialog(Context context)
	{
		super(context);
		// Turns off cancelling, so the agree and disagree listeners set by the caller are the
		// intended way to answer the dialog.
		setCancelable(false);
	}

	@Override
	protected View initView(Context ctx) {
		// mContext is assigned here rather than in the constructor, and the span listener below
		// reads it each time a span is tapped.
		mContext = ctx;
		View view = LayoutInflater.from(ctx).inflate(R.layout.astro_dialog_policy, null);
		mTvAgree = (TextView) view.findViewById(R.id.tv_policy_agree);
		mTvDisagree = (TextView) view.findViewById(R.id.tv_policy_disagree);
		SpanClickTextView tvPolicyContent = (SpanClickTextView) view.findViewById(R.id.tv_policy_content);
		// The divider strings registered here must match the ones compared in onSpanClick; a span
		// reported with any other divider falls through both branches and does nothing.
		tvPolicyContent.divideSpan("@").divideSpan("#").startDivide();
		tvPolicyContent.setOnSpanClickListener(new SpanClickTextView.onSpanClickListener() {
			@Override
			public void onSpanClick(String divinder, String span) {
				if("@".equals(divinder))
				{
					String title = mContext.getString(R.string.user_policy_title);
					String url = "file:///android_asset/user_policy.html";
					WebViewActivity.start(mContext, url, title);
				}
				else if("#".equals(divinder))
				{
					String title = mContext.getString(R.string.policy);
					String url = "file:///android_asset/policy.html";
					WebViewActivity.start(mContext, url, title);
				}
			}
		});
		return view;
	}
	
	/**
	 * mTvAgree and mTvDisagree are only assigned in initView, so both setters must run after the
	 * view has been built.
	 */
	public void setAgreeListener(View.OnClickListener ocl)
	{
		mTvAgree.setOnClickListener(ocl);
	}
	
	public void setDisagreeListener(View.OnClickListener ocl)
	{
		mTvDisagree.setOnClickListener(ocl);
	}
}
