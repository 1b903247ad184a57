/*
 * Stand-in for the insurer's back end: QuestionnaireService's Hessian interface (the needs
 * questionnaire filled in before an application).
 */
package backend.questionnaire;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;

import java.util.List;

/**
 * A questionnaire is saved page by page (step 1..4) and comes back whole: the person, the answers
 * (AnswersBO), the premium budget (ConPremBO) and the products recommended for its needs; it is
 * linked to the application it led to (sendId = applyId, sendCode = its apply code).
 */
public interface QuestionnaireService {

    String URL = "QuestionnaireService";

    /** Saves a page; the first save gives the questionnaireId. The saved questionnaire back. */
    QuestionnaireBO saveQuestionnaireBOAll(QuestionnaireBO questionnaire, Integer step, Integer deviceType,
                                           String deviceId);

    QuestionnaireBO loadQuestionnaireBOAll(String questionnaireId, Integer deviceType, String deviceId);

    /** The questionnaire linked to an application, or null. */
    QuestionnaireBO findQuestionnaireIdBySendId(String applyId, Integer deviceType, String deviceId);

    /** Links a questionnaire to an application. */
    Results updateSendID(String applyId, String questionnaireId, Integer deviceType, String deviceId);

    /** status "0" being filled in, "1" confirmed. */
    Results updateQuestionnaireStatus(String questionnaireId, String status, Integer deviceType, String deviceId);

    /** The products of the branch's catalogue that meet the most needs the answers name. */
    List<ConProductsBO> getQuestionnaireResult(String questionnaireId, Integer deviceType, String deviceId);

    /**
     * The number of questionnaires matching the condition (agentCode, questionnaireId, sendCode,
     * userName, status) and the insert and update time ranges ("yyyy-MM-dd", null = open).
     */
    Integer loadByQuestionnaireBOCount(QuestionnaireBO condition, String insertTimeBegin, String insertTimeEnd,
                                       String updateTimeBegin, String updateTimeEnd, Integer deviceType, String deviceId);

    /** One page (from 1) of rows questionnaires matching, the latest updated first. */
    List<QuestionnaireBO> loadByQuestionnaireBO(QuestionnaireBO condition, String page, Integer rows,
                                                String insertTimeBegin, String insertTimeEnd, String updateTimeBegin,
                                                String updateTimeEnd, Integer deviceType, String deviceId);

    Results removeQuestionnaireBO(String questionnaireId, Integer deviceType, String deviceId);
}
