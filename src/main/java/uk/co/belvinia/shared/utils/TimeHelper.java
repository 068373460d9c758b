/*
 * Date and time helpers built on Joda-Time and java.util: day boundaries relative to now,
 * conversions between Date, DateTime and millisecond timestamps, display formats, and a check on
 * the gap between two instants. Each DateTime made here without a zone uses the device's default
 * time zone, so day starts and ends follow local time. Overloads that take a Date or long wrap it
 * in a DateTime and delegate to the DateTime version.
 */
package uk.co.belvinia.shared.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeHelper {


    public static String getHumanTime() {
        return getHumanTime(System.currentTimeMillis());
    }

    public static String getHumanTime(long time) {
        // Produces the default-style date and time for the current locale and time zone.
        return DateFormat.getDateTimeInstance().format(time);
    }

    public static String getHumanTime(Date date) {
        return getHumanTime(getTimestamp(date));
    }


    public static long millisToMinutes(long millis) {
        // TimeUnit truncates, so 90000 ms gives 1 minute and 14400000 ms gives 240.
        return TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    public static long millisToHours(long millis) {
        return TimeUnit.MILLISECONDS.toHours(millis);
    }

    public static Date getYesterday() {
        // withTimeAtStartOfDay returns the first valid instant of the day, which is not midnight
        // on a day where a clock change skips midnight.
        return new DateTime().minusDays(1).withTimeAtStartOfDay().toDate();
    }

    public static DateTime getLastWeek() {
        return new DateTime().minusDays(7).withTimeAtStartOfDay();
    }

    public static DateTime getLastYear() {
        return new DateTime().minusYears(1).withTimeAtStartOfDay();
    }

    public static Date getTodayDate() {
        return new DateTime().withTimeAtStartOfDay().toDate();
    }

    public static long getTodayTimestamp() {
        return getTimestamp(getTodayDate());
    }

    public static Date getTomorrow() {
        return new DateTime().plusDays(1).withTimeAtStartOfDay().toDate();
    }

    /**
     * Can't adjust time on Date object, only DateTime, so have overloaded methods below
     */
    public static Date getStartOfDay(DateTime dateTime) {
        return dateTime.withTimeAtStartOfDay().toDate();
    }

    public static Date getStartOfDay(long timestamp) {
        return getStartOfDay(new DateTime(timestamp));
    }

    public static Date getStartOfDay(Date date) {
        return getStartOfDay(new DateTime(date));
    }

    /**
     * Takes the start of tomorrow and subtracts a second.
     */
    public static Date getEndOfDay(DateTime dateTime) {
        // The result is 23:59:59 with zero milliseconds, so an instant within the last second of
        // the day, such as 23:59:59.500, falls after it.
        return dateTime.plusDays(1).withTimeAtStartOfDay().minusSeconds(1).toDate();
    }

    public static Date getEndOfDay(long timestamp) {
        return getEndOfDay(new DateTime(timestamp));
    }

    public static String formatDateCycling(Date date) {
        return formatDateCycling(new DateTime(date));
    }

    public static String formatDateCycling(DateTime dateTime) {
        String date;
        String suffix = "";
        String day = dateTime.dayOfMonth().getAsText();

        // The checks run in order and later ones overwrite the suffix: day 11 first gets "st" and
        // then "th", while 21 gets "st", 22 "nd" and 23 "rd". The day text has no leading zero.
        if (day.endsWith("1"))
            suffix = "st";
        if (day.endsWith("2"))
            suffix = "nd";
        if (day.endsWith("3"))
            suffix = "rd";

        if (day.endsWith("0") || day.endsWith("4") || day.endsWith("5") || day.endsWith("6")
                || day.endsWith("7") || day.endsWith("8") || day.endsWith("9"))
            suffix = "th";

        // 11th, 12th and 13th take "th"
        if (day.equals("11") || day.equals("12") || day.equals("13"))
            suffix = "th";

        // MMM gives the short month name in the default locale. The result is the day with its
        // suffix, the short month and the year, separated by spaces.
        date = dateTime.dayOfMonth().getAsText() + suffix + " "
                + dateTime.toString("MMM") + " " + dateTime.getYear();

        return date;

    }

    public static String formatDateMilesBetter(Date date) {
        return formatDateMilesBetter(new DateTime(date));
    }

    public static String formatDateMilesBetter(DateTime dateTime) {
        // Gives the full weekday name, a two-digit day, the full month name and then the year of
        // era.
        DateTimeFormatter patternFormat = DateTimeFormat.forPattern("EEEE dd MMMM Y");
        return dateTime.toString(patternFormat);
    }

    public static String formatTime(Date date, boolean is24HourTime) {
        DateTimeFormatter outputFormatter;
        if (is24HourTime) {
            outputFormatter = DateTimeFormat.forPattern("HH:mm");
        } else {
            // Uses a 12-hour clock with an AM/PM marker.
            outputFormatter = DateTimeFormat.forPattern("hh:mm a");
        }

        DateTime dateTime = new DateTime(date);
        return dateTime.toString(outputFormatter);

    }


    public static String formatTimestamp(long timestamp) {
        return new DateTime(timestamp).toString("HH:mm:ss.SSS dd-MM-yyyy");
    }


    public static long getTimestamp() {
        DateTime dt = new DateTime();
        return dt.getMillis();
    }

    /**
     * Returns the millis since the epoch for this date
     */
    public static long getTimestamp(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.getMillis();
    }

    public static Date incrementDateBySecond(Date date) {
        return new DateTime(date).plusSeconds(1).toDate();
    }


    /**
     * Are the two dates more than the passed in number of seconds apart?
     */
    public static boolean secondsApart(Date startDate, Date endDate, long seconds) {
        DateTime dateTime1 = new DateTime(startDate);
        DateTime dateTime2 = new DateTime(endDate);

        return secondsApart(dateTime1, dateTime2, seconds);
    }

    public static boolean secondsApart(DateTime dateTime1, DateTime dateTime2, long seconds) {

        // fail for dates out of order
        if (dateTime1.getMillis() > dateTime2.getMillis()) {
            return false;
        }

        boolean secondsApart = false;
        Interval timestampInterval = new Interval(dateTime1, dateTime2);

        Duration dur = timestampInterval.toDuration();

        long millis = TimeUnit.SECONDS.toMillis(seconds);
        // The comparison is strict: dates exactly 10 seconds apart give false with seconds = 10
        // and true with seconds = 9.
        if (millis < dur.getMillis()) {
            secondsApart = true;
        }
        return secondsApart;
    }

}
