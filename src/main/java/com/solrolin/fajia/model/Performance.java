/*
 * Holds one user's performance figures: today and total values, client counts, a target and a list
 * of OnedayPerformance entries. Figures are Strings, while setTargetNum is an int and isOne a
 * boolean. The five-argument constructor fills only the figure fields, leaving uid null,
 * setTargetNum 0, isOne false and lists null.
 */
package com.solrolin.fajia.model;

import java.io.Serializable;
import java.util.List;

public class Performance implements Serializable{
	private String todayPerformance;
	private String totalPerformance;
	private String todayClientNum;
	private String totalClientNum;
	private String uid;
	private String target;
	private int setTargetNum;
	/**
	 * The accessors are isOne and setOne, so bean-style introspection sees a property named one
	 * rather than isOne.
	 */
	private boolean isOne;
	private List<OnedayPerformance> lists;
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public boolean isOne() {
		return isOne;
	}
	public void setOne(boolean isOne) {
		this.isOne = isOne;
	}
	public int getSetTargetNum() {
		return setTargetNum;
	}
	public void setSetTargetNum(int setTargetNum) {
		this.setTargetNum = setTargetNum;
	}
	/**
	 * Returns null until setLists is called, unlike Client.getServe_item, which substitutes an
	 * empty list; callers must check before iterating.
	 */
	public List<OnedayPerformance> getLists() {
		return lists;
	}
	public void setLists(List<OnedayPerformance> lists) {
		this.lists = lists;
	}
	public Performance(){}
	public Performance(String target,String todayPerformance,String totalPerformance,String todayClientNum,String totalClientNum){
		this.target=target;
		this.todayPerformance=todayPerformance;
		this.totalPerformance=totalPerformance;
		this.todayClientNum=todayClientNum;
		this.totalClientNum=totalClientNum;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getTodayPerformance() {
		return todayPerformance;
	}
	public void setTodayPerformance(String todayPerformance) {
		this.todayPerformance = todayPerformance;
	}
	public String getTotalPerformance() {
		return totalPerformance;
	}
	public void setTotalPerformance(String totalPerformance) {
		this.totalPerformance = totalPerformance;
	}
	public String getTodayClientNum() {
		return todayClientNum;
	}
	public void setTodayClientNum(String todayClientNum) {
		this.todayClientNum = todayClientNum;
	}
	public String getTotalClientNum() {
		return totalClientNum;
	}
	public void setTotalClientNum(String totalClientNum) {
		this.totalClientNum = totalClientNum;
	}
	
	
}
