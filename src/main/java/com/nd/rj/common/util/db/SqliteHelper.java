/*
 * Platform open helper that creates nothing itself and hands schema upgrades to the IDataBaseRef
 * given at construction, so migration lives in that object.
 */
package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper   extends SQLiteOpenHelper
{
  private IDataBaseRef mDataBaseRef;

  public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
		  IDataBaseRef dataBaseRef)
  {
    super(context, name, factory, version);
    this.mDataBaseRef=dataBaseRef;
  }    
  
  public void onCreate(SQLiteDatabase db){
	  
  }
  
    /**
     * Throws a NullPointerException if no IDataBaseRef was supplied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
        //更新时调用此方法，交由mDataBaseRef处理
 		this.mDataBaseRef.onUpgrade(db, oldVersion, newVersion);       	
    }   
}
