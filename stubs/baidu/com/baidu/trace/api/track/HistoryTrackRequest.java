// Stand-in for the Baidu trace SDK history request (com.baidu.trace.api.track.HistoryTrackRequest): an entity, a time span (epoch seconds) and a page (1-based).
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest extends BaseRequest {
    private String entityName;
    private long startTime;
    private long endTime;
    private int pageIndex = 1;
    private int pageSize = 100;
    private boolean processed;
    private ProcessOption processOption;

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

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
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
}
