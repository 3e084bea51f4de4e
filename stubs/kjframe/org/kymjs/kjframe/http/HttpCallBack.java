/*
 * Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe fork). KJHttp calls exactly one of these
 * per request, on the main thread.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	/** 2xx reply: code is the HTTP status, t the body as UTF-8 text. */
	public void onSuccess(int code, String t) {
	}

	/**
	 * I/O error (errorNo -1, strMsg the exception message) or non-2xx reply (errorNo the HTTP
	 * status, strMsg the error body).
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
