/*
 * Stand-in for xUtils 2.x HttpUtils (com.lidroid.xutils): send(GET, url, callback) runs the request
 * through the KJHttp stand-in (HttpURLConnection on a worker thread, stubs.http.base honoured by
 * the shared org.kymjs.kjframe.http.HttpBase) and reports to the RequestCallBack on the main
 * thread; the result is the body as a String. Non-2xx and I/O errors go to onFailure.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;

import java.nio.charset.Charset;

public class HttpUtils {

	private final KJHttp http = new KJHttp(new HttpConfig());

	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<T> callBack) {
		callBack.onStart();
		// The method argument is never read and every request goes out as a GET, whereas xUtils
		// HttpUtils sends with the given method.
		http.get(url, null, new HttpCallBack() {
			@Override
			public void onSuccess(int code, String t) {
				long length = t.getBytes(Charset.forName("UTF-8")).length;
				callBack.onLoading(length, length, false);
				callBack.onSuccess(new ResponseInfo<T>((T) t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callBack.onFailure(new HttpException(errorNo, strMsg, t), strMsg);
			}
		});
	}
}
