package cn.org.bjca.anysign.android.api.exceptions;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 应用私有缓存目录下的文件读写
 */
public class FileManager {

    private FileManager() {
    }

    /**
     * 返回应用缓存目录的绝对路径，以"/"结尾，目录不存在时先创建
     */
    public static String getAppCacheDir(Context context) {
        File dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * 读取缓存目录下的文件
     *
     * @param fileName 文件名（相对缓存目录）
     * @param delete   读取成功后是否删除该文件
     * @return 文件内容；文件不存在或读取失败时为null
     */
    public static byte[] readBytesFromAppCache(Context context, String fileName, boolean delete) {
        File file = new File(getAppCacheDir(context) + fileName);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            if (delete && !file.delete()) {
                AnySignLogger.w("cache file not deleted: " + fileName);
            }
            return data;
        } catch (IOException e) {
            AnySignLogger.e(e, "cache file not read: " + fileName);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // already read
                }
            }
        }
    }
}
