/*
 * Wraps one shared Gson instance to turn JSON text or trees into objects and lists and objects
 * back into JSON. Every read method returns null instead of calling Gson when its input or target
 * type is missing, and toJsonString returns null for a null object. Date fields are read and
 * written in yyyy-MM-dd HH:mm:ss form through the shared instance.
 */
package com.yang.mall.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All methods use this one instance, so its date pattern applies to every Date field read or
	 * written here.
	 */
	public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static <T> List<T> fromJsonArray(JsonElement json, Type type) {
		if ((json == null) || (type == null))
			return null;
		// The result is cast to a raw List, so a type that deserializes to something other than a
		// List throws ClassCastException here.
		return ((List) gson.fromJson(json, type));
	}

	/**
	 * josnArray数据转换为list，并且指定返回的类型
	 * 
	 * @param json
	 *            jsonArray格式的字符串
	 * @param type
	 *            需要返回的类型
	 * @return
	 */
	public static <T> List<T> fromJsonArray(String json, Type type) {
		// Returns null when StringUtils.isNotEmpty rejects json or type is null, without calling
		// Gson.
		if ((!StringUtils.isNotEmpty(json)) || (type == null))
			return null;
		return ((List) gson.fromJson(json, type));
	}

	/**
	 * 将json对象转换为指定的类型
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T fromJsonObject(String json, Class<T> classOfT) {
		if ((!StringUtils.isNotEmpty(json)) || (classOfT == null))
			return null;
		return gson.fromJson(json, classOfT);
	}

	/**
	 * josnObject数据转换为Object，并且指定返回的类型
	 * 
	 * @param json
	 *            jsonObject格式的字符串
	 * @param type
	 *            需要返回的类型
	 * @return
	 */
	public static <T> T fromJsonObject(String json, Type type) {
		if ((!StringUtils.isNotEmpty(json)) || (type == null)) {
			return null;
		}
		return gson.fromJson(json, type);
	}

	/**
	 * 将对象转为json格式字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJsonString(Object obj) {
		// A null object gives null, not the JSON text "null".
		if (obj != null) {
			return gson.toJson(obj);
		} else {
			return null;
		}
	}

}
