/*
 * Resolves the app's storage directories from the context held by Utils; each getter rebuilds its
 * path from the root and creates any missing directory before returning it.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;

import com.evletix.app.einsu.utils.generic.Utils;

import java.io.File;

/**
 * 应用在SD卡(外部存储)上的目录：数据库文件、图片缓存、客户照片
 *
 * <p>根目录为应用专属的外部存储目录；外部存储不可用时用内部存储目录。各目录在获取时创建。
 */
public class SysSDCardCacheDir {

	/**
	 * 根目录，存放数据库文件(eidb.sqlite)
	 */
	public static File getRootDir() {
		Context context = Utils.getContext();
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return mkdirs(root);
	}

	/**
	 * 图片缓存目录
	 */
	public static File getImgDir() {
		return mkdirs(new File(getRootDir(), "img"));
	}

	/**
	 * 代理人客户照片目录
	 */
	public static File getAgentCustomerPhotoDir() {
		return mkdirs(new File(getRootDir(), "customer_photo"));
	}

	private static File mkdirs(File dir) {
		if (!dir.exists()) {
			// The mkdirs result is ignored, so the same File is returned whether or not creation
			// succeeded.
			dir.mkdirs();
		}
		return dir;
	}
}
