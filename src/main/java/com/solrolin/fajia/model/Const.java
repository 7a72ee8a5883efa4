/*
 * Gathers String constants that serve, by their own comments, as keys for stored values and
 * payment parameters. Values are looked up by these exact strings, so changing one makes anything
 * saved under the old string unreachable.
 */
package com.solrolin.fajia.model;

/**
 * java类作用描述 常量类
 */
public class Const {
    /**
     * QQ openId
     */
    public static final String QQ_OPEN_ID = "QQ_OPEN_ID";
    /**
     * 微信openId
     */
    public static final String WC_OPEN_ID = "WC_OPEN_ID";
    /**
     * 个人信息存储标识
     */
    public static final String USER = "user";
    /**
     * 密码存储标识
     */
    public static final String PWD = "pwd";
    /**
     * 是否记住密码存储标识
     */
    public static final String IS_REMENBER_PWE = "is_remenber_pwd";
    /**
     * 个人业绩存储标识
     */
    public static final String PERFORMANCE = "PERFORMANCE";
    /**
     * The only constant here with no description; its value is simply its own name.
     */
    public static final String TOTAL = "TOTAL";
    /**
     * 版本存储标识
     */
    public static final String VERSION = "VERSION";
    /**
     * 设备唯一标识存储标识
     */
    public static final String UUID = "UUID";
    /**
     * 个人余额存储标识
     */
    public static final String BALANCE = "BALANCE";
    /**
     * 支付平台
     */
    public static final String PLATFORM = "PLATFORM";
    /**
     * 支付商品名称
     */
    public static final String SUBJECT = "SUBJECT";
    /**
     * 支付说明
     */
    public static final String BODY = "BODY";
    /**
     * 支付价格
     */
    public static final String PRICE = "PRICE";
}
