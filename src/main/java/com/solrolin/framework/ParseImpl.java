package com.solrolin.framework;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Turns a request code into its URL and form fields, and a reply into a Result.
 */
public abstract class ParseImpl {
	private static final Gson gson = new Gson();

	public abstract List<NameValuePair> InitObject(int urlFlag, List<Object> objList);

	public abstract Result<?> ParseObject(int urlFlag, String responseInfo);

	public abstract String getHttpUrl(int urlFlag);

	public String getString(Object object) {
		return object == null ? null : object.toString();
	}

	public Object getResult(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
