package com.solrolin.fajia.model;

/**
 * An amount of money from the server: the new balance (recharge) or a card's value (useMoneycard).
 */
public class Money {
	private String money;

	public String getMoney() {
		return money;
	}
}
