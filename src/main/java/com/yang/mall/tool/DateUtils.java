/*
 * Static helpers that turn dates into text and back with SimpleDateFormat patterns, shift a time
 * by a named unit, split the gap between two instants into unit counts, and answer calendar
 * questions such as leap years, month lengths and weekday names. Much of the parsing and
 * formatting goes through getSimpleDateFormat, which builds a new formatter on each call, reached
 * via parseDate and toString(Date, String). The other toString overloads and the today and
 * currentTime helpers all end in that call. The unit-name constants serve both as keys of the
 * difference maps and as the unit strings getAddDay accepts.
 */
package com.yang.mall.tool;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtils {
    /** yyyy-MM-dd */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    /** yyyy年MM月 */
    public static final String DEFAULT_MONTH_CHINA_FORMAT = "yyyy年MM月";
    /** yyyy-MM-dd HH-mm */
    public static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH-mm";
    //yyyy-MM-dd HH:mm:ss
    public static final String DEFAULT_DATETIME_FORMAT_SEC = "yyyy-MM-dd HH:mm:ss";

    /** HH:mm:ss */
    public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

    /**
     * Unit names used as map keys by compareTo and timeDifference and matched by toCalendarField;
     * the day key is "DAY", not "DATE".
     */
    public static final String DEFAULT_YEAR = "YEAR";
    public static final String DEFAULT_MONTH = "MONTH";
    public static final String DEFAULT_DATE = "DAY";
    public static final String DEFAULT_HOUR = "HOUR";
    public static final String DEFAULT_MINUTE = "MINUTE";
    public static final String DEFAULT_SECOND = "SECOND";

    /**
     * 一周中的每一天名字
     */
    public static final String[] WEEKS = { "星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六" };
    public static final String[] TIME_NAME = { "晚上", "下午", "中午", "上午",
            "早晨", "凌晨" };
    /**
     * Start hours, paired by index with TIME_NAME and kept in descending order so getNowTimeName
     * can stop at the first match; the final 0 matches every hour, so some name is always found.
     */
    public static final int TIME_INTERVAL[] = { 19, 13, 11, 8, 5, 0 };

    /**
     * Uses the fixed yyyy-MM-dd pattern; SimpleDateFormat.parse reads from the start of the text
     * and throws ParseException when no date can be read there.
     */
    public static Date ConverToDate(String CorverToDate) throws ParseException {
        SimpleDateFormat SDF =new SimpleDateFormat("yyyy-MM-dd");
        Date date =SDF.parse(CorverToDate);
        return date;
    }

    /**
     * Output is always the date part only, in the form yyyy-MM-dd, with no time of day.
     */
    public static String ConverToString(Date result) {
        //取时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(result);
        return format;
    }
    /**
     * Same as ConverToString but in the 年月日 pattern, so only year, month and day appear.
     */
    public static String ConverToString2(Date result) {
        //取时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String format = simpleDateFormat.format(result);
        return format;
    }

    /**
     * 将字符串的时间单位转换为Calendar.XXX的整型值
     *
     * @param unit
     * @return
     */
    protected static int toCalendarField(String unit) {
        int calendar = 0;
        // Matching ignores case, so "day", "Day" and "DAY" all map to Calendar.DATE; a null unit
        // throws NullPointerException here.
        unit = unit.toUpperCase();
        if (unit.equals(DEFAULT_YEAR)) {
            calendar = Calendar.YEAR;
        } else if (unit.equals(DEFAULT_MONTH)) {
            calendar = Calendar.MONTH;
        } else if (unit.equals(DEFAULT_DATE)) {
            calendar = Calendar.DATE;
        } else if (DEFAULT_HOUR.equals(unit)) {
            calendar = Calendar.HOUR;
        } else if (DEFAULT_MINUTE.equals(unit)) {
            calendar = Calendar.MINUTE;
        } else {
            // Any name not matched above, such as "WEEK", falls through to seconds rather than
            // failing.
            calendar = Calendar.SECOND;
        }
        return calendar;
    }

    /**
     * 判断两个字符串日期是不是同一天
     *
     * @param dateStr1
     * @param dateStr2
     *            格式为yyyy-MM-dd
     * @return
     * @throws ParseException
     */
    public static boolean areSameDay(String dateStr1, String dateStr2)
            throws ParseException {
        boolean isSame = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                DEFAULT_DATE_FORMAT);
        Calendar calendar1 = Calendar.getInstance();
        // Parsing stops once the date part is read, so a string such as yyyy-MM-dd HH:mm still
        // parses and its time is ignored in the comparison.
        calendar1.setTime(simpleDateFormat.parse(dateStr1));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(simpleDateFormat.parse(dateStr2));
        if ((calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
                && (calendar1.get(Calendar.MONTH) == calendar2
                .get(Calendar.MONTH))
                && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2
                .get(Calendar.DAY_OF_MONTH))) {
            isSame = true;
        }
        return isSame;
    }

    /**
     * 判断指定的date是否否后于now
     *
     * @param date
     * @return date是在当前时间之后为true，date是在当前时间之前为false
     */
    public static boolean compareAfterDate(Date date, Date now) {
        // Equal instants give false; only a strictly later date gives true.
        return date.getTime() > now.getTime();
    }

    /**
     * 定义一个方法比较两个日期的差。
     *
     * @param begin
     * @param end
     * @return
     */
    public static Map<String, Integer> compareTo(Date begin, Date end) {
        // Stays null when either argument is null, so callers get no map in that case.
        Map<String, Integer> resultMap = null;
        if ((begin != null) && (end != null)) {
            long beginTime = begin.getTime();
            long endTime = end.getTime();
            long maxTime = Math.max(beginTime, endTime);
            long minTime = Math.min(beginTime, endTime);
            // The span is unsigned: swapping begin and end gives the same map.
            long twice = maxTime - minTime;
            // The span read as a UTC date after the epoch, so no time zone offset enters it.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(twice);
            resultMap = new HashMap<String, Integer>();
            // Each field is the calendar reading of the span minus its value at the epoch: a span
            // of 90061000 ms reads as day 2 of January 1970 at 01:01:01, giving YEAR 0, MONTH 0,
            // DAY 1, HOUR 1, MINUTE 1, SECOND 1.
            resultMap.put(DEFAULT_YEAR,
                    calendar.get(Calendar.YEAR) - 1970 > 0 ? calendar
                            .get(Calendar.YEAR) - 1970 : 0);
            // MONTH is zero-based in Calendar, so its raw value already counts whole months since
            // January.
            resultMap
                    .put(DEFAULT_MONTH, calendar.get(Calendar.MONTH) > 0 ? calendar
                            .get(Calendar.MONTH) : 0);
            // Days of the month start at 1, so one is taken off to count whole days.
            resultMap.put(DEFAULT_DATE,
                    calendar.get(Calendar.DAY_OF_MONTH) - 1 > 0 ? calendar
                            .get(Calendar.DAY_OF_MONTH) - 1 : 0);
            resultMap.put(DEFAULT_HOUR,
                    calendar.get(Calendar.HOUR_OF_DAY) > 0 ? calendar
                            .get(Calendar.HOUR_OF_DAY) : 0);
            resultMap.put(DEFAULT_MINUTE,
                    calendar.get(Calendar.MINUTE) > 0 ? calendar
                            .get(Calendar.MINUTE) : 0);
            resultMap.put(DEFAULT_SECOND,
                    calendar.get(Calendar.SECOND) > 0 ? calendar
                            .get(Calendar.SECOND) : 0);
        }
        return resultMap;
    }

    /**
     * 返回默认格式"HH:mm:ss"的当前时间
     *
     * @return
     */
    public static String currentTime() {
        return currentTime(DEFAULT_TIME_FORMAT);
    }

    /**
     * 获取指定格式的当前时间字符串
     *
     * @param format
     * @return
     */
    public static String currentTime(String format) {
        return toString(new Date(), format);
    }

    /**
     * 返回默认格式"yyyy-MM-dd HH:mm:ss"的当前时间加减后的值
     *
     * @param unit
     *            时间参数类型【YEAR,MONTH,DAY,HOUR,MINUTE,SECOND】可用
     * @param amount
     *            要加减的数值
     * @return
     * @throws ParseException
     */
    public static String getAddDay(String unit, int amount)
            throws ParseException {
        // Passing null for format makes the four-argument method use yyyy-MM-dd HH:mm:ss.
        return getAddDay(unit, amount, null);
    }

    /**
     * 返回指定格式的时间加减后的值
     *
     * @param unit
     *            时间参数类型【YEAR,MONTH,DAY,HOUR,MINUTE,SECOND】可用
     * @param amount
     *            要加减的数值
     * @param format
     *            显示格式
     * @return
     * @throws ParseException
     */
    public static String getAddDay(String unit, int amount, String format)
            throws ParseException {
        // A null baseTime makes the four-argument method start from the current time.
        return getAddDay(null, unit, amount, format);
    }

    /**
     * 返回指定时间，指定格式的时间加减后的值
     *
     * @param baseTime
     * @param unit
     *            时间参数类型【YEAR,MONTH,DAY,HOUR,MINUTE,SECOND】可用
     * @param amount
     *            要加减的数值
     * @param format
     *            显示格式
     * @return
     * @throws ParseException
     */
    public static String getAddDay(String baseTime, String unit, int amount,
                                   String format) throws ParseException {
        // The same pattern is used both to parse baseTime and to format the result, so baseTime
        // must be written in it.
        if (format == null) {
            format = DEFAULT_DATETIME_FORMAT_SEC;
        }
        Calendar calendar = Calendar.getInstance();
        // A null or blank baseTime leaves the calendar at the current time.
        if (baseTime != null && !"".equals(baseTime.trim())) {
            calendar.setTime(parseDate(baseTime, format));
        }
        // With no unit the base time is only reformatted, with no shift.
        if (unit == null) {
            return toString(calendar.getTime(), format);
        } else {
            // Calendar.add carries overflow into larger fields: at 23:30:00, unit "hour" and
            // amount 1 give 00:30:00 on the next day; a negative amount moves back.
            calendar.add(toCalendarField(unit), amount);
            return toString(calendar.getTime(), format);
        }
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static Date getCurDate() {
        return new Date();
    }

    /**
     * 获取指定格式的当前日期
     *
     * @return
     */
    public static Date getCurDate(String formatType) throws ParseException {
        // Formatting and then parsing drops every field the pattern lacks: with yyyy-MM-dd the
        // result is midnight at the start of today in the default time zone.
        return getSimpleDateFormat(formatType).parse(
                toString(new Date(), formatType));
    }

    public static Timestamp getCurTimestamp() {
        return new Timestamp(new Date().getTime());
    }

    public static boolean isNight() {
        SimpleDateFormat df = new SimpleDateFormat("HH");// 设置日期格式
        String time = df.format(new Date());// new Date()为获取当前系统时间
        // The hour comes from the HH pattern, so it runs from 0 to 23.
        int timeInt = Integer.parseInt(time);
        // Night spans 19:00 to 05:59; hours 6 to 18 give false.
        if ((timeInt >= 0 && timeInt < 6) || (timeInt >= 19 && timeInt < 24))
            return true;
        else
            return false;
    }

    /**
     * 年月转换为该年该月的总天数
     *
     * @param year
     *            ：int 值
     * @param month
     *            ：int 月份【1-12】
     * @return 该月的总天数
     */
    public static int getDaysOfMonth(int year, int month) {
        return getDaysOfMonth(isLeapYear(year), month);
    }

    /**
     * 根据是否闰年和月份【1-12】返回该月的总天数，月份不合法时返回0
     *
     * @param isLeapyear
     *            是否闰年
     * @param month
     *            月份【1-12】
     * @return 该月的总天数
     */
    public static int getDaysOfMonth(boolean isLeapyear, int month) {
        // Stays 0 for any month outside 1 to 12, since no case matches.
        int daysOfMonth = 0; // 某月的总天数
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                if (isLeapyear) {
                    daysOfMonth = 29;
                } else {
                    daysOfMonth = 28;
                }

        }
        return daysOfMonth;
    }

    /**
     * 得到当前的时间名字
     *
     * @return
     */
    public static String getNowTimeName() {
        String timeName = "";
        Date now = new Date();
        // The first entry whose start hour is at or below the current hour wins: at hour 14, 19
        // fails and 13 matches, giving 下午.
        for (int i = 0; i < TIME_INTERVAL.length; i++) {
            // Compares against the hour of the day in the default time zone.
            if (now.getHours() >= TIME_INTERVAL[i]) {
                timeName = TIME_NAME[i];
                break;
            }
        }
        return timeName;
    }

    /*
     * 根据格式化类型得到SimpleDateFormat对象 @param formatType 格式化的类型，为空时，返回默认
     * SimpleDateFormat对象 @return SimpleDateFormat对象
     */
    public static SimpleDateFormat getSimpleDateFormat(String formatType) {
        SimpleDateFormat simpleDateFormat = null;
        // A null or blank type gives a formatter with the default pattern and symbols of the
        // default locale.
        if (formatType == null || "".equals(formatType.trim())) {
            simpleDateFormat = new SimpleDateFormat();
        } else {
            simpleDateFormat = new SimpleDateFormat(formatType);
        }
        return simpleDateFormat;
    }

    /**
     * 定义一个方法比较两个日期的差，精确到秒。
     *
     * @return
     */
    public static long getTwoDayToLong(String first, String twice) {
        java.text.SimpleDateFormat myFmt2 = new java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        long days = 0;
        try {
            Date date = myFmt2.parse(first);
            Date mydate = myFmt2.parse(twice);
            long day = date.getTime() - mydate.getTime();
            // Integer division drops the part below a second; the sign shows order, positive when
            // first is later: a first value one minute after twice gives 60.
            days = day / 1000;
        } catch (Exception e) {
            // A parse failure of either string returns 0, the same value as two equal times.
            return days;
        }
        return days;
    }

    /**
     * 获取当前日期在本月中的星期
     *
     * @return
     * @throws ParseException
     */
    public static String getWeekOfMonth() throws ParseException {
        return getWeekOfMonth(null, null);
    }

    /**
     * 获取指定格式时间在该日期在本月中的星期
     *
     * @param dateStr
     * @param format
     * @return
     */
    public static String getWeekOfMonth(String dateStr, String format)
            throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // A null or blank dateStr uses the current date; a null format parses with the default
        // pattern of getSimpleDateFormat.
        if (dateStr != null && !"".equals(dateStr.trim())) {
            calendar.setTime(parseDate(dateStr, format));
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEKS;
        // despite the name, the result is the weekday name.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 返回某年某月的第一天为周几 整形：0、1、2、3、4、5、6（0为周日）
     *
     * @param year
     * @param month
     *            这里的月是指【1-12月】，传入11代表11月
     * @return
     */
    public static int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Calendar中的一个月份:一月是0,二月是1,所以减1
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK minus one gives 0 for Sunday up to 6 for Saturday: passing 11 sets month
        // index 10 and reads the weekday of its first day.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week;
    }

    public static boolean isLeapYear(int year) {
        // Century years must divide by 400, others by 4: 2000 and 1996 are leap years, 1900 is
        // not.
        return ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0));
    }

    /**
     * 将毫秒数转化为指定格式的时间串，格式为空时使用DEFAULT_DATE_FORMAT
     *
     * @param millisecond
     * @return
     */
    public static String millisecondFormat(Long millisecond, String format) {
        // Zero, the epoch itself, is rejected along with negative values and null.
        if (millisecond == null || millisecond <= 0) {
            throw new IllegalArgumentException(String.format(
                    "传入的时间毫秒数[%s]不合法", millisecond + ""));
        }
        if (format == null || "".equals(format.trim())) {
            format = DEFAULT_DATE_FORMAT;
        }
        return toString(new Date(millisecond), format);
    }

    /**
     * 相差的秒数
     *
     * @param minuend
     *            被减数
     * @param subtrahend
     *            减数
     * @return 结果是秒数，不够一秒的舍去
     */
    public static long minusToSecond(Date minuend, Date subtrahend) {
        if (minuend != null && subtrahend != null) {
            // Division truncates toward zero, so a gap of -1500 ms gives -1 and 1999 ms gives 1.
            return (minuend.getTime() - subtrahend.getTime()) / 1000L;
        } else {
            return 0;
        }
    }

    public static Date parseDate(String SourceStr, String format)
            throws ParseException {
        // A null or blank format parses with the default pattern, as chosen in
        // getSimpleDateFormat.
        return getSimpleDateFormat(format).parse(SourceStr);
    }

    /**
     * 将指定格式字符串转换成Timestamp
     *
     * @param SourceStr
     * @return
     * @throws ParseException
     */
    public static Timestamp parseTimestamp(String SourceStr, String format)
            throws ParseException {
        Date date = getSimpleDateFormat(format).parse(SourceStr);
        // The Timestamp keeps the parsed instant to the millisecond.
        return new Timestamp(date.getTime());
    }

    /**
     * 计算两个日期间的时间差（天、小时、分钟、秒）
     *
     * @param date1
     * @param date2
     * @return
     */
    public static Map<String, Long> timeDifference(Date date1, Date date2) {
        if (date1 == null || date2 == null)
            throw new NullPointerException("date1 and date2 can't null");
        long time1 = date1.getTime();
        long time2 = date2.getTime();
        if (time1 < time2) {
            throw new IllegalArgumentException(String.format(
                    "date1[%s] not be less than date2[%s].", time1 + "",
                    time2 + ""));
        }
        // The added millisecond changes the result only when the gap ends in 999 ms, which then
        // counts as one more second: 1999 ms gives 2 seconds, 1500 ms gives 1.
        long delta = (time1 - time2 + 1) / 1000;
        Map<String, Long> result = new HashMap<String, Long>();
        // Days are not capped at any month length and the map has no YEAR or MONTH keys: 90061
        // seconds give 1 day, 1 hour, 1 minute and 1 second.
        result.put(DEFAULT_DATE, delta / (3600 * 24));// 天
        delta %= (3600 * 24);
        result.put(DEFAULT_HOUR, delta / 3600);// 小时
        delta %= 3600;
        result.put(DEFAULT_MINUTE, delta / 60);// 分钟
        result.put(DEFAULT_SECOND, delta % 60);// 秒
        return result;
    }

    public static String timeToDay(String time) {
        // Cuts at the first space only when it is not the first character, so yyyy-MM-dd HH:mm:ss
        // becomes yyyy-MM-dd and a string with a leading space is returned unchanged; null throws
        // NullPointerException.
        if (time.indexOf(" ") > 0) {
            time = time.substring(0, time.indexOf(" "));
        }
        return time;
    }

    /**
     * 转换为字符串
     *
     * @param date
     * @return
     */
    public static String toString(java.sql.Date date) {
        return toString(date, DEFAULT_DATE_FORMAT);
    }

    /**
     * 转换为字符串
     *
     * @param date
     * @return
     */
    public static String toString(java.sql.Date date, String format) {
        // A null java.sql.Date gives an empty string rather than an exception.
        return (date == null) ? "" : toString(new Date(date.getTime()), format);
    }

    /**
     * 转换为字符串
     *
     * @param timestamp
     * @return
     */
    public static String toString(Timestamp timestamp) {
        return toString(timestamp, DEFAULT_DATE_FORMAT);
    }

    /**
     * 转换为字符串
     *
     * @param timestamp
     * @return
     */
    public static String toString(Timestamp timestamp, String format) {
        // A null Timestamp gives an empty string; otherwise the value is converted to a Date with
        // the same millisecond and formatted.
        return (timestamp == null) ? "" : toString(
                new Date(timestamp.getTime()), format);
    }

    /**
     * 根据参数结果，将Timestamp转换为字符串
     * <p>
     * 输出详情格式为[<b>yyyy-MM-dd HH:mm:ss</b>]
     * <p>
     * <b>yyyy-MM-dd</b>
     *
     * @param timestamp
     * @param isDetail
     *            yyyy-MM-dd HH:mm:ss,否则yyyy-MM-dd
     * @return
     */
    public static String toString(Timestamp timestamp, boolean isDetail) {
        if (isDetail) {
            return toString(timestamp, DEFAULT_DATETIME_FORMAT_SEC);
        } else {
            return toString(timestamp, DEFAULT_DATE_FORMAT);
        }
    }

    /**
     * 转换为字符串
     *
     * @param date
     * @return
     */
    public static String toString(Date date) {
        return toString(date, DEFAULT_DATE_FORMAT);
    }

    /**
     * 转换为字符串
     *
     * @param date
     * @param format
     *            指定日期格式
     * @return
     */
    public static String toString(Date date, String format) {
        // A null or blank format uses the default SimpleDateFormat pattern of the default locale.
        return getSimpleDateFormat(format).format(date);
    }

    /**
     * 返回默认格式"yyyy-MM-dd"的当前日期
     *
     * @return
     */
    public static String today() {
        return today(DEFAULT_DATE_FORMAT);
    }

    /**
     * 返回给定格式的当前日期字符串
     *
     * @param format
     * @return
     */
    public static String today(String format) {
        return toString(new Date(), format);
    }
}
