/*
 * Stand-in for the insurer's back end: ApplyConfirmService's Hessian interface (sign templates,
 * sky-sign locking and QR codes, confirmation).
 */
package backend.apply;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyQrSignBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplySignBo;

import java.util.List;

/**
 * The preview's and the withdrawal's keys. A sky sign (空中签名) is for the application (qrType 0,
 * signType 0) or, while a withdrawal is being entered, for the withdrawal (qrType 1, signType 1).
 */
public interface ApplyConfirmService {

    String URL = "ApplyConfirmService";

    /** The application as the XML the signing SDK signs. */
    String queryApplyXml(Long userId, Long applyId, Integer deviceType, String deviceId);

    /** The life-hint book (人身投保提示书) of the application's branch and channel as the XML signed. */
    String queryPdfXml(Long userId, Long applyId, Integer deviceType, String deviceId);

    /**
     * Locks the application (or its withdrawal) for signing: skySignFlag 1 issues a QR code per party
     * that signs on the phone; 0 signs on the pad (CA).
     */
    Results lockSigStatus(Long userId, Long applyId, Integer deviceType, String deviceId, Integer signWay,
                          Integer skySignFlag);

    /** The QR codes of an application (applyId, qrType). */
    List<ApplyQrSignBo> getApplyQrSignList(ApplyQrSignBo condition);

    /** Each party's sky-sign status (signType 0 the application, 1 its withdrawal; signStatus null = all). */
    List<ApplySignBo> getAirSigStatus(Long applyId, Integer signType, Integer signStatus);

    /** Undoes the lock: QR codes and sky signs are dropped, the holder's signature must be given again. */
    Results resetSigStatus(Long userId, Long applyId, Integer deviceType, String deviceId, Integer signType);

    /** Back to editing (status 4) from the preview or a booking (5, 6). */
    Results resetApplyStatus(Long agentId, Long applyId, Integer deviceType, String deviceId);

    /** Submits the application: 3 when queued (Mq confirm), 2 with the reason. */
    Results confirmInsureApply(Long userId, Long applyId, Integer deviceType, String deviceId);

    /**
     * 2 when the agent insures himself (or is the insured) and the own-insurance confirmation
     * (file type 103) is not uploaded yet; else 0.
     */
    Integer openSelfPolicyDialog(Long agentId, Long applyId, Integer deviceType, String deviceId);
}
