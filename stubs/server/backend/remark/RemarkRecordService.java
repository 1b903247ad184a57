/*
 * Stand-in for the insurer's back end: RemarkRecordService's Hessian interface (the customer
 * satisfaction survey after an application).
 */
package backend.remark;

import com.evletix.intserv.einsu.remark.bmodel.OptionsBO;
import com.evletix.intserv.einsu.remark.bmodel.QuestionResults;

import java.util.List;
import java.util.Map;

public interface RemarkRecordService {

    String URL = "RemarkRecordService";

    /** A question: its text → its options. */
    Map<String, List<OptionsBO>> findQuestionRemarkByCode(String questionId, Integer deviceType, String deviceId);

    /**
     * Keeps the answers (ConclusionBO: policyCode, questionId, optionsId "a,b", questionRemark); the
     * follow-up questions the options chosen call for come back in resultsAll (null when done).
     */
    QuestionResults saveQuestion(Object[] answers, Integer deviceType, String deviceId);
}
