/*
 * Stateless static file-system helpers that get the app's external directory, check whether
 * storage is mounted, create directories, test existence, delete trees, clean out aged recording
 * files named Sound.m4a, copy files or trees, and read a file into bytes. The recursive methods
 * call themselves on child paths. The age-based cleaners format each last-modified time to a
 * string and parse it back into a Date. They then measure whole days from that Date to now.
 * deleteFiles2 scans on a new background thread for each directory level, so it returns before any
 * deletion happens.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.os.Environment;

import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 文件及目录工具类
 */
public class FileHelper {

    /**
     * 获得外部存储SD卡中本程序的默认目录的路径
     */
    public static File getExternalFilesDir(Context context) {
        // A null type asks for the app's root external files directory; Android returns null when
        // shared storage is unavailable.
        return context.getExternalFilesDir(null);
    }

    /***
     * 删除文件
     * </p>filePath需加上文件名
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // A missing path is a no-op and the delete result is ignored, so callers cannot tell
        // whether removal succeeded.
        if (file.exists())
            file.delete();
    }

    /*
     * 判断SD卡是否存在
	 *
	 * @return true存在 false不存在
	 */
    public static boolean sdCardExit() {
        // Only MEDIA_MOUNTED counts, so read-only mounted storage reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取路径不存在的话创建文件夹将它返回
     */
    public static String getFilePaths(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parents; the input path is returned unchanged whether or
            // not creation succeeded.
            file.mkdirs();
        }
        return path;
    }

    // 删除文件夹和文件夹里面的文件
    public static void deleteFiles(String filepath) {
        File f = new File(filepath);// 定义文件路径
        // A plain file path does nothing; only directories are removed.
        if (f.exists() && f.isDirectory()) {// 判断是文件还是目录
            if (f.listFiles().length > 0) {// 若有则把文件放进数组，并判断是否有下级目录
                File delFile[] = f.listFiles();
                int i = f.listFiles().length;
                for (int j = 0; j < i; j++) {
                    if (delFile[j].isDirectory()) {
                        // Subdirectories are emptied first because File.delete cannot remove a
                        // non-empty directory.
                        deleteFiles(delFile[j].getAbsolutePath());// 递归调用del方法并取得子目录路径
                    }
                    delFile[j].delete();// 删除文件
                }
            }
            f.delete();
        }
    }

    // 删除文件夹中超过30天的录音文件
    public static void deleteFiles2(final String filepath) {
        final File f = new File(filepath);// 定义文件路径
        if (f.exists() && f.isDirectory()) {// 判断是文件还是目录
            // The directory's own timestamp is formatted only to check it is non-blank; a blank
            // result stops the cleanup before any thread starts.
            String tiem = TimeUtils.long2String(
                    com.evletix.app.einsu.utils.generic.FileUtils.getFileLastModified(filepath),
                    "yyyy-MM-dd HH:mm:ss");
            if (StringUtils.isTrimEmpty(tiem))
                return;
            // 开启新线程删除文件
            new Thread() {
                @Override
                public void run() {
                    // Runs on a separate thread, and each recursive call for an old subdirectory
                    // starts yet another thread.
                    if (f.listFiles().length > 0) {// 若有则把文件放进数组，并判断是否有下级目录
                        File delFile[] = f.listFiles();
                        int i = f.listFiles().length;
                        int num = 0;
                        for (int j = 0; j < i; j++) {
                            String time = TimeUtils
                                    .long2String(
                                            com.evletix.app.einsu.utils.generic.FileUtils
                                                    .getFileLastModified(delFile[j]
                                                            .getAbsolutePath()),
                                            "yyyy-MM-dd hh:mm:ss");
                            Date date1 = TimeUtils.string2Date(time,
                                    "yyyy-MM-dd hh:mm:ss");
                            // The divisor 86400000 is one day in milliseconds, and the cast drops
                            // any partial day.
                            Date date2 = new Date();
                            // 两个日期的差值(单位:天)
                            int betweenDay = (int) TimeUtils.getTimeDifference(
                                    date1, date2, 86400000);
                            // Subdirectories 30 days old or younger are skipped whole, so files
                            // inside them are never examined.
                            if (delFile[j].isDirectory()) {// 判断是文件还是目录
                                if (!StringUtils.isTrimEmpty(time)) {
                                    if (betweenDay > 30) {
                                        deleteFiles2(delFile[j]
                                                .getAbsolutePath());// 递归处理子目录,文件夹本身不删除,只删除对应的录音文件
                                    }
                                }
                            } else {
                                // Strictly older than 30 days and the name only needs to contain
                                // "Sound.m4a": 31 days is deleted, 30 is kept.
                                if (betweenDay > 30) {
                                    if (delFile[j].getName().contains(
                                            "Sound.m4a")) {
                                        num += 1;
                                        LogUtils.i("Sound.spx个数有:" + num);
                                        delFile[j].delete();// 删除文件
                                    }
                                }
                            }
                        }
                    }
                    LogUtils.i("删除文件完毕");
                }
            }.start();
        }
    }

