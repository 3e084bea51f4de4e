// Stand-in for the Baidu map overlay base class (com.baidu.mapapi.map.Overlay): something drawn on the BaiduMap it was added to.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    BaiduMap map;

    abstract void draw(Canvas canvas);
}
