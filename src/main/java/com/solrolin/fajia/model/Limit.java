/*
 * Holds one vc_id and class_name pair read by Gson; UserLimit keeps a list of these under its
 * classes key.
 */
package com.solrolin.fajia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Limit implements Serializable{
	@SerializedName("vc_id")
	private String vc_id;
	@SerializedName("class_name")
	private String class_name;
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getVc_id() {
		return vc_id;
	}
	public void setVc_id(String vc_id) {
		this.vc_id = vc_id;
	}
}
