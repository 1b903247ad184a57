/*
 * Stand-in for the insurer's back end: the needs questionnaires (QuestionnaireService).
 */
package backend.questionnaire;

import backend.Db;
import backend.Replies;
import backend.Row;
import backend.apply.Columns;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConPremBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recommendation: each need answered "Y" (death, illness, medical, education, survival, annuity,
 * dividend, universal, investConnect) is matched with the product properties of product.sql
 * (eis_insu_product_prop); the main products of the questionnaire's branch meeting at least one need
 * are recommended, those meeting more first (gifts, on a present list, are not sold).
 */
public class QuestionnaireServiceImpl implements QuestionnaireService {

    /** AnswersBO need → eis_insu_product_prop column. */
    private static final Map<String, String> NEEDS = new LinkedHashMap<>();

    static {
        NEEDS.put("death", "death");
        NEEDS.put("illness", "illness");
        NEEDS.put("medical", "medical");
        NEEDS.put("education", "education");
        NEEDS.put("survival", "survival");
        NEEDS.put("annuity", "annuity");
        NEEDS.put("dividend", "dividend");
        NEEDS.put("universal", "universal");
        NEEDS.put("invest_connect", "invest_connect");
    }

    @Override
    public QuestionnaireBO saveQuestionnaireBOAll(QuestionnaireBO q, Integer step, Integer deviceType, String deviceId) {
        if (q == null) {
            throw new IllegalArgumentException("问卷为空");
        }
        if (q.getUserName() == null || q.getUserName().trim().isEmpty() || q.getBirthday() == null) {
            throw new IllegalArgumentException("请填写客户姓名和出生日期");
        }
        Date now = new Date();
        String id = q.getQuestionnaireId();
        Row existing = id == null || id.isEmpty() ? null
                : Db.one("select * from eis_insu_questionnaire where questionnaire_id = ? and deleted = 'N'", id);
        if (existing == null) {
            id = String.valueOf(Db.nextId("eis_insu_questionnaire_seq"));
            Db.update("insert into eis_insu_questionnaire (questionnaire_id, agent_code, organ_id, user_name, gender,"
                            + " birthday, status, step, insert_time, update_time) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    id, q.getAgentCode(), q.getOrganId(), q.getUserName().trim(), q.getGender(), q.getBirthday(),
                    q.getStatus() == null ? "0" : q.getStatus(), step, now, now);
        } else {
            if ("1".equals(existing.str("status")) && existing.str("send_id") != null) {
                throw new IllegalArgumentException("问卷已确认并用于投保，不能修改");
            }
            Db.update("update eis_insu_questionnaire set user_name = ?, gender = ?, birthday = ?,"
                            + " agent_code = coalesce(?, agent_code), organ_id = coalesce(?, organ_id),"
                            + " step = greatest(coalesce(step, 0), ?), update_time = ? where questionnaire_id = ?",
                    q.getUserName().trim(), q.getGender(), q.getBirthday(), q.getAgentCode(), q.getOrganId(),
                    step == null ? 0 : step, now, id);
        }
        AnswersBO answers = q.getAnswersBO();
        if (answers != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("questionnaire_id", id);
            extra.put("update_time", now);
            Row old = Db.one("select insert_time from eis_insu_questionnaire_answer where questionnaire_id = ?", id);
            extra.put("insert_time", old == null ? now : old.date("insert_time"));
            Db.update("delete from eis_insu_questionnaire_answer where questionnaire_id = ?", id);
            Columns.insert("eis_insu_questionnaire_answer", answers, extra);
        }
        ConPremBO prem = q.getConPremBO();
        if (prem != null) {
            Db.update("update eis_insu_questionnaire set once_prem = ?, year_prem = ?, year_period = ? where questionnaire_id = ?",
                    prem.getOncePrem(), prem.getYearPrem(), prem.getYearPeriod(), id);
        }
        return load(id);
    }

    @Override
    public QuestionnaireBO loadQuestionnaireBOAll(String questionnaireId, Integer deviceType, String deviceId) {
        QuestionnaireBO q = questionnaireId == null ? null : load(questionnaireId);
        if (q == null) {
            throw new IllegalArgumentException("问卷" + questionnaireId + "不存在");
        }
        return q;
    }

