/*
 * Serializable holder for server-side version data: a server version number, display and update
 * values, a minimum version, info text, a version code and a download URL. Only iServerVer is an
 * int; bShowInfo, bUpdate, lMinVer and the other fields are Strings, so callers must parse or
 * compare them as text.
 */
package com.nd.android.fengshui.entity;

import java.io.Serializable;

public class SoftServerVersion implements Serializable {
  
    /**
     * Same number as DbVersion; the UID is checked per class, so the match has no effect.
     */
    private static final long serialVersionUID = -7103638436525188179L;

    public int iServerVer;
    
    public String bShowInfo;
    
    public String bUpdate;
    
    public String lMinVer;
    
    public String sInfo;
    
    public String sVerCode;
    
    public String sDownUrl;
	public int getServerVer() {
		return iServerVer;
	}
	public void setServerVer(int iServerVer) {
		this.iServerVer = iServerVer;
	}
	public String getShowInfo() {
		return bShowInfo;
	}
	public void setShowInfo(String bShowInfo) {
		this.bShowInfo = bShowInfo;
	}
	public String getUpdate() {
		return bUpdate;
	}
	public void setUpdate(String bUpdate) {
		this.bUpdate = bUpdate;
	}
	public String getMinVer() {
		return lMinVer;
	}
	/**
	 * The setter keeps the field's l in its name, while the matching getter is getMinVer.
	 */
	public void setlMinVer(String lMinVer) {
		this.lMinVer = lMinVer;
	}
	public String getInfo() {
		return sInfo;
	}
	public void setInfo(String sInfo) {
		this.sInfo = sInfo;
	}
	public String getVerCode() {
		return sVerCode;
	}
	public void setVerCode(String sVerCode) {
		this.sVerCode = sVerCode;
	}
	public String getDownUrl() {
		return sDownUrl;
	}
	public void setDownUrl(String sDownUrl) {
		this.sDownUrl = sDownUrl;
	}

    
}
