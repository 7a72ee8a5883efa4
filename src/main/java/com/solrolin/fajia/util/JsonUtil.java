/*
 * Reads single values from org.json objects and maps JSON text to typed objects through one shared
 * Gson instance.
 */
package com.solrolin.fajia.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static final Gson gson = new Gson(); // 创建Gson实例

	/**
	 * 通过键获得对象
	 * 
	 * @param jsonObj
	 *            JSONObject
	 * @param name
	 *            属性名称
	 * @return 属性值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(JSONObject jsonObj, String name) {
		// isNull is true for both missing and JSON-null keys; either case yields an empty String,
		// cast unchecked to T.
		if (jsonObj.isNull(name)) {
			return (T) "";
		}

		try {
			return (T) jsonObj.get(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return (T) "";
	}
	
	/**
	 * Taking a Type rather than a Class lets callers request generic targets such as
	 * Result<Account>.
	 */
	public static <T> T getResult(String json, Type type){
		return gson.fromJson(json, type);
	}
}
