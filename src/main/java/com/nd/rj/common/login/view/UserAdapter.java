/*
 * Backs a drop-down list of saved users, where each row shows a user name and a delete button.
 * getView tags the button with its row position, and the shared onDel listener reads that tag and
 * asks for confirmation. On confirmation it deletes the user through LoginPro and drops the row
 * from mList, which refreshes the list.
 */
package com.nd.rj.common.login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;

// 下拉用户base adapter
public class UserAdapter extends BaseAdapter {
	private ArrayList<UserInfo> mList = new ArrayList<UserInfo>();
	private Context mContext;
	
	public UserAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	/**
	 * Replaces the list by reference, so later changes the caller makes to data show up here too;
	 * no refresh is triggered.
	 */
	public void setData(ArrayList<UserInfo> data) {
		mList = data;
	}
	
	public void addItem(UserInfo info) {
		mList.add(info);
	}
	
	public void removeItem(int pos) {
		mList.remove(pos);
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final UserInfo info = mList.get(position);
		if (convertView == null) {
			// Rows are inflated only when no recycled view is offered; the Holder stored in the
			// tag saves repeated findViewById calls, and one listener instance serves all rows.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nd_user_item, null);
			holder = new Holder();
			holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
			holder.btnDel = (ImageButton) convertView.findViewById(R.id.btnDel);
			holder.btnDel.setOnClickListener(onDel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set on every bind, not only at inflation, because a recycled row may now stand for a
		// different position.
		holder.btnDel.setTag(Integer.valueOf(position));
		// Keeps the button from taking focus away from the list row.
		holder.btnDel.setFocusable(false);
		holder.tvUsername.setText(info.getUserName());
		return convertView;
	}
	
	
	private View.OnClickListener onDel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Integer idx = (Integer) v.getTag();
			AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
			adb.setTitle(R.string.nd_confirm_del);
			adb.setMessage(R.string.nd_confirm_del);
			adb.setPositiveButton(R.string.nd_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoginPro.getInstance(mContext).deleteUser(mList.get(idx).getUapUid());
					removeItem(idx);
				}
			});
			adb.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			adb.show();
		}
	};
	
	private class Holder {
		TextView tvUsername;
		ImageButton btnDel;
	}

}
