/*
 * Stand-in for xUtils 2.x HttpException (com.lidroid.xutils): the failure handed to
 * RequestCallBack.onFailure; exceptionCode is the HTTP status, or -1 for an I/O error.
 */
package com.lidroid.xutils.exception;

/**
 * Extends Exception directly, where xUtils goes through its own BaseException.
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage, Throwable cause) {
		super(detailMessage, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
