/*
 * Turns an object into an ordered name-to-value map by reflection. toMap walks the class chain
 * upward from the runtime class, and getValue reads each field through a public getter or, if
 * there is none, directly.
 */
package com.yang.mall.tool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 将对象转为Map: one entry per declared field (static ones included), keyed by the field name.
 * The value is read through the field's getter when there is one, so computed getters such as
 * MyRequest.getSign() and getToken() supply the value; otherwise the field itself is read.
 */
public class BeanUtils {

	/**
	 * @param bean
	 *            the object to read
	 * @param includeSuper
	 *            true to add the fields of the superclasses (e.g. serverUrl of BaseRequest)
	 * @return name to value, in declaration order, subclass first; values may be null
	 */
	public static Map<String, Object> toMap(Object bean, boolean includeSuper) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// A null bean throws NullPointerException here.
		Class<?> cls = bean.getClass();
		while (cls != null && cls != Object.class) {
			for (Field field : cls.getDeclaredFields()) {
				String name = field.getName();
				// A field hidden by a subclass field of the same name keeps the subclass value.
				if (field.isSynthetic() || name.equals("serialVersionUID") || map.containsKey(name)) {
					continue;
				}
				map.put(name, getValue(bean, field));
			}
			if (!includeSuper) {
				break;
			}
			cls = cls.getSuperclass();
		}
		return map;
	}

	private static Object getValue(Object bean, Field field) {
		String name = field.getName();
		// The getter name capitalises the first letter, so pageSize looks up getPageSize. A
		// boolean isX getter is never tried.
		String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			// getMethod finds only public methods, inherited ones included, so a non-public getter
			// falls back to reading the field.
			Method method = bean.getClass().getMethod(getter);
			return method.invoke(bean);
		} catch (NoSuchMethodException e) {
			try {
				field.setAccessible(true);
				return field.get(bean);
			} catch (Exception e1) {
				return null;
			}
		} catch (Exception e) {
			// Reached when the getter exists but throws or cannot be invoked, giving null rather
			// than the field's value.
			return null;
		}
	}
}
