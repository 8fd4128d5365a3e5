/*
 * Contract for a database wrapper that opens the database, checks tables and columns, runs
 * updates, inserts, raw SQL and queries, manages transactions and closes. In BaseDBHelper, int
 * results are 0 on success and an error string id otherwise. SqliteHelper forwards schema upgrades
 * to the implementation's onUpgrade.
 */
package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IDataBaseRef  
{              

   //升级
   void  onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);   
    //打开数据库
   int open(Context context, String name);  
   //判断字段存在存在
   boolean columnExists(String tableName,String columnName);            
   //判断表存在
   boolean tableExists(String tableName);
   //更新数据库操作
   int UpdateTable(String tableName,ContentValues values,String whereClause,String[] whereArgs);
   //插入数据库操作
   int InsertTable(String tableName, ContentValues values);
   //执行SQL操作
   int execSql(String sqlcmd, Object[] bindArgs);        
   //执行SQL操作
   int execSql(String sqlcmd);
   //查询操作
   Cursor querySql(String sqlcmd,String[] bindArgs);
   //查询操作
   Cursor querySql(String sqlcmd);
   //开始事务
   void   beginTransaction();
   //结束事务
   void endTransaction(int hasCMDError);
   //关闭数据库
   void close();
}
