/*
 * Reports the screen size in pixels from the display metrics of a Context's resources. The
 * no-argument forms use the Context saved by Utils.init and throw if it has not run.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;

/**
 * 屏幕相关工具类
 */
public final class ScreenUtils {

  private ScreenUtils() {
  }

  /**
   * 获取屏幕宽度(像素)，使用Utils保存的应用Context
   */
  public static int getScreenWidth() {
    return getScreenWidth(Utils.getContext());
  }

  /**
   * 获取屏幕高度(像素)，使用Utils保存的应用Context
   */
  public static int getScreenHeight() {
    return getScreenHeight(Utils.getContext());
  }

  /**
   * 获取屏幕宽度(像素)
   */
  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * 获取屏幕高度(像素)
   */
  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
