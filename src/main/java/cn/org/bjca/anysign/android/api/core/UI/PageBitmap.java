/*
 * Pairs a zero-based page number with the bitmap rendered for that page of the source content.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.graphics.Bitmap;

/**
 * 原文某一页渲染出的图片
 */
public class PageBitmap {
    /** 页码，从0开始 */
    public int pageNo;
    public Bitmap bitmap;

    public PageBitmap(int pageNo, Bitmap bitmap) {
        this.pageNo = pageNo;
        this.bitmap = bitmap;
    }
}
