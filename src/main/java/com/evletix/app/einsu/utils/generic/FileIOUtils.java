/*
 * Reads and writes whole files and streams: every write first goes through createOrExistsFile,
 * which yields a regular file with its parent directories or null, then opens a fresh output
 * stream and closes it in finally through closeIO. Read helpers consume an input stream fully and
 * close it. Failures are logged and reported as null or false rather than thrown. A method given
 * an InputStream owns it from the call on and closes it on every path past the null check.
 */
package com.evletix.app.einsu.utils.generic;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写相关工具类
 */
public final class FileIOUtils {

  private FileIOUtils() {
  }

  /**
   * 将字节数组写入文件(覆盖)，上级目录不存在时创建
   *
   * @param filePath 文件路径
   * @param bytes    字节数组
   * @return true: 写入成功
   */
  public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
    if (bytes == null) {
      return false;
    }
    // An existing directory at the path, an unusable path or a failed creation all give null here,
    // and nothing is written.
    File file = createOrExistsFile(filePath);
    if (file == null) {
      return false;
    }
    OutputStream os = null;
    try {
      // Opening with append false truncates existing content, so a shorter write leaves none of
      // the old bytes behind.
      os = new FileOutputStream(file, false);
      os.write(bytes);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      closeIO(os);
    }
  }

  /**
   * 读取文件为字节数组
   *
   * @param filePath 文件路径
   * @return 字节数组，文件不存在或读取失败返回null
   */
  public static byte[] readFile2BytesByStream(String filePath) {
    if (StringUtils.isTrimEmpty(filePath)) {
      return null;
    }
    File file = new File(filePath);
    if (!file.isFile()) {
      return null;
    }
    try {
      // The stream is closed by inputStream2Bytes; the catch covers the file vanishing between the
      // isFile check and the open.
      return ConvertUtils.inputStream2Bytes(new FileInputStream(file));
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 将输入流写入文件(覆盖)，上级目录不存在时创建；输入流写完后关闭
   *
   * @param filePath 文件路径
   * @param is       输入流
   * @return true: 写入成功
   */
  public static boolean writeFileFromIS(String filePath, InputStream is) {
    if (is == null) {
      return false;
    }
    File file = createOrExistsFile(filePath);
    if (file == null) {
      // The stream is closed even on this early exit, so the caller still never has to close it.
      closeIO(is);
      return false;
    }
    OutputStream os = null;
    try {
      os = new FileOutputStream(file, false);
      byte[] buffer = new byte[8192];
      int len;
      while ((len = is.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      // Both streams are closed whether the copy finished or not.
      closeIO(is, os);
    }
  }

  /**
   * 将字符串(UTF-8)写入文件，上级目录不存在时创建
   *
   * @param filePath 文件路径
   * @param content  内容
   * @param append   true: 追加到文件末尾；false: 覆盖
   * @return true: 写入成功
   */
  public static boolean writeFileFromString(String filePath, String content, boolean append) {
    if (content == null) {
      return false;
    }
    File file = createOrExistsFile(filePath);
    if (file == null) {
      return false;
    }
    Writer writer = null;
    try {
      // The append flag goes straight to FileOutputStream, so false truncates and true writes
      // after the existing content; the text is always encoded as UTF-8.
      writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
      writer.write(content);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      closeIO(writer);
    }
  }

  /**
   * 读取输入流为字符串(UTF-8)，流读完后关闭
   *
   * @param is 输入流
   * @return 字符串，读取失败返回null
   */
  public static String ISToString(InputStream is) {
    if (is == null) {
      return null;
    }
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int len;
      while ((len = is.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }
      // Decoding only after all bytes are collected keeps intact a multi-byte UTF-8 character that
      // straddles two 8 KiB reads.
      return new String(os.toByteArray(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      closeIO(is);
    }
  }

  /**
   * 关闭IO，忽略null和关闭时的异常
   *
   * @param closeables 可关闭的对象
   */
  public static void closeIO(Closeable... closeables) {
    // A null array arises when null itself is passed as the varargs argument; null elements inside
    // an array are skipped one by one.
    if (closeables == null) {
      return;
    }
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          // Each close is tried on its own, so one failing close does not stop the rest from being
          // closed.
          closeable.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 文件存在则直接返回，不存在则创建(含上级目录)
   *
   * @return 文件，失败返回null
   */
  private static File createOrExistsFile(String filePath) {
    if (StringUtils.isTrimEmpty(filePath)) {
      return null;
    }
    File file = new File(filePath);
    if (file.exists()) {
      // An existing directory at the path is rejected rather than returned.
      return file.isFile() ? file : null;
    }
    File parent = file.getParentFile();
    // A bare file name has no parent and needs no directory; otherwise any missing parents are
    // created first.
    if (parent != null && !parent.exists() && !parent.mkdirs()) {
      return null;
    }
    try {
      // createNewFile returns false when the file appeared in the meantime, and that is treated as
      // failure too.
      return file.createNewFile() ? file : null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
