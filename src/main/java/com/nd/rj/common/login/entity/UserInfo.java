package com.nd.rj.common.login.entity;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 6504627686859795470L;
	private long mUap_uid; // Uap用户ID
	private String mUser_name; // 用户名
	private String mUser_nick_name; // 用户昵称
	private String mUser_pass; // 密码
	private String mUser_pass_md5; // 密码的md5
	private boolean mIs_save_account; // 是否保存密码
	private boolean mIs_auto_login; // 是否自动登录
	private String mLast_login_dt; // 上次登录时间

	private String mSid;		// Sid
	private long mOap_uid = 0;	// Oap用户ID
	private long mOap_unit_id = 0;	// Oap登录时单位ID
	
	/**
	 * 构造函数
	 */
	public UserInfo() {
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		mUser_name = "";
		mUser_pass = "";
		mSid = "";
		mUser_nick_name = "";
	}
	
	 /**
	 * 从Cursor导入参数
	 * 
	 * @param _DataRecord
	 *            查询的一行结果，如果无数据抛出异常
	 * @return 成功或失败
	 */
	public boolean LoadFormCursor(Cursor _DataRecord) {
		mUap_uid = _DataRecord.getLong(_DataRecord
				.getColumnIndex("UAP_UID"));
		mUser_name = _DataRecord.getString(_DataRecord
				.getColumnIndex("USER_NAME"));
		mUser_nick_name = _DataRecord.getString(_DataRecord
				.getColumnIndex("USER_NICK_NAME"));
		mUser_pass = _DataRecord.getString(_DataRecord
				.getColumnIndex("USER_PASS"));
		mUser_pass_md5 = _DataRecord.getString(_DataRecord
				.getColumnIndex("USER_PASS_MD5"));
		mIs_save_account = "true".equals(_DataRecord.getString(_DataRecord
				.getColumnIndex("ISSAVEACCOUNT")));
		mIs_auto_login = "true".equals(_DataRecord.getString(_DataRecord
				.getColumnIndex("ISAUTOLOGIN")));
		mLast_login_dt = _DataRecord.getString(_DataRecord
				.getColumnIndex("LAST_LOGIN_DT"));
		mOap_unit_id = _DataRecord.getLong(_DataRecord
				.getColumnIndex("OAP_UNIT_ID"));
		mOap_uid = _DataRecord.getLong(_DataRecord
				.getColumnIndex("OAP_UID"));
		return true;
	}
	
	/**
	 * 获取用户Uap用户ID
	 * 
	 * @return Uap用户ID
	 */
	public long getUapUid() {
		return mUap_uid;
	}
	
	/**
	 * 获取用户名
	 * 
	 * @return 用户名
	 */
	public String getUserName() {
		return mUser_name;
	}
	
	/**
	 * 获取用户昵称
	 * 
	 * @return 用户昵称
	 */
	public String getUserNickName() {
		return mUser_nick_name;
	}
	
	/**
	 * 获取用户密码
	 * 
	 * @return 用户密码
	 */
	public String getUserPass() {
		return mUser_pass;
	}
	
	/**
	 * 获取用户密码md5
	 *
	 * @return 用户密码md5
	 */
	public String getUserPassMd5() {
		return mUser_pass_md5;
	}

	/**
	 * 获得是否保存密码
	 * 
	 * @return 是否保存密码
	 */
	public boolean getIsSaveAccount() {
		return mIs_save_account;
	}
	
	/**
	 * 获得是否自动登录
	 * 
	 * @return 是否自动登录
	 */
	public boolean getIsAutoLogin() {
		return mIs_auto_login;
	}
	
	/**
	 * 获取上次登录时间
	 * 
	 * @return 上次登录时间
	 */
	public String getLastLoginDt() {
		return mLast_login_dt;
	}
	
	/**
	 * 获取用户SessionId
	 * 
	 * @return SessionId
	 */
	public String getSessionId() {
		return mSid;
	}
	
	/**
	 * 获取用户Oap用户ID
	 * 
	 * @return Oap用户ID
	 */
	public long getOapUid() {
		return mOap_uid;
	}
	
	/**
	 * 获取用户Oap登录时单位ID
	 * 
	 * @return Oap登录时单位ID
	 */
	public long getOapUnitId() {
		return mOap_unit_id;
	}
	
	/**
	 * 设置Uap的用户ID
	 * 
	 * @param value
	 */
	public void setUapUid(long value) {
		mUap_uid = value;
	}
	
	/**
	 * 设置用户名
	 * 
	 * @param value
	 */
	public void setUserName(String value) {
		mUser_name = value;
	}
	
	/**
	 * 设置用户昵称
	 * 
	 * @param value
	 */
	public void setUserNickName(String value) {
		mUser_nick_name = value;
	}
	
	/**
	 * 设置用户密码
	 * 
	 * @param value
	 */
	public void setUserPass(String value) {
		mUser_pass = value;
	}
	
	/**
	 * 设置用户密码md5
	 *
	 * @param value
	 */
	public void setUserPassMd5(String value) {
		mUser_pass_md5 = value;
	}

	/**
	 * 设置是否保存密码标志位
	 * 
	 * @param value
	 */
	public void setIsSaveAccount(boolean value) {
		mIs_save_account = value;
	}
	
	/**
	 * 设置是否自动登录
	 * 
	 * @param value
	 */
	public void setIsAutoLogin(boolean value) {
		mIs_auto_login = value;
	}
	
	/**
	 * 设置上次登录时间
	 * 
	 * @param value
	 */
	public void setLastLoginDt(String value) {
		mLast_login_dt = value;
	}
	
	/**
	 * 设置SessionId
	 * 
	 * @param value
	 */
	public void setSessionId(String value) {
		mSid = value;
	}
	
	/**
	 * 设置用户Oap用户ID
	 * 
	 * @param value
	 */
	public void setOapUid(long value) {
		mOap_uid = value;
	}
	
	/**
	 * 设置用户Oap登录时单位ID
	 * 
	 * @param value
	 */
	public void setOapUnitId(long value) {
		mOap_unit_id = value;
	}
}
