/*
 * Formats the current time and given dates as text with SimpleDateFormat, and parses "yyyy-MM-dd"
 * or "yyyy-MM-dd HH:mm:ss" strings, all in the device's default time zone. Every method builds a
 * new formatter on each call. Bad input is swallowed: the string methods return "" and
 * getTimeInterval returns 0. addDaysToDate parses through parseDate, so both accept the same
 * leading "yyyy-MM-dd" text.
 */
package cn.sellaria.mall.chat.common.tools.utils;

import android.util.Log;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        return sf.format(date);
    }
    public static String getCurrentYear() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        return sf.format(date);
    }
    public static String formatChineseDate(String date){
        String formatDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(date);
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
            formatDate = sdf.format(d);
        } catch (Exception e) {
        }

        return formatDate;
    }
    public static String addDaysToNow(String days) {
        String newDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            // Works in whole seconds, so the milliseconds of the current time are dropped. A days
            // value of "2" adds 172800 seconds and a negative count moves back. A non-numeric
            // count throws NumberFormatException, which the catch turns into "".
            now.setTime((now.getTime() / 1000 + 24 * 60 * 60 * Integer.parseInt(days)) * 1000);

            newDate = sdf.format(now);
        } catch (Exception e) {
        }
        return newDate;

    }
    public static String getCurrentDateTime() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sf.format(date);
    }
    public static String getChineseDateTime() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        return sf.format(date);
    }
    public static String formatTimeMillis(long milleis) {
        Date d = new Date(milleis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }
    public static String formatTime(long milleis) {
        return formatTimeMillis(milleis);
    }
    public static String getCurrentTime() {
        return getCurrentDateTime();
    }

    public static String addDaysToDate(String date, String days) {
        String newDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // parseDate returns null for unparseable text; the following getTime then throws, and
            // the catch turns that into "".
            Date now = parseDate(date);
            now.setTime((now.getTime() / 1000 + 24 * 60 * 60 * Integer.parseInt(days)) * 1000);

            newDate = sdf.format(now);
        } catch (Exception e) {
        }
        return newDate;

    }

    public static long getTimeInterval(String endDate, String startDate) {
        Log.e("interval", endDate + "===" + startDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long interval = 0;
        try {
            Date end_date = sdf.parse(endDate);
            Date start_date = sdf.parse(startDate);
            // Milliseconds between the two times, negative when endDate is earlier: one minute
            // earlier gives -60000.
            interval = end_date.getTime() - start_date.getTime();
        } catch (Exception e) {
        }
        return interval;
    }

    public static Date parseDate(String strDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition form returns null instead of throwing, and text after the date, such
        // as a time part, is ignored.
        Date strToDate = df.parse(strDate, pos);

        return strToDate;
    }
}
