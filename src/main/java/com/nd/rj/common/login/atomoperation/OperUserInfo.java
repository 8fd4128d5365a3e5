/*
 * Stores and reads saved login accounts in the USERINFO table through the shared CfgDBHelper
 * database. Writes are a single INSERT OR REPLACE keyed by UAP_UID, so saving an existing account
 * overwrites its row. Reads select either by UAP_UID, by user name, or by newest LAST_LOGIN_DT.
 * Each read closes its cursor before returning, and each write returns the helper's status code.
 */
package com.nd.rj.common.login.atomoperation;

import android.database.Cursor;

import com.nd.android.fengshui.R;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

public class OperUserInfo 
{	
	//////////////////////////////单件////////////////////////////////////
	private static OperUserInfo mAtom = null;
	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static OperUserInfo getInstance()
	{
		if (mAtom == null) mAtom = new OperUserInfo();
		return mAtom;
	}
	////////////////////////////////////////////////////////////////////
	private IDataBaseRef mDBHelper = null;

	public OperUserInfo() 
	{		
		mDBHelper = CfgDBHelper.getInstance();
	}	

	// Doubles single quotes so the value can sit inside a SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Because UAP_UID is the table's primary key, a second save with the same id replaces the row
	 * instead of adding one; the result is whatever execSql returns, and the initial error id is
	 * always overwritten.
	 */
	public int SetUserInfo(UserInfo aUser)
	{
		int tErrorMsg = R.string.nd_set_user_info_error;
		String sql = "INSERT OR REPLACE INTO USERINFO(" +
		"[UAP_UID],[USER_NAME],[USER_NICK_NAME],[USER_PASS],[USER_PASS_MD5]," +
		"[OAP_UNIT_ID],[OAP_UID],[ISSAVEACCOUNT],[ISAUTOLOGIN],[LAST_LOGIN_DT]" +
		") VALUES(" ;
			
		long UapUid = aUser.getUapUid();
		String UserName = escapeSql(aUser.getUserName());
		String UserNickName = escapeSql(aUser.getUserNickName());
		String UserPass = CfgDBHelper.quotedString(aUser.getUserPass());
		String UserPassMd5 = escapeSql(aUser.getUserPassMd5());
		long OAPUnitID = aUser.getOapUnitId();
		long OAPUID = aUser.getOapUid();
		// The two flags are formatted with %b, so they are stored as the text true or false inside
		// quotes.
		String isSave = String.format("%b", aUser.getIsSaveAccount());
		String isAutoLogin = String.format("%b",aUser.getIsAutoLogin());
		// LAST_LOGIN_DT is filled by SQLite with the current local time, which is what
		// GetLastUserInfo orders by.
		sql += UapUid + ",'" + UserName + "','" + UserNickName + "','" + UserPass + "','" + UserPassMd5 + "',"
		+ OAPUnitID + "," + OAPUID + ",'" + isSave + "','" + isAutoLogin +  
		"',datetime(CURRENT_TIMESTAMP,'localtime'))";
		
		tErrorMsg = this.mDBHelper.execSql(sql);
		return tErrorMsg;
	}
	
	/**
	 * A positive id adds a WHERE on UAP_UID; zero or a negative id gives "SELECT * FROM USERINFO
	 * order by LAST_LOGIN_DT desc limit 1;". When no row matches, an empty UserInfo is returned,
	 * never null.
	 */
	public UserInfo GetUserInfo(long userID)
	{
		UserInfo tUser = new UserInfo();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM USERINFO");
		if(userID > 0) 
		{
			String where = String.format(" WHERE UAP_UID=%d ", userID);
			sql.append(where);
		}
		else
		{
			sql.append(" order by LAST_LOGIN_DT desc limit 1;");
		}
		Cursor tCursor = this.mDBHelper.querySql(sql.toString());
		try 
		{
		    if(tCursor != null && tCursor.getCount() > 0) 
		    {
		    	tCursor.moveToFirst();
		    	tUser.LoadFormCursor(tCursor);
		    }
		}
		finally  
		{
		    // Runs even if loading from the cursor throws, so the cursor is not left open.
		    CfgDBHelper.closeCursor(tCursor);
		}
		return tUser;
	}
	
	public UserInfo GetLastUserInfo()
	{
		return this.GetUserInfo(0);
	}  
	
	/**
	 * Unlike GetUserInfo, this returns null when no row has that name; if several rows match, only
	 * the first is loaded.
	 */
	public UserInfo GetUserByUserName(String userName)
	{
		UserInfo tUser = null;
		String where = " WHERE USER_NAME='" + escapeSql(userName) + "' ";
		String sql = "SELECT * FROM USERINFO";
		sql += where;

		Cursor tCursor = this.mDBHelper.querySql(sql);
		try 
		{
		    if(tCursor != null && tCursor.getCount() > 0) 
		    {
		    	tUser = new UserInfo();
		    	tCursor.moveToFirst();
		    	tUser.LoadFormCursor(tCursor);
		    }
		}
		finally  
		{
		    CfgDBHelper.closeCursor(tCursor);
		}
		return tUser;
	}	
	/**
	 * The id is a long, so it is concatenated into the SQL without quoting.
	 */
	public int DeleteUserInfo(long UID)
	{
		String sql = "delete from USERINFO where UAP_UID="+UID;
		int tErrorMsg = this.mDBHelper.execSql(sql);
		return tErrorMsg;
	}
}
