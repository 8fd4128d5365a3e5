/*
 * Adapts a list of FengshuiTray records for a list view, one row per record showing the person's
 * name with a fixed suffix and the formatted calculation date. setTrayData swaps in the list, and
 * getView reads it by position through a cached row holder.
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
import com.nd.android.fengshui.entity.FengshuiTray;

import java.util.ArrayList;

public class FengshuiTrayAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FengshuiTray> mFsTrayResultItems;

    public FengshuiTrayAdapter(Context context) {
        mContext = context;
        mFsTrayResultItems = new ArrayList<FengshuiTray>();
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show after the
     * adapter is notified.
     */
    public void setTrayData(ArrayList<FengshuiTray> datas) {
        mFsTrayResultItems = datas;
    }

    public ArrayList<FengshuiTray> getAllItems() {
        return mFsTrayResultItems;
    }

    @Override
    public int getCount() {
        // A null list from setTrayData counts as empty.
        if (mFsTrayResultItems == null)
            return 0;
        return mFsTrayResultItems.size();
    }

    @Override
    public Object getItem(int index) {
        return mFsTrayResultItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        View view = convertView;
        // A recycled row already carries its ViewHold tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            viewHold = new ViewHold();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.calculate_record, null);
            viewHold.hostname = (TextView) view.findViewById(R.id.txt_history);
            viewHold.date = (TextView) view.findViewById(R.id.txt_date);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        FengshuiTray mFengshuitray = mFsTrayResultItems.get(position);

        // The stored date is turned into display text by PubFun.convertDate before it is shown.
        String dat = PubFun.convertDate(mFengshuitray.getCalDate());
        viewHold.hostname.setText(mFengshuitray.getPepName() + "家风水排盘记录");
        viewHold.date.setText(dat);
        return view;
    }

    /**
     * Holds the two text views of one row so rebinding skips the view lookups.
     */
    private class ViewHold {
        public TextView hostname;
        public TextView date;
    }
}