    /**
     * 递归删除
     */
    public static void RecursionDeleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                String tiem = TimeUtils.long2String(
                        com.evletix.app.einsu.utils.generic.FileUtils.getFileLastModified(file
                                .getAbsolutePath()),
                        "yyyy-MM-dd hh:mm:ss");
                LogUtils.i("文件创建时间:" + tiem);
                Date date1 = TimeUtils.string2Date(tiem, "yyyy-MM-dd hh:mm:ss");
                Date date2 = new Date();
                int betweenDay = (int) TimeUtils.getTimeDifference(date1, date2,
                        86400000);
                // Unlike deleteFiles2, this method deletes at 30 days or more and requires the
                // exact name Sound.m4a.
                if (betweenDay >= 30) {
                    if ("Sound.m4a".equals(file.getName())) {
                        LogUtils.i("删除文件： " + file.getName());
                        file.delete();
                        return;
                    }
                }
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                // Only directories already empty are deleted; a directory emptied during this pass
                // survives until the next call. A null listing is treated as empty.
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }

                for (File f : childFile) {
                    RecursionDeleteFile(f);
                }
            }
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String fileName) {
        // Null or blank names return false before any File is built.
        if (fileName == null || "".equals(fileName.trim()))
            return false;
        File file = new File(fileName);
        return isFileExists(file);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(File file) {
        if (file == null)
            return false;
        return file.exists();
    }

    /**
     * 文件的copy
     *
     * @param inputPath 输入文件
     * @param outPath   输出文件的路径
     */
    public static void fileCopy(String inputPath, String outPath) {
        File imputFile = new File(inputPath);
        // 判断是否存在
        if (!imputFile.exists()) {
            LogUtils.i(inputPath + " not have");
            return;
        }
        File outFile = new File(outPath);
        if (imputFile.isFile()) {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(imputFile);
                out = new FileOutputStream(outFile);
                // The whole file is buffered in one array sized from length(), and I/O errors are
                // printed and swallowed, so callers get no failure signal.
                byte[] bytes = new byte[(int) imputFile.length()];
                in.read(bytes);
                out.write(bytes);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // 是文件夹
            if (imputFile.isDirectory()) {
                if (!outFile.exists()) {
                    // mkdir does not create parents, so the parent of outPath must already exist
                    // for a directory copy.
                    outFile.mkdir();
                }
                String fileList[] = imputFile.list();
                for (int i = 0; i < fileList.length; i++) {
                    // Child paths are joined with "/" and copied recursively, keeping the tree's
                    // shape.
                    fileCopy(inputPath + "/" + fileList[i], outPath + "/" + fileList[i]);
                }
            }
        }
    }

    /**
     * 将指定文件转换成字节数组byte[]
     */
    public static byte[] getFileBytes(String filePath) {
        // Stays null when the file is missing or unreadable; an empty file yields an empty array.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads in 1 KB chunks until read returns -1, so the length is not needed up front.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
