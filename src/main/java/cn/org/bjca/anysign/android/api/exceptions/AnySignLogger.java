/*
 * Sends messages to logcat under one tag and, once init has set a file, also appends timestamped
 * lines to a log file. init must run before saveLog can write anything. It also uses the app's
 * debuggable flag to decide whether saveLogIfDebug writes to the file or only to logcat. init and
 * saveLog are synchronized on the class, so lines from different threads don't interleave in the
 * file. Once the file passes the size limit, the next write starts it afresh instead of appending.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK的日志工具：输出到logcat，并可写入应用缓存目录下的日志文件。
 * <p>
 * The log file is anysign.log in FileManager.getAppCacheDir of the context given to init. Until
 * init has run, saveLog and saveLogIfDebug only write to logcat.
 */
public class AnySignLogger {

    private static final String TAG = "AnySign";
    private static final String LOG_FILE_NAME = "anysign.log";
    /**
     * logcat cuts a single entry at about 4000 characters, so w_full splits longer texts.
     */
    private static final int LOGCAT_CHUNK = 3000;
    /**
     * The file is restarted once it passes this size, so it cannot grow without bound.
     */
    private static final long MAX_LOG_FILE_BYTES = 512 * 1024;

    private static File logFile;
    private static boolean debuggable = false;

    private AnySignLogger() {
    }

    /**
     * 记录日志文件位置，并按应用的debuggable标志决定saveLogIfDebug是否写文件
     */
    public static synchronized void init(Context context) {
        // A null context leaves any earlier file and debug setting in place.
        if (context == null) {
            return;
        }
        logFile = new File(FileManager.getAppCacheDir(context) + LOG_FILE_NAME);
        ApplicationInfo info = context.getApplicationInfo();
        debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * 完整输出较长的警告信息（分段输出）
     */
    public static void w_full(String msg) {
        String text = String.valueOf(msg);
        // Example: a 7000-character message goes out as entries of 3000, 3000 and 1000 characters.
        for (int start = 0; start < text.length(); start += LOGCAT_CHUNK) {
            Log.w(TAG, text.substring(start, Math.min(text.length(), start + LOGCAT_CHUNK)));
        }
        // The loop emits nothing for empty text, so an empty message still produces one entry
        // here.
        if (text.length() == 0) {
            Log.w(TAG, text);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr, String msg) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /**
     * 写日志文件
     *
     * @param text   日志内容
     * @param append true-追加到已有日志之后，false-覆盖已有日志
     */
    public static synchronized void saveLog(String text, boolean append) {
        // Every call also goes to logcat, even when no file has been set.
        Log.i(TAG, String.valueOf(text));
        File file = logFile;
        if (file == null) {
            return;
        }
        // Once the file holds 512 KiB or more, an append request overwrites it instead. A missing
        // file has length 0 and is simply created.
        boolean keep = append && file.length() < MAX_LOG_FILE_BYTES;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, keep);
            // Each line starts with a local-time stamp to the millisecond, formatted with the US
            // locale.
            String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            out.write((stamp + " " + text + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "log file not written: " + e.getMessage());
        } finally {
            // Closed in finally so a failed write doesn't leave the stream open.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * 仅在应用为debuggable时写日志文件，否则只输出到logcat
     */
    public static void saveLogIfDebug(String text, boolean append) {
        // debuggable stays false until init sets it, so before then this never writes to the file.
        if (debuggable) {
            saveLog(text, append);
        } else {
            Log.d(TAG, String.valueOf(text));
        }
    }
}
