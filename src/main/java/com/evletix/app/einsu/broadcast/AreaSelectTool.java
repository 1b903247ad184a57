/*
 * Starts an area-selection screen and passes the address it chooses back to the caller through a
 * broadcast. goToSelectArea saves the listener, name and flag in static fields, then starts
 * EinsuAreaSelectorActivity. onReceive takes the LocalAddressBo extra under RESULT_LOCALADDR_KEY
 * and gives it to the saved listener along with the saved flag. Because the state is static, only
 * one pending selection exists at a time, and each new call replaces the previous listener.
 */
package com.evletix.app.einsu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evletix.app.einsu.activity.apply.EinsuAreaSelectorActivity;
import com.evletix.app.einsu.model.LocalAddressBo;
import com.evletix.app.einsu.utils.generic.LogUtils;

/**
 * 接收地址选择结果的广播，并回调给发起选择的监听者。
 */
public class AreaSelectTool extends BroadcastReceiver {

    private static final String LOG_TAG = "AreaSelectTool---";
    public static final String RESULT_LOCALADDR_KEY = "result_addr_key";

    /**
     * Nothing in this class clears these static fields, so they keep the last request's values
     * after the callback fires.
     */
    private static OnAreaSelectedListener sListener = null;
    private static String sFlag = null;
    private static String addrName = null;

    public interface OnAreaSelectedListener {
        public void onAreaSelected(LocalAddressBo bo, String flag);
    }

    public AreaSelectTool() {
    }

    public static String getAddrName() {
        return addrName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("TTT", LOG_TAG + "onReceive");
        if (intent != null) {
            LocalAddressBo localAddressBo = (LocalAddressBo) intent.getSerializableExtra(AreaSelectTool.RESULT_LOCALADDR_KEY);
            // The callback is skipped silently when the broadcast has no address extra or when no
            // selection was ever started.
            if (localAddressBo != null && sListener != null) {
                sListener.onAreaSelected(localAddressBo, sFlag);
            }
        }
    }

    /**
     * 开始获取地址选择
     *
     * @param flag 地址类型
     */
    public static void goToSelectArea(OnAreaSelectedListener listener, Context context, String name, String flag) {
        if (listener == null) {
            LogUtils.i("TTT", LOG_TAG + "OnAreaSelectedListener is null!");
            return;
        }
        if (context == null) {
            LogUtils.i("TTT", LOG_TAG + "Context is null!");
            return;
        }
        // The fields are set before the activity starts, so they are in place by the time a result
        // broadcast arrives.
        sListener = listener;
        sFlag = flag;
        addrName = name;
        Intent getAreaIntent = new Intent(context, EinsuAreaSelectorActivity.class);
        Bundle bundle = new Bundle();
        // The flag must be a decimal integer string, for example "2" becomes 2; a null or
        // non-numeric flag throws NumberFormatException after the static fields above have already
        // been overwritten.
        bundle.putInt("ADDRESSFLAG", Integer.parseInt(flag));
        getAreaIntent.putExtras(bundle);
        context.startActivity(getAreaIntent);
    }
}
