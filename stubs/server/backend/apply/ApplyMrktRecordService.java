/*
 * Stand-in for the insurer's back end: ApplyMrktRecordService's Hessian interface.
 */
package backend.apply;

import java.util.List;
import java.util.Map;

public interface ApplyMrktRecordService {

    String URL = "ApplyMrktRecordService";

    /**
     * The agent's door-to-door premium collections (金象) in a channel, the latest first: sendCode,
     * insurant, idCard, prem, startTime (Date), status, channel ("0".."3").
     */
    List<Map<String, Object>> queryPayForDoorInfo(Long agentId, Integer policyType, Integer deviceType, String deviceId);

    /** Whether one of the products lets the customer add a universal account in the channel. */
    Boolean checkGold(List<String> productCodes, Integer sellChannel, Integer deviceType, String deviceId);
}
