/*
 * Assembles the settings a client needs to talk to its servers: fixed platform, app and device
 * identifiers, the names of the interface transport types, and one set of server addresses.
 * EnvironmentConfig.value chooses among the UAT, THI, CHK and PRD address sets. getMap copies all
 * of these into a new map on every call. It then passes each String value through onServer, so one
 * JVM system property can redirect every host at once without editing the per-environment fields.
 * Callers read entries by the key strings used in getMap.
 */
package com.evletix.app.einsu.constant;

import java.util.HashMap;

/**
 * <p/>
 * 该类主要用于保存 与服务器连接相关的 各种参数值，包括应用标识ID、平台标识ID、客户端类型、
 * 开发模式标识、发布版本类型，以及各环境使用的服务器地址。
 */
public class RemoteBaseConstants {


    /**
     ************************************ UAT环境使用的服务器地址 *************************
     */

    private static final String insertFileServer_UAT = "https://stage-a.example";
    private static final String insertURL_UAT = "http://stage-a.example/mobile";
    private static final String insertLogin_UAT = "http://stage-a.example/mobile";
    private static final String insertLoginURL_UAT = "http://stage-a.example/mobile/login";
    private static final String insertVoiceURL_UAT = "http://stage-a.example/voice/servlet/voiceSynthesis";
    private static final String skySignQrcodeBaseUrl_UAT = "http://qr-stage-a.example";

    // THI 环境服务器地址
    private static final String insertURL_THI = "http://stage-a.example:6080/mobile";
    private static final String insertLogin_THI = "http://stage-a.example:6080/mobile";
    private static final String insertLoginURL_THI = "http://stage-a.example/mobile/login";
    private static final String insertVoiceURL_THI = "http://stage-a.example/voice/servlet/voiceSynthesis";
    private static final String insertFileServer_THI = "https://stage-a.example";
    private static final String skySignQrcodeBaseUrl_THI = "http://qr-stage-a.example";


    // CHK 环境服务器地址
    private static final String insertURL_CHK = "https://stage-b.example/mobile";
    private static final String insertLogin_CHK = "https://stage-b.example/mobile";
    private static final String insertLoginURL_CHK = "https://stage-b.example/mobile/login";
    private static final String insertVoiceURL_CHK = "https://stage-b.example/voice/servlet/voiceSynthesis";
    private static final String insertFileServer_CHK = "https://stage-a.example";

    private static final String skySignQrcodeBaseUrl_CHK = "http://qr-stage-b.example";

    // PRD 环境服务器地址
    private static final String insertURL_PRD = "https://prod.example/appfile";
    private static final String insertLogin_PRD = "https://prod.example/appfile";
    private static final String insertLoginURL_PRD = "https://prod.example/appfile/login";
    private static final String insertVoiceURL_PRD = "https://prod.example/voice/servlet/voiceSynthesis";


    private static final String insertFileServer_PRD = "http://files.example";//正式
    private static final String skySignQrcodeBaseUrl_PRD = "http://qr-prod.example";

    /**
     ******************************** 其它相关的配置 ********************************
     */
    // 平台标识ID
    private static final String plantID = "141";
    /**
     * These identifiers are Strings, so getMap passes them through onServer as well. They have no
     * http or https prefix, so they never match its pattern and come back unchanged.
     */
    private static final String appType = "99"; // 应用标识ID
    private static final String applyId = "001"; // 客户端app版本号
    private static final String clientType = "6";// 客户端类型
    private static final String releaseType = "0";// 版本发布类型
    private static final String deviceType = "3";// 设备类型

    /**
     * Kept as a Boolean rather than a String, so onServer's rewrite skips it and it reaches the
     * map as false.
     */
    private static final Boolean devModel = false; // 应用开发模式标识ID

