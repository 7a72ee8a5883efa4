package com.solrolin.fajia.model;

import java.util.List;

/**
 * A VIP level with its packages. The server sends the levels of roles 2, 3 and 4 in that order.
 */
public class Vip {
	private String role_name;
	private List<MemberPackage> memberPackages;

	public String getRole_name() {
		return role_name;
	}
	public List<MemberPackage> getMemberPackages() {
		return memberPackages;
	}
}
