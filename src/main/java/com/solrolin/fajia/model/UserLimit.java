/*
 * Holds a role id, add time, duration and is_expired value read by Gson as Strings, together with
 * a list of Limit entries; any expiry check parses that text in the caller.
 */
package com.solrolin.fajia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserLimit {
	@SerializedName("role_id")
	private String role_id;
	@SerializedName("add_time")
	private String add_time;
	@SerializedName("duration")
	private String duration;
	@SerializedName("is_expired")
	private String is_expired;
	/**
	 * The field is limits but both the JSON key and the accessors use classes, so getClasses and
	 * setClasses are the way to reach it.
	 */
	@SerializedName("classes")
	private List<Limit> limits;
	public String getIs_expired() {
		return is_expired;
	}
	public void setIs_expired(String is_expired) {
		this.is_expired = is_expired;
	}
	public String getRole_id() {
		return role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public List<Limit> getClasses() {
		return limits;
	}
	public void setClasses(List<Limit> limits) {
		this.limits = limits;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
