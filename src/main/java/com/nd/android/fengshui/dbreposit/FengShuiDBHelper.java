/*
 * Owns the app's local SQLite database, fengshui.db, as a single lazily created BaseDBHelper.
 * openDB opens the file through SqliteHelper at schema version 1. It then checks the DBVERSION,
 * DIVINERECTLIST, DIVINELIST, DIVINERANGE and fengshuitray tables one by one and creates any that
 * are missing through createTable. createTable builds each CREATE TABLE statement and runs it
 * through the shared instance. Existing tables are never altered and onUpgrade does nothing, so
 * changing a column list here affects only newly created tables.
 */
package com.nd.android.fengshui.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;

public class FengShuiDBHelper extends BaseDBHelper {
	private static final String DB_NAME =  "fengshui.db";
	
	/**
	 * Holds the only instance. The private constructor leaves getInstance as the only creator in
	 * this class, so the mHelper used in createTable is this same object.
	 */
	private static IDataBaseRef mHelper = null;
	public static IDataBaseRef getInstance()
	{
		if(mHelper == null)
		{
			mHelper = new FengShuiDBHelper(); 
		}			
		return mHelper;
	}
	
	private FengShuiDBHelper()
	{
		// TAG is inherited and prefixes this class's log lines.
		TAG = "FengShuiDBHelper";
	}

	/**
	 * 打开数据库
	 * @param context Context对象
	 * @param dbName 数据库名（未使用）
	 * @return int 成功或错误编号
	 */
	@Override
	protected int openDB(Context context, String dbName) {
		int ret = 0;
		// Opening happens only while no database handle exists. A later call just logs and returns
		// 0, so the tables are checked once per open handle.
		if((mSQLiteDatabase == null))
		{
			// Clears any previous helper state before a new SqliteHelper replaces it.
			close();
			mSqliteHelper = new SqliteHelper(context,DB_NAME,null,1,this);
			
			if(mSqliteHelper != null)
			{
				// getWritableDatabase creates the file on first use; the table checks below then
				// run against that handle.
				mSQLiteDatabase = mSqliteHelper.getWritableDatabase();
				// Each table is checked separately, so a database missing only some tables gets
				// just those created, and rows in existing tables are kept.
				if(!tableExists("DBVERSION"))
				{
					createTable("DBVERSION");
				}
				if(!tableExists("DIVINERECTLIST"))
				{
					createTable("DIVINERECTLIST");
				}
				if(!tableExists("DIVINELIST"))
				{
					createTable("DIVINELIST");
				}
				if(!tableExists("fengshuitray") && false)
				{
				}
				if(!tableExists("DIVINERANGE"))
				{
					createTable("DIVINERANGE");
				}
				if(!tableExists("fengshuitray"))
				{
					createTable("fengshuitray");
				}
				mDBName = DB_NAME;
			}
			else
			{
				Log.v(TAG,mDBName+DB_NAME + "open db error");
				ret = R.string.nd_open_db_error;
			}
			mDBName = DB_NAME;
		}
		else
		{
			Log.v(TAG,mDBName + " is already open !");
		}
		return ret;
	}

