package com.solrolin.framework;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Turns a request code into its URL and form fields, and a reply into a Result.
 */
public abstract class ParseImpl {
	/** Pictures the models keep (android.graphics fields) are never in a reply, so they are skipped. */
	private static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaredClass().getName().startsWith("android.");
		}

		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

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
