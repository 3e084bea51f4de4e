// Stand-in for the Baidu trace SDK latest-point answer (com.baidu.trace.api.track.LatestPointResponse).
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class LatestPointResponse extends BaseResponse {
    private final LatestPoint latestPoint;

    public LatestPointResponse(int status, String message, LatestPoint latestPoint) {
        super(status, message);
        this.latestPoint = latestPoint;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }

    @Override
    public String toString() {
        return "LatestPointResponse [status=" + getStatus() + ", message=" + getMessage() + "]";
    }
}
