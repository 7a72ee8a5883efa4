package com.solrolin.fajia.model;

/**
 * A recharge order for Alipay: its subject, body and total in yuan.
 */
public class Order {
	private String subject;
	private String body;
	private float total;
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
}
