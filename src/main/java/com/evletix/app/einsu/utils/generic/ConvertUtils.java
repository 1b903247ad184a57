/*
 * Converts between streams, bytes, bitmaps and serialized objects; each method that takes a stream
 * consumes it and closes it through FileIOUtils.closeIO in a finally block, so the caller hands
 * over ownership, and failures are logged and returned as null.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 转换相关工具类
 */
public final class ConvertUtils {

  private ConvertUtils() {
  }

  /**
   * 输入流转Bitmap，流读完后关闭
   *
   * @param is 输入流
   * @return Bitmap，解码失败返回null
   */
  public static Bitmap InputStream2Bitmap(InputStream is) {
    if (is == null) {
      return null;
    }
    try {
      // decodeStream returns null for data it cannot decode, and that null is passed straight
      // through.
      return BitmapFactory.decodeStream(is);
    } finally {
      FileIOUtils.closeIO(is);
    }
  }

  /**
   * 输入流转字节数组，流读完后关闭
   *
   * @param is 输入流
   * @return 字节数组，读取失败返回null
   */
  public static byte[] inputStream2Bytes(InputStream is) {
    if (is == null) {
      return null;
    }
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      // Reads in 8 KiB chunks until read reports end of stream with -1; the buffer grows to the
      // full length, so the whole stream must fit in memory.
      byte[] buffer = new byte[8192];
      int len;
      while ((len = is.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }
      return os.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      FileIOUtils.closeIO(is);
    }
  }

  /**
   * 对象序列化为字节数组(Java序列化)
   *
   * @param obj 实现Serializable的对象
   * @return 字节数组，失败返回null
   */
  public static byte[] object2ByteArray(Object obj) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream oos = null;
    try {
      oos = new ObjectOutputStream(bos);
      oos.writeObject(obj);
      // flush pushes the object stream's internal block buffer into bos; without it toByteArray
      // could miss the tail of the object data.
      oos.flush();
      return bos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      // An object that is not serializable surfaces as NotSerializableException, which is an
      // IOException, so it also yields null.
      return null;
    } finally {
      FileIOUtils.closeIO(oos);
    }
  }

  /**
   * 字节数组反序列化为对象(Java序列化)
   *
   * @param bytes object2ByteArray得到的字节数组
   * @return 对象，失败返回null
   */
  public static Object byteArray2Object(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    ObjectInputStream ois = null;
    try {
      ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
      // Bytes that are truncated or name a class not on the classpath end in the catch and yield
      // null.
      return ois.readObject();
    } catch (IOException | ClassNotFoundException e) {
      e.printStackTrace();
      return null;
    } finally {
      FileIOUtils.closeIO(ois);
    }
  }

  /**
   * dp转px
   *
   * @param context Context
   * @param dpValue dp值
   * @return px值(四舍五入)
   */
  public static int dp2px(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, which becomes 5
    // px.
    return (int) (dpValue * scale + 0.5f);
  }
}
