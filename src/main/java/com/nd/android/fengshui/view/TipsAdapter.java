/*
 * Backs the tips list with strings and shows a share panel under at most one row. display holds
 * the row whose panel is shown, or -1 for none. getView copies display into currIndex, and
 * displayShare compares the tapped row with currIndex to toggle. Tapping row 2 shows its panel.
 * After the redraw currIndex is 2, so a second tap on row 2 hides it, while tapping row 5 moves
 * the panel there.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.fengshui.R;

import java.util.ArrayList;

public class TipsAdapter extends BaseAdapter {

	private Context mContext;
	private int currIndex;
	private int display;
	private ArrayList<String> mCollItems;

	public TipsAdapter(Context context) {
		mContext = context;
		mCollItems = new ArrayList<String>();
		display = -1;
		currIndex = -1;
	}

	public void setCollItems(ArrayList<String> collItems) {
		mCollItems.clear();
		mCollItems.addAll(collItems);
	}

	@Override
	public int getCount() {
		return mCollItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mCollItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates only when no recycled row is offered and caches its children in a Holder stored
		// as the tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tips_adapter, null);
			holder = new Holder();
			holder.tvContent = (TextView)convertView
					.findViewById(R.id.content);
			holder.ivSina = (TextView) convertView
					.findViewById(R.id.sina);
			holder.llShare = (RelativeLayout)convertView.findViewById(R.id.share);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		String content = mCollItems.get(position);
		holder.tvContent.setText(content);
		holder.llShare.setVisibility(position == display ? View.VISIBLE : View.GONE);
		currIndex = display;
		
		return convertView;
	}
	
	public void displayShare(int position) {
		// Relies on getView having copied display into currIndex during the last redraw; until a
		// row is drawn, currIndex stays -1 and any tap shows that row's panel.
		if (currIndex == position) {
			display = -1;
		} else {
			display = position;
		}
		notifyDataSetChanged();
	}
	
	private class Holder {
		TextView tvContent;
		TextView ivSina;
		RelativeLayout llShare;
	}

}
