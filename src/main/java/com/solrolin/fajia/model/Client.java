/*
 * Holds a client's uid, head, name, phone and nearlest_time together with a list of ServeItem
 * entries. It is a plain bean with no JSON annotations, built either empty or through the
 * five-argument constructor.
 */
package com.solrolin.fajia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Client implements Serializable{
	private String uid;
	private String head;
	/**
	 * name and phone start as empty strings only through the no-argument constructor; the
	 * five-argument one may set them to null.
	 */
	private String name="";
	private String phone="";
	private String nearlest_time;
	private List<ServeItem> serve_item;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public Client(){}
	public Client(String head,String name,String phone,String nearlest_time,List<ServeItem> serve_item){
		this.head=head;
		this.name=name;
		this.phone=phone;
		this.nearlest_time=nearlest_time;
		this.serve_item=serve_item;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getNearlest_time() {
		return nearlest_time;
	}
	public void setNearlest_time(String nearlest_time) {
		this.nearlest_time = nearlest_time;
	}
	public List<ServeItem> getServe_item() {
		// With no list set, each call returns a fresh empty list, so items added to it are not
		// kept; call setServe_item to store them.
		return serve_item==null?new ArrayList<ServeItem>():serve_item;
	}
	public void setServe_item(List<ServeItem> serve_item) {
		this.serve_item = serve_item;
	}
	
}
