/*
 * Returns a device identifier: the telephony device id when the platform gives one, otherwise the
 * hardware address of the interface named wlan0. The address is formatted as colon-separated
 * upper-case hex pairs. The telephony lookup uses the Context stored by Utils, so Utils.init must
 * have run first.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 手机相关工具类
 */
public final class PhoneUtils {

  private PhoneUtils() {
  }

  /**
   * 获取设备的IMEI，取不到时用WLAN网卡的MAC地址
   *
   * @return IMEI或MAC地址(如"00:11:22:AA:BB:CC")，都取不到时返回null
   */
  public static String getIMEIOrMacAddress() {
    String imei = getIMEI();
    // A blank or whitespace-only id counts as missing, not only null.
    if (!StringUtils.isTrimEmpty(imei)) {
      return imei;
    }
    return getMacAddress();
  }

  private static String getIMEI() {
    try {
      TelephonyManager tm = (TelephonyManager) Utils.getContext()
          .getSystemService(Context.TELEPHONY_SERVICE);
      return tm == null ? null : tm.getDeviceId();
    } catch (SecurityException e) {
      // Without the phone-state permission (and for every app on Android 10 and later) the device
      // id is refused.
      return null;
    }
  }

  private static String getMacAddress() {
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        // Only wlan0 is examined; if no interface has that name, the loop ends and null is
        // returned.
        if (!"wlan0".equalsIgnoreCase(ni.getName())) {
          continue;
        }
        byte[] mac = ni.getHardwareAddress();
        if (mac == null || mac.length == 0) {
          return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
          if (sb.length() > 0) {
            sb.append(':');
          }
          // For a byte argument, %02X prints negative bytes as their unsigned value, so each byte
          // always becomes exactly two hex digits.
          sb.append(String.format("%02X", b));
        }
        return sb.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
