/*
 * Holds the relative servlet paths of the remote services and exposes them as one name-to-path map
 * through a lazily created single instance. Field initializers set each path, the private
 * constructor copies every field into the map under a key spelled like the field, and callers read
 * it with getInstance().getUrlMap().get(name). The paths start with "/servlet/mhessian/" and carry
 * no host, so the caller must join them to a server address.
 */
package com.evletix.app.einsu.hessian;

import java.util.HashMap;

/***********************************************************************************************
 * Description:
 * 请求地址url类
 ***********************************************************************************************/
public class RequestUrl {
    /**请求Url  start*/
    String CallTaskService = "/servlet/mhessian/com.evletix.intserv.einsu.call.task" +
            ".CallTaskService";

    /**
     * The split literals join into one path: "...einsu.apply" + ".record" + ".ApplyRecordService"
     * gives "/servlet/mhessian/com.evletix.intserv.einsu.apply.record.ApplyRecordService".
     */
    String ApplyRecordService =
            "/servlet/mhessian/com.evletix.intserv.einsu.apply" + ".record" +
                    ".ApplyRecordService";

    String BulletinService =
            "/servlet/mhessian/com.evletix.intserv.einsu.bulletin" + ".BulletinService";

    String CallRcptService =
            "/servlet/mhessian/com.evletix.intserv.einsu.call.task.CallRcptService";

    String ApplyUnderwriteService =
            "/servlet/mhessian/com.evletix.intserv.einsu.apply" + ".uw.ApplyUnderwriteService";

    String ApplyCompleteService =
            "/servlet/mhessian/com.evletix.intserv.einsu.apply" + ".complete" +
                    ".ApplyCompleteService";

    String AgentSignService =
            "/servlet/mhessian/com.evletix.intserv.einsu" + ".sign" + ".AgentSignService";

    String QuestionnaireService =
            "/servlet/mhessian/com.evletix.intserv.einsu.questionnaire.QuestionnaireService";

    String RemarkRecordService =
            "/servlet/mhessian/com.evletix.intserv.einsu.remark" + ".record" +
                    ".RemarkRecordService";

    String ProductQueryService =
            "/servlet/mhessian/com.evletix.intserv.einsu.product" + ".ProductQueryService";

    String ApplyMrktRecordService =
            "/servlet/mhessian/com.evletix.intserv.einsu.apply.market" + ".ApplyMrktRecordService";

    String ProbTaskService =
            "/servlet/mhessian/com.evletix.intserv.einsu.prob.ProbTaskService";

    /**
     * Each UpDown entry (ProbTask, PayApply, ApplyConfirm) holds exactly the same path as its base
     * entry, so the map has 19 keys but 16 distinct paths.
     */
    String ProbTaskServiceUpDown =
            "/servlet/mhessian/com.evletix.intserv.einsu.prob.ProbTaskService";

    String PayApplyService =
            "/servlet/mhessian/com.evletix.intserv.einsu.pay.PayApplyService";

    String PayApplyServiceUpDown =
            "/servlet/mhessian/com.evletix.intserv.einsu.pay.PayApplyService";

    String ApplyConfirmService =
            "/servlet/mhessian/com.evletix.intserv.einsu.apply.confirm.ApplyConfirmService";

    String ApplyConfirmServiceUpDown =
            "/servlet/mhessian/com.evletix.intserv.einsu.apply.confirm.ApplyConfirmService";

    String FirstFaceQuestionnaireService =
            "/servlet/mhessian/com.evletix.intserv.einsu.questionnaire" + ".FirstFaceQuestionnaireService";

    String ApplyRepealService =
            "/servlet/mhessian/com.evletix.intserv.einsu.apply.record.ApplyRepealService";
    /**
     * 请求Url  end
     */
    private static RequestUrl Instance;
    /**
     * Built once by Initialized and then only read through getUrlMap.
     */
    private HashMap<String, String> requestUrl = null;

    /**
     * Field initializers run before the constructor body, so every path field is already set when
     * Initialized copies it.
     */
    private RequestUrl() {
        Initialized();
    }

    private void Initialized() {
        requestUrl = new HashMap<String, String>();
        requestUrl.put("CallTaskService", CallTaskService);
        requestUrl.put("ApplyRecordService", ApplyRecordService);
        requestUrl.put("BulletinService", BulletinService);
        requestUrl.put("CallRcptService", CallRcptService);
        requestUrl.put("ProbTaskService", ProbTaskService);
        requestUrl.put("ProbTaskServiceUpDown", ProbTaskServiceUpDown);
        requestUrl.put("PayApplyService", PayApplyService);
        requestUrl.put("PayApplyServiceUpDown", PayApplyServiceUpDown);
        requestUrl.put("RemarkRecordService", RemarkRecordService);
        requestUrl.put("ProductQueryService", ProductQueryService);
        requestUrl.put("ApplyConfirmService", ApplyConfirmService);
        requestUrl.put("ApplyConfirmServiceUpDown", ApplyConfirmServiceUpDown);
        requestUrl.put("ApplyUnderwriteService", ApplyUnderwriteService);
        requestUrl.put("ApplyCompleteService", ApplyCompleteService);
        requestUrl.put("AgentSignService", AgentSignService);
        requestUrl.put("QuestionnaireService", QuestionnaireService);
        requestUrl.put("ApplyMrktRecordService", ApplyMrktRecordService);
        requestUrl.put("FirstFaceQuestionnaireService", FirstFaceQuestionnaireService);
        requestUrl.put("ApplyRepealService", ApplyRepealService);

    }

    /**
     * The first call creates the instance and later calls return that same object, so the map is
     * built only once per class load.
     */
    public static RequestUrl getInstance() {
        if (Instance == null) {
            Instance = new RequestUrl();
        }
        return Instance;
    }

    /**
     * Returns the internal map itself rather than a copy, so any change a caller makes is seen by
     * every later caller. A name that was never registered yields null from get.
     */
    public HashMap<String, String> getUrlMap() {
        return requestUrl;
    }

}
