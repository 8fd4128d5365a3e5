/*
 * Shows two history lists read from a local database through MainPro: saved calculation records
 * and saved trays. onCreate opens the database, takes the FscsExtraParams and ProfessInfo
 * singletons, wires the bottom buttons, then initListView starts two AsyncTasks that fill the
 * adapters off the UI thread. The bottom buttons set mCurrentTab and which list is visible.
 * Tapping a record copies it into FscsExtraParams and GlobalVar before opening CalculatedResult.
 * Tapping a tray puts it into ProfessInfo before opening HosterTabInfo.
 */
package com.nd.android.fengshui.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.entity.DivineList;
import com.nd.android.fengshui.entity.DivineRange;
import com.nd.android.fengshui.entity.FengshuiTray;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Point;
import com.nd.android.fengshui.entity.ProfessInfo;
import com.nd.android.fengshui.entity.Range;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateRecord extends AbsActivity implements OnItemClickListener,OnClickListener{
	private TextView noneHistory;
	private ListView mListView;
	private ListView mListPaiPanView;
	private MyAdapter mAdapter;
	private FengshuiTrayAdapter mPaiPanAdapter;
	private Button btn_cs;
	private Button btn_pp;
	/**
	 * Starts as "fscs" to match btn_cs being drawn pressed in onCreate, so the first taps read the
	 * record adapter.
	 */
	private String mCurrentTab = "fscs";
	String sZhresult="";
	/**
	 * Copied from the tapped record in onItemClick and only then handed to fscsParams.
	 */
	float loupan_degree,door_degree;
	FscsExtraParams fscsParams;
	/**
	 * One instance is reused across taps and is only overwritten when getDivineRange returns 0, so
	 * a failed lookup keeps the bounds from the previous tap.
	 */
	Range range = new Range();
	/**
	 * Like range, this is only refreshed on a successful getDivineRange call and otherwise keeps
	 * its last value.
	 */
	int showview_height;
	ProfessInfo professInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calculate_history);		
        // openDB returns a status code; a log line is written when it is 0, and setup continues
        // either way.
        int iOp = MainPro.getInstance().openDB(this, "");
        if ( 0 == iOp )
        {
        	Log.e("onRestore", " openDB return = "+iOp);               
        }
        // Held in fields so onItemClick can fill them for the activity it starts next.
        fscsParams = FscsExtraParams.getInstance();
        professInfo = ProfessInfo.getInstance();
		setTitle(getString(R.string.title_record));
		setLeftBtnBackground(getString(R.string.nd_back), R.drawable.btn_back);//设置返回按钮
		setLeftClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title-bar back button clears both singletons but, unlike onKeyDown, leaves
				// GlobalVar.imgFinalPoint as it is.
				FscsExtraParams.clear();
				ProfessInfo.clear();
				CalculateRecord.this.finish();
			}
		});
		mListView = (ListView)findViewById(R.id.list_history);
		mListPaiPanView = (ListView)findViewById(R.id.list_paipan);
		noneHistory = (TextView)findViewById(R.id.noneHistory);
		btn_cs = (Button) findViewById(R.id.btn_cs);
		btn_cs.setOnClickListener(CalculateRecord.this);
		btn_cs.setBackgroundResource(R.drawable.btn_bottom_pressed);
		btn_pp = (Button) findViewById(R.id.btn_pp);
		btn_pp.setOnClickListener(CalculateRecord.this);
		btn_pp.setBackgroundResource(R.drawable.btn_bottom_normal);
		// Called last because it sets adapters and listeners on the views looked up above.
		initListView();

	}

	/**
	 * execute returns at once and onPostExecute runs later on the main thread, so both adapters
	 * are attached before their data arrives.
	 */
	public void initListView(){
		mAdapter = new MyAdapter(this);
		mPaiPanAdapter = new FengshuiTrayAdapter(CalculateRecord.this);
		new GetRecordTask().execute();
		new GetPaiPanRecordTask().execute();
			
		mListView.setAdapter(mAdapter);
		mListPaiPanView.setAdapter(mPaiPanAdapter);
		
		mListView.setOnItemClickListener(this);
		mListPaiPanView.setOnItemClickListener(this);
	}

	/**
	 * Reads every saved record in the background; a status of 0 means the read succeeded.
	 */
	private class GetRecordTask extends AsyncTask<Void, Void, ResultAsyncTask>{
		@Override
		protected ResultAsyncTask doInBackground(Void... params) {			
			ArrayList<DivineList> array = new ArrayList<DivineList>();
			ResultAsyncTask dto = new  ResultAsyncTask();
			dto.iReturn = MainPro.getInstance().getAllDivList(array);
			dto.array = array;
			return dto;
		}
		
		/**
		 * An empty list and a failed read are handled the same way: the placeholder is shown and
		 * both lists are hidden, including the tray list.
		 */
		protected void onPostExecute( ResultAsyncTask dto ) {
			 if ( 0 ==  dto.iReturn)
			 {
				 //查询返回成功
				 if ( 0 != dto.array.size() )
				 {
					 mAdapter.setData(dto.array);
					 mAdapter.notifyDataSetChanged();
				 }
				 else 
				 {
					 noneHistory.setVisibility(View.VISIBLE);
					 mListView.setVisibility(View.GONE);
					 mListPaiPanView.setVisibility(View.GONE);
				 }
			 }
			 else 
			 {
				 noneHistory.setVisibility(View.VISIBLE);
				 mListView.setVisibility(View.GONE);
				 mListPaiPanView.setVisibility(View.GONE);
			 }
		}
	}
	
	/**
	 * Carries the status code and the list together from doInBackground to onPostExecute.
	 */
	private  class ResultAsyncTask
	{
		int iReturn; // 0 是成功， 其他是失败
		ArrayList<DivineList> array;
	}

	
	
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		// mCurrentTab is the selected tab: "fscs" reads the record list and "fspp" reads
		// the tray list. Both ListViews share this listener, so the tab chosen in onClick decides
		// which adapter position indexes.
		if(mCurrentTab.equals("fscs")) {
			DivineList res = mAdapter.getAllItems().get(position);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("sZhResult", res.sZhResult);
			map.put("iScore", String.valueOf(res.iScore));
			map.put("sSkResult", res.sSkResult);
			map.put("sSfResult", res.sSfResult);
			map.put("sWsResult", res.sWsResult);
			map.put("sWsjResult", res.sWsjResult);
			map.put("sCfResult", res.sCfResult);
			map.put("sKtResult", res.sKtResult);
			loupan_degree = res.houseAngle;
			door_degree = res.doorAngle;
		
			
			// Cleared so points from an earlier tap do not survive into this record's map.
			if(GlobalVar.imgFinalPoint.size()>0){
				GlobalVar.imgFinalPoint.clear();
			}

			// Points 0 to 5 go under fixed keys. A coordinate of 0 on either axis counts as
			// absent, so a stored (120, 0) is skipped.
			Point p_dm = new Point(); 
			p_dm.x = (int) res.dmX  ;
			p_dm.y = (int) res.dmY;
			if (p_dm.x != 0 && p_dm.y != 0)
			{
				GlobalVar.imgFinalPoint.put(0, p_dm );
			}
			
			Point p_ws = new Point(); 
			p_ws.x = (int) res.wsX;
			p_ws.y = (int) res.wsY;
			if (p_ws.x != 0 && p_ws.y != 0)
			{
				GlobalVar.imgFinalPoint.put(1, p_ws);
			}
			
			Point p_sf = new Point(); 
			p_sf.x = (int) res.sfX;
			p_sf.y = (int) res.sfY;

			if (p_sf.x != 0 && p_sf.y != 0)
			{
				GlobalVar.imgFinalPoint.put(2, p_sf);
			}
			
			Point p_wsj = new Point(); 
			p_wsj.x = (int)  res.wsjX;
			p_wsj.y = (int)  res.wsjY;
			if (p_wsj.x != 0 && p_wsj.y != 0)
			{
				GlobalVar.imgFinalPoint.put(3, p_wsj);
			}
			
			Point p_kt = new Point(); 
			p_kt.x = (int) res.ktX;
			p_kt.y = (int) res.ktY;
			if (p_kt.x != 0 && p_kt.y != 0)
			{
				GlobalVar.imgFinalPoint.put(4, p_kt);
			}
			
			Point p_cf = new Point(); 
			p_cf.x = (int) res.cfX;
			p_cf.y = (int) res.cfY;
			if (p_cf.x != 0 && p_cf.y != 0)
			{
				GlobalVar.imgFinalPoint.put(5, p_cf);
			}
			
			
			// Both strings are JSON objects keyed by index text from "6" up to Const.IMAGE_ARRAY -
			// 1. An xy value of "35,80" under "6" becomes Point(35, 80) at key 6, and the matching
			// text goes into map under Const.imgTag[6]. A missing key throws inside the inner try,
			// so only that index is skipped. If either string fails to parse, the outer catch
			// skips every extra index.
			try {
				JSONObject jsonws = new JSONObject(res.sOtherWsResult);
				JSONObject jsonws_xy = new JSONObject(res.sOtherWsXY);
				
				for(int k=6;k<Const.IMAGE_ARRAY;k++){
					String kk;
				try {
						kk = String.valueOf(k);
						if(jsonws.getString(kk)!=null&&!"".equals(jsonws.getString(kk))){
							map.put(Const.imgTag[k], jsonws.getString(kk));
							String[] ws_item = jsonws_xy.get(kk).toString().split(",");
							Point wss = new Point();
							wss.x = Integer.valueOf(ws_item[0]);
							wss.y = Integer.valueOf(ws_item[1]);
							GlobalVar.imgFinalPoint.put(k,wss);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			   }
			
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			DivineRange divRg = new DivineRange();
			// The calculation date keys both the range lookup and the piece lookup below.
			String sDate = res.getCalDate(); // 测算时间
			int iOp = MainPro.getInstance().getDivineRange( divRg, sDate  );
			if ( 0 == iOp )
			{ 
				if ( null != divRg )
				{
					range.setMinX( divRg.getMinX());
					range.setMinY( divRg.getMinY());
					range.setMaxX( divRg.getMaxX());
					range.setMaxY(divRg.getMaxY());
				}
				showview_height = divRg.getViewHeight();		
			}//读divineRang

			
			// The grid is PIECE_COUNT by PIECE_COUNT and is filled by getOneDivineRect.
			// GlobalVar.pieces only takes it when the status is 0, but fscsParams receives the
			// same array whatever the status.
			Piece pieces[][] =  new Piece[Const.PIECE_COUNT][Const.PIECE_COUNT];
			iOp = MainPro.getInstance().getOneDivineRect( pieces, sDate );

			if ( 0 == iOp )
			{ 
				GlobalVar.pieces = pieces;
			}//装载
			// Every value the result screen may need is stored on the singleton before
			// startActivity; the action tag "record" marks that it came from history.
			fscsParams.setImgFinalPoint(GlobalVar.imgFinalPoint);
			fscsParams.setPieces(pieces);
			fscsParams.setRange(range);
			fscsParams.setResultMap(map);
			fscsParams.setRoomDoorAngel(door_degree);
			fscsParams.setLoupanAngel(loupan_degree);
			
			fscsParams.setHostName(res.hostName);
			fscsParams.setHostGender(res.sex);
			fscsParams.setActionTag("record");
			fscsParams.setShowViewHeight(showview_height);
			fscsParams.setFloorNumber(res.floor+"");
			fscsParams.setBuildDay(res.buildingDay);
			fscsParams.setNewBirthDay(res.birthday);
			// start calculateresult 
			Intent intent = new Intent(CalculateRecord.this,CalculatedResult.class);
			startActivity(intent);

		}
		else if(mCurrentTab.equals("fspp")) {
			// The position indexes the tray adapter's list directly. The tray reaches the next
			// screen only through ProfessInfo.
			FengshuiTray tray = mPaiPanAdapter.getAllItems().get(position);
			professInfo.setResult(tray);
			professInfo.setActionTag("fspp");
			Intent intent = new Intent(CalculateRecord.this,HosterTabInfo.class);
			startActivity(intent);
		}
	}

	/**
	 * Each button sets the tab first, so later item taps read the matching adapter. The
	 * placeholder replaces the list when that tab's adapter holds no items.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.btn_cs:
			mCurrentTab = "fscs";
			if(mAdapter.getCount()==0) {
				noneHistory.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mListPaiPanView.setVisibility(View.GONE);
			} else {
				noneHistory.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListPaiPanView.setVisibility(View.GONE);
			}
			btn_cs.setBackgroundResource(R.drawable.btn_bottom_pressed);
			btn_pp.setBackgroundResource(R.drawable.btn_bottom_normal);
			
			break;
		case R.id.btn_pp:
			mCurrentTab = "fspp";
			if(mPaiPanAdapter.getCount()==0) {
				noneHistory.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mListPaiPanView.setVisibility(View.GONE);
			} else {
				noneHistory.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mListPaiPanView.setVisibility(View.VISIBLE);
			}

			btn_cs.setBackgroundResource(R.drawable.btn_bottom_normal);
			btn_pp.setBackgroundResource(R.drawable.btn_bottom_pressed);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Any non-zero status from getFengshuiTrayList makes the task return null instead of a partial
	 * list.
	 */
	private class GetPaiPanRecordTask extends AsyncTask<Void, Void, ArrayList<FengshuiTray>>{
		@Override
		protected ArrayList<FengshuiTray> doInBackground(Void... params) {			
			ArrayList<FengshuiTray> array = new ArrayList<FengshuiTray>();
			int nRet = MainPro.getInstance().getFengshuiTrayList(array);
			if(nRet==0) {
				return array;
			} else {
				return null;
			}
		};
		
		/**
		 * Receives null when the read failed and passes it to setTrayData unchanged.
		 */
		protected void onPostExecute( ArrayList<FengshuiTray> array ) {
			mPaiPanAdapter.setTrayData(array);
			mPaiPanAdapter.notifyDataSetChanged();
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears both singletons and the shared point map before finishing. Every other key
		// gets the default handling.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			FscsExtraParams.clear();
			ProfessInfo.clear();
			if(GlobalVar.imgFinalPoint.size()>0){
				GlobalVar.imgFinalPoint.clear();
			}
			CalculateRecord.this.finish();
			break;
		}
		// Returning true for Back consumes the key, so the default handling does not act on it
		// again after finish().
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
