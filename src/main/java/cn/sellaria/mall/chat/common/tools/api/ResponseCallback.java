/*
 * Single-method callback through which requests deliver a parsed response object.
 */
package cn.sellaria.mall.chat.common.tools.api;

public interface ResponseCallback<T> {
    void onResponse(T o);
}
