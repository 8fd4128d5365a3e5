/*
 * Business layer for sending user opinions to the server and listing them with their answers.
 * addNewSuggest posts the question through suggestCom and stores a local SUGGEST_INFO row with
 * flag 0 only when the server call returns 0. getSuggestList can first ask the server about every
 * local row still unanswered, writing answers or ask times back through OperSuggestInfo. It then
 * reads all of the user's rows, newest first, into the caller's list. Both paths use the
 * CfgDBHelper database, which NdSuggestplatform.showSuggestSubmit opens before it starts the
 * submit screen.
 */
package com.nd.rj.common.suggest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.nd.android.fengshui.R;
import com.nd.rj.common.suggest.atomoperation.OperSuggestInfo;
import com.nd.rj.common.suggest.communication.suggestCom;
import com.nd.rj.common.suggest.dbreposit.CfgDBHelper;
import com.nd.rj.common.suggest.entity.SuggestInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClassName:  SuggestPro 
 * Function:   业务逻辑处理层。
 *             
 */
public class SuggestPro {
	private IDataBaseRef mDBHelper;
	private static SuggestPro _instance;
	private SuggestPro(){
		mDBHelper = CfgDBHelper.getInstance();
	}
	public static SuggestPro getInstance(){
		if(_instance == null){
			_instance = new SuggestPro();
		}
		return _instance;
	}
	/**
	 * 提交新意见
	 * 
	 */
	public int addNewSuggest(Context context,long uid,String prodid,String prodname, String question){
		String localid =  getDeviceId(context);
		// A random UUID serves as both the server question number and the local primary key
		// QUEST_NO, so answers fetched later can be matched to rows.
		String questno = UUID.randomUUID().toString();
		String appver = getAppVersionName(context) ;
		StringBuilder receive = new StringBuilder();
		
		// A non-zero result is returned unchanged and nothing is stored locally.
		int ireturn = suggestCom.getInstance().addNewSuggest(prodid,prodname,localid,questno, question,appver,receive);
		if(0 == ireturn){
			SuggestInfo obj = new SuggestInfo();
			obj.setUid(uid);
			obj.setId(questno);
			obj.setSuggest(question);
			obj.setSuggestDate(getCurrTime());
			// Flag 0 marks the row as unanswered, which is what getSuggestList selects for a
			// server refresh.
			obj.setFlag(0);
			ireturn = OperSuggestInfo.getInstance().insert(obj);
		}
		
		return ireturn;
	}
	/**
	 * 获取提交的意见与应答，bDown为true时先从服务器更新未答复的意见
	 * 
	 */
	public int getSuggestList(Context context, String prodid, long uid, ArrayList<SuggestInfo> suggestLst, boolean bDown) { 
		int ireturn = 0;
		// The list is cleared first, so the caller gets only this call's rows even when the
		// refresh fails.
		suggestLst.clear();
		Cursor cur = null;
		if(bDown){
			// ifnull(FLAG,0)=0 also treats rows with a null flag as unanswered.
			cur = mDBHelper.querySql("select QUEST_NO as questno from SUGGEST_INFO where UAP_UID=? and ifnull(FLAG,0)=0", 
					new String[]{Long.toString(uid)});
			try {
				if (cur != null && cur.getCount() > 0) {
					JSONArray questnos = new JSONArray();
					for(;cur.moveToNext();){
						JSONObject json = new JSONObject();
						json.put("questno", cur.getString(0));
						questnos.put(json);
					}
					
					if(questnos.length()>0){
						String localid =  getDeviceId(context);
						StringBuilder receive = new StringBuilder();
						// The reply is parsed only when getAnswer returns 0. It is expected to
						// hold a "vecanswer" array whose items carry questno, ask_time and flag,
						// plus answer and answer_time when flag is 1.
						if(0 == suggestCom.getInstance().getAnswer( localid,prodid,questnos,receive)){
							JSONObject json = new JSONObject(receive.toString());
							JSONArray ajson = json.getJSONArray("vecanswer");
							int ilen = ajson.length() ;
							for(int i = 0 ;i < ilen;++i){
								JSONObject o = ajson.getJSONObject(i);
								SuggestInfo obj = new SuggestInfo();
								obj.setId(o.getString("questno"));
								// The server sends seconds, so the value is scaled to
								// milliseconds; for example, 86400 becomes 86400000 ms, which
								// formats as one day after the epoch in the device time zone.
								obj.setSuggestDate(millisToDateTime("yyyy-MM-dd HH:mm:ss",Long.parseLong(o.getString("ask_time"))*1000) );
								obj.setFlag(Integer.parseInt(o.getString("flag")));
								// Flag 1 stores the answer and sets FLAG to 1. Any other flag only
								// refreshes ASK_TIME, so the row is selected again on the next
								// refresh.
								if(obj.getFlag() == 1) {
									obj.setRespond( o.getString("answer"));
									obj.setRespondDate( millisToDateTime("yyyy-MM-dd HH:mm:ss", Long.parseLong(o.getString("answer_time"))*1000));
									OperSuggestInfo.getInstance().setAnswer(obj);
								}else {
									OperSuggestInfo.getInstance().setAskTime(obj);
								}
							}
						}
					}
				}
			} 
			catch(Exception e)
			{
				// Any JSON or number error stops the remaining updates, but rows already written
				// stay updated and the local listing below still runs.
				e.printStackTrace();
			}
			finally {
				if(cur != null){
					cur.close();
				}
			}
		}
		
		// This query runs whether or not a refresh happened. strftime cuts both times down to the
		// date part, while ordering uses the full ASK_TIME.
		cur = mDBHelper.querySql("select UAP_UID, QUEST_NO, QUEST, strftime('%Y-%m-%d', ASK_TIME) as ASK_DATE, ANSWER, strftime('%Y-%m-%d', ANSWER_TIME) as ANSWER_TIME, FLAG  from SUGGEST_INFO where UAP_UID=? order by ASK_TIME desc", 
				new String[]{Long.toString(uid)});
		try {
			if (cur != null && cur.getCount() > 0) {
				for(cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()){
					SuggestInfo obj = new SuggestInfo();
					obj.LoadFormCursor(cur);
					// For unanswered rows, the localized waiting text replaces the answer and the
					// answer date is blanked.
					if(obj.getFlag() != 1){
						obj.setRespond(context.getResources().getString(R.string.suggest_waiting));
						obj.setRespondDate("");// 此时显示为空
					}
					
					suggestLst.add(obj);
				}
			}
		} finally {
			if(cur != null){
				cur.close();
			}
		}
		return ireturn;
	}
	
	public String getDeviceId(Context context){
		String deviceid = "";
		try{
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);      	
		// Any exception from the lookup is logged and the empty default is returned. A null from
		// getDeviceId is passed through unchanged.
		deviceid = tm.getDeviceId();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return deviceid;
	}

	public String millisToDateTime(String dateFormat, long millis){
		Date dt = new Date(millis);  
		// A new formatter is made on each call and uses the default locale and time zone.
		SimpleDateFormat sdf =new SimpleDateFormat(dateFormat);  
		return sdf.format(dt);
	}
	
	public String getAppVersionName(Context context) {  
		String versionName = "";  
		PackageManager pm = context.getPackageManager();     
		try {  
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),0);  
			versionName = pi.versionName;  
			// A null or empty version name is normalized to "".
			if (versionName == null || versionName.length() <= 0) {  
				return "";  
			}  
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  
		return versionName;  
	} 
		
	/** * 获得系统当前时间 
	 * @return */
	  public String getCurrTime(){
		// Same fixed-width, zero-padded pattern as the server times, so stored ASK_TIME strings
		// sort in time order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		String curtime = sdf.format(c.getTime());
		return(curtime);
	}
}
