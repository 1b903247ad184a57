/*
 * Handles the callbacks of one asynchronous Hessian call. It shows and hides a tab bar progress
 * indicator, forwards results and failures to the IRemoteResponse tagged with the request's
 * actionTag, and caches successful results when the method's configuration asks for it. It also
 * inspects response headers for a session token and error codes. The caller sets methodKey and
 * parameters before posting, because onSuccess needs them to find the cache configuration.
 * Progress is reference-counted in a static map shared by all handlers, so onStart and onFinish
 * must pair up per request, and header processing passes through an Android Handler so onErrorMsg
 * runs on that Handler's thread.
 */
package com.evletix.app.einsu.hessian;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.caucho.asychttp.HessianHttpResponseHandler;
import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.BaseCenterLCRSlideFragment;
import com.evletix.app.einsu.base.TPBaseFragment;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.utils.dedicated.APKUpgradeManager;
import com.evletix.app.einsu.utils.dedicated.StoreCacheDataServer;
import com.evletix.app.einsu.utils.dedicated.SysConfigConstantKit;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class HessianResponseHandler extends HessianHttpResponseHandler {

    protected int actionTag = 0;
    protected boolean isShowProgressDialog = true;
    /**
     * Counts outstanding requests per context class across every handler instance, so the
     * indicator is hidden only when the last request from that class finishes. Example: two
     * requests from the same fragment class bring the count to 2; the first onFinish lowers it to
     * 1, and the second removes the entry and hides the progress.
     */
    protected static Map<Class, Integer> contextProgressMap = new HashMap<Class, Integer>();
    protected String methodKey;
    protected Object[] parameters;

    /**
     * Last error code read from the response headers by onErrorMsg; onFailure reports it instead
     * of the exception text when the message contains "is an unknown code". It stays empty until a
     * header sets it.
     */
    private String errorCode = "";

    public HessianResponseHandler(IRemoteResponse context, int actionTag, Class<?> resultClass) {
        super(context, resultClass);
        this.actionTag = actionTag;
    }

    public HessianResponseHandler(IRemoteResponse context, int actionTag, Class<?> resultClass, boolean isShowProgressDialog) {
        super(context, resultClass);
        this.actionTag = actionTag;
        this.isShowProgressDialog = isShowProgressDialog;
    }

    @Override
    public void onStart(IRemoteResponse context) {
        if (isShowProgressDialog) {
            // A slide fragment shows progress on its own tab bar, a TPBaseFragment only through a
            // parent slide fragment, and any other context shows nothing.
            if (context instanceof BaseCenterLCRSlideFragment) {
                BaseCenterLCRSlideFragment frg = (BaseCenterLCRSlideFragment) context;
                if (contextProgressMap.containsKey(context.getClass())) {
                    int progressIndex = contextProgressMap.get(context.getClass());
                    contextProgressMap.put(context.getClass(), progressIndex + 1);
                } else {
                    contextProgressMap.put(context.getClass(), 1);
                }
                // The count is raised before the indicator is shown, so onFinish can tell how many
                // requests from this class are still pending.
                frg.setShowTabbarProgress(true);
            } else if (context instanceof TPBaseFragment) {
                TPBaseFragment frg = (TPBaseFragment) context;
                BaseCenterLCRSlideFragment netServerFrag = null;
                if (frg.getParentFragment() != null) {
                    Fragment parentFragment = frg.getParentFragment();
                    if (parentFragment instanceof BaseCenterLCRSlideFragment) {
                        netServerFrag = (BaseCenterLCRSlideFragment) parentFragment;
                    }
                }
                // The count is keyed by the child fragment's class, while the indicator shown
                // belongs to the parent.
                if (netServerFrag != null) {
                    if (contextProgressMap.containsKey(context.getClass())) {
                        int progressIndex = contextProgressMap.get(context.getClass());
                        contextProgressMap.put(context.getClass(), progressIndex + 1);
                    } else {
                        contextProgressMap.put(context.getClass(), 1);
                    }
                    netServerFrag.setShowTabbarProgress(true);
                }

            }
        }
    }

    @Override
    public void onFinish(IRemoteResponse context) {
        // 处理回调
        context.onResponsFinished(actionTag);
        // The response callback has already run at this point, whether or not any progress was
        // shown.
        if (context instanceof BaseCenterLCRSlideFragment) {
            BaseCenterLCRSlideFragment frg = (BaseCenterLCRSlideFragment) context;
            if (contextProgressMap.containsKey(context.getClass())) {
                int progressIndex = contextProgressMap.get(context.getClass());
                if (1 == progressIndex) {
                    frg.setShowTabbarProgress(false);
                    contextProgressMap.remove(context.getClass());
                } else {
                    contextProgressMap.put(context.getClass(), progressIndex - 1);
                }
            } else {
                // Without a map entry, as when the request started with isShowProgressDialog
                // false, the indicator is simply hidden.
                frg.setShowTabbarProgress(false);
            }
        } else if (context instanceof TPBaseFragment) {
            TPBaseFragment frg = (TPBaseFragment) context;
            BaseCenterLCRSlideFragment netServerFrag = null;
            if (frg.getParentFragment() != null) {
                Fragment parentFragment = frg.getParentFragment();
                if (parentFragment instanceof BaseCenterLCRSlideFragment) {
                    netServerFrag = (BaseCenterLCRSlideFragment) parentFragment;
                }
            }
            if (netServerFrag != null) {
                if (contextProgressMap.containsKey(context.getClass())) {
                    int progressIndex = contextProgressMap.get(context.getClass());
                    contextProgressMap.put(context.getClass(), progressIndex - 1);
                } else {
                    contextProgressMap.put(context.getClass(), 1);
                }
                // In this branch the parent's indicator is hidden after every finish, whatever
                // count remains in the map.
                netServerFrag.setShowTabbarProgress(false);
            }

        }


    }

    @Override
    public void onSuccess(IRemoteResponse context,
                          Object object) {

        if (context == null) {
            LogUtils.e("Context is Null ! actionTag == " + actionTag + " MethodKey == " + methodKey);
        }

        //判断对象是否自定义处理返回数据
        Boolean bCustomManage = context.customManageResponsSuccess();
        if (bCustomManage) {
            context.onResponsSuccess(actionTag, object);
        } else {
            context.onResponsSuccess(actionTag, object);
        }

        //缓存此次请求
        Map<String, Object> remoteMap = SysConfigConstantKit.getInstance().getRemoteRequestConstantByKey(methodKey);
        // The same configuration entry that built the request decides whether the result is
        // cached, stored under its url and method together with the call parameters; a missing key
        // is only logged.
        if (remoteMap == null) {
            LogUtils.e("Context == " + context.getClass() + " " + methodKey + " Not find URL Config Key");
        } else {
            boolean isUseCache = (Boolean) remoteMap.get("isUseCache");
            if (isUseCache) {

                StoreCacheDataServer.storeCacheObj((String) remoteMap.get("url"), (String) remoteMap.get
                        ("method"), parameters, object);
            }
        }
    }

    @Override
    public void onFailure(IRemoteResponse context, Throwable error) {
        LogUtils.e(context.getClass().getName());
        if (error != null && error.getMessage() != null) {
            LogUtils.e(error.getMessage());
        }

        // An empty message gives a generic retry text, a message naming an unknown code is
        // replaced by the code captured from the headers, and any other message is passed on as it
        // is.
        if (TextUtils.isEmpty(error.getMessage())) {
            context.onResponsFailed(actionTag, "系统异常,请重试！");
        } else {
            if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("is an unknown code")) {
                context.onResponsFailed(actionTag, errorCode);
            } else {
                context.onResponsFailed(actionTag, TextUtils.isEmpty(error.getMessage()) ? "系统异常,请重试！" : error
                        .getMessage());
            }
        }
    }

    @Override
    public boolean onResponseHeader(IRemoteResponse context, Header[] headers) {
        LogUtils.i("服务器返回的报文解析:");
        // Headers are collected into a map by name, so a repeated header keeps only its last
        // value.
        Map<String, String> headMap = new HashMap<String, String>();
        for (Header item : headers) {
            headMap.put(item.getName(), item.getValue());
        }

        Set<String> set = headMap.keySet();
        for (String key : set) {
            // the token value is not written to the log
            LogUtils.i(key + ":::" + ("INTSERV_TOKEN".equals(key) ? "***" : headMap.get(key)));
        }
        if (headMap.containsKey("INTSERV_TOKEN")) {
            LogUtils.e("INTSERV_TOKEN received");

            // The token is stored in application global data under intservtoken for later requests
            // to read.
            if (headMap.get("INTSERV_TOKEN") != null) {
                String token = headMap.get("INTSERV_TOKEN").toString();
                BaseApplication.getInstance().setGlobalData("intservtoken", token);
            }
        }

        // Every header map is handed to onErrorMsg through the Handler, even without an error
        // code; onErrorMsg ignores maps that lack errorcode.
        Message msg = new Message();
        msg.what = SHOW_ERROR_MSG;
        msg.obj = headMap;
        handler.sendMessage(msg);

        // Tells the caller whether the server reported an error code in the headers.
        return headMap.containsKey("errorcode");
    }

    private static final int SHOW_ERROR_MSG = 0x01;

    /**
     * Built with the no-argument constructor, this Handler delivers to the Looper of the thread
     * that constructed the response handler, so onErrorMsg runs there whichever thread called
     * onResponseHeader.
     */
    private Handler handler = new android.os.Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_ERROR_MSG:
                    onErrorMsg((Map<String, String>) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void onErrorMsg(Map<String, String> headMap) {
        // Resolves an Android Context from the inherited context: an Activity is used directly, a
        // Fragment through its host activity, and anything else leaves null.
        Context ct = null;
        if (context instanceof Activity) {
            ct = (Activity) context;
        } else if (context instanceof Fragment) {
            ct = (Activity) ((Fragment) context).getActivity();
        }

        // Code 20001 acts only in the PRD environment: the version code, address and status
        // headers are saved in TPSettings, and when an activity is available and
        // APKUpgradeManager.UPDATE_FLAG is not cancel, an upgrade check starts with the address
        // stripped of single quotes.
        if (headMap.containsKey("errorcode") && headMap.get("errorcode").equalsIgnoreCase("20001")) {
            if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
                TPSettings.instance().setVersioncode(headMap.get("versioncode").toString());
                TPSettings.instance().setVersionaddr(headMap.get("versionaddr").toString());
                TPSettings.instance().setVersionstatus(headMap.get("versionstatus").toString());
                if (ct != null) {
                    String versionstatusParam = headMap.get("versionstatus");
                    if (!"cancel".equals(APKUpgradeManager.UPDATE_FLAG)) {
                        new APKUpgradeManager(ct, true, headMap.get("versionaddr").replace("'", ""))
                                .checkUpdateInfo(versionstatusParam);
                    }
                }
            }
        } else if (headMap.containsKey("errorcode") && !headMap.get("errorcode").equalsIgnoreCase("90001")) {
            // Any code other than 20001 and 90001 is kept for onFailure and passed to
            // RemoteErrorManager; parseInt needs it to be numeric, and a null activity is passed
            // on unchanged.
            errorCode = headMap.get("errorcode");
            RemoteErrorManager.onError(ct, Integer.parseInt(headMap.get("errorcode").toString()));
        }
    }

    /**
     * Must be set before the request is posted, because onSuccess looks up the caching
     * configuration with it.
     */
    public void setMethodKey(String methodKey) {
        this.methodKey = methodKey;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }
}
