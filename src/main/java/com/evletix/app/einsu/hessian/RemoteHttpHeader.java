/*
 * Builds the HTTP header map for a remote call from an integer interface type. getRemoteHttpHeader
 * switches on the type and hands off to one private builder per type; types it does not list fall
 * back to the default builder. Each builder creates a new HashMap and fills it at call time from
 * configuration (SysConfigConstantKit for the older types, TPSettings for the secure, tourist and
 * heart types), the device code from PhoneUtils, the version name from AppUtils and the static
 * location field in TPHeartLoginService. No state is kept between calls, so a header reflects
 * whatever settings are stored when it is built. Every builder logs its entries before returning,
 * and the login and secure builders mask password and token keys.
 */
package com.evletix.app.einsu.hessian;

import com.evletix.app.einsu.service.TPHeartLoginService;
import com.evletix.app.einsu.utils.dedicated.SharedSettingKit;
import com.evletix.app.einsu.utils.dedicated.SysConfigConstantKit;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.AppUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 按接口类型构造远程请求头
 */
public class RemoteHttpHeader {
	/**
	 * Interface type codes passed to getRemoteHttpHeader. The values are not contiguous (0 to 3,
	 * then 16 to 20), and any int not listed here gets the same header as
	 * RemoteInterfaceTypeDefault.
	 */
	public static final int RemoteInterfaceTypeDefault = 0;
	public static final int RemoteInterfaceTypeBase = 1;
	public static final int RemoteInterfaceTypeLogin = 2;
	public static final int RemoteInterfaceTypeCrossLogin = 3;
	public static final int RemoteInterfaceTypeHeart = 17;
	public static final int RemoteInterfaceTypeSecureBase = 19;//getIMeiOrMac
	public static final int RemoteInterfaceTypeSecureBaseAutn = 20;//getIMeiOrMac autToken
	public static final int RemoteInterfaceTypeSecureLogin = 18;
	public static final int RemoteInterfaceTypeTourist = 16;//只有INS_TYPE
	
	/**
	 * Every branch, including default, assigns the result of a builder, and each builder returns a
	 * new HashMap, so this never returns null and callers may add entries without affecting later
	 * calls.
	 */
	public static Map<String, String> getRemoteHttpHeader(int interfaceType){
		
		Map<String,String> headerMap = null;
		
		switch (interfaceType) {
		case RemoteInterfaceTypeSecureBase:
			headerMap = getRemoteInterfaceTypeSecureBase();
			break;
		case RemoteInterfaceTypeSecureLogin :
			headerMap = getRemoteInterfaceTypeSecureLogin();
			break;
			
		case RemoteInterfaceTypeBase:
			headerMap = getRemoteInterfaceTypeBaseHeader();
			break;
		case RemoteInterfaceTypeLogin:
			headerMap = getRemoteInterfaceTypeLoginHeader();
			break;
		case RemoteInterfaceTypeCrossLogin:
			headerMap  = getRemoteInterfaceTypeCrossLoginHeader();
			break;
		// Type 17 uses the TPSettings-based builder getRemoteInterfaceTypeHeart, not the
		// SysConfigConstantKit-based getRemoteInterfaceTypeHeartHeader.
		case RemoteInterfaceTypeHeart:
			headerMap = getRemoteInterfaceTypeHeart();
			break;
		case RemoteInterfaceTypeDefault:
			headerMap = getRemoteInterfaceTypeOtherHeader();
			break;
		case RemoteInterfaceTypeTourist:
			headerMap = getRemoteInterfaceTypeTourist();
			break;
		case RemoteInterfaceTypeSecureBaseAutn:
			headerMap  = getRemoteInterfaceTypeSecureBaseAuth();
		    break;
			
		// An unknown code such as 5 lands here and gets the same map as type 0.
		default:
			headerMap = getRemoteInterfaceTypeOtherHeader();
			break;
		}
		
		return headerMap;
	}
	
