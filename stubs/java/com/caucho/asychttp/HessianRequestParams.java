/*
 * Stand-in for the async Hessian client library (com.caucho.asychttp): HessianRequestParams, one
 * Hessian call to post: the remote method's name, the URL of its service, its arguments and the HTTP
 * headers to send with it.
 */
package com.caucho.asychttp;

import java.util.Map;

public class HessianRequestParams {

    private final String methodName;
    private String methodUrl;
    private Object[] methodParams;
    private Map<String, String> httpRequestHeader;

    public HessianRequestParams(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Absolute http(s) URL of the Hessian service.
     */
    public void setMethodUrl(String methodUrl) {
        this.methodUrl = methodUrl;
    }

    public String getMethodUrl() {
        return methodUrl;
    }

    /**
     * The call's positional arguments; null means none.
     */
    public void setMethodParams(Object[] methodParams) {
        this.methodParams = methodParams;
    }

    public Object[] getMethodParams() {
        return methodParams;
    }

    /**
     * Headers sent with the call; entries whose value is null are not sent.
     */
    public void setHttpRequestHeader(Map<String, String> httpRequestHeader) {
        this.httpRequestHeader = httpRequestHeader;
    }

    public Map<String, String> getHttpRequestHeader() {
        return httpRequestHeader;
    }
}
