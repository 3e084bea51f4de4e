/*
 * Stand-in for xUtils 2.x HttpRequest (com.lidroid.xutils): only the method enum the app uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET; xUtils also lists POST, PUT, DELETE and others.
		 */
		GET
	}
}
