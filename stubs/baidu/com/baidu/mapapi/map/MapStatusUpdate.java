// Stand-in for the Baidu map camera change (com.baidu.mapapi.map.MapStatusUpdate): a new map centre, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
