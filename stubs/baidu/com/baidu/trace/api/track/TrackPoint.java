// Stand-in for the Baidu trace SDK track point (com.baidu.trace.api.track.TrackPoint): location, time (epoch seconds) and speed (km/h).
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class TrackPoint {
    private final LatLng location;
    private final long locTime;
    private final double speed;

    public TrackPoint(LatLng location, long locTime, double speed) {
        this.location = location;
        this.locTime = locTime;
        this.speed = speed;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }

    public double getSpeed() {
        return speed;
    }
}
