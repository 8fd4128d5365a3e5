/*
 * Adapter that feeds a ListView from a list of DivineList records, one row per record. Each row
 * shows the host name followed by a fixed suffix and the converted, trimmed calculation date. Rows
 * reuse recycled views through a holder stored in the view's tag. setData swaps the backing list
 * itself, and getCount treats a null list as empty.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.DivineList;

import java.util.ArrayList;

/**
 * ListView适配器
 */
public class MyAdapter extends BaseAdapter
{
	// 一个私有的Context实例
	private Context mContext;
	// ArrayList存放数据
	private ArrayList<DivineList> mResultItems;

	public MyAdapter(Context contexts)
	{
		mContext = contexts;
		mResultItems = new ArrayList<DivineList>();
	}

	/**
	 * 添加数据
	 * 
	 * @param item
	 */
	public void addItem(DivineList item)
	{
		mResultItems.add(item);
	}

	/**
	 * The given list is kept as is, not copied, so later changes to it appear after the adapter is
	 * refreshed.
	 */
	public void setData(ArrayList<DivineList> mDivineList)
	{
		mResultItems = mDivineList;
	}

	public ArrayList<DivineList> getAllItems()
	{
		return mResultItems;
	}

	@Override
	public int getCount()
	{
		if (null == mResultItems)
		{
			return 0;
		}
		return mResultItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mResultItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHold mViewHold = null;
		// A row layout is inflated only when no recycled view is offered; the holder in its tag
		// saves the findViewById lookups on reuse.
		if (convertView == null)
		{
			mViewHold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calculate_record, null);
			mViewHold.hostname = (TextView) convertView.findViewById(R.id.txt_history);
			mViewHold.date = (TextView) convertView.findViewById(R.id.txt_date);

			convertView.setTag(mViewHold);
		}
		else
		{
			mViewHold = (ViewHold) convertView.getTag();
		}

		DivineList divineList = mResultItems.get(position);
		// The converted date is trimmed before display.
		String mDate = PubFun.convertDate(divineList.getCalDate()).trim();
		mViewHold.hostname.setText(divineList.getHostName() + "家风水测算记录");
		mViewHold.date.setText(mDate);
		return convertView;
	}

	private class ViewHold
	{
		public TextView hostname, date;
	}

}
