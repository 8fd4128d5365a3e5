/*
 * Data access for the DBVERSION table, used through a lazily created singleton that borrows the
 * shared FengShuiDBHelper. Statements are built as SQL text: InsertDbVersion writes one version
 * row, DelVersion empties the table, and GetVersion copies a row into the caller's object. Text
 * values pass through sqlText so embedded single quotes are doubled.
 */
package com.nd.android.fengshui.atomoperation;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.dbreposit.FengShuiDBHelper;
import com.nd.android.fengshui.entity.DbVersion;
import com.nd.rj.common.util.db.IDataBaseRef;

public class OperDbVersion {
	private String tableName = "DBVERSION";
	private IDataBaseRef mDBHelper ;
	private static OperDbVersion mVersion;


	private OperDbVersion()
	{
		mDBHelper = FengShuiDBHelper.getInstance();		
	}

	public static OperDbVersion getInstance()
	{
		if (mVersion == null)
		{
			mVersion = new OperDbVersion();
		}
		return mVersion;		
	}


	public	int	InsertDbVersion(DbVersion infoVersion)
	{
		String strSql = "insert INTO "+tableName+"( ";

		String strInfo = " " + infoVersion.lVersion + " ,";
		strInfo	+= " '" + sqlText(infoVersion.strVersion) + "' ,";
		strInfo += " '" + sqlText(infoVersion.dModDate) + "'";
		// lVersion goes in unquoted as a number while the other two values are quoted text, in the
		// same order as this column list.
		strSql += "lVersion,strVersion,dModDate    ) VALUES( "+  strInfo + " ) " ;

		return mDBHelper.execSql(strSql);
	}


	private static String sqlText(Object value) {
		// Doubling quotes keeps a value inside its SQL literal, e.g. it's becomes it''s;
		// String.valueOf turns null into the text null, which is then stored as that word.
		return String.valueOf(value).replace("'", "''");
	}

	public int DelVersion() {
		String sql = "DELETE FROM  "+ tableName;
		int ret = mDBHelper.execSql(sql);
		return ret;
	}

	public int GetVersion(DbVersion infoVersion) 
	{
		StringBuilder	sb = new StringBuilder();
		sb.append("SELECT * FROM  "+ tableName);

		// Starts as a resource id meaning failure; only a cursor with at least one row turns it
		// into 0, so an empty table also reports QUERY_ERROR.
		int    retState=R.string.QUERY_ERROR;
		Cursor cur = null;
		try 
		{
			cur = mDBHelper.querySql(sb.toString());
			if (cur != null) 
			{
				if (cur.getCount() > 0) 
				{
					cur.moveToFirst();
					// Each row overwrites the same fields, so with several rows the last one read
					// wins.
					while (!cur.isAfterLast())
					{				
						infoVersion.setlVersion(cur.getInt(0));
						infoVersion.setStrVersion(cur.getString(1));
						infoVersion.setModDate(cur.getString(2));
						cur.moveToNext();						
					}
					retState = 0;
				}
			}

		} 
		catch (Exception e) 
		{
			Log.e("GetVersion", e.toString());
		} 
		finally 
		{
			if (cur != null) 
			{
				cur.close();
			}
		}

		return retState;
	}


}
