/*
 * String helpers that mostly return null, 0 or true for null input instead of throwing: emptiness
 * tests, byte-length counts under two charsets, full-width to half-width conversion and literal
 * replacement. captureString is the exception; it calls String.substring directly, so its
 * arguments must be non-null and in range.
 */
package com.evletix.app.einsu.utils.generic;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 字符串相关工具类
 */
public final class StringUtils {

  /**
   * The byte limits of the WBU form count a Chinese character as two bytes, the GBK width, while
   * getStringByteLength counts UTF-8 (three bytes).
   */
  private static final Charset WBU_CHARSET = Charset.forName("GBK");

  private StringUtils() {
  }

  /**
   * 判断字符串是否为null或长度为0
   *
   * @param s 待校验字符串
   * @return true: 为null或长度为0
   */
  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /**
   * 判断字符串是否为null或全为空白字符
   *
   * @param s 待校验字符串
   * @return true: 为null或去掉首尾空白后长度为0
   */
  public static boolean isTrimEmpty(String s) {
    return s == null || s.trim().length() == 0;
  }

  /**
   * 判断多个字符串是否全部为空
   *
   * @param strs 待校验字符串
   * @return true: 每一个都为null或长度为0；有一个不为空即为false
   */
  public static boolean isEmptys(String... strs) {
    if (strs == null) {
      return true;
    }
    // Any one non-empty argument ends the loop with false; an empty varargs list gives true.
    for (String s : strs) {
      if (!isEmpty(s)) {
        return false;
      }
    }
    return true;
  }

  /**
   * 截取字符串
   *
   * @param s     字符串
   * @param start 开始位置(包含)
   * @param end   结束位置(不包含)
   * @return 截取的子串，同String.substring
   */
  public static String captureString(String s, int start, int end) {
    return s.substring(start, end);
  }

  /**
   * 获取字符串的字节长度(UTF-8，一个汉字计3个字节)
   *
   * @param s 字符串
   * @return 字节长度，null为0
   */
  public static int getStringByteLength(String s) {
    if (s == null) {
      return 0;
    }
    // Example: "汉字" counts 6 bytes here but 4 in getStringByteLengthForWBU, while ASCII letters
    // count 1 in both.
    return s.getBytes(StandardCharsets.UTF_8).length;
  }

  /**
   * 获取字符串的字节长度(GBK，一个汉字计2个字节)，用于撤单申请的字数限制
   *
   * @param s 字符串
   * @return 字节长度，null为0
   */
  public static int getStringByteLengthForWBU(String s) {
    if (s == null) {
      return 0;
    }
    return s.getBytes(WBU_CHARSET).length;
  }

  /**
   * 全角字符转半角字符
   *
   * @param s 待转字符串
   * @return 半角字符串，null返回null
   */
  public static String toDBC(String s) {
    if (s == null) {
      return null;
    }
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // Example: 'Ａ' (U+FF21) minus 0xFEE0 is U+0041 'A'. Characters other than U+3000 and the
      // range U+FF01..U+FF5E are left as they are.
      if (chars[i] == '\u3000') {
        // The full-width space becomes an ordinary space.
        chars[i] = ' ';
      } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
        // Full-width ASCII variants sit 0xFEE0 above their half-width forms.
        chars[i] = (char) (chars[i] - 0xFEE0);
      }
    }
    return new String(chars);
  }

  /**
   * 替换字符串中所有的目标文本(按字面替换，不是正则表达式)
   *
   * @param src    源字符串
   * @param target 被替换的文本
   * @param repl   替换成的文本
   * @return 替换后的字符串，src为null时返回null
   */
  public static String replaceValue(String src, String target, String repl) {
    // An empty target returns src unchanged, because String.replace with an empty target would
    // insert repl between every character. A null repl deletes each occurrence of the target.
    if (src == null || isEmpty(target)) {
      return src;
    }
    return src.replace(target, repl == null ? "" : repl);
  }
}
