/*
 * Sends a GET to the request's own serverUrl, using the request bean's non-null fields as
 * parameters, and turns the reply into the caller's response type. Unlike the JSON and form
 * requesters, it wraps the whole reply body as the value of a data key before parsing, so
 * responseClass receives the payload under data. A failure reaches the callback as a new
 * responseClass instance carrying only a message.
 */
package cn.sellaria.mall.chat.common.tools.api;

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
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 使用KJFrameHttp作为Http请求库
 * 
 */
public class HttpGetRequester<T extends GeneralResponse> {

	private String logTag = getClass().getName();

	private final KJHttp http;

	public HttpGetRequester() {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0L;
		config.allowAllHostNameVerifier = false;
		// A cacheTime of 0 keeps replies from being served from cache, and host names are verified
		// normally.
		http = new KJHttp(config);
	}

	public void requestGet(final BaseRequest request,
                           final ResponseCallback<T> callback, final Class<T> responseClass) {
		Map<String, Object> params2Map = BeanUtils.toMap(request, true);
		HttpParams params = new HttpParams(params2Map.size() - 1);

		String loger = "";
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
				} else if(value instanceof List){
					for (Object object : ((List<Object>)value)) {
						if (object instanceof File) {
							try {
								params.put(key, (File) object);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					params.put(key, value.toString());

				}
			}
			// The log string is appended outside the filter, so it lists every key, including
			// serverUrl and null-valued ones, together with their values.
			loger += key + "=" + params2Map.get(key) + "&";
		}
		KJLoger.debug("requestUrl:" + request.getServerUrl() + "?" + loger);

		// Both the address and the query parameters come from the request object.
		http.get(request.getServerUrl(), params, new HttpCallBack() {

			// 请求失败
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				GeneralResponse response = null;
				try {
					response = responseClass.newInstance();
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
					// Example: a body of [] becomes {"data":[]} and takes the empty-data branch,
					// while a body of {"id":1} becomes {"data":{"id":1}} and is parsed into
					// responseClass.
					String content2 = "{\"data\":" + content + "}";

					KJLoger.debug("Response: code222:" + code + " content:" + content2);

					if (content2.trim().endsWith("\"data\":[]}")) {
						respTmp2 = GsonUtils.fromJsonObject(content2, GeneralResponse.class);
					} else {
						response = GsonUtils.fromJsonObject(content2, responseClass);
					}
				} catch (Exception e) {
					KJLoger.debugLog(logTag, e.getMessage());
				}

				// Only the message is set here, so code keeps responseClass's default; the JSON
				// and form requesters set -2 instead.
				if (response == null) {
					try {
						response = responseClass.newInstance();
						response.setMsg("数据解析异常");
						if (respTmp2 != null) {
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
