// Stand-in for the Baidu map overlay options base class (com.baidu.mapapi.map.OverlayOptions): builds the overlay that BaiduMap.addOverlay adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
