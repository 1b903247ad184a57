/*
 * Holds the fixed list of permissions the SDK uses, plus a replaceable set of those missing from
 * the manifest, so hasPermission can tell whether a feature may run.
 */
package cn.org.bjca.anysign.android.api.config;

import android.Manifest;

import java.util.ArrayList;

/**
 * SDK所需的权限列表，以及当前应用清单中缺少的那些
 */
public class PermissionList {

    /**
     * INTERNET reaches the handwriting recognition server; CAMERA and RECORD_AUDIO are the
     * plugin's photo and audio capture.
     */
    public static String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Replaced as a whole by setUnsupportedList and never changed in place; the synchronized
     * accessors never see a half-built list.
     */
    private static ArrayList<String> unsupportedList = new ArrayList<String>();

    private PermissionList() {
    }

    /**
     * 记录清单中未声明的权限；null按空列表处理
     */
    public static synchronized void setUnsupportedList(ArrayList<String> list) {
        // Copies the argument, so later changes to the caller's list do not change lookups.
        unsupportedList = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /**
     * 该权限是否已在清单中声明（不在未声明列表中）
     */
    public static synchronized boolean hasPermission(String permission) {
        // A null permission reports false; any other permission not recorded as missing reports
        // true.
        return permission != null && !unsupportedList.contains(permission);
    }
}
