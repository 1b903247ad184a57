/*
 * Opens files bundled in the app's assets through the Context's AssetManager, then hands the
 * stream to FileIOUtils or ConvertUtils to turn it into a String, a byte array or a copy on disk.
 * On failure each method prints the stack trace instead of throwing, then returns null or, for the
 * copy, returns with nothing done.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Describe: asset资源访问的一些操作
 */
public final class AssetUtils {

  /**
   * Private constructor, so only the static methods are used.
   */
  private AssetUtils() {
  }

  /**
   * 读取文件内容成字符串
   *
   * @param fileName 文件名称(如：json/basePopulationData.json)
   * @return 文件内容，读取失败时为null
   */
  public static String readFile2String(Context mContext, String fileName) {
    // Stays null when either the open or the conversion throws, because any Exception is caught
    // here, so callers must check for null.
    String res = null;
    try {
      InputStream in = mContext.getAssets().open(fileName);
      res = FileIOUtils.ISToString(in);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  /**
   * 读取文件内容成byte[]
   *
   * @param fileName 文件名称(如：json/basePopulationData.json)
   * @return 文件内容，读取失败时为null
   */
  public static byte[] readFile2ByteArr(Context context, String fileName) {
    byte[] buffer = null;
    try {
      InputStream is = context.getAssets().open(fileName);
      buffer = ConvertUtils.inputStream2Bytes(is);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return buffer;
  }

  /**
   * 读取文件内容成InputStream对象
   *
   * @param fileName 文件名称(如：json/basePopulationData.json)
   * @return 输入流，打开失败时为null
   */
  public static InputStream readFile2Stream(Context context, String fileName) {
    InputStream is = null;
    try {
      is = context.getAssets().open(fileName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The stream is returned still open, so the caller owns it and must close it.
    return is;
  }

  /**
   * 将assets文件夹下的文件复制到指定路径
   *
   * @param fileName 文件名称(如：json/basePopulationData.json)
   * @param filePath 保存到哪儿，如：mnt/sdcard/123/abc
   */
  public static void copyAssetFile(Context context, String fileName, String filePath) {
    //先到assets目录下面读取名称为fileName的文件转换成InputStream对象
    try {
      InputStream is = context.getAssets().open(fileName);
      //再调用FileIOUtils.writeFileFromIS方法将is转写到指定目录
      FileIOUtils.writeFileFromIS(filePath, is);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
