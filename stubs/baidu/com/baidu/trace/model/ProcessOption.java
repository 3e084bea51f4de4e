// Stand-in for the Baidu trace SDK track processing options (com.baidu.trace.model.ProcessOption). The stand-in applies the accuracy radius threshold; the rest is kept as set.
package com.baidu.trace.model;

public class ProcessOption {
    private boolean needDenoise;
    private boolean needMapMatch;
    private boolean needVacuate;
    private int radiusThreshold;
    private TransportMode transportMode = TransportMode.walking;

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public void setNeedMapMatch(boolean needMapMatch) {
        this.needMapMatch = needMapMatch;
    }

    public void setNeedVacuate(boolean needVacuate) {
        this.needVacuate = needVacuate;
    }

    /**
     * @param radiusThreshold points whose accuracy radius (metres) is above this are left out; 0 keeps all
     */
    public void setRadiusThreshold(int radiusThreshold) {
        this.radiusThreshold = radiusThreshold;
    }

    public int getRadiusThreshold() {
        return radiusThreshold;
    }

    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }
}
