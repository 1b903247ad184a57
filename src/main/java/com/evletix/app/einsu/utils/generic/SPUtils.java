/*
 * Wraps the application's default SharedPreferences in a lazily created singleton, so every caller
 * reads and writes the same store. Creating it needs the Context saved by Utils.init. Writes go
 * through apply(), which updates the in-memory values at once and saves to disk in the background,
 * so a read right after a put already sees the new value.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences相关工具类，使用应用默认的SharedPreferences文件
 */
public final class SPUtils {

  private static SPUtils sInstance;

  private final SharedPreferences sp;

  private SPUtils(SharedPreferences sp) {
    this.sp = sp;
  }

  /**
   * 获取默认SharedPreferences的实例(使用Utils保存的应用Context)
   */
  public static synchronized SPUtils getInstance() {
    if (sInstance == null) {
      // getInstance is synchronized, so two threads racing here never build two instances.
      sInstance = new SPUtils(PreferenceManager.getDefaultSharedPreferences(Utils.getContext()));
    }
    return sInstance;
  }

  /**
   * 保存int值
   */
  public void put(String key, int value) {
    // Each put opens and applies its own editor, so saving several values means several separate
    // apply calls.
    sp.edit().putInt(key, value).apply();
  }

  /**
   * 保存String值
   */
  public void put(String key, String value) {
    sp.edit().putString(key, value).apply();
  }

  /**
   * 读取int值
   *
   * @return 没有保存过时返回0
   */
  public int getInt(String key) {
    return getInt(key, 0);
  }

  /**
   * 读取int值
   *
   * @param defaultValue 没有保存过时的返回值
   */
  public int getInt(String key, int defaultValue) {
    return sp.getInt(key, defaultValue);
  }

  /**
   * 读取String值
   *
   * @return 没有保存过时返回""
   */
  public String getString(String key) {
    return getString(key, "");
  }

  /**
   * 读取String值
   *
   * @param defaultValue 没有保存过时的返回值
   */
  public String getString(String key, String defaultValue) {
    return sp.getString(key, defaultValue);
  }
}
