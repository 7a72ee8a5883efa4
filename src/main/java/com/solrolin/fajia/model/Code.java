/*
 * Gson fills the two String fields from the JSON keys uid and validate_code; beyond the getters
 * and setters there is no logic.
 */
package com.solrolin.fajia.model;

import com.google.gson.annotations.SerializedName;

/**
 * java类作用描述 验证码实体类
 */
public class Code {
	@SerializedName("uid")
	private String uid;
	@SerializedName("validate_code")
	private String validate_code;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getValidate_code() {
		return validate_code;
	}

	public void setValidate_code(String validate_code) {
		this.validate_code = validate_code;
	}

}
