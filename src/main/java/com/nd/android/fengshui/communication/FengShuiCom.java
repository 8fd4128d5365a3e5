/*
 * Sends the app's server requests as JSON POSTs and turns each reply into an int status. The
 * login, tray, result and version methods each build a JSONObject and pass it, with a request
 * path, to CommonCommunication. CommonCommunication prefixes the base URL from getHttpUrl and
 * posts through a shared IHttpRequest. Each request method returns 0 on HTTP 200, another code on
 * failure after sErrMsg is handed to PubFun._getResponseErrMsg, or
 * R.string.HTTP_COMMUNICATION_ERROR when an exception is thrown. The static request object is set
 * by the constructor, so obtain the instance through getInstance before sending.
 */
package com.nd.android.fengshui.communication;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.rj.common.util.http.HttpRequest;
import com.nd.rj.common.util.http.IHttpRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FengShuiCom {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	static private FengShuiCom _instance = null; 
	
	/**
	 * Static, so every instance shares it; it stays null until a constructor runs, and
	 * CommonCommunication calls doPost on it.
	 */
	private static IHttpRequest mHttpRequest = null;
	
	public FengShuiCom()
	{
		mHttpRequest = HttpRequest.getInstance();
	}
	
	public static FengShuiCom getInstance(){
		if (FengShuiCom._instance == null) {
			FengShuiCom._instance = new FengShuiCom();
		}	
		return FengShuiCom._instance;
	}	
	
	/**
	 * Any nettype other than ntExtranet selects the second base URL. Request paths such as
	 * Const.LOGIN are appended with no separator, so each base keeps its trailing slash.
	 */
	public static String getHttpUrl()
	{
		if(GlobalVar.nettype == Const.NetType.ntExtranet)
			return "http://api.example/";//外网
		else
			return "http://192.168.9.128:8080/divine/";				//内网
	}
	
	/**
	 * 登录后台
	 * @param sErrMsg
	 * @return
	 */
	//login
	public int login(StringBuilder sErrMsg)
	{
		int ret = R.string.HTTP_COMMUNICATION_ERROR;
		String username = "YOUR_USERNAME";
		String password = "YOUR_PASSWORD";
		// The intranet setting swaps in the test account, pairing the credentials with the base
		// URL getHttpUrl picks for the same setting.
		if(GlobalVar.nettype == Const.NetType.ntIntranet)
		{
			username = "YOUR_TEST_USERNAME";
			password = "YOUR_TEST_PASSWORD";
		}
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("username",username);
			jsonRequest.put("password",password);
			jsonRequest.put("appid","YOUR_APP_ID");
			jsonRequest.put("blowfish","");
			ret = CommonCommunication(jsonRequest, Const.LOGIN, "", "post", sErrMsg);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 排盘结果获取
	 * @param sid 附加在请求地址上的sid参数
	 * @param sErrMsg
	 * @return
	 */
	public int getFsResultFromServ(String vercode,String  iYun,String  sShanDirect,String  sSkDirect,String  sWsGong,String  sSfGong,
			String  sWsjGong,String  sCfGong,String  sKtGong,String  chkcode,JSONArray vecOtherWs,String  sid,StringBuilder sErrMsg)
	{
		int ret = R.string.HTTP_COMMUNICATION_ERROR;
		String param="";
		try {
			JSONObject jsonRequest = new JSONObject();
			
			jsonRequest.put("vercode", vercode);
			jsonRequest.put("iYun", iYun);
			jsonRequest.put("sShanDirect", sShanDirect);
			jsonRequest.put("sSkDirect", sSkDirect);
			jsonRequest.put("sWsGong", sWsGong);
			jsonRequest.put("sSfGong", sSfGong);
			jsonRequest.put("sWsjGong", sWsjGong);
			jsonRequest.put("sCfGong", sCfGong);
			jsonRequest.put("sKtGong", sKtGong);
			jsonRequest.put("chkcode", chkcode);
			jsonRequest.put("vecOtherWs", vecOtherWs);
				
			// sid travels as a query parameter appended verbatim to the path, while every other
			// value goes in the JSON body.
			param = Const.GETFSRESULT+"?sid="+sid;
			ret = CommonCommunication(jsonRequest, param, "", "post", sErrMsg);			
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * md5加密
	 * @param input
	 * @return
	 */
	public synchronized static String md5(String input) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			byte[] byteArray = input.getBytes();
			md.update(byteArray);
			byte[] md5Bytes = md.digest();
			StringBuilder hexValue = new StringBuilder();
			for (int i = 0; i < md5Bytes.length; i++) {
				// Forcing the upper 24 bits on makes toHexString always give eight digits, so
				// substring(6) keeps exactly two, with any leading zero: byte 0x0a becomes
				// ffffff0a, which yields 0a.
				int val = ((int) md5Bytes[i]) & 0xff | 0xffffff00;
				hexValue.append(Integer.toHexString(val).substring(6));
			}
			return hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 排盘数据获取（paramcontent为手工拼接的JSON字符串，chkcode为按日期生成的签名）
	 * @param sErrMsg
	 * @return
	 */
	public int getFsTrayFromServ(String pepName,String  sex,int  birthYear,int  hwDy,int  hwS,int  hwX,int  skX,int  iLyear,
			int iLmonth,int  iGuaType,int  pl,int mg,String  sid,StringBuilder sErrMsg)
	{
		int ret = R.string.HTTP_COMMUNICATION_ERROR;
		String param="";
		try {
			String sbirthYear = "\"iBirthYear\":"+birthYear+",";
			String siGuaType = "\"iGuaType\":"+iGuaType+",";
			String shwDy = "\"iHwDy\":"+hwDy+",";
			String shwS = "\"iHwS\":"+hwS+",";
			String shwX = "\"iHwX\":"+hwX+",";
			String sm = "\"iLmonth\":"+iLmonth+",";
			String sl = "\"iLyear\":"+iLyear+",";		
			String siMg = "\"iMg\":"+mg+",";
			String sipl = "\"iPl\":"+pl+",";
			String sskX = "\"iSkX\":"+skX+",";
			String spepName = "\"pepName\":"+JSONObject.quote(pepName)+",";
			String ssex = "\"sSex\":"+"\""+sex+"\"";
			JSONObject jsonRequest = new JSONObject();
			
			// 9003 also opens the chkcode string below, so the two values must change together.
			jsonRequest.put("comdcode",9003);
			// paramcontent is sent as a JSON string that itself holds a JSON document, with keys
			// in this fixed order. Only pepName goes through JSONObject.quote; sex is wrapped in
			// quotes exactly as given.
			String paramcontent = "{"+sbirthYear+siGuaType+shwDy+shwS+shwX+sm+sl+siMg+sipl+sskX+spepName+ssex+"}";
			jsonRequest.put("paramcontent", paramcontent);
			// The check code is the MD5 of 9003, the device's current date as yyyy-MM-dd and the
			// sign key, joined by bars, so it changes with each calendar day on the device clock.
			String chkcode = "9003|";
			SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
			String str = sdf.format(Calendar.getInstance().getTime());
			chkcode += str;
			chkcode += "|YOUR_SIGN_KEY";
			chkcode = md5(chkcode);
			jsonRequest.put("chkcode", chkcode);
				
			param = Const.ASTROCOMMAND;
			ret = CommonCommunication(jsonRequest, param, "", "post", sErrMsg);			
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}	
	
	//getVersionInfo
	public int getVersionInfoFromServ(StringBuilder sErrMsg)
	{
		int ret = R.string.HTTP_COMMUNICATION_ERROR;
		
		try {
			JSONObject jsonGetVersionInfo = new JSONObject();
			
			// Only a fixed software id is sent; the reply status is handled entirely by
			// CommonCommunication.
			jsonGetVersionInfo.put("iSoftware", 8044);
				
			ret = CommonCommunication(jsonGetVersionInfo, Const.GETVERSIONINFO, "", "post", sErrMsg);
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
		
	//通讯函数
	public int CommonCommunication(JSONObject _jsonObject,String  strRequest,String requestType,String strMethod,StringBuilder sErrMsg)
	{
		// Stays at the error resource id if doPost or the error-message step throws.
		int ret = R.string.HTTP_COMMUNICATION_ERROR;
		try {
			int code = R.string.HTTP_COMMUNICATION_ERROR;
			// Only the method "post" sends anything. For any other value, code keeps the error
			// resource id, which is not 200, so the failure branch runs.
			if (strMethod.equals("post")) {
				code = mHttpRequest.doPost(getHttpUrl()+strRequest, _jsonObject, sErrMsg);
			} 
			
			// HTTP 200 is normalized to 0 so callers test for zero. Any other code is returned
			// unchanged after sErrMsg is passed to PubFun._getResponseErrMsg.
			if(code != 200 )//操作失败
			{
				PubFun._getResponseErrMsg(sErrMsg);
			}else
				code = 0;
			ret = code;
			
		} catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return ret;
	}	

}
