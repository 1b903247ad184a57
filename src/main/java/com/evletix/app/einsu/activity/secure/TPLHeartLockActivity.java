/*
 * Base activity that keeps TPHeartLoginService bound while it lives. While started, it listens for
 * a timeout broadcast and hands the broadcast's tipsMsg extra to a listener set by a subclass. If
 * it stops while the app is out of the foreground and TPSettings.isAppShowGusture is on, it raises
 * the static isBackApp flag. The next onStart clears that flag and opens GustureLockActivity when
 * a gesture password is stored. Each touch refreshes TPHeartLoginService.ativeTime unless
 * checkLastHeartTimeOut reports a timeout.
 */
package com.evletix.app.einsu.activity.secure;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;

import com.evletix.app.einsu.base.TPBaseFragmentActivty;
import com.evletix.app.einsu.service.TPHeartLoginService;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;

import java.util.List;

public class TPLHeartLockActivity extends TPBaseFragmentActivty {
    /**
     * Static, so it is shared by every instance: one activity's onStop can set it, and a different
     * instance's onStart consumes it.
     */
    public static boolean isBackApp = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService();
    }

    @Override
    protected void fillFramelayoutByFragment() {
    }

    protected void onStart() {
        // The receiver is registered here and unregistered in onStop, so timeout broadcasts only
        // reach a started activity.
        filterReseiver();
        if (isBackApp) {
            isBackApp = false;
            goToGustureActivity();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The receiver is removed first, then foreground state is checked; if this stop leaves the
        // app in the background with gestures enabled, isBackApp makes the next onStart open the
        // gesture screen.
        unregisterReceiver();
        // 这个地方做消失 或唤醒手势验证页面的处理
        if (!isAppOnForeground() && TPSettings.isAppShowGusture)
            isBackApp = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unBindEIService();
        super.onDestroy();
    }

    /*
     * 启动手势
     */
    public void goToGustureActivity() {
        goToGustureActivity(1);
    }

    /**
     * 启动手势
     */
    public void goToGustureActivity(int type) {

        // With type 1 (the no-argument overload) a stored gesture password that is not trim-empty
        // is required; type 3 opens GustureLockActivity regardless. The type is forwarded as the
        // "type" extra.
        if (!StringUtils.isTrimEmpty(TPSettings.instance().getGusturepwd()) || type == 3) {
            Intent i = new Intent(getApplicationContext(), GustureLockActivity.class);
            i.putExtra("type", type);
            startActivity(i);
        }
    }

    /***
     * 检查app处于前台或后台
     *
     * @return true Forground; False background
     */
    public boolean isAppOnForeground() {
        // Looks for a running process whose name equals this package name with
        // IMPORTANCE_FOREGROUND; a null process list returns false, and the first match ends the
        // loop.
        boolean isOnForground = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return isOnForground;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForground = true;
                break;

            }
        }
        return isOnForground;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch counts as activity only while checkLastHeartTimeOut returns false; once it
        // reports a timeout, ativeTime is left unchanged.
        if (!TPHeartLoginService.checkLastHeartTimeOut())
            TPHeartLoginService.ativeTime = new java.util.Date();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True between onServiceConnected and unBindEIService; it guards unbindService against a
     * connection that never completed.
     */
    private boolean heartFlag = false;

    /**
     * 绑定service
     */
    private void bindService() {
        LogUtils.i("-------------->>>>>>>>>>>绑定服务");
        Intent it_heart = new Intent(TPLHeartLockActivity.this, TPHeartLoginService.class);
        bindService(it_heart, heartConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑service
     */
    private void unBindEIService() {
        if (true == heartFlag) {
            unbindService(heartConn);
            heartFlag = false;
        }
    }

    private ServiceConnection heartConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            heartFlag = true;
        }
    };

    /*
     * 注册广播接收者
     */
    private void filterReseiver() {
        // The receiver object is created once and reused, because onStop unregisters it and each
        // later onStart registers the same instance again.
        if (heartReseiver == null) {
            heartReseiver = new HeartReseiver();
        }
        IntentFilter filter = new IntentFilter("com.taiping.heart.timeout");
        registerReceiver(heartReseiver, filter);
    }

    /*
     * 注销广播接收者
     */
    private void unregisterReceiver() {
        unregisterReceiver(heartReseiver);
    }

    private HeartReseiver heartReseiver;

    private class HeartReseiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            // The tipsMsg extra is passed on as is, even when null; the broadcast is dropped when
            // no listener has been set.
            if (i != null && i.getAction().equals("com.taiping.heart.timeout")) {
                String msg = i.getStringExtra("tipsMsg");
                if (heartListener != null)
                    heartListener.heartTimeoutListener(msg);
            }
        }

    }

    /*
     * 设置心跳监听器
     */

    protected void setHeartTimeoutListener(HeartTimeoutListener listener) {
        // Only one listener is held, so a later call replaces the earlier one.
        heartListener = listener;
    }

    private HeartTimeoutListener heartListener;

    public interface HeartTimeoutListener {
        void heartTimeoutListener(String msg);
    }


}
