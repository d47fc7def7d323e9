/*
 * Static helpers that convert between Date objects and date strings in a few fixed patterns, and
 * that measure differences in years, days, minutes and seconds. Most strings use DATE_FORMAT:
 * getDate produces it, getAmountDate parses it back to count elapsed days, and getDateToJournal
 * slices its first ten characters into a Russian day-and-month label. Each call creates its own
 * SimpleDateFormat, so no formatter is shared. Parse errors are caught and printed rather than
 * thrown, which leaves the date null.
 */
package com.obdemex.orator.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateHandler {

    /* SDF patterns used for parsing and formatting date strings */

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String ONLY_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Day-first pattern, used only by convertStringToDateVK.
     */
    public static final String DATE_FORMAT_VK = "dd.MM.yyyy";
    public static final String ONLY_TIME = "HH:mm";

    /**
     * Millisecond units built up from one second; DAY_MILLIS is 86,400,000 and treats every day as
     * exactly 24 hours.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Counts completed years: the raw year difference drops by one when last's month and day come
     * before first's, so one day short of the anniversary gives one year less.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH)
                || (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Переводит количество минут в более удобоваримую часовую меру
     *
     * @param minutes количество минут
     * @return Форматированная строка с магическим образом упрощёнными минутами
     */
    public static String getCHPUDurationBy(long minutes) {
        // Splits minutes into days, hours and minutes and omits any zero part, e.g. 1505 gives 5
        // minutes, 25 hours, then 1 hour and 1 day, so "1 дн. 1 ч. 5 мин. " with a trailing space;
        // 0 gives an empty string.
        long remainingMinutes = minutes % 60;
        minutes = minutes / 60;
        long remainingHours = Math.abs(minutes) % 24;
        long remainingDays =  Math.abs(minutes / 24);

        String str = "";
                str+= remainingDays != 0 ? remainingDays + " дн. " : "";
                str+= remainingHours != 0 ? remainingHours + " ч. " : "";
                str+= remainingMinutes != 0 ? remainingMinutes + " мин. " : "";

        return str;
    }

    /**
     * Truncates each timestamp to whole minutes before subtracting, so a start at second 59 and an
     * end one second later count as 1 minute; a null on either side yields 0 instead of an
     * exception.
     */
    public static long getDiffMinutes(Date start, Date end) {
        if (start != null && end != null) {
            long first = start.getTime() / MINUTE_MILLIS;
            long second = end.getTime() / MINUTE_MILLIS;
            long difference = second - first;
            return difference;
        } else {
            return 0;
        }
    }

    /**
     * Same truncate-then-subtract approach at one-second granularity; a null on either side gives
     * 0.
     */
    public static long getDiffSeconds(Date start, Date end) {
        if (start != null && end != null) {
            long first = start.getTime() / SECOND_MILLIS;
            long second = end.getTime() / SECOND_MILLIS;
            long difference = second - first;
            return difference;
        } else {
            return 0;
        }
    }

    /**
     * Locale.US only fixes calendar conventions such as the first day of the week; the time zone
     * stays the device default.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    public static String getFullDateToJournal(String date) throws Exception {
        String fullTime = getDateToJournal(date);
        // The first four characters are the year, so the result reads day, month name, then year,
        // or "Сегодня" followed by the year when the date is today.
        fullTime += " " + date.substring(0, 4);
        return fullTime;
    }

    /**
     * Expects at least ten leading characters in yyyy-MM-dd form; a month field outside 01 to 12
     * throws.
     */
    public static String getDateToJournal(String date) throws Exception {
        String jDate = date;
        jDate = jDate.substring(0, 10);

        String[] split = jDate.split("-");
        String month = split[1];
        String day = "";
        // Strips one leading zero from the day, so "05" becomes "5" while "15" is kept as it is.
        day = split[2].substring(0, 1).equals("0") ? split[2].substring(1, 2) : split[2];

        // Holds the full yyyy-MM-dd prefix, which is compared with the same prefix of the current
        // time below.
        String yearOfDate = jDate.substring(0, 10);
        String jNowTime = convertDateToString(getCurrentTime());  //текущее время пользователя
        jNowTime = jNowTime.substring(0, 10);

        String jResult = null;
        if (month.equals("01")) {
            jResult = day + " Января";
        } else if (month.equals("02")) {
            jResult = day + " Февраля";
        } else if (month.equals("03")) {
            jResult = day + " Марта";
        } else if (month.equals("04")) {
            jResult = day + " Апреля";
        } else if (month.equals("05")) {
            jResult = day + " Мая";
        } else if (month.equals("06")) {
            jResult = day + " Июня";
        } else if (month.equals("07")) {
            jResult = day + " Июля";
        } else if (month.equals("08")) {
            jResult = day + " Августа";
        } else if (month.equals("09")) {
            jResult = day + " Сентября";
        } else if (month.equals("10")) {
            jResult = day + " Октября";
        } else if (month.equals("11")) {
            jResult = day + " Ноября";
        } else if (month.equals("12")) {
            jResult = day + " Декабря";
        }
        if (jResult == null) throw new Exception("Month undefined");

        // A match with today's date overrides the day-and-month label entirely.
        if (jNowTime.equals(yearOfDate))
            jResult = "Сегодня";
        return jResult;
    }

    /**
     * Current moment in DATE_FORMAT; CheckToGooglePlay stores this string, and getAmountDate later
     * parses it.
     */
    public static String getDate() {
        Date date = new Date();
        return convertDateToString(date);
    }

    public static String getOnlyDate() {
        Date date = new Date();
        return new SimpleDateFormat(ONLY_DATE_FORMAT).format(date);
    }

    public static String getOnlyDate(Date date) {
        return new SimpleDateFormat(ONLY_DATE_FORMAT).format(date);
    }

    /**
     * Steps back one calendar day, keeping the time of day, and formats the result in DATE_FORMAT.
     */
    public static String getYesterdayDate() {
        Calendar c = new GregorianCalendar();
        c.add(Calendar.DAY_OF_YEAR, -1);
        Date yesterday = c.getTime();
        return convertDateToString(yesterday);
    }

    public static String convertDateToString(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static String convertOnlyDateToString(Date date) {
        return new SimpleDateFormat(ONLY_DATE_FORMAT).format(date);
    }


    /**
     * Returns the whole days elapsed since a DATE_FORMAT string, truncated toward zero: 23 hours
     * ago gives 0 and 25 hours ago gives 1; "-1" counts as no elapsed time. If the string does not
     * parse, savedDate stays null and the subtraction throws.
     */
    public static int getAmountDate(String saveDate) {
        if (saveDate.equals("-1"))
            return 0;

        String nowDate = DateHandler.getDate();

        Date date = null;
        Date savedDate = null;

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {
            date = formatter.parse(nowDate);
            savedDate = formatter.parse(saveDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both sides went through the same formatter, so milliseconds are dropped and the
        // comparison is made at one-second precision.
        int countOfDays = (int) ((date.getTime() - savedDate.getTime()) / DAY_MILLIS);
        return countOfDays;
    }

    /**
     * Like getAmountDate but on yyyy-MM-dd strings: both sides parse to midnight, so the count
     * ignores the time of day.
     */
    public static int getAmountOnlyDate(String saveDate) {
        if (saveDate.equals("-1"))
            return 0;

        String nowDate = DateHandler.getOnlyDate();

        Date date = null;
        Date savedDate = null;

        SimpleDateFormat formatter = new SimpleDateFormat(ONLY_DATE_FORMAT);
        try {
            date = formatter.parse(nowDate);
            savedDate = formatter.parse(saveDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int countOfDays = (int) ((date.getTime() - savedDate.getTime()) / DAY_MILLIS);
        return countOfDays;
    }


    /**
     * Formats the current moment and parses it back, which yields now with the milliseconds
     * cleared.
     */
    public static Date getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        String formattedDate = df.format(c.getTime());
        return convertStringToDate(formattedDate);
    }

    /**
     * Returns null when the string does not match DATE_FORMAT; a successful parse is also printed
     * to standard output.
     */
    public static Date convertStringToDate(String dateInString) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

        Date date = null;
        try {
            date = formatter.parse(dateInString);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Parses day.month.year strings, with the same null-on-failure result and printing.
     */
    public static Date convertStringToDateVK(String dateInString) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_VK);

        Date date = null;
        try {
            date = formatter.parse(dateInString);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Returns the year lying the given number of years before today, one further back when the
     * given month and day come after today's. Month must be zero-based to match Calendar.MONTH.
     * Returns null only if an exception is caught.
     */
    public static Integer getSubstractYear(int years, int month, int day) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(ONLY_DATE_FORMAT);
            Date nowDate = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(nowDate);
            int year = cal.get(Calendar.YEAR);
            int nowMonth = cal.get(Calendar.MONTH);
            int nowDay = cal.get(Calendar.DAY_OF_MONTH);
            //кол-во лет должно быть на 1 год меньше
            boolean less = (
                    (month < nowMonth) || (month == nowMonth && day <= nowDay)
            );
            if (less) {
                cal.add(Calendar.YEAR, -years);
            } else {
                cal.add(Calendar.YEAR, -(years + 1));

            }
            year = cal.get(Calendar.YEAR);
            return year;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getOnlyTime(Date date) {
        return new SimpleDateFormat(ONLY_TIME).format(date);
    }

    /**
     * Expects "date time" with three colon-separated time fields and returns just "HH:mm"; input
     * with no space, or fewer than three fields, throws ArrayIndexOutOfBoundsException.
     */
    public static String getDigitHourAndMinute(String date) {
        String[] data = date.split(" ");
        String time = data[1];
        data = time.split(":");
        String seconds = data[2];
        time = data[0] + ":" + data[1];
        return time;
    }
}
