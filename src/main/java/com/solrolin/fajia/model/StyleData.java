/*
 * Holds one row read by Gson: id, fid, class_name, class_image, class_weight, status and remark,
 * all as Strings. A no-argument constructor serves Gson, and a one-argument one sets only
 * class_name.
 */
package com.solrolin.fajia.model;

import com.google.gson.annotations.SerializedName;

public class StyleData {
	@SerializedName("id")
	private String id;
	@SerializedName("fid")
	private String fid;
	@SerializedName("remark")
	private String remark;
	@SerializedName("class_name")
	private String class_name;
	@SerializedName("class_image")
	private String class_image;
	@SerializedName("class_weight")
	private String class_weight;
	@SerializedName("status")
	private String status;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getClass_image() {
		return class_image;
	}
	public void setClass_image(String class_image) {
		this.class_image = class_image;
	}
	public String getClass_weight() {
		return class_weight;
	}
	public void setClass_weight(String class_weight) {
		this.class_weight = class_weight;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Builds an entry carrying only class_name, with id, fid and the rest left null, so code
	 * reading those fields must handle null.
	 */
	public StyleData(String class_name){
		this.class_name=class_name;
	}
	public StyleData(){}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
}
