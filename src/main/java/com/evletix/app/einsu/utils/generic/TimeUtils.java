/*
 * Converts between date strings, Date objects and millisecond timestamps, and does calendar
 * arithmetic with Calendar in the device's default zone. Parsing goes through string2Date and
 * formatting through date2String. Every date-shifting method funnels into add, which returns ""
 * for a null date. Null input mostly yields a neutral result (null, "", 0, -1 or false) rather
 * than an exception, but getMonth and getDay expect a non-null date.
 */
package com.evletix.app.einsu.utils.generic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间相关工具类
 *
 * <p>格式如"yyyy-MM-dd"、"yyyy-MM-dd HH:mm:ss"、"yyyy年MM月dd日"，均使用设备默认时区。
 */
public final class TimeUtils {

  private TimeUtils() {
  }

  /**
   * 将时间字符串转为Date
   *
   * @param time    时间字符串
   * @param pattern 时间格式
   * @return Date；字符串为空或不符合格式(含不存在的日期，如2月30日)时返回null
   */
  public static Date string2Date(String time, String pattern) {
    if (StringUtils.isEmpty(time) || StringUtils.isEmpty(pattern)) {
      return null;
    }
    // A new formatter is built on every call because SimpleDateFormat keeps parsing state and must
    // not be shared between threads.
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    // Strict parsing rejects values such as day 30 of February or month 13, instead of rolling
    // them into a later month.
    format.setLenient(false);
    try {
      return format.parse(time);
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * 将Date转为时间字符串
   *
   * @param date    时间
   * @param pattern 时间格式
   * @return 时间字符串，date为null时返回""
   */
  public static String date2String(Date date, String pattern) {
    if (date == null) {
      return "";
    }
    // pattern must be a non-null, valid SimpleDateFormat pattern; SimpleDateFormat throws for
    // anything else.
    return new SimpleDateFormat(pattern).format(date);
  }

  /**
   * 获取当前时间字符串
   *
   * @param pattern 时间格式
   * @return 当前时间
   */
  public static String getNowTime(String pattern) {
    return date2String(new Date(), pattern);
  }

  /**
   * 将时间字符串转为毫秒时间戳
   *
   * @param time    时间字符串
   * @param pattern 时间格式
   * @return 毫秒时间戳，解析失败返回0
   */
  public static long string2Long(String time, String pattern) {
    Date date = string2Date(time, pattern);
    // 0 serves as the failure value, so a time lying exactly at the epoch cannot be told apart
    // from a parse failure.
    return date == null ? 0 : date.getTime();
  }

  /**
   * 将毫秒时间戳转为时间字符串
   *
   * @param millis  毫秒时间戳
   * @param pattern 时间格式
   * @return 时间字符串
   */
  public static String long2String(long millis, String pattern) {
    return date2String(new Date(millis), pattern);
  }

  /**
   * 计算周岁(以今天为准，今年生日未到不计)
   *
   * @param birthday 出生日期
   * @return 周岁；出生日期在今天之后为负数，birthday为null返回-1
   */
  public static int getAge(Date birthday) {
    if (birthday == null) {
      return -1;
    }
    Calendar now = Calendar.getInstance();
    Calendar birth = Calendar.getInstance();
    birth.setTime(birthday);
    // Example: a birthday on month 8, day 15, checked on month 8, day 14 of a year 24 later: the
    // year difference is 24, the day is still ahead, so the result is 23. Someone born on 29
    // February gains the year only on 1 March in common years.
    int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
    int nowMonth = now.get(Calendar.MONTH);
    int birthMonth = birth.get(Calendar.MONTH);
    // One year less while this year's birthday (month and day) is still ahead.
    if (nowMonth < birthMonth
        || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
      age--;
    }
    return age;
  }

  /**
   * 获取今天n年后的日期
   *
   * @param years   年数，负数为n年前
   * @param pattern 时间格式
   * @return 时间字符串
   */
  public static String getAfterYear(int years, String pattern) {
    return getAfterYear(new Date(), years, pattern);
  }

  /**
   * 获取指定日期n年后的日期(2月29日加到平年为2月28日)
   *
   * @param date    日期
   * @param years   年数，负数为n年前
   * @param pattern 时间格式
   * @return 时间字符串，date为null时返回""
   */
  public static String getAfterYear(Date date, int years, String pattern) {
    // Calendar.add on YEAR clamps the day to the target month, which is how 29 February plus one
    // year becomes 28 February.
    return add(date, Calendar.YEAR, years, pattern);
  }

  /**
   * 获取今天n天后的日期
   *
   * @param days    天数，负数为n天前
   * @param pattern 时间格式
   * @return 时间字符串
   */
  public static String getAfterDate(int days, String pattern) {
    return getAfterDate(new Date(), days, pattern);
  }

  /**
   * 获取指定日期n天后的日期
   *
   * @param date    日期
   * @param days    天数，负数为n天前
   * @param pattern 时间格式
   * @return 时间字符串，date为null时返回""
   */
  public static String getAfterDate(Date date, int days, String pattern) {
    return add(date, Calendar.DAY_OF_MONTH, days, pattern);
  }

  /**
   * 获取指定日期n天前的日期
   *
   * @param date    日期
   * @param days    天数
   * @param pattern 时间格式
   * @return 时间字符串，date为null时返回""
   */
  public static String getBeforeDate(Date date, int days, String pattern) {
    // The count is negated, so a negative days value moves the date forward.
    return add(date, Calendar.DAY_OF_MONTH, -days, pattern);
  }

  private static String add(Date date, int field, int amount, String pattern) {
    if (date == null) {
      return "";
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // add carries into larger fields; for example, the last day of a month plus 1 day becomes day
    // 1 of the next month, and the year rolls over likewise.
    calendar.add(field, amount);
    return date2String(calendar.getTime(), pattern);
  }

  /**
   * 比较两个时间
   *
   * @return 1: date1晚于date2；-1: date1早于date2；0: 相同，或有一个为null(无从比较)
   */
  public static int compareTo(Date date1, Date date2) {
    if (date1 == null || date2 == null) {
      return 0;
    }
    // signum limits the result to exactly -1, 0 or 1.
    return Integer.signum(date1.compareTo(date2));
  }

  /**
   * 获取两个时间相差的时长(不分先后)
   *
   * @param date1 时间1
   * @param date2 时间2
   * @param unit  单位毫秒数，如60000为分钟，86400000为天
   * @return 相差时长(绝对值，不足一个单位的部分舍去)；有一个为null时为0
   */
  public static long getTimeDifference(Date date1, Date date2, int unit) {
    if (date1 == null || date2 == null) {
      return 0;
    }
    // Example: times 90000 ms apart with unit 60000 give 1; the remaining 30 seconds are dropped.
    // unit must not be 0, or the long division throws ArithmeticException.
    return Math.abs(date1.getTime() - date2.getTime()) / unit;
  }

  /**
   * 获取两个毫秒时间戳的差值
   *
   * @param millis1 时间1
   * @param millis2 时间2
   * @param unit    单位毫秒数
   * @return (millis1 - millis2) / unit，millis1早于millis2时为负数
   */
  public static long getTimeDifference(long millis1, long millis2, int unit) {
    // Division truncates toward zero, so -90000 with unit 60000 gives -1, not -2.
    return (millis1 - millis2) / unit;
  }

  /**
   * 将毫秒时长转为指定单位的时长
   *
   * @param millis 毫秒时长
   * @param unit   单位毫秒数
   * @return millis / unit
   */
  public static long long2Time(long millis, int unit) {
    return millis / unit;
  }

  /**
   * 获取月份
   *
   * @return 1-12
   */
  public static int getMonth(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Calendar numbers months 0 to 11, hence the + 1.
    return calendar.get(Calendar.MONTH) + 1;
  }

  /**
   * 获取日(当月第几天)
   *
   * @return 1-31
   */
  public static int getDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * 判断明天是否是生日(月日相同)，即生日为投保日期次日
   *
   * @param birthday 出生日期
   * @return true: 明天是生日；birthday为null返回false
   */
  public static boolean isBirthday(Date birthday) {
    if (birthday == null) {
      return false;
    }
    Calendar tomorrow = Calendar.getInstance();
    // add crosses month and year ends, so on the last day of a month tomorrow falls in the next
    // month. A 29 February birthday matches only in leap years.
    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    Calendar birth = Calendar.getInstance();
    birth.setTime(birthday);
    return tomorrow.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
        && tomorrow.get(Calendar.DAY_OF_MONTH) == birth.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * 将秒数格式化为时长，如125秒为"2分5秒"，3725秒为"1小时2分5秒"
   *
   * @param seconds 秒数
   * @return 时长文字，负数返回""
   */
  public static String formatTime(int seconds) {
    if (seconds < 0) {
      return "";
    }
    // Example with 3725: 3725/3600 = 1 hour; 3725%3600 = 125, and 125/60 = 2 minutes; 3725%60 = 5
    // seconds. Minutes and seconds always appear, so 0 gives "0分0秒" and 3600 gives "1小时0分0秒".
    int hours = seconds / 3600;
    int minutes = seconds % 3600 / 60;
    int secs = seconds % 60;
    StringBuilder sb = new StringBuilder();
    if (hours > 0) {
      sb.append(hours).append("小时");
    }
    sb.append(minutes).append("分").append(secs).append("秒");
    return sb.toString();
  }
}
