/*
 * Static helpers around one lazily created ImageCache, which keeps its files in the image
 * directory and expires entries after ten minutes. The helpers draw a cached bitmap onto a view by
 * key, draw a given bitmap, and find or delete the disk file for a key. getInstance and every
 * key-based helper go through getImageCache, so the cache exists once any of them has run.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evletix.app.einsu.utils.generic.LogUtils;
import com.norraria.cachefu.ImageCache;

import java.io.File;

/**
 * 图片加载，拥有设置缓存键值的功能，方便 图片更新操作
 */
public class TPImageCacheKit {

    private final static int DEFAULT_POOL_SIZE = 3;
    /**
     * Ten minutes, far shorter than the 1440 minutes the customer photo loader uses.
     */
    private final static long expirationInMinutes = 10;

    private static TPImageCacheKit instance;
    private static ImageCache imageCache;

    /**
     * Building the singleton also creates the shared cache.
     */
    private TPImageCacheKit() {
        super();
        getImageCache();
    }

    public static synchronized TPImageCacheKit getInstance() {
        if (instance == null) {
            instance = new TPImageCacheKit();
        }
        return instance;
    }

    public static synchronized ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache(25, expirationInMinutes, DEFAULT_POOL_SIZE);
            imageCache.setDiskCacheEnabled(SysSDCardCacheDir.getImgDir().getAbsolutePath());
        }
        return imageCache;
    }

    /**
     * 根据关键字，设置图片
     * @param isBg false 表示图片属于 imageView, true 表示图片属于 背景
     */
    public static boolean setImageByCacheKey(View targetView, String imageResourceKey, boolean isBg) {

        Bitmap bitmap;
        boolean isSet = false;

        // Returns false, leaving the view unchanged, when the view is null, the key is not in
        // memory, or decoding yields null.
        if (targetView != null && getImageCache().containsKeyInMemory(imageResourceKey)) {
            //高宽度为0时进行重新测量
            int width = targetView.getWidth();
            int height = targetView.getHeight();
            if (width == 0 || height == 0) {
                // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the view's own
                // preferred size, which can still be 0.
                targetView.measure(0, 0);
                width = targetView.getMeasuredWidth();
                height = targetView.getMeasuredHeight();
            }
            LogUtils.e("setImageByCacheKey width == " + width + " height == " + height);
            bitmap = getImageCache().getBitmap(imageResourceKey, width, height);
            if (bitmap != null) {
                setImageByBitmap(targetView, bitmap, isBg);
                isSet = true;
            }
        }

        return isSet;
    }

    /**
     * The caller gives the target size, so no measuring is done.
     */
    public static boolean setImageByCacheKey(View targetView, int width, int height, String imageResourceKey, boolean isBg) {

        Bitmap bitmap;
        boolean isSet = false;

        if (targetView != null && getImageCache().containsKeyInMemory(imageResourceKey)) {
            LogUtils.e("setImageByCacheKey width == " + width + " height == " + height);
            bitmap = getImageCache().getBitmap(imageResourceKey, width, height);
            if (bitmap != null) {
                setImageByBitmap(targetView, bitmap, isBg);
                isSet = true;
            }
        }

        return isSet;
    }

    /**
     * 根据指定的图片，设置图片
     * @param isBg false 表示图片属于 imageView, true 表示图片属于 背景
     */
    public static void setImageByBitmap(View targetView, Bitmap bitmap, boolean isBg) {

        if (bitmap != null) {
            // Views that are not ImageViews always get a background, whatever isBg says.
            if (targetView instanceof ImageView) {
                if (isBg) {
                    targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } else {
                    ((ImageView) targetView).setImageBitmap(bitmap);
                }
            } else {
                targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

    /**
     * 
     * 根据关键字，获取文件实体，并非一定存在，需要检查是否存在
     */
    public static File getFileByKey(String imageResourceKey) {
        return imageResourceKey == null ? null : new File(SysSDCardCacheDir.getImgDir(), imageResourceKey);
    }

    /**
     * 
     * 删除对应关键字的缓存文件
     * @param imageResourceKey 图片缓存键值
     */
    public static void deleteCacheFileByKey(String imageResourceKey) {
        // A missing file or a null key does nothing; only the disk file is removed, so an entry
        // already in memory stays.
        File cacheFile = getFileByKey(imageResourceKey);
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
    }

}
