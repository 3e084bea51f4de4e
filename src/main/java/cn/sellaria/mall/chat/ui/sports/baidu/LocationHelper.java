/*
 * Wraps one location client, created with a cached high-accuracy, single-fix default option, and
 * routes listeners, option changes and start or stop calls to it. Because setOption stops a
 * running client and does not restart it, a caller that changes options must call start again.
 */
package cn.sellaria.mall.chat.ui.sports.baidu;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private LocationClient locationClient = null;

    /**
     * Stays null until setOption accepts a non-null value, because the constructor applies the
     * default option without storing it here; getOption therefore returns null before then.
     */
    private LocationClientOption option;

    private LocationClientOption defaultOption = null;



    private Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getDefaultOption());
            }
        }
    }

    public LocationClientOption getOption() {
        return option;
    }

    /**
     * Registers the listener and returns true; a null listener is not registered and false is
     * returned.
     */
    public boolean addListener(BDLocationListener listener) {
        boolean result = false;
        if (listener != null) {
            locationClient.registerLocationListener(listener);//注册监听函数
            result = true;
        }
        return result;
    }

    /**
     * A running client is stopped before the new option is applied and is left stopped. A null
     * option changes nothing and returns false.
     */
    public boolean setOption(LocationClientOption option) {
        if (option != null) {
            if (locationClient.isStarted())//定位服务已启动则先停止
                locationClient.stop();
            this.option = option;
            locationClient.setLocOption(option);
            return true;
        }
        return false;
    }

    /**
     * Built on the first call and then cached, so every later call returns the same instance and
     * any change made to it carries into later uses.
     */
    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置定位模式为高精度
            defaultOption.setCoorType("");
            //设置返回的定位结果坐标系
            defaultOption.setScanSpan(0);
            //设置发起定位请求的间隔，单位ms，设置为0则代表单次定位
            defaultOption.setIsNeedAddress(true);
            //需要地址信息
            defaultOption.setIsNeedLocationDescribe(false);
            //不需要位置描述信息
            defaultOption.setNeedDeviceDirect(false);
            //不需要设备方向
            defaultOption.setLocationNotify(false);
            //GPS有效时不按照1S1次频率输出GPS结果
            defaultOption.setIgnoreKillProcess(true);
            //stop的时候不杀死定位进程
            defaultOption.setIsNeedLocationDescribe(false);
            //不需要位置描述信息
            defaultOption.setIsNeedLocationPoiList(false);
            //不需要POI结果
            defaultOption.SetIgnoreCacheException(false);
            //不忽略缓存异常
            defaultOption.setIsNeedAltitude(false);
            //不需要海拔高度信息
        }
        return defaultOption;
    }

    /**
     * A null listener is ignored; any other one is passed to the client to be unregistered.
     */
    public void removeListener(BDLocationListener listener) {
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * The isStarted check makes repeated calls harmless: start only reaches the client when it is
     * not running, and stop below only when it is.
     */
    public void start() {
        synchronized (lock) {
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }
}
