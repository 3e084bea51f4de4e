/*
 * Callback through which a step source reports its running step total.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.callback;

/**
 * 计步器接口
 *
 */
public interface StepCallback {
    void onStepChanged(int currentSteps);
}
