/*
 * Fixing serialVersionUID at 1 keeps serialized requests readable after compatible class changes,
 * because Java then does not derive the id from the class shape.
 */
package com.yang.mall.core.entity.request;

import java.io.Serializable;

/**
 * 请求的基类. serverUrl is the address the request goes to; BeanUtils.toMap lists it and the
 * requesters leave it out of the parameters.
 */
public class BaseRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String serverUrl;

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
