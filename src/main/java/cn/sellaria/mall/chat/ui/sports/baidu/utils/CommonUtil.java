/*
 * Static helpers shared by the tracking code. They name the device and the process, filter out
 * empty coordinates, turn time strings and timer text into seconds, and format distance and speed.
 * Distance goes through a metre-to-kilometre division and speed through kmPerHour, and both end in
 * format2, so every shown number has two decimals and a dot.
 */
package cn.sellaria.mall.chat.ui.sports.baidu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 轨迹相关的公共工具
 */
public class CommonUtil {

    /**
     * 获取设备标识，作为轨迹的 entityName。取不到 IMEI 时用 ANDROID_ID
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            // Reading the device id can throw, for example SecurityException without the
            // phone-state permission, and that case falls through to ANDROID_ID.
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(imei)) {
            // This is the last resort when neither id is available, and every device that reaches
            // it shares this one name.
            imei = "myTrace";
        }
        return imei;
    }

    /**
     * 获取当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 经纬度是否为(0,0)点
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        return isEqualToZero(latitude) && isEqualToZero(longitude);
    }

    private static boolean isEqualToZero(double value) {
        // Tolerance is 0.01 degrees on each axis: (0.005, -0.009) counts as zero, while (0.02, 0)
        // does not.
        return Math.abs(value) < 0.01;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为时间戳(秒)，解析失败返回0
     */
    public static long toTimeStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        // A new formatter is made per call and parses in the device's default time zone. Dividing
        // by 1000 gives seconds and drops the milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = sdf.parse(time);
            return date.getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 米转为公里显示，保留两位小数，如 2350 → "2.35"
     */
    public static String distance(double distance) {
        return format2(distance / 1000);
    }

    /**
     * 平均速度显示(公里/小时)，保留两位小数
     */
    public static String speed(double distance, int seconds) {
        return format2(kmPerHour(distance, seconds));
    }

    /**
     * 上传给服务器的平均速度(公里/小时)，纯数字
     */
    public static String speedtonet(double distance, int seconds) {
        return format2(kmPerHour(distance, seconds));
    }

    /**
     * 计时器文字按冒号拆开后转为秒数："分:秒"，满一小时后为"时:分:秒"，如 "1:02:05" → 3725
     */
    public static int toSeconds(String[] fields) {
        int seconds = 0;
        for (String field : fields) {
            // Each field shifts the running total by 60: for "1", "02", "05" the total goes 1, 62,
            // 3725. A non-numeric field throws NumberFormatException, and an empty array gives 0.
            seconds = seconds * 60 + Integer.parseInt(field);
        }
        return seconds;
    }

    private static double kmPerHour(double distance, int seconds) {
        if (seconds <= 0) {
            return 0;
        }
        // Kilometres are divided by hours: 5000 m in 1800 s gives 5 / 0.5 = 10, shown as "10.00".
        // Zero or negative time returns 0 instead of dividing by zero.
        return (distance / 1000) / (seconds / 3600.0);
    }

    private static String format2(double value) {
        // Locale.US fixes the decimal separator as a dot, so devices set to comma locales still
        // produce text that parses as a number.
        DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return format.format(value);
    }
}
