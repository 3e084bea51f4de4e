// Stand-in for the Baidu trace SDK distance request (com.baidu.trace.api.track.DistanceRequest): an entity and a time span (epoch seconds).
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.ProcessOption;

public class DistanceRequest extends BaseRequest {
    private String entityName;
    private long startTime;
    private long endTime;
    private boolean processed;
    private ProcessOption processOption;
    private SupplementMode supplementMode;

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }

    public ProcessOption getProcessOption() {
        return processOption;
    }

    public void setSupplementMode(SupplementMode supplementMode) {
        this.supplementMode = supplementMode;
    }
}
