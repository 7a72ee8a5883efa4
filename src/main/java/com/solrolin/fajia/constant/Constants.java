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
	 * Base URL of the server: every request and every relative thumbnail path starts with it.
	 */
	public static String path = "http://203.0.113.10/NewSX";
}
