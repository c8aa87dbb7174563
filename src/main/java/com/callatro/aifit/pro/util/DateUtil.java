/*
 * Converts between epoch milliseconds and calendar fields in the device's default time zone, using
 * a fresh Calendar or SimpleDateFormat on each call. getAgeByBirth(String) parses the text into a
 * stamp and passes it to the long overload, which compares the month and day against today.
 */
package com.callatro.aifit.pro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具，都按本地时区；月份从 1 开始。
 */
public class DateUtil {

    /**
     * 时间戳当天 0 点的时间戳
     */
    public static long getZeroStamp(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        // Zeroing the time fields keeps the date and moves to local midnight, so a stamp at 15:30
        // returns 00:00 of that same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 生日 "yyyy-MM-dd"（或 "yyyyMMdd"）算周岁，无法解析返回 0
     */
    public static int getAgeByBirth(String birthday) {
        if (birthday == null) {
            return 0;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Only a ParseException becomes 0. The trimmed text goes through TextUtil.getBirthday
            // before the yyyy-MM-dd parse.
            return getAgeByBirth(sdf.parse(TextUtil.getBirthday(birthday.trim())).getTime());
        } catch (ParseException e) {
            return 0;
        }
    }

    public static int getAgeByBirth(long birthStamp) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthStamp);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Subtracts one while this year's birthday is still ahead. For example, with a year gap of
        // 30, a birthday on day 20 of a month and a check on day 19 of the same month gives 29.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A future birth stamp gives a negative difference, which is clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * 年月日（月从 1 开始）当天 0 点的时间戳
     */
    public static long getStampByDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so the result is local midnight. Calendar is
        // lenient, so day 0 gives the last day of the previous month.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public static int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurMonth() {
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static String getYearByStamp(long stamp) {
        return new SimpleDateFormat("yyyy", Locale.US).format(stamp);
    }

    public static String getMonthByStamp(long stamp) {
        // Locale.US keeps the digits ASCII; the month and day forms are zero-padded, so month 3
        // gives "03".
        return new SimpleDateFormat("MM", Locale.US).format(stamp);
    }

    public static String getDayByStamp(long stamp) {
        return new SimpleDateFormat("dd", Locale.US).format(stamp);
    }
}
