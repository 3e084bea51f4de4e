// Stand-in for the Baidu trace SDK real-time location request (com.baidu.trace.api.entity.LocRequest).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseRequest;

public class LocRequest extends BaseRequest {
    public LocRequest(long serviceId) {
        super(0, serviceId);
    }
}
