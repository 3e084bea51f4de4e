// Stand-in for the Baidu LBS trace (鹰眼) SDK client (com.baidu.trace.LBSTraceClient). There is no trace server: while gathering it records
// the fixes of Android's LocationManager in memory, per entity, stamped with the time they arrive, and answers the queries from them.
// Callbacks arrive on the main thread. Coordinates stay as the device reports them.
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LBSTraceClient {
    private static final int SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final double EARTH_RADIUS = 6378137.0;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** gathered fixes per entity name, in arrival order, times set to arrival */
    private final Map<String, List<Location>> gathered = new HashMap<String, List<Location>>();
    private int gatherInterval = 5;
    private int packInterval = 30;
    private OnCustomAttributeListener customAttributeListener;
    private Trace trace;
    private String gatherEntity;
    private Location lastLocation;

    private final LocationListener gatherListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Location point = new Location(location);
            point.setTime(System.currentTimeMillis());
            points(gatherEntity).add(point);
            lastLocation = point;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LBSTraceClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Kept as set: fixes are recorded as they arrive, and nothing is packed for upload.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        // Kept but never called here; the real client calls it for custom track attributes at each
        // gather.
        customAttributeListener = listener;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        this.trace = trace;
        // No service is contacted, so this always reports success, where the real client can
        // report network or service errors.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(SUCCESS, "成功");
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        locationManager.removeUpdates(gatherListener);
        gatherEntity = null;
        this.trace = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(SUCCESS, "成功");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        gatherEntity = trace.getEntityName();
        for (String provider : PROVIDERS) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, gatherListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider on this device: that provider gives no fixes
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(SUCCESS, "成功");
            }
        });
    }

    /**
     * The last gathered fix, else the device's last known one (GPS, then network).
     */
    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        Location location = lastLocation;
        long time = location != null ? location.getTime() : System.currentTimeMillis();
        if (location == null) {
            for (int i = 0; i < PROVIDERS.length && location == null; i++) {
                try {
                    location = locationManager.getLastKnownLocation(PROVIDERS[i]);
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider
                }
            }
        }
        final TraceLocation answer = location == null
                ? new TraceLocation(NO_DATA, "无定位数据", 0, 0, null)
                : new TraceLocation(SUCCESS, "成功", location.getLatitude(), location.getLongitude(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(answer);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        // Only points gathered by this client object in this process are known, so any other
        // entity, or one from an earlier run, gives NO_DATA here, where the real service answers
        // from its stored track.
        List<Location> points = points(request.getEntityName());
        final LatestPointResponse answer = points.isEmpty()
                ? new LatestPointResponse(NO_DATA, "无轨迹点", null)
                : new LatestPointResponse(SUCCESS, "成功", new LatestPoint(toLatLng(points.get(points.size() - 1)),
                points.get(points.size() - 1).getTime() / 1000));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(answer);
            }
        });
    }

    public void queryDistance(DistanceRequest request, final OnTrackListener listener) {
        // Only the radius threshold of the option is applied; the real service also denoises,
        // vacuates and map-matches the track when the option asks for it.
        List<Location> points = select(request.getEntityName(), request.getStartTime(), request.getEndTime(),
                request.isProcessed() ? request.getProcessOption() : null);
        final DistanceResponse answer = new DistanceResponse(SUCCESS, "成功", distance(points));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDistanceCallback(answer);
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<Location> points = select(request.getEntityName(), request.getStartTime(), request.getEndTime(),
                request.isProcessed() ? request.getProcessOption() : null);
        int from = Math.min(points.size(), Math.max(0, (request.getPageIndex() - 1) * request.getPageSize()));
        int to = Math.min(points.size(), from + request.getPageSize());
        List<TrackPoint> page = new ArrayList<TrackPoint>();
        for (Location point : points.subList(from, to)) {
            page.add(toTrackPoint(point));
        }
        TrackPoint end = points.isEmpty() ? null : toTrackPoint(points.get(points.size() - 1));
        final HistoryTrackResponse answer = new HistoryTrackResponse(SUCCESS, "成功", request.getEntityName(),
                points.size(), distance(points), page, end);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(answer);
            }
        });
    }

    private List<Location> points(String entityName) {
        List<Location> points = gathered.get(entityName);
        if (points == null) {
            points = new ArrayList<Location>();
            gathered.put(entityName, points);
        }
        return points;
    }

    /**
     * Gathered points of the entity with startTime <= time <= endTime (epoch seconds), without those less
     * accurate than the option's radius threshold.
     */
    private List<Location> select(String entityName, long startTime, long endTime, ProcessOption option) {
        List<Location> selected = new ArrayList<Location>();
        for (Location point : points(entityName)) {
            long time = point.getTime() / 1000;
            boolean accurate = option == null || option.getRadiusThreshold() <= 0 || point.getAccuracy() <= option.getRadiusThreshold();
            if (time >= startTime && time <= endTime && accurate) {
                selected.add(point);
            }
        }
        return selected;
    }

    /**
     * Haversine length in metres of the path through the points.
     */
    private static double distance(List<Location> points) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            double lat1 = Math.toRadians(points.get(i - 1).getLatitude());
            double lat2 = Math.toRadians(points.get(i).getLatitude());
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(points.get(i).getLongitude() - points.get(i - 1).getLongitude());
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            total += 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
        }
        return total;
    }

    private static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private static TrackPoint toTrackPoint(Location location) {
        return new TrackPoint(toLatLng(location), location.getTime() / 1000, location.getSpeed() * 3.6);
    }
}
