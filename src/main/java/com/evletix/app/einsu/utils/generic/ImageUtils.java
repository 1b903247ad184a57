/*
 * Shrinks a photo's bytes to a JPEG whose long side is at most MAX_SIDE pixels, in two decode
 * passes. A bounds-only pass reads the size, and a subsampled pass decodes the pixels; an exact
 * rescale and the JPEG compression then finish the job. Null input gives null, and input that
 * cannot be decoded comes back unchanged.
 */
package com.evletix.app.einsu.utils.generic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片相关工具类
 */
public final class ImageUtils {

  /**
   * Longest side, in pixels, of a scaled photo.
   */
  private static final int MAX_SIDE = 1280;
  /**
   * JPEG quality of a scaled photo.
   */
  private static final int QUALITY = 80;

  private ImageUtils() {
  }

  /**
   * 压缩照片：长边缩到不超过1280像素，再按JPEG(质量80)编码
   *
   * @param data 图片数据
   * @return 压缩后的JPEG数据；data为null返回null，不能解码时原样返回
   */
  public static byte[] scale(byte[] data) {
    if (data == null) {
      return null;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, options);
    int width = options.outWidth;
    int height = options.outHeight;
    if (width <= 0 || height <= 0) {
      return data;
    }
    // Decode at the largest power-of-two reduction that still keeps the long side at or above
    // MAX_SIDE, then scale exactly.
    int sample = 1;
    // Example: a 5000x3000 photo gives 5000/2 = 2500, which is at least 1280, so sample becomes 2;
    // then 5000/4 = 1250 < 1280 stops the loop, and the decode is 2500x1500. A photo whose long
    // side is under 2560 stays at sample 1.
    while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) {
      sample *= 2;
    }
    // Fresh options are needed so that inJustDecodeBounds from the first pass no longer suppresses
    // the pixels.
    options = new BitmapFactory.Options();
    options.inSampleSize = sample;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    if (bitmap == null) {
      return data;
    }
    int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
    if (longSide > MAX_SIDE) {
      // Example: 2500x1500 with ratio 1280/2500 becomes 1280x768. Math.max(1, ...) keeps a very
      // thin image from rounding to a zero width or height.
      float ratio = (float) MAX_SIDE / longSide;
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
          Math.max(1, Math.round(bitmap.getWidth() * ratio)),
          Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
      // createScaledBitmap can hand back its input bitmap; recycling it in that case would destroy
      // the bitmap about to be encoded.
      if (scaled != bitmap) {
        bitmap.recycle();
        bitmap = scaled;
      }
    }
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
    bitmap.recycle();
    return os.toByteArray();
  }
}
