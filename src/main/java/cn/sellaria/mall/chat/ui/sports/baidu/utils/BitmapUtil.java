/*
 * Draws three 40-pixel dot icons, each a white ring around a coloured fill, and keeps them as
 * static marker descriptors for the start point, end point and current position. The fields stay
 * null until init runs, and MapUtil reads them when it adds markers.
 */
package cn.sellaria.mall.chat.ui.sports.baidu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * 地图上用到的标记图标：起点、终点、当前位置
 */
public class BitmapUtil {

    public static BitmapDescriptor bmStart = null;

    public static BitmapDescriptor bmEnd = null;

    public static BitmapDescriptor bmArrowPoint = null;

    /**
     * 创建图标，需在 SDKInitializer.initialize 之后调用
     */
    public static void init() {
        // The start dot uses the same colour as the track polyline that MapUtil draws.
        bmStart = BitmapDescriptorFactory.fromBitmap(createDot(Color.rgb(0x12, 0xd0, 0xb6)));
        bmEnd = BitmapDescriptorFactory.fromBitmap(createDot(Color.rgb(0xf2, 0x4c, 0x4c)));
        bmArrowPoint = BitmapDescriptorFactory.fromBitmap(createDot(Color.rgb(0x3a, 0x8e, 0xe6)));
    }

    /**
     * 白边实心圆点
     */
    private static Bitmap createDot(int color) {
        int size = 40;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The outer white disc has radius 20 and the coloured disc on top has radius 14, which
        // leaves a 6-pixel white ring.
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setColor(color);
        canvas.drawCircle(size / 2, size / 2, size / 2 - 6, paint);
        return bitmap;
    }
}
