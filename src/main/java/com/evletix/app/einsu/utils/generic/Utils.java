/*
 * Holds the application Context in a static field that init sets and getContext hands out.
 * getContext throws IllegalStateException until init has run. The application context is stored,
 * not the Application itself, so the reference lives as long as the process.
 */
package com.evletix.app.einsu.utils.generic;

import android.app.Application;
import android.content.Context;

/**
 * 工具类初始化：保存应用的Context，供不传Context的工具方法使用
 * (ScreenUtils、PhoneUtils、AppUtils、SPUtils等)。
 */
public final class Utils {

  private static Context sContext;

  private Utils() {
  }

  /**
   * 初始化，在Application.onCreate中调用
   *
   * @param app 应用
   */
  public static void init(Application app) {
    // Calling init again simply replaces the stored context.
    sContext = app.getApplicationContext();
  }

  /**
   * 获取应用的Context
   *
   * @return 应用Context；init之前调用会抛出IllegalStateException
   */
  public static Context getContext() {
    if (sContext == null) {
      throw new IllegalStateException("Utils.init(Application) has not been called");
    }
    return sContext;
  }
}
