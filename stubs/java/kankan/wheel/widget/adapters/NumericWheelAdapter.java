/*
 * Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the android-wheel widget
 * library, which no package registry serves. Written from its callers in this app.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Items are the whole numbers from minValue to maxValue, both included: index 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter
{
	private int minValue;

	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue)
	{
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index)
	{
		if (index >= 0 && index < getItemsCount())
			return Integer.toString(minValue + index);
		return null;
	}

	@Override
	public int getItemsCount()
	{
		return maxValue - minValue + 1;
	}
}
