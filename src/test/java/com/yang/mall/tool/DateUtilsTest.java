/*
 * Checks DateUtils' weekday name for a date and how compareTo splits a span into months, days and
 * hours.
 */
package com.yang.mall.tool;

import org.junit.Test;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    private static final long HOUR = 3600 * 1000L;

    @Test
    public void weekdayOfADateAndSpansOfHoursAndMonths() throws Exception {
        assertEquals("星期三", DateUtils.getWeekOfMonth("2024-05-01", "yyyy-MM-dd"));

        Date start = DateUtils.parseDate("2024-05-01 08:00:00", DateUtils.DEFAULT_DATETIME_FORMAT_SEC);
        Map<String, Integer> span = DateUtils.compareTo(start, new Date(start.getTime() + 16 * HOUR));
        assertEquals(0, (int) span.get(DateUtils.DEFAULT_DATE));
        assertEquals(16, (int) span.get(DateUtils.DEFAULT_HOUR));

        // 45 days after 1 May 08:00 is 15 June 08:00: one month to 1 June, plus 14 days.
        span = DateUtils.compareTo(start, new Date(start.getTime() + 45 * 24 * HOUR));
        assertEquals(1, (int) span.get(DateUtils.DEFAULT_MONTH));
        assertEquals(14, (int) span.get(DateUtils.DEFAULT_DATE));
    }
}
