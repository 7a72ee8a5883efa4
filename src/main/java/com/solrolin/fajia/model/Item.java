/*
 * Holds one video record that Gson reads from JSON, plus fields the annotations do not cover: a
 * play flag, two drawables and three pricing strings. All JSON-backed values are Strings, isBuy
 * included, so callers compare or parse text rather than booleans or numbers. The class is
 * Serializable for passing whole between components, with the drawable fields as the exception
 * noted below.
 */
package com.solrolin.fajia.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Item implements Serializable{
	@SerializedName("id")
	private String id;
	/**
	 * Unlike the boolean is_buy in Advertisement, this is a String taken from the isBuy key, so
	 * its meaning rests on the exact text the server sends.
	 */
	@SerializedName("isBuy")
	private String isBuy;
	@SerializedName("video_name")
	private String video_name;
	@SerializedName("price")
	private String price;
	@SerializedName("video_thumb")
	private String video_thumb;
	@SerializedName("video_url")
	private String video_url;
	@SerializedName("video_duration")
	private String video_duration;
	@SerializedName("video_author")
	private String video_author;
	@SerializedName("class_id")
	private String class_id;
	@SerializedName("big_class_id")
	private String big_class_id;
	@SerializedName("video_weight")
	private String video_weight;
	@SerializedName("video_introduction")
	private String video_introduction;
	/**
	 * The JSON key is uplay_timeid, not play_time, so changing the annotation to match the field
	 * name would stop this value from being read.
	 */
	@SerializedName("uplay_timeid")
	private String play_time;
	@SerializedName("video_status")
	private String video_status;
	@SerializedName("remark")
	private String remark;
	@SerializedName("add_time")
	private String add_time;
	@SerializedName("play_times")
	private String play_times;
	@SerializedName("keyword")
	private String keyword;
	private boolean canPlay;
	/**
	 * android.graphics.drawable.Drawable does not implement Serializable, so Java serialization of
	 * an Item throws NotSerializableException while bitmap or drawable holds a value.
	 */
	private Drawable bitmap;
	private Drawable drawable;
	/**
	 * num, ad_free_duration and v_price share names with fields of Advertisement but have no
	 * annotations, so here the JSON key buy_times is not mapped to num.
	 */
	private String num;
	private String ad_free_duration;
	private String v_price;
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
	public boolean getCanPlay() {
		return canPlay;
	}
	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}
	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	public String getId() {
		return id;
	}
	/**
	 * Returns the raw text, which stays null when the JSON had no isBuy key.
	 */
	public String getIsBuy() {
		return isBuy;
	}
	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVideo_name() {
		return video_name;
	}
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getVideo_thumb() {
		return video_thumb;
	}
	public void setVideo_thumb(String video_thumb) {
		this.video_thumb = video_thumb;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getVideo_duration() {
		return video_duration;
	}
	public void setVideo_duration(String video_duration) {
		this.video_duration = video_duration;
	}
	public String getVideo_author() {
		return video_author;
	}
	public void setVideo_author(String video_author) {
		this.video_author = video_author;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getBig_class_id() {
		return big_class_id;
	}
	public void setBig_class_id(String big_class_id) {
		this.big_class_id = big_class_id;
	}
	public String getVideo_weight() {
		return video_weight;
	}
	public void setVideo_weight(String video_weight) {
		this.video_weight = video_weight;
	}
	public String getVideo_introduction() {
		return video_introduction;
	}
	public void setVideo_introduction(String video_introduction) {
		this.video_introduction = video_introduction;
	}
	public String getPlay_time() {
		return play_time;
	}
	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}
	public String getVideo_status() {
		return video_status;
	}
	public void setVideo_status(String video_status) {
		this.video_status = video_status;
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
