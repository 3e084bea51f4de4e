// Stand-in for the Baidu trace SDK service descriptor (com.baidu.trace.Trace): the trace service id and the entity (device) whose points are gathered.
package com.baidu.trace;

public class Trace {
    private final long serviceId;
    private final String entityName;

    public Trace(long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
