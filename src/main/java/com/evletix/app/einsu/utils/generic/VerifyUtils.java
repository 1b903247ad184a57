/*
 * Checks whole strings against patterns that are compiled once as static fields; null input
 * returns false before any matching. isDate adds a strict parse through TimeUtils, so a
 * well-formed but impossible date fails.
 */
package com.evletix.app.einsu.utils.generic;

import java.util.regex.Pattern;

/**
 * 校验相关工具类，均为整串符合规则时返回true，null或空串返回false
 */
public final class VerifyUtils {

  /** 汉字(基本区)，与CheckUtil中使用的范围一致 */
  private static final String CHINESE = "\u4e00-\u9fa5";

  private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");
  private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
  private static final Pattern CHINESE_ONLY = Pattern.compile("^[" + CHINESE + "]+$");
  private static final Pattern CN_LET_DIG = Pattern.compile("^[" + CHINESE + "a-zA-Z0-9]+$");
  private static final Pattern CONTAIN_CHINESE = Pattern.compile("[" + CHINESE + "]");

  private VerifyUtils() {
  }

  /**
   * 是否为"yyyy-MM-dd"格式的有效日期(如2019-02-30无效)
   */
  public static boolean isDate(String s) {
    // The regex is needed as well as the strict parse: SimpleDateFormat also accepts one-digit
    // fields such as "2019-2-3" and ignores trailing text, which the regex rules out.
    return s != null && DATE.matcher(s).matches() && TimeUtils.string2Date(s, "yyyy-MM-dd") != null;
  }

  /**
   * 是否全为数字
   */
  public static boolean isNumber(String s) {
    return s != null && NUMBER.matcher(s).matches();
  }

  /**
   * 是否全为汉字
   */
  public static boolean isChinese(String s) {
    return s != null && CHINESE_ONLY.matcher(s).matches();
  }

  /**
   * 是否只含汉字、英文字母及数字
   */
  public static boolean isCnLetDig(String s) {
    return s != null && CN_LET_DIG.matcher(s).matches();
  }

  /**
   * 是否含有汉字
   */
  public static boolean isContainChinese(String s) {
    // find, unlike matches, succeeds when a single character anywhere in the string lies in the
    // CJK range.
    return s != null && CONTAIN_CHINESE.matcher(s).find();
  }
}
