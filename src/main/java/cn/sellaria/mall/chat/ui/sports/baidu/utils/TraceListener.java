package cn.sellaria.mall.chat.ui.sports.baidu.utils;

/**
 * 轨迹回调：Tracing 通过它把事件回传给运动界面
 */
public interface TraceListener {
    /**
     * event 为 "LocDM" 时 distance 是本次运动的总距离(米)；"NONet" 表示网络断开
     */
    void onTraceEvent(String event, Double distance);
}
