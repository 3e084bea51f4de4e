/*
 * Base class for the step sources. It holds the callback, the system SensorManager and an
 * availability flag. getStep refreshes the manager, lets the subclass register its sensor, and
 * returns whether one was found. CURRENT_SETP is a static total shared by every source and by
 * StepService.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.service;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.sellaria.mall.chat.ui.sports.passometer.callback.StepCallback;

/**
 * 计步器各实现方式的父类
 *
 */
public abstract class StepMode implements SensorEventListener {

    public StepCallback stepCallBack;//计步接口，用于改变UI数值

    public SensorManager sensorManager;//系统传感器管理

    public boolean isAvailable = false;//是否可用

    private Context context;//上下文对象

    public StepMode(Context context, StepCallback stepCallBack) {
        this.context = context;
        this.stepCallBack = stepCallBack;
    }

    private void initSensorManager() {
        // Drops this listener's earlier registration before the manager is fetched again, so a
        // repeated getStep starts with no registration left over.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    protected abstract void startListening();

    public static int CURRENT_SETP = 0;

    public boolean getStep() {
        initSensorManager();
        startListening();
        return isAvailable;
    }

}
