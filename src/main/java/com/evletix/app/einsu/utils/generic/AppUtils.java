/*
 * Reads this app's version name from the package manager, using the context held by Utils.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App相关工具类
 */
public final class AppUtils {

  private AppUtils() {
  }

  /**
   * 获取本应用的版本名(versionName)，使用Utils保存的应用Context
   *
   * @return 版本名，取不到时返回""
   */
  public static String getAppVersionName() {
    Context context = Utils.getContext();
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // A null PackageInfo or an absent versionName both come back as an empty string, so callers
      // never get null.
      return pi == null || pi.versionName == null ? "" : pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return "";
    }
  }
}
