/*
 * Checks TimeFormatter's short and full labels, all in seconds. Today's times are built relative
 * to the current clock, and one fixed old date is added.
 */
package com.example.eiffelyk.yijianlian.modules.chatsupport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** Chat time labels: today by clock time, yesterday by name, older by date. Times are seconds. */
public class TimeFormatterTest {

    /**
     * Builds a time on the day daysAgo days back at the given hour and minute, with the second
     * fixed at 30. Milliseconds left over from now vanish in the division by 1000.
     */
    private static long seconds(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 30);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void labels() {
        // Today's times show the hour without a leading zero: 9:05, not 09:05.
        assertEquals("9:05", TimeFormatter.formatShortTime(seconds(0, 9, 5)));
        assertEquals("9:05", TimeFormatter.formatDateTime(seconds(0, 9, 5)));
        assertEquals("昨天", TimeFormatter.formatShortTime(seconds(1, 23, 0)));
        assertEquals("昨天 8:07", TimeFormatter.formatDateTime(seconds(1, 8, 7)));
        // today's midnight on the second is today, whatever the current millisecond
        long midnight = seconds(0, 0, 0) - 30;
        assertEquals("0:00", TimeFormatter.formatShortTime(midnight));
        assertEquals("0:00", TimeFormatter.formatDateTime(midnight));

        Calendar old = Calendar.getInstance();
        // set leaves the current milliseconds in place; the division by 1000 drops them.
        old.set(2020, Calendar.JANUARY, 2, 8, 7, 0);
        long s = old.getTimeInMillis() / 1000;
        // Older dates show the full date. The full form adds the time with a zero-padded hour, as
        // in 08:07.
        assertEquals("2020-01-02", TimeFormatter.formatShortTime(s));
        assertEquals("2020-01-02 08:07", TimeFormatter.formatDateTime(s));
    }
}
