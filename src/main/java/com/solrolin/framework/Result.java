package com.solrolin.framework;

/**
 * A parsed server reply. The app's Result says whether it succeeded and carries its data.
 */
public class Result<T> {

	public boolean isSu() {
		return false;
	}

	public String getErrorMsg() {
		return null;
	}
}
