/*
 * Formats second counts as zero-padded "HH : mm : ss" text, and parses or shifts "yyyy-MM-dd"
 * dates; shiftDate parses through parseDate and reformats with the same pattern.
 */
package com.example.eiffelyk.yijianlian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static String formatDuration(int totalSeconds) {
        int secondsPerHour = 3600;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Example: 3725 gives hour 1, remainder 125, minute 2 and second 5, printed as "01 : 02 :
        // 05".
        if (totalSeconds >= secondsPerHour) {
            hour = totalSeconds / secondsPerHour;
            totalSeconds %= secondsPerHour;
            if (totalSeconds != 0) {
                if (totalSeconds >= 60) {
                    minute = totalSeconds / 60;
                    second = totalSeconds % 60;
                } else {
                    second = totalSeconds;
                }
            }
        } else {
            minute = totalSeconds / 60;
            second = totalSeconds % 60;
        }
        String hourText = hour < 10 ? "0" + hour : "" + hour;
        String minuteText = minute < 10 ? "0" + minute : "" + minute;
        return hourText + " : " + minuteText + " : " + (second < 10 ? "0" + second : "" + second);
    }

    public static Calendar parseDate(String inputDate) {
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure is logged and returned as null, so callers must check for null.
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String shiftDate(String inputDate, int unit, int value) {
        Calendar calendar = parseDate(inputDate);
        // Unparseable input yields an empty string rather than an exception.
        if (calendar == null) {
            return "";
        }
        // unit is a Calendar field; add carries over into larger fields, so one day past a month's
        // last day lands in the next month.
        calendar.add(unit, value);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}
