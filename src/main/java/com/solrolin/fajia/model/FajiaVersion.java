package com.solrolin.fajia.model;

import java.io.Serializable;

/**
 * The newest app version of one platform. version is the version name (compared with the installed
 * versionName), version_code its integer code and is_force "1" when the update may not be skipped.
 */
public class FajiaVersion implements Serializable {
	private String version;
	private String version_code;
	private String platform;
	private String download_url;
	private String remark;
	private String is_force;

	public String getVersion() {
		return version;
	}
	public String getPlatform() {
		return platform;
	}
	public String getDownload_url() {
		return download_url;
	}
	public String getRemark() {
		return remark;
	}
	public boolean isForce() {
		return "1".equals(is_force);
	}
	/**
	 * True when this version's code is above the given one.
	 */
	public boolean isUpdate(int versionCode) {
		return version_code != null && Integer.parseInt(version_code) > versionCode;
	}
}
