/*
 * Holds the integer request codes that callers pass to getData. The same codes come back as
 * Message.what in getResult, where a switch picks the handler. Every value must stay distinct: two
 * equal codes would be duplicate case labels and would not compile. Interface fields are
 * implicitly public static final, so implementing this interface makes the names usable without a
 * prefix.
 */
package com.solrolin.fajia.util;

public interface HttpUrl {
	
	public static int advertisement_list = 1;
	public static int open_login = 2;
	/**
	 * MainActivity sends saved phone and password under this code.
	 */
	public static int login = 3;
	public static int register = 4;
	public static int validate_code = 5;
	public static int update_password = 6;
	public static int updateUserInfo = 7;
	public static int feedback = 8;
	public static int updateAvatar = 9;
	public static int appVersion = 10;
	public static int allVideoClass = 11;
	public static int allBigVideoClass = 12;
	public static int videoClassByFid = 13;
	public static int videoList = 14;
	public static int memberPackage = 15;
	public static int aboutApp = 16;
	public static int userLimit = 17;
	public static int buyMemberPackage = 18;
	public static int commentByVideoId = 19;
	public static int addVideoComment = 20;
	public static int userAgreement = 21;
	public static int recharge = 22;
	public static int buyAd = 23;
	/**
	 * Third-party login by open id and a type string; its reply shares a handler with login.
	 */
	public static int tp_login = 24;
	public static int videosByClassId = 25;
	public static int videoOrder = 26;
	public static int videoIsBuy = 27;
	public static int newsList = 28;
	public static int getNews = 29;
	public static int useMoneycard = 30;
	public static int commentByNewsId = 31;
	public static int addNewsComment = 32;
	public static int sendValidCode = 33;
	public static int adlist = 34;
	public static int getTn = 35;
	public static int getKey = 36;
	public static int userUnbind = 37;
	public static int commentByAdId = 38;
	public static int addAdComment = 39;
	public static int addPlayTimes = 40;				//增加播放次数
	public static int getVideoInfoById = 41; 			//根据id获取视频信息
	public static int getAdInfoById = 42;				//根据id获取广告信息
	/**
	 * Numbering jumps from 42 to 50.
	 */
	public static int getopenId = 50;
	
}
