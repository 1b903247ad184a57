/*
 * Builds server-side folder paths for electronic policy files, each ending in "/", where the TR
 * path gains an extra subfolder only in the production environment.
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.app.einsu.constant.EnvironmentConfig;

/**
 * 电子保单文件夹路径相关
 */
public class ServerBookFileDirTool {
	
	/**
	 * 获取 TR 电子保单文件夹路径
	 * 
	 * <p>以路径分割符"/"结尾
	 */
	public static String getTRDir() {
		StringBuilder sb = new StringBuilder();
		sb.append("/file/shared/RESOURCE/EINSU/catalog/TR/");
		if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
			//正式服务器 目录下多一层"0126"目录
			sb.append("0126/");
		}
		return sb.toString();
	}
	
	/**
	 * 获取 短信 电子保单文件夹路径
	 * 
	 * <p>以路径分割符"/"结尾
	 */
	public static String getSMSDir() {
		StringBuilder sb = new StringBuilder();
		sb.append("/file/shared/RESOURCE/EINSU/catalog/SMS/");
		return sb.toString();
	}
	
}
