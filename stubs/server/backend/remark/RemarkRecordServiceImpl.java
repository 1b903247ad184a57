/*
 * Stand-in for the insurer's back end: the customer satisfaction survey (RemarkRecordService).
 */
package backend.remark;

import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.remark.bmodel.ConclusionBO;
import com.evletix.intserv.einsu.remark.bmodel.OptionsBO;
import com.evletix.intserv.einsu.remark.bmodel.QuestionResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemarkRecordServiceImpl implements RemarkRecordService {

    @Override
    public Map<String, List<OptionsBO>> findQuestionRemarkByCode(String questionId, Integer deviceType, String deviceId) {
        Row q = Db.one("select * from eis_insu_remark_question where question_id = ?", questionId);
        if (q == null) {
            throw new IllegalArgumentException("问题" + questionId + "不存在");
        }
        return question(q);
    }

    private static Map<String, List<OptionsBO>> question(Row q) {
        List<OptionsBO> options = new ArrayList<>();
        for (Row o : Db.query("select * from eis_insu_remark_option where question_id = ? order by options_id",
                q.str("question_id"))) {
            OptionsBO bo = new OptionsBO();
            bo.setOptions_id(o.integer("options_id"));
            bo.setQuestion_id(o.str("question_id"));
            bo.setRemark(o.str("remark"));
            options.add(bo);
        }
        Map<String, List<OptionsBO>> map = new LinkedHashMap<>();
        map.put(q.str("question_text"), options);
        return map;
    }

    @Override
    public QuestionResults saveQuestion(Object[] answers, Integer deviceType, String deviceId) {
        QuestionResults r = new QuestionResults();
        List<Map<String, List<OptionsBO>>> followUps = new ArrayList<>();
        // the questions answered now are not asked again
        Set<String> asked = new HashSet<>();
        for (Object o : answers == null ? new Object[0] : answers) {
            if (o instanceof ConclusionBO && ((ConclusionBO) o).getQuestionId() != null) {
                asked.add(((ConclusionBO) o).getQuestionId());
            }
        }
        for (Object o : answers == null ? new Object[0] : answers) {
            if (!(o instanceof ConclusionBO)) {
                continue;
            }
            ConclusionBO c = (ConclusionBO) o;
            Row q = c.getQuestionId() == null ? null
                    : Db.one("select * from eis_insu_remark_question where question_id = ?", c.getQuestionId());
            if (q == null || c.getPolicyCode() == null) {
                r.setResultCode(2);
                r.setErrCode("2");
                r.setErrDesc("问题" + c.getQuestionId() + "不存在");
                return r;
            }
            Set<String> chosen = new HashSet<>();
            if (c.getOptionsId() != null && !c.getOptionsId().isEmpty()) {
                for (String id : c.getOptionsId().split(",")) {
                    if (Db.one("select 1 from eis_insu_remark_option where question_id = ? and options_id = ?",
                            c.getQuestionId(), Integer.valueOf(id.trim())) == null) {
                        r.setResultCode(2);
                        r.setErrCode("2");
                        r.setErrDesc("问题" + c.getQuestionId() + "没有选项" + id);
                        return r;
                    }
                    chosen.add(id.trim());
                }
            }
            Db.update("insert into eis_insu_remark_answer (answer_id, channel, policy_code, question_id, options_id,"
                            + " question_remark, answer_time) values (?, ?, ?, ?, ?, ?, ?)",
                    Db.nextId("eis_insu_remark_answer_seq"), c.getChannel(), c.getPolicyCode(), c.getQuestionId(),
                    c.getOptionsId(), c.getQuestionRemark(), new Date());
            for (Row f : Db.query("select * from eis_insu_remark_question where parent_id = ? order by view_order",
                    c.getQuestionId())) {
                List<String> when = Arrays.asList(f.str("follow_options").split(","));
                for (String id : chosen) {
                    if (when.contains(id) && !asked.contains(f.str("question_id"))) {
                        followUps.add(question(f));
                        asked.add(f.str("question_id"));
                        break;
                    }
                }
            }
        }
        r.setResultCode(1);
        r.setResultsAll(followUps.isEmpty() ? null : followUps);
        return r;
    }
}
