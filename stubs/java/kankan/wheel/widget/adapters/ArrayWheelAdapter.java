/*
 * Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter of the android-wheel widget
 * library, which no package registry serves. Written from its callers in this app.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Items are the elements of an array, shown as their text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter
{
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items)
	{
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index)
	{
		if (index >= 0 && index < items.length)
		{
			T item = items[index];
			if (item instanceof CharSequence)
				return (CharSequence) item;
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount()
	{
		return items.length;
	}
}
