/*
 * Holds four Alipay settings as plain Strings: partner, seller, and a private and a public key.
 * There are no annotations and no checks; each getter returns exactly what its setter stored, or
 * null before that.
 */
package com.solrolin.fajia.model;

public class Key {
	private String alipay_partner;
	private String alipay_seller;
	private String alipay_private_key;
	private String alipay_public_key;
	public String getAlipay_partner() {
		return alipay_partner;
	}
	public void setAlipay_partner(String alipay_partner) {
		this.alipay_partner = alipay_partner;
	}
	public String getAlipay_seller() {
		return alipay_seller;
	}
	public void setAlipay_seller(String alipay_seller) {
		this.alipay_seller = alipay_seller;
	}
	public String getAlipay_private_key() {
		return alipay_private_key;
	}
	public void setAlipay_private_key(String alipay_private_key) {
		this.alipay_private_key = alipay_private_key;
	}
	public String getAlipay_public_key() {
		return alipay_public_key;
	}
	public void setAlipay_public_key(String alipay_public_key) {
		this.alipay_public_key = alipay_public_key;
	}
}
