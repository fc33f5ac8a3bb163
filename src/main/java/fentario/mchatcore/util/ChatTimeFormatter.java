/*
 * Turns millisecond timestamps into chat labels that grow coarser with age: the time only for
 * today, a translated label for the previous day, a weekday name within the last week, and a date
 * beyond that. Calendar-day tests compare formatted date strings in the default time zone rather
 * than doing date arithmetic. Time and date parts follow the device's locale settings through the
 * ShellApp context. Label text passes through TranslationManager.translate, so results depend on
 * which translation table is loaded.
 */
package fentario.mchatcore.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

import fentario.mchatcore.ShellApp;

/**
 * Timestamp formatting helpers.
 */
@SuppressLint("SimpleDateFormat")
public final class ChatTimeFormatter
{
    private static SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm a");
    private static SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
    private static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
    private static SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd/MM HH:mm");

    public static String formatChineseDate(long timeStamp) {
        // Uses a fixed pattern that does not depend on device settings.
        return chineseDateFormat.format(new Date(timeStamp));
    }

    /**
     * A zero timeStamp falls back to defaultStamp. When both fall on the same calendar day, only
     * the time is shown. Otherwise the checks run from newest to oldest, and that order matters
     * because isWithinWeek is also true for today and yesterday.
     */
    public static String formatSmartTime(long timeStamp, long defaultStamp)
    {
        if (timeStamp == 0)
            timeStamp = defaultStamp;
        if (isSameDay(timeStamp, defaultStamp))
            return formatTime(timeStamp);

        if (isToday(timeStamp))
        {
            return formatTime(timeStamp);
        }
        else if (isYesterday(timeStamp))
        {
            return TranslationManager.translate("\u6628\u5929") + " " + formatTime(timeStamp);
        }
        else if (isWithinWeek(timeStamp))
        {
            return String.format(TranslationManager.translate("%s %s"), formatWeekday(timeStamp), formatTime(timeStamp));
        }
        else
        {
            return String.format(TranslationManager.translate("%s %s"), formatLocalDate(timeStamp), formatTime(timeStamp));
        }
    }

    /**
     * Uses the same cascade as formatSmartTime, with the label prefixed and no substitution for a
     * zero timeStamp, so 0 is formatted as the epoch instant.
     */
    public static String formatTimeWithLabel(String label, long timeStamp, long defaultStamp)
    {
        if (isSameDay(timeStamp, defaultStamp))
            return String.format(TranslationManager.translate("%s \u65f6\u95f4\uff1a%s"), label, formatTime(timeStamp));

        if (isToday(timeStamp))
        {
            return String.format(TranslationManager.translate("%s \u65f6\u95f4\uff1a%s"), label, formatTime(timeStamp));
        }
        else if (isYesterday(timeStamp))
        {
            return String.format(TranslationManager.translate("%s \u65f6\u95f4\uff1a\u6628\u5929%s"), label, formatTime(timeStamp));
        }
        else if (isWithinWeek(timeStamp))
        {
            return String.format(TranslationManager.translate("%s %s %s"), label, formatWeekday(timeStamp), formatTime(timeStamp));
        }
        else
        {
            return String.format(TranslationManager.translate("%s %s %s"), label, formatLocalDate(timeStamp), formatTime(timeStamp));
        }
    }

    public static String formatLocalDate(long timeStamp) {
        // Uses the device's short date format setting through ShellApp.instance, so the order of
        // day, month and year varies by user.
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(ShellApp.instance);
        Date date = new Date(timeStamp);
        return dateFormat.format(date);
    }

    public static boolean isSameDay(long firstTimeStamp, long secondTimeStamp) {
        // Two instants count as the same day when their dd/MM/yyyy strings in the default time
        // zone match, so 23:59 and 00:01 the next morning differ.
        return formatDateKey(firstTimeStamp).equals(formatDateKey(secondTimeStamp));
    }

