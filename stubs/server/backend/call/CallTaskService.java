/*
 * Stand-in for the insurer's back end: the return-visit call tasks' Hessian interface.
 */
package backend.call;

import com.evletix.intserv.einsu.call.bmodel.CallQuestionNextBO;
import com.evletix.intserv.einsu.call.bmodel.CallQuestionViewBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.evletix.intserv.einsu.call.bmodel.TaskReserveBO;

import java.util.List;

/**
 * The CallTaskService keys, with the parameters of fragment/calltask (ER_PoclicyListFragemnt,
 * ER_IdentityFragment, ER_AnswerFragment, ER_PreviewFragment, ER_AgentFragment, ER_UploadFargment,
 * ER_SubscribeFragment) and the title bar's abort. A visit goes: sendSms -> verifyCustInfo (the code,
 * and on the first visit the identity answers) -> TopicInit -> TopicNext ... (qSn 0 asks the first
 * question; each reply carries a voiceToken for the voice servlet; after the last, isLast 1 with no
 * question: the customer's statement) -> completeQuestion -> getPreviewQuestionList -> submitCaData
 * (the customer's signature) -> agentCASign (the agent's pledge).
 */
public interface CallTaskService {

    String URL = "CallTaskService";

    /** The open tasks and receipt visits of the user's agent, and the visits done whose recording has not
     *  been uploaded. */
    List<CallTaskBO> getTaskList(Long userId);

    /** Texts a code to the holder and returns it; "limit" when no more may be sent today. */
    String sendSms(Long taskId);

    ResultBO verifyCustInfo(Long taskId, CustInfoBO custInfo, Integer deviceType, String deviceId);

    /** Starts answering (again): voiceType the language the questions are read in. */
    ResultBO TopicInit(Long taskId, Integer deviceType, String deviceId, Integer voiceType);

    /** Records the answer to question qSn and returns the next (qSn 0: the first). */
    CallQuestionNextBO TopicNext(Long taskId, String deviceId, Integer qSn, String answer, Integer deviceType);

    ResultBO completeQuestion(Long taskId, String deviceId, Integer deviceType);

    /** The customer asks to be called back. */
    ResultBO applyCallback(Long taskId, Integer deviceType, String deviceId);

    /** A file of the visit (fileType 2 the recording), md5 of the bytes. */
    ResultBO uploadFile(Long taskId, String deviceId, byte[] data, Integer fileType, String md5);

    /** The agent's pledge that ends the visit. */
    ResultBO agentCASign(Long taskId, Long rcptId, Integer deviceType, String imei, String geoXY, byte[] signReq,
                         String md5);

    ResultBO abortTask(Long taskId);

    ResultBO abortTask(Long taskId, Integer deviceType);

    /** One entry per customer of the agent with open tasks. */
    List<TaskReserveBO> queryReserveList(String agentId, Integer deviceType, String deviceId);

    /** The customer's open tasks (model 2: those a visit time may be booked for). */
    List<TaskReserveBO> queryTaskReserveDetail(String customerId, Integer model, Integer deviceType, String deviceId);

    /** type 1: the customer's preferred time of day (preferType 1-3); type 2: bos' visit times
     *  (reserveTime yyyy-MM-dd HH:mm:ss) by policyCode. */
    ResultBO setTaskReserve(TaskReserveBO reserve, Integer deviceType, String deviceId);

    /** The questions asked and the answers given. */
    List<CallQuestionViewBO> getPreviewQuestionList(Long taskId, Integer deviceType, String deviceId);

    /** The customer's signature on the answers. */
    ResultBO submitCaData(Long taskId, Integer deviceType, String imei, String geoXY, byte[] signReq, String md5);
}
