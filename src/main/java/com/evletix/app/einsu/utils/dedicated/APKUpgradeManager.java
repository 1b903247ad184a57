/*
 * Drives an in-app APK update. A non-cancelable notice dialog leads to a progress dialog, which
 * starts a background thread that streams the APK from apkUrl to a fixed file on external storage.
 * The thread reports percentages through mHandler, and on completion the handler launches the
 * system installer. apkUrl must be set first: by the constructor, installNewAPK, or a JSON POST
 * whose reply carries appFile, which then opens the notice itself. noticeDialog and UPDATE_FLAG
 * are static and shared by all instances.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.caucho.asychttp.AsyncHttpClient;
import com.caucho.asychttp.IRemoteResponse;
import com.caucho.asychttp.JsonHttpResponseHandler;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.secure.MainActivity;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动更新检查
 */
@NBSInstrumented
public class APKUpgradeManager {
    /* 下载包安装路径 */
    private static final String savePath = Environment.getExternalStorageDirectory().getPath() + "/example_ei/";

    /**
     * The download thread writes to this single path and installApk reads the same path, so every
     * download overwrites the previous one.
     */
    private static final String saveFileName = savePath + "example_EI.apk";
    /* 进度条与通知UI刷新的handler和msg常量 */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Set to "cancel" whenever a notice button is pressed, and back to "Y" after the installer is
     * launched.
     */
    public static String UPDATE_FLAG = "Y";
    /**
     * Static so closeDialog can dismiss it without an instance. While one notice is showing, no
     * new notice is created or shown.
     */
    private static Dialog noticeDialog;
    private Context mContext;
    private String updateMsg = "有最新的软件包哦！亲，快下载吧~";
    private String downloadURL = null;
    private Dialog downloadDialog;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean interceptFlag = false;
    /* 更新进度条 */
    private ProgressBar mProgress;
    private Thread downLoadThread;
    private String apkUrl;
    /**
     * When true, installApk finishes the hosting activity after launching the installer; it is
     * reset to true after every install.
     */
    private boolean isClose = true;
    /* 进度条与通知UI刷新的handler */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        int progressed = 0;

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler, so the download thread only posts
            // messages. DOWN_UPDATE carries the boxed percentage in msg.obj, and mProgress must
            // already be inflated by showDownloadDialog. DOWN_OVER carries nothing and starts
            // installation.
            switch (msg.what) {
                case DOWN_UPDATE:
                    progressed = ((int) msg.obj);
                    mProgress.setProgress(progressed);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断app是否安装
     */
    public static boolean appIsInstalled(Context context, String pageName) {
        PackageInfo packageInfo;
        // A missing package throws NameNotFoundException, which becomes null and so false; any
        // installed package yields true.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 构造
     */
    public APKUpgradeManager(Context context, boolean reqNewPackage, String downloadURL) {
        // The URL is kept only when reqNewPackage is true. Otherwise apkUrl stays null, and
        // checkUpdateInfo and downloadActivityApp do nothing until something else sets it.
        this.mContext = context;
        if (reqNewPackage) {
            this.apkUrl = downloadURL;
        }
    }

    /**
     * 检测软件更新
     */
    public void checkUpdateInfo(String versionstatus) {
        // Without a context and a non-empty URL it returns silently and shows nothing.
        if ((this.mContext != null) && (this.apkUrl != null && this.apkUrl.length() > 0)) {
            showNoticeDialog(versionstatus);
        }
    }

    /**
     * 安装apk更新
     */
    public void installNewAPK(String downloadURL, String appName) {
        // A null or empty URL, or a null appName, leaves apkUrl unchanged and shows nothing.
        if (downloadURL != null && downloadURL.length() > 0) {
            if (appName != null) {
                this.apkUrl = downloadURL;
                showNoticeDialog_installNew(appName);
            }
        }
    }

    /**
     * 下载应用更新
     */
    public void downloadActivityApp(String versionstatus, boolean isClose) {
        // Skips the notice and goes straight to the progress dialog and download; isClose decides
        // whether the activity finishes after install.
        if ((this.mContext != null) && (apkUrl != null && apkUrl.length() > 0)) {
            this.isClose = isClose;
            showDownloadDialog("下载示例应用APP", versionstatus);
        }
    }

    /**
     * 关闭程序安装弹框
     */
    public static void closeDialog() {
        // Only a showing dialog is dismissed and cleared; a hidden one stays referenced until the
        // next notice replaces it.
        if (noticeDialog != null) {
            if (noticeDialog.isShowing()) {
                noticeDialog.dismiss();
                noticeDialog = null;
            }
        }
    }

    /**
     * 公共更新提示
     */
    private void showNoticeDialog(final String versionstatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, and the only button is the positive one, so the user can only proceed to
        // the download.
        builder.setCancelable(false);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPDATE_FLAG = "cancel";
                // Stored as two parts separated by '|'; the second part is incremented and the
                // first kept, e.g. the default "1|0" becomes "1|1".
                String timesCount = SPUtils.getInstance().getString("AvailableTimes", "1|0");
                String[] times = timesCount.split("\\|");
                String todays = times[0];
                int counts = Integer.parseInt(times[1]);
                counts = counts + 1;
                SPUtils.getInstance().put("AvailableTimes", todays.concat("|").concat(String.valueOf(counts)));

                dialog.dismiss();
                // The notice is dismissed first; the progress dialog then opens and starts the
                // download thread.
                showDownloadDialog("软件版本更新", versionstatus);
            }
        });
        if (noticeDialog != null) {
            if (!noticeDialog.isShowing()) {
                noticeDialog = builder.create();
                noticeDialog.show();
            }
        } else {
            noticeDialog = builder.create();
            noticeDialog.show();
        }
    }

    /**
     * 程序安装更新
     */
    private void showNoticeDialog_installNew(final String appName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("安装应用");
        builder.setMessage(String.format("您要安装“%s”吗？", appName));
        builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPDATE_FLAG = "cancel";
                dialog.dismiss();
                // Starts downloading from the apkUrl that installNewAPK stored just before showing
                // this notice.
                showDownloadDialog(String.format("下载安装“%s”", appName), null);

            }
        });
        // Declining only dismisses and marks the flag; apkUrl remains set.
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPDATE_FLAG = "cancel";
                dialog.dismiss();
            }
        });
        if (noticeDialog != null) {
            if (!noticeDialog.isShowing()) {
                noticeDialog = builder.create();
                noticeDialog.show();
            }
        } else {
            noticeDialog = builder.create();
            noticeDialog.show();
        }
    }

    /**
     * 公共下载proccess
     */
    @SuppressLint("InflateParams")
    private void showDownloadDialog(String title, String versionstatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // mProgress is replaced on each call, so handler updates go to the most recently shown
        // progress bar.
        View v = inflater.inflate(R.layout.sys_el_download_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.down_pb);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting interceptFlag makes the download loop stop after its current chunk. A
                // MainActivity host has its data cleared and is finished, then the whole process
                // exits.
                interceptFlag = true;
                if (mContext instanceof MainActivity) {
                    MainActivity.clearData((MainActivity) mContext);
                    ((MainActivity) mContext).finish();
                }
                System.exit(0);
            }
        });
        downloadDialog = builder.create();
        // The dialog must exist before the thread starts, since the thread's failure and install
        // paths dismiss it.
        downloadDialog.show();
        //下载apk
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LogUtils.i("new version apkUrl:" + apkUrl);
                URL url = new URL(apkUrl);
                // The connection is passed through the instrumentation wrapper and cast to
                // HttpURLConnection, so apkUrl must be an http or https URL.
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                conn.connect();
                // The total size is needed for percentages. A reply without Content-Length reports
                // -1 and takes the failure branch: dialog dismissed, toast shown.
                int length = conn.getContentLength();
                LogUtils.i("new version size:" + length);
                if (length > 0) {
                    InputStream is = conn.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        // mkdir creates only the last directory level.
                        file.mkdir();
                    }
                    String apkFile = saveFileName;
                    File ApkFile = new File(apkFile);
                    if (ApkFile.exists()) {
                        ApkFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(ApkFile);

                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // The float division avoids integer truncation to 0; e.g. 512000 of
                        // 2048000 bytes read gives 25.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        Message msg = new Message();
                        msg.what = DOWN_UPDATE;
                        msg.obj = progress;
                        mHandler.sendMessage(msg);
                        // The end of the stream is detected after the progress message is sent, so
                        // the bar updates before DOWN_OVER triggers installation.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);// 点击取消就停止下载.

                    // Reached on completion and on cancel alike. On cancel DOWN_OVER is never
                    // sent, so no install starts.
                    fos.close();
                    is.close();

                } else {
                    if (downloadDialog != null) {
                        if (downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                        }
                    }
                    ToastUtils.showLongSafe(mContext, "下载失败");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Malformed URLs and I/O errors both end in onDownloadFailed.
                onDownloadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onDownloadFailed();
            }
        }
    };

    private void onDownloadFailed() {
        // The dismissal is posted to the handler's thread because this method runs on the download
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
            }
        });
        ToastUtils.showLongSafe(mContext, "下载失败");
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // Each call starts a new thread running mdownApkRunnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk
     */
    private void installApk() {
        try {
            // Dismissal is wrapped in a catch so that an error there does not prevent launching
            // the installer.
            if (downloadDialog != null) {
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File apkfile = new File(saveFileName);
        // If the file is missing, nothing is launched and isClose and UPDATE_FLAG keep their
        // values.
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        //FLAG_ACTIVITY_NEW_TASK：在新的任务栈中启动安装界面
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");

        ((Activity) mContext).startActivityForResult(i, 123);
        //需要时关闭当前activity
        if (isClose) {
            ((Activity) mContext).finish();
        }
        // Reset so the next install closes the activity unless downloadActivityApp passes false
        // again.
        isClose = true;
        UPDATE_FLAG = "Y";
    }

    /**
     * http处理
     */
    AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Serialises the parameter map as a JSON object and posts it as a UTF-8 body with content type
     * application/json. The reply goes to a ResponseHandler tagged with actionTag.
     */
    protected void postRequest(int actionTag, String url, Map param) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(param);
            LogUtils.i("postRequest", !(object instanceof org.json.JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object));
            httpClient.post(null, url,
                    new ByteArrayEntity((!(object instanceof org.json.JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object)).getBytes("utf-8")),
                    "application/json", new ResponseHandler(null, actionTag));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @NBSInstrumented
    public class ResponseHandler extends JsonHttpResponseHandler {
        /**
         * Carried through to onResponsSuccess so replies can be told apart; requestActivityData
         * always uses 0.
         */
        int actionTag = 0;

        public ResponseHandler(IRemoteResponse context, int actionTag) {
            super(context);
            this.actionTag = actionTag;
        }

        @Override
        public void onStart(IRemoteResponse context) {
        }

        @Override
        public void onFinish(IRemoteResponse context) {
        }

        @Override
        public void onSuccess(IRemoteResponse context, org.json.JSONObject jsonData) {
            LogUtils.i("--UpdateManager--", !(jsonData instanceof org.json.JSONObject) ? jsonData.toString() : NBSJSONObjectInstrumentation.toString(jsonData));
            try {
                // Proceeds only when code is absent or parses to 0. A reply with a msg field is
                // only logged, so {"code":"0","appFile":"..."} reaches onResponsSuccess but
                // {"code":"0","msg":"x"} does not.
                if (jsonData.opt("code") == null || Integer.parseInt((String) jsonData.get("code")) == 0) {
                    if (jsonData.opt("msg") != null) {
                        LogUtils.i("--UpdateManager--", jsonData.opt("msg").toString());
                    } else {
                        onResponsSuccess(actionTag, jsonData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IRemoteResponse context, Throwable error) {
        }
    }

    protected void onResponsSuccess(int actionTag, org.json.JSONObject resData) {
        try {

            // get throws JSONException when appFile is absent, so that case ends in the catch. A
            // present string becomes the new apkUrl, and the notice is shown with status "N".
            if (resData.get("appFile") != null) {
                this.apkUrl = (String) resData.get("appFile");
                checkUpdateInfo("N");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * http请求
     */
    protected void requestActivityData() {
        // Body fields: type 2, model "all", this package's name as appCode and its installed
        // versionName as version.
        Map param = new HashMap<String, Object>();
        param.put("type", 2);
        param.put("model", "all");
        param.put("appCode", this.mContext.getPackageName());
        try {
            // mContext must be an Activity for this cast. If the version lookup fails, the request
            // is still sent without a version.
            param.put("version", ((Activity) this.mContext).getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Posted with actionTag 0 to the downloadURL field.
        postRequest(0, downloadURL, param);
    }
}
