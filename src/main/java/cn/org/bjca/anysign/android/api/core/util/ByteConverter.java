/*
 * Packs an int into four big-endian bytes and reads one back. Calling toBytes and then toInt
 * returns the original value, negatives included.
 */
package cn.org.bjca.anysign.android.api.core.util;

/**
 * int与4字节大端字节数组的互相转换
 */
public class ByteConverter {

    private ByteConverter() {
    }

    /**
     * 前4个字节按大端序转为int；不足4字节时按已有字节计算
     */
    public static int toInt(byte[] b) {
        int value = 0;
        int n = Math.min(4, b.length);
        for (int i = 0; i < n; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending. The bytes {0x01, 0x02}
            // give 0x0102, which is 258.
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    public static byte[] toBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }
}
