// Stand-in for the Baidu location SDK fix (com.baidu.location.BDLocation): a device location from Android's LocationManager, coordinates as the device reports them (no BD09 conversion).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Every provider other than GPS is reported as TypeNetWorkLocation here, and no failure
        // type is ever set, unlike the real SDK.
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
