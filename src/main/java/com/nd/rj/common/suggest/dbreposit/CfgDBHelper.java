/*
 * Singleton database helper for the file "Config.cfg" at schema version 1, built on BaseDBHelper.
 * openDB acts only when no database handle is held: it resets state with close(), builds a
 * SqliteHelper with this object as callback, and takes a writable database. It then creates
 * SUGGEST_INFO if the table is missing. It returns 0 on success and otherwise a string resource
 * id. onUpgrade is empty, so the schema comes only from createTable.
 */
package com.nd.rj.common.suggest.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;

public class CfgDBHelper  extends BaseDBHelper {
	private static final String DB_NAME = "Config.cfg";
	private static final int DB_VERSION =1;
	private static  IDataBaseRef mHelper = null; 
	private CfgDBHelper(){
		TAG = "CfgDBHelper";
	}
	
	public static IDataBaseRef getInstance(){
		if(mHelper == null){
			mHelper = new CfgDBHelper();
		}
		return mHelper;
	}
	
	@Override
	protected int openDB(Context context, String dbName) {
		// The failure result is a string resource id, so a caller can show it as a message.
		int ireturn = R.string.nd_open_db_error;
		// With a handle already open, it only logs, and the result stays the error id.
		if ( null == mSQLiteDatabase) {
			close();		
			mSqliteHelper = new SqliteHelper(context, DB_NAME, null , DB_VERSION, this);
			if (mSqliteHelper != null) {
				mSQLiteDatabase = mSqliteHelper.getWritableDatabase();
				// The existence check runs on every fresh open, so the table is made whatever the
				// version callbacks do.
				if(!tableExists("SUGGEST_INFO")){
					this.createTable();
				}
				mDBName = DB_NAME;
				ireturn = 0;
			} else {
				Log.v(TAG, mDBName + DB_NAME + "open db error");
			}
			mDBName = DB_NAME;
		} else {
			Log.v(TAG, mDBName + " is already open !");
		}
	
		return ireturn;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private int createTable(){
		StringBuilder sb = new StringBuilder(400);
        sb.append("Create  TABLE SUGGEST_INFO(          ");
        sb.append("[UAP_UID] bigint NOT NULL           ");
        // QUEST_NO is the primary key, so a second row with the same question number conflicts;
        // the UUIDs made by insert and addNewSuggest keep keys distinct.
        sb.append(",[QUEST_NO] VARCHAR(40) PRIMARY KEY ");
       sb.append(",[QUEST] text                       ");
        sb.append(",[ASK_TIME] datetime                ");
        sb.append(",[ANSWER] text                      ");
        sb.append(",[ANSWER_TIME] datetime             ");
        // FLAG may be null; the queries in SuggestPro treat null as 0.
        sb.append(",[FLAG] int                         ");
        sb.append("                                    ");
        sb.append(");                                  ");
        return(mHelper.execSql(sb.toString()));
	}

}
