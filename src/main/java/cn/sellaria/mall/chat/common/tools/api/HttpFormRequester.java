/*
 * Sends a form POST for an IMG_URLRequest and converts the reply into the caller's response type.
 * The request bean is flattened to a map, and its serverUrl entry is skipped. Files and lists of
 * Files become file parts, and other values become strings. The target address is fixed in code
 * instead of being read from the request. Unless the reply ends with an empty data array, its body
 * is treated as a bare image address and wrapped into JSON before parsing.
 */
package cn.sellaria.mall.chat.common.tools.api;

import android.util.Log;

import cn.sellaria.mall.chat.bean.request.IMG_URLRequest;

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
public class HttpFormRequester<T extends GeneralResponse> {

    private String logTag = getClass().getName();

    private final KJHttp http;

    public HttpFormRequester() {
        HttpConfig config = new HttpConfig();
        // A cacheTime of 0 keeps replies from being served from KJHttp's cache, and host names are
        // verified normally.
        config.cacheTime = 0L;
        config.allowAllHostNameVerifier = false;
        http = new KJHttp(config);
    }

    public void requestPostForm(final IMG_URLRequest request,
                                final ResponseCallback<T> callback, final Class<T> responseClass) {
        Map<String, Object> params2Map = BeanUtils.toMap(request, true);
        // The capacity leaves out the serverUrl entry, which is never sent as a parameter.
        HttpParams params = new HttpParams(params2Map.size() - 1);

        for (String key : params2Map.keySet()) {
            if (!key.equals("serverUrl")) {
                Object value = params2Map.get(key);

                // 参数值为空时, 不作为参数加入请求
                if (value == null) {
                    continue;
                }

                // A File that cannot be opened is logged and left out, and the rest of the request
                // still goes ahead.
                if (value instanceof File) {
                    try {
                        params.put(key, (File) value);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (value instanceof List) {
                    // Every File in a list is added under the same key, and elements that are not
                    // Files are ignored.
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
                    params.put(key, value.toString());
                    KJLoger.debug("https://api.shop.example/mall_api/mobile/interface.dokey" + key + "  " + value.toString());
                }
            }
        }

        // The post goes to a fixed endpoint; the request's serverUrl does not choose the address.
        http.post("https://api.shop.example/mall_api/mobile/interface.do", params, new HttpCallBack() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                // If responseClass has no accessible no-arg constructor, response stays null and
                // the callback receives null.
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


            @Override
            public void onSuccess(int code, String content) {
                super.onSuccess(code, content);
                GeneralResponse response = null;
                GeneralResponse respTmp2 = null;

                try {
                    KJLoger.debug("Response: code:" + code + " content2:" + content.toString());

                    // A reply ending with an empty data array is parsed only as a plain
                    // GeneralResponse, so its code and message can be copied onto a new
                    // responseClass instance below. Any other reply is taken to be the image
                    // address itself.
                    if (content.trim().endsWith("\"data\":[]}")) {
                        respTmp2 = GsonUtils.fromJsonObject(content.toString(), GeneralResponse.class);
                    } else {
                        KJLoger.debug(" content1:" + content.toString());
                        // 返回内容为图片地址, 包装成JSON后再解析
                        String content3 = "{\"data\":{\"img_url\":\"" + content.toString() + "\"}}";
                        Log.i("==1===", content3);
                        // For a body of abc.jpg the parsed text is {"data":{"img_url":"abc.jpg"}},
                        // so the address is read into whatever field of the data object in
                        // responseClass maps to img_url.
                        response = GsonUtils.fromJsonObject(content3, responseClass);


                    }
                } catch (Exception e) {
                    KJLoger.debugLog(logTag, e.getMessage());
                }

                // response is still null after a parse exception or in the empty-data case. The
                // default is code -2 with the parse-error message, replaced by the server's own
                // code and message when the empty-data reply could be parsed.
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
