/*
 * Holds the audio file suffixes, the directory for recorded audio, and a table that turns server
 * error codes into user-facing messages.
 */
package com.evletix.app.einsu.constant;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量值定义， 常量值须为大写。
 */
public class Constants {
    /**
     * Non-final, but AUDIO_DIRECTORY reads it only once during class initialization, so changing
     * it later does not move the audio directory.
     */
    public static String fish_saying_root = "/com.pull";
    // PCM文件
    public static final String PCM_SUFFIX = ".pcm";
    // AAC文件
    public static final String AAC_SUFFIX = ".aac";
    // M4A文件
    public static final String M4A_SUFFIX = ".m4a";

    // 音频文件存放的目录
    public static String AUDIO_DIRECTORY = Environment.getExternalStorageDirectory() + fish_saying_root + "/audio_record";

    /**
     * Builds a new HashMap on every call, so each caller gets its own modifiable copy. A code with
     * no entry, such as "40000", returns null from get.
     */
    public static final Map<String, String> getErrorMap() {
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("10001", "不允许该设备登录!");
        errorMap.put("20001", "当前版本不是最新，请升级APP!");
        errorMap.put("20002", "版本信息不合法!");
        errorMap.put("30001", "客户管理平台对用户验证请求无响应!");
        errorMap.put("30002", "对不起,您没有跨站访问权限!");
        errorMap.put("30003", "对不起，用户名或密码缺失。请重新登录!");
        errorMap.put("30004", "对不起，您的账号已经失效，该账户被锁定,请找管理员解锁!");
        errorMap.put("30005", "对不起，您的密码输错次数超过系统允许的出错次数，账号被锁定!");
        errorMap.put("30006", "对不起，您需要修改初始密码!");
        errorMap.put("30007", "对不起，您需要修改密码!");
        errorMap.put("30008", "对不起，账号密码重置，您不能登录，需在奔驰系统修改后登录!");
        errorMap.put("30009", "对不起，用户名或密码错误。请重新登录!");
        errorMap.put("30010", "对不起，您没有登录或登录信息丢失。请重新登录!");
        errorMap.put("30011", "对不起，您没有访问权限!");
        errorMap.put("30012", "对不起，权限验证异常!");
        errorMap.put("30013", "您的密码还有3天到期，请尽早修改密码!");
        errorMap.put("30021", "没有此用户!");
        errorMap.put("30022", "原密码输入错误!");
        errorMap.put("30023", "新密码不能与原密码一样!");
        errorMap.put("30024", "密码修改失败!");
        errorMap.put("30025", "密码长度错误!");
        errorMap.put("30026", "密码必须包含大写字母，小写字母，数字，特殊字符四项中的三项!");
        errorMap.put("88888", "后台接口无应答!");
        errorMap.put("99999", "接入端网络异常!");
        return errorMap;
    }

}
