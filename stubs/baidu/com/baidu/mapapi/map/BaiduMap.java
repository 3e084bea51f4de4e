// Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap): holds the overlays and the centre of its MapView (fixed zoom level 16),
// and takes snapshots of that view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private static final double ZOOM = 16;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center = new LatLng(39.915, 116.404);

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The centre jumps at once with no animation, unlike the real map, and only the target of
        // the update is used.
        center = update.target;
        view.invalidate();
    }

    /**
     * Draws the map view into a bitmap and hands it to the callback on the main thread.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        // Only the background and overlays are drawn, with no map tiles, unlike the real snapshot.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
                int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    void invalidate() {
        view.invalidate();
    }

    void draw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            overlay.draw(canvas);
        }
    }

    /**
     * Web-Mercator projection: 256 * 2^zoom pixels around the world, the map centre at the canvas centre.
     */
    PointF toScreen(Canvas canvas, LatLng point) {
        double scale = 256 * Math.pow(2, ZOOM) / 360.0;
        float x = (float) (canvas.getWidth() / 2.0 + (point.longitude - center.longitude) * scale);
        float y = (float) (canvas.getHeight() / 2.0 - (mercator(point.latitude) - mercator(center.latitude)) * scale);
        return new PointF(x, y);
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }
}
