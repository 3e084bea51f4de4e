// Stand-in for the Baidu trace SDK track listener (com.baidu.trace.api.track.OnTrackListener): answers to distance, history and latest-point queries.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onDistanceCallback(DistanceResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
