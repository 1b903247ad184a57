/*
 * Stand-in for the async Hessian client library (com.caucho.asychttp): IRemoteResponse, the object a
 * request is posted for. The app's screens, dialogs and services implement it to receive the results
 * their response handlers forward to them.
 */
package com.caucho.asychttp;

public interface IRemoteResponse {

    /**
     * The reply object of the request tagged actionTag.
     */
    void onResponsSuccess(int actionTag, Object resData);

    /**
     * The request tagged actionTag failed; message is shown to the user.
     */
    void onResponsFailed(int actionTag, String message);

    /**
     * The request tagged actionTag is over, after success and after failure.
     */
    void onResponsFinished(int actionTag);

    /**
     * Whether this object handles reply data itself.
     */
    Boolean customManageResponsSuccess();
}
