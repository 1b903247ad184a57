/*
 * Advances LoginActivity's pager on a timer and holds the activity only weakly, so queued messages
 * do not keep it alive. Every handled message first removes pending MSG_UPDATE_IMAGE messages from
 * activity.handler. An update does not schedule the next one; only MSG_BREAK_SILENT and
 * MSG_PAGE_CHANGED schedule it, after MSG_DELAY. currentItem is this handler's own page counter.
 */
package com.evletix.app.einsu.handler;

import android.os.Handler;
import android.os.Message;

import com.evletix.app.einsu.login.LoginActivity;

import java.lang.ref.WeakReference;

public class ImageHandler extends Handler {

    /**
     * 请求更新显示的View。
     */
    public static final int MSG_UPDATE_IMAGE  = 1;
    /**
     * 请求暂停轮播。
     */
    public static final int MSG_KEEP_SILENT   = 2;
    /**
     * 请求恢复轮播。
     */
    public static final int MSG_BREAK_SILENT  = 3;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使下一个View偏移。
     */
    public static final int MSG_PAGE_CHANGED  = 4;
    /**
     * Shows the stored currentItem again without changing it or scheduling anything.
     */
    public static final int MSG_PAGE_SHOUCHANGED=5;  
     
    /**
     * 轮播间隔时间。
     */
    public static final long MSG_DELAY = 3000;

    /**
     * 使用弱引用避免Handler泄露。
     */
    private WeakReference<LoginActivity> weakReference;
    /**
     * Grows by one on each update, with no upper bound. For example, after MSG_PAGE_CHANGED with
     * arg1 4, the next update shows page 5.
     */
    private int currentItem = 0;

    public ImageHandler(WeakReference<LoginActivity> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 获得该实例。
        LoginActivity activity = weakReference.get();
        if (null == activity) {
            
            return;
        }

        // Because queued updates are removed first, any message, even MSG_KEEP_SILENT, cancels a
        // pending advance.
        if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
            activity.handler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                activity.mPager.setCurrentItem(currentItem);
                break;

            case MSG_KEEP_SILENT:
                // 只要不发送消息就暂停了
                
                break;

            case MSG_BREAK_SILENT:
            	activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                
                break;

            case MSG_PAGE_CHANGED:
                // 记录当前的页号，避免播放的时候页面显示不正确。
               
            	currentItem = msg.arg1;
            	activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
               
                break;
                
            case MSG_PAGE_SHOUCHANGED:
                // 显示记录的页号。
            	activity.mPager.setCurrentItem(currentItem);
               
                break;

            default:
                break;
        }
    }

}