    /** A questionnaire with its answers, budget and recommended products, or null. */
    static QuestionnaireBO load(String id) {
        Row r = Db.one("select q.*, a.apply_code from eis_insu_questionnaire q left join eis_insu_apply a"
                + " on q.send_id = cast(a.apply_id as varchar) where q.questionnaire_id = ? and q.deleted = 'N'", id);
        if (r == null) {
            return null;
        }
        QuestionnaireBO q = Columns.read(r, QuestionnaireBO.class);
        q.setSendCode(r.str("apply_code"));
        Row ans = Db.one("select * from eis_insu_questionnaire_answer where questionnaire_id = ?", id);
        AnswersBO answers = ans == null ? new AnswersBO() : Columns.read(ans, AnswersBO.class);
        answers.setQuestionnaireId(id);
        q.setAnswersBO(answers);
        ConPremBO prem = new ConPremBO();
        prem.setQuestionnaireId(id);
        prem.setOncePrem(r.dec("once_prem"));
        prem.setYearPrem(r.dec("year_prem"));
        prem.setYearPeriod(r.dec("year_period"));
        prem.setInsertTime(r.date("insert_time"));
        prem.setUpdateTime(r.date("update_time"));
        q.setConPremBO(prem);
        q.setConProductsBOList(recommend(id, r.str("organ_id"), ans));
        return q;
    }

    private static List<ConProductsBO> recommend(String id, String organId, Row answers) {
        List<ConProductsBO> list = new ArrayList<>();
        if (answers == null) {
            return list;
        }
        StringBuilder score = new StringBuilder("0");
        for (Map.Entry<String, String> need : NEEDS.entrySet()) {
            if ("Y".equalsIgnoreCase(answers.str(need.getKey()))) {
                score.append(" + case when pp.").append(need.getValue()).append(" = 'Y' then 1 else 0 end");
            }
        }
        if (score.length() == 1) {
            return list;
        }
        String branch = organId == null || organId.length() <= 3 ? organId : organId.substring(0, 3);
        for (Row p : Db.query("select * from (select p.product_code, p.product_name, " + score + " score"
                + " from eis_insu_product p join eis_insu_product_prop pp on pp.product_code = p.product_code"
                + " where p.is_master = 1 and p.product_id in (select product_id from eis_insu_organ_product"
                + " where organ_id in ('000', ?)) and p.product_code not in (select product_code from eis_insu_present_list))"
                + " where score > 0 order by score desc, product_code",
                branch == null ? "000" : branch)) {
            ConProductsBO bo = new ConProductsBO();
            bo.setProductId(p.str("product_code"));
            bo.setProductName(p.str("product_name"));
            list.add(bo);
        }
        return list;
    }

    @Override
    public QuestionnaireBO findQuestionnaireIdBySendId(String applyId, Integer deviceType, String deviceId) {
        Row r = applyId == null ? null : Db.one("select questionnaire_id from eis_insu_questionnaire where send_id = ?"
                + " and deleted = 'N' order by update_time desc", applyId.trim());
        return r == null ? null : load(r.str("questionnaire_id"));
    }

    @Override
    public Results updateSendID(String applyId, String questionnaireId, Integer deviceType, String deviceId) {
        Row q = questionnaireId == null ? null
                : Db.one("select * from eis_insu_questionnaire where questionnaire_id = ? and deleted = 'N'", questionnaireId);
        if (q == null) {
            return Replies.refused("2", "问卷" + questionnaireId + "不存在");
        }
        if (applyId == null || !applyId.trim().matches("\\d+")
                || Db.one("select 1 from eis_insu_apply where apply_id = ? and deleted = 'N'", Long.valueOf(applyId.trim())) == null) {
            return Replies.refused("2", "投保单" + applyId + "不存在");
        }
        Db.update("update eis_insu_questionnaire set send_id = ?, update_time = ? where questionnaire_id = ?",
                applyId.trim(), new Date(), questionnaireId);
        return Replies.ok(null);
    }

    @Override
    public Results updateQuestionnaireStatus(String questionnaireId, String status, Integer deviceType, String deviceId) {
        if (!"0".equals(status) && !"1".equals(status)) {
            return Replies.refused("2", "问卷状态" + status + "无效");
        }
        int n = Db.update("update eis_insu_questionnaire set status = ?, update_time = ? where questionnaire_id = ?"
                + " and deleted = 'N'", status, new Date(), questionnaireId);
        return n == 0 ? Replies.refused("2", "问卷" + questionnaireId + "不存在") : Replies.ok(null);
    }

    @Override
    public List<ConProductsBO> getQuestionnaireResult(String questionnaireId, Integer deviceType, String deviceId) {
        return loadQuestionnaireBOAll(questionnaireId, deviceType, deviceId).getConProductsBOList();
    }

