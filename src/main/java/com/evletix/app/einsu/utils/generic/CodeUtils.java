/*
 * Renders QR codes into bitmaps: ZXing encodes the text into a module matrix at the requested
 * size, each matrix cell is copied into an ARGB pixel array, and an optional logo is then scaled
 * into the centre on a canvas over the finished code.
 */
package com.evletix.app.einsu.utils.generic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码相关工具类
 */
public final class CodeUtils {

  private CodeUtils() {
  }

  /**
   * 生成二维码图片，可在中间放一个logo(占宽高的1/5)
   *
   * <p>logo会遮住部分码点，所以使用最高的纠错等级(H)。生成较慢，应在后台线程调用。
   *
   * @param content 二维码内容(UTF-8)
   * @param width   宽(像素)
   * @param height  高(像素)
   * @param logo    中间的logo，null则不加
   * @return 二维码图片，内容为空或生成失败返回null
   */
  public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
    // Empty content or a non-positive size returns null before any encoding work.
    if (StringUtils.isEmpty(content) || width <= 0 || height <= 0) {
      return null;
    }
    Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
    // A margin of one module keeps a thin white border, and the size passed to encode includes it.
    hints.put(EncodeHintType.MARGIN, 1);
    BitMatrix matrix;
    try {
      matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
    } catch (WriterException e) {
      e.printStackTrace();
      return null;
    }
    // Pixels are row-major at index y * width + x, matching the stride of width passed to
    // setPixels.
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
      // For a 500 by 500 code the logo box is 100 by 100 at (200, 200), covering one twenty-fifth
      // of the area.
      int logoWidth = width / 5;
      int logoHeight = height / 5;
      int left = (width - logoWidth) / 2;
      int top = (height - logoHeight) / 2;
      Canvas canvas = new Canvas(bitmap);
      // A null source rectangle draws the whole logo, stretched to the box whatever its own aspect
      // ratio.
      canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
    }
    return bitmap;
  }
}
