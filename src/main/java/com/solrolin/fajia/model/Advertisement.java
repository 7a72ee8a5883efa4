/*
 * Holds one advertisement record that Gson fills from JSON, plus two fields with no JSON
 * annotation: a purchase flag and a drawable. Every JSON-backed field is a String, so prices,
 * durations and counts arrive as text and any parsing happens in the caller. The class is
 * Serializable so an instance can be passed whole between components, with the drawable field as
 * the exception noted below.
 */
package com.solrolin.fajia.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Advertisement implements Serializable{
	@SerializedName("id")
	private String id;
	private boolean is_buy;//已购买
	@SerializedName("ad_name")
	private String ad_name;
	@SerializedName("price")
	private String price;
	/**
	 * The Java field is num but the JSON key is buy_times, so getNum and setNum read and write the
	 * buy_times value.
	 */
	@SerializedName("buy_times")
	private String num;
	@SerializedName("ad_free_duration")
	private String ad_free_duration;
	/**
	 * v_price is kept apart from price and both stay unparsed text; nothing in this class relates
	 * the two.
	 */
	@SerializedName("v_price")
	private String v_price;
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
	@SerializedName("play_time")
	private String play_time;
	@SerializedName("status")
	private String status;
	@SerializedName("remark")
	private String remark;
	@SerializedName("add_time")
	private String add_time;
	@SerializedName("play_times")
	private String play_times;
	@SerializedName("keyword")
	private String keyword;
	private Drawable bitmap;
	public boolean isIs_buy() {
		return is_buy;
	}
	public void setIs_buy(boolean is_buy) {
		this.is_buy = is_buy;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getAd_free_duration() {
		return ad_free_duration;
	}
	public void setAd_free_duration(String ad_free_duration) {
		this.ad_free_duration = ad_free_duration;
	}
	public String getV_price() {
		return v_price;
	}
	public void setV_price(String v_price) {
		this.v_price = v_price;
	}
	public Drawable getBitmap() {
		return bitmap;
	}
	public void setBitmap(Drawable bitmap) {
		this.bitmap = bitmap;
	}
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
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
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
	public String getPlay_times() {
		return play_times;
	}
	public void setPlay_times(String play_times) {
		this.play_times = play_times;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
