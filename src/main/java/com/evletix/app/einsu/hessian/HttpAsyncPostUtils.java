/*
 * Sends Hessian remote calls asynchronously and hands the results to an IRemoteResponse callback.
 * A method key is looked up in the system configuration to find the service URL, the remote method
 * name, the result class and a cache flag. If caching is on and a cached object exists, the
 * callback gets it at once and no request is sent. Otherwise the code builds request params from
 * the resolved URL, the parameters and headers chosen by interface type, then posts them through
 * one shared async client with a per-request response handler. The shorter overloads pass
 * interface type 0.
 */
package com.evletix.app.einsu.hessian;

import com.caucho.asychttp.AsyncHttpClient;
import com.caucho.asychttp.HessianRequestParams;
import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.dedicated.StoreCacheDataServer;
import com.evletix.app.einsu.utils.dedicated.SysConfigConstantKit;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NetWorkUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: HttpAsyncPostUtils</p>
 * <p>Description: Hessian异步请求处理类 </p>
 */
public class HttpAsyncPostUtils {

    /**
     * Receives cached results directly, and is given to each new response handler for network
     * results.
     */
    private IRemoteResponse context;

    private AsyncHttpClient httpClient;

    public HttpAsyncPostUtils(IRemoteResponse ct) {
        context = ct;
        // One client per instance, reused by every request this object sends.
        httpClient = new AsyncHttpClient();
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public void setContext(IRemoteResponse context) {
        this.context = context;
    }

    public void hessianRequest(int actionTag, String methodKey, Object[] parameters,
                               int interfaceType, boolean isShowProgressDialog) {

        // 判断网络是否连接，没有连接就直接不走请求线程
        if (!NetWorkUtils.NetWorkType.NETWORK_NO
                .equals(NetWorkUtils.getNetworkType(BaseApplication
                        .getInstance()))) {

            // 1.通过URL Key获得地址url
            Map<String, Object> remoteMap = SysConfigConstantKit.getInstance()
                    .getRemoteRequestConstantByKey(methodKey);

            // An unknown key is only logged; the caller gets no success or failure callback.
            if (remoteMap == null) {

                LogUtils.e("Not Find methodKey == " + methodKey);

            } else {

                // Stays Object.class when the configured class cannot be loaded, and the request
                // still goes out.
                Class<?> resultClass = Object.class;
                try {
                    resultClass = Class.forName(remoteMap.get("resultBO")
                            .toString());
                } catch (ClassNotFoundException e) {
                    LogUtils.e("Not Find Class "
                            + remoteMap.get("resultBO") + " Messge : "
                            + e.getMessage());
                }

                //判断是否启用缓存
                if (remoteMap.get("isUseCache") != null && (Boolean) remoteMap.get("isUseCache")) {
                    // The cache lookup uses the configured URL value before it is resolved to a
                    // full address, together with the method name and parameters.
                    Object localObj = StoreCacheDataServer.loadCacheObj(
                            (String) remoteMap.get("url"),
                            (String) remoteMap.get("method"), parameters);

                    if (localObj != null) {
                        this.context.onResponsSuccess(actionTag, localObj);
                        // Returning here skips the network call, so the progress dialog flag and
                        // the headers play no part for cache hits.
                        return;
                    }
                }

                HessianRequestParams param = new HessianRequestParams(
                        (String) remoteMap.get("method"));

                // 设置URL
                String url = remoteMap.get("url").toString();

                // 相对地址拼接配置中的基础地址
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    // A relative value that is a key in this map has its mapped path appended to
                    // the insertURL base. Any other relative value, such as "user/login", is
                    // appended as-is to the insertLogin base.
                    HashMap<String, String> urlMap = RequestUrl.getInstance().getUrlMap();
                    if (urlMap.containsKey(url)) {
                        String newUrl = urlMap.get(url);
                        param.setMethodUrl((String) SysConfigConstantKit.getInstance()
                                .getRemoteBaseConstantsValueByKey("insertURL") + newUrl);
                    } else {
                        param.setMethodUrl((String) SysConfigConstantKit.getInstance()
                                .getRemoteBaseConstantsValueByKey("insertLogin") + url);
                    }
                } else {
                    param.setMethodUrl(url);
                }


                LogUtils.d("Request URL --> " + param.getMethodUrl());
                LogUtils.d("Method Name --> " + param.getMethodName());
                LogUtils.d("Method Params --> " + Arrays.toString(parameters));

                // 设置参数
                param.setMethodParams(parameters);

                // 设置头部
                param.setHttpRequestHeader(RemoteHttpHeader
                        .getRemoteHttpHeader(interfaceType));

                // The handler captures the current context, so calling setContext later does not
                // change where an in-flight response goes.
                HessianResponseHandler hesResHandler = new HessianResponseHandler(
                        this.context, actionTag, resultClass, isShowProgressDialog);
                hesResHandler.setMethodKey(methodKey);
                hesResHandler.setParameters(parameters);

                httpClient.post(this.context, param, hesResHandler);

            }
        }
    }

    /**
     * hesseian多参方式
     *
     * @param actionTag  操作类型
     * @param methodKey  methodKey
     * @param parameters 参数
     */
    public void hessianRequest(int actionTag, String methodKey,
                               Object[] parameters) {
        // Uses interface type 0 for the headers and always shows the progress dialog.
        hessianRequest(actionTag, methodKey, parameters, 0, true);
    }

    /**
     * hesseian多参方式,并控制显示
     *
     * @param actionTag            操作类型
     * @param methodKey            methodKey
     * @param parameters           参数
     * @param isShowProgressDialog 是否显示进度条
     */
    public void hessianRequest(int actionTag, String methodKey,
                               Object[] parameters, boolean isShowProgressDialog) {
        // Same as the three-argument form, but the caller decides whether the dialog is shown.
        hessianRequest(actionTag, methodKey, parameters, 0,
                isShowProgressDialog);
    }
}
