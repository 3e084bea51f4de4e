/*
 * Posts a request bean as JSON to its own serverUrl and parses the reply directly into the
 * caller's response type. Parameters are built as in the other requesters, except that a "$change"
 * key is also skipped. On success the body is first scanned for E0006, which shows a
 * wrong-phone-or-password toast on the top activity before normal parsing continues. When parsing
 * fails, or the reply carries an empty data array, the callback gets a new responseClass instance
 * with code -2, or with the server's code and message when those could be read.
 */
package cn.sellaria.mall.chat.common.tools.api;

import android.util.Log;

import com.yang.mall.core.custom.CustomActivity;
import com.yang.mall.core.entity.request.BaseRequest;
import com.yang.mall.core.entity.response.GeneralResponse;
import com.yang.mall.tool.BeanUtils;
import com.yang.mall.tool.GsonUtils;
import com.yang.mall.tool.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 使用KJFrameHttp作为Http请求库
 *
 */
public class HttpJsonRequester<T extends GeneralResponse> {

	private String logTag = getClass().getName();

	private final KJHttp http;

	public HttpJsonRequester() {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0L;
		config.allowAllHostNameVerifier = false;
		// A cacheTime of 0 keeps replies from being served from cache, and host names are verified
		// normally.
		http = new KJHttp(config);
	}

	public void requestPostJson(final BaseRequest request,
                                final ResponseCallback<T> callback, final Class<T> responseClass) {
		Map<String, Object> params2Map = BeanUtils.toMap(request, true);
		HttpParams params = new HttpParams(params2Map.size() - 1);

		for (String key : params2Map.keySet()) {

			if (!key.equals("serverUrl")) {
				Object value = params2Map.get(key);

				// 参数值为空时, 不作为参数加入请求
				if (value == null) {
					continue;
				}

				if (value instanceof File) {
					try {
						params.put(key, (File) value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else if (value instanceof List) {
					for (Object object : ((List<Object>) value)) {
						if (object instanceof File) {
							try {
								params.put(key, (File) object);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// A "$change" entry is left out of the request body; the null check above has
					// already removed null values.
					if (key.equals("$change")) {
						continue;
					}
					params.put(key, value.toString());
				}
			}
		}

		// 不记录请求参数, 其中可能包含密码
		KJLoger.debug("requelstUrl:" + request.getServerUrl());

		// The address comes from the request itself, unlike in the form requester.
		http.postJson(request.getServerUrl(), params, new HttpCallBack() {

			// 请求失败
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				GeneralResponse response = null;
				try {
					response = responseClass.newInstance();
					Log.e("登录5", errorNo + " content:" + response.toString());
					if (StringUtils.isNotEmpty(strMsg)) {
						response.setMsg(strMsg);
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				callback.onResponse((T) response);
			}

			// 请求成功
			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				GeneralResponse response = null;
				GeneralResponse respTmp2 = null;

				try {
					Log.e("登录6", code + " content:" + content.toString());

					if (content.toString().contains("E0006")) {
						// The toast appears whenever E0006 occurs anywhere in the body, and the
						// callback still receives the parsed response. The top activity must be a
						// CustomActivity; otherwise the cast throws, the catch below takes it, and
						// the reply is handled as unparsed.
						CustomActivity activity= (CustomActivity) KJActivityStack.create().topActivity();
						activity.showToast("手机号或密码不正确");
					}


					// Example: a body ending in "data":[]} is read as a plain GeneralResponse, so
					// its code and message carry over while responseClass's data stays empty.
					if (content.trim().endsWith("\"data\":[]}")) {
						respTmp2 = GsonUtils.fromJsonObject(content.toString(), GeneralResponse.class);
					} else {
						response = GsonUtils.fromJsonObject(content.toString(), responseClass);
						// If parsing yields null, this log call throws, and the catch leaves
						// response null, so the fallback below applies.
						Log.e("登录6", code + " content:" + response.toString());
					}
				} catch (Exception e) {
					KJLoger.debugLog(logTag, e.getMessage());
				}

				// The fallback code -2 marks a parse failure unless the empty-data reply supplied
				// the server's own code and message.
				if (response == null) {
					try {
						response = responseClass.newInstance();
						response.setCode("-2");
						response.setMsg("数据解析异常");
						if (respTmp2 != null) {
							response.setCode(respTmp2.getCode());
							response.setMsg(respTmp2.getMsg());
						}
					} catch (InstantiationException e) {
						KJLoger.debugLog(logTag, e.getMessage());
					} catch (IllegalAccessException e) {
						KJLoger.debugLog(logTag, e.getMessage());
					}
				}

				if (callback != null) {
					callback.onResponse((T) response);
				}
			}
		});

	}

}
