/*
 * Sends account logins to the OAP passport service as JSON over HTTP POST through the shared
 * HttpRequest instance. The caller's StringBuilder receives the response body, and on a non-200
 * status it is reduced to the server's msg field when that field is present. The return value is 0
 * for success, the HTTP status otherwise, or a string resource id when building the JSON fails.
 */
package com.nd.rj.common.login.communication;

import com.nd.android.fengshui.R;
import com.nd.rj.common.util.http.HttpRequest;
import com.nd.rj.common.util.http.IHttpRequest;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class OapCom {
	private static OapCom mCom = null;
	public static OapCom getInstance()
	{
		if(mCom == null) mCom = new OapCom();
		return mCom;
	}
	
	
	private IHttpRequest mHttpRequest = null;
	
	private final String OAP_URL = "http://oap.login.example/";
	private final String LOGIN_URL = "passport/login";
	
	private OapCom()
	{
		this.mHttpRequest = HttpRequest.getInstance();
	}
	
	/**
	 * unitid and uid are sent only when unitid is positive; for example unitid 0 posts just
	 * password and account.
	 */
	public int userLogin(String account,String password,long unitid,long uid,StringBuilder pstrInfo){
		int tErrorMsg = R.string.nd_oap_login_error;
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("password", password);
			jsonData.put("account", account);
			if(unitid>0){
				jsonData.put("unitid", unitid);
				jsonData.put("uid", uid);
			}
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
			tErrorMsg = R.string.nd_json_error;
		} 
		return tErrorMsg;
	}
	
	/**
	 * Leaves the builder unchanged when it is null, empty, or holds exactly that exception text;
	 * otherwise, if it parses as JSON with a msg key, its whole content is replaced by msg, and
	 * any parse failure is ignored.
	 */
	public static void _getResponseErrMsg(StringBuilder pstrInfo)
	{
		if(pstrInfo == null || pstrInfo.length() <= 0 || pstrInfo.toString().equals("java.lang.NullPointerException")) return;
		
		try 
		{
			JSONObject tJSONObj = new JSONObject(pstrInfo.toString());
			if(tJSONObj.has("msg"))
			{
				pstrInfo.delete(0, pstrInfo.length());
 				pstrInfo.append(tJSONObj.getString("msg"));
			} 
		} catch (Exception e) {}
	}
	
	private String _GetHttpUrl()
	{
		return OAP_URL;
	}
}
