package com.solrolin.fajia.constant;

import com.solrolin.fajia.model.Account;

public class Constants {
	/** 用户信息 **/
	public static Account account;
	/** 系统省份(城市) **/
	public static String province;
	/** 系统城市 (级别) **/
	public static String city;
	/**
	 * 标识是否是从主页进入到分享页
	 */
	public static boolean  fromHome=false;
	
	public static boolean condition=true;
	/**
	 * Base URL prepended to relative thumbnail paths; Constants.account must be set before any
	 * request that reads getUid.
	 */
	public static String path = "http://203.0.113.10/NewSX";
}
