/*
 * Counts the calendar days between two dates. Both dates are cut to local midnight, and the
 * millisecond gap between them is then rounded to whole days.
 */
package com.michaelflisar.androknife2.utils;

import java.util.Calendar;
import java.util.Date;

public class DateTimeTools
{
    // number of calendar days from `from` to `to` (0 = same day)
    public static long getDayDifference(Date from, Date to)
    {
        // Rounding absorbs daylight-saving days of 23 or 25 hours. For example, a 23-hour gap
        // gives 23/24 ≈ 0.96, which rounds to 1.
        return Math.round((startOfDay(to) - startOfDay(from)) / (24d * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
