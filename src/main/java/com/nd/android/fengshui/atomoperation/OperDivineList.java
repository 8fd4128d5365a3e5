/*
 * Data access for the DIVINELIST table, which stores each saved calculation's results, owner
 * details, room coordinates and angles. A lazily created singleton shares FengShuiDBHelper; writes
 * are built as SQL text with text values passed through sqlText, while reads copy every row into
 * new DivineList objects by column position. Rows are identified by calDate: a record without one
 * gets a fresh timestamp on insert, and deletion targets one calDate or the whole table.
 */
package com.nd.android.fengshui.atomoperation;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.dbreposit.FengShuiDBHelper;
import com.nd.android.fengshui.entity.DivineList;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.util.ArrayList;

public class OperDivineList {
	private String tableName = "DIVINELIST";
	private IDataBaseRef mDBHelper ;
	private static OperDivineList mDivList;


	private OperDivineList()
	{
		mDBHelper = FengShuiDBHelper.getInstance();		
	}

	public static OperDivineList getInstance()
	{
		if (mDivList == null)
		{
			mDivList = new OperDivineList();
		}
		return mDivList;		
	}


	public	int	InsertOrUpdateDivList(DivineList infoDivList)
	{
		StringBuilder sb = new StringBuilder();		
		// A null or empty calDate marks a new record: it is filled with the current time in
		// milliseconds, written back onto the caller's object so the caller holds the new key, and
		// a plain insert is used.
		if (infoDivList.getCalDate() == null || 
				"".equals(infoDivList.getCalDate()))
		{
			infoDivList.calDate = ""+System.currentTimeMillis();
			sb.append("insert ");
		}		
		else 
		{
			// A record that already has a calDate uses SQLite replace, which deletes any row
			// conflicting on a unique constraint and inserts this one instead of failing.
			sb.append("replace ");
		}

		// These 30 columns must stay in step with the 30 values appended below and with positions
		// 0 to 29 read in getAllDivList.
		sb.append(" Into "+ tableName + "(calDate,sZhResult,iScore,sSkResult,sWsResult,sSfResult,sWsjResult,sCfResult,sKtResult,hostName,sex,birthday,buildingDay,floor," +
				"wsX,wsY,dmX,dmY,sfX,sfY,wsjX,wsjY,cfX,cfY,ktX,ktY,houseAngle,doorAngle,sOtherWsResult,sOtherWsXY) values (");
		sb.append(" '"+sqlText(infoDivList.getCalDate())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getZhResult())+"' ,");
		// Numeric fields are appended unquoted, so the float coordinates and angles below go in
		// using Java's float text form.
		sb.append(" "+infoDivList.getScore()+" ,");
		sb.append(" '"+sqlText(infoDivList.getSkResult())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getWsResult())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getSfResult())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getWsjResult())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getCfResult())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getKtResult())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getHostName()) +"' ,");
		sb.append(" '"+sqlText(infoDivList.getSex())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getBirthday())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getBuildingDay())+"' ,");
		sb.append(" "+infoDivList.getFloor()+" ,");
		sb.append(" "+infoDivList.getWSX()+" ,");
		sb.append(" "+infoDivList.getWSY()+" ,");
		sb.append(" "+infoDivList.getDMX()+" ,");
		sb.append(" "+infoDivList.getDMY()+" ,");
		sb.append(" "+infoDivList.getSFX()+" ,");
		sb.append(" "+infoDivList.getSFY()+" ,");
		sb.append(" "+infoDivList.getWsjX()+" ,");
		sb.append(" "+infoDivList.getWsjY()+" ,");
		sb.append(" "+infoDivList.getCfX()+" ,");
		sb.append(" "+infoDivList.getCfY()+" ,");
		sb.append(" "+infoDivList.getKtX()+" ,");
		sb.append(" "+infoDivList.getKtY()+" ,");	
		sb.append(" "+infoDivList.getHouseAngle()+" ,");	
		sb.append(" "+infoDivList.getDoorAngle()+" ,");
		sb.append(" '"+sqlText(infoDivList.getOtherWsResult())+"' ,");
		sb.append(" '"+sqlText(infoDivList.getOtherWsXY())+"' ");
		sb.append(" ) ");
		int ret =mDBHelper.execSql(sb.toString());
		Log.i("sql", "sb.toString():"+sb.toString());
		return ret;
	}


	/**
	 * Removes every row whose calDate equals the given value; a null calDate is escaped into the
	 * text null and matches only a row stored with that text.
	 */
	public int DelDivList(DivineList infoDivList) {
		// calDate is a string key, stored quoted
		String sql = String.format("DELETE FROM %s WHERE calDate='%s'",tableName,sqlText(infoDivList.getCalDate()));
		int ret = mDBHelper.execSql(sql);
		return ret;
	}

	private static String sqlText(Object value) {
		// Doubles single quotes so a value stays inside its quoted SQL literal; a null becomes the
		// four-letter text null.
		return String.valueOf(value).replace("'", "''");
	}

	public int DelAllDivList() {
		String sql = "DELETE FROM "+ tableName;
		int ret = mDBHelper.execSql(sql);
		return ret;
	}

	public int getAllDivList(ArrayList<DivineList> divList) 
	{
		String sql = "select * FROM "+ tableName ;			

		// Rows are appended to the caller's list without clearing it first; 0 means at least one
		// row was read, while an empty table or any exception leaves QUERY_ERROR, with rows added
		// before an exception left in the list.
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
						DivineList infoDivList = new DivineList();
						// Positions 0 to 29 assume the table's column order under select * equals
						// the column list in InsertOrUpdateDivList.
						infoDivList.setCalDate(cur.getString(0));
						infoDivList.setZhResult(cur.getString(1));
						infoDivList.setScore(cur.getInt(2));
						infoDivList.setSkResult(cur.getString(3));
						infoDivList.setWsResult(cur.getString(4));
						infoDivList.setSfResult(cur.getString(5));
						infoDivList.setWsjResult(cur.getString(6));
						infoDivList.setCfResult(cur.getString(7));
						infoDivList.setKtResult(cur.getString(8));
						infoDivList.setHostName(cur.getString(9));
						infoDivList.setSex(cur.getString(10));
						infoDivList.setBirthday(cur.getString(11));
						infoDivList.setBuildingDay(cur.getString(12));
						infoDivList.setFloor(cur.getInt(13));

						// Coordinates and angles are read as double and narrowed to float for the
						// setters.
						infoDivList.setWSX((float) cur.getDouble(14));
						infoDivList.setWSY((float) cur.getDouble(15));
						infoDivList.setDMX((float) cur.getDouble(16));
						infoDivList.setDMY((float) cur.getDouble(17));
						infoDivList.setSFX((float) cur.getDouble(18));
						infoDivList.setSFY((float) cur.getDouble(19));
						infoDivList.setWsjX((float) cur.getDouble(20));							
						infoDivList.setWsjY((float) cur.getDouble(21));
						infoDivList.setCfX((float) cur.getDouble(22));
						infoDivList.setCfY((float) cur.getDouble(23));
						infoDivList.setKtX((float) cur.getDouble(24));
						infoDivList.setKtY((float) cur.getDouble(25));
						
						infoDivList.setHouseAngle((float) cur.getDouble(26));
						infoDivList.setDoorAngle((float) cur.getDouble(27));
						
						infoDivList.setOtherWsResult(cur.getString(28));
						infoDivList.setOtherWsXY(cur.getString(29));
						
						divList.add(infoDivList);
						cur.moveToNext();						
					}
					retState = 0;
				}
			}

		} 
		catch (Exception e) 
		{
			Log.e("getAllDivList exception :", e.toString());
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
