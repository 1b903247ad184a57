/*
 * Compresses a Bitmap to JPEG bytes held in memory.
 */
package cn.org.bjca.anysign.android.api.plugin.putils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * 将图片压缩为JPEG
     *
     * @param quality 压缩质量0~100，越界时取边界值
     */
    public static byte[] getByteJpg(int quality, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int q = Math.max(0, Math.min(100, quality));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // q is the clamped quality, so 150 becomes 100; the whole encoded image is collected in
        // memory and returned as one array.
        bmp.compress(Bitmap.CompressFormat.JPEG, q, out);
        return out.toByteArray();
    }
}
