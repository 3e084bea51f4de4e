// Stand-in for the Baidu trace SDK response base class (com.baidu.trace.model.BaseResponse): status (0 = success) and message.
package com.baidu.trace.model;

public abstract class BaseResponse {
    private final int status;
    private final String message;

    protected BaseResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
