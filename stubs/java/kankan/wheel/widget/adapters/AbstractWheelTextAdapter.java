/*
 * Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter of the android-wheel widget
 * library, which no package registry serves. Written from its callers in this app (WheelView and
 * BirthDayDialog's adapters), not from the library.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters: each item is a centred TextView showing getItemText.
 */
public abstract class AbstractWheelTextAdapter
{
	/** Text size in sp until setTextSize changes it. */
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;

	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context)
	{
		this.context = context;
	}

	public abstract int getItemsCount();

	/**
	 * Text of the item at index, or null when there is no such item.
	 */
	public abstract CharSequence getItemText(int index);

	/**
	 * Text size in sp of the items.
	 */
	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}

	/**
	 * The view of the item at index, reusing convertView when it is a TextView; null when there is
	 * no such item.
	 */
	public View getItem(int index, View convertView, ViewGroup parent)
	{
		if (index < 0 || index >= getItemsCount())
			return null;
		TextView view;
		if (convertView instanceof TextView)
		{
			view = (TextView) convertView;
		}
		else
		{
			view = new TextView(context);
			// the wheel draws the view itself, with no parent to give it layout params
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	protected void configureTextView(TextView view)
	{
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setPadding(padding, padding, padding, padding);
	}
}
