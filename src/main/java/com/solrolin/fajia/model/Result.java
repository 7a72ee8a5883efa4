package com.solrolin.fajia.model;

/**
 * A reply of the app's server: {"resultCode":10000,"errorMsg":null,"result":...}. Gson fills the
 * fields by name and the server writes them in this order: ParseUitl reads the code of buyAd at
 * characters 14-19 and the answer of videoIsBuy after the last colon, so resultCode stays first
 * and result last. Code 10000 is success.
 */
public class Result<T> extends com.solrolin.framework.Result<T> {
	private int resultCode;
	private String errorMsg;
	private T result;

	public int getCode() {
		return resultCode;
	}

	public void setCode(int code) {
		this.resultCode = code;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public boolean isSu() {
		return resultCode == 10000;
	}
}
