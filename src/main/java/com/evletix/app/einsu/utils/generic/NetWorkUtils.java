/*
 * Sorts the active connection into one of four NetWorkType values, using the active NetworkInfo
 * from the ConnectivityManager. A missing manager, no active network, or a network that is not yet
 * connected all give NETWORK_NO.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具类
 */
public final class NetWorkUtils {

  /**
   * 网络类型
   */
  public enum NetWorkType {
    /** WLAN */
    NETWORK_WIFI,
    /** 移动数据 */
    NETWORK_MOBILE,
    /** 其他已连接的网络(如以太网) */
    NETWORK_UNKNOWN,
    /** 无网络 */
    NETWORK_NO
  }

  private NetWorkUtils() {
  }

  /**
   * 获取当前的网络类型
   *
   * @param context Context
   * @return 网络类型，没有已连接的网络时为NETWORK_NO
   */
  public static NetWorkType getNetworkType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return NetWorkType.NETWORK_NO;
    }
    switch (info.getType()) {
      case ConnectivityManager.TYPE_WIFI:
        return NetWorkType.NETWORK_WIFI;
      case ConnectivityManager.TYPE_MOBILE:
        return NetWorkType.NETWORK_MOBILE;
      // Any other connected type, Ethernet for instance, lands here rather than in NETWORK_NO.
      default:
        return NetWorkType.NETWORK_UNKNOWN;
    }
  }
}
