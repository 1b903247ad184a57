/*
 * Stand-in for the insurer's back end: the new agents' first-interview questionnaire
 * (FirstFaceQuestionnaireService).
 */
package backend.questionnaire;

import backend.Db;
import backend.Replies;
import backend.Row;
import backend.apply.Columns;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.questionnaire.bmodel.OnlineFaceQABO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirstFaceQuestionnaireServiceImpl implements FirstFaceQuestionnaireService {

    /** The sign category of the interview's signature (applyCASignNew / uploadFileNew). */
    private static final int SIGN_FACE_QA = 11;

    @Override
    public List<OnlineFaceQABO> queryQuestionnaires(Integer policyType) {
        List<OnlineFaceQABO> list = new ArrayList<>();
        for (Row r : Db.query("select * from eis_insu_face_question where sell_channel = ? order by view_order",
                policyType == null ? 1 : policyType)) {
            list.add(Columns.read(r, OnlineFaceQABO.class));
        }
        return list;
    }

    @Override
    public List<OnlineFaceQABO> queryUserQuestionnaires(Long agentId) {
        List<OnlineFaceQABO> list = new ArrayList<>();
        for (Row r : Db.query("select * from eis_insu_face_answer where agent_id = ? order by view_order", agentId)) {
            list.add(Columns.read(r, OnlineFaceQABO.class));
        }
        return list;
    }

    @Override
    public Results saveUserQuestionnaires(Long agentId, List<OnlineFaceQABO> questionnaires) {
        Row agent = agentId == null ? null : Db.one("select agent_cate from t_agent where agent_id = ?", agentId);
        if (agent == null) {
            return Replies.refused("2", "代理人" + agentId + "不存在");
        }
        if (questionnaires == null || questionnaires.isEmpty()) {
            return Replies.refused("2", "面谈问卷为空");
        }
        if (Db.one("select 1 from eis_insu_apply_ca_sign where busi_id = ? and sign_cate = ?", agentId, SIGN_FACE_QA) == null
                || Db.one("select 1 from eis_insu_apply_file where apply_id = ? and sign_cate = ?", agentId, SIGN_FACE_QA) == null) {
            return Replies.refused("2", "请先完成面谈问卷的签名");
        }
        int channel = questionnaires.get(0).getSellChannel();
        Set<Long> sent = new HashSet<>();
        for (OnlineFaceQABO q : questionnaires) {
            sent.add(q.getQuestionnaireId());
        }
        for (Row t : Db.query("select questionnaire_id, questionnaire_desc from eis_insu_face_question where sell_channel = ?",
                channel)) {
            if (!sent.contains(t.lng("questionnaire_id"))) {
                return Replies.refused("2", "面谈问卷未答完：" + t.str("questionnaire_desc"));
            }
        }
        Db.update("delete from eis_insu_face_answer where agent_id = ?", agentId);
        Date now = new Date();
        int order = 0;
        for (OnlineFaceQABO q : questionnaires) {
            Row t = Db.one("select view_order from eis_insu_face_question where questionnaire_id = ? and sell_channel = ?",
                    q.getQuestionnaireId(), q.getSellChannel());
            Map<String, Object> extra = new HashMap<>();
            extra.put("agent_id", agentId);
            extra.put("view_order", t == null ? ++order : t.integer("view_order"));
            extra.put("answer_time", now);
            Columns.insert("eis_insu_face_answer", q, extra);
        }
        return Replies.ok(null);
    }

    @Override
    public String getQuestionnairesAsXml(Integer policyType) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<faceQuestionnaire sellChannel=\"").append(policyType).append("\" date=\"")
                .append(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).append("\">\n");
        for (OnlineFaceQABO q : queryQuestionnaires(policyType)) {
            sb.append("  <question id=\"").append(q.getQuestionnaireId()).append("\" type=\"")
                    .append(q.getQuestionnaireType()).append("\" text=\"").append(escape(q.getQuestionnaireDesc()))
                    .append('"');
            if (q.getAnswers() != null) {
                sb.append(" answers=\"").append(escape(q.getAnswers())).append('"');
            }
            sb.append("/>\n");
        }
        return sb.append("</faceQuestionnaire>\n").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
