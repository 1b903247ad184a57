/*
 * Static date helpers built on java.util.Date and SimpleDateFormat. They compute ages in years or
 * days, parse and format text with a default pattern, give a remainder of 0 to 6 counted from a
 * fixed reference date, give the number of days in a month, and compare dates. Parsing and
 * formatting print the stack trace and return null on failure instead of throwing. The year, month
 * and day getters slice the yyyy-MM-dd text that getDateString produces.
 */
package com.evletix.intserv.einsu.pub;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCommon {

    /**
     * Set once when the class loads and used only by getDay.
     */
    static Date standardDate = getDate("1982-10-03");

    public static int getAge(Date birthday) {
        return getAge(birthday, new Date());
    }

    public static int getAgeByDay(Date birthday) {
        return getAgeByDay(birthday, new Date());
    }

    /**
     * Takes the year difference and subtracts one if the birthday has not yet come round in that
     * year. Example: born 2000-05-10 and measured on 2020-05-09 gives 20 - 1 = 19.
     */
    public static int getAge(Date birthday, Date time) {
        int age = time.getYear() - birthday.getYear();
        if (time.getMonth() < birthday.getMonth())
            age -= 1;
        else if (time.getMonth() == birthday.getMonth()) {
            if (time.getDate() < birthday.getDate()) {
                age -= 1;
            }
        }
        return age;
    }

    public static int getAgeByDay(Date birthday, Date time) {
        long now = time.getTime();
        long birth = birthday.getTime();
        // Whole days, truncated toward zero, so a partial day does not count, and a time before
        // the birthday gives a negative or zero result.
        return (int) ((now - birth) / 1000 / 60 / 60 / 24);
    }

    public static String getTodayString() {
        return getDateString(new Date());
    }

    public static String getNowString() {
        return getDateString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowString(String pattern) {
        return getDateString(new Date(), pattern);
    }

    public static Date getDate(String date) {
        return getStringDateTime(date, "yyyy-MM-dd");
    }

    public static Date getStringDateTime(String Date, String formatPattern) { // 字符串转换成日期
        SimpleDateFormat sdf = new SimpleDateFormat();
        Date date;
        try {
            // A null or empty pattern falls back to the full date-time pattern.
            sdf.applyPattern((formatPattern == null) || formatPattern.equals("") ? "yyyy-MM-dd HH:mm:ss"
                    : formatPattern);
            // Any exception, including unparseable or null text, is caught and turned into a null
            // return.
            date = sdf.parse(Date);
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    public static String getDateString(Date date) {
        return getDateString(date, "yyyy-MM-dd");
    }

    public static String getDateString(Date date, String formatPattern) { // 日期转换成字符串
        SimpleDateFormat sdf = new SimpleDateFormat();
        String strDate;
        try {
            sdf.applyPattern((formatPattern == null) || formatPattern.equals("") ? "yyyy-MM-dd HH:mm:ss"
                    : formatPattern);
            strDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            strDate = null;
        }
        return strDate;
    }

    public static int getDay(Date date) { // 取得一个日期距1982年10月3日的天数除以7得到的余数。与日历星期对应。
        // 70000 is 7 × 10000, so adding it leaves the remainder unchanged but keeps the sum
        // positive for dates up to 70000 days before the reference. The remainder therefore stays
        // in 0 to 6. Example: the reference date gives 70000 % 7 = 0, and three days earlier gives
        // 69997 % 7 = 4.
        long day = ((date.getTime() - standardDate.getTime()) / 1000 / 3600 / 24) + 70000;
        day = day % 7;
        return (int) day;
    }

    public static int getYear(Date date) {
        // The substring positions rely on getDateString producing yyyy-MM-dd.
        return Integer.parseInt(getDateString(date).substring(0, 4));
    }

    public static int getMonth(Date date) {
        return Integer.parseInt(getDateString(date).substring(5, 7));
    }

    public static int getDate(Date date) {
        return Integer.parseInt(getDateString(date).substring(8, 10));
    }

    public static int getDayNumInMonth(Date date) {
        int dayNum = 31;
        int month = getMonth(date);
        int year = getYear(date);
        // Months 4 and 6 (even, up to 7) and 9 and 11 (odd, from 8) get 30 days. February also
        // matches here but is set again below.
        if (month <= 7 && (month % 2 == 0) || month >= 8 && (month % 2 == 1)) {
            dayNum = 30;
        }
        if (month == 2) {
            // Gregorian leap rule: 2024 gives 29, 1900 gives 28, 2000 gives 29.
            if (((year % 4) == 0 && year % 100 != 0) || year % 400 == 0) {
                dayNum = 29;
            } else {
                dayNum = 28;
            }
        }
        return dayNum;
    }

    /**
     * 判断日期和当前日期的比较，当判断日期早于当前日期时返回-1，晚于当前日期时返回1，相等返回0
     */
    public static int dateStatus(Date date) {
        Date now = new Date();
        // Returns 0 only when the two instants are equal to the millisecond.
        return (now.after(date)) ? -1 : ((now.before(date)) ? 1 : 0);
    }
    
    /**
     * 判断日期2和日期1比较，当日期2早于日期1时返回-1，晚于日期1时返回1，相等返回0
     */
    public static int dateStatus(Date date1, Date date2) {
        return (date1.after(date2)) ? -1 : ((date1.before(date2)) ? 1 : 0);
    }

    /**
     * Prints the current age for a fixed birth date; because the method is named main2, the JVM
     * will not run it as a program entry point.
     */
    public static void main2(String[] args) {
        System.out.println(DateCommon.getAge(DateCommon.getDate("2006-07-28")));
    }

}
