/*
 * Stand-in for the insurer's back end: the premium payment Hessian interface.
 */
package backend.pay;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankCardBinBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The PayApplyService keys, with the parameters of the first-premium list, the problem-case payment
 * screens (ER_Problem*), the account pages of the apply flow and MakeSurePowerDialog. A premium
 * (PayPremBO) is raised for an application waiting for payment (applyStatus 12, busiCate 1) or for a
 * problem case that asks for one (busiCate 3); a payment application (PayApplyBO) pays it from one
 * account: saveApplyInfo, previewApply (appStatus 3 sign, 4 upload, 9 pay), payCASign, payUploadFile,
 * confirmApply (resultCode 9: the bank answers later; 10: no real-time payment for the bank), then
 * queryPayApplyBo shows 12 paid or 6 failed with payResult.
 */
public interface PayApplyService {

    String URL = "PayApplyService";

    /** The agent's premiums; condition: applyStartTime/applyEndTime (yyyy-MM-dd), applyCode, holdName,
     *  busiCate, orderType (1 raised, 2 applied, 3 premium, 4 holder) and descFlag (1 ascending, 2 descending). */
    List<PayPremBO> queryPremList(Long userId, String agentId, Map<String, Object> condition, Integer deviceType,
                                  String deviceId);

    /** The agent's premiums due from dueTimeFst to dueTimeLst (yyyy-MM-dd, "" = open). */
    List<PayPremBO> queryPremList(Long userId, String agentId, String dueTimeFst, String dueTimeLst,
                                  Integer deviceType, String deviceId);

    PayPremBO queryPremDetail(Long payPremId, Integer deviceType, String deviceId);

    /** busiCate 1: the premium of application busiId; 3: of problem case busiId. Null when there is none. */
    PayPremBO queryPremDetailByBusi(Integer busiCate, Long busiId, Integer deviceType, String deviceId);

    /** The current payment application of the premium of application applyId (busiCate 1 or 3), or null. */
    PayApplyBO previewApplyId(Integer busiCate, Long applyId, Integer deviceType, String deviceId);

    PayApplyBO previewApply(Long payApplyId, Integer deviceType, String deviceId);

    PayApplyBO queryPayApplyBo(Long payApplyId, Integer deviceType, String deviceId);

    /** The banks that take payWay (0: any) for the organ's branch and the sell channel. */
    List<PayBankBO> getPayBankList(Long userId, String organId, Integer payWay, Integer moneyId, String sellChannel,
                                   Integer deviceType, String deviceId);

    /** bankcode, bankname, dayMaxMount, batchMaxMount (10,000 yuan; "" no limit). */
    List<HashMap<String, String>> getBankLimtList(Integer deviceType, String deviceId);

    /** The BIN of a card number (acctType 7 debit, 8 credit), or null when no BIN is known. */
    PayBankCardBinBO getPayBankCardBin(String cardNo, Integer deviceType, String deviceId);

    /** Whether the account needs the bank's transfer authorisation: resultCode 2 no (or it has one);
     *  1 yes, resultDesc Y (with an SMS code) or M (without). */
    Results authQuery(Integer policyType, PayApplyBO account, Long agentId, Integer deviceType);

    /** Texts a code to account.mobile for the authorisation: resultDesc the waterCode; 2 FP000032 already authorised. */
    Results validationCode(Integer policyType, PayApplyBO account, Long agentId, Integer deviceType);

    Results authentication(Integer policyType, PayApplyBO account, String code, String waterCode, Long agentId,
                           Integer deviceType);

    Results cancelPayApply(Long payApplyId, Long agentId, Integer deviceType, String deviceId);

    /** Cancels the bank's authorisation of the account of a payment application. */
    Results payAuthCancellation(Long payApplyId, String applyCode, String agentId, Integer policyType,
                                Integer deviceType, String deviceId);

    /** Creates a payment application (payApply.payApplyId null), or updates payApply.payApplyId; resultDesc the id. */
    Results saveApplyInfo(Long userId, Long payPremId, PayApplyBO payApply, Integer applyNo, Integer deviceType,
                          String deviceId);

    Results checkAppStatusBeforPay(Long payPremId, Integer deviceType, String deviceId);

    /** The payer's signature on the transfer authorisation. */
    Results payCASign(Long payApplyId, Integer deviceType, String deviceId, String geoXY, byte[] signReq, String md5);

    Results confirmApply(Long payApplyId, Integer deviceType, String deviceId);

    /** Asks the bank again about a payment sent (5) or failed (6). */
    Results resumePay(Long payApplyId, Integer deviceType, String deviceId);

    /** Switches a payment application to payWay (3: batch transfer). */
    Results upPayWay(Integer payWay, Long payApplyId, Long agentId, Integer deviceType, String deviceId);

    String getConfigValue(String key);
}
