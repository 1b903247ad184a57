/*
 * Stand-in for the insurer's back end: ApplyRepealService's Hessian interface (withdrawals before
 * underwriting, 承保前撤件).
 */
package backend.apply;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyRepealBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplySignBo;

import java.util.List;
import java.util.Map;

public interface ApplyRepealService {

    String URL = "ApplyRepealService";

    /**
     * The agent's applications that may be (or were) withdrawn, by applyCode and holdName: maps of
     * SERIAL_NUMBER, APPLY_CODE, APPLY_ID, CREATE_TIME, HOLD_NAME, DISCOUNT_PREM, APP_STATUS,
     * PREM_STATUS, P_STATE_ID, REPEAL_ID, AIR_STATUS, VERIFY_RESULT, VERIFY_WAY, DEVICE_SOURCE.
     */
    List<Map<String, Object>> queryApplyListRevoke(Long userId, String agentId, Map<String, String> condition,
                                                   Integer deviceType, String deviceId);

    /** 1 when the application of this apply code may be withdrawn, else 2 with the reason in resultDesc. */
    Results queryPolicyRevoke(String sendCode);

    /** Saves the withdrawal being entered; resultDesc its repealId. */
    Results saveRepealInfo(ApplyRepealBo repeal);

    /** The withdrawal as the XML the signing SDK signs. */
    String queryRepealXml(Integer agentCertiType, Long applyId, Integer deviceType, String deviceId);

    /** The signatures are complete: the withdrawal is signed (repeal_status 2). */
    Results updateRepealStatusAndSignStatus(Long applyId, ApplySignBo sign);

    /** Submits a signed withdrawal: 1 with the outcome in resultDesc; 4 with what is still missing. */
    Results confirmRepeal(Long applyId, Long repealId);
}
