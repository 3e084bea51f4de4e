/*
 * Formats and parses dates in one fixed pattern with the device's default locale and time zone, so
 * the stored curDate strings and the chart labels match exactly. Each method builds its own
 * SimpleDateFormat, so no instance of that non-thread-safe class is shared between callers.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 计步用的日期："yyyy年MM月dd日"，步数表的 curDate 与步数图表的日期
 */
public class StepDateUtils {

    private static final String FORMAT = "yyyy年MM月dd日";

    /**
     * 最近7天，从最早到今天，最后一个是今天
     */
    public static List<String> getRecentDates() {
        List<String> dates = new ArrayList<>();
        SimpleDateFormat sf = new SimpleDateFormat(FORMAT);
        Calendar calendar = Calendar.getInstance();
        // Going back six days and then forward once per entry gives seven consecutive days.
        // Calendar carries across month and year ends, so on the 3rd of a month the list starts in
        // the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            dates.add(sf.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * 每个日期是当月的几号
     */
    public static List<Integer> getDayNumbers(List<String> dates) {
        List<Integer> days = new ArrayList<>();
        SimpleDateFormat sf = new SimpleDateFormat(FORMAT);
        Calendar calendar = Calendar.getInstance();
        for (String date : dates) {
            try {
                calendar.setTime(sf.parse(date));
                days.add(calendar.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                // An unparsable entry yields 0, so the result stays index-aligned with the input
                // list.
                days.add(0);
            }
        }
        return days;
    }

    /**
     * 今天
     */
    public static String getToday() {
        SimpleDateFormat sf = new SimpleDateFormat(FORMAT);
        return sf.format(new Date());
    }

    /**
     * 今天的日期，作为步数表的 curDate
     */
    public static String getCurrentDate() {
        SimpleDateFormat sf = new SimpleDateFormat(FORMAT);
        return sf.format(new Date());
    }

    /**
     * 当前日期，显示用
     */
    public static String getNowTime() {
        SimpleDateFormat sf = new SimpleDateFormat(FORMAT);
        return sf.format(new Date());
    }
}
