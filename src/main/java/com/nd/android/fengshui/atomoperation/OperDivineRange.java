/*
 * Data access for the DIVINERANGE table, which keeps a bounding rectangle and a view height per
 * calDate string. Through a lazily created singleton on FengShuiDBHelper it writes rows with
 * replace, deletes by calDate or clears all rows, and loads one matching row back into a caller's
 * object.
 */
package com.nd.android.fengshui.atomoperation;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.dbreposit.FengShuiDBHelper;
import com.nd.android.fengshui.entity.DivineRange;
import com.nd.rj.common.util.db.IDataBaseRef;

public class OperDivineRange {
	private String tableName = "DIVINERANGE";
	private IDataBaseRef mDBHelper ;
	private static OperDivineRange mDivRange;


	private OperDivineRange()
	{
		mDBHelper = FengShuiDBHelper.getInstance();		
	}

	public static OperDivineRange getInstance()
	{
		if (mDivRange == null)
		{
			mDivRange = new OperDivineRange();
		}
		return mDivRange;		
	}


	public	int	InsertOrUpdateDivRange(DivineRange infoDivRect)
	{
		// Always uses replace, so saving with a calDate that conflicts on a unique constraint
		// overwrites that row; only calDate is quoted, and the five numbers go in unquoted.
		String strSql = "replace Into "+tableName+"(calDate,minX,minY,maxX,maxY,view_height) values (";
		String strInfo = " '" 	+	sqlText(infoDivRect.getCalDate()) 	+ "' ,";
		strInfo	+= " " 			+ 	infoDivRect.getMinX() 		+ " ,";
		strInfo += " " 			+   infoDivRect.getMinY() 		+ " ,";
		strInfo += " " 			+ 	infoDivRect.getMaxX() 		+ " ,";
		strInfo += " " 			+ 	infoDivRect.getMaxY() 		+ " ,";
		strInfo += " " 			+	infoDivRect.getViewHeight()	+ " ";
		strSql +=  strInfo +" ) ";

		return mDBHelper.execSql(strSql);
	}


	public int DelDivRectList(DivineRange infoDivRect) {
		// calDate is a string key, stored quoted
		String sql = String.format("DELETE FROM %s WHERE calDate='%s'",tableName,sqlText(infoDivRect.getCalDate()));
		int ret = mDBHelper.execSql(sql);
		return ret;
	}

	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public int DelAllDivRectList() {
		String sql = "DELETE FROM " + tableName;
		int ret = mDBHelper.execSql(sql);
		return ret;
	}

	public int getOneDivineRange(DivineRange infoDivRect, String calDate) 
	{
		// calDate is escaped and quoted, so it is compared as text.
		String sql = "select * FROM "+ tableName + " where calDate = '" + sqlText(calDate) +"'";			

		// 0 only when a matching row was read; no match returns QUERY_ERROR and leaves infoDivRect
		// unchanged, and with several matches the last row's values remain.
		int    retState=R.string.QUERY_ERROR;
		Cursor cur = null;
		try 
		{
			cur = mDBHelper.querySql(sql);
			if (cur != null) 
			{
				if (cur.getCount() > 0) 
				{
					cur.moveToFirst();
					while (!cur.isAfterLast())
					{				
						infoDivRect.setCalDate(cur.getString(0));
						// The bounds and view height are read with getInt, so each comes back as
						// an integer.
						infoDivRect.setMinX(cur.getInt(1));
						infoDivRect.setMinY(cur.getInt(2));
						infoDivRect.setMaxX(cur.getInt(3));
						infoDivRect.setMaxY(cur.getInt(4));
						infoDivRect.setViewHeight(cur.getInt(5));
						cur.moveToNext();						
					}
					retState = 0;
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e("getOneDivineRange exception :", e.toString());
			e.printStackTrace();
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
