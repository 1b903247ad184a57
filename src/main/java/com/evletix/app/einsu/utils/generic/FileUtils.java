/*
 * Deletes, creates and inspects files and directories; deleteDir and deleteFilesInDir call each
 * other to empty a tree depth first, and the first entry that cannot be deleted stops the walk,
 * makes the whole call return false and leaves the remaining entries in place.
 */
package com.evletix.app.einsu.utils.generic;

import java.io.File;

/**
 * 文件相关工具类
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * 删除文件
   *
   * @param filePath 文件路径
   * @return true: 删除成功；文件不存在、是目录或删除失败为false
   */
  public static boolean deleteFile(String filePath) {
    if (StringUtils.isTrimEmpty(filePath)) {
      return false;
    }
    File file = new File(filePath);
    // The isFile check keeps this method from deleting an empty directory.
    return file.isFile() && file.delete();
  }

  /**
   * 删除目录及其中的全部内容
   *
   * @param dirPath 目录路径
   * @return true: 删除成功或目录本不存在；false: 不是目录或有内容删不掉
   */
  public static boolean deleteDir(String dirPath) {
    if (StringUtils.isTrimEmpty(dirPath)) {
      return false;
    }
    File dir = new File(dirPath);
    if (!dir.exists()) {
      // An absent directory counts as already deleted.
      return true;
    }
    if (!dir.isDirectory()) {
      return false;
    }
    // A directory can only be removed once it is empty, so its contents go first.
    return deleteFilesInDir(dir) && dir.delete();
  }

  /**
   * 删除目录中的全部内容，保留目录本身
   *
   * @param dir 目录
   * @return true: 删除成功或目录本不存在；false: 不是目录或有内容删不掉
   */
  public static boolean deleteFilesInDir(File dir) {
    if (dir == null) {
      return false;
    }
    if (!dir.exists()) {
      return true;
    }
    if (!dir.isDirectory()) {
      return false;
    }
    // listFiles returns null on an I/O error; that case is treated as empty here, and a directory
    // that still has contents then fails later at dir.delete in deleteDir.
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          // Subdirectories recurse through deleteDir, which empties each one and then removes it.
          if (!deleteDir(file.getAbsolutePath())) {
            return false;
          }
        } else if (!file.delete()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * 判断目录是否存在，不存在则创建(含上级目录)
   *
   * @param dirPath 目录路径
   * @return true: 目录存在或创建成功
   */
  public static boolean createOrExistsDir(String dirPath) {
    if (StringUtils.isTrimEmpty(dirPath)) {
      return false;
    }
    File dir = new File(dirPath);
    // An existing path succeeds only if it is a directory; a regular file at the path gives false.
    return dir.exists() ? dir.isDirectory() : dir.mkdirs();
  }

  /**
   * 获取文件最后修改的时间
   *
   * @param filePath 文件路径
   * @return 毫秒时间戳，文件不存在返回0
   */
  public static long getFileLastModified(String filePath) {
    if (StringUtils.isTrimEmpty(filePath)) {
      return 0;
    }
    // File.lastModified itself returns 0 for a missing file, so no existence check is needed.
    return new File(filePath).lastModified();
  }
}
