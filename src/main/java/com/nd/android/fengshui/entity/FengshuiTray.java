/*
 * Serializable record of one tray result: a note, a date, a person's name, sex and birth year, and
 * further text values in the vecFs, vecPl and vecMg groups, each group with its own result string.
 * It holds no logic and is filled field by field, either directly through the public fields or
 * through the accessors. ProfessInfo keeps one of these as its result through setResult and
 * getResult. Every field is a String, so year and month values stay text and any arithmetic on
 * them has to parse them first.
 */
package com.nd.android.fengshui.entity;

import java.io.Serializable;

public class FengshuiTray implements Serializable {
  
    /**
     * Equal to DivineList's value; Java checks the UID per class, so the match has no effect, but
     * changing it here stops earlier serialized FengshuiTray objects from being read back.
     */
    private static final long serialVersionUID = 3958123746619008724L;

    public String notes; //备注
    
    public String calDate; //日期
    
    public String pepName; //姓名
    
    public String sSex; //性別

    public String sBirthYear; //出生年

    public String sHwS; 
    
    public String sHwDy;
    
    public String sHwX;
    
    public String sSkX;
    
    public String sLyear;
    
    public String sLmonth;
    
    public String sGuaType;
    
    public String vecFsDp;
    
    public String vecFsSp;
    
    public String vecFsXp;
    
    public String vecPlDp;
    
    public String vecPlXp;
    
    public String vecMgMp;
    
    public String vecMgNp;
    
    public String vecMgYp;
    
    public String vecFsResult;
    
    public String vecPlResult;
    
    public String vecMgResult;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    public String getCalDate() {
        return calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }
    
    public String getPepName() {
        return pepName;
    }

    public void setPepName(String pepName) {
        this.pepName = pepName;
    }
    
    /**
     * The accessors drop the s prefix of their fields, so getSex and setSex work on sSex,
     * getBirthYear on sBirthYear and getGuaType on sGuaType.
     */
    public String getSex() {
        return sSex;
    }

    public void setSex(String sex) {
        this.sSex = sex;
    }

    public String getBirthYear() {
        return sBirthYear;
    }

    public void setBirthYear(String year) {
        this.sBirthYear = year;
    }
    
    public String getHwDy() {
        return sHwDy;
    }

    public void setHwDy(String hwDy) {
        this.sHwDy = hwDy;
    }
    
    public String getHwS() {
        return sHwS;
    }

    public void setHwS(String hwS) {
        this.sHwS = hwS;
    }
    
    public String getHwX() {
        return sHwX;
    }

    public void setHwX(String hwX) {
        this.sHwX = hwX;
    }
    
    public String getSkX() {
        return sSkX;
    }

    public void setSkX(String skX) {
        this.sSkX = skX;
    }
    
    public String getLyear() {
        return sLyear;
    }

    public void setLyear(String year) {
        this.sLyear = year;
    }
    
    public String getLmonth() {
        return sLmonth;
    }

    public void setLmonth(String month) {
        this.sLmonth = month;
    }
    
    public String getGuaType() {
        return sGuaType;
    }

    public void setGuaType(String guaType) {
        this.sGuaType = guaType;
    }

    public String getVecFsDp() {
        return vecFsDp;
    }

    public void setVecFsDp(String vecFsDp) {
        this.vecFsDp = vecFsDp;
    }
    
    public String getVecFsSp() {
        return vecFsSp;
    }

    public void setVecFsSp(String vecFsSp) {
        this.vecFsSp = vecFsSp;
    }
    
    public String getVecFsXp() {
        return vecFsXp;
    }

    public void setVecFsXp(String vecFsXp) {
        this.vecFsXp = vecFsXp;
    }

    public String getVecPlDp() {
        return vecPlDp;
    }

    public void setVecPlDp(String vecPlDp) {
        this.vecPlDp = vecPlDp;
    }
    
    public String getVecPlXp() {
        return vecPlXp;
    }

    public void setVecPlXp(String vecPlXp) {
        this.vecPlXp = vecPlXp;
    }
    
    public String getVecMgMp() {
        return vecMgMp;
    }

    public void setVecMgMp(String vecMgMp) {
        this.vecMgMp = vecMgMp;
    }
    
    public String getVecMgNp() {
        return vecMgNp;
    }

    public void setVecMgNp(String vecMgNp) {
        this.vecMgNp = vecMgNp;
    }
    
    public String getVecMgYp() {
        return vecMgYp;
    }

    public void setVecMgYp(String vecMgYp) {
        this.vecMgYp = vecMgYp;
    }
    
    public String getVecFsResult() {
        return vecFsResult;
    }

    public void setVecFsResult(String ret) {
        this.vecFsResult = ret;
    }

    public String getVecPlResult() {
        return vecPlResult;
    }

    public void setVecPlResult(String ret) {
        this.vecPlResult = ret;
    }
    
    public String getVecMgResult() {
        return vecMgResult;
    }

    public void setVecMgResult(String ret) {
        this.vecMgResult = ret;
    }
}
