/*
 * Wraps one SQLiteDatabase behind IDataBaseRef. Every method except open and close uses
 * mSQLiteDatabase, so openDB in a subclass must set it first. Write methods return 0 on success
 * and the nd_exec_sql_error string id on failure, the code convention that ProgressTask shows as
 * an error message. Queries return a Cursor, or null on error. close clears the database
 * reference, so open is needed again before further use.
 */
package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.fengshui.R;

import java.io.File;

public abstract class BaseDBHelper implements IDataBaseRef {
	protected String TAG = "BaseDBHelper";
	protected SqliteHelper mSqliteHelper = null;
	protected SQLiteDatabase mSQLiteDatabase = null;
	protected String mDBName = null;

	protected abstract int openDB(Context context, String dbName);

	protected void createDataBasePath(File file) {
		// mkdir creates one directory level; any folders above it must already exist.
		File dbDir = file.getParentFile();
		if (!dbDir.exists()) {
			dbDir.mkdir();
		}
	}

	@Override
	public int open(Context context, String dataBaseName) {
		return openDB(context, dataBaseName);
	}

	@Override
	public Cursor querySql(String sqlcmd) {
		return querySql(sqlcmd, null);
	}

	@Override
	public boolean tableExists(String tableName) {
		boolean result = false;
		// The count(*) query yields one row, so the answer rests on its value: 1 if a table of
		// that name exists, 0 if not. A null cursor from a failed query also gives false.
		Cursor cursor = querySql(
				"select count(*) as number from sqlite_master where type='table' and name=?",
				new String[] { tableName });

		try {

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getInt(0) > 0)
					result = true;
				else {
					result = false;
				}
			} else {
				result = false;
			}

		} finally {
			closeCursor(cursor);
		}

		return result;
	}

	@Override
	public int UpdateTable(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		int result = R.string.nd_exec_sql_error;
		try {

			// The affected-row count is not checked, so matching zero rows still returns 0.
			mSQLiteDatabase.update(tableName, values, whereClause, whereArgs);
			result = 0;
		} catch (Exception sqle) {
			Log.v(TAG, sqle.getMessage());
			sqle.printStackTrace();
		}

		return result;
	}

	@Override
	public int InsertTable(String tableName, ContentValues values) {
		int result = R.string.nd_exec_sql_error;

		// insert returns -1 on failure rather than throwing, hence the check in place of a try
		// block.
		long percolumnid = mSQLiteDatabase.insert(tableName, null, values);
		if (percolumnid != -1)
			result = 0;

		return result;
	}

	@Override
	public boolean columnExists(String tableName, String columnName) {
		// The always-false condition returns no rows but still yields the table's column names, so
		// getColumnIndex can be checked without reading data.
		String sqlcmd = "select * from " + tableName + " where 1=2";
		Cursor cursor = querySql(sqlcmd);

		try {

			if (cursor != null) {
				if (cursor.getColumnIndex(columnName) >= 0)
					return true;
			}
			return false;

		} finally {
			closeCursor(cursor);
		}

	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public int execSql(String sqlcmd) {
		int result = R.string.nd_exec_sql_error;
		try {
			Log.v(TAG, " sqlcmd=" + sqlcmd);
			mSQLiteDatabase.execSQL(sqlcmd);
			result = 0;

		} catch (SQLException ex) {
			Log.v(TAG, ex.getMessage() + " sqlcmd=" + sqlcmd);
		}

		return result;
	}

	@Override
	public int execSql(String sqlcmd, Object[] bindArgs) {
		int result = R.string.nd_exec_sql_error;
		try {
			mSQLiteDatabase.execSQL(sqlcmd, bindArgs);
			result = 0;

		} catch (SQLException ex) {
			Log.v(TAG, ex.getMessage() + " sqlcmd=" + sqlcmd);
		}

		return result;
	}

	@Override
	public Cursor querySql(String sqlcmd, String[] bindArgs) {

		Cursor c = null;

		try {

			c = mSQLiteDatabase.rawQuery(sqlcmd, bindArgs);

		} catch (Exception sqle) {
			Log.v(TAG, sqle.getMessage() + " sqlcmd=" + sqlcmd);
		}

		return c;
	}

	@Override
	public void beginTransaction() {
		// Skips nesting, so repeated calls leave a single transaction open.
		if (!mSQLiteDatabase.inTransaction())
			mSQLiteDatabase.beginTransaction();
	}

	@Override
	public void endTransaction(int hasCMDError) {
		if (mSQLiteDatabase.inTransaction()) {
			// Only a 0 error code commits; any other code rolls back every change since
			// beginTransaction.
			if (hasCMDError == 0)
				mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
		}

	}

	@Override
	public void close() {
		if (mSqliteHelper != null) {
			mSqliteHelper.close();
		}
		mDBName = null;
		mSQLiteDatabase = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	
	/**
	 * Doubles every single quote so the text can sit inside a SQL string literal; for example,
	 * it's becomes it''s.
	 */
	public static String   quotedString(String str)
	{
		String  result;
		int     nIndex = 0;
		result = str;
		nIndex = result.indexOf("'");
		if( nIndex >= 0 )
			result = result.replaceAll("'","''");   //如果单引号存在则替换
		return result;                              //返回转换后的字符串
	}

}
