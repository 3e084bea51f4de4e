// Stand-in for the Baidu trace SDK request base class (com.baidu.trace.model.BaseRequest): request tag and trace service id.
package com.baidu.trace.model;

public abstract class BaseRequest {
    private int tag;
    private long serviceId;

    protected BaseRequest() {
    }

    protected BaseRequest(int tag, long serviceId) {
        this.tag = tag;
        this.serviceId = serviceId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }
}
