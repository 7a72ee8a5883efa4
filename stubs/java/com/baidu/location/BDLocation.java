// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation); not the real SDK.
// A fix holds only the province and city (null when unknown).
package com.baidu.location;

public class BDLocation {
	private String province;
	private String city;

	BDLocation(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
