/*
 * Supplies the common lifecycle, messaging and remote-call plumbing for activities. onCreate runs
 * a fixed sequence: the subclass sets its layout, annotated views are injected, then widgets,
 * their listeners and their data are initialised in that order. Incoming messages reach the
 * activity's own Handler and are split by their what code between two onReceiveMessage hooks.
 * postMessage sends to whatever handler was registered with setSendMsgHandler. Remote requests go
 * through one static HttpAsyncPostUtils, whose context is reset to the calling activity before
 * each request; the response callbacks here only log.
 */
package com.evletix.app.einsu.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.norraria.activities.BetterDefaultActivity;

import org.xutils.x;

public abstract class BaseActivity extends BetterDefaultActivity implements IRemoteResponse {

    /**
     * Marker what code that routes a message to the one-argument onReceiveMessage. Any other what
     * value goes to the two-argument version.
     */
    public static final int DEFAULT_POST_MESSAGE_TAG = -89999;
    /**
     * Static, so every activity shares this one instance.
     */
    protected static HttpAsyncPostUtils mHttpUtil = new HttpAsyncPostUtils(null);

    protected abstract void initWidgets();

    protected abstract void initWidgetsEvent();

    protected abstract void initWidgetsData();

    protected LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        LogUtils.e("onCreate");
        // The layout must be set before injection, because injection looks up views in the content
        // view that was just set.
        setContentView();
        x.view().inject(this);
        initWidgets();
        initWidgetsEvent();
        initWidgetsData();
    }

    /**
     * 设置Layout
     */
    protected abstract void setContentView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, and the hooks run on that thread.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (DEFAULT_POST_MESSAGE_TAG == msg.what) {
                    onReceiveMessage(msg.obj);
                } else {
                    onReceiveMessage(msg.what, msg.obj);
                }
            }
            super.handleMessage(msg);
        }
    };

    public Handler getMessageHandler() {
        return msgHandler;
    }

    /**
     * Target for every postMessage variant. While it is null, those calls drop their message
     * without error.
     */
    private Handler mSendMsgHandler;

    public void setSendMsgHandler(Handler handler) {
        mSendMsgHandler = handler;
    }

    /**
     * 接受消息
     * 复杂数据结构请使用静态内部类类等进行传递。
     * 发送接收消息请使用！！
     * postMessage（T）
     * onReceiveMessage（T）
     * 成对
     * @param msg
     */
    protected void onReceiveMessage(int msgWhat, Object msg) {

    }
    protected void onReceiveMessage(Object msg) {

    }

    /**
     * 发送消息
     * 复杂数据结构请使用静态内部类类等进行传递。
     * 发送接收消息请使用！！
     * postMessage（T）
     * onReceiveMessage（T）
     * 成对
     */
    protected void postMessage(Object msg) {
        if (mSendMsgHandler != null) {
            Message tMsg = new Message();
            tMsg.what = DEFAULT_POST_MESSAGE_TAG;
            tMsg.obj = msg;
            mSendMsgHandler.sendMessage(tMsg);
        }
    }
    protected void postMessage(Message msg) {
        if (mSendMsgHandler != null && msg != null) {
            mSendMsgHandler.sendMessage(msg);
        }
    }
    protected void postMessage(Object msg, long delayMillis) {
        if (mSendMsgHandler != null) {
            Message tMsg = new Message();
            tMsg.what = DEFAULT_POST_MESSAGE_TAG;
            tMsg.obj = msg;
            mSendMsgHandler.sendMessageDelayed(tMsg,delayMillis);
        }
    }

    /**
     * 发送消息
     * 复杂数据结构请使用静态内部类类等进行传递。
     * 发送接收消息请使用！！
     * postMessage（T）
     * onReceiveMessage（T）
     * 成对
     */
    protected void postMessageMyself(Object msg) {
            // Sends to this activity's own handler instead of mSendMsgHandler. It needs no
            // registered target and arrives at this activity's onReceiveMessage(Object).
            Message tMsg = new Message();
            tMsg.what = DEFAULT_POST_MESSAGE_TAG;
            tMsg.obj = msg;
            getMessageHandler().sendMessage(tMsg);
    }
    protected void postMessageMyself(Object msg, long delayMillis) {
            Message tMsg = new Message();
            tMsg.what = DEFAULT_POST_MESSAGE_TAG;
            tMsg.obj = msg;
            getMessageHandler().sendMessageDelayed(tMsg, delayMillis);
    }

    protected void postMessage(Message msg, long delayMillis) {
        if (mSendMsgHandler != null && msg != null) {
            mSendMsgHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * 通用hessian请求
     * @param actionTag 请求事件
     * @param methodKey 接口名
     * @param aoPrame 参数
     * @param what 接口类型
     * @param isShowProgress 是否显示进度条 true：显示
     */
    protected void hessianRequest(int actionTag, String methodKey, Object[] aoPrame, int what, boolean isShowProgress) {
        // The shared helper keeps only the latest context, so it is set just before each request
        // from this activity.
        mHttpUtil.setContext(this);
        mHttpUtil.hessianRequest(actionTag, methodKey, aoPrame, what, isShowProgress);
    }

    /**
     * 通用hessian请求
     * @param actionTag 请求事件
     * @param methodKey 接口名
     * @param aoPrame 参数
     * @param isShowProgress isShowProgress 是否显示进度条 true：显示
     */
    protected void hessianRequest(int actionTag, String methodKey, Object[] aoPrame, boolean isShowProgress) {
        // Defaults what to 0. The three-argument overload below also forces the progress display
        // on.
        hessianRequest(actionTag, methodKey, aoPrame, 0, isShowProgress);
    }

    /**
     * 通用hessian请求
     * @param actionTag 请求事件
     * @param methodKey 接口名
     * @param aoPrame 参数
     */
    protected void hessianRequest(int actionTag, String methodKey, Object[] aoPrame) {
        hessianRequest(actionTag, methodKey, aoPrame, 0, true);
    }

    @Override
    public void onResponsSuccess(int type, Object result) {
        LogUtils.d("network" + String.format("%s%s", "------------onSuccess:", "" + result.toString() + "-----------"));
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }

    @Override
    public void onResponsFailed(int type, String error) {
        LogUtils.d("network " + getClass().getName()  + " actionTag " + "------------" + "onResponsFailed" + "-----------");

        if (error != null && error.length() > 0) {
        }
    }

    @Override
    public void onResponsFinished(int type) {
        LogUtils.d("network " + getClass().getName()  + " actionTag " + "------------" + "onResponsFinished" + "-----------");
    }
}