    @Override
    public Integer loadByQuestionnaireBOCount(QuestionnaireBO condition, String insertTimeBegin, String insertTimeEnd,
                                              String updateTimeBegin, String updateTimeEnd, Integer deviceType,
                                              String deviceId) {
        List<Object> params = new ArrayList<>();
        String where = where(condition, insertTimeBegin, insertTimeEnd, updateTimeBegin, updateTimeEnd, params);
        return Db.one("select count(*) n from eis_insu_questionnaire q left join eis_insu_apply a"
                + " on q.send_id = cast(a.apply_id as varchar)" + where, params.toArray()).integer("n");
    }

    @Override
    public List<QuestionnaireBO> loadByQuestionnaireBO(QuestionnaireBO condition, String page, Integer rows,
                                                       String insertTimeBegin, String insertTimeEnd,
                                                       String updateTimeBegin, String updateTimeEnd, Integer deviceType,
                                                       String deviceId) {
        List<Object> params = new ArrayList<>();
        String where = where(condition, insertTimeBegin, insertTimeEnd, updateTimeBegin, updateTimeEnd, params);
        int size = rows == null || rows <= 0 ? 10 : rows;
        int p = page == null || !page.trim().matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(page.trim()));
        params.add((p - 1) * size);
        params.add(size);
        List<QuestionnaireBO> list = new ArrayList<>();
        for (Row r : Db.query("select q.questionnaire_id from eis_insu_questionnaire q left join eis_insu_apply a"
                + " on q.send_id = cast(a.apply_id as varchar)" + where
                + " order by q.update_time desc, q.questionnaire_id desc offset ? rows fetch next ? rows only", params.toArray())) {
            list.add(load(r.str("questionnaire_id")));
        }
        return list;
    }

    private static String where(QuestionnaireBO c, String itb, String ite, String utb, String ute, List<Object> params) {
        StringBuilder sb = new StringBuilder(" where q.deleted = 'N'");
        if (c != null) {
            if (c.getAgentCode() != null) {
                sb.append(" and q.agent_code = ?");
                params.add(c.getAgentCode());
            }
            if (c.getQuestionnaireId() != null && !c.getQuestionnaireId().isEmpty()) {
                sb.append(" and q.questionnaire_id like ?");
                params.add("%" + c.getQuestionnaireId().trim() + "%");
            }
            if (c.getSendCode() != null && !c.getSendCode().isEmpty()) {
                sb.append(" and a.apply_code like ?");
                params.add("%" + c.getSendCode().trim() + "%");
            }
            if (c.getUserName() != null && !c.getUserName().isEmpty()) {
                sb.append(" and q.user_name like ?");
                params.add("%" + c.getUserName().trim() + "%");
            }
            if (c.getStatus() != null && !c.getStatus().isEmpty()) {
                sb.append(" and q.status = ?");
                params.add(c.getStatus());
            }
        }
        range(sb, params, "q.insert_time", itb, ite);
        range(sb, params, "q.update_time", utb, ute);
        return sb.toString();
    }

    private static void range(StringBuilder sb, List<Object> params, String column, String from, String to) {
        if (from != null && !from.trim().isEmpty()) {
            sb.append(" and ").append(column).append(" >= ?");
            params.add(day(from));
        }
        if (to != null && !to.trim().isEmpty()) {
            Calendar c = Calendar.getInstance();
            c.setTime(day(to));
            c.add(Calendar.DAY_OF_MONTH, 1);
            sb.append(" and ").append(column).append(" < ?");
            params.add(c.getTime());
        }
    }

    private static Date day(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误: " + s);
        }
    }

    @Override
    public Results removeQuestionnaireBO(String questionnaireId, Integer deviceType, String deviceId) {
        Row q = questionnaireId == null ? null : Db.one("select q.*, a.apply_status from eis_insu_questionnaire q"
                + " left join eis_insu_apply a on q.send_id = cast(a.apply_id as varchar) and a.deleted = 'N'"
                + " where q.questionnaire_id = ? and q.deleted = 'N'", questionnaireId);
        if (q == null) {
            return Replies.refused("2", "问卷" + questionnaireId + "不存在");
        }
        if (q.integer("apply_status") != null && q.integer("apply_status") >= 5) {
            return Replies.refused("2", "问卷已用于投保确认的投保单，不能删除");
        }
        Db.update("update eis_insu_questionnaire set deleted = 'Y', update_time = ? where questionnaire_id = ?",
                new Date(), questionnaireId);
        return Replies.ok(null);
    }
}
