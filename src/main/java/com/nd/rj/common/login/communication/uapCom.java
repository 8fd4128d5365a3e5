/*
 * Wraps the UAP user service: login, registration, logout, fetching a charge sid and reading a
 * profile, all through the shared HttpRequest instance. Each call except logout fills the caller's
 * StringBuilder with the response body and returns 0 on the expected status, the HTTP status
 * otherwise, or a string resource id for a JSON build failure. On failure the body is reduced to
 * the server's msg field when it has one.
 */
package com.nd.rj.common.login.communication;

import com.nd.android.fengshui.R;
import com.nd.rj.common.util.http.HttpRequest;
import com.nd.rj.common.util.http.IHttpRequest;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class uapCom
{

	private static uapCom mCom = null;
	public static uapCom getInstance()
	{
		if(mCom == null) mCom = new uapCom();
		return mCom;
	}
	
	
	private IHttpRequest mHttpRequest = null;
	
	private final String UAP_URL = "http://uap.login.example/";
	private final String USER_URL = "user";
	private final static String LOGIN_URL = "login";
	private final String CHARGE_URL = "login/charge";
	private final String PROFILE_URL = "user/profile/%d";
	private uapCom()
	{
		this.mHttpRequest = HttpRequest.getInstance();
	}
	
	/**
	 * Numbers are sent as strings and rsa is always "1"; only status 200 counts as success.
	 */
	public int userLogin(int appid,String username,String password,StringBuilder pstrInfo){
		int tErrorMsg = R.string.nd_uap_login_error;
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("appid", Integer.toString(appid));
			jsonData.put("password", password);
			jsonData.put("username", username);
			jsonData.put("rsa", "1");
			String tUrl = this._GetHttpUrl() + LOGIN_URL;
			int tStatusCode = mHttpRequest.doPost(tUrl, jsonData,pstrInfo);
			
			switch (tStatusCode) {
			case HttpStatus.SC_OK:
				tErrorMsg = 0;
				break;
			default:
				tErrorMsg = tStatusCode;
				_getResponseErrMsg(pstrInfo);
				break;
			}
		} catch (JSONException e){
			e.printStackTrace();
			tErrorMsg = R.string.nd_json_error;
		} 
		return tErrorMsg;
	}
	
	/**
	 * Posts to the user path and treats only 201 Created as success, so a 200 reply is returned as
	 * the code 200.
	 */
	public int userRegister(int appid,String username,String password,String nickname,StringBuilder pstrInfo){
		int tErrorMsg = R.string.nd_user_register_error;
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("appid", Integer.toString(appid));
			jsonData.put("username", username);
			jsonData.put("password", password);
			jsonData.put("nickname", nickname);
			jsonData.put("rsa", "1");
			String tUrl = this._GetHttpUrl() + USER_URL;
			int tStatusCode = mHttpRequest.doPost(tUrl, jsonData,pstrInfo);
			
			switch (tStatusCode) {
			case HttpStatus.SC_CREATED:
				tErrorMsg = 0;
				break;
			default:
				tErrorMsg = tStatusCode;
				_getResponseErrMsg(pstrInfo);
				break;
			}
		} catch (JSONException e){
			e.printStackTrace();
			tErrorMsg = R.string.nd_json_error;
		} 
		return tErrorMsg;
	}
	public void logOut(long uid,String sid){
		String tUrl = String.format("%slogout/%d?sid=%s", this._GetHttpUrl(),uid,sid);
		mHttpRequest.doPost(tUrl, "",new StringBuilder());
	}
	/**
	 * Posts uid and siteid as strings to login/charge; success is status 200.
	 */
	public int getWlSid(long uid,int siteid,StringBuilder pstrInfo){
		int tErrorMsg = R.string.nd_get_wlsid_error;
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("uid", Long.toString(uid));
			jsonData.put("siteid", Integer.toString(siteid));
			String tUrl = this._GetHttpUrl() + CHARGE_URL;
			int tStatusCode = mHttpRequest.doPost(tUrl, jsonData,pstrInfo);
			
			switch (tStatusCode) {
			case HttpStatus.SC_OK:
				tErrorMsg = 0;
				break;
			default:
				tErrorMsg = tStatusCode;
				_getResponseErrMsg(pstrInfo);
				break;
			}
		} catch (JSONException e){
			e.printStackTrace();
			tErrorMsg = R.string.nd_json_error;
		} 
		return tErrorMsg;
	}
	/**
	 * Uses GET with no JSON body, so the JSON error id cannot be returned; userid 7 requests
	 * ".../user/profile/7".
	 */
	public int getUserProfile(long userid,StringBuilder pstrInfo){
		int tErrorMsg = R.string.nd_get_user_profile_error;
		String tUrl = this._GetHttpUrl() + String.format(PROFILE_URL, userid);
		int tStatusCode = mHttpRequest.doGet(tUrl,pstrInfo);
		
		switch (tStatusCode) {
		case HttpStatus.SC_OK:
			tErrorMsg = 0;
			break;
		default:
			tErrorMsg = tStatusCode;
			_getResponseErrMsg(pstrInfo);
			break;
		}
		
		return tErrorMsg;
	}
	/**
	 * pstrInfo must be non-null here; a body that is not JSON or lacks msg is left as it is, with
	 * the parse error printed.
	 */
	private void _getResponseErrMsg(StringBuilder pstrInfo)
	{
		if(pstrInfo.length()<=0) return;
		try 
		{
			JSONObject tJSONObj = new JSONObject(pstrInfo.toString());
			if(tJSONObj.has("msg"))
			{
				pstrInfo.delete(0, pstrInfo.length());
 				pstrInfo.append(tJSONObj.getString("msg"));
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String _GetHttpUrl()
	{
		return UAP_URL;
	}
}
