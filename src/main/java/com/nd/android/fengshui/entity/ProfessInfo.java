/*
 * Process-wide holder of one professional-mode session, built on the same pattern as
 * FscsExtraParams. getInstance creates a single static instance on first use, onSaveInstanceState
 * saves it into a Bundle under "professInfo", and onRestore brings it back only when no instance
 * is in memory. Besides two angles, host details and several text and int choices, it keeps a
 * FengshuiTray result reached through setResult and getResult.
 */
package com.nd.android.fengshui.entity;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

public class ProfessInfo implements Serializable {
  
    private static final long serialVersionUID = 1L;
    public String actionTag;
    public float loupan=0;
	public float roomdoor=0;
	public String name;
	public String gender;
	public String newbirth;//当前出生日期
	public String build;
	public String notestr;
	public String year;
	public String month;
	/**
	 * guaType, pl and mg default to 0 until they are set.
	 */
	public int guaType;
	public int pl;
	public int mg;
	public String shanxiang;
	public String qigua;
	public String shuikou;
	public static ProfessInfo professInfo;
	/**
	 * Package-private and non-static, so it is serialized along with the instance and comes back
	 * with it on restore; this relies on FengshuiTray being Serializable.
	 */
	FengshuiTray fsTray;
	
	public static ProfessInfo getInstance(){
		if(professInfo==null){
			professInfo=new ProfessInfo();
		}
		return professInfo;
	}
	
	/**
	 * getNotes and setNotes work on notestr, getLiuYear and getLiuMonth on year and month, and
	 * getPlType and getMgType on pl and mg.
	 */
	public String getNotes() {
		return notestr;
	}
	public void setNotes(String notes) {
		this.notestr = notes;
	}


	public float getLoupanAngel() {
		return loupan;
	}
	public void setLoupanAngel(float loupan) {
		this.loupan = loupan;
	}
	
	public float getRoomDoorAngel() {
		return roomdoor;
	}
	public void setRoomDoorAngel(float roomdoor) {
		this.roomdoor = roomdoor;
	}
	public String getHostName() {
		return name;
	}
	public void setHostName(String name) {
		this.name = name;
	}
	
	public String getHostGender() {
		return gender;
	}
	public void setHostGender(String gender) {
		this.gender = gender;
	}
	public String getNewBirthDay() {
		return newbirth;
	}
	public void setNewBirthDay(String newbirth) {
		this.newbirth = newbirth;
	}
	public String getBuildDay() {
		return build;
	}
	public void setBuildDay(String build) {
		this.build = build;
	}
	
	public String getShanXiang() {
		return shanxiang;
	}
	public void setShanXiang(String shanxiang) {
		this.shanxiang = shanxiang;
	}
	
	public String getQiGua() {
		return qigua;
	}
	public void setQigua(String qigua) {
		this.qigua = qigua;
	}
	
	public String getShuikou() {
		return shuikou;
	}
	public void setShuikou(String shuikou) {
		this.shuikou = shuikou;
	}
	
	public String getLiuYear() {
		return year;
	}
	public void setLiuYear(String year) {
		this.year = year;
	}
	public String getLiuMonth() {
		return month;
	}
	public void setLiuMonth(String month) {
		this.month = month;
	}
	public int getGuaType() {
		return guaType;
	}
	public void setGuaType(int guaType) {
		this.guaType = guaType;
	}
	public int getPlType() {
		return pl;
	}
	public void setPlType(int pl) {
		this.pl = pl;
	}
	public int getMgType() {
		return mg;
	}
	public void setMgType(int mg) {
		this.mg = mg;
	}
	
	public String getActionTag() {
		return actionTag;
	}
	public void setActionTag(String actionTag) {
		this.actionTag = actionTag;
	}
	
	public FengshuiTray getResult() {
		return fsTray;
	}
	public void setResult(FengshuiTray fsTray) {
		this.fsTray = fsTray;
	}

	public static void onSaveInstanceState(Bundle outState)
	{
		// Skips the write when no instance exists; the Bundle then has no professInfo entry, and a
		// later onRestore with a null field leaves it null.
		if(professInfo!=null){
			Log.e("onSaveInstanceState", "start");
			outState.putSerializable("professInfo", professInfo); 
			Log.e("onSaveInstanceState", "end");
		}
	}
	
	public static void onRestore(Bundle savedInstanceState)
	{
		if(savedInstanceState!=null){
			if(professInfo==null){
				professInfo = (ProfessInfo)savedInstanceState.getSerializable("professInfo");
			}else{
				savedInstanceState.getSerializable("professInfo");
			}
		}
		
	}
	/**
	 * After clear, the next getInstance returns a fresh object with every field at its default.
	 */
	public static void clear(){
		professInfo=null;
	}
}
