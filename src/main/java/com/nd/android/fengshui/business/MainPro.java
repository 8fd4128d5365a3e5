/*
 * Coordinates feng-shui work across the local database helpers and the network client, returning
 * int codes where 0 means success and anything else is a lower-layer code or a string resource id.
 * openDB opens the database and, when the stored version is below 1, runs the level-1 upgrade and
 * records version 1. getFsResult and getFengshuiTray first call login to get a session id, then
 * send their request with it and unpack the JSON reply into the caller's map or FengshuiTray;
 * upGrade reads version info without logging in. Saving and listing records are passed to the
 * Oper* singletons, while getRotateDegree, getDirect, getGong, getDirectID, getMonthId and getYun
 * are pure conversions from angles and labels to direction strings and numeric ids.
 */
package com.nd.android.fengshui.business;

import android.content.Context;
import android.util.Log;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.atomoperation.OperDbVersion;
import com.nd.android.fengshui.atomoperation.OperDivineList;
import com.nd.android.fengshui.atomoperation.OperDivineRange;
import com.nd.android.fengshui.atomoperation.OperDivineRectlist;
import com.nd.android.fengshui.atomoperation.OperFengshuiTray;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.communication.FengShuiCom;
import com.nd.android.fengshui.dbreposit.FengShuiDBHelper;
import com.nd.android.fengshui.dbreposit.UpGradeDB;
import com.nd.android.fengshui.entity.DbVersion;
import com.nd.android.fengshui.entity.DivineList;
import com.nd.android.fengshui.entity.DivineRange;
import com.nd.android.fengshui.entity.DivineRectlist;
import com.nd.android.fengshui.entity.FengshuiTray;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Range;
import com.nd.android.fengshui.entity.SoftServerVersion;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainPro 处理UI层的所有业务命令,组合各种ATOM类
 * 
 * 
 */
public class MainPro {

	/**
	 * The only field; MainPro keeps no other state, so every call works through the lower-layer
	 * singletons and the caller's arguments.
	 */
	private static MainPro mMainPro;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static MainPro getInstance() {
		if (mMainPro == null)
			mMainPro = new MainPro();
		return mMainPro;
	}

	/**
	 * 打开数据库
	 * 
	 * @return
	 */
	public int openDB(Context context, String path) {

		// A code of 0 from the helper means the database is open; any other code is returned
		// unchanged and no version check runs.
		int result = FengShuiDBHelper.getInstance().open(context, path);
		// 打开数据库成功
		if (result == 0) {
			// 获取数据库当前版本号
			int nowVer = this.GetVersion();
			// GetVersion falls back to 1 when the version row cannot be read, so the upgrade runs
			// only when a stored version is read and is 0 or lower; a stored 0, for example,
			// triggers UpGrade(1) and then _SetDBVer(1).
			if (nowVer < 1) {
				UpGradeDB.GetInstance().UpGrade(1);
				_SetDBVer(1);
			}
		}
		return result;
	}

	/**
	 * 设置数据库版本号
	 * 
	 * @param lVersion
	 * @return
	 */
	private static int _SetDBVer(int lVersion) {
		int result = 0;
		DbVersion mDbVer = new DbVersion();
		// The existing version record is removed before the new one is inserted; only the insert's
		// code reaches the caller.
		OperDbVersion.getInstance().DelVersion();
		mDbVer.lVersion = lVersion;
		// Only the numeric version is read back by GetVersion; the text and date fields are stored
		// empty.
		mDbVer.strVersion = "";
		mDbVer.dModDate = "";
		result = OperDbVersion.getInstance().InsertDbVersion(mDbVer);
		return result;
	}