    public static String formatDayLabel(long timeStamp)
    {
        if (isToday(timeStamp))
        {
            return TranslationManager.translate("\u4eca\u5929");
        }
        else if (isYesterday(timeStamp))
        {
            return TranslationManager.translate("\u6628\u5929");
        }
        else
        {
            return formatLongDate(timeStamp);
        }
    }

    public static String formatDayLabelWithTime(long timeStamp)
    {
        if (isToday(timeStamp))
        {
            return TranslationManager.translate("\u4eca\u5929") + " " + formatTime(timeStamp);
        }
        else if (isYesterday(timeStamp))
        {
            return TranslationManager.translate("\u6628\u5929") + " " + formatTime(timeStamp);
        }
        else
        {
            return formatLongDate(timeStamp) + " " + formatTime(timeStamp);
        }
    }

    public static String formatLastOnline(long timeStamp)
    {
        if (isToday(timeStamp))
        {
            return String.format(TranslationManager.translate("\u6700\u8fd1\u4e0a\u7ebf%s"), formatTime(timeStamp));
        }
        else
        {
            // Anything older than today uses the fixed dd/MM HH:mm pattern, which omits the year
            // and ignores the device's 12/24-hour setting.
            return String.format(TranslationManager.translate("\u6700\u8fd1\u4e0a\u7ebf%s"), dayTimeFormat.format(new Date(timeStamp)));
        }
    }

    public static String formatDayShort(long timeStamp)
    {
        if (isToday(timeStamp))
        {
            return formatTime(timeStamp);
        }
        else if (isYesterday(timeStamp))
        {
            return TranslationManager.translate("\u6628\u5929");
        }
        else if (isWithinWeek(timeStamp))
        {
            return formatWeekday(timeStamp);
        }
        else
        {
            return formatLocalDate(timeStamp);
        }
    }

    public static String formatDayWithTime(long timeStamp)
    {
        if (isToday(timeStamp))
        {
            return formatTime(timeStamp);
        }
        else if (isYesterday(timeStamp))
        {
            return TranslationManager.translate("\u6628\u5929") + " " + formatTime(timeStamp);
        }
        else if (isWithinWeek(timeStamp))
        {
            return formatWeekday(timeStamp) + " " + formatTime(timeStamp);
        }
        else
        {
            return formatLocalDate(timeStamp) + " " + formatTime(timeStamp);
        }
    }

    private static String formatTime(long timeStamp) {
        // Android's DateFormat.getTimeFormat follows the user's 12- or 24-hour system setting.
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(ShellApp.instance);
        Date date = new Date(timeStamp);
        return timeFormat.format(date);
    }

    private static String formatDateKey(long timeStamp) {
        Date date = new Date(timeStamp);
        // Builds a day key used only for equality tests; the fixed-width dd/MM/yyyy string changes
        // exactly at local midnight.
        return shortDateFormat.format(date);
    }

    private static String formatLongDate(long timeStamp) {
        java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(ShellApp.instance);
        Date date = new Date(timeStamp);
        return dateFormat.format(date);
    }

    private static String formatWeekday(long timeStamp) {
        Date date = new Date(timeStamp);
        // EEEE gives the full weekday name in the default locale.
        return weekdayFormat.format(date);
    }

    private static boolean isToday(long timeStamp) {
        return formatDateKey(System.currentTimeMillis()).equals(formatDateKey(timeStamp));
    }

    private static boolean isYesterday(long timeStamp) {
        // Yesterday is the calendar day of the moment exactly 86400000 ms (24 hours) before now,
        // compared by day key.
        return formatDateKey(System.currentTimeMillis() - 86400000L).equals(formatDateKey(timeStamp));
    }

    private static boolean isWithinWeek(long timeStamp) {
        // The yyyyMMdd strings are fixed width with the most significant field first, so string
        // comparison orders them like dates.
        String targetDate = compactDateFormat.format(new Date(timeStamp));
        // The cutoff is the day six days before now, so today and the six preceding days qualify;
        // timestamps later than now also pass.
        String currentDate = compactDateFormat.format(new Date(System.currentTimeMillis() - 6 * 86400000L));

        return (targetDate.compareTo(currentDate) >= 0);
    }
}
