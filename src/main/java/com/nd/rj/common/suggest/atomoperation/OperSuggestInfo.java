/*
 * Maps SuggestInfo objects onto SUGGEST_INFO rows through the CfgDBHelper database and returns
 * what InsertTable or UpdateTable report. insert writes every column, while both updates change
 * only the row matched by QUEST_NO.
 */
package com.nd.rj.common.suggest.atomoperation;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.rj.common.suggest.dbreposit.CfgDBHelper;
import com.nd.rj.common.suggest.entity.SuggestInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.util.UUID;

/**
 * ClassName:OperSuggestInfo 
 * Function: 意见建议原子操作.
 *        
 */
public class OperSuggestInfo {
	private IDataBaseRef mDBHelper;
	private static OperSuggestInfo _instance;

	private OperSuggestInfo() {
		mDBHelper = CfgDBHelper.getInstance();
	}

	public static OperSuggestInfo getInstance() {
		if (_instance == null) {
			_instance = new OperSuggestInfo();
		}
		return (_instance);
	}

	/**
	 * Shared column mapping for insert; the QUEST_NO key is added separately.
	 */
	private void setContentValues(SuggestInfo obj, ContentValues cv) {
		cv.put("UAP_UID", obj.getUid());
		cv.put("QUEST", obj.getSuggest());
		cv.put("ASK_TIME", obj.getSuggestDate());
		cv.put("ANSWER", obj.getRespond());
		cv.put("ANSWER_TIME", obj.getRespondDate());
		cv.put("FLAG", obj.getFlag());
	}

	public int insert(SuggestInfo obj){
		ContentValues cv = new ContentValues();
		setContentValues(obj, cv);
		// A blank id gets a fresh UUID, which is also written back to obj so the caller sees the
		// key.
		if(TextUtils.isEmpty(obj.getId()))
		{
			obj.setId(UUID.randomUUID().toString());
		}
		cv.put("QUEST_NO", obj.getId());
		return(mDBHelper.InsertTable("SUGGEST_INFO", cv));
	}

	/**
	 * Only ASK_TIME changes; if no row has this QUEST_NO, nothing is updated.
	 */
	public int setAskTime(SuggestInfo obj){
		ContentValues cv = new ContentValues();
		cv.put("ASK_TIME", obj.getSuggestDate());
		return(mDBHelper.UpdateTable("SUGGEST_INFO", cv, "QUEST_NO=?", new String[] { obj.getId() }));
	}

	public int setAnswer(SuggestInfo obj){
		ContentValues cv = new ContentValues();
		cv.put("ASK_TIME", obj.getSuggestDate());
		cv.put("ANSWER", obj.getRespond());
		cv.put("ANSWER_TIME", obj.getRespondDate());
		// FLAG is forced to 1 whatever flag obj carries.
		cv.put("FLAG", 1);
		return(mDBHelper.UpdateTable("SUGGEST_INFO", cv,
				"QUEST_NO=?", new String[] { obj.getId() }));
	}

}
