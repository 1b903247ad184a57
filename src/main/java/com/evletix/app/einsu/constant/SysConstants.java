/*
 * Locates the local SQLite database file, named by SQLiteFileName, directly inside the root
 * directory from SysSDCardCacheDir.getRootDir. Every method fetches that root afresh and builds a
 * new File, so nothing is cached.
 */
package com.evletix.app.einsu.constant;

import com.evletix.app.einsu.utils.dedicated.SysSDCardCacheDir;

import java.io.File;

/**
 * <p>
 * 系统常量
 */
public class SysConstants {
	/**
	 * Not final, so reassigning it changes the file that later getSQLiteFile and getSQLiteFilePath
	 * calls return.
	 */
	public static String SQLiteFileName = "eidb.sqlite";

	public static File getSQLiteDirFile() {
		File SDCardDir = SysSDCardCacheDir.getRootDir();
		return SDCardDir;
	}

	public static File getSQLiteFile() {
		File SDCardDir = SysSDCardCacheDir.getRootDir();
		File SQLitFile = new File(SDCardDir, SQLiteFileName);
		return SQLitFile;
		
	}

	public static String getSQLiteFilePath() {
		File SDCardDir = SysSDCardCacheDir.getRootDir();
		File SQLitFile = new File(SDCardDir, SQLiteFileName);
		return SQLitFile.getPath();
	}
}
