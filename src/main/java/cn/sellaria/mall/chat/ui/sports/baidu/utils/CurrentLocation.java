package cn.sellaria.mall.chat.ui.sports.baidu.utils;

/**
 * 当前位置
 */
public class CurrentLocation {
    /**
     * 定位时间(秒)
     */
    public static long locTime = 0;

    /**
     * 纬度
     */
    public static double latitude = 0;

    /**
     * 经度
     */
    public static double longitude = 0;
}
