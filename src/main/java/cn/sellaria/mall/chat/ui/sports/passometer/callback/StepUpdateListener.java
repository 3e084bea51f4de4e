/*
 * Listener that StepService calls with each new step total.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.callback;

public interface StepUpdateListener {
    void onStepUpdate(int currentSteps);
}
