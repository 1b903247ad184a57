/*
 * Stand-in for the insurer's back end: the apply-flow part of ApplyRecordService's Hessian interface.
 */
package backend.apply;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentShareCommBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.CustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.evletix.intserv.einsu.apply.bmodel.ResponseBO;

import java.util.List;
import java.util.Map;

/**
 * The keys of ApplyRecordService but getAgentFeature, getOrganRecord and getAgentInfo (those are
 * backend.platform.AgentRecordService), with the parameters the apply screens send; the last two of
 * most are the device type (3) and the device id. userId is the user's id (some screens send the
 * agent's staff id: both are accepted).
 */
public interface ApplyRecordService {

    String URL = "ApplyRecordService";

    /** The co-selling codes (共同展业, A..I) open to the agent. */
    List<AgentShareCommBO> getAgentShareComm(Long userId, Long agentId, Integer deviceType, String deviceId);

    /** The ready-data photos the application needs: "1".."8" → "1" (see ApplyRecordServiceImpl). */
    Map<String, String> queryReadyDataConf(Long userId, Long applyId, Integer deviceType, String deviceId);

    /** A bank outlet by its code: resultDesc "bank channel,outlet name"; 2 when unknown. */
    Results getBankAndBackName(String agencyCode, String organId, Integer deviceType, String deviceId);

    List<String> queryGreetingTheme(String organId, Integer sellChannel, Integer deviceType, String deviceId);

    /** The blessing texts of a theme by category. */
    Map<String, List<String>> queryGreetingContent(String theme, String organId, Integer sellChannel,
                                                   Integer deviceType, String deviceId);

    /** The blessing texts containing a keyword by category; empty when none. */
    Map<String, List<String>> queryKeywordGreetingContent(String keyword, String organId, Integer sellChannel,
                                                          Integer deviceType, String deviceId);

    /** 1 when the personalised e-policy sample may be previewed, 0 while that is paused. */
    Integer getPDFPreviewConfig(Integer deviceType, String deviceId);

    /** "Y" when every main product of the application has a personalised e-policy in its branch. */
    String getPersonalPrintInfo(ApplyBO apply, Integer deviceType, String deviceId);

    /** isSelfPrint ("Y"/"N") and validPeriod of the organ's branch. */
    Map<String, String> isSelfPrint(ApplyBO apply, String organId, Integer deviceType, String deviceId);

    /** Creates an application (status 0) with its seller; resultDesc the new applyId. */
    Results saveApplyBasic(Long userId, ApplyBO apply, ApplyAgentBO agent, Integer deviceType, String deviceId);

    /**
     * The agent's applications by the list's conditions: createStartTime/createEndTime,
     * updateStartTime/updateEndTime ("yyyy-MM-dd"), applyCode, serialNumber, holdName, applyStatus,
     * feeStatus, pStatusId, marketId ("0" any), orderType (1 created, 2 applied, 3 premium, 4 holder)
     * and descFlag (2 descending).
     */
    List<ApplyBO> queryApplyList(Long userId, String agentId, Map<String, Object> condition, Integer deviceType,
                                 String deviceId);

    Results removeApply(String agentId, Long applyId, Integer deviceType, String deviceId);

    /** The application reassembled from what was saved. */
    ApplyBO queryApplyDetail(Long userId, Long applyId, Integer deviceType, String deviceId);

    /** The application for its preview: a complete application being entered gets its apply code and status 5. */
    ApplyBO getPreviewApplyBo(Long userId, Long applyId, Integer deviceType, String deviceId);

    /** The application with its withdrawal (detail.repealBo). */
    ApplyBO getApplyInfo(Long userId, Long applyId, Integer deviceType, String deviceId, Integer infoType);

    /** The customers of the agent's other applications with the same name and ID (the latest first). */
    List<ApplyCustomerBO> querySimilarCustList(Long applyId, String agentId, CustomerBO customer, Integer deviceType,
                                               String deviceId, Integer queryType, Integer policyType);

    /** Landline area codes "custType,telType,order,areaCode": each must be a known area code. */
    Results checkAreaCodeRange(Long applyId, List<String> areaCodes, Integer deviceType, String deviceId);

    /** A customer's mobile may not be the agent's nor another customer's. */
    Results checkCustomerTelephone(Long applyId, Integer custType, ApplyCustomerBO customer, Integer deviceType,
                                   String deviceId);

    /** Saves the holder (custType 1) or an insured (2); resultDesc the appCustId. */
    Results saveApplyCustomer(Long userId, Long applyId, Integer custType, Integer deviceType,
                              ApplyCustomerBO customer, String deviceId);

    /** The beneficiaries' mobiles ("a,b") may not be the agent's nor another customer's. */
    Results benePre(String beneMobiles, Long applyId, List<ApplyBeneBO> benes, Integer deviceType, String deviceId);

    /** Replaces the beneficiaries of an insured; the list back with their appBeneId. */
    List<ApplyBeneBO> saveApplyBene(Long userId, Long applyId, Long appCustId, Integer beneCustType,
                                    List<ApplyBeneBO> benes, Integer deviceType, String deviceId);

    /** Replaces the notices (noticeList of each customer sent) of the cates sent. */
    Results saveApplyNoticeList(Long userId, Long applyId, List<ApplyCustomerBO> customers, Integer deviceType,
                                String deviceId);

    /** Saves the products with the premiums the trial computes; 2 with the broken rule. */
    Results saveApplyProduct(ApplyBO apply, Integer deviceType, String deviceId);

    Results saveApplyService(Long userId, Long applyId, ApplyServiceBO service, Object unused, Integer deviceType,
                             String deviceId);

    /** Saves the CRS data (applyCrsBO and taxResidentIdentity) of the customers sent. */
    Results saveCrsInfo(Long userId, Long applyId, List<ApplyCustomerBO> customers, Integer deviceType,
                        String deviceId);

    /** Saves detail.account; resultDesc the appAcctId. */
    Results saveApplyAccount(ApplyBO apply, Integer deviceType, String deviceId);

    ResponseBO saveOcrInfo(String agentId, List<OcrInfoBo> infos, Integer deviceType, String deviceId);

    /** The OCR rows of an application's customer (custType, custOrder, ocrType, idType as sent). */
    List<OcrInfoBo> selectOcr(String applyId, OcrInfoBo condition, Integer deviceType, String deviceId);

    /** The core system's status names. */
    Map<Integer, String> queryCoreState(Integer deviceType, String deviceId);

    /** The server's time, "yyyy-MM-dd HH:mm:ss". */
    String getSystimeFromDatasource(Integer deviceType, String deviceId);
}
