/*
 * Shows year, month and day wheels in an AlertDialog and reads back the chosen date. Each wheel's
 * item index is its value minus the wheel's minimum: years run from 1901 to 2099, months from 1 to
 * 12, and days from 1 to the length of the chosen month. Any wheel change rebuilds the day wheel
 * through updateDays, so the day range follows the month and year. The caller's listener receives
 * the positive button and uses isEquals and the get methods to read the date.
 */
package com.nd.android.fengshui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.fengshui.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class BirthDayDialog implements OnWheelChangedListener {
	private AlertDialog mDialog;
	private Context mContext;

	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;

	/**
	 * Year index is year − 1901, so 1901 is index 0.
	 */
	public static final int minYear = 1901;

	private int mCurrentYear;
	private int mCurrentMonth;
	private int mCurrentDay;

	public class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(25);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	public class DateArrayAdapter extends ArrayWheelAdapter<String> {

		private int currentValue = 0;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			return super.getItem(index, convertView, parent);
		}
	}
	/**
	 * defaultMonth is a 0-based wheel index and defaultDay a 1-based day; for example, 1990, 4, 17
	 * selects year index 89, month 5 and day index 16.
	 */
	public BirthDayDialog showDailog(Context context, String title,
			int defaultYear, int defaultMonth, int defaultDay,
			DialogInterface.OnClickListener l) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.datewheel,
				null);
		mWheelYear = (WheelView) view.findViewById(R.id.wheel_year);
		mWheelMonth = (WheelView) view.findViewById(R.id.wheel_month);
		mWheelDay = (WheelView) view.findViewById(R.id.wheel_day);

		mCurrentYear = defaultYear - minYear;
		mWheelYear.setViewAdapter(new DateNumericAdapter(mContext, minYear,
				2099, 0));
		mWheelYear.setCurrentItem(mCurrentYear);
		mWheelYear.addChangingListener(this);
		mWheelYear.setVisibleItems(5);
		
		mCurrentMonth = defaultMonth;
		mWheelMonth.setViewAdapter(new DateNumericAdapter(mContext, 1, 12, 0));
		mWheelMonth.setCurrentItem(mCurrentMonth);
		mWheelMonth.addChangingListener(this);
		mWheelMonth.setVisibleItems(5);
		
		mCurrentDay = defaultDay;
		// Built before the day is selected, so the day wheel already covers the month's days.
		updateDays(mWheelYear, mWheelMonth, mWheelDay);
		mWheelDay.setCurrentItem(mCurrentDay - 1);
		mWheelDay.addChangingListener(this);
		mWheelDay.setVisibleItems(5);
		
		mDialog = new AlertDialog.Builder(mContext)
		.setTitle(title)
		.setView(view)
		.setPositiveButton("确定", l)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only logs the stored indexes, which change only through setCurrent or the
				// get methods; the button still closes the dialog.
				Log.v("cancel", "mCurrentYear:"+mCurrentYear+"mCurrentMonth:"+mCurrentMonth+"mCurrentDay:"+mCurrentDay);
				}
		}).show();
		return  this;
	}
	
	/**
	 * Takes wheel indexes, not displayed values; each argument is passed straight to
	 * setCurrentItem.
	 */
	public void setCurrent(int curYear, int curMonth, int curDay) {
		mCurrentYear = curYear;
		mCurrentMonth = curMonth;
		mCurrentDay = curDay;

		mWheelYear.setCurrentItem(mCurrentYear);
		mWheelMonth.setCurrentItem(mCurrentMonth);
		mWheelDay.setCurrentItem(mCurrentDay);
	}

	public int getCurrentValue(WheelView wheel) {
		NumericWheelAdapter adapter = (NumericWheelAdapter) wheel
				.getViewAdapter();
		// Reads the selected item's displayed text; for example, year index 89 shows 1990. The
		// cast requires a NumericWheelAdapter.
		String str = (String) adapter.getItemText(wheel.getCurrentItem());
		return Integer.parseInt(str);
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year.getCurrentItem() + minYear);
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// Day 1 keeps the year and month from rolling over: when today is the 31st, setting
		// February would otherwise normalise into March.
		calendar.set(Calendar.DATE, 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Clamps the kept day to the new month; for example, day 31 becomes 28 when February 1990
		// is chosen.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setViewAdapter(new DateNumericAdapter(mContext, 1, maxDays,
				calendar.get(Calendar.DATE) - 1));
		day.setCurrentItem(curDay - 1, true);		
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Registered on all three wheels, so the day adapter is rebuilt on every change, the day
		// wheel's own included.
		updateDays(mWheelYear, mWheelMonth, mWheelDay);

	}
	public AlertDialog getAlertDialog(){
		return mDialog;
	}
	
	/**
	 * Compares by identity so a shared listener can tell which dialog fired; returns false before
	 * showDailog.
	 */
	public boolean isEquals(DialogInterface dialog) {
		if (mDialog == null)
			return false;
		return mDialog == dialog;
	}
	
	public int getYear(){
		mCurrentYear = mWheelYear.getCurrentItem();
		return getCurrentValue(mWheelYear);
	}
	
	public int getMonth(){
		mCurrentMonth = mWheelMonth.getCurrentItem();
		// Returns the displayed month 1–12, while mCurrentMonth keeps the 0-based index.
		return getCurrentValue(mWheelMonth);
	}
	
	public int getDay(){
		mCurrentDay = mWheelDay.getCurrentItem();
		return getCurrentValue(mWheelDay);
	}

}
