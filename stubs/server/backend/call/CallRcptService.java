/*
 * Stand-in for the insurer's back end: the receipt visits' Hessian interface.
 */
package backend.call;

import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;

/**
 * The CallRcptService keys (sendMsgCodeKey, verifyCustInfoKey, submitCaDataKey), with the parameters
 * of RE_identityFragment, ER_IdentityFragment (a task with a receipt) and RE_ElectronFragment: the
 * holder confirms with an SMS code, then signs that the policy was received.
 */
public interface CallRcptService {

    String URL = "CallRcptService";

    /** Texts a code to the holder and returns it; "limit" when no more may be sent today. */
    String sendMsgCode(Long rcptId);

    /** taskId null for a receipt alone; with a task, the task's code and identity answers count too. */
    ResultBO verifyCustInfo(Long taskId, Long rcptId, Integer deviceType, CustInfoBO custInfo, String deviceId);

    /** The holder's signature on the receipt. */
    ResultBO submitCaData(Long taskId, Long rcptId, Integer deviceType, String imei, String geoXY, byte[] signReq,
                          String md5);
}
