/*
 * Holds the one MapView and BaiduMap shared by the tracking screens and draws on them: a moving
 * current-position marker, map centring, and a finished track with start and end markers. A screen
 * calls init with its view, setCenter to place the map and pick up the app's preferences,
 * updateStatus for each new point, and clear when done. clear writes the last point to those
 * preferences, and setCenter reads it back when there is no live position, so the map reopens
 * where it last was.
 */
package cn.sellaria.mall.chat.ui.sports.baidu.utils;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import cn.sellaria.mall.chat.common.constant.Constant;
import cn.sellaria.mall.chat.common.core.CoreApplication;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.SortType;
import com.baidu.trace.model.TraceLocation;

import java.util.List;

/**
 * 地图工具：包装 MapView/BaiduMap，画当前位置和历史轨迹
 */
public class MapUtil {

    /**
     * Created eagerly and never replaced, so all screens share the same map state and the last
     * screen to call init owns it.
     */
    private static MapUtil INSTANCE = new MapUtil();

    public MapView mapView = null;

    public BaiduMap baiduMap = null;

    /**
     * 当前位置标记
     */
    public Marker mMoveMarker = null;

    /**
     * 最后一次的位置，退出时保存为 Constant.LAST_LOCATION
     */
    public LatLng lastPoint = null;

    private SharedPreferences trackConf = null;

    private MapUtil() {
    }

    public static MapUtil getInstance() {
        return INSTANCE;
    }

    public void init(MapView view) {
        mapView = view;
        baiduMap = mapView.getMap();
        // The old marker belonged to the previous map, so it is dropped and updateStatus adds a
        // fresh one.
        mMoveMarker = null;
    }

    public void onPause() {
        if (null != mapView) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    /**
     * 清除覆盖物并释放地图，保存最后位置
     */
    public void clear() {
        // The point is saved only when setCenter has run before, since that is where trackConf is
        // set; the value has the form "lat;lng;locTime".
        if (null != lastPoint && null != trackConf) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.putString(Constant.LAST_LOCATION, lastPoint.latitude + ";" + lastPoint.longitude + ";" + CurrentLocation.locTime);
            editor.apply();
        }
        mMoveMarker = null;
        if (null != baiduMap) {
            baiduMap.clear();
            baiduMap = null;
        }
        if (null != mapView) {
            // mapView.onDestroy releases the map, and the nulled fields make later calls such as
            // updateStatus return early until init runs again.
            mapView.onDestroy();
            mapView = null;
        }
    }

    /**
     * 轨迹 SDK 的实时定位点转为地图坐标，无效点返回 null
     */
    public LatLng convertTraceLocation2Map(TraceLocation location) {
        if (null == location || CommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 轨迹 SDK 的坐标转为地图坐标，无效点返回 null
     */
    public LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        if (null == traceLatLng || CommonUtil.isZeroPoint(traceLatLng.latitude, traceLatLng.longitude)) {
            return null;
        }
        return new LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }

    /**
     * 地图中心：有当前位置用当前位置，否则用上次保存的位置
     */
    public void setCenter(CoreApplication trackApp) {
        trackConf = trackApp.trackConf;
        LatLng center = null;
        // A live position wins, and the saved one is used only while CurrentLocation is still at
        // (0,0).
        if (!CommonUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
            center = new LatLng(CurrentLocation.latitude, CurrentLocation.longitude);
        } else if (null != trackConf) {
            String lastLocation = trackConf.getString(Constant.LAST_LOCATION, null);
            if (!TextUtils.isEmpty(lastLocation)) {
                String[] info = lastLocation.split(";");
                try {
                    // Only the first two fields are read and the saved time is ignored. A value
                    // without a ";" or with non-numbers throws, which leaves the map uncentred.
                    center = new LatLng(Double.parseDouble(info[0]), Double.parseDouble(info[1]));
                } catch (Exception e) {
                    center = null;
                }
            }
        }
        if (null != center) {
            updateStatus(center, false);
        }
    }

    /**
     * 移动地图中心到该点，showMarker 时同时移动当前位置标记
     */
    public void updateStatus(LatLng currentPoint, boolean showMarker) {
        if (null == baiduMap || null == currentPoint) {
            return;
        }
        // lastPoint updates even when no marker is shown, so the point clear saves is the last one
        // the map centred on.
        lastPoint = currentPoint;
        if (showMarker) {
            if (null == mMoveMarker) {
                mMoveMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(currentPoint).icon(BitmapUtil.bmArrowPoint));
            } else {
                mMoveMarker.setPosition(currentPoint);
            }
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentPoint));
    }

    /**
     * 画历史轨迹：折线加起点、终点
     */
    public void drawHistoryTrack(List<LatLng> points, SortType sortType) {
        if (null == baiduMap || null == points || points.size() == 0) {
            return;
        }
        // Clearing the map also removes the current-position marker, so mMoveMarker is reset and
        // updateStatus adds a new one.
        baiduMap.clear();
        mMoveMarker = null;
        LatLng startPoint;
        LatLng endPoint;
        // With descending order the newest point comes first, so start and end swap: for [C, B, A]
        // the start is A and the end is C.
        if (sortType == SortType.asc) {
            startPoint = points.get(0);
            endPoint = points.get(points.size() - 1);
        } else {
            startPoint = points.get(points.size() - 1);
            endPoint = points.get(0);
        }
        baiduMap.addOverlay(new MarkerOptions().position(startPoint).icon(BitmapUtil.bmStart));
        // A single point gets only the start marker, with no line and no end marker.
        if (points.size() == 1) {
            return;
        }
        baiduMap.addOverlay(new PolylineOptions().width(10).color(Color.rgb(0x12, 0xd0, 0xb6)).points(points));
        baiduMap.addOverlay(new MarkerOptions().position(endPoint).icon(BitmapUtil.bmEnd));
    }
}
