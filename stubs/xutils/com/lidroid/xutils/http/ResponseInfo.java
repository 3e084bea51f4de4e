/*
 * Stand-in for xUtils 2.x ResponseInfo (com.lidroid.xutils): carries the response body as result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	/**
	 * Only the body is carried; xUtils also keeps the status code and headers.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
