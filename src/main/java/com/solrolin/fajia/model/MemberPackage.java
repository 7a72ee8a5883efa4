package com.solrolin.fajia.model;

import java.io.Serializable;

/**
 * A VIP package: price in yuan and package_months counts of package_unit, all integer strings
 * except the unit (shown as "price元/months个unit").
 */
public class MemberPackage implements Serializable {
	private String id;
	private String price;
	private String package_months;
	private String package_unit;

	public String getId() {
		return id;
	}
	public String getPrice() {
		return price;
	}
	public String getPackage_months() {
		return package_months;
	}
	public String getPackage_unit() {
		return package_unit;
	}
}
