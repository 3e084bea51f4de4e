/*
 * Runs as a sticky background service that keeps today's step total in StepMode.CURRENT_SETP and
 * stores it by date through StepDatabase. onCreate loads today's stored total and registers for
 * the hardware step counter where the device has one. It also listens for screen, time, date and
 * shutdown broadcasts, and starts a repeating save timer. A counter reading becomes today's count
 * through a startStep offset kept in the bootStep SharedPreferences. After that reading, counting
 * passes to StepInPedometer, or to StepInAcceleration when no step sensor exists, and their totals
 * arrive through onStepChanged. Bound clients reach the service through LocalBinder and can set a
 * StepUpdateListener.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.sellaria.mall.chat.common.core.CoreApplication;
import cn.sellaria.mall.chat.ui.sports.passometer.entity.StepEntity;
import cn.sellaria.mall.chat.ui.sports.passometer.callback.StepCallback;
import cn.sellaria.mall.chat.ui.sports.passometer.callback.StepUpdateListener;
import cn.sellaria.mall.chat.ui.sports.passometer.db.StepDatabase;
import cn.sellaria.mall.chat.ui.sports.passometer.utils.StepDateUtils;

/**
 * 计步服务：通过系统传感器计步，并定时将当天步数保存到数据库
 *
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class StepService extends Service implements SensorEventListener, StepCallback {

    private final String logTag = "StepService";

    private SensorManager sensorManager;
    private StepInAcceleration accelerationMode;
    private StepInPedometer pedometerMode;

    /**
     * Null until a bound client sets it; from then on onStepChanged forwards each total to it.
     */
    private StepUpdateListener stepListener;

    /**
     * 广播接收
     */
    private BroadcastReceiver screenReceiver;

    /**
     * 定时缓存保存步数
     */
    private static int timerInterval = 1000 * 30;

    /**
     * 步数缓存数据库
     */
    private StepDatabase stepDao;

    /**
     * 当前日期
     */
    private static String currentDate;

    /**
     * 注册广播接收者：屏幕状态、关机、系统对话框关闭、日期和时间变化广播
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // TIME_TICK arrives every minute, so while the receiver is registered the total is also
        // saved at least once a minute.
        filter.addAction(Intent.ACTION_TIME_TICK);

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    // timerInterval is only read by startTimer, so a countdown already running
                    // still finishes at its old length.
                    case Intent.ACTION_SCREEN_OFF: {
                        timerInterval = 1000 * 60;
                        break;
                    }
                    case Intent.ACTION_USER_PRESENT: {
                        timerInterval = 1000 * 30;
                        break;
                    }
                    case Intent.ACTION_TIME_TICK:
                    case Intent.ACTION_TIME_CHANGED: {
                        Log.e("4444广播", "时间变化");
                        saveSteps();
                        break;
                    }
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                        //保存一次
                        saveSteps();
                        break;
                    }
                    // A date change goes through checkNewDay, which starts a fresh count under the
                    // new date.
                    case Intent.ACTION_DATE_CHANGED: {
                        //检测是否是新的一天
                        checkNewDay();
                        break;
                    }
                    case Intent.ACTION_SHUTDOWN: {
                        //保存一次
                        saveSteps();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        registerReceiver(screenReceiver, filter);
    }

    /**
     * 步数变化监听
     */
    public void setStepListener(StepUpdateListener stepUpdateListener) {
        this.stepListener = stepUpdateListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Binder for clients in the same process; getService hands them this instance so they can call
     * setStepListener.
     */
    public class LocalBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    /**
     * One-shot countdown of timerInterval ms whose onFinish saves and then starts a new timer,
     * which makes the saving repeat; onTick is left empty.
     */
    class StepTimer extends CountDownTimer {

        public StepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            //计时结束时保存一次计步数据，并重新开始计时
            countDownTimer.cancel();

            saveSteps();

            // Building a new timer here picks up any timerInterval set by the screen broadcasts.
            startTimer();
        }
    }

    private StepTimer countDownTimer;

    private void startTimer() {
        countDownTimer = new StepTimer(timerInterval, 1000);
        countDownTimer.start();
    }

    /*
     * 检测计步方式
     * */
    private void initStepSensor() {
        // 开始计步方式检测
        // One instance of each, so the next day's getStep re-registers it rather than adding a
        // second listener that counts every step again.
        if (pedometerMode == null) pedometerMode = new StepInPedometer(this, this);
        // getStep returns false when neither a step counter nor a step detector exists, so only
        // then is the acceleration source started.
        if (!pedometerMode.getStep()) {
            if (accelerationMode == null) accelerationMode = new StepInAcceleration(this, this);
            accelerationMode.getStep();
        }
    }


    /**
     * 初始化当前步数
     */
    private void initSteps() {
        // currentDate is the key used by every later save until checkNewDay calls initSteps again.
        currentDate = StepDateUtils.getCurrentDate();
        //初始化数据库
        stepDao = new StepDatabase(getApplicationContext());
        StepEntity currentEntity = stepDao.getStepByDate(currentDate);

        // With no row stored for today, the day starts at zero.
        if (currentEntity == null) {
            StepMode.CURRENT_SETP = 0;
            // Where the device has the counter feature, the service registers itself for readings,
            // and the first one arrives in onSensorChanged.
            if ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER))) {
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);//计步传感器类型
                sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_UI);
            }
        } else {
            if ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER))) {
                // Today's stored count, which a counter reset by a reboot goes on from.
                StepMode.CURRENT_SETP = Integer.parseInt(currentEntity.getSteps());
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                Sensor stepSensor = sensorManager
                        .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);//计步传感器类型
                sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                // Without a counter, the stored total is restored here, and initStepSensor below
                // carries on adding to it.
                StepMode.CURRENT_SETP = Integer.parseInt(currentEntity.getSteps());
            }
        }
        // Without a step counter no reading reaches onSensorChanged, so the detector or the
        // accelerometer is started here.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            initStepSensor();
        }
    }

    /**
     * 检测是否是新的一天，是，则SharedPreferences的isFirst标记为true
     */
    private void checkNewDay() {
        // A new day is detected when the clock reads 00:00 or when today's date string no longer
        // matches currentDate.
        String newDate = new SimpleDateFormat("HH:mm").format(new Date());
        if ("00:00".equals(newDate) || !currentDate.equals(StepDateUtils.getCurrentDate())) {
            //新的一天开始计步，则将首次使用标记重置
            Log.e("4444new day", "xxxxxx");
            SharedPreferences preferences = getSharedPreferences("bootStep", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Setting isFirst to true makes the next counter reading the new startStep, so the
            // counter-based total begins again from zero.
            editor.putBoolean("isFirst", true);
            editor.commit();
            // Reloads currentDate and the total; with no row yet for the new date, the total is
            // reset to zero.
            initSteps();
        }
    }

    /**
     * 保存数据
     */
    private void saveSteps() {
        //从数据库中查询当天数据
        StepEntity currentEntity = stepDao.getStepByDate(currentDate);

        // The first save for a date inserts its row, and later saves overwrite that row with the
        // current total.
        if (currentEntity == null) {
            currentEntity = new StepEntity();
            currentEntity.setCurDate(currentDate);
            currentEntity.setSteps(String.valueOf(StepMode.CURRENT_SETP));
            //插入新的数据
            stepDao.insertStep(currentEntity);
        } else {
            currentEntity.setSteps(String.valueOf(StepMode.CURRENT_SETP));
            //更新数据
            stepDao.updateStep(currentEntity);
        }
    }

    public StepService() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system recreates the service after killing it, which runs onCreate
        // again and restores the total from the database.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化当前步数
        initSteps();
        //注册广播接收者-屏幕状态、日期和时间变化等广播
        registerScreenReceiver();
        // initSteps runs before the receiver and the timer because both of them call saveSteps,
        // which needs stepDao and currentDate to be set.
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        unregisterReceiver(screenReceiver);
        // The timer and the step listeners are released; a new service starts them again in onCreate.
        countDownTimer.cancel();
        if (sensorManager != null) sensorManager.unregisterListener(this);
        if (pedometerMode != null) pedometerMode.sensorManager.unregisterListener(pedometerMode);
        if (accelerationMode != null) accelerationMode.sensorManager.unregisterListener(accelerationMode);
        Log.e(logTag, "onDestroy");
    }

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Holds the last raw counter reading, which is used only within onSensorChanged.
     */
    private int currentSteps;

    @Override
    public void onStepChanged(int steps) {
        // The run screens read the total from CoreApplication; the listener gets it once set.
        CoreApplication.userStep = steps;
        if (stepListener != null) {
            stepListener.onStepUpdate(steps);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The counter gives a total since boot, so today's count is this reading minus startStep.
        currentSteps = (int) sensorEvent.values[0];

        Log.e("4444Current", String.valueOf(currentSteps));

        SharedPreferences preferences = getSharedPreferences("bootStep", Context.MODE_PRIVATE);

        // On the first reading of a day, the reading itself is stored as startStep and no total is
        // broadcast.
        if (preferences.getBoolean("isFirst", true)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("startStep", currentSteps);
            editor.putBoolean("isFirst", false);
            editor.commit();
        } else {

            //currentSteps会随着系统重启而清零，此时需要把startStep重置，使今天已记的步数接着累计
            if (currentSteps - preferences.getInt("startStep", 0) < StepMode.CURRENT_SETP) {
                preferences.edit()
                        .putInt("startStep", currentSteps - StepMode.CURRENT_SETP)
                        .commit();
            }

            StepMode.CURRENT_SETP = (currentSteps - preferences.getInt("startStep", 0));
            Log.e("4444CurrentStep", currentSteps + "==" + preferences.getInt("startStep", 0) + "==" + String.valueOf(StepMode.CURRENT_SETP));

            Intent stepIntent = new Intent();
            // Receivers must match the action "rdys_step" and the extra "currentStep"; MainActivity's
            // download progress has "rdys".
            stepIntent.setAction("rdys_step");
            stepIntent.putExtra("currentStep", StepMode.CURRENT_SETP);
            sendBroadcast(stepIntent);
        }
        // After one reading this listener is removed, and initStepSensor hands counting to the
        // StepMode sources, which report back through onStepChanged.
        sensorManager.unregisterListener(this);

        initStepSensor();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
