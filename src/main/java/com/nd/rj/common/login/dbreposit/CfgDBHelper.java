/*
 * Owns the single SQLite configuration database that holds the USERINFO table of saved accounts.
 * openDB opens Config.cfg through SqliteHelper and creates USERINFO on first use, with UAP_UID as
 * primary key, which the INSERT OR REPLACE in OperUserInfo relies on. Callers reach it through the
 * IDataBaseRef returned by getInstance.
 */
package com.nd.rj.common.login.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;

public class CfgDBHelper extends BaseDBHelper
{
	//////////////////////////////////单件//////////////////////////////////////
	private static IDataBaseRef mHelper= null;
	public static IDataBaseRef getInstance()
	{
		if(mHelper == null) 
		{
			mHelper = new CfgDBHelper();
		}
		return mHelper;
	}
	///////////////////////////////////////////////////////////////////////////	
	private static final int DB_VERSION = 1;
	/**
	 * openDB always uses this name and ignores its dbName argument.
	 */
	private static final String DB_NAME = "Config.cfg";
	
	private CfgDBHelper() 
	{
		super.TAG = "CfgDBHelper";
	}
	/**
	 * Does work only while no database is open: it resets helper state, opens a writable database,
	 * and creates USERINFO if it is missing. It returns 0 on success.
	 */
	@Override
	protected int openDB(Context context, String dbName) 
	{
		int tErrorMsg = R.string.nd_open_db_error;
		if(mSQLiteDatabase == null)
		{
			this.close();
			mSqliteHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION, this);		
			
			if(mSqliteHelper != null)
			{
				mSQLiteDatabase = this.mSqliteHelper.getWritableDatabase();
				
				// The existence check lets the same file be reopened on later launches without
				// recreating the table.
				if(!this.tableExists("USERINFO")){
					this.createTable();
				}		
				this.mDBName = DB_NAME;
				tErrorMsg = 0;
			}
			else
			{
				Log.v(this.TAG, this.mDBName + DB_NAME + "open db error");
			}
			this.mDBName = DB_NAME;
		}
		else
		{
			Log.v(this.TAG, this.mDBName + " is already open !");
		}
		return tErrorMsg;
	}
	
	/**
	 * Runs through the static mHelper, which is this same object once getInstance has created it.
	 */
	private int createTable()
	{
		StringBuilder sql;
		sql = new StringBuilder(400);
		sql.append("Create  TABLE USERINFO(");
		sql.append("[UAP_UID] BIGINT NOT NULL,");
		sql.append("[USER_NAME] varchar(300),");
		sql.append("[USER_NICK_NAME] varchar(300),");
		sql.append("[USER_PASS] varchar(300),");
		sql.append("[USER_PASS_MD5] varchar(300),");
		sql.append("[OAP_UNIT_ID] BIGINT,");
		sql.append("[OAP_UID] BIGINT,");
		sql.append("[ISSAVEACCOUNT] bit,");
		sql.append("[ISAUTOLOGIN] bit, ");
		sql.append("[LAST_LOGIN_DT] datetime, ");
				
		sql.append("Primary Key(UAP_UID) ) ");
		
		return mHelper.execSql(sql.toString());
	}
	/**
	 * Nothing is migrated, since DB_VERSION is still 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		
	}

}
