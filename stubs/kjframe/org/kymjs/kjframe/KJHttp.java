/*
 * Stand-in for KJFrame's KJHttp (org.kymjs.kjframe fork): asynchronous GET, form/multipart POST and
 * JSON POST over java.net.HttpURLConnection (see http.HttpWorker). Callbacks arrive on the main
 * thread: onSuccess for a 2xx reply, onFailure for an I/O error or any other status.
 */
package org.kymjs.kjframe;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.http.HttpWorker;

public class KJHttp {

	private final HttpConfig config;

	public KJHttp(HttpConfig config) {
		this.config = config;
	}

	public void get(String url, HttpParams params, HttpCallBack callBack) {
		HttpWorker.get(config, url, params, callBack);
	}

	public void post(String url, HttpParams params, HttpCallBack callBack) {
		HttpWorker.post(config, url, params, callBack);
	}

	public void postJson(String url, HttpParams params, HttpCallBack callBack) {
		HttpWorker.postJson(config, url, params, callBack);
	}
}
