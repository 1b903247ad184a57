/*
 * Keeps the logged-in user's settings in one shared instance and holds them two ways. Session
 * values (token, auth token, user id, IP, user category, masked mobile) live only in static fields
 * in memory. All other settings are written with a synchronous commit() to a private
 * SharedPreferences file named "TPSetting". Some keys are built from other values: the gesture key
 * uses the current user id and the help-flag keys use the stored agent code. So setUserId and
 * setAgentCode must run before the calls that depend on them.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.generic.LogUtils;

import java.io.File;

/**
 * 配置
 */
public class TPSettings extends TPLoginSetting {
	public static boolean isAppShowGusture = true;
	// 文件路径
	public static boolean notepad = false;
	/**
	 * Read once when the class loads. TAIPING_PATH and the photo path are built from it at the
	 * same moment.
	 */
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static final String TAIPING_PATH = SDCARD_PATH + "/taiping/";
	public static String TAIPING_PHOTO_PATH = TAIPING_PATH + File.separator + "photo";

	public static final int CWJ_HEAP_SIZE = 8388608;
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Created eagerly when the class is first touched, so the constructor runs then and needs
	 * BaseApplication.getInstance() to be available already.
	 */
	private static TPSettings instance = new TPSettings();
	public static boolean IS_HASE_GOOGLEMAP_SEVICE = false;
	// 基础个人用户信息
	private static String token = ""; // 凭证
	private static String authToken = "";
	private static String userId = ""; // 用户ID
	private static String ip = "";
	private static int userCate;// 人员种类
	private static String maskMobile = "";
    /**
     * Stays null until InitializedPrefer succeeds; every preference getter and setter reads
     * through it.
     */
    private SharedPreferences prefer = null;
	
	/**
	 * Any exception from the preference setup is printed and logged but not rethrown, so
	 * construction always completes.
	 */
	private TPSettings(){

		try {
			InitializedPrefer(BaseApplication.getInstance());

		} catch (Exception e){
			e.printStackTrace();
            LogUtils.e("TPSettings",e.getMessage());
		}
	}

    /**
     * Usually returns the eagerly built instance. A new one is created only when the field is
     * null.
     */
    public static TPSettings instance() {
		if (instance ==null) {
			instance = new TPSettings();
		}
		return instance;
    }

    /**
     * Binds the preferences only once. Later calls are ignored even if they pass a different
     * Context.
     */
    public void InitializedPrefer(Context context) {
        if (prefer == null) {
            prefer = context.getSharedPreferences("TPSetting", Context.MODE_PRIVATE);
          }
    }

    /**
     * Each setter takes a fresh editor and calls commit(), which writes to disk on the calling
     * thread. The boolean result of commit() is ignored.
     */
    private SharedPreferences.Editor editor() {
		return getPrefer().edit();
    }

    private SharedPreferences getPrefer() {
		return prefer;
    }

    public String versioncode() {
		return getPrefer().getString("versioncode", "0");
	}

    public void setVersioncode(String versioncode) {
		 editor().putString("versioncode", versioncode).commit();
	}

    public String versionaddr() {
		return getPrefer().getString("versionaddr", "");
	}

    public void setVersionaddr(String versionaddr) {
		editor().putString("versionaddr", versionaddr).commit();
	}

    public String versionstatus() {
		return getPrefer().getString("versionstatus", "");
	}

    public void setVersionstatus(String versionstatus) {
		 editor().putString("versionstatus", versionstatus).commit();
	}

	public static String getString(int id){
		return BaseApplication.getInstance().getResources().getString(id);
	}

	/**
	 * The key includes the current userId, so each user has their own gesture value. For example,
	 * userId "1001" stores under "Gusture1001".
	 */
	public void setGusturepwd(String g) {
	    editor().putString("Gusture" + userId, g).commit();
	}
	
	public  String getGusturepwd() {
		return getPrefer().getString("Gusture" + userId, "");
	}
	
	public void setAgentCode(String agentCode) {
		editor().putString("agentCode", agentCode).commit();
	}

