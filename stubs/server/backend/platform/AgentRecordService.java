/*
 * Stand-in for the insurer's back end: the agent and organ part of ApplyRecordService.
 */
package backend.platform;

import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.OrganRecordBO;

import java.util.Map;

/**
 * getAgentFeature, getOrganRecord and getAgentInfo, which the log-in chain and the home page need.
 * The apply-flow methods of ApplyRecordService are another interface with the same URL, beside this.
 */
public interface AgentRecordService {

    String URL = "ApplyRecordService";

    /** The switches of the agent's organ, with the agent's own. */
    AgentFeatureBO getAgentFeature(Long userId, String agentId, Integer deviceType, String deviceId);

    /** The photo rules of a branch and sell channel by customer type (0 holder .. 3 payer). */
    Map<Integer, OrganRecordBO> getOrganRecord(String organId, Integer sellChannel, Integer deviceType,
                                               String deviceId);

    AgentInfoBO getAgentInfo(Long userId, Long agentId, Integer deviceType, String deviceId);
}
