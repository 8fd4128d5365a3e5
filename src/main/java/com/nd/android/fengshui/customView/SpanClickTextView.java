package com.nd.android.fengshui.customView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TextView whose text between two of a marker (for example "@terms@") becomes a clickable span.
 * The markers are dropped from the text, and a click reports the marker and the span's text.
 */
public class SpanClickTextView extends TextView {

	public interface onSpanClickListener {
		void onSpanClick(String divider, String span);
	}

	private final ArrayList<String> mDividers = new ArrayList<String>();
	private onSpanClickListener mListener;

	public SpanClickTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Adds a marker for startDivide.
	 */
	public SpanClickTextView divideSpan(String divider)
	{
		mDividers.add(divider);
		return this;
	}

	public void setOnSpanClickListener(onSpanClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Rewrites the current text: each part between an opening marker and the next same marker
	 * becomes a clickable span and both markers go. A marker without a partner stays as text.
	 */
	public void startDivide()
	{
		String text = getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int pos = 0;
		while (pos < text.length())
		{
			String divider = dividerAt(text, pos);
			int end = divider == null ? -1 : text.indexOf(divider, pos + divider.length());
			if (end < 0)
			{
				builder.append(text.charAt(pos));
				pos++;
				continue;
			}
			String span = text.substring(pos + divider.length(), end);
			int start = builder.length();
			builder.append(span);
			builder.setSpan(new DividerSpan(divider, span), start, builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			pos = end + divider.length();
		}
		setText(builder);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	private String dividerAt(String text, int pos)
	{
		for (String divider : mDividers)
		{
			if (divider.length() > 0 && text.startsWith(divider, pos))
			{
				return divider;
			}
		}
		return null;
	}

	private class DividerSpan extends ClickableSpan {
		private final String mDivider;
		private final String mSpan;

		DividerSpan(String divider, String span)
		{
			mDivider = divider;
			mSpan = span;
		}

		@Override
		public void onClick(View widget)
		{
			if (mListener != null)
			{
				mListener.onSpanClick(mDivider, mSpan);
			}
		}
	}
}
