/*
 * Holds two configuration maps in static fields behind a lazily created singleton. One map holds
 * remote base constants from RemoteBaseConstants.getMap. The other holds remote request settings
 * parsed by XMLHelper with the application context. Both getters reload their map when it is null
 * or empty, so an empty source is read again on every lookup. An unknown key gives null.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.RemoteBaseConstants;

import java.util.HashMap;
import java.util.Map;

// 系统配置管理器
public class SysConfigConstantKit {

	private static HashMap<String, Object> remoteBaseConstantMap = null;
	private static HashMap<String, Map<String, Object>> remoteRequestSettingMap = null;

	private static SysConfigConstantKit instance = null;

	private SysConfigConstantKit() {
		// Fills both maps on first creation so getters usually find them ready.
		Initialized(BaseApplication.getInstance());
	}

	/**
	 * 返回单例对象
	 * 
	 * @return 返回单例对象
	 */
	public static SysConfigConstantKit getInstance() {
		if (instance == null) {
			instance = new SysConfigConstantKit();
		}
		return instance;
	}

	/**
	 * 根据key获取远程基础常量值
	 * 
	 * @param key
	 * @return
	 */
	public Object getRemoteBaseConstantsValueByKey(final String key) {
		if (remoteBaseConstantMap == null || remoteBaseConstantMap.isEmpty()) {
			Initialized(BaseApplication.getInstance());
		}
		// Returns null for a missing key.
		return remoteBaseConstantMap.containsKey(key) ? remoteBaseConstantMap.get(key) : null;
	}

	/**
	 * 获取远程调用请求的URL和请求类型和返回值等情况
	 * 
	 * @param key
	 * @return
	 */
	public Map<String, Object> getRemoteRequestConstantByKey(final String key) {
		if (remoteRequestSettingMap == null || remoteRequestSettingMap.isEmpty()) {
			Initialized(BaseApplication.getInstance());
		}
		return remoteRequestSettingMap.containsKey(key) ? remoteRequestSettingMap.get(key) : null;
	}

	public HashMap<String, Object> getRemoteBaseConstantMap() {
		// Returns the stored map itself, so changes a caller makes to it affect every later
		// lookup.
		return remoteBaseConstantMap;
	}

	/**
	 * Reloads only a map that is null or empty, leaving a filled one untouched.
	 */
	private static void Initialized(Context context) {

		if (remoteBaseConstantMap == null || remoteBaseConstantMap.isEmpty()) {
			remoteBaseConstantMap = RemoteBaseConstants.getMap();
		}
		if (remoteRequestSettingMap == null || remoteRequestSettingMap.isEmpty()) {
			remoteRequestSettingMap = XMLHelper.initRemoteRequestSetting(context);
		}
	}
}