    // 平板接口传输方式
    private static String insertInsTypeBase = "BASICZ_INS";// 获取基本信息
    /**
     * The transport-type fields are not final. getMap reads them on every call, so a reassignment
     * shows in maps built afterwards but not in maps already returned.
     */
    private static String insertInsTypeLogin = "LOGIN_INS";// 班组登录/注册
    private static String insertInsTypeForword = "OTHER_INS";// 后续接口
    private static String insertInsTypeHeart = "HEART_THROB";// 心跳
    private static String insertInsTypeTourist = "SIGHTSEER";// 游客模式

    /**
     * Returns a new HashMap each call, so a caller may change its copy without affecting others.
     * The seven identifiers and five transport types are always present. upFlag and the six
     * address keys appear only when EnvironmentConfig.value equals one of the four environments
     * tested; with any other value, for example null, get("insertURL") returns null.
     */
    public static HashMap<String, Object> getMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("plantID", plantID);
        map.put("appType", appType);
        map.put("applyId", applyId);
        map.put("clientType", clientType);
        map.put("devModel", devModel);
        map.put("releaseType", releaseType);
        map.put("deviceType", deviceType);

        map.put("insertInsTypeBase", insertInsTypeBase);
        map.put("insertInsTypeLogin", insertInsTypeLogin);
        map.put("insertInsTypeForword", insertInsTypeForword);
        map.put("insertInsTypeHeart", insertInsTypeHeart);
        map.put("insertInsTypeTourist", insertInsTypeTourist);

        // upFlag is false in this branch and in the THI and CHK branches; only the PRD branch sets
        // it to true.
        if (EnvironmentConfig.value == EnvironmentConfig.Environment.UAT) {
            map.put("upFlag", false);
            // 所有服务器地址
            map.put("insertURL", insertURL_UAT);
            map.put("insertLogin", insertLogin_UAT);
            map.put("insertLoginURL", insertLoginURL_UAT);
            map.put("insertVoiceURL", insertVoiceURL_UAT);
            map.put("insertFileServer", insertFileServer_UAT);
            map.put("skySignQrcodeBaseUrl", skySignQrcodeBaseUrl_UAT);
        } else if (EnvironmentConfig.value == EnvironmentConfig.Environment.THI) {
            map.put("upFlag", false);
            // 所有服务器地址
            map.put("insertURL", insertURL_THI);
            map.put("insertLogin", insertLogin_THI);
            map.put("insertLoginURL", insertLoginURL_THI);
            map.put("insertVoiceURL", insertVoiceURL_THI);
            map.put("insertFileServer", insertFileServer_THI);
            map.put("skySignQrcodeBaseUrl", skySignQrcodeBaseUrl_THI);
        } else if (EnvironmentConfig.value == EnvironmentConfig.Environment.CHK) {
            map.put("upFlag", false);
            // 所有服务器地址
            map.put("insertURL", insertURL_CHK);
            map.put("insertLogin", insertLogin_CHK);
            map.put("insertLoginURL", insertLoginURL_CHK);
            map.put("insertVoiceURL", insertVoiceURL_CHK);
            map.put("insertFileServer", insertFileServer_CHK);
            map.put("skySignQrcodeBaseUrl", skySignQrcodeBaseUrl_CHK);
        } else if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
            map.put("upFlag", true);
            map.put("insertURL", insertURL_PRD);
            map.put("insertLogin", insertLogin_PRD);
            map.put("insertLoginURL", insertLoginURL_PRD);
            map.put("insertVoiceURL", insertVoiceURL_PRD);
            map.put("insertFileServer", insertFileServer_PRD);
            map.put("skySignQrcodeBaseUrl", skySignQrcodeBaseUrl_PRD);
        }

        // Only String values are rewritten; devModel and upFlag are Booleans and are skipped.
        // Entry.setValue replaces a value without changing the map's structure, so iterating and
        // updating together does not throw ConcurrentModificationException.
        for (java.util.Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof String) {
                entry.setValue(onServer((String) entry.getValue()));
            }
        }

        return map;
    }

    /**
     * 设置了系统属性 einsu.server（如 http://127.0.0.1:18089）时，地址的协议与主机换成它，路径不变
     */
    public static String onServer(String url) {
        String server = System.getProperty("einsu.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

}
