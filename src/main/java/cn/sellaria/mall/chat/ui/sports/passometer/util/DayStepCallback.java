/*
 * Callback shape for reporting a step count against a date string.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.util;

public interface DayStepCallback {
    void onDayStep(String date, int step);
}
