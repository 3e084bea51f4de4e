/*
 * Stand-in for OkGo (com.lzy.okgo): the app only initialises it with its Application and sends no
 * request through it, so the stand-in keeps the Application as the client context.
 */
package com.lzy.okgo;

import android.app.Application;

public class OkGo {

	private static final OkGo instance = new OkGo();

	private Application context;

	private OkGo() {
	}

	public static OkGo getInstance() {
		return instance;
	}

	public OkGo init(Application app) {
		context = app;
		return this;
	}
}
