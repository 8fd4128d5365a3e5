/*
 * Process-wide state for one fscs session: two point maps, a result map, a piece grid, a range,
 * two angles and host details, all held in one static instance. getInstance creates that instance
 * on first use and setValue overwrites it in a single call. onSaveInstanceState and onRestore
 * carry it through an Android Bundle so it survives activity recreation. clear drops it, so the
 * next getInstance starts from an empty object.
 */
package com.nd.android.fengshui.entity;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

public class FscsExtraParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The three maps start empty rather than null, while pieces and range stay null until they are
	 * set.
	 */
	public HashMap<Integer,Point> imgInitPoint=new HashMap<Integer,Point>();
	public HashMap<Integer,Point> imgFinalPoint=new HashMap<Integer,Point>();
	public HashMap<String, String> resultMap=new HashMap<String, String>();
	public Piece[][] pieces;
	public Range range;
	public float loupan=0;
	public float roomdoor=0;
	public String name;
	public String gender;
	public String newbirth;//当前出生日期
	public String build;
	public String floornumber;
	public String actionTag;
	public int showview_height;
	/**
	 * Static fields are not serialized, so saving the instance does not save this reference;
	 * onRestore reassigns it from the Bundle.
	 */
	public static FscsExtraParams fscsParams;
	
	/**
	 * Returns the same object on every call until clear() sets fscsParams to null; the call after
	 * that builds a new instance with empty maps and zero angles.
	 */
	public static FscsExtraParams getInstance(){
		if(fscsParams==null){
			fscsParams=new FscsExtraParams();
		}
		return fscsParams;
	}
	public HashMap<Integer, Point> getImgInitPoint() {
		return imgInitPoint;
	}
	public void setImgInitPoint(HashMap<Integer, Point> imgInitPoint) {
		this.imgInitPoint = imgInitPoint;
	}
	
	public HashMap<String, String> getResultMap() {
		return resultMap;
	}
	public void setResultMap(HashMap<String, String> resultMap) {
		this.resultMap = resultMap;
	}
	public Piece[][] getPieces() {
		return pieces;
	}
	public void setPieces(Piece[][] pieces) {
		this.pieces = pieces;
	}
	public Range getRange() {
		return range;
	}
	public void setRange(Range range) {
		this.range = range;
	}

	public HashMap<Integer, Point> getImgFinalPoint() {
		return imgFinalPoint;
	}
	public void setImgFinalPoint(HashMap<Integer, Point> imgFinalPoint) {
		this.imgFinalPoint = imgFinalPoint;
	}
	
	/**
	 * Accessor names differ from their fields: getLoupanAngel reads loupan, getRoomDoorAngel reads
	 * roomdoor, getHostName reads name and getNewBirthDay reads newbirth.
	 */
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
	public String getFloorNumber() {
		return floornumber;
	}
	public void setFloorNumber(String floornumber) {
		this.floornumber = floornumber;
	}
	
	public int getShowViewHeight() {
		return showview_height;
	}
	public void setShowViewHeight(int newShowView_height) {
		this.showview_height = newShowView_height;
	}
	public String getActionTag() {
		return actionTag;
	}
	public void setActionTag(String actionTag) {
		this.actionTag = actionTag;
	}
	
	/**
	 * Overwrites all fourteen instance fields at once and stores the given references rather than
	 * copies, so later changes the caller makes to the passed maps or pieces array show through
	 * here.
	 */
	public void setValue(HashMap<Integer,Point> newimgInitPoint,HashMap<Integer,Point> newimgFinalPoint,
			HashMap<String, String> newresultMap,Piece[][] newpieces,Range newrange,
			float newloupan,float newroomdoor,
			String newname,String newgender,String newnewbirth,String newbuild,
			String floornum,int newShowView_height,String newActionTag) {
		this.imgInitPoint=newimgInitPoint;
		this.imgFinalPoint=newimgFinalPoint;
		this.resultMap=newresultMap;
		this.pieces=newpieces;
		this.range=newrange;
		this.loupan=newloupan;
		this.roomdoor=newroomdoor;
		this.name=newname;
		this.gender=newgender;
		this.newbirth=newnewbirth;
		this.build=newbuild;
		this.floornumber=floornum;
		this.showview_height=newShowView_height;
		this.actionTag=newActionTag;
	}
	
	public static void onSaveInstanceState(Bundle outState)
	{
		// Writes nothing when no instance exists. Every Point, Piece and Range held in the fields
		// must itself be serializable, or writing the Bundle fails.
		if(fscsParams!=null){
			Log.e("onSaveInstanceState", "start");
			outState.putSerializable("fscsExParams", fscsParams); 
			Log.e("onSaveInstanceState", "end");
		}
	}
	
	public static void onRestore(Bundle savedInstanceState)
	{
		if(savedInstanceState!=null){
			// A saved instance is adopted only when none is in memory, so after a process restart
			// the Bundle copy comes back, while an instance that is still live is kept as it is.
			if(fscsParams==null){
				fscsParams = (FscsExtraParams)savedInstanceState.getSerializable("fscsExParams");
			}else{
				savedInstanceState.getSerializable("fscsExParams");
			}
		}
		
	}
	public static void clear(){
		fscsParams=null;
	}
}
