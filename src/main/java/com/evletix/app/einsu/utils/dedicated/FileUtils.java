/*
 * Locates and handles the app's business files: a voice directory under app-specific external
 * storage, falling back to internal storage, a non-empty check for recordings, and whole-file
 * reads and stream-to-file writes that hand the actual I/O to ConvertUtils and FileIOUtils.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;

import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.FileIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 回访录音、签名图片等业务文件的存取
 */
public class FileUtils {

	/**
	 * 获取回访录音文件的根目录，不存在时创建
	 *
	 * <p>每个回访任务的录音存为 根目录/任务号/Sound.m4a。
	 *
	 * @param context Context
	 * @return 目录的绝对路径(末尾不带"/")
	 */
	public static String getVoicePath(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			// External storage is not mounted; fall back to internal storage.
			root = context.getFilesDir();
		}
		File dir = new File(root, "voice");
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the path is returned even if the directory
			// could not be created.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 检查录音文件是否存在
	 *
	 * @param filePath 录音文件路径
	 * @return true: 文件存在且不为空
	 */
	public static boolean checkVoice(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		// A directory or a zero-length file counts as missing, so a recording that was started but
		// never written fails the check.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * 读取整个文件
	 *
	 * @param file 文件
	 * @return 文件内容，文件不存在或读取失败返回null
	 */
	public static byte[] toByteArray(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			// inputStream2Bytes reads to the end and closes the stream itself, so no close is
			// needed here; a read error inside it also yields null.
			return ConvertUtils.inputStream2Bytes(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将输入流存为文件(覆盖已有文件)，上级目录不存在时创建；输入流写完后关闭
	 *
	 * @param is   输入流
	 * @param file 目标文件
	 */
	public static void storeFileByInStream(InputStream is, File file) {
		if (file == null) {
			// The stream is closed here because writeFileFromIS, which otherwise takes it over and
			// closes it, is never reached.
			FileIOUtils.closeIO(is);
			return;
		}
		FileIOUtils.writeFileFromIS(file.getAbsolutePath(), is);
	}
}
