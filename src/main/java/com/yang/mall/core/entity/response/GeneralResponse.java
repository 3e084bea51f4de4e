/*
 * A plain serializable bean holding the code and message of each reply. Two static helpers judge
 * whether a reply succeeded and whether the device has a connected network.
 */
package com.yang.mall.core.entity.response;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;

/**
 * 通用的接口返回: {"code":"S0000","msg":"..."}. Subclasses ObjectResponse and ListResponse add the data field.
 */
public class GeneralResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String CODE_SUCCESS = "S0000";

	/**
	 * Starts as "-1", a failure code, so a response the requesters build after a network error
	 * (where only msg is set) still has a code to compare.
	 */
	private String code = "-1";
	private String msg;

	public GeneralResponse() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 请求是否成功: only code "S0000" counts; a null response is a failure.
	 */
	public static boolean isSuccess(GeneralResponse response) {
		// Calling equals on the constant keeps a null code from throwing. "-1" and every code
		// other than the success one fail.
		return response != null && CODE_SUCCESS.equals(response.getCode());
	}

	/**
	 * 网络是否可用: true when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, or no active network below, both count as offline
		// instead of throwing.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
