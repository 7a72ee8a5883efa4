/*
 * Holds one news article as plain String fields plus a Bitmap. There are no Gson annotations, so
 * any JSON mapping relies on the field names exactly as written. The class is Serializable so an
 * article can be passed whole between components, with the Bitmap field as the exception noted
 * below.
 */
package com.solrolin.fajia.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class News implements Serializable{
	private String id;
	private String news_thumb;
	/**
	 * android.graphics.Bitmap does not implement Serializable, so Java serialization of a News
	 * object throws NotSerializableException while this field is non-null.
	 */
	private Bitmap bitmap;
	/**
	 * Spelled news_typ, as news_souce further down is spelled, so any mapper keyed on field names
	 * needs these exact spellings.
	 */
	private String news_typ;
	/**
	 * 大分类id
	 */
	private String big_class_id;
	/**
	 * 小分类id
	 */
	private String class_id;
	/**
	 * 新闻内容
	 */
	private String content;
	
	private String news_title;
	private String news_stitle;
	private String news_author;
	private String news_souce;
	private String news_keywords;
	private String news_upcontent;
	private String add_time;
	/**
	 * news_weight and news_click are Strings, so ordering by them needs parsing by the caller: as
	 * text "10" sorts before "9".
	 */
	private String news_weight;
	private String news_click;
	private String remark;
	/**
	 * province and city are independent Strings; nothing here checks that one belongs to the
	 * other.
	 */
	private String province;
	private String city;
	private String status;
	private String metakeywords;
	private String metadesc;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	/**
	 * Returns the content text as stored, null until setContent is called or a mapper fills it.
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNews_thumb() {
		return news_thumb;
	}
	public void setNews_thumb(String news_thumb) {
		this.news_thumb = news_thumb;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBig_class_id() {
		return big_class_id;
	}
	public void setBig_class_id(String big_class_id) {
		this.big_class_id = big_class_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getNews_typ() {
		return news_typ;
	}
	public void setNews_typ(String news_typ) {
		this.news_typ = news_typ;
	}
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_stitle() {
		return news_stitle;
	}
	public void setNews_stitle(String news_stitle) {
		this.news_stitle = news_stitle;
	}
	public String getNews_author() {
		return news_author;
	}
	public void setNews_author(String news_author) {
		this.news_author = news_author;
	}
	public String getNews_souce() {
		return news_souce;
	}
	public void setNews_souce(String news_souce) {
		this.news_souce = news_souce;
	}
	public String getNews_keywords() {
		return news_keywords;
	}
	public void setNews_keywords(String news_keywords) {
		this.news_keywords = news_keywords;
	}
	public String getNews_upcontent() {
		return news_upcontent;
	}
	public void setNews_upcontent(String news_upcontent) {
		this.news_upcontent = news_upcontent;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getNews_click() {
		return news_click;
	}
	public void setNews_click(String news_click) {
		this.news_click = news_click;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getNews_weight() {
		return news_weight;
	}
	public void setNews_weight(String news_weight) {
		this.news_weight = news_weight;
	}
	public String getMetakeywords() {
		return metakeywords;
	}
	public void setMetakeywords(String metakeywords) {
		this.metakeywords = metakeywords;
	}
	public String getMetadesc() {
		return metadesc;
	}
	public void setMetadesc(String metadesc) {
		this.metadesc = metadesc;
	}
}
