/*
 * Static helpers for formatting millisecond timestamps, comparing calendar days, months and years,
 * and rendering durations as zero-padded clock strings. Formatting builds a new SimpleDateFormat
 * on each call, so no formatter is shared between threads. The day, month and year checks chain
 * from isDiffDay to isDiffMonth to isDiffYear and use Date fields in the default time zone.
 * isYesterday and isThisYear first truncate timestamps to the start of their day through
 * commons-lang DateUtils.
 */
package com.prirator.android.studyfun.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeHelper {

    /**
     * Pattern strings for getFormatTime; the ZN patterns contain the year, month and day
     * characters as quoted literal text.
     */
    public static String FORMAT_Y_M_D_H_M_ZN = "yyyy年MM月dd日 HH:mm";
    public static String FORMAT_M_D_ZN = "MM月dd日";
    public static String FORMAT_Y_M_D_ZN = "yyyy年M月d日";
    public static String FORMAT_Y_M_D_H_M = "yyyy-MM-dd HH:mm";
    public static String FORMAT_H_M_S = "HH:mm:ss";
    public static String FORMAT_Y_M_D = "yyyy-MM-dd";
    public static String FORMAT_M_D_H_M = "MM-dd HH:mm";
    public static String FORMAT_H_M = "HH:mm";
    public static String FORMAT_Y = "yyyy";
    public static String FORMAT_M_D = "MM-dd";


    public static long getCurMillis() {
        return (System.currentTimeMillis());
    }

    public static String getFormatTime(long date, String format) {
        // Uses the default locale and default time zone; for example, getFormatTime(0, FORMAT_Y)
        // gives "1970" in UTC and in any zone east of it.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(date));
    }

    // 获取指定日期 星期
    public static String getWeekOfDate(Date dt) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one maps
        // Sunday to index 0. A null date falls back to the current date.
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        if (dt != null) {
            cal.setTime(dt);
        }

        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    //获取24小时时间 精确到分钟 23：59
    public static String getSpecificToMinute(long date) {
        // No locale is passed, so this matches getFormatTime with FORMAT_H_M.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(date));
    }
    /**
     * 判断是否不是同一天,long表示的是 与 1970 年1月1号相差的毫秒数
     *
     * @param currentTimestap
     * @param lastTimestap
     * @return
     */
    public static boolean isDiffDay(long currentTimestap, long lastTimestap) {
        Date currentDate = new Date(currentTimestap);
        Date lastDate = new Date(lastTimestap);

        // Day of month is compared only after year and month match; for example, Jan 5 against Feb
        // 5 is already reported as different by the month check.
        if (isDiffMonth(currentTimestap, lastTimestap)) {
            return true;//年,月不同
        } else if (currentDate.getDate() != lastDate.getDate()) {//在同年同月的情况下
            return true;
        }
        return false;
    }

    /**
     * 判断是否是跨年
     *
     * @param currentTimestap
     * @param lastTimestap
     * @return
     */
    public static boolean isDiffYear(long currentTimestap, long lastTimestap) {
        Date currentDate = new Date(currentTimestap);
        Date lastDate = new Date(lastTimestap);
        // getYear returns the year minus 1900, which does not change an equality test.
        if (currentDate.getYear() != lastDate.getYear()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否不是同一个月
     *
     * @param currentTimestap
     * @param lastTimestap
     * @return
     */
    public static boolean isDiffMonth(long currentTimestap, long lastTimestap) {
        Date nowDate = new Date(currentTimestap);
        Date lastDate = new Date(lastTimestap);
        if (isDiffYear(currentTimestap, lastTimestap)) {
            return true;//年不同
        } else if (nowDate.getMonth() != lastDate.getMonth()) {//在同年的情况下
            return true;
        }
        return false;
    }
    /**
     * 判断给定时间是否为今日
     *
     * @param sdate
     * @return boolean
     */
    public static boolean isToday(long sdate) {
        return DateUtils.isToday(sdate);
    }

    /**
     * 判断给定时间是否为昨日
     *
     * @param sdate
     * @return boolean
     */
    public static boolean isYesterday(long sdate) {
        // Truncates sdate to midnight, adds one day, then compares with now; for example, 23:00
        // yesterday becomes 00:00 yesterday, then 00:00 today, which is the same day as now, so
        // the result is true.
        Date nextDay = org.apache.commons.lang.time.DateUtils.addDays(
                calcDate(sdate), 1);
        return org.apache.commons.lang.time.DateUtils.isSameDay(new Date(),
                nextDay);
    }

    private static Date calcDate(long currentTime) {

        Date dateCurrent = new Date(currentTime);
        // Truncating at DAY_OF_MONTH zeroes the hour, minute, second and millisecond fields.
        return org.apache.commons.lang.time.DateUtils.truncate(dateCurrent,
                Calendar.DAY_OF_MONTH);
    }
    /**
     * 判断给定时间是否为本年
     *
     * @param sdate
     * @return boolean
     */
    public static boolean isThisYear(long sdate) {
        Calendar date = Calendar.getInstance();
        date.setTime(calcDate(sdate));
        Calendar today = Calendar.getInstance();
        today.setTime(calcDate(System.currentTimeMillis()));
        return today.get(Calendar.YEAR) == date.get(Calendar.YEAR);
    }

    public static int getMonth(long sdate) {
        Date date = new Date(sdate);
        // Date.getMonth is zero-based, so January gives 0 + 1 = 1.
        return date.getMonth() + 1;
    }

    public static String formatDate(Date date, String timeZoneStr) {
        // The second argument is used as the format pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(timeZoneStr);
        String time = sdf.format(date);
        return time;
    }

    public static long getTimeMilFromString(String date, String timeZoneStr) {
        long millionSeconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(timeZoneStr);
        try {
            // On a parse failure the trace is printed and 0 is returned, which cannot be told
            // apart from the epoch.
            millionSeconds = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
    }


    public static boolean isSameYear(long firstTime, long secondTime) {
        // Compares four-digit year strings formatted in the default time zone.
        String format1 = getFormatTime(firstTime, FORMAT_Y);
        String format2 = getFormatTime(secondTime, FORMAT_Y);
        return format1.equals(format2);
    }

    /**
     * 将毫秒数转换成 时:分:秒 格式，各部分不足两位补0
     *
     * @param time
     * @return
     */
    public static String converLongTimeToStr(long time) {
        // Integer division drops leftover milliseconds; for example, 3,725,000 ms gives hours 1,
        // minutes 2, seconds 5, so the result is "01:02:05". Hours of 100 or more print with all
        // their digits.
        long hours = time / (1000 * 60 * 60);
        long minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;

        String hoursStr = (hours < 10 ? "0" : "") + hours;
        String minutesStr = (minutes < 10 ? "0" : "") + minutes;
        String secondsStr = (seconds < 10 ? "0" : "") + seconds;
        if (hours > 0) {
            return hoursStr+":"+minutesStr+":"+secondsStr;
        }
        return hoursStr+":"+minutesStr+":"+secondsStr;
    }

    /**
     * 将毫秒数转换成 分:秒 格式，小时部分不显示
     *
     * @param time
     * @return
     */
    public static String converLongTimeToStr2(long time) {
        // Hours are computed only to remove them from the remainder; for example, 3,725,000 ms
        // gives "02:05".
        long hours = time / (1000 * 60 * 60);
        long minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;

        String hoursStr = (hours < 10 ? "0" : "") + hours;
        String minutesStr = (minutes < 10 ? "0" : "") + minutes;
        String secondsStr = (seconds < 10 ? "0" : "") + seconds;
        if (hours > 0) {
            return minutesStr+":"+secondsStr;
        }
        return minutesStr+":"+secondsStr;
    }

    /**
     * 将秒数转换成xx:yy:zz这种格式，不足一小时时为yy:zz
     * @param seconds 秒
     * @return xx:yy:zz
     */
    public static String convertSecondsToStr(int seconds) {
        // Zero and negative inputs both return "00:00".
        if (seconds <= 0) {
            return "00:00";
        }
        int hours = 0;
        // Example: 3725 gives hours 1, a remainder of 125, minutes 2 and seconds 5, so the result
        // is "01:02:05"; 125 alone gives "02:05".
        if (seconds >= 3600) {
            hours = seconds / 3600;
        }
        seconds -= hours * 3600;
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        String hoursStr = "";
        if (hours > 0) {
            hoursStr = (hours < 10 ? "0" : "") + hours;
        }
        String minutesStr = (minutes < 10 ? "0" : "") + minutes;
        String secondsStr = (seconds < 10 ? "0" : "") + seconds;
        if (hours > 0) {
            return hoursStr+":"+minutesStr+":"+secondsStr;
        }
        return minutesStr+":"+secondsStr;
    }
}
