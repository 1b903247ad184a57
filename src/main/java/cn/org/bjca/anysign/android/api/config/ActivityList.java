/*
 * Keeps the fixed list of activity class names the SDK starts, plus a replaceable set of those
 * missing from the manifest, so hasActivity can tell a caller whether an activity may be launched.
 */
package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

/**
 * SDK会启动的Activity，以及当前应用清单中未声明的那些
 */
public class ActivityList {

    /**
     * Class names as the manifest must declare them.
     */
    public static String[] activities = {
            "cn.org.bjca.anysign.android.api.core.SignatureActivity",
            "cn.org.bjca.anysign.android.api.core.CommentActivity",
            "cn.org.bjca.anysign.android.api.core.CommentActivityBelow7intch",
            "cn.org.bjca.anysign.android.api.plugin.CameraActivity"
    };

    /**
     * Replaced as a whole by setUnsupportedList and never changed in place; both accessors
     * synchronize on the class, so a reader never sees a half-built list.
     */
    private static ArrayList<String> unsupportedList = new ArrayList<String>();

    private ActivityList() {
    }

    /**
     * 记录清单中未声明的Activity；null按空列表处理
     */
    public static synchronized void setUnsupportedList(ArrayList<String> list) {
        // Copies the argument, so later changes to the caller's list do not affect lookups.
        unsupportedList = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /**
     * 该Activity是否已在清单中声明（不在未声明列表中）
     */
    public static synchronized boolean hasActivity(String className) {
        // A null name reports false; any other name not recorded as missing reports true, even one
        // outside activities.
        return className != null && !unsupportedList.contains(className);
    }
}
