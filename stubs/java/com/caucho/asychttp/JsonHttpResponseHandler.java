/*
 * Stand-in for the async Hessian client library (com.caucho.asychttp): JsonHttpResponseHandler, the
 * callbacks of one JSON post through AsyncHttpClient. onStart runs on the posting thread;
 * onResponseHeader gets the reply's headers before the result; onSuccess (the body as a JSONObject)
 * or onFailure (never a null Throwable), then onFinish, run on the main thread. The JSONObject
 * onSuccess hands on to onSuccess(context, Object) unless overridden; the other defaults do nothing.
 */
package com.caucho.asychttp;

import org.apache.http.Header;
import org.json.JSONObject;

public class JsonHttpResponseHandler {

    /**
     * The object the request is posted for; may be null.
     */
    protected IRemoteResponse context;

    public JsonHttpResponseHandler(IRemoteResponse context) {
        this.context = context;
    }

    public void onStart(IRemoteResponse context) {
    }

    /**
     * The reply's HTTP headers. The client does not use the return value.
     */
    public boolean onResponseHeader(IRemoteResponse context, Header[] headers) {
        return false;
    }

    public void onSuccess(IRemoteResponse context, JSONObject json) {
        onSuccess(context, (Object) json);
    }

    public void onSuccess(IRemoteResponse context, Object object) {
    }

    public void onFailure(IRemoteResponse context, Throwable error) {
    }

    public void onFinish(IRemoteResponse context) {
    }
}
