// Stand-in for the Baidu trace SDK real-time location answer (com.baidu.trace.model.TraceLocation); time is "yyyy-MM-dd HH:mm:ss".
package com.baidu.trace.model;

public class TraceLocation extends BaseResponse {
    private final double latitude;
    private final double longitude;
    private final String time;

    public TraceLocation(int status, String message, double latitude, double longitude, String time) {
        super(status, message);
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TraceLocation [status=" + getStatus() + ", latitude=" + latitude + ", longitude=" + longitude + ", time=" + time + "]";
    }
}
