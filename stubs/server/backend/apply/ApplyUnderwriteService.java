/*
 * Stand-in for the insurer's back end: ApplyUnderwriteService's Hessian interface (rule checks,
 * recording and quality checks, risk amounts, automatic underwriting, the face check).
 */
package backend.apply;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The keys the product, preview and underwriting screens send: ApplyBO as the screen holds it (its
 * products as chosen), or the application's id for what was saved.
 */
public interface ApplyUnderwriteService {

    String URL = "ApplyUnderwriteService";

    /** Before the premium trial: the products are in the branch's catalogue and riders go with their mains. */
    Results checkProductRuleBefore(ApplyBO apply, Integer deviceType, String deviceId);

    /** The product rules on the trial's figures; 1 may carry a notice in resultDesc. */
    Results checkProductRule(ApplyBO apply, Integer deviceType, String deviceId);

    /** control, isQualityCheck, isSlCheck ("Y": the sale must be recorded). */
    Map<String, String> checkTwoRecord(Long agentId, ApplyBO apply, Integer holderAge, Integer deviceType,
                                       String deviceId);

    /** agentCate, shareAgentCate ("D": under quality checking), qualityDecision ("N": a check failed). */
    Map<String, String> queryQualityCheckForAgent(String agentId, ApplyBO apply, Integer deviceType, String deviceId);

    /** One map of the first insured's risk amounts and limits (Underwriting.riskAmounts). */
    List<Map<String, Object>> getPELimitInfo(ApplyBO apply, Integer deviceType, String deviceId);

    /** "0" when the insured already holds one of the products in force, else "1". */
    String queryProductInsurance(ApplyBO apply);

    /** isPrompt "0" with realName and queryPolicyPrompt when the insured's policies had services lately. */
    Map<String, Object> getContractRiskData(ApplyBO apply);

    /** orgMessage_<branch> "Y" when a branch that asks for it needs the recording notice. */
    HashMap<String, String> oldTwoRecord(Long userId, ApplyBO apply, Long agentId, Integer deviceType,
                                         Integer holderAge, String deviceId);

    /** Whether the products need the agent's first-interview questionnaire. */
    Boolean isCheckApply(List<ApplyProductBO> products, Integer deviceType, String deviceId);

    /** The whole application before its confirmation: 1, or 2 with what is missing or broken. */
    Results checkApply(Long userId, Long applyId, Integer deviceType, String deviceId);

    /** Pre-underwriting: 3 with a notice when the application will go to manual underwriting, else 1. */
    Results checkABCRule(Long userId, Long applyId, Integer deviceType, String deviceId);

    /** Automatic underwriting again: 3 when queued. */
    Results autoUw(Long userId, Long applyId, Integer deviceType, String deviceId);

    /**
     * The face photo of a customer (ID card holders): 1 when the app's face cascade finds a face in it,
     * or 2 with the reason in resultDesc.
     */
    Results verifyFaceDiscern(String organId, Long applyId, String agentId, Long deviceType, ApplyCustomerBO customer,
                              byte[] face, String deviceId);
}
