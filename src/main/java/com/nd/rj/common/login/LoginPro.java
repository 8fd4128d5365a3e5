/*
 * Wraps the login server calls and the local user table behind one shared instance. Each login or
 * register call first clears the caller's error buffer, then sends the request and parses the JSON
 * reply into the given UserInfo. The two login paths also save that user locally. Results are 0 on
 * success, the communication layer's nonzero code on a failed request (with its raw reply copied
 * into errorMsg), or the nd_json_error string resource id when the reply can't be parsed. The
 * database helper is opened once, in the constructor, and getUserList relies on it being open.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.fengshui.R;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.communication.OapCom;
import com.nd.rj.common.login.communication.uapCom;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPro {
	private static LoginPro mLoginPro = null;
	private IDataBaseRef mDBHelper = null;

	private LoginPro(Context context) {
		mDBHelper = CfgDBHelper.getInstance();
		mDBHelper.open(context.getApplicationContext(), null);
	}

	/**
	 * Only the first caller's context is used to open the database; later calls ignore their
	 * context and get the same instance.
	 */
	public static LoginPro getInstance(Context context) {
		if (mLoginPro == null) {
			mLoginPro = new LoginPro(context);
		}
		return mLoginPro;
	}

	/**
	 * 同步方式登录uap
	 * 
	 * @param errorMsg 输出参数，登录出错时返回错误信息
	 */

	public int loginUap(int appId, UserInfo user, StringBuilder errorMsg) {
		int nRet = 0;
		long uapUid = 0;
		StringBuilder reply = new StringBuilder();
		String nickName;
		JSONObject jsonResponse;

		// Cleared first so that a message from an earlier call is never left behind after a
		// successful one.
		errorMsg.delete(0, errorMsg.length());
		nRet = uapCom.getInstance().userLogin(appId, user.getUserName(), user.getUserPass(), reply);
		if (nRet == 0) {
			try {
				jsonResponse = new JSONObject(reply.toString());
				// 取登录信息中的SID和UID
				user.setSessionId(jsonResponse.getString("sid"));
				uapUid = jsonResponse.getLong("uid");
				user.setUapUid(uapUid);

				// 取用户信息中的昵称
				nickName = getUserNickName(uapUid);
				if (!TextUtils.isEmpty(nickName)) {
					user.setUserNickName(nickName);
				}

				// 保存用户信息到本地数据库
				nRet = OperUserInfo.getInstance().SetUserInfo(user);
			} catch (JSONException e) {
				e.printStackTrace();
				// The error buffer stays empty in this case; the caller gets only the resource id.
				nRet = R.string.nd_json_error;
			}

		} else {
			errorMsg.append(reply);
		}

		return nRet;
	}

	/**
	 * Returns null when the profile request returns nonzero or the JSON has no "nickname" string.
	 */
	private String getUserNickName(long uid) {
		StringBuilder jsonStr = new StringBuilder();

		if (uapCom.getInstance().getUserProfile(uid, jsonStr) == 0) {
			try {
				JSONObject jsonProfile = new JSONObject(jsonStr.toString());
				return jsonProfile.getString("nickname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	// 同步方式登录oap
	public int loginOap(int appId, UserInfo user, StringBuilder errorMsg) {
		int nRet = 0;
		StringBuilder reply = new StringBuilder();
		JSONObject jsonResponse;

		errorMsg.delete(0, errorMsg.length());
		// The OAP reply carries both the UAP session and uid and the OAP uid and unit id, and
		// these overwrite the values that were sent in.
		nRet = OapCom.getInstance().userLogin(user.getUserName(), user.getUserPass(), user.getOapUnitId(), user.getOapUid(), reply);
		if (nRet == 0) {
			try {
				jsonResponse = new JSONObject(reply.toString());
				// 取登录信息中的SID和UID
				user.setSessionId(jsonResponse.getString("uap_sid"));
				user.setUapUid(jsonResponse.getLong("uap_uid"));
				user.setOapUid(jsonResponse.getLong("uid"));
				user.setOapUnitId(jsonResponse.getLong("unitid"));

				nRet = OperUserInfo.getInstance().SetUserInfo(user);
			} catch (JSONException e) {
				e.printStackTrace();
				nRet = R.string.nd_json_error;
			}
		} else {
			errorMsg.append(reply);
		}

		return nRet;
	}

	// 用户注册
	public int userRegist(int appId, UserInfo user, StringBuilder errorMsg) {

		int nRet = 0;
		StringBuilder reply = new StringBuilder();
		JSONObject jsonResponse;

		errorMsg.delete(0, errorMsg.length());
		// On success only the in-memory user is updated, with the username replaced by the one the
		// server returns; nothing is written to the local table here.
		nRet = uapCom.getInstance().userRegister(appId, user.getUserName(), user.getUserPass(), user.getUserNickName(), reply);

		if (nRet == 0) {
			try {
				jsonResponse = new JSONObject(reply.toString());
				//取用户信息
				user.setSessionId(jsonResponse.getString("sid"));
				user.setUapUid( jsonResponse.getLong("uid"));
				user.setUserName( jsonResponse.getString("username"));
			} catch (JSONException e) {
				e.printStackTrace();
				nRet = R.string.nd_json_error;
			}
		}else{
			errorMsg.append(reply);
		}
		
		return nRet;
	}

	public ArrayList<UserInfo> getUserList() {
		Cursor cursor = null;
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();

		// Most recently logged-in users come first; the result is an empty list, not null, when
		// the cursor is null or has no rows.
		cursor = mDBHelper.querySql("select * from USERINFO order by LAST_LOGIN_DT desc");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					UserInfo user = new UserInfo();
					user.LoadFormCursor(cursor);
					userList.add(user);
				}
			}
		}

		finally {
			// Runs even if loading a row throws, so the cursor is always closed.
			CfgDBHelper.closeCursor(cursor);
		}

		return userList;
	}

	public UserInfo getLastUserInfo() {
		return OperUserInfo.getInstance().GetLastUserInfo();
	}

	public void logOut(long uid, String sid) {
		uapCom.getInstance().logOut(uid, sid);
	}

	public void deleteUser(long uid) {
		OperUserInfo.getInstance().DeleteUserInfo(uid);
	}

	/**
	 * Both output buffers are cleared first; on success wSid holds the "SessionId" string inside
	 * the reply's nested "charge" object, e.g. {"charge":{"SessionId":"abc"}} gives "abc".
	 */
	public int getWlSid(long uapUid, int appId, StringBuilder wSid, StringBuilder errorMsg) {
		int returnValue = 0;
		StringBuilder jsonStr = new StringBuilder();
		JSONObject jsonObj;

		errorMsg.delete(0, errorMsg.length());
		wSid.delete(0, wSid.length());
		returnValue = uapCom.getInstance().getWlSid(uapUid, appId, jsonStr);
		if (returnValue == 0) {
			try {
				jsonObj = new JSONObject(jsonStr.toString());
				jsonObj = jsonObj.getJSONObject("charge");
				wSid.append(jsonObj.getString("SessionId"));
			} catch (JSONException e) {
				e.printStackTrace();
				returnValue = R.string.nd_json_error;
			}
		} else {
			errorMsg.append(jsonStr);
		}

		return returnValue;
	}
}
