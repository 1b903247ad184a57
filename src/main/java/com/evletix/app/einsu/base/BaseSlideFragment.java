/*
 * Base fragment for the slide-menu screens that builds the content view, sends hessian requests,
 * passes messages between fragments and drives the host's slide menu. onCreateView gets the view
 * from the subclass and then calls initWidgets, initWidgetsEvent and initWidgetsData in that
 * order. Requests go through one static HttpAsyncPostUtils shared by all instances, and the
 * default response callbacks only log. Incoming messages arrive on a handler bound to the main
 * looper, and outgoing ones go to whatever handler was registered with setSendMsgHandler. The
 * navigation methods forward to the host's SlideMenuLayout and do nothing when there is none.
 */
package com.evletix.app.einsu.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.activity.secure.MainActivity;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.view.SlideMenuLayout;

/**
 * 滑动菜单中的Fragment基类：hessian请求、Fragment之间的消息传递、滑动菜单的导航
 */
public abstract class BaseSlideFragment extends Fragment implements IRemoteResponse {

    /**
     * Shared by every fragment, as in BaseActivity: hessianRequest sets the context to the calling
     * fragment before each request, and the replies go to the fragment the request was posted for.
     */
    protected static HttpAsyncPostUtils mHttpUtil = new HttpAsyncPostUtils(null);

    protected LayoutInflater mInflater;

    /**
     * The view oninitCenterView returned; it is set before initWidgets runs.
     */
    protected View fgView;

    protected abstract void initWidgets();

    protected abstract void initWidgetsEvent();

    protected abstract void initWidgetsData();

    /**
     * 创建Fragment的内容
     */
    protected abstract View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // fgView must be assigned before the three init hooks run, because they find their widgets
        // in it.
        fgView = oninitCenterView(inflater, container, savedInstanceState);
        initWidgets();
        initWidgetsEvent();
        initWidgetsData();
        return fgView;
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
        mHttpUtil.setContext(this);
        mHttpUtil.hessianRequest(actionTag, methodKey, aoPrame, what, isShowProgress);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // The default only logs the reply; subclasses override this to use resData.
        LogUtils.d("network " + getClass().getName() + " actionTag " + actionTag + " ------------onSuccess:" + resData + "-----------");
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }

    @Override
    public void onResponsFailed(int actionTag, String failedMsgKey) {
        LogUtils.d("network " + getClass().getName() + " actionTag " + actionTag + " ------------onResponsFailed: " + failedMsgKey + "-----------");
    }

    @Override
    public void onResponsFinished(int actionTag) {
        LogUtils.d("network " + getClass().getName() + " actionTag " + actionTag + " ------------onResponsFinished-----------");
    }

    /************************************* 消息 *******************************************/

    /**
     * Made with the fragment on the main looper, so a fragment that is not attached yet can already
     * be handed as a target. Every message goes to onReceiveMessage(Message), whose default passes
     * what and obj on to onReceiveMessage(int, Object).
     */
    private Handler msgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                onReceiveMessage(msg);
            }
            // The subclass sees the message first; after that, Handler's own handleMessage does
            // nothing.
            super.handleMessage(msg);
        }
    };

    /**
     * Pass this handler to another fragment's setSendMsgHandler so that fragment's postMessage
     * reaches this fragment's onReceiveMessage.
     */
    public Handler getMessageHandler() {
        return msgHandler;
    }

    private Handler mSendMsgHandler;

    /**
     * The target of postMessage. Until it is set, postMessage drops the message.
     */
    public void setSendMsgHandler(Handler handler) {
        mSendMsgHandler = handler;
    }

    protected void postMessage(Message msg) {
        if (mSendMsgHandler != null && msg != null) {
            // sendMessage only queues the message. The target handles it later on its own looper,
            // not within this call.
            mSendMsgHandler.sendMessage(msg);
        }
    }

    /**
     * 接受消息
     */
    protected void onReceiveMessage(Message msg) {
        // Subclasses that need more than what and obj, such as arg1 or the data bundle, override
        // this overload instead.
        onReceiveMessage(msg.what, msg.obj);
    }

    /**
     * Empty by default, so a message that no subclass handles is dropped.
     */
    protected void onReceiveMessage(int msgWhat, Object msg) {

    }

    /************************************* 导航 *******************************************/

    /**
     * The slide menu of the hosting activity: an LCRSlideFragmentActivity or the secure
     * MainActivity; null when the fragment is not attached to either.
     */
    protected SlideMenuLayout getSlideMenuLayout() {
        FragmentActivity activity = getActivity();
        // getActivity is null before attach and after detach, and that case falls through to null
        // like any other host.
        if (activity instanceof LCRSlideFragmentActivity) {
            return ((LCRSlideFragmentActivity) activity).getSlideMenuLayout();
        } else if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getSlideMenuLayout();
        }
        return null;
    }

    /**
     * 设置中间的Fragment，清空返回栈
     */
    public void setCenterSlideFragment(Fragment fragment) {
        // Without a slide menu host, each navigation call does nothing, for example when it is
        // made after the fragment has been detached.
        SlideMenuLayout slideMenuLayout = getSlideMenuLayout();
        if (slideMenuLayout != null) {
            slideMenuLayout.setCenterSlideFragment(fragment);
        }
    }

    /**
     * 压入新的中间Fragment
     */
    public void pushFragmentController(Fragment fragment) {
        SlideMenuLayout slideMenuLayout = getSlideMenuLayout();
        if (slideMenuLayout != null) {
            slideMenuLayout.pushFragmentController(fragment);
        }
    }

    /**
     * 弹出栈顶的Fragment
     */
    public void popupTopFragmentController() {
        SlideMenuLayout slideMenuLayout = getSlideMenuLayout();
        if (slideMenuLayout != null) {
            slideMenuLayout.popupTopFragmentController();
        }
    }

    /**
     * 返回到以tagName加入返回栈的Fragment
     */
    public void popup2FragmentController(String tagName) {
        SlideMenuLayout slideMenuLayout = getSlideMenuLayout();
        if (slideMenuLayout != null) {
            slideMenuLayout.popup2FragmentController(tagName);
        }
    }

    public void openCenterSlideMenu() {
        SlideMenuLayout slideMenuLayout = getSlideMenuLayout();
        if (slideMenuLayout != null) {
            slideMenuLayout.openCenterSlideMenu();
        }
    }

    public void openLeftSlideMenu() {
        SlideMenuLayout slideMenuLayout = getSlideMenuLayout();
        if (slideMenuLayout != null) {
            slideMenuLayout.openLeftSlideMenu();
        }
    }
}
