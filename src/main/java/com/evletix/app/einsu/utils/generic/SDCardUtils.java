/*
 * Queries the primary external storage through Environment: whether it is mounted, its path and
 * state, and its usable and total bytes. Also gives the system root path and a human-readable size
 * string.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

/**
 * SDcard容量相关工具类
 */
public final class SDCardUtils {

  private SDCardUtils()
  {
  }

  /**
   * 判断SDCard是否可用
   */
  public static boolean isSDCardEnable() {
    // Only the fully mounted state counts, so read-only and every other state return false.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * 获取SD卡路径
   */
  public static String getSDCardStringPath() {
    // The trailing separator lets a file name be appended directly.
    return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
  }

  /**
   * 获取SD卡路径
   */
  public static File getSDCardFielPath() {
    return Environment.getExternalStorageDirectory();
  }

  /**
   * 获取SD卡状态
   */
  public static String getSDCardState() {
     return Environment.getExternalStorageState();
     }
  
  
  /**
   * 获取SD卡的可用空间大小(bytes)，不可用时返回0
   */
  public static long getSDCardUnusedSize() {
    // Stays 0 when storage is not mounted, so a result of 0 can also mean unavailable.
    long size = 0;

    if (isSDCardEnable()) {
      File sdcardDir = Environment.getExternalStorageDirectory();
      // 获取未使用的空间大小(bytes)
      size = sdcardDir.getUsableSpace();
    }

    return size;
  }

  /**
   * 获取SD卡的总空间大小(bytes)，不可用时返回0
   */
  public static long getSDCardTotalSize() {
    long size = 0;

    if (isSDCardEnable()) {
      File sdcardDir = Environment.getExternalStorageDirectory();
      // SD卡的总容量(bytes)
      size = sdcardDir.getTotalSpace();
    }

    return size;
  }

  /**
   * 获取系统存储路径
   */
  public static String getRootDirectoryPath() {
    return Environment.getRootDirectory().getAbsolutePath();
  }

  public static String formatFile(Context context,long file) {
    // 格式化文件大小(如：2M，5k)
    String size = Formatter.formatFileSize(context, file);
    // The text follows the given Context's locale and the platform's unit rules.
    return size;
  }
}
