// Stand-in for the Baidu trace SDK distance answer (com.baidu.trace.api.track.DistanceResponse): metres.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

public class DistanceResponse extends BaseResponse {
    private final double distance;

    public DistanceResponse(int status, String message, double distance) {
        super(status, message);
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "DistanceResponse [status=" + getStatus() + ", distance=" + distance + "]";
    }
}
