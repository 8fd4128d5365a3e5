/*
 * Lists tips read from the XML named by Const.TIPS_XML, loading them on a background thread.
 * Tapping a row toggles that row's share panel through TipsAdapter.displayShare.
 */
package com.nd.android.fengshui.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.PubFun;

import java.util.ArrayList;

public class Tips extends AbsActivity {
	private ListView lvTips;
	private TipsAdapter tipsAdapter;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tipsAdapter.displayShare(position);
		}
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tips);
		
		setTitle(getString(R.string.title_tips));
		setLeftBtnBackground(getString(R.string.nd_back), R.drawable.btn_back);
		setLeftClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tips.this.finish();
			}
		});
		
	    lvTips = (ListView) findViewById(R.id.lvTips);
	    tipsAdapter = new TipsAdapter(Tips.this);
	    
		GetItemTask itemTask = new GetItemTask();
		// onPostExecute runs on the main thread, which is busy until onCreate returns, so the
		// adapter below is attached before the loaded items arrive.
		itemTask.execute(Const.TIPS_XML);
		
	    lvTips.setAdapter(tipsAdapter);
	    lvTips.setOnItemClickListener(itemClickListener);
	}
	
	private class GetItemTask extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// Runs off the main thread; only the first parameter, the XML name, is used.
			return PubFun.getInfoFromXml(params[0], Tips.this);
		}

		@Override
		protected void onPostExecute(ArrayList<String> collItems) {
			// The items are copied into the adapter's own list, and the list view is then redrawn
			// with them.
			tipsAdapter.setCollItems(collItems);
			tipsAdapter.notifyDataSetChanged();
		}
		
	}

}
