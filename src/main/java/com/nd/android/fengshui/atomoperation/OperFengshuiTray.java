/*
 * Saves, edits, deletes and lists feng shui chart records in the fengshuitray table through the
 * shared database helper. Writes go to execSql as SQL text, and rows are read back through
 * querySql. A single lazily created instance holds the helper. calDate serves as the record key:
 * Insert fills it from the clock when it is empty, and UpdateNotes and DelFengshuiTray select rows
 * by it. Write methods pass on execSql's result, while the list query returns 0 or
 * R.string.QUERY_ERROR.
 */
package com.nd.android.fengshui.atomoperation;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.dbreposit.FengShuiDBHelper;
import com.nd.android.fengshui.entity.FengshuiTray;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.util.ArrayList;

public class OperFengshuiTray {

    private IDataBaseRef mDBHelper = null;
    
    private String tableName = "fengshuitray";
    
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static OperFengshuiTray mFsTray = null;
    private OperFengshuiTray()
    {
        mDBHelper = FengShuiDBHelper.getInstance();
    }
    
    public static OperFengshuiTray getInstance()
    {
        if (mFsTray==null)
        {
            mFsTray = new OperFengshuiTray();
        }
        return mFsTray;
     
    }

    // 转义单引号，避免拼接SQL出错
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    public int Insert(FengshuiTray fengshuiTray)
    {
        StringBuilder sql = new StringBuilder();
        //表中已经存在该数据，使用replace
        if (null != fengshuiTray.getCalDate() && !"".equals(fengshuiTray.getCalDate())) {
            sql.append("replace ");
        } 
        else {
            // The generated key is written onto the passed object, so after the call the caller
            // holds the new row's calDate, the current millisecond count as a decimal string.
            fengshuiTray.calDate = System.currentTimeMillis()+"";
            sql.append("insert ");
        }
        
        // The 23 column names must stay in the same order as the 23 values appended below.
        sql.append("Into " + tableName
                + "(calDate,pepName,sSex,sBirthYear,sHwDy,sHwS,sHwX,sSkX,sLyear,sLmonth,sGuaType,vecFsDp,vecFsSp,vecFsXp,vecPlDp,vecPlXp,vecMgMp,vecMgNp,vecMgYp,vecFsResult,vecPlResult,vecMgResult,notes) values (");
        sql.append(" '" + fengshuiTray.getCalDate() + "' ,");
        // pepName must not be null, since replace is called on it directly; its quotes are doubled
        // the same way escapeSql does.
        sql.append(" '" + fengshuiTray.getPepName() .replace("'", "''") + "' ,");
        sql.append(" '" + fengshuiTray.getSex() + "' ,");
        sql.append(" '" + fengshuiTray.getBirthYear() + "' ,");
        sql.append(" '" + fengshuiTray.getHwDy() + "' ,");
        sql.append(" '" + fengshuiTray.getHwS() + "' ,");
        sql.append(" '" + fengshuiTray.getHwX() + "' ,");
        sql.append(" '" + fengshuiTray.getSkX() + "' ,");
        sql.append(" '" + fengshuiTray.getLyear() + "' ,");
        sql.append(" '" + fengshuiTray.getLmonth() + "' ,");
        sql.append(" '" + fengshuiTray.getGuaType() + "' ,");
        sql.append(" '" + fengshuiTray.getVecFsDp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecFsSp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecFsXp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecPlDp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecPlXp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecMgMp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecMgNp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecMgYp() + "' ,");
        sql.append(" '" + fengshuiTray.getVecFsResult() + "' ,");
        sql.append(" '" + fengshuiTray.getVecPlResult() + "' ,");
        sql.append(" '" + fengshuiTray.getVecMgResult() + "' ,");
        // Null notes become an empty string, because concatenating null would store the four
        // letters null.
        String sNotes = fengshuiTray.getNotes();
        if (sNotes==null)
        {
            sNotes = "";
        }
        sql.append(" '" + escapeSql(sNotes) + "' ");
        sql.append(" ) ");
        return mDBHelper.execSql(sql.toString());
    }

	// 更新备注
	public int UpdateNotes(String notes, String calDate) {
		// Only rows whose calDate equals the given key change; when nothing matches, the statement
		// still runs and touches no row.
		String sql = String.format("update %s set notes = '%s' WHERE calDate='%s'", tableName, escapeSql(notes), escapeSql(calDate));
		return mDBHelper.execSql(sql);
	}
	
	// 删除某一条风水盘
	public int DelFengshuiTray(String calDate) {
		String sql = String.format("DELETE FROM %s WHERE calDate='%s'", tableName, escapeSql(calDate));
		return mDBHelper.execSql(sql);
	}

	// 删除所有的
	public int DelAllFengshuiTray() {
		String sql = "DELETE FROM " + tableName;
		return mDBHelper.execSql(sql);
	}

	// 风水占卜列表
	public int getFengshuiTrayList(ArrayList<FengshuiTray> trayList) {
		// Reads every row with no filter or sort; the indexes below assume the table's columns
		// follow the insert list's order, calDate at 0 through notes at 22.
		String sql = "select * FROM " + tableName;
		// Stays QUERY_ERROR on an exception or an empty table; 0 means at least one record was
		// appended to trayList, which is not cleared first.
		int iResult = R.string.QUERY_ERROR;
		Cursor cursor = null;
		try {
			cursor = mDBHelper.querySql(sql);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					FengshuiTray record = new FengshuiTray();
					record.setCalDate(cursor.getString(0));
					record.setPepName(cursor.getString(1));
					record.setSex(cursor.getString(2));
					record.setBirthYear(cursor.getString(3));
					record.setHwDy(cursor.getString(4));
					record.setHwS(cursor.getString(5));
					record.setHwX(cursor.getString(6));
					record.setSkX(cursor.getString(7));
					record.setLyear(cursor.getString(8));
					record.setLmonth(cursor.getString(9));
					record.setGuaType(cursor.getString(10));
					record.setVecFsDp(cursor.getString(11));
					record.setVecFsSp(cursor.getString(12));
					record.setVecFsXp(cursor.getString(13));
					record.setVecPlDp(cursor.getString(14));
					record.setVecPlXp(cursor.getString(15));
					record.setVecMgMp(cursor.getString(16));
					record.setVecMgNp(cursor.getString(17));
					record.setVecMgYp(cursor.getString(18));
					record.setVecFsResult(cursor.getString(19));
					record.setVecPlResult(cursor.getString(20));
					record.setVecMgResult(cursor.getString(21));
					record.setNotes(cursor.getString(22));
					trayList.add(record);
					cursor.moveToNext();
				}
				iResult = 0;
			}
		} catch (Exception e) {
			Log.e("getFengshuiTrayList exception :", e.toString());
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when a column read throws.
			if (cursor != null)
				cursor.close();
		}
		return iResult;
	}
}
