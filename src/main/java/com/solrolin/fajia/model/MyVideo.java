/*
 * Holds an ad record read by Gson, shaped like Advertisement but with ad_price and ad_vprice in
 * place of price and v_price, and without the purchase, count, keyword and drawable fields. Every
 * value is a String, so prices, durations and times stay unparsed text. Lacking any Drawable
 * field, it serializes through Java serialization without the exception the other media classes
 * can raise.
 */
package com.solrolin.fajia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyVideo implements Serializable{
	private String id;
	@SerializedName("ad_name")
	private String ad_name;
	/**
	 * The JSON keys here are ad_price and ad_vprice, so the price and v_price keys that
	 * Advertisement reads do not map onto this class.
	 */
	@SerializedName("ad_price")
	private String ad_price;
	@SerializedName("ad_vprice")
	private String ad_vprice;
	@SerializedName("ad_thumb")
	private String ad_thumb;
	@SerializedName("ad_url")
	private String ad_url;
	@SerializedName("ad_duration")
	private String ad_duration;
	@SerializedName("ad_author")
	private String ad_author;
	@SerializedName("ad_weight")
	private String ad_weight;
	@SerializedName("ad_introduction")
	private String ad_introduction;
	/**
	 * play_time and add_time stay as text in whatever format the server sends; nothing here
	 * converts them.
	 */
	@SerializedName("play_time")
	private String play_time;
	@SerializedName("status")
	private String status;
	@SerializedName("remark")
	private String remark;
	@SerializedName("add_time")
	private String add_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAd_name() {
		return ad_name;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	
	public String getAd_price() {
		return ad_price;
	}
	public void setAd_price(String ad_price) {
		this.ad_price = ad_price;
	}
	public String getAd_vprice() {
		return ad_vprice;
	}
	public void setAd_vprice(String ad_vprice) {
		this.ad_vprice = ad_vprice;
	}
	public String getAd_thumb() {
		return ad_thumb;
	}
	public void setAd_thumb(String ad_thumb) {
		this.ad_thumb = ad_thumb;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public String getAd_duration() {
		return ad_duration;
	}
	public void setAd_duration(String ad_duration) {
		this.ad_duration = ad_duration;
	}
	public String getAd_author() {
		return ad_author;
	}
	public void setAd_author(String ad_author) {
		this.ad_author = ad_author;
	}
	public String getAd_weight() {
		return ad_weight;
	}
	public void setAd_weight(String ad_weight) {
		this.ad_weight = ad_weight;
	}
	public String getAd_introduction() {
		return ad_introduction;
	}
	public void setAd_introduction(String ad_introduction) {
		this.ad_introduction = ad_introduction;
	}
	public String getPlay_time() {
		return play_time;
	}
	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
