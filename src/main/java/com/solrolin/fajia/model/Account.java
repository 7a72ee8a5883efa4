package com.solrolin.fajia.model;

/**
 * The signed-in user as the server sends it. money is a decimal string (the screens parse it), the
 * open ids are null unless bound to QQ or WeChat, and password is the plain one the server keeps
 * (EditCodeFragment compares the old password with it).
 */
public class Account {
	private String uid;
	private String phone;
	private String password;
	private String money;
	private String qq_open_id;
	private String wc_open_id;
	private UserLimit userLimit;

	public String getUid() {
		return uid;
	}
	public String getPhone() {
		return phone;
	}
	public String getPassword() {
		return password;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getQq_open_id() {
		return qq_open_id;
	}
	public String getWc_open_id() {
		return wc_open_id;
	}
	public UserLimit getUserLimit() {
		return userLimit;
	}
	public void setUserLimit(UserLimit userLimit) {
		this.userLimit = userLimit;
	}
}
