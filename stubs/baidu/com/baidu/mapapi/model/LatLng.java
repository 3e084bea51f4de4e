// Stand-in for the Baidu map SDK coordinate (com.baidu.mapapi.model.LatLng): an immutable latitude/longitude pair. Serializable because the app passes a List of them as an Intent extra.
package com.baidu.mapapi.model;

import java.io.Serializable;

/**
 * The real LatLng is Parcelable rather than Serializable.
 */
public class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
