/*
 * Carries one signature or comment outcome back to the caller: index, kind, status code, and on
 * success the image and its points.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/**
 * 一次签名或批注的结果
 */
public class SignResult {
    /**
     * 调用方传入的序号（不含Cid偏移）
     */
    public int signIndex;
    public SignatureType signType;
    /**
     * 0表示成功，否则为错误码（如31000404：内存不足，无法显示签名界面）
     */
    public int resultCode;
    /**
     * 签名图片：笔迹外接矩形加留白，透明底。失败时为null。
     */
    public Bitmap signature;
    /**
     * 笔迹点，每一笔一行，依次为 x, y, t 三元组（像素，坐标原点为signature图片左上角；t为距第一笔落笔的毫秒数）。
     * 失败时为null。
     */
    public int[][] points;

    public SignResult() {
    }
}
