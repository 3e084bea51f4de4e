// Stand-in for the Baidu trace SDK service listener (com.baidu.trace.model.OnTraceListener): results of starting/stopping the trace service and gathering, and pushed messages.
package com.baidu.trace.model;

public interface OnTraceListener {
    void onStartTraceCallback(int status, String message);

    void onStopTraceCallback(int status, String message);

    void onStartGatherCallback(int status, String message);

    void onStopGatherCallback(int status, String message);

    void onPushCallback(byte messageNo, PushMessage message);
}
