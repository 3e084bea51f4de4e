/*
 * Sends requests to the server over three transports (POST JSON, GET and POST form) and hands each
 * parsed response to a ResponseCallback. Each transport wraps the caller's callback so that stored
 * login data is cleared when the response code is E0027, before the caller sees the response.
 * queryForLoading and updateForLoading show a loading dialog on the top activity of the KJ
 * activity stack and hide it on that same activity when the response arrives. queryList first
 * pushes the page info into a PagingAdapter. R fixes the type the query methods parse into.
 */
package cn.sellaria.mall.chat.common.tools.api;

import android.util.Log;

import cn.sellaria.mall.chat.bean.request.IMG_URLRequest;

import com.yang.mall.core.adapter.PagingAdapter;
import com.yang.mall.core.custom.CustomActivity;
import com.yang.mall.core.entity.request.BaseRequest;
import com.yang.mall.core.entity.request.PageInfo;
import com.yang.mall.core.entity.response.GeneralResponse;

import java.io.Serializable;

import org.kymjs.kjframe.ui.KJActivityStack;

public class ApiRequest<R extends GeneralResponse> implements Serializable {

    private static final long serialVersionUID = 1L;

    public ApiRequest() {

    }

    public void query(BaseRequest request, final Class<R> genericType, final ResponseCallback<R> callback) {
        apiRequestApi(request, callback, genericType);
    }
    public void img_query(IMG_URLRequest request, final Class<R> genericType, final ResponseCallback<R> callback) {
        img_apiRequestApi(request, callback, genericType);
    }
    public void query_get(BaseRequest request, final Class<R> genericType, final ResponseCallback<R> callback) {
        get_apiRequestApi(request, callback, genericType);
    }

    public void queryList(final PagingAdapter adapter, PageInfo pageInfo, final Class<R> genericType, final ResponseCallback<R> callback) {
        // The adapter records this page info before the request goes out, so it holds it before
        // any response can arrive.
        adapter.updatePageInfo(pageInfo);
        // PageInfo is itself the request sent, through query and the POST JSON path.
        queryForLoading(pageInfo, genericType, callback);
    }

    public void queryForLoading(BaseRequest request, final Class<R> genericType, final ResponseCallback<R> callback) {
        // With no activity stack the request goes out without a dialog; otherwise the top activity
        // must be a CustomActivity or the cast throws ClassCastException.
        if (KJActivityStack.create().isCreated()) {
            // The activity is captured now, so the dialog is hidden on the activity that showed it
            // even if another is on top when the response arrives.
            final CustomActivity activity = (CustomActivity) KJActivityStack.create().topActivity();

            activity.showLoadingDialog();

            query(request, genericType, new ResponseCallback<R>() {
                @Override
                public void onResponse(R response) {
                    activity.hideLoadingDialog();
                    // On this path the caller's callback is invoked without a null check, so a
                    // callback is required whenever the dialog is shown.
                    callback.onResponse(response);
                }
            });
        } else {
            query(request, genericType, callback);
        }
    }

    /**
     * Always parses into GeneralResponse, for calls whose result is just a code and message.
     */
    public void update(BaseRequest request, ResponseCallback<GeneralResponse> callback) {
        apiRequestApi(request, callback, GeneralResponse.class);
    }

    public void updateForLoading(BaseRequest request, final ResponseCallback<GeneralResponse> callback) {
        if (KJActivityStack.create().isCreated()) {
            final CustomActivity activity = (CustomActivity) KJActivityStack.create().topActivity();

            activity.showLoadingDialog();

            update(request, new ResponseCallback<GeneralResponse>() {
                @Override
                public void onResponse(GeneralResponse response) {
                    activity.hideLoadingDialog();
                    callback.onResponse(response);
                }
            });
        } else {
            update(request, callback);
        }
    }

    public void apiRequestApi(BaseRequest request, final ResponseCallback callback, final Class clazz) {
        HttpJsonRequester<GeneralResponse> manager = new HttpJsonRequester<>();
        manager.requestPostJson(request, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                if (((GeneralResponse) t).getCode().equals("E0027")) {
                    LoginCache.clearLogin();
                }
                Log.e("登录4", ((GeneralResponse) t).getCode() + ((GeneralResponse) t).getMsg());

                // A null callback is allowed; the response is then only checked for E0027 and
                // logged.
                if (callback != null) {
                    callback.onResponse(t);
                }
            }

        }, clazz);
    }

    public void get_apiRequestApi(BaseRequest request, final ResponseCallback callback, final Class clazz) {
        HttpGetRequester get = new HttpGetRequester<>();
        get.requestGet(request, new ResponseCallback() {

            @Override
            public void onResponse(Object t) {
                // The top activity is read when the response arrives, not when the request was
                // sent.
                CustomActivity activity = (CustomActivity) KJActivityStack.create().topActivity();
                if (((GeneralResponse) t).getCode().equals("E0027")) {
                    LoginCache.clearLogin();
                    // Unlike the POST JSON path, GET and form responses carrying E0027 are also
                    // shown as a toast.
                    activity.showToast((GeneralResponse) t);
                }

                if (callback != null) {
                    callback.onResponse(t);
                }
            }

        }, clazz);
    }

    public void img_apiRequestApi(IMG_URLRequest request, final ResponseCallback callback, final Class clazz) {
        // Form POST, reached only through img_query with an IMG_URLRequest.
        HttpFormRequester<GeneralResponse> manager = new HttpFormRequester<>();
        manager.requestPostForm(request, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                CustomActivity activity = (CustomActivity) KJActivityStack.create().topActivity();
                if (((GeneralResponse) t).getCode().equals("E0027")) {
                    LoginCache.clearLogin();
                    activity.showToast((GeneralResponse) t);
                }

                if (callback != null) {
                    callback.onResponse(t);
                }
            }

        }, clazz);
    }
}
