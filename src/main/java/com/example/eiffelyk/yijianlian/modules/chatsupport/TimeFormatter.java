/*
 * Turns a server timestamp in seconds into a short label relative to the device's local day:
 * "H:mm" for today, a yesterday label for the day before, and a dated string for anything older.
 * Both methods find the start of today the same way, then compare the millisecond timestamp
 * against it and against that point minus one day.
 */
package com.example.eiffelyk.yijianlian.modules.chatsupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeFormatter {

    // 时间以秒为单位
    public static String formatShortTime(long time) {
        // Seconds become milliseconds, so 1700000000 turns into 1700000000000; only a lower bound
        // is checked later, so future timestamps also count as today.
        time = time * 1000;
        long current = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(current));
        // Start of today in local time. Hours, minutes, seconds and milliseconds are removed, so at
        // 14:05:30.250 zero lands on 00:00:00.000.
        long zero = current - (now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)) * 1000 - now.get(Calendar.MILLISECOND);

        // 今天
        if (time >= zero) {
            Date thisDate = new Date(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(thisDate);
            int minute = calendar.get(Calendar.MINUTE);
            // Only the minute is padded, so 9:05 prints as "9:05" and 14:30 as "14:30".
            return calendar.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" + minute : minute);
        } else {
            // 昨天
            if (time >= zero - 86400000) {
                return "昨天";
            } else {
                // Anything before that span shows only year, month and day as digits, with no
                // time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                return format.format(new Date(time));
            }
        }
    }

    /**
     * Uses the same today and yesterday windows as formatShortTime, but adds the time of day to
     * the yesterday label and to older dates.
     */
    public static String formatDateTime(long time) {
        time = time * 1000;
        long current = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(current));
        long zero = current - (now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)) * 1000 - now.get(Calendar.MILLISECOND);

        // 今天
        if (time >= zero) {
            Date thisDate = new Date(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(thisDate);
            int minute = calendar.get(Calendar.MINUTE);
            return calendar.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" + minute : minute);
        } else {
            // 昨天
            if (time >= zero - 86400000) {
                Date day = new Date(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(day);
                int minute = calendar.get(Calendar.MINUTE);
                // The yesterday label is followed by a space and the same unpadded-hour "H:mm"
                // used for today.
                return "昨天 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" + minute : minute);
            } else {
                // Older entries use a zero-padded 24-hour "HH:mm", unlike the unpadded hour in the
                // two branches above.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                return format.format(new Date(time));
            }
        }
    }
}
