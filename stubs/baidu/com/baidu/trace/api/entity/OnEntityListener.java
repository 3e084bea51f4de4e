// Stand-in for the Baidu trace SDK entity listener (com.baidu.trace.api.entity.OnEntityListener): answers to real-time location queries.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {
    public void onReceiveLocation(TraceLocation location) {
    }
}