    public String getAgentCode() {
		return getPrefer().getString("agentCode", "");
	}
	
	/**
	 * Setter for the "rawStaffId" key, even though its name has no "set" prefix.
	 */
	public  void RawStaffId(String rawStaffId) {
		editor().putString("rawStaffId", rawStaffId).commit();
	}

    public String getRawStaffId() {
		return getPrefer().getString("rawStaffId", "");
	}
	public  String getUserName() {
			return getPrefer().getString("userName", "");
		}
	
	public  void setUserName(String userName) {
		editor().putString("userName", userName).commit();
	}
	public  String getEnpwd() {
	       return getPrefer().getString("encryptPwd", "");
	}

    public  void setEnpwd(String passWord) {
		editor().putString("encryptPwd", passWord).commit();

	}
	public  int getUserCate() {
		return userCate;
	}

	/**
	 * Writes the static field, so the new value is seen through every reference to the class.
	 */
	public  void setUserCate(int userCate) {
		TPSettings.userCate = userCate;
	}
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		TPSettings.token = token;
	}
	
	public  String getAuthToken() {
		return authToken;
	}

    public  void setAuthToken(String authToken) {
		TPSettings.authToken = authToken;
	}
	
	public String getUserId() {
		return userId;
	}

    public  void setUserId(String userId) {
		TPSettings.userId = userId;
	}

    public String getIP() {
		return ip;
	}
	
	public  void setIP(String ip) {
		TPSettings.ip = ip;
	}
	
	public String getMaskMobile() {
		return maskMobile;
	}

    public  void setMaskMobile(String maskMobile) {
		TPSettings.maskMobile = maskMobile;
	}
	
	/**
	 * The remember and auto-login flags each default to false when never stored.
	 */
	public  void setIsRememberUserName(boolean isRemember) {
		editor().putBoolean("REMEMBER_USERNAME", isRemember).commit();

	}
	
	public  boolean getIsRememberUserName() {
		return getPrefer().getBoolean("REMEMBER_USERNAME", false);
	}
	
	public  void setIsRememberPwd(boolean isRemember) {
		editor().putBoolean("REMEMBER_PWD", isRemember).commit();
	}
	
	public  boolean getIsAutoLogin() {
		return getPrefer().getBoolean("REMEMBER_AUtOLOGIN", false);
	}
	
	public  void setIsAutoLogin(boolean isRemember) {
		editor().putBoolean("REMEMBER_AUtOLOGIN", isRemember).commit();
	}
	
	/**
	 * The key is the stored agent code plus a suffix, read from preferences on every call. For
	 * example, agent "A1" gives "A1_meeting", so each agent keeps its own help flags.
	 */
	public void setMeetingHelp(boolean isShow) {
	    editor().putBoolean(getAgentCode() + "_meeting", isShow).commit();
    }

    public boolean getMeetingHelp() {
		return getPrefer().getBoolean(getAgentCode() + "_meeting", false);
	}
	
	public void setCustomerHelp(boolean isShow) {
		editor().putBoolean(getAgentCode() + "_customer", isShow).commit();
	}
	public boolean getCustomerHelp() {
		return getPrefer().getBoolean(getAgentCode() + "_customer", false);
	}

	public void setHuobanHelp(boolean isShow) {
		editor().putBoolean(getAgentCode() + "_Huoban", isShow).commit();
	}
	
	public boolean getHuobanHelp(){
		return getPrefer().getBoolean(getAgentCode() + "_Huoban", false);
	}

	public  boolean getIsRememberPwd() {
		return getPrefer().getBoolean("REMEMBER_PWD", false);
	}
	public  void setManagerFlag(String managerFlag) {
		editor().putString("MANAGER_FLAG", managerFlag).commit();
	}
	/**
	 * Defaults to "0" when no manager flag has been saved.
	 */
	public  String getManagerFlag() {
		return getPrefer().getString("MANAGER_FLAG", "0");
	}

}
