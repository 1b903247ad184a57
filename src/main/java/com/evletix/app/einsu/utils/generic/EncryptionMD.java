/*
 * Produces MD5 digests as uppercase hex: the String overload encodes with UTF-8 and defers to the
 * byte overload, which hashes the data and maps each digest byte to two characters.
 */
package com.evletix.app.einsu.utils.generic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具类
 */
public final class EncryptionMD {

  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  private EncryptionMD() {
  }

  /**
   * MD5摘要
   *
   * @param data 字符串，按UTF-8取字节
   * @return 32位大写十六进制摘要，data为null时返回""
   */
  public static String encryptMD5ToString(String data) {
    if (data == null) {
      return "";
    }
    return encryptMD5ToString(data.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * MD5摘要
   *
   * @param data 字节数组
   * @return 32位大写十六进制摘要，data为null时返回""
   */
  public static String encryptMD5ToString(byte[] data) {
    if (data == null) {
      return "";
    }
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(data);
      // An MD5 digest is 16 bytes, so the result is always 32 characters.
      char[] hex = new char[digest.length * 2];
      for (int i = 0; i < digest.length; i++) {
        // Java bytes are signed, so the mask is needed: byte 0xAB is -85, shifting gives -6, and
        // masking with 0x0F restores 10, which maps to A.
        hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
        hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
      }
      return new String(hex);
    } catch (NoSuchAlgorithmException e) {
      // Every Java and Android runtime provides MD5.
      throw new IllegalStateException(e);
    }
  }
}
