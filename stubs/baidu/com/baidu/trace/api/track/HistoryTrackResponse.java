// Stand-in for the Baidu trace SDK history answer (com.baidu.trace.api.track.HistoryTrackResponse): one page of points, the total count,
// the distance (metres) over all matching points and the last of them.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

import java.util.List;

public class HistoryTrackResponse extends BaseResponse {
    private final String entityName;
    private final int total;
    private final double distance;
    private final List<TrackPoint> trackPoints;
    private final TrackPoint endPoint;

    public HistoryTrackResponse(int status, String message, String entityName, int total, double distance,
                                List<TrackPoint> trackPoints, TrackPoint endPoint) {
        super(status, message);
        this.entityName = entityName;
        this.total = total;
        this.distance = distance;
        this.trackPoints = trackPoints;
        this.endPoint = endPoint;
    }

    public String getEntityName() {
        return entityName;
    }

    public int getTotal() {
        return total;
    }

    public double getDistance() {
        return distance;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public TrackPoint getEndPoint() {
        return endPoint;
    }

    @Override
    public String toString() {
        return "HistoryTrackResponse [status=" + getStatus() + ", entityName=" + entityName + ", total=" + total + ", distance=" + distance + "]";
    }
}
