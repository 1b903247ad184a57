/*
 * Stand-in for the insurer's back end: the reply objects the app reads its outcome from.
 */
package backend;

import com.evletix.intserv.basic.util.Results;
import com.evletix.mobile.basic.Error;
import com.evletix.mobile.basic.ResultBO;

/**
 * Results: resultCode 1 = done, 2 = refused (errCode/errDesc shown by the app); other codes as each
 * call defines them. com.evletix.mobile.basic.ResultBO: error.errCode "-1" = done, resultObj = value.
 */
public final class Replies {

    private Replies() {
    }

    public static Results ok(String resultDesc) {
        Results r = new Results();
        r.setResultCode(1);
        r.setResultDesc(resultDesc);
        return r;
    }

    public static Results refused(String errCode, String errDesc) {
        Results r = new Results();
        r.setResultCode(2);
        r.setErrCode(errCode);
        r.setErrDesc(errDesc);
        return r;
    }

    public static ResultBO mobile(Object resultObj) {
        Error error = new Error();
        error.setErrCode("-1");
        ResultBO r = new ResultBO();
        r.setError(error);
        r.setResultObj(resultObj);
        return r;
    }

    public static ResultBO mobileError(String errCode, String errDesc) {
        Error error = new Error();
        error.setErrCode(errCode);
        error.setErrDesc(errDesc);
        error.setMessage(errDesc);
        ResultBO r = new ResultBO();
        r.setError(error);
        return r;
    }
}
