// Stand-in for the Baidu map icon handle (com.baidu.mapapi.map.BitmapDescriptor): wraps the Bitmap a Marker draws.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
