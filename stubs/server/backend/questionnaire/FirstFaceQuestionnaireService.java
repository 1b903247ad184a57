/*
 * Stand-in for the insurer's back end: FirstFaceQuestionnaireService's Hessian interface (the new
 * agent's first-interview questionnaire).
 */
package backend.questionnaire;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.questionnaire.bmodel.OnlineFaceQABO;

import java.util.List;

public interface FirstFaceQuestionnaireService {

    String URL = "FirstFaceQuestionnaireService";

    /** The questions of a sell channel. */
    List<OnlineFaceQABO> queryQuestionnaires(Integer policyType);

    /** The agent's interview as submitted; empty when not done yet. */
    List<OnlineFaceQABO> queryUserQuestionnaires(Long agentId);

    /** Keeps the agent's interview once the agent has signed it (applyCASignNew and uploadFileNew, sign category 11). */
    Results saveUserQuestionnaires(Long agentId, List<OnlineFaceQABO> questionnaires);

    /** The questions of a channel as the XML the agent signs. */
    String getQuestionnairesAsXml(Integer policyType);
}
