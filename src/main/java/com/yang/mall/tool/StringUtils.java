/*
 * Tests strings for emptiness; isNotEmpty only negates isEmpty, so both agree on null and
 * whitespace.
 */
package com.yang.mall.tool;

/**
 * 字符串判断. Blank text (spaces only) counts as empty.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
