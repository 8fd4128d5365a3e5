/*
 * Serializable record of one saved reading: result texts, an int score, host details, float
 * coordinate pairs and two angles. LoadFormJson fills most of it from a JSONObject and reports
 * success as a boolean. The public fields can also be set directly or through the accessors. The
 * accessor names drop the field prefixes, for example getZhResult returns sZhResult and getWSX
 * returns wsX.
 */
package com.nd.android.fengshui.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DivineList implements Serializable {
  
    /**
     * Changing this value makes DivineList instances serialized earlier fail to deserialize.
     * FengshuiTray uses the same number, which has no effect because the UID is checked per class.
     */
    private static final long serialVersionUID = 3958123746619008724L;

    public String calDate;
    
    public String sZhResult;
    
    public int iScore;
    
    public String sSkResult;
    
    public String sWsResult;
    
    public String sOtherWsResult;
    
    public String sOtherWsXY;
    
    public String sSfResult;
    
    public String sWsjResult;
    
    public String sCfResult;
    
    public String sKtResult;
    
    public String hostName;
    
    public String sex;
    
    public String birthday;
    
    public String buildingDay;
    
    public int floor;
    
    /**
     * The coordinates and the two angles are floats, and LoadFormJson narrows JSON doubles into
     * them.
     */
    public float wsX;
    
    public float wsY;
    
    public float dmX;
    
    public float dmY;
    
    public float sfX;
    
    public float sfY;
    
    public float wsjX;
    
    public float wsjY;
    
    public float cfX;
    
    public float cfY;
    
    public float ktX;
    
    public float ktY;
    
    public float houseAngle;
    
    public float doorAngle;

	public String getCalDate() {
		return calDate;
	}
	
	public void setCalDate(String calDate) {
		this.calDate = calDate;
	}
	
    public String getZhResult() {
        return sZhResult;
    }

    public void setZhResult(String resultStr) {
        this.sZhResult = resultStr;
    }
    
    public int getScore() {
        return iScore;
    }

    public void setScore(int score) {
        this.iScore = score;
    }
    
    public String getSkResult() {
        return sSkResult;
    }

    public void setSkResult(String skResult) {
        this.sSkResult = skResult;
    }
    
    public String getWsResult() {
        return sWsResult;
    }

    public void setWsResult(String wsResult) {
        this.sWsResult = wsResult;
    }
    
    public String getOtherWsResult() {
        return sOtherWsResult;
    }

    public void setOtherWsResult(String otherWsResult) {
        this.sOtherWsResult = otherWsResult;
    }
    
    public String getOtherWsXY() {
        return sOtherWsXY;
    }

    public void setOtherWsXY(String otherWsXy) {
        this.sOtherWsXY = otherWsXy;
    }
    
    public String getSfResult() {
        return sSfResult;
    }

    public void setSfResult(String sfResult) {
        this.sSfResult = sfResult;
    }
    
    public String getWsjResult() {
        return sWsjResult;
    }

    public void setWsjResult(String wsjResult) {
        this.sWsjResult = wsjResult;
    }
    
    public String getCfResult() {
        return sCfResult;
    }

    public void setCfResult(String cfResult) {
        this.sCfResult = cfResult;
    }
    
    public String getKtResult() {
        return sKtResult;
    }

    public void setKtResult(String ktResult) {
        this.sKtResult = ktResult;
    }
    
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String name) {
        this.hostName = name;
    }
    
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    
    public String getBuildingDay() {
        return buildingDay;
    }

    public void setBuildingDay(String buildingDay) {
        this.buildingDay = buildingDay;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public float getWSX() {
        return wsX;
    }

    public void setWSX(float wsX) {
        this.wsX = wsX;
    }
    
    public float getWSY() {
        return wsY;
    }

    public void setWSY(float wsY) {
        this.wsY = wsY;
    }
    
    public float getDMX() {
        return dmX;
    }

    public void setDMX(float dmX) {
        this.dmX = dmX;
    }
    
    public float getDMY() {
        return dmY;
    }

    public void setDMY(float dmY) {
        this.dmY = dmY;
    }
    
    public float getSFX() {
        return sfX;
    }

    public void setSFX(float sfX) {
        this.sfX = sfX;
    }
    
    public float getSFY() {
        return sfY;
    }

    public void setSFY(float sfY) {
        this.sfY = sfY;
    }
    
    public float getWsjX() {
        return wsjX;
    }

    public void setWsjX(float wsjX) {
        this.wsjX = wsjX;
    }
    
    public float getWsjY() {
        return wsjY;
    }

    public void setWsjY(float wsjY) {
        this.wsjY = wsjY;
    }

    public float getCfX() {
        return cfX;
    }

    public void setCfX(float cfX) {
        this.cfX = cfX;
    }
    
    public float getCfY() {
        return cfY;
    }

    public void setCfY(float cfY) {
        this.cfY = cfY;
    }
    
    public float getKtX() {
        return ktX;
    }

    public void setKtX(float ktX) {
        this.ktX = ktX;
    }
    
    public float getKtY() {
        return ktY;
    }

    public void setKtY(float ktY) {
        this.ktY = ktY;
    }


    public float getHouseAngle() {
        return houseAngle;
    }

    public void setHouseAngle(float houseAngle) {
        this.houseAngle = houseAngle;
    }
    
    public float getDoorAngle() {
        return doorAngle;
    }

    public void setDoorAngle(float doorAngle) {
        this.doorAngle = doorAngle;
    }

/*-------------------------------String to Object------------------------------*/	
	
	public boolean LoadFormJson(JSONObject jsonObject)
	{
		// ret starts true and only turns false in the catch, so the caller gets true exactly when
		// every read below succeeded.
		boolean ret = true;
		try
		{
		    
			// Each getString throws JSONException when its key is absent, which stops the load at
			// that key: fields read before it keep their new values and the later ones keep their
			// old ones. The fields sex, birthday, floor and sOtherWsXY are not among the keys
			// read, so they keep whatever they held before the call.
			calDate = jsonObject.getString("calDate");
			sZhResult = jsonObject.getString("sZhResult");
			// getInt converts a numeric value by truncation, so a JSON score of 87.9 is stored as
			// 87, while a non-numeric value throws and fails the load.
			iScore = jsonObject.getInt("iScore");
			sSkResult = jsonObject.getString("sSkResult");
			sSkResult = jsonObject.getString("sSkResult");
			sWsResult = jsonObject.getString("sWsResult");
			sOtherWsResult  = jsonObject.getString("sOtherWsResult");
			sSfResult = jsonObject.getString("sSfResult");
			sWsjResult = jsonObject.getString("sWsjResult");
			sCfResult  = jsonObject.getString("sCfResult");
			sKtResult  = jsonObject.getString("sKtResult");
			
			// optString makes hostName the only optional key here, so a missing hostName does not
			// fail the load; buildingDay right after it is still required.
			hostName  = jsonObject.optString("hostName");
			buildingDay  = jsonObject.getString("buildingDay");
			// Each coordinate is read as a double and narrowed to float, which keeps only about
			// seven significant digits; for example 123.456789 becomes roughly 123.45679.
			wsX = (float)jsonObject.getDouble("wsX");
			wsY = (float)jsonObject.getDouble("wsY");
			dmX = (float)jsonObject.getDouble("dmX");
			dmY = (float)jsonObject.getDouble("dmY");
			
			sfX = (float)jsonObject.getDouble("sfX");
			sfY = (float)jsonObject.getDouble("sfY");
			wsjX = (float)jsonObject.getDouble("wsjX");
			wsjY = (float)jsonObject.getDouble("wsjY");
			cfX = (float)jsonObject.getDouble("cfX");
			cfY = (float)jsonObject.getDouble("cfY");
			ktX = (float)jsonObject.getDouble("ktX");
			ktY = (float)jsonObject.getDouble("ktY");
			// The two angles follow the same double-to-float narrowing, and as the last reads they
			// are only assigned when every earlier key was present.
			houseAngle = (float)jsonObject.getDouble("houseAngle");
			doorAngle = (float)jsonObject.getDouble("doorAngle");	
		}
		catch (JSONException e) {
			// The exception is only printed; the caller learns of the failure through the false
			// return value.
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
}
