/*
 * Converts bytes to and from standard Base64 text on a single line, using Android's Base64 with
 * NO_WRAP.
 */
package cn.org.bjca.anysign.android.api.core.util.encoding;

import android.util.Base64;

/**
 * 二进制数据与文本的转换：标准Base64，不换行
 */
public class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