	/**
	 * 创建数据库表
	 * @param tableName 表名称
	 * @return int 成功或错误编号
	 */
	private int createTable(String tableName) {
		// For a name not matched below, the builder stays empty and the empty string goes to
		// execSql. openDB passes only the five names handled here.
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.delete(0, createTableSql.length());
		if(tableName.equals("DBVERSION"))
		{
			// DBVERSION and DIVINERECTLIST declare no key, so they accept duplicate rows.
			createTableSql.append("create table DBVERSION(");
			createTableSql.append("lVersion               integer(10),");
			createTableSql.append("strVersion             varchar(64) DEFAULT NULL,");
			createTableSql.append("dModDate               datetime DEFAULT NULL");
			createTableSql.append(");");
		}else if (tableName.equals("DIVINERECTLIST"))
		{
			createTableSql.append("create table DIVINERECTLIST(");
			createTableSql.append("calDate              datetime,");
			createTableSql.append("imageId               int ,");
			createTableSql.append("beginX                int ,");
			createTableSql.append("beginY                int ,");
			createTableSql.append("indexX                int,");
			createTableSql.append("indexY                int,");
			createTableSql.append("isSelect              int");
			createTableSql.append(");");
		}else if (tableName.equals("DIVINERANGE"))
		{
			createTableSql.append("create table DIVINERANGE(");
			createTableSql.append("calDate              datetime NOT NULL,");
			createTableSql.append("minX                 int ,");
			createTableSql.append("minY                 int ,");
			createTableSql.append("maxX                 int ,");
			createTableSql.append("maxY                 int,");
			createTableSql.append("view_height          int,");
			// calDate is the primary key, so there is one range row per calDate value, and a
			// second insert with the same calDate conflicts.
			createTableSql.append("Primary Key(calDate)");
			createTableSql.append(");");
		}else if (tableName.equals("DIVINELIST"))
		{
			createTableSql.append("create table DIVINELIST(");
			createTableSql.append("calDate       datetime NOT NULL  ,");
			createTableSql.append("sZhResult     varchar(400),");//综合
			createTableSql.append("iScore        int,");//综合评分
			createTableSql.append("sSkResult     varchar(200),");//水口
			createTableSql.append("sWsResult     varchar(200),");//挨星
			createTableSql.append("sSfResult     varchar(200),");//星运盘
			createTableSql.append("sWsjResult    varchar(200),");//五三局
			createTableSql.append("sCfResult     varchar(200),");//动态风飞盘
			createTableSql.append("sKtResult     varchar(200),");//卦态断语
			createTableSql.append("hostName      varchar(30),");//户主名字
			createTableSql.append("sex           varchar(4),");//户主性别
			createTableSql.append("birthday      datetime,");//出生日期
			createTableSql.append("buildingDay   varchar(20),");//建房日期
			createTableSql.append("floor         int ,");//层数
			createTableSql.append("wsX           float,");//挨星X
			createTableSql.append("wsY           float,");//挨星Y
			createTableSql.append("dmX           float,");//地盘X
			createTableSql.append("dmY           float,");//地盘Y
			createTableSql.append("sfX           float,");//星运盘X
			createTableSql.append("sfY           float,");//星运盘Y
			createTableSql.append("wsjX          float,");//五三局X
			createTableSql.append("wsjY          float,");//五三局Y
			createTableSql.append("cfX           float,");//动态风飞盘X
			createTableSql.append("cfY           float,");//动态风飞盘Y
			createTableSql.append("ktX           float,");//卦态断语X
			createTableSql.append("ktY           float,");//卦态断语Y
			createTableSql.append("houseAngle    float,");//屋后方向
			createTableSql.append("doorAngle     float,");//门向
			// These columns are sized 4000 and 2000, but SQLite does not enforce varchar lengths,
			// so longer text is still stored.
			createTableSql.append("sOtherWsResult     varchar(4000),");
			createTableSql.append("sOtherWsXY     varchar(2000),");
			// DIVINELIST also keys on calDate, one result set per date value, with each result
			// paired with its own X and Y float columns.
			createTableSql.append("Primary Key(calDate)  ");//主键
			createTableSql.append(");");
		}else if (tableName.equals("fengshuitray"))
		{
			createTableSql.append("create table fengshuitray(");
			createTableSql.append("calDate       datetime NOT NULL  ,");
			createTableSql.append("pepName       varchar(50),");
			createTableSql.append("sSex          varchar(6),");//性别
			// Numeric-looking inputs such as sBirthYear and sGuaType are declared varchar, so
			// SQLite stores them with text affinity and readers must parse them back.
			createTableSql.append("sBirthYear    varchar(20),");//出生日期
			createTableSql.append("sHwDy         varchar(20),");
			createTableSql.append("sHwS          varchar(20),");
			createTableSql.append("sHwX          varchar(20),");
			createTableSql.append("sSkX          varchar(20),");
			createTableSql.append("sLyear        varchar(20),");
			createTableSql.append("sLmonth       varchar(20),");
			createTableSql.append("sGuaType      varchar(20),");
			createTableSql.append("vecFsDp       varchar(500),");//公共路盘
			createTableSql.append("vecFsSp       varchar(500),");//公共座盘
			createTableSql.append("vecFsXp       varchar(500),");//公共向盘
			createTableSql.append("vecPlDp       varchar(500),");//梅花路盘
			createTableSql.append("vecPlXp       varchar(500),");//梅花向盘
			createTableSql.append("vecMgMp       varchar(500),");//米盘
			createTableSql.append("vecMgNp       varchar(500),");//内盘
			createTableSql.append("vecMgYp       varchar(500),");//云居
			createTableSql.append("vecFsResult       varchar(500),");//公告匹配结果
			createTableSql.append("vecPlResult      varchar(500),");//梅花匹配结果
			createTableSql.append("vecMgResult      varchar(500),");//梅花米盘匹配
			createTableSql.append("notes            varchar(4000),");//备注
			// fengshuitray likewise allows only one row per calDate.
			createTableSql.append("Primary Key(calDate)  ");//主键
			createTableSql.append(");");
		}
		String sql = createTableSql.toString();
		// Returns execSql's result unchanged; openDB does not check it.
		int ret = mHelper.execSql(sql);
		return ret;
	}

	/**
	 * 升级数据库（当前无升级操作）
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
