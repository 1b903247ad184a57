/*
 * Stand-in for the insurer's back end: the problem cases' Hessian interface.
 */
package backend.prob;

import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.evletix.intserv.einsu.prob.bmodel.ResultBO;

import java.util.List;
import java.util.Map;

/**
 * The ProbTaskService keys, with the parameters of EinsuProblemApplyListFragment and the ER_Problem*
 * screens. A case goes 2 处理中 (saveProbInfo records the answer; one paid by the case's premium waits
 * for the payment) -> 3 待签名 -> probCASign -> 4 待上传 -> problemUploadFile (all pages) -> 5 待回销 ->
 * completeProb -> 6 处理完成. msgType 31 (problem-case notices) and flag 1 are the only values the
 * app sends.
 */
public interface ProbTaskService {

    String URL = "ProbTaskService";

    /** The agent's cases; condition: applyCode, holdName, applyStartTime/applyEndTime (yyyy-MM-dd),
     *  probCate, prodCode (the case's code), orderType (1 raised, 2 applied, 3 premium, 4 holder), descFlag. */
    List<ProbTaskBO> queryProbList(Integer msgType, Long userId, String agentId, Integer flag,
                                   Map<String, Object> condition, Integer deviceType, String deviceId);

    /** The agent's cases, the open ones first. */
    List<ProbTaskBO> queryProbList(Integer msgType, Long userId, String agentId, Integer flag, Integer deviceType,
                                   String deviceId);

    ProbTaskDetailBO queryProbDetail(Long probId, Integer deviceType, String deviceId);

    /** Records the customer's answer (an id of the case's choiceItems) and opinion. */
    ResultBO saveProbInfo(Long probId, Long userId, Integer deviceType, String deviceId, Integer optionId,
                          String opinion);

    /** The customer's signature on the reply (the signing SDK's datagram and its MD5). */
    ResultBO probCASign(Long probId, Integer signType, String termId, String geoXY, byte[] signReq, String md5);

    ResultBO completeProb(Long probId, Integer deviceType, String termId);
}
