/*
 * Turns two server error codes into a broadcast carrying a tipsMsg text for receivers to display,
 * while any other code, or a null context, is only logged. Both codes send the same action and
 * differ only in the message.
 */
package com.evletix.app.einsu.hessian;

import android.content.Context;
import android.content.Intent;

import com.evletix.app.einsu.utils.generic.LogUtils;

public final class RemoteErrorManager {
    public static void onError(Context context, int errorCode) {
        LogUtils.e("errorCode=" + errorCode);
        // Activity广播
        if (null != context) {
            LogUtils.e("Context=" + context.getClass().getName());
            switch (errorCode) {
                case 40001: {
                    // 账号已经在别处登录，当前账号被强制下线
                    Intent intent = new Intent("com.taiping.heart.timeout");
                    intent.putExtra("tipsMsg", "您的账号已在另一处登录，此处登录信息强制退出！");
                    context.sendBroadcast(intent);
                    break;
                }
                case 40002: {
                    // 连接超时，请重新登录！
                    Intent intent = new Intent("com.taiping.heart.timeout");
                    intent.putExtra("tipsMsg", "连接超时，请重新登录！");
                    context.sendBroadcast(intent);
                    break;
                }
            }
        }
    }
}
