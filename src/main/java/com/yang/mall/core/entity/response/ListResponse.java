/*
 * Adds a typed list payload to the code and message of GeneralResponse.
 */
package com.yang.mall.core.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回列表: {"code":..,"msg":..,"data":[..]}. The list is empty, never null, when the reply had
 * none (the requesters re-read a reply ending in "data":[]} as a plain GeneralResponse).
 */
public class ListResponse<T> extends GeneralResponse {
	private static final long serialVersionUID = 1L;

	private List<T> data = new ArrayList<T>();

	public List<T> getData() {
		// A parser may set data to null. The replacement list is stored, so later calls return
		// that same list.
		if (data == null) {
			data = new ArrayList<T>();
		}
		return data;
	}
}
