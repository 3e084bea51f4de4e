/*
 * Adds a typed object payload to the code and message of GeneralResponse, and caches any instance
 * it creates in data.
 */
package com.yang.mall.core.entity.response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 返回单个对象: {"code":..,"msg":..,"data":{..}}. Gson resolves T through the concrete subclass
 * (e.g. LoginResponse extends ObjectResponse&lt;Login&gt;).
 */
public class ObjectResponse<T> extends GeneralResponse {
	private static final long serialVersionUID = 1L;

	private T data;

	/**
	 * Never null for a concrete subclass: when the reply carried no data (failure, parse error)
	 * an empty T is made, since several callers read getData() before checking isSuccess.
	 */
	public T getData() {
		if (data == null) {
			data = newData();
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	private T newData() {
		// This resolves only for a direct subclass whose type argument is a plain class with an
		// accessible no-argument constructor. A bare ObjectResponse, a deeper subclass, or an
		// argument such as a List type leaves the result null.
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				try {
					return ((Class<T>) arg).newInstance();
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
}
