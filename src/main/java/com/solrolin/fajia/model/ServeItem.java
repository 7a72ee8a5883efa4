/*
 * Pairs an item_name with a serve_time, both Strings; Client holds a list of these, and the
 * no-argument constructor leaves both null.
 */
package com.solrolin.fajia.model;

public class ServeItem {
	private String item_name;
	private String serve_time;
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getServe_time() {
		return serve_time;
	}
	public void setServe_time(String serve_time) {
		this.serve_time = serve_time;
	}
	public ServeItem(String item_name,String serve_time){
		this.item_name=item_name;
		this.serve_time=serve_time;
	}
	public ServeItem(){}
}
