package com.solrolin.fajia.model;

import java.io.Serializable;

/**
 * One day of the performance tracker: the amount, the client count and the day of the month, all
 * as strings.
 */
public class OnedayPerformance implements Serializable {
	private String money;
	private String count;
	private String time;

	public OnedayPerformance() {
	}
	public OnedayPerformance(String money, String count, String time) {
		this.money = money;
		this.count = count;
		this.time = time;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
