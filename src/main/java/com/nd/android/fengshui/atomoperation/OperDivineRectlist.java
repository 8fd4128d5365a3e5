/*
 * Stores and reads the divination grid cells for one day in the DIVINERECTLIST table through the
 * shared database helper. It builds SQL text and passes it to execSql or querySql. A single lazily
 * created instance, reached through getInstance, holds the helper. Rows are deleted, counted and
 * looked up by their calDate string. Write methods return whatever execSql returns, while the read
 * methods turn cursor rows back into values and close the cursor on every path.
 */
package com.nd.android.fengshui.atomoperation;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.dbreposit.FengShuiDBHelper;
import com.nd.android.fengshui.entity.DivineRectlist;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.util.ArrayList;

public class OperDivineRectlist {

    /**
     * Taken from FengShuiDBHelper once in the constructor; every statement this class builds goes
     * through it.
     */
    private IDataBaseRef mDBHelper = null;
    
    private String tableName = "DIVINERECTLIST";
    
    /**
     * Created on the first getInstance call and reused for all later calls.
     */
    private static OperDivineRectlist mDivRectList = null;
    private OperDivineRectlist()
    {
        mDBHelper = FengShuiDBHelper.getInstance();
    }
    
    public static OperDivineRectlist getInstance()
    {
        if (mDivRectList==null)
        {
            mDivRectList = new OperDivineRectlist();
        }
        return mDivRectList;
     
    }

    // 转义单引号，避免拼接SQL出错
    private static String escapeSql(String value)
    {
        // Doubling each quote keeps the value inside its SQL literal, e.g. A'B becomes 'A''B' in
        // the statement; null passes through, and String.format then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public int Insert(DivineRectlist divRectList)
    {
        StringBuilder sql = new StringBuilder();
        // The column list must stay in the same order as the values appended below; calDate is
        // quoted as text and the other six fields are written bare as numbers.
        sql.append("insert Into " + tableName
                + "(calDate,imageId,beginX,beginY,indexX,indexY,isSelect) values (");
        sql.append(" '" + divRectList.getCalDate() + "' ,");
        sql.append(" " + divRectList.getImageId() + " ,");
        sql.append(" " + divRectList.getBeginX() + " ,");
        sql.append(" " + divRectList.getBeginY()+ " ,");
        sql.append(" " + divRectList.getIndexX()+ " ,");
        sql.append(" " + divRectList.getIndexY()+ " ,");
        sql.append(" " + divRectList.getSelect());
        sql.append(" ) ");
        return mDBHelper.execSql(sql.toString());
    }

    // 删除某一天的卜卦
    public int  DelDivRectList(String calDate)
    {
        String sql = String.format("DELETE FROM %s WHERE calDate='%s'", tableName,escapeSql(calDate));
        return mDBHelper.execSql(sql);
    }

    //得到某一天一共有多少卜卦
    public int getCount(String calDate) {
        // count(*) yields exactly one row, so the loop reads one value; if the query throws or
        // returns no row, 0 is returned.
        String sql = String.format("select count(*) FROM %s WHERE calDate='%s'", tableName,escapeSql(calDate));
        Cursor cursor = null;
        int iCount = 0;
        try {
            cursor = mDBHelper.querySql(sql);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    iCount = cursor.getInt(0);
                    cursor.moveToNext();
                } 
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // Closing in finally releases the cursor even after an exception.
            if (cursor != null)
                cursor.close();
        }
        return iCount;
    }
    //删除所有的
    public int  DelAllDivRectList()
    {
        String sql = "DELETE FROM " + tableName;
        return mDBHelper.execSql(sql);
    }

    
    //某一天的卜卦
    public int getOneDivineRect(ArrayList<DivineRectlist> divRectList, String calDate) {
        // select * relies on the table's column order: calDate at index 0, then imageId, beginX,
        // beginY, indexX, indexY, and isSelect at 6, matching the reads below.
        String sql = "select * FROM " + tableName +" where calDate = '" + escapeSql(calDate) +"'";
        // Stays R.string.QUERY_ERROR when the query throws or finds no row, so an empty day is
        // reported the same way as a failure; 0 means at least one record was appended.
        int iResult = R.string.QUERY_ERROR;
        Cursor cursor = null;
        try {
            cursor = mDBHelper.querySql(sql);
            if (cursor != null && cursor.getCount() > 0) {
            	cursor.moveToFirst();
            	while (!cursor.isAfterLast()) {
            		DivineRectlist record = new DivineRectlist();
            		record.setCalDate(cursor.getString(0));
                    record.setImageId(cursor.getInt(1));
                    record.setBeginX(cursor.getInt(2));
                    record.setBeginY(cursor.getInt(3));
                    record.setIndexX(cursor.getInt(4));
                    record.setIndexY(cursor.getInt(5));
                    record.setSelect(cursor.getInt(6));
            		// Records are appended to the caller's list, which is not cleared first, so
            		// earlier contents remain.
            		divRectList.add(record);
            		cursor.moveToNext();
            	}
            	iResult = 0;
            }
        } catch (Exception e) {
        	Log.e("getOneDivineRect exception :", e.toString());
        	e.printStackTrace();
        }
        finally {
        	if (cursor != null)
        		cursor.close();
        }
        return iResult;
    }
}
