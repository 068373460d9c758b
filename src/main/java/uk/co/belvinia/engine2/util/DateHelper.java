package uk.co.belvinia.engine2.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day boundaries in local time, used to bound travel store queries.
 */
public final class DateHelper
{
    private DateHelper()
    {
    }

    /** The start of today. */
    public static Date getMidnight()
    {
        return getMidnight(0);
    }

    /** The start of the day dayOffset days from today (negative for past days). */
    public static Date getMidnight(int dayOffset)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Days are added after the time is zeroed, so the result stays local midnight across
        // daylight saving changes; -1 gives yesterday at 00:00.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTime();
    }

    public static Date now()
    {
        return new Date();
    }
}
