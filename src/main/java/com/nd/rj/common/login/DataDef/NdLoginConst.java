/*
 * Shared keys, login-type codes, the password-reset page address and a fixed modulus and exponent
 * string pair for the login module; most key strings simply equal their own names.
 */
package com.nd.rj.common.login.DataDef;

public class NdLoginConst {

	public static final String		USERNAME		= "USERNAME";
	public static final String		PASSWORD		= "PASSWORD";
	public static final String		MODULUS			="ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9";
	public static final String		PUBEXP			="10001";
	public static final String		APPID			="APPID";
	public static final String		FROM			="FROM";
	public static final String		USER			="USER";
	public static final String		LOGIN_TYPE		="LOGIN_TYPE";
	public static final String 		CAN_SWITCH_USER ="CAN_SWITCH_USER";
	
	/**
	 * REGIST (100) sits apart from the two login-type codes LOGIN_OAP (0) and LOGIN_UAP (1).
	 */
	public static final int			REGIST			=100;
	public static final int			LOGIN_OAP		=0;
	public static final int			LOGIN_UAP		=1;
	
	public static final String		URL_FORGET			="https://aq.login.example/User_GetPassWordCenter.aspx";
}
