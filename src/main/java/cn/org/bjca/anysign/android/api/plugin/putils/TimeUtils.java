/*
 * Formats a millisecond count as two-digit minutes and seconds.
 */
package cn.org.bjca.anysign.android.api.plugin.putils;

import java.util.Locale;

/**
 * 录音计时的显示格式
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 毫秒转为"分.秒"，各两位：5000 → "00.05"，65000 → "01.05"。负值按0处理。
     */
    public static String convertMilliSecondToMinute2(int milliSecond) {
        // Integer division drops partial seconds, so 5999 gives 5 seconds; minutes are not capped,
        // so 6000000 gives "100.00".
        int totalSeconds = Math.max(0, milliSecond) / 1000;
        return String.format(Locale.US, "%02d.%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
