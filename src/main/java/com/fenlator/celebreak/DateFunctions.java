/*
 * Formats dates for display with Android DateUtils, following the device's locale settings. It
 * also converts dates to and from compact digit strings in the yyyyMMdd and yyyyMMddHHmmss
 * patterns with the US locale. Other helpers compare a date with the current clock: whether it is
 * today, tomorrow, in the past, or within the last 30 days. The parsing helpers return null
 * instead of throwing when the text is null or doesn't match.
 */
package com.fenlator.celebreak;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFunctions {

    /**
     * Returns only the time for a date that falls today. Otherwise it returns the time, a dash and
     * an abbreviated date, adding the year only when the date's year differs from the current one.
     */
    public static String getReadableDateAndTimeWithOutToday(Date date, Context context) {
        if (date == null) {
            return "";
        }

        String timeString = getReadableTime(date, context);
        String dateString = getReadableShortDate(date, context);
        if (date.getYear() != new Date().getYear()) {
            dateString = getReadableShortDateWithYear(date, context);
        }
        // Upper-cases the first character so an abbreviated month or weekday name starts with a
        // capital; this assumes the formatted date is non-empty.
        dateString = dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
        String dateAndTimeString = (timeString + " - " + dateString);


        boolean isToday = DateFunctions.isDateToday(date);
        if (isToday) {
            return timeString;
        }
        return dateAndTimeString;
    }

    /**
     * Always combines the time with the full weekday date without year, even when the date is
     * today.
     */
    public static String getReadableDateAndTime(Date date, Context context) {
        if (date == null) {
            return "";
        }

        String timeString = getReadableTime(date, context);
        String dateString = getReadableDate(date, context);
        dateString = dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
        String dateAndTimeString = (timeString + " - " + dateString);

        return dateAndTimeString;
    }

        public static String getReadableTime(Date date, Context context) {
        if (date == null) {
            return "";
        }

        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_TIME);
    }


    /**
     * Weekday plus day and month with the year omitted; the exact wording follows the device
     * locale.
     */
    private static String getReadableDate(Date date, Context context) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY
                        |DateUtils.FORMAT_SHOW_DATE
                        |DateUtils.FORMAT_NO_YEAR
        );
    }

    private static String getReadableShortDate(Date date, Context context) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE
                        |DateUtils.FORMAT_NO_YEAR
                        |DateUtils.FORMAT_ABBREV_ALL
        );
    }

    private static String getReadableShortDateWithYear(Date date, Context context) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE
                        |DateUtils.FORMAT_SHOW_YEAR
                        |DateUtils.FORMAT_ABBREV_ALL
        );
    }


    /**
     * Returns today's date shifted by days as eight digits, yyyyMMdd. Calendar.add carries across
     * month and year ends and accepts negative days, so adding 1 on the last day of a month gives
     * the first of the next.
     */
    public static String getCurrentDateStringPlus(int days) {
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.DAY_OF_MONTH, days);


        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String formatted = format1.format(cal.getTime());
        return formatted;
    }

    public static String getCurrentDateAndTimeString() {
        Date currentDate = new Date();
        return getDateAndTimeStringFrom(currentDate);
    }

    public static String getDateAndTimeStringFrom(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        // Fourteen digits on a 24-hour clock; the fixed US locale keeps the digits ASCII whatever
        // the device language.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String formatted = format1.format(cal.getTime());
        return formatted;
    }

    public static Date getDateFromString(String timeString) {
        if (timeString == null) {
            return null;
        }

        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = null;
        try {
            // A string that doesn't match leaves date null, so callers must check for null.
            date = format.parse(timeString);
        } catch (ParseException e) {

        }
        return date;
    }

    public static Date getDateFromShortDateString(String timeString) {
        if (timeString == null) {
            return null;
        }

        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = null;
        try {
            date = format.parse(timeString);
        } catch (ParseException e) {

        }
        return date;
    }

    public static boolean isDateToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    /**
     * Moves the date back one day and asks whether the result is today: tomorrow at 08:00 becomes
     * today at 08:00, which isToday accepts.
     */
    private static boolean isDateTomorrow(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return DateUtils.isToday(cal.getTime().getTime());
    }

    /**
     * Today and tomorrow take priority over the "on" weekday-date text that is built first.
     */
    public static String getOnDayText(Date date, Context context) {
        String dateString = context.getString(R.string.on) + " " + getReadableDate(date, context);
        if (isDateToday(date)) {
            dateString = context.getString(R.string.today);
        } else if (isDateTomorrow(date)) {
            dateString = context.getString(R.string.tomorrow);
        }
        return dateString;
    }

    public static boolean isDateInThePastMonth(Date date) {
        Date curr = new Date();
        // Difference in whole seconds, positive when the date is in the past. Example: a date ten
        // days ago gives 864,000, inside the window, while any future date gives a negative value
        // and is rejected.
        long diff = (curr.getTime() - date.getTime()) / 1_000;
        // 30 days in seconds
        return ((diff < 2_592_000L) && (diff >= 0));
    }

    public static String getDayText(Date date, Context context) {
        String dateString = getReadableDate(date, context);
        if (isDateToday(date)) {
            dateString = context.getString(R.string.today);
        } else if (isDateTomorrow(date)) {
            dateString = context.getString(R.string.tomorrow);
        }
        return dateString;
    }

    /**
     * A date less than a second ahead still counts as past, because integer division truncates a
     * small negative millisecond difference to zero.
     */
    public static boolean isDateInThePast(Date date) {
        Date curr = new Date();
        long diff = (curr.getTime() - date.getTime()) / 1_000;
        return (diff >= 0);
    }
}
