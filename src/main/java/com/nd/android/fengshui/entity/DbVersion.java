/*
 * Serializable holder for a version record, made of an int number, a version string and a
 * modification date kept as text, filled from JSON by LoadFormJson.
 */
package com.nd.android.fengshui.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DbVersion implements Serializable {
  
    private static final long serialVersionUID = -7103638436525188179L;

    public String strVersion;
    
    public int lVersion;
    
    public String dModDate;
    
	public String getStrVersion() {
		return this.strVersion;
	}
	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}
	public String getModDate() {
		return this.dModDate;
	}
	public void setModDate(String dModDate) {
		this.dModDate = dModDate;
	}
	public int getlVersion() {
		return this.lVersion;
	}
	public void setlVersion(int lVersion) {
		this.lVersion = lVersion;
	}

	/*-------------------------------String to Object------------------------------*/	
	public boolean LoadFormJson(JSONObject jsonObject)
	{
		// Reads lVersion, strVersion and dModDate in that order and returns false at the first
		// missing or unconvertible key. Keys already read stay assigned, so an object lacking only
		// dModDate still leaves new lVersion and strVersion values.
		boolean ret = true;
		try
		{
			lVersion = jsonObject.getInt("lVersion");
			strVersion  = jsonObject.getString("strVersion");
			dModDate  = jsonObject.getString("dModDate");
		}
		catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
}
