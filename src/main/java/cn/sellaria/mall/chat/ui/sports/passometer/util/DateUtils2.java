package cn.sellaria.mall.chat.ui.sports.passometer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计步用的日期：与 StepDateUtils 相同的 "yyyy年MM月dd日" 格式
 */
public class DateUtils2 {

    /**
     * 今天的日期，作为步数表的 curDate
     */
    public static String getCurrentDate() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(new Date());
    }

    /**
     * 当前日期，显示用
     */
    public static String getNowTime() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(new Date());
    }
}