	/**
	 *   请求头 联网普通配置
	 */
	private static Map<String,String> getRemoteInterfaceTypeBaseHeader(){
		// Each config value is cast to String, so a non-String value stored under one of these
		// keys makes the cast throw ClassCastException before the map is returned.
		Map<String,String> header = new HashMap<String,String>();
		header.put("INS_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("insertInsTypeBase"));
		header.put("DEVICE_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("deviceType"));
		header.put("DEVICE_CODE", PhoneUtils.getIMEIOrMacAddress());
		header.put("versionId", AppUtils.getAppVersionName());		
		header.put("releaseType", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("releaseType"));
		header.put("APP_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("appType"));
		
		// Values are logged unmasked; this header has no password or token key. The log order
		// follows HashMap iteration, not the order of the put calls.
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeBaseHeader 请求头信息:");
		for (String key : set) {
			LogUtils.i("key=" + key + " ,value=" + header.get(key));
		}		
		return header;
	}
	
	/**
	 *   登录请求头
	 */
	private static Map<String,String> getRemoteInterfaceTypeLoginHeader(){
		// INTSERV_TOKEN is sent as an empty string. The credentials are the last ones saved in
		// SharedSettingKit, so a login must have stored them before this header carries a real
		// user.
		String token = "";
		String userName = SharedSettingKit.getInstance().getLastLoginUserName();
		String passWord = SharedSettingKit.getInstance().getLastLoginUserPwd();
		
		Map<String,String> header = new HashMap<String,String>();
		header.put("INS_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("insertInsTypeLogin"));	
		header.put("PLANT_ID", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("plantID"));
		header.put("INTSERV_TOKEN", token);
		header.put("DEVICE_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("deviceType"));
		header.put("DEVICE_CODE", PhoneUtils.getIMEIOrMacAddress());		
		header.put("_login_sAction", "MOBIL_LOGIN");
		header.put("_login_user_name", userName);
		header.put("_login_password", passWord);
		
		
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeLoginHeader 请求头信息:");
		// The mask check is a case-sensitive substring match: "_login_password" matches "password"
		// and "INTSERV_TOKEN" matches "TOKEN", while "_login_user_name" is printed as is.
		for (String key : set) {
			// 密码与令牌不写入日志
			LogUtils.i("key=" + key + " ,value=" + (key.contains("password") || key.contains("TOKEN") ? "******" : header.get(key)));
		}		
		return header;
	}
	/**
	 *   拉起登陆页的请求头
	 */
	private static Map<String,String> getRemoteInterfaceTypeCrossLoginHeader(){
		// All credential locals stay null, so INTSERV_TOKEN, _login_user_name, _login_password and
		// AUTH_TOKEN are present in the map with null values. HashMap allows this. Only the config
		// values, the device code and the "CROSS_LOGIN" action carry data.
		String userName = null;
		String passWord = null;
		String token = null;
		
		Map<String,String> header = new HashMap<String,String>();
		String winkTocke = null;
		header.put("INS_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("insertInsTypeLogin"));	
		header.put("PLANT_ID", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("plantID"));
		header.put("INTSERV_TOKEN", token);
		header.put("DEVICE_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("deviceType"));
		header.put("DEVICE_CODE", PhoneUtils.getIMEIOrMacAddress());		
		header.put("_login_sAction", "CROSS_LOGIN");
		header.put("_login_user_name", userName);
		header.put("_login_password", passWord);
		header.put("AUTH_TOKEN", winkTocke);
		
		
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeCrossLoginHeader 请求头信息:");
		for (String key : set) {
			// Logged unmasked; in this builder the credential keys hold null.
			LogUtils.i("key=" + key + " ,value=" + header.get(key));
		}		
		return header;
	}

	/**
	 *   心跳请求头
	 */
	private static Map<String,String> getRemoteInterfaceTypeHeartHeader(){
		// Single-entry header whose INS_TYPE comes from the "insertInsTypeHeart" config key.
		Map<String,String> header = new HashMap<String,String>();
		
		header.put("INS_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("insertInsTypeHeart"));		
		
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeHeartHeader 请求头信息:");
		for (String key : set) {
			LogUtils.i("key=" + key + " ,value=" + header.get(key));
		}		
		return header;
		
	}

	
	/**
	 *   除了登陆之外的除了第一请求头：包含INS_TYPE, USERNAME,DEVICE_CODE, VERSION
	 */
	private static Map<String,String> getRemoteInterfaceTypeOtherHeader() {
		
		// Logs its own name at error level under tag "Header" before building. _login_user_name
		// and INTSERV_TOKEN are put with null values because their locals are never assigned.
		LogUtils.e("Header","getRemoteInterfaceTypeOtherHeader");
		String userName = null;
		String token = null;
		Map<String,String> header = new HashMap<String,String>();
		header.put("INS_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("insertInsTypeForword"));
		header.put("_login_user_name", userName);
		header.put("DEVICE_CODE", PhoneUtils.getIMEIOrMacAddress());
		header.put("versionId", AppUtils.getAppVersionName());
		header.put("releaseType", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("releaseType"));
		header.put("APP_TYPE", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("appType"));
		header.put("PLANT_ID", (String) SysConfigConstantKit.getInstance().getRemoteBaseConstantsValueByKey("plantID"));
		header.put("INTSERV_TOKEN", token);
		
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeOtherHeader 请求头信息:");
		for (String key : set) {
			LogUtils.i("key=" + key + " ,value=" + header.get(key));
		}
		
		return header;
	}
	
	/**
	 * Everything comes from TPSettings at call time, so the token, user name, user id and
	 * encrypted password are those stored at the moment of the call. GEO_XY is whatever was last
	 * assigned to the static TPHeartLoginService.location. The version name goes under
	 * RELEASE_CODE here, where the older builders use versionId.
	 */
	private static Map<String, String> getRemoteInterfaceTypeSecureBase() {
		Map<String,String> header = new HashMap<String,String>();
		header.put("INS_TYPE", TPSettings.instance().getInsertInsTypeForword());
		header.put("_login_sAction", "MOBIL_LOGIN");
		header.put("DEVICE_TYPE", TPSettings.instance().getDeviceType());	
		header.put("INTSERV_TOKEN", TPSettings.instance().getToken());		
		header.put("PLANT_ID", TPSettings.instance().getPlantID());
		header.put("DEVICE_CODE", PhoneUtils.getIMEIOrMacAddress());
		header.put("RELEASE_CODE", AppUtils.getAppVersionName());
		header.put("APP_TYPE", TPSettings.instance().getAppType());
		header.put("GEO_XY", TPHeartLoginService.location);
		header.put("_login_encrypt_password",TPSettings.instance().getEnpwd());
		header.put("_login_user_name" , TPSettings.instance().getUserName());
		header.put("_login_user_id" , TPSettings.instance().getUserId());		
		
		
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeSecureBase 请求头信息:");
		for (String key : set) {
			// 密码与令牌不写入日志
			LogUtils.i("key=" + key + " ,value=" + (key.contains("password") || key.contains("TOKEN") ? "******" : header.get(key)));
		}		
		return header;
	}
	
	/**
	 * Same keys and sources as getRemoteInterfaceTypeSecureBase except INTSERV_TOKEN, which comes
	 * from getAuthToken instead of getToken.
	 */
	private static Map<String, String> getRemoteInterfaceTypeSecureBaseAuth() {	
		Map<String,String> header = new HashMap<String,String>();
		header.put("INS_TYPE", TPSettings.instance().getInsertInsTypeForword());
		header.put("_login_sAction", "MOBIL_LOGIN");
		header.put("DEVICE_TYPE", TPSettings.instance().getDeviceType());		
		header.put("INTSERV_TOKEN", TPSettings.instance().getAuthToken());		
		header.put("PLANT_ID", TPSettings.instance().getPlantID());
		header.put("DEVICE_CODE", PhoneUtils.getIMEIOrMacAddress());
		header.put("RELEASE_CODE", AppUtils.getAppVersionName());
		header.put("APP_TYPE", TPSettings.instance().getAppType());
		header.put("GEO_XY", TPHeartLoginService.location);
		header.put("_login_encrypt_password",TPSettings.instance().getEnpwd());
		header.put("_login_user_name" , TPSettings.instance().getUserName());
		header.put("_login_user_id" , TPSettings.instance().getUserId());		
		
		
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeSecureBaseAuth 请求头信息:");
		for (String key : set) {
			// 密码与令牌不写入日志
			LogUtils.i("key=" + key + " ,value=" + (key.contains("password") || key.contains("TOKEN") ? "******" : header.get(key)));
		}		
		return header;
	}
	
	/**
	 * Unlike the secure base builders, this one has no INTSERV_TOKEN or _login_user_id key and
	 * takes INS_TYPE from getInsertInsTypeLogin.
	 */
	private static Map<String,String> getRemoteInterfaceTypeSecureLogin() {
		Map<String,String> header = new HashMap<String,String>();
		header.put("INS_TYPE", TPSettings.instance().getInsertInsTypeLogin());
		header.put("PLANT_ID", TPSettings.instance().getPlantID());
		header.put("_login_user_name" , TPSettings.instance().getUserName());
		header.put("_login_encrypt_password",TPSettings.instance().getEnpwd());
		// The "" + prefix turns the user category into its string form through concatenation,
		// whatever type getUserCate returns; a value of 2 becomes "2".
		header.put("_login_user_cate","" + TPSettings.instance().getUserCate());
		header.put("DEVICE_TYPE", TPSettings.instance().getDeviceType());
		header.put("_login_sAction", "MOBIL_LOGIN");
		header.put("GEO_XY", TPHeartLoginService.location);
		header.put("DEVICE_CODE", PhoneUtils.getIMEIOrMacAddress());
		header.put("RELEASE_CODE", AppUtils.getAppVersionName());
		header.put("APP_TYPE", TPSettings.instance().getAppType());
		
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeSecureLogin 请求头信息:");
		for (String key : set) {
			// 密码与令牌不写入日志
			LogUtils.i("key=" + key + " ,value=" + (key.contains("password") || key.contains("TOKEN") ? "******" : header.get(key)));
		}		
		return header;
	}
	
	/**
	 * One-entry map from TPSettings' tourist insert type. It reads no user or device fields, so it
	 * does not depend on saved login state.
	 */
	private static Map<String,String> getRemoteInterfaceTypeTourist(){
		Map<String,String> header = new HashMap<String,String>();
		
		header.put("INS_TYPE", TPSettings.instance().getInsertInsTypeTourist());	
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeTourist 请求头信息:");
		for (String key : set) {
			LogUtils.i("key=" + key + " ,value=" + header.get(key));
		}		
		return header;
	}
	
	
	/**
	 * Like getRemoteInterfaceTypeTourist, but it first logs its name at error level under tag
	 * "Header" and takes INS_TYPE from getInsertInsTypeHeart.
	 */
	private static Map<String,String> getRemoteInterfaceTypeHeart() {
		LogUtils.e("Header","getRemoteInterfaceTypeHeart");
		Map<String,String> header = new HashMap<String,String>();
		
		header.put("INS_TYPE", TPSettings.instance().getInsertInsTypeHeart());	
		Set<String> set = header.keySet();		
		LogUtils.i("getRemoteInterfaceTypeHeart 请求头信息:");
		for (String key : set) {
			LogUtils.i("key=" + key + " ,value=" + header.get(key));
		}		
		return header;
	}
	

}
