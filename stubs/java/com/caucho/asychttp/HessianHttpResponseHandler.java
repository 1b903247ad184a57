/*
 * Stand-in for the async Hessian client library (com.caucho.asychttp): HessianHttpResponseHandler,
 * the callbacks of one Hessian call posted through AsyncHttpClient. onStart runs on the posting thread
 * before the call is sent; onResponseHeader gets the reply's headers before the result; onSuccess (the
 * reply, read as resultClass) or onFailure (never a null Throwable), then onFinish, run on the main
 * thread. Subclasses override what they need; these defaults do nothing.
 */
package com.caucho.asychttp;

import org.apache.http.Header;

public class HessianHttpResponseHandler {

    /**
     * The object the request is posted for; may be null.
     */
    protected IRemoteResponse context;

    private final Class<?> resultClass;

    public HessianHttpResponseHandler(IRemoteResponse context, Class<?> resultClass) {
        this.context = context;
        this.resultClass = resultClass == null ? Object.class : resultClass;
    }

    /**
     * The type the reply is read as.
     */
    public Class<?> getResultClass() {
        return resultClass;
    }

    public void onStart(IRemoteResponse context) {
    }

    /**
     * The reply's HTTP headers. The client does not use the return value.
     */
    public boolean onResponseHeader(IRemoteResponse context, Header[] headers) {
        return false;
    }

    public void onSuccess(IRemoteResponse context, Object object) {
    }

    public void onFailure(IRemoteResponse context, Throwable error) {
    }

    public void onFinish(IRemoteResponse context) {
    }
}
