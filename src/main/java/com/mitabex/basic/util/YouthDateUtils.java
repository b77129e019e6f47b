/*
 * Static helpers for local-time date arithmetic and display. They check a timestamp or the current
 * time against today or against a daily hour window, count calendar days, compute day and week
 * boundaries, normalise second, millisecond and microsecond timestamps, and turn durations or past
 * times into text. formatTime and formatTimeAgo first run their input through formatTimeStamp, and
 * the boundary methods share getStartOfDay. Calendar, Time and SimpleDateFormat all work in the
 * device's default time zone.
 */
package com.mitabex.basic.util;

import android.text.format.Time;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class YouthDateUtils {

    public static final int MILLIS_PER_HOUR = 3600000;
    public static final int MILLIS_PER_DAY = 86400000;
    public static final int MILLIS_PER_MINUTE = 60000;

    public static boolean isAfterToday(long time) {
        Calendar currentCalendar = Calendar.getInstance();
        int dayOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH);
        // Compares against local midnight at the start of today, so any later instant returns
        // true, including times earlier today.
        currentCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), dayOfMonth, 0, 0, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        return time > currentCalendar.getTimeInMillis();
    }

    public static boolean isNowInTimeRange(int beginHour, int beginMin, int endHour, int endMin) {
        long time = System.currentTimeMillis();
        Time check = new Time();
        check.set(time);
        // start and end copy today's date and the current seconds, then take the given hour and
        // minute.
        Time start = new Time();
        start.set(time);
        start.hour = beginHour;
        start.minute = beginMin;
        Time end = new Time();
        end.set(time);
        end.hour = endHour;
        end.minute = endMin;

        boolean result;

        // A window whose start is not before its end is treated as crossing midnight. Example,
        // 22:00–06:00 checked at 23:30: start moves to yesterday 22:00; 23:30 is after today's
        // 06:00, so the first test fails; but it is not before today's 22:00, so the result is
        // true. Equal start and end match every moment.
        if (!start.before(end)) {
            // toMillis(true) ignores the daylight-saving flag when converting.
            start.set(start.toMillis(true) - MILLIS_PER_DAY);
            result = !check.before(start) && !check.after(end);
            Time beginThisMills = new Time();
            beginThisMills.set(start.toMillis(true) + MILLIS_PER_DAY);
            if (!check.before(beginThisMills)) {
                result = true;
            }
        } else {
            result = !check.before(start) && !check.after(end);
        }
        return result;
    }

    /**
     * Same window test as isNowInTimeRange, with the date and seconds taken from time instead of
     * the clock.
     */
    public static boolean isInTimeRange(final long time, int beginHour, int beginMin, int endHour,
            int endMin) {

        Time check = new Time();
        check.set(time);
        Time start = new Time();
        start.set(time);
        start.hour = beginHour;
        start.minute = beginMin;

        Time end = new Time();
        end.set(time);
        end.hour = endHour;
        end.minute = endMin;

        boolean result = false;

        if (!start.before(end)) {
            start.set(start.toMillis(true) - MILLIS_PER_DAY);
            result = !check.before(start) && !check.after(end);
            Time beginThisMills = new Time();
            beginThisMills.set(start.toMillis(true) + MILLIS_PER_DAY);
            if (!check.before(beginThisMills)) {
                result = true;
            }
        } else {
            result = !check.before(start) && !check.after(end);
        }
        return result;
    }

    /**
     * Counts day boundaries by day of year and ignores time of day. The result is negative when
     * date1 falls after date2.
     */
    public static int daysBetween(final long date1, final long date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);

        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
        if (year1 > year2) {
            return -daysBetween(date2, date1);
        } else if (year1 != year2) {
            int timeDistance = 0;
            int i = year1;
            for (; i < year2; i++) {
                // Gregorian leap rule. Example: from day 365 of a 365-day year to day 1 of the
                // next year gives 365 + (1 - 365) = 1.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else { // 不是闰年
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else {
            return day2 - day1;
        }
    }

    /**
     * 现在的时间，格式：2012/12/18 10:35
     */
    public static String getNowFormatted() {
        // Uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date now = new Date();
        return sdf.format(now);
    }

    public static String twoDigits(int n) {
        // A fixed locale keeps the digits independent of the device locale.
        return String.format(Locale.CHINA, "%02d", n);
    }

    /**
     * 格式化"时:分:秒"
     */
    public static String formatElapsed(long elapsed) {
        // elapsed is in seconds; zero or negative input gives 00:00.
        if (elapsed <= 0) {
            return "00:00";
        }
        // Example, 3725 seconds: 62 minutes becomes 1 hour and 2 minutes, with 3725 - 3600 - 120 =
        // 5 seconds, giving 01:02:05. Under an hour only minutes and seconds are shown, and more
        // than 99 hours is capped.
        int minutes = (int) (elapsed / 60);
        if (minutes < 60) {
            int seconds = (int) (elapsed % 60);
            return twoDigits(minutes) + ":" + twoDigits(seconds);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes -= hours * 60;
            int seconds = (int) (elapsed - hours * 3600 - minutes * 60);
            return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
        }
    }

    /**
     * 将秒级时间戳转成毫秒时间戳
     */
    public static long formatTimeStamp(long timeStramp) {
        String timeStampStr = String.valueOf(timeStramp);
        int strLen = timeStampStr.length();
        // A positive value of at most 10 digits is taken as seconds and multiplied by 1000.
        // Longer, zero or negative values are returned unchanged.
        if (timeStramp > 0 && strLen <= 10) {
            return timeStramp * 1000;
        } else {
            return timeStramp;
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTime(String formatType, long timeStamp) {
        // DateFormat.format accepts the Long directly as epoch milliseconds.
        return new SimpleDateFormat(formatType).format(formatTimeStamp(timeStamp));
    }

    /**
     * 将秒、微秒时间戳转成毫秒时间戳
     *
     * @param timeStramp 时间戳
     * @return 毫秒级的时间戳
     */
    public static long formatTimeStampToS(long timeStramp) {
        String timeStampStr = String.valueOf(timeStramp);
        int strLen = timeStampStr.length();
        // Negative input gives 0. Unlike formatTimeStamp, only exactly 10 digits count as seconds,
        // and 16 digits are divided by 1000 as microseconds. Every other length is returned
        // unchanged, including 13-digit milliseconds and shorter second values.
        if (timeStramp < 0) {
            return 0;
        }
        if (strLen == 10) {
            return timeStramp * 1000;
        } else if (strLen == 16) {
            return timeStramp / 1000;
        } else {
            return timeStramp;
        }
    }

    /**
     * 得到今天的时间
     */
    public static String getTodayString() {
        SimpleDateFormat todayFormat = new SimpleDateFormat("yyyyMMdd");// 在此设置日期格式
        Date date = new Date();
        return todayFormat.format(date);
    }

    /**
     * 获取今天开始的时间
     */
    public static long getTodayStart() {
        Calendar cld = Calendar.getInstance();
        int currMonth = cld.get(Calendar.MONTH);
        int currDay = cld.get(Calendar.DAY_OF_MONTH);
        return getStartOfDay(cld.get(Calendar.YEAR), currMonth, currDay);
    }

    /**
     * 获得明天开始的时间
     */
    public static long getTomorrowStart() {
        // Adds a fixed 24 hours to today's midnight.
        return getTodayStart() + MILLIS_PER_DAY;
    }

    /**
     * 获得上周开始的时间
     */
    public static long getLastWeekStart() {
        int currMonth;
        int currDay;
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);// 设置每周的第一天为星期一
        // With Monday as the first day of the week, stepping back 7 days and then setting Monday
        // lands on the previous week's Monday. From a Wednesday that is 9 days back; from a Sunday
        // it is 13.
        c.add(Calendar.DAY_OF_MONTH, -7);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 周一

        currMonth = c.get(Calendar.MONTH);
        currDay = c.get(Calendar.DAY_OF_MONTH);

        return getStartOfDay(c.get(Calendar.YEAR), currMonth, currDay);
    }

    private static long getStartOfDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, 0, 0, 0);
        // Calendar.set leaves the current milliseconds in place, so they are cleared separately.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 创建时间转换为long型
     *
     * @param time 创建时间
     * @param fmt 创建时间格式
     * @return 毫秒值
     */
    public static long parseToMillis(String time, String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        Date date = null;
        // Stays -1 when parsing fails.
        long millis = -1;
        try {
            date = sdf.parse(time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;

    }

    /**
     * 格式化时间 示例格式为 刚刚、2分钟前、2小时前、1天前、3月前、1年前
     */
    public static String formatTimeAgo(long time) {
        // Seconds are normalised to milliseconds first. Future times clamp to zero and read as
        // "刚刚".
        time = formatTimeStamp(time);
        long currTime = System.currentTimeMillis();
        long parseTime = currTime - time;
        if (parseTime < 0) {
            parseTime = 0;
        }
        long timeInterval;
        int level;
        StringBuilder builder = new StringBuilder();

        timeInterval = parseTime / MILLIS_PER_MINUTE;

        // 不足1分钟，显示刚刚
        if (timeInterval < 1) {
            return "刚刚";
            // 1到60分钟内，显示分钟
        } else if (timeInterval >= 1 && timeInterval < 60) {
            return builder.append(timeInterval).append("分钟前").toString();
        }

        // Beyond the first hour the loop divides step by step: minutes to hours, hours to days,
        // days to 30-day months, months to years. Example: 4620 minutes is 77 hours, which is 24
        // or more, so it becomes 3 days and is shown as days.
        level = 0;
        // 逐级换算为小时、天、月、年
        while (timeInterval >= 0) {
            switch (level) {
                case 0:
                    if (timeInterval < 1) {
                        return "刚刚";
                    }
                    if (timeInterval < 60 && timeInterval >= 1) {
                        builder.append(timeInterval).append("分钟前");
                        return builder.toString();
                    }
                    timeInterval /= 60;
                    level++;
                    break;
                case 1:
                    if (timeInterval < 24) {
                        builder.append(timeInterval).append("小时前");
                        return builder.toString();
                    }
                    timeInterval /= 24;
                    level++;
                    break;
                case 2:
                    // Days 7 to 27 are shown as whole weeks, and 28 or 29 days as one month. 30
                    // days or more are divided by 30 into months. Example: 400 days is 13 months,
                    // which becomes 1 year.
                    if (timeInterval < 28) {
                        if (timeInterval < 7) {
                            builder.append(timeInterval).append("天前");
                        } else {
                            long weeks = timeInterval / 7L;
                            if (weeks == 0) {
                                builder.append("1周前");
                            } else {
                                builder.append(weeks).append("周前");
                            }
                        }
                        return builder.toString();
                    } else if (timeInterval >= 28 && timeInterval < 30) {
                        return "1月前";
                    }
                    timeInterval /= 30;
                    level++;
                    break;
                case 3:
                    if (timeInterval < 12) {
                        return builder.append(timeInterval).append("月前").toString();
                    }
                    timeInterval /= 12;
                    level++;
                    break;
                case 4:
                    return builder.append(timeInterval).append("年前").toString();
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * 格式化elapsed时间
     *
     * @param seconds 时长（秒）
     */
    public static String formatHhMmSs(long seconds) {
        StringBuilder builder = new StringBuilder();
        // Hours are not wrapped into days, and DecimalFormat("00") only sets a minimum width, so
        // 360000 seconds gives 100:00:00. Under an hour only minutes and seconds are shown; for
        // example, 125 gives 02:05.
        long hour = seconds / (60 * 60);
        long day = hour / 24;
        long second = seconds % 60;
        long minute = (seconds % (60 * 60)) / 60;
        NumberFormat f = new DecimalFormat("00");
        if ((day > 0) || (hour > 0)) {
            builder.append(f.format(hour));
            builder.append(":");
            builder.append(f.format(minute));
            builder.append(":");
            builder.append(f.format(second));
        } else {
            builder.append(f.format(minute));
            builder.append(":");
            builder.append(f.format(second));
        }
        return builder.toString();
    }
}
