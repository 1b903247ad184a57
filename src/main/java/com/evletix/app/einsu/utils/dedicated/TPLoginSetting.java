/*
 * Keeps two login tokens in static fields, so a token set through any instance is seen by all. It
 * also offers typed getters over the remote constant map that the constructor copies by reference
 * from SysConfigConstantKit. If construction fails, the map stays null: getConstantValue then
 * returns null, and the other getters that read the map throw.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;

import java.util.HashMap;

/**
 * 仅仅适用单例模式
 */
public class TPLoginSetting {

    private static String intservToken = null;
    private static String winkTocken = null;

    protected HashMap<String, Object> remoteBaseConstantMap = null;
    private String deviceCode = null;

    /**
     * Exceptions while loading constants are logged and swallowed, so an object can exist with no
     * constant map.
     */
    protected TPLoginSetting() {

        try {

            Initialized(BaseApplication.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("TPSettings", e.getMessage());
        }
    }

    public String getIntservToken() {
        return intservToken;
    }

    public void setIntservToken(String token) {
        intservToken = token;
    }

    public String getWinkTocken() {
        return winkTocken;
    }

    public void setWinkTocken(String token) {
        winkTocken = token;
    }

    /**
     * Loads the map only while it is still null; later calls reuse the first result.
     */
    public void Initialized(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        if (remoteBaseConstantMap == null) {
            InitRemoteBaseConstantMap(context);
            LogUtils.i("constantSetting", remoteBaseConstantMap.toString());
        }
    }

    /**
     * The only getter that handles a missing map; the others throw NullPointerException in that
     * case.
     */
    public Object getConstantValue(String key) {
        return remoteBaseConstantMap == null ? null : remoteBaseConstantMap.get(key);
    }

    /**
     * A non-String value under this key causes a ClassCastException, and a missing key returns
     * null.
     */
    public String getDefURL() {
        return (String) remoteBaseConstantMap.get("DEF_URL");
    }

    public String getInsertURL() {
        return (String) remoteBaseConstantMap.get("insertURL");
    }

    public String getInsertLoginURL() {
        return (String) remoteBaseConstantMap.get("insertLoginURL");
    }

    public String getInsertLoginMethodName() {
        return (String) remoteBaseConstantMap.get("insertLoginMethodName");
    }

    public String getInsertSavePasswordMethodName() {
        return (String) remoteBaseConstantMap.get("insertSavePasswordMethodName");
    }

    public String getInsertActiveMethodName() {
        return (String) remoteBaseConstantMap.get("insertActiveMethodName");
    }

    public String getInsertQueryAgentMethodName() {
        return (String) remoteBaseConstantMap.get("insertQueryAgentMethodName");
    }

    public String getInsertInsTypeLogin() {
        return (String) remoteBaseConstantMap.get("insertInsTypeLogin");
    }

    public String getInsertInsTypeHeart() {
        return (String) remoteBaseConstantMap.get("insertInsTypeHeart");
    }

    public String getInsertInsTypeTourist() {
        return (String) remoteBaseConstantMap.get("insertInsTypeTourist");
    }

    public String getInsertInsTypeForword() {
        return (String) remoteBaseConstantMap.get("insertInsTypeForword");
    }

    public String getInsertInsTypeBase() {
        return (String) remoteBaseConstantMap.get("insertInsTypeBase");
    }

    public String getPlantID() {
        return (String) remoteBaseConstantMap.get("plantID");
    }

    public String getDeviceType() {
        return (String) remoteBaseConstantMap.get("deviceType");
    }

    public String getReleaseType() {
        return (String) remoteBaseConstantMap.get("releaseType");
    }

    public String getAppType() {
        return (String) remoteBaseConstantMap.get("appType");
    }

    /**
     * The flag is a static field in APKUpgradeManager, so changing it here affects every reader of
     * that field.
     */
    public String getUpFlag() {
        return APKUpgradeManager.UPDATE_FLAG;
    }

    public void setUpFlag(String flag) {
        APKUpgradeManager.UPDATE_FLAG = flag;
    }

    // 取IMEI号，无IMEI号时读取mac地址
    public String getDeviseID() {
        // The identifier is cached per instance after the first non-null result; a null result is
        // looked up again on the next call.
        if (deviceCode == null) {
            deviceCode = PhoneUtils.getIMEIOrMacAddress();
        }
        return deviceCode;
    }

    private void InitRemoteBaseConstantMap(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // Keeps the map object the kit returns, so no separate copy is kept here.
        remoteBaseConstantMap = SysConfigConstantKit.getInstance().getRemoteBaseConstantMap();
    }

}
