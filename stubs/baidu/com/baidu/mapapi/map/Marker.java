// Stand-in for the Baidu map marker (com.baidu.mapapi.map.Marker): an icon (or a dot without one) whose bottom centre sits on its position.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.invalidate();
        }
    }

    @Override
    void draw(Canvas canvas) {
        if (position == null) {
            return;
        }
        PointF p = map.toScreen(canvas, position);
        Bitmap bitmap = icon == null ? null : icon.bitmap;
        // Without an icon this stub draws a red dot; the Baidu SDK throws when such a marker is
        // added.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }
}
