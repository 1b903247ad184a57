/*
 * Holds login settings in one private SharedPreferences file through a lazily created singleton.
 * The singleton opens the file with the application instance on first use. Getters return "" or
 * false when a key was never written. Each setter takes a fresh editor and commits synchronously.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.content.SharedPreferences;

import com.evletix.app.einsu.base.BaseApplication;

public class SharedSettingKit {
    /**
     * Created on the first getInstance call; the static synchronized lock ensures concurrent first
     * calls build only one instance.
     */
    private static SharedSettingKit lobj = null;
    private SharedPreferences prefer = null;
    private SharedSettingKit() {
    	InitializedPrefer(BaseApplication.getInstance());
    }

    /**
     * Opens the file only while prefer is still null, so later calls with another context change
     * nothing.
     */
    public synchronized void InitializedPrefer(Context context) {
        if (prefer == null) {
            prefer = context.getSharedPreferences("TaipingEISetting",
                    Context.MODE_PRIVATE);
        }
    }
	public synchronized static SharedSettingKit getInstance() {
		if (lobj == null) {
			lobj = new SharedSettingKit();
		}
		return lobj;
	}

	/**
	 * A new editor per call; the setters chain one put with commit, which writes before returning,
	 * and the boolean it returns is not passed on.
	 */
	private SharedPreferences.Editor getEitor() {
		return prefer.edit();
	}
	
	public SharedPreferences getPrefer() {
		return prefer;
	}	
	
	/**
	 * 保存上次登录的用户名
	 * 
	 * @param loginUserName
	 */
	public void setLastLoginUserName(String loginUserName) {
		getEitor().putString("LAST_LOGIN_USERNAME", loginUserName).commit();
	}
	
	/**
	 * 读取上次登录的用户名
	 * 
	 * @return 上次的登录用户
	 */
	public String getLastLoginUserName() {
		return getPrefer().getString("LAST_LOGIN_USERNAME", "");
	}
	
	/**
	 * 保存上次登录的用户密码
	 * 
	 * @param loginUserPwd
	 */
	public void setLastLoginUserPwd(String loginUserPwd) {
		getEitor().putString("LAST_LOGIN_USERPASSWORD", loginUserPwd).commit();
	}

	/**
	 * 读取上次登录的用户密码
	 * 
	 * @return 上次的登录用户密码
	 */
	public String getLastLoginUserPwd() {
		return getPrefer().getString("LAST_LOGIN_USERPASSWORD", "");
	}
	
	/**
	 * 保存是否记住了密码
	 * 
	 * @param isRemember
	 */
	public void setIsRememberPassword(boolean isRemember) {
		getEitor().putBoolean("REMEMBER_PASSWORD", isRemember).commit();
	}
	
	/**
	 * 读取是否保存密码
	 */
	public boolean getIsRememberPassword() {
		return getPrefer().getBoolean("REMEMBER_PASSWORD", false);
	}
	
	/**
	 * 保存是否自动登录
	 * true 是 false 否
	 * @param isAutoLogin
	 */
	public void setIsAutoLogin(boolean isAutoLogin) {
		getEitor().putBoolean("AUTO_LOGIN", isAutoLogin).commit();
	}
	
	/**
	 * 读取是否自动登录
	 */
	public boolean getIsAutoLogin() {
		return getPrefer().getBoolean("AUTO_LOGIN", false);
	}
	
}