	/**
	 * 远程联网获取排局结果
	 * 
	 * @param vercode
	 *            版本号
	 * @param iYun
	 *            元运
	 * @param sShanDirect
	 *            山向
	 * @param sSkDirect
	 *            大门宫位
	 * @param sWsGong
	 *            卧室宫位
	 * @param sSfGong
	 *            书房宫位
	 * @param sWsjGong
	 *            卫生间宫位
	 * @param sCfGong
	 *            厨房宫位
	 * @param sKtGong
	 *            客厅宫位
	 * @param chkcode
	 *            校验码
	 * @param vecOtherWs
	 *            多边形盘信息
	 * @param strResult
	 *            返回结果sResponsMsg
	 * @param outHashMap
	 *            返回结果
	 * @return >0 对话框id<0错误码
	 */
	public int getFsResult(String vercode, String iYun, String sShanDirect,
			String sSkDirect, String sWsGong, String sSfGong, String sWsjGong, String sCfGong,
			String sKtGong, String chkcode, ArrayList<String> vecOtherWs,
			StringBuilder strResult, HashMap<String, String> outHashMap) {
		// 构造服务器可以识别的字符串
		int objectCount = 0;
		// Each entry of vecOtherWs goes into the array in order, and objectCount remembers how
		// many, so the reply can later be read back as OtherWs0 up to OtherWs(n-1); with a null or
		// empty list the array is sent empty and no OtherWs keys are read.
		JSONArray jsonArray = new JSONArray();
		if (vecOtherWs != null && vecOtherWs.size() > 0) {
			objectCount = vecOtherWs.size();
			for (int i = 0; i < objectCount; i++) {
				jsonArray.put(vecOtherWs.get(i));
			}
		}
		// Receives the session id from login and stays empty when login fails.
		StringBuilder sid = new StringBuilder();
		// login returns the network code, or a communication error when the reply holds no "sid".
		int result = this.login(strResult, sid);
		if (result == 0) {
			// Runs only after a successful login and passes the session id gathered there;
			// strResult is the same builder login wrote into, and it also carries the server reply
			// here.
			result = FengShuiCom.getInstance().getFsResultFromServ(vercode,
					iYun, sShanDirect, sSkDirect, sWsGong, sSfGong, sWsjGong, sCfGong, sKtGong, chkcode,
					jsonArray, sid.toString(), strResult);
			if (result == 0) {
				if (strResult != null) {
					try {
						// The reply is expected to be a JSON array; only its first object is read,
						// and an empty array leaves outHashMap untouched while still returning 0.
						JSONArray arr = new JSONArray(strResult.toString());
						if (arr != null && arr.length() > 0) {
							JSONObject obj = arr.getJSONObject(0);
							if (obj != null) {
								// getString throws JSONException when a key is absent, which the
								// catch below turns into NO_RESULT_ERROR; keys copied before the
								// missing one stay in outHashMap.
								outHashMap.put("sZhResult",
										obj.getString("sZhResult"));
								outHashMap.put("iScore",
										obj.getString("iScore"));
								outHashMap
										.put("sSkResult",
												obj.getString("sSkResult"));
								outHashMap
										.put("sSfResult",
												obj.getString("sSfResult"));
								outHashMap
										.put("sWsResult",
												obj.getString("sWsResult"));
								outHashMap.put("sWsjResult",
										obj.getString("sWsjResult"));
								outHashMap.put("sCfResult",
										obj.getString("sCfResult"));
								outHashMap.put("sKtResult",
										obj.getString("sKtResult"));
								if (objectCount != 0) {
									for (int i = 0; i < objectCount; i++) {
										// With three entries sent, this reads OtherWs0, OtherWs1
										// and OtherWs2 from the same reply object.
										outHashMap.put("OtherWs" + i,
												obj.getString("OtherWs" + i));
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A string resource id replaces the 0, so the caller can show the message
						// for a reply that could not be unpacked.
						result = R.string.NO_RESULT_ERROR;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 从服务器得到登录后的SessionId
	 * 
	 * @param outResult
	 * @return
	 */
	public int login(StringBuilder outResult, StringBuilder sessionID) {
		int result = 0;
		// The raw login reply is written into outResult, so the caller sees it too.
		result = FengShuiCom.getInstance().login(outResult);
		if (result == 0) {
			if (outResult != null) {
				try {
					// The reply must be a JSON object with a "sid" field; its value is appended to
					// sessionID, so an empty builder should be passed in.
					JSONObject object = new JSONObject(outResult.toString());
					sessionID.append(object.getString("sid"));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("login", "login to  get sid error ");
					// A reply that is not JSON or lacks "sid" becomes HTTP_COMMUNICATION_ERROR,
					// which stops getFsResult and getFengshuiTray before their data request.
					result = R.string.HTTP_COMMUNICATION_ERROR;
				}
			}
		}
		return result;
	}

	/**
	 * 保存排飞星结果
	 * 
	 * @param sZhResult
	 *            综合
	 * @param iScore
	 *            评分
	 * @param sSkResult
	 *            时空
	 * @param sWsResult
	 *            卧室
	 * @param sSfResult
	 *            书房
	 * @param sWsjResult
	 *            卧室煎
	 * @param sCfResult
	 *            厨房
	 * @param sKtResult
	 *            客厅
	 * @param outCalDate
	 *            输出参数 Divine历法
	 * @return
	 */
	public int saveResult(String calDate, String sZhResult, int iScore,
			String sSkResult, String sWsResult, String sSfResult,
			String sWsjResult, String sCfResult, String sKtResult,
			String hostName, String buildingDay, float wsX, float wsY,
			float dmX, float dmY, float sfX, float sfY, float wsjX, float wsjY,
			float cfX, float cfY, float ktX, float ktY, float houseAngle,
			float doorAngle, String sOtherWsResult, String sOtherWsXY,
			StringBuilder outCalDate) {
		int result;
		DivineList divList = new DivineList();
		// A null or empty calDate makes a new key from the current time in milliseconds as a
		// decimal string; any other value is used as given.
		if (calDate != null && !"".equals(calDate))
			divList.calDate = calDate;
		else
			divList.calDate = System.currentTimeMillis() + "";
		divList.sZhResult = sZhResult;
		divList.iScore = iScore;
		divList.sSkResult = sSkResult;
		divList.sWsResult = sWsResult;
		divList.sSfResult = sSfResult;
		divList.sWsjResult = sWsjResult;
		divList.sCfResult = sCfResult;
		divList.sKtResult = sKtResult;
		divList.hostName = hostName;
		divList.buildingDay = buildingDay;
		divList.wsX = wsX;
		divList.wsY = wsY;
		divList.dmX = dmX;
		divList.dmY = dmY;
		divList.sfX = sfX;
		divList.sfY = sfY;
		divList.wsjX = wsjX;
		divList.wsjY = wsjY;
		divList.cfX = cfX;
		divList.cfY = cfY;
		divList.ktX = ktX;
		divList.ktY = ktY;
		divList.houseAngle = houseAngle;
		divList.doorAngle = doorAngle;
		divList.sOtherWsResult = sOtherWsResult;
		divList.sOtherWsXY = sOtherWsXY;
		// The whole record, with the room results, the x/y pair for each room and the two angles,
		// is written in one call.
		result = OperDivineList.getInstance().InsertOrUpdateDivList(divList);
		if (result == 0) {
			// The key is handed back only on success, so a caller that passed no date learns the
			// generated one.
			outCalDate.append(divList.calDate);
		}
		return result;
	}

	/**
	 * 获取Piece数组
	 * 
	 * @param time
	 *            历史纪录历法
	 * @return
	 */
	public int getOneDivineRect(Piece[][] pieces, String time) {
		// Records come back in the order OperDivineRectlist returns them, and that order decides
		// each piece's slot in the grid.
		ArrayList<DivineRectlist> outList = new ArrayList<DivineRectlist>();
		int resultCode = OperDivineRectlist.getInstance().getOneDivineRect(
				outList, time);
		if (resultCode == 0 && outList != null) {
			// The grid is filled row by row with ten columns per row: record i goes to pieces[i /
			// 10][i % 10], so the 23rd record (i = 22) lands in pieces[2][2]; pieces therefore
			// needs rows at least ten long and enough rows for all records.
			int nIndexX = 0;
			int nIndexY = 0;
			for (int i = 0; i < outList.size(); i++) {
				DivineRectlist rectlist = outList.get(i);
				// The piece's own indexes come from the record and are kept apart from the slot it
				// is stored in.
				Piece piece = new Piece(rectlist.getIndexX(),
						rectlist.getIndexY());
				piece.setBeginX(rectlist.getBeginX());
				piece.setBeginY(rectlist.getBeginY());
				// Only a stored 1 counts as selected; 0 or any other value clears the flag.
				if (rectlist.getSelect() == 1) {
					piece.setSelect(true);
				} else {
					piece.setSelect(false);
				}
				pieces[nIndexX][nIndexY] = piece;
				nIndexY++;
				if (nIndexY > 9) {
					nIndexY = 0;
					nIndexX++;
				}
			}
		}
		return resultCode;
	}

	/**
	 * 得到风水盘列表
	 * 
	 * @param outList
	 * @return
	 */
	public int getFengshuiTrayList(ArrayList<FengshuiTray> outList) {
		// Fills outList in place and passes the lower layer's code through.
		return OperFengshuiTray.getInstance().getFengshuiTrayList(outList);
	}

	/**
	 * 更新备注
	 * 
	 * @param notes
	 *            备注
	 * @param calDate
	 *            记录的排盘时间
	 * @return
	 */
	public int UpdateNotes(String notes, String calDate) {
		// Updates the notes of the tray record matched by calDate and passes OperFengshuiTray's
		// code through.
		return OperFengshuiTray.getInstance().UpdateNotes(notes, calDate);
	}

	/**
	 * 远程联网获取风水盘信息
	 * 
	 * @param sex
	 *            性别
	 * @param birthYear
	 *            出生年
	 * @param hwDy
	 *            元运
	 * @param hwS
	 *            山的方位
	 * @param hwX
	 *            向的方位
	 * @param skX
	 *            水口方向
	 * @param iLyear
	 *            流春年(八字)
	 * @param iLmonth
	 *            流春月(八字)
	 * @param iGuaType
	 *            起卦方式
	 * @param pl
	 *            排龙诀
	 * @param mg
	 *            命卦
	 * @param tray
	 *            用来返回风水盘信息
	 * @return
	 */
	public int getFengshuiTray(String strName, String sex, int birthYear,
			int hwDy, int hwS, int hwX, int skX, int iLyear,
			int iLmonth, int iGuaType, int pl, int mg, FengshuiTray tray) {
		int result = 0;
		StringBuilder sid = new StringBuilder();
		// One builder receives the login reply and is then passed to getFsTrayFromServ for the
		// tray reply.
		StringBuilder responseMsg = new StringBuilder();
		// Any login failure, including a missing session id, is returned at once and tray is left
		// unchanged.
		result = this.login(responseMsg, sid);
		if (result == 0) {
			result = FengShuiCom.getInstance().getFsTrayFromServ(strName, sex,
					birthYear, hwDy, hwS, hwX, skX, iLyear, iLmonth,
					iGuaType, pl, mg, sid.toString(), responseMsg);
			if (result == 0) {
				try {
					if (responseMsg == null)
						return result;
					JSONObject userObject = new JSONObject(
							responseMsg.toString());
					if (userObject != null) {
						// The tray data sits as a JSON string under "sresponbuf", so it is parsed
						// a second time into its own object.
						JSONObject object = new JSONObject(userObject
								.getString("sresponbuf"));
						if (object != null) {
							// The scalar fields are all read with getString, even where the
							// request sent ints such as birthYear.
							tray.setPepName(object.getString("pepName"));
							tray.setSex(object.getString("sSex"));
							tray.setBirthYear(object.getString("sBirthYear"));
							tray.setHwDy(object.getString("sHwDy"));
							tray.setHwS(object.getString("sHwS"));
							tray.setHwX(object.getString("sHwX"));
							tray.setSkX(object.getString("sSkX"));
							tray.setLyear(object.getString("sLyear"));
							tray.setLmonth(object.getString("sLmonth"));
							tray.setGuaType(object.getString("sGuaType"));
							// For each list field, a JSONArray value is turned into a string by
							// PubFun.array2string, and any other value, such as a plain string or
							// JSON null, stores null instead.
							if (object.get("vecFsDp") != null) {
								if (object.get("vecFsDp") instanceof JSONArray) {
									tray.setVecFsDp(PubFun
											.array2string(((JSONArray) object
													.get("vecFsDp"))));
								} else {
									tray.setVecFsDp(null);
								}
							} else {
								tray.setVecFsDp(null);
							}
							if (object.get("vecFsSp") != null) {
								// vecFsSp and vecFsXp are cast directly; a value that is not an
								// array raises ClassCastException, which the catch below turns
								// into NO_RESULT_ERROR.
								tray.setVecFsSp(PubFun
										.array2string(((JSONArray) object
												.get("vecFsSp"))));
							} else {
								tray.setVecFsSp(null);
							}
							if (object.get("vecFsXp") != null) {
								tray.setVecFsXp(PubFun
										.array2string(((JSONArray) object
												.get("vecFsXp"))));
							} else {
								tray.setVecFsXp(null);
							}
							if (object.get("vecPlDp") != null) {
								if (object.get("vecPlDp") instanceof JSONArray) {
									tray.setVecPlDp(PubFun
											.array2string(((JSONArray) object
													.get("vecPlDp"))));
								} else {
									tray.setVecPlDp(null);
								}
							} else {
								tray.setVecPlDp(null);
							}
							if (object.get("vecPlXp") != null) {
								if (object.get("vecPlXp") instanceof JSONArray) {
									tray.setVecPlXp(PubFun
											.array2string(((JSONArray) object
													.get("vecPlXp"))));
								} else {
									tray.setVecPlXp(null);
								}
							} else {
								tray.setVecPlXp(null);
							}
							if (object.get("vecMgMp") != null) {
								if (object.get("vecMgMp") instanceof JSONArray) {
									tray.setVecMgMp(PubFun
											.array2string(((JSONArray) object
													.get("vecMgMp"))));
								} else {
									tray.setVecMgMp(null);
								}
							} else {
								tray.setVecMgMp(null);
							}
							if (object.get("vecMgNp") != null) {
								if (object.get("vecMgNp") instanceof JSONArray) {
									tray.setVecMgNp(PubFun
											.array2string((((JSONArray) object
													.get("vecMgNp")))));
								} else {
									tray.setVecMgNp(null);
								}
							} else {
								tray.setVecMgNp(null);
							}
							if (object.get("vecMgYp") != null) {
								if (object.get("vecMgYp") instanceof JSONArray) {
									tray.setVecMgYp(PubFun
											.array2string((((JSONArray) object
													.get("vecMgYp")))));
								} else {
									tray.setVecMgYp(null);
								}
							} else {
								tray.setVecMgYp(null);
							}
							if (object.get("vecFsResult") != null) {
								if (object.get("vecFsResult") instanceof JSONArray) {
									tray.setVecFsResult(PubFun
											.array2string((((JSONArray) object
													.get("vecFsResult")))));
								} else {
									tray.setVecFsResult(null);
								}
							} else {
								tray.setVecFsResult(null);
							}
							if (object.get("vecMgResult") != null) {
								if (object.get("vecMgResult") instanceof JSONArray) {
									tray.setVecMgResult(PubFun
											.array2string((((JSONArray) object
													.get("vecMgResult")))));
								} else {
									tray.setVecMgResult(null);
								}
							} else {
								tray.setVecMgResult(null);
							}
							if (object.get("vecPlResult") != null) {
								if (object.get("vecPlResult") instanceof JSONArray) {
									tray.setVecPlResult(PubFun
											.array2string((((JSONArray) object
													.get("vecPlResult")))));
								} else {
									tray.setVecPlResult(null);
								}
							} else {
								tray.setVecPlResult(null);
							}
						}
					}
				} catch (Exception e) {
					// A missing key or malformed reply fails the whole tray, as in getFsResult.
					e.printStackTrace();
					// Setters already called before the failure keep their values on tray, so the
					// caller must check the code before using it.
					result = R.string.NO_RESULT_ERROR;
				}
			}
		}
		return result;

	}

	/**
	 * 保存风水盘信息
	 * 
	 * @param tray
	 *            风水盘信息
	 * @return
	 */
	public int saveFsTray(FengshuiTray tray) {
		// Inserts the tray as a new record and returns the insert's code.
		return OperFengshuiTray.getInstance().Insert(tray);
	}

	/**
	 * 获取八个区域
	 * 
	 * @param outDivineRange
	 * @return
	 * 
	 */
	public int getDivineRange(Range outDivineRange, String divKey) {
		// The -1 start is replaced by the lookup's code on the next statement.
		int resultCode = -1;
		DivineRange divineRange = new DivineRange();
		resultCode = OperDivineRange.getInstance().getOneDivineRange(
				divineRange, divKey);
		// Only the four bounds are copied, and only on success; on failure outDivineRange keeps
		// whatever values it had.
		if (resultCode == 0 && divineRange != null) {
			outDivineRange.setMinX(divineRange.getMinX());
			outDivineRange.setMinY(divineRange.getMinY());
			outDivineRange.setMaxX(divineRange.getMaxX());
			outDivineRange.setMaxY(divineRange.getMaxY());
		}
		return resultCode;
	}

	/**
	 * 获取八个区域的X，Y值
	 * 
	 * @param outDivineRange
	 * @param divKey
	 * @return
	 */
	public int getDivineRange(DivineRange outDivineRange, String divKey) {
		// Fills the caller's DivineRange directly, unlike the overload above that copies the
		// bounds into a Range.
		return OperDivineRange.getInstance().getOneDivineRange(outDivineRange,
				divKey);
	}

	/**
	 * 获取所有排盘记录
	 * 
	 * @param divList
	 * @return
	 */
	public int getAllDivList(ArrayList<DivineList> divList) {
		// Fills divList in place with the stored records and passes the lower layer's code
		// through.
		return OperDivineList.getInstance().getAllDivList(divList);
	}

	/**
	 * 获取版本
	 * 
	 * @return
	 */
	public int GetVersion() {
		// 1 is the fallback when the version lookup does not return 0, which keeps openDB from
		// upgrading when the version cannot be read.
		int result = 1;
		int resultCode = 0;
		DbVersion dbVersion = new DbVersion();
		resultCode = OperDbVersion.getInstance().GetVersion(dbVersion);
		if (resultCode == 0) {
			result = dbVersion.lVersion;
		}
		return result;
	}

	/**
	 * 计算与用户的积分相关的校验码
	 * 
	 * @param allPur
	 * @param sLunarDate
	 * @param sPur
	 * @param sClientCode
	 * @return
	 */
	public String getChkCode(String allPur, String sLunarDate, String sPur,
			String sClientCode) {
		// The source string is allPur, sLunarDate and sPur run together, then "|", sClientCode,
		// "|" and Const.MD5_KEY; for allPur "10", sLunarDate "L", sPur "2" and sClientCode "c" it
		// begins "10L2|c|". Null arguments are appended as the text "null".
		StringBuilder source = new StringBuilder();
		source.append(allPur);
		source.append(sLunarDate);
		source.append(sPur);
		source.append("|");
		source.append(sClientCode);
		source.append("|");
		source.append(Const.MD5_KEY);
		// Md5Digest hashes the joined string, so changing the order of the parts or the separators
		// changes every code.
		return PubFun.Md5Digest(source.toString(), false);
	}

	/**
	 * 出年九
	 * 
	 * @param strDate
	 *            "2004-2023"字符串
	 * @return
	 */
	public String getYun(String strDate) {
		// Only the exact text "2004-2023" yields "8"; every other string gives "7", and null
		// throws NullPointerException.
		if (strDate.equals("2004-2023"))
			return "8";
		else
			return "7";
	}

	/**
	 * 出坐山
	 * 
	 * @param divectString
	 *            方向字符串
	 * @return
	 */
	public int getDirectID(String divectString) {
		// Labels map to 1 to 24 in the clockwise sector order of getDirect, beginning with 壬
		// (337.5 to 352.5) as 1, so 子 is 2 and 午 is 14; an unknown label also yields 1, the same
		// as 壬.
		int nRet = 1;
		if (divectString.equals("子"))
			nRet = 2;
		else if (divectString.equals("癸"))
			nRet = 3;
		else if (divectString.equals("丑"))
			nRet = 4;
		else if (divectString.equals("艮"))
			nRet = 5;
		else if (divectString.equals("寅"))
			nRet = 6;
		else if (divectString.equals("甲"))
			nRet = 7;
		else if (divectString.equals("卯"))
			nRet = 8;
		else if (divectString.equals("乙"))
			nRet = 9;
		else if (divectString.equals("辰"))
			nRet = 10;
		else if (divectString.equals("巽"))
			nRet = 11;
		else if (divectString.equals("巳"))
			nRet = 12;
		else if (divectString.equals("丙"))
			nRet = 13;
		else if (divectString.equals("午"))
			nRet = 14;
		else if (divectString.equals("丁"))
			nRet = 15;
		else if (divectString.equals("未"))
			nRet = 16;
		else if (divectString.equals("坤"))
			nRet = 17;
		else if (divectString.equals("申"))
			nRet = 18;
		else if (divectString.equals("庚"))
			nRet = 19;
		else if (divectString.equals("酉"))
			nRet = 20;
		else if (divectString.equals("辛"))
			nRet = 21;
		else if (divectString.equals("戌"))
			nRet = 22;
		else if (divectString.equals("乾"))
			nRet = 23;
		else if (divectString.equals("亥"))
			nRet = 24;
		else if (divectString.equals("壬"))
			nRet = 1;
		return nRet;
	}

	/**
	 * 获取月份用于风水盘信息的接口
	 * 
	 * @param strMonth
	 *            月份
	 * @return
	 */
	public int getMonthId(String strMonth) {
		// Months map to 1 to 12; the leap fourth and leap ninth months share the number of the
		// regular month, and any other text, including other leap months, falls back to 1.
		if (strMonth.equals("正月"))
			return 1;
		else if (strMonth.equals("二月"))
			return 2;
		else if (strMonth.equals("三月"))
			return 3;
		else if (strMonth.equals("四月") || strMonth.equals("闰四月"))
			return 4;
		else if (strMonth.equals("五月"))
			return 5;
		else if (strMonth.equals("六月"))
			return 6;
		else if (strMonth.equals("七月"))
			return 7;
		else if (strMonth.equals("八月"))
			return 8;
		else if (strMonth.equals("九月") || strMonth.equals("闰九月"))
			return 9;
		else if (strMonth.equals("十月"))
			return 10;
		else if (strMonth.equals("十一月"))
			return 11;
		else if (strMonth.equals("十二月"))
			return 12;
		else
			return 1;
	}

	/**
	 * 判断是否需要升级
	 * 
	 * @param outVer
	 *            获得的最新版本信息
	 * @return
	 */
	public int upGrade(SoftServerVersion outVer) {
		int result = 0;
		StringBuilder responseMsg = new StringBuilder();
		// No login is needed here; the raw version reply is read directly into responseMsg.
		result = FengShuiCom.getInstance().getVersionInfoFromServ(responseMsg);
		if (result == 0) {
			try {
				// The reply must be a JSON array; only the first object is read, and an empty
				// array leaves outVer untouched while returning 0.
				JSONArray array = new JSONArray(responseMsg.toString());
				if (array != null && array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					if (obj != null) {
						outVer.setShowInfo(obj.getString("bShowInfo"));
						outVer.setUpdate(obj.getString("bUpdate"));
						outVer.setlMinVer(obj.getString("lMinVer"));
						// iServerVer is read with getInt, which also accepts a numeric string; the
						// other fields are kept as strings.
						outVer.setServerVer(obj.getInt("iServerVer"));
						outVer.setInfo(obj.getString("sInfo"));
						outVer.setVerCode(obj.getString("sVerCode"));
						outVer.setDownUrl(obj.getString("sDownUrl"));
					}
				}
			} catch (JSONException e) {
				// Any parse or missing-key failure becomes nd_json_error; fields set on outVer
				// before it keep their values.
				result = R.string.nd_json_error;
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 计算首点到终点连线与X轴的夹角
	 * 
	 * @param endX
	 *            终点X坐标
	 * @param endY
	 *            终点Y坐标
	 * @param first_X
	 *            首点X坐标
	 * @param first_Y
	 *            首点Y坐标
	 * @return 角度值
	 */

	public float getRotateDegree(int endX, int endY, int first_X, int first_Y) {
		// The angle is acos of dx over the distance, which lies in 0 to 180 degrees; the sign of
		// dy then picks the half plane, so results run from -180 to 180. For first (0,0) and end
		// (1,1) the distance is √2 and acos(0.707) gives 45; end (1,-1) gives -45.
		float detaX = endX - first_X;
		float detaY = endY - first_Y;
		float result;
		// When the two points coincide the division is 0/0, so the result is NaN, which getDirect
		// and getGong map to an empty string.
		float r = (float) (Math.acos((float) (detaX / Math
				.sqrt((detaX * detaX + detaY * detaY)))) * 180 / Math.PI);
		if (detaY < 0) // Y差为负时取负角
		{
			result = -r;
		} else {
			result = r;
		}
		return result;
	}

	/**
	 * 关闭数据库
	 */
	public void CloseDB() {
		// Closes the helper that openDB opened.
		FengShuiDBHelper.getInstance().close();
	}

	/**
	 * 根据角度取子丑寅~~
	 * 
	 * @param rotate
	 *            角度值
	 * @return
	 */
	public String getDirect(float rotate) {
		// The circle is cut into 24 sectors of 15 degrees centred on multiples of 15, with 子
		// spanning the wrap from 352.5 to 7.5; 100, for example, falls in 97.5 to 112.5 and gives
		// 乙. Any value below 7.5, negatives included, and any value of 352.5 or more give 子.
		if ((rotate >= 352.5) || (rotate < 7.5))
			return "子";
		if ((rotate >= 7.5) && (rotate < 22.5))
			return "癸";
		else if (rotate >= 22.5 && rotate < 37.5)
			return "丑";
		else if (rotate >= 37.5 && rotate < 52.5)
			return "艮";
		else if (rotate >= 52.5 && rotate < 67.5)
			return "寅";
		else if (rotate >= 67.5 && rotate < 82.5)
			return "甲";
		else if (rotate >= 82.5 && rotate < 97.5)
			return "卯";
		else if (rotate >= 97.5 && rotate < 112.5)
			return "乙";
		else if (rotate >= 112.5 && rotate < 127.5)
			return "辰";
		else if (rotate >= 127.5 && rotate < 142.5)
			return "巽";
		else if (rotate >= 142.5 && rotate < 157.5)
			return "巳";
		else if (rotate >= 157.5 && rotate < 172.5)
			return "丙";
		else if (rotate >= 172.5 && rotate < 187.5)
			return "午";
		else if (rotate >= 187.5 && rotate < 202.5)
			return "丁";
		else if (rotate >= 202.5 && rotate < 217.5)
			return "未";
		else if (rotate >= 217.5 && rotate < 232.5)
			return "坤";
		else if (rotate >= 232.5 && rotate < 247.5)
			return "申";
		else if (rotate >= 247.5 && rotate < 262.5)
			return "庚";
		else if (rotate >= 262.5 && rotate < 277.5)
			return "酉";
		else if (rotate >= 277.5 && rotate < 292.5)
			return "辛";
		else if (rotate >= 292.5 && rotate < 307.5)
			return "戌";
		else if (rotate >= 307.5 && rotate < 322.5)
			return "乾";
		else if (rotate >= 322.5 && rotate < 337.5)
			return "亥";
		else if (rotate >= 337.5 && rotate < 352.5)
			return "壬";
		// Every number is covered by the sectors above, so only NaN reaches this empty string.
		return "";
	}

	/**
	 * 根据角度取东北~~
	 * 
	 * @param rotate
	 *            角度值
	 * @return
	 */
	public String getGong(float rotate) {
		// Eight 45-degree sectors are centred on the four cardinal and four diagonal directions;
		// the diagonal sectors include both boundary values while the cardinal ones exclude them,
		// so 67.5 gives 东北 but 67.6 gives 正东. Values below 22.5, negatives included, and above
		// 337.5 give 正北.
		if (rotate > 337.5 || rotate < 22.5)
			return "正北";
		else if (rotate >= 22.5 && rotate <= 67.5)
			return "东北";
		else if (rotate > 67.5 && rotate < 112.5)
			return "正东";
		else if (rotate >= 112.5 && rotate <= 157.5)
			return "东南";
		else if (rotate > 157.5 && rotate < 202.5)
			return "正南";
		else if (rotate >= 202.5 && rotate <= 247.5)
			return "西南";
		else if (rotate > 247.5 && rotate < 292.5)
			return "正西";
		else if (rotate >= 292.5 && rotate <= 337.5)
			return "西北";
		// As in getDirect, the sectors cover every number, so only NaN falls through to the empty
		// string.
		return "";
	}

}
