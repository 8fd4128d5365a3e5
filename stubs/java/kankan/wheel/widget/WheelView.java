/*
 * Stand-in for kankan.wheel.widget.WheelView of the android-wheel widget library, which no
 * package registry serves. Written from its callers in this app (BirthDayDialog and its layout
 * datewheel.xml), not from the library.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel: shows setVisibleItems items of its adapter around the current one, which sits
 * highlighted in the middle row. A vertical drag moves the current item one row per item height;
 * every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View
{
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	/** Row height in dp when the adapter's items measure no height. */
	private static final int DEFAULT_ITEM_HEIGHT = 36;

	private AbstractWheelTextAdapter viewAdapter;

	private int currentItem = 0;

	private int visibleItems = DEFAULT_VISIBLE_ITEMS;

	private int itemHeight = 0;

	/** Pixels the items are drawn off the middle while a drag is under way. */
	private int scrollOffset = 0;

	private float lastTouchY;

	private View cachedItem;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint backgroundPaint = new Paint();

	private final Paint highlightPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		backgroundPaint.setColor(0xFFF4F4F4);
		highlightPaint.setColor(0xFFCFE3FF);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter)
	{
		this.viewAdapter = viewAdapter;
		itemHeight = 0;
		cachedItem = null;
		requestLayout();
		invalidate();
	}

	public AbstractWheelTextAdapter getViewAdapter()
	{
		return viewAdapter;
	}

	public void setVisibleItems(int count)
	{
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.add(listener);
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public void setCurrentItem(int index)
	{
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item, held within the adapter's items, and tells the listeners when
	 * it changed. This wheel does not animate: it moves at once whatever animated says.
	 */
	public void setCurrentItem(int index, boolean animated)
	{
		int count = getItemsCount();
		if (count > 0)
			index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	private int getItemsCount()
	{
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index)
	{
		View item = viewAdapter.getItem(index, cachedItem, null);
		if (item != null)
			cachedItem = item;
		return item;
	}

	private int getItemHeight()
	{
		if (itemHeight == 0 && getItemsCount() > 0)
		{
			View item = getItemView(0);
			if (item != null)
			{
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
		}
		if (itemHeight > 0)
			return itemHeight;
		return (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
	}

	/**
	 * Height of one row as drawn: the view's height shared by the visible items, so a layout that
	 * fixes the height still shows setVisibleItems rows.
	 */
	private int getRowHeight()
	{
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0 && visibleItems > 0)
			return height / visibleItems;
		return getItemHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = getSuggestedMinimumWidth();
		int count = getItemsCount();
		if (count > 0)
		{
			// the last item is the longest text of a numeric wheel
			View item = getItemView(count - 1);
			if (item != null)
			{
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, item.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		canvas.drawRect(0, 0, width, getHeight(), backgroundPaint);
		int rowHeight = getRowHeight();
		int centerTop = (getHeight() - rowHeight) / 2;
		canvas.drawRect(0, centerTop, width, centerTop + rowHeight, highlightPaint);

		int count = getItemsCount();
		// one row more on each side, for the rows a drag brings in
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++)
		{
			int index = currentItem + i;
			if (index < 0 || index >= count)
				continue;
			View item = getItemView(index);
			if (item == null)
				continue;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, rowHeight);
			canvas.save();
			canvas.translate(0, centerTop + i * rowHeight + scrollOffset);
			item.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || getItemsCount() == 0)
			return false;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			scrollBy();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Turns the drag distance into whole rows: dragging down by more than half a row brings the
	 * previous item to the middle, dragging up the next one. The ends do not move further.
	 */
	private void scrollBy()
	{
		int rowHeight = getRowHeight();
		int last = getItemsCount() - 1;
		int target = currentItem;
		while (scrollOffset > rowHeight / 2 && target > 0)
		{
			target--;
			scrollOffset -= rowHeight;
		}
		while (scrollOffset < -rowHeight / 2 && target < last)
		{
			target++;
			scrollOffset += rowHeight;
		}
		if ((target == 0 && scrollOffset > 0) || (target == last && scrollOffset < 0))
			scrollOffset = 0;
		setCurrentItem(target);
	}
}
