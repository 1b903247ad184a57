/*
 * Stand-in for the insurer's back end: return-visit call tasks (the list, identity check, questions and
 * answers, signatures, abort, call-back, reservations).
 */
package backend.call;

import backend.Db;
import backend.Row;
import backend.Sessions;
import backend.pay.SignedData;

import com.evletix.intserv.einsu.call.bmodel.CallQuestionNextBO;
import com.evletix.intserv.einsu.call.bmodel.CallQuestionViewBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.evletix.intserv.einsu.call.bmodel.TaskReserveBO;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.call.Visits.ST_ABORTED;
import static backend.call.Visits.ST_ANSWERED;
import static backend.call.Visits.ST_ANSWERING;
import static backend.call.Visits.ST_CUSTOMER_SIGNED;
import static backend.call.Visits.ST_DONE;
import static backend.call.Visits.ST_NEW;
import static backend.call.Visits.ST_VERIFYING;

public class CallTaskServiceImpl implements CallTaskService {

    /** How many days ahead a visit may be booked. */
    private static final int MAX_BOOK_DAYS = 30;

    @Override
    public List<CallTaskBO> getTaskList(Long userId) {
        List<CallTaskBO> list = new ArrayList<>();
        Row u = userId == null ? null : Sessions.userById(String.valueOf(userId));
        if (u == null || u.lng("raw_staff_id") == null) {
            return list;
        }
        long agentId = u.lng("raw_staff_id");
        // a visit done stays listed until its recording (file type 2) is uploaded
        for (Row t : Db.query("select * from eis_call_task t where agent_id = ? and (call_status < ? or call_status = ?"
                + " and not exists (select 1 from eis_call_file f where f.task_id = t.task_id and f.file_type = 2))"
                + " order by accept_date, task_id", agentId, ST_DONE, ST_DONE)) {
            list.add(Visits.taskBo(t));
        }
        for (Row r : Db.query("select * from eis_call_rcpt where agent_id = ? and task_id is null and rcpt_status < ?"
                + " order by accept_date, rcpt_id", agentId, Visits.RCPT_SIGNED)) {
            list.add(Visits.rcptBo(r));
        }
        return list;
    }

    @Override
    public String sendSms(Long taskId) {
        Row t = Visits.task(taskId);
        if (t == null || !Visits.open(t)) {
            throw new IllegalStateException(t == null ? "回访任务不存在" : "本次回访已结束");
        }
        String code = Visits.sendCode(taskId, null, t.str("apply_mobile"));
        if (!"limit".equals(code) && t.integer("call_status") == ST_NEW) {
            Db.update("update eis_call_task set call_status = ? where task_id = ?", ST_VERIFYING, taskId);
        }
        return code;
    }

    @Override
    public ResultBO verifyCustInfo(Long taskId, CustInfoBO custInfo, Integer deviceType, String deviceId) {
        Row t = Visits.task(taskId);
        ResultBO closed = Visits.closed(t);
        if (closed != null) {
            return closed;
        }
        Long sms = Visits.liveCode(taskId, null, custInfo == null ? null : custInfo.getMsgCode());
        if (sms == null) {
            return Visits.refused("1030", "手机验证码有误，请重新输入");
        }
        ResultBO wrong = Visits.checkIdentity(t, custInfo);
        if (wrong != null) {
            return wrong;
        }
        Visits.useCode(sms);
        return Visits.ok();
    }

    // ------------------------------------------------------------------ questions

    @Override
    public ResultBO TopicInit(Long taskId, Integer deviceType, String deviceId, Integer voiceType) {
        Row t = Visits.task(taskId);
        ResultBO closed = Visits.closed(t);
        if (closed != null) {
            return closed;
        }
        if (t.integer("call_status") != ST_ANSWERING) {
            return Visits.refused("2", t.integer("call_status") < ST_ANSWERING ? "请先完成身份验证" : "本次回访已答题完毕");
        }
        Db.update("delete from eis_call_answer where task_id = ?", taskId);
        Db.update("update eis_call_task set voice_type = ?, start_time = ? where task_id = ?", voiceType, new Date(),
                taskId);
        return Visits.ok();
    }

    @Override
    public CallQuestionNextBO TopicNext(Long taskId, String deviceId, Integer qSn, String answer, Integer deviceType) {
        Row t = Visits.task(taskId);
        if (t == null) {
            throw new IllegalStateException("回访任务不存在");
        }
        if (t.integer("call_status") != ST_ANSWERING) {
            throw new IllegalStateException(Visits.open(t) ? "回访任务当前状态不能答题" : "本次回访已结束");
        }
        String script = t.str("script_code");
        int n = qSn == null ? 0 : qSn;
        if (n > 0) {
            Row q = Db.one("select * from eis_call_question where script_code = ? and q_sn = ?", script, n);
            if (q == null) {
                throw new IllegalStateException("题号有误：" + n);
            }
            Row answered = Db.one("select count(*) c from eis_call_answer where task_id = ? and q_sn < ?", taskId, n);
            if (answered.integer("c") < n - 1) {
                throw new IllegalStateException("请按顺序答题");
            }
            Map<String, String> choices = choices(q.str("choice_items"));
            String id = answer == null ? "" : answer.trim();
            if (!choices.isEmpty() && !choices.containsKey(id)) {
                throw new IllegalStateException("问题答案未选择，请先选择答案");
            }
            Db.update("delete from eis_call_answer where task_id = ? and q_sn = ?", taskId, n);
            Db.update("insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time)"
                            + " values (?, ?, ?, ?, ?, ?)", taskId, n, asked(q, t), id,
                    choices.isEmpty() ? id : choices.get(id), new Date());
        }
        CallQuestionNextBO bo = new CallQuestionNextBO();
        Row next = Db.one("select * from eis_call_question where script_code = ? and q_sn = ?", script, n + 1);
        bo.setqSn(n + 1);
        if (next == null) {
            // after the last question: the customer's statement, which the app shows itself
            bo.setIsLast(1);
            bo.setQutestion("");
            return bo;
        }
        String question = asked(next, t);
        bo.setQutestion(question);
        bo.setRemark(next.str("remark"));
        bo.setChoiceItems(next.str("choice_items"));
        bo.setIsLast(0);
        String token = Sessions.newToken();
        Db.update("insert into eis_call_voice_token (token, task_id, q_sn, question, voice_type, issue_time)"
                + " values (?, ?, ?, ?, ?, ?)", token, taskId, n + 1, question, t.integer("voice_type"), new Date());
        bo.setVoiceToken(token);
        return bo;
    }

    /** The question as asked of the task's customer. */
    private static String asked(Row q, Row t) {
        return q.str("question").replace("{applyName}", t.str("apply_name"))
                .replace("{productName}", t.str("product_name") == null ? "" : t.str("product_name"));
    }

    /** "id:text|id:text" as id to text, in order. */
    static Map<String, String> choices(String items) {
        Map<String, String> map = new LinkedHashMap<>();
        if (items != null) {
            for (String item : items.split("\\|")) {
                int colon = item.indexOf(':');
                if (colon > 0) {
                    map.put(item.substring(0, colon).trim(), item.substring(colon + 1).trim());
                }
            }
        }
        return map;
    }

    @Override
    public ResultBO completeQuestion(Long taskId, String deviceId, Integer deviceType) {
        Row t = Visits.task(taskId);
        ResultBO closed = Visits.closed(t);
        if (closed != null) {
            return closed;
        }
        if (t.integer("call_status") != ST_ANSWERING) {
            return Visits.refused("2", "回访任务当前状态不能提交答题");
        }
        Row missing = Db.one("select count(*) c from eis_call_question q where q.script_code = ? and not exists"
                        + " (select 1 from eis_call_answer a where a.task_id = ? and a.q_sn = q.q_sn)",
                t.str("script_code"), taskId);
        if (missing.integer("c") > 0) {
            return Visits.refused("2", "尚有" + missing.integer("c") + "道问题未回答，请继续答题");
        }
        Db.update("update eis_call_task set call_status = ? where task_id = ?", ST_ANSWERED, taskId);
        return Visits.ok();
    }

    @Override
    public List<CallQuestionViewBO> getPreviewQuestionList(Long taskId, Integer deviceType, String deviceId) {
        List<CallQuestionViewBO> list = new ArrayList<>();
        for (Row a : Db.query("select * from eis_call_answer where task_id = ? order by q_sn", taskId)) {
            CallQuestionViewBO bo = new CallQuestionViewBO();
            bo.setQutestion(a.str("question"));
            bo.setAnswerDesc(a.str("answer_desc"));
            list.add(bo);
        }
        return list;
    }

    // ------------------------------------------------------------------ signatures, end of the visit

    @Override
    public ResultBO submitCaData(Long taskId, Integer deviceType, String imei, String geoXY, byte[] signReq,
                                 String md5) {
        Row t = Visits.task(taskId);
        ResultBO closed = Visits.closed(t);
        if (closed != null) {
            return closed;
        }
        int st = t.integer("call_status");
        if (st != ST_ANSWERED && st != ST_CUSTOMER_SIGNED) {
            return Visits.refused("2", "请先完成答题");
        }
        ResultBO bad = Visits.keepSign(taskId, null, 'C', imei, geoXY, signReq, md5);
        if (bad != null) {
            return bad;
        }
        Db.update("update eis_call_task set call_status = ? where task_id = ?", ST_CUSTOMER_SIGNED, taskId);
        return Visits.ok();
    }

    @Override
    public ResultBO agentCASign(Long taskId, Long rcptId, Integer deviceType, String imei, String geoXY,
                                byte[] signReq, String md5) {
        Row t = Visits.task(taskId);
        ResultBO closed = Visits.closed(t);
        if (closed != null) {
            return closed;
        }
        if (t.integer("call_status") != ST_CUSTOMER_SIGNED) {
            return Visits.refused("2", "请先完成客户确认签名");
        }
        ResultBO bad = Visits.keepSign(taskId, rcptId, 'A', imei, geoXY, signReq, md5);
        if (bad != null) {
            return bad;
        }
        Db.update("update eis_call_task set call_status = ?, complete_time = ? where task_id = ?", ST_DONE, new Date(),
                taskId);
        return Visits.ok();
    }

    @Override
    public ResultBO abortTask(Long taskId) {
        Row t = Visits.task(taskId);
        ResultBO closed = Visits.closed(t);
        if (closed != null) {
            return closed;
        }
        Db.update("update eis_call_task set call_status = ?, abort_time = ? where task_id = ?", ST_ABORTED, new Date(),
                taskId);
        return Visits.ok();
    }

    @Override
    public ResultBO abortTask(Long taskId, Integer deviceType) {
        return abortTask(taskId);
    }

    @Override
    public ResultBO applyCallback(Long taskId, Integer deviceType, String deviceId) {
        Row t = Visits.task(taskId);
        if (t == null) {
            return Visits.refused("1032", "回访任务不存在");
        }
        if (Db.update("update eis_call_task set callback_time = ? where task_id = ? and callback_time is null",
                new Date(), taskId) == 0) {
            return Visits.refused("2", "您已申请回电，请耐心等待");
        }
        return Visits.ok();
    }

    @Override
    public ResultBO uploadFile(Long taskId, String deviceId, byte[] data, Integer fileType, String md5) {
        Row t = Visits.task(taskId);
        if (t == null) {
            return Visits.refused("1032", "回访任务不存在");
        }
        String problem = SignedData.fileProblem(data, md5);
        if (problem != null) {
            return Visits.refused("2", problem);
        }
        Db.update("insert into eis_call_file (file_id, task_id, file_type, data, md5, upload_time)"
                        + " values (?, ?, ?, ?, ?, ?)", Db.nextId("eis_call_file_seq"), taskId,
                fileType == null ? 2 : fileType, SignedData.base64(data), md5.trim().toUpperCase(), new Date());
        return Visits.ok();
    }

    // ------------------------------------------------------------------ reservations

    @Override
    public List<TaskReserveBO> queryReserveList(String agentId, Integer deviceType, String deviceId) {
        List<TaskReserveBO> list = new ArrayList<>();
        if (agentId == null || agentId.trim().isEmpty()) {
            return list;
        }
        Map<String, List<Row>> byCustomer = new LinkedHashMap<>();
        for (Row t : Db.query("select * from eis_call_task where agent_id = ? and call_status < ?"
                + " order by accept_date, task_id", Long.valueOf(agentId.trim()), ST_DONE)) {
            byCustomer.computeIfAbsent(t.str("customer_id"), k -> new ArrayList<>()).add(t);
        }
        for (List<Row> tasks : byCustomer.values()) {
            TaskReserveBO bo = reserveBo(tasks.get(0));
            int mode = 1;
            Date booked = null;
            for (Row t : tasks) {
                mode = Math.max(mode, t.integer("reserve_mode"));
                Date d = t.date("reserve_time");
                if (d != null && (booked == null || d.before(booked))) {
                    booked = d;
                }
            }
            bo.setReserveMode(mode);
            bo.setReserveTime(booked == null ? null : time(booked));
            list.add(bo);
        }
        return list;
    }

    @Override
    public List<TaskReserveBO> queryTaskReserveDetail(String customerId, Integer model, Integer deviceType,
                                                      String deviceId) {
        List<TaskReserveBO> list = new ArrayList<>();
        for (Row t : Db.query("select * from eis_call_task where customer_id = ? and call_status < ?"
                        + " and (? <> 2 or reserve_mode = 2) order by accept_date, task_id", customerId, ST_DONE,
                model == null ? 1 : model)) {
            list.add(reserveBo(t));
        }
        return list;
    }

    private static TaskReserveBO reserveBo(Row t) {
        TaskReserveBO bo = new TaskReserveBO();
        bo.setCustomerId(t.str("customer_id"));
        bo.setApplyName(t.str("apply_name"));
        bo.setInsuredName(t.str("insured_name"));
        bo.setPolicyCode(t.str("policy_code"));
        bo.setProductName(t.str("product_name"));
        bo.setAcceptDate(t.date("accept_date"));
        bo.setReserveMode(t.integer("reserve_mode"));
        bo.setReserveTime(t.date("reserve_time") == null ? null : time(t.date("reserve_time")));
        Row c = Db.one("select prefer_type from eis_call_customer where customer_id = ?", t.str("customer_id"));
        bo.setPreferType(c == null ? 0 : c.integer("prefer_type"));
        return bo;
    }

    @Override
    public ResultBO setTaskReserve(TaskReserveBO reserve, Integer deviceType, String deviceId) {
        if (reserve == null || reserve.getCustomerId() == null
                || Db.one("select 1 from eis_call_customer where customer_id = ?", reserve.getCustomerId()) == null) {
            return Visits.refused("2", "客户不存在");
        }
        String customerId = reserve.getCustomerId();
        if (reserve.getType() != null && reserve.getType() == 1) {
            Integer prefer = reserve.getPreferType();
            if (prefer == null || prefer < 1 || prefer > 3) {
                return Visits.refused("2", "请选择偏好设置");
            }
            Db.update("update eis_call_customer set prefer_type = ? where customer_id = ?", prefer, customerId);
            return Visits.ok();
        }
        if (reserve.getType() == null || reserve.getType() != 2) {
            return Visits.refused("2", "预约类型有误");
        }
        List<TaskReserveBO> bos = reserve.getBos() == null || reserve.getBos().isEmpty() ? List.of(reserve)
                : reserve.getBos();
        // every time is checked before any is kept
        Map<Long, Date> booked = new LinkedHashMap<>();
        LocalDateTime now = LocalDateTime.now();
        for (TaskReserveBO bo : bos) {
            if (bo.getReserveTime() == null || bo.getReserveTime().trim().isEmpty()
                    || "null".equals(bo.getReserveTime().trim())) {
                continue;
            }
            Row t = Db.one("select * from eis_call_task where customer_id = ? and policy_code = ? and call_status < ?",
                    customerId, bo.getPolicyCode(), ST_DONE);
            if (t == null) {
                return Visits.refused("2", "保单" + bo.getPolicyCode() + "没有待回访任务");
            }
            if (t.integer("reserve_mode") != 2) {
                return Visits.refused("2", "保单" + bo.getPolicyCode() + "不能预约回访时间");
            }
            LocalDateTime at;
            try {
                String s = bo.getReserveTime().trim();
                at = LocalDateTime.parse(s.length() == 16 ? s + ":00" : s, Visits.TIME);
            } catch (DateTimeParseException e) {
                return Visits.refused("2", "预约时间格式有误");
            }
            if (!at.isAfter(now) || at.isAfter(now.plusDays(MAX_BOOK_DAYS))) {
                return Visits.refused("2", "预约时间须在当前时间之后" + MAX_BOOK_DAYS + "天之内");
            }
            booked.put(t.lng("task_id"), Date.from(at.atZone(ZoneId.systemDefault()).toInstant()));
        }
        if (booked.isEmpty()) {
            return Visits.refused("2", "请选择预约时间");
        }
        for (Map.Entry<Long, Date> e : booked.entrySet()) {
            Db.update("update eis_call_task set reserve_time = ? where task_id = ?", e.getValue(), e.getKey());
        }
        return Visits.ok();
    }

    private static String time(Date d) {
        return LocalDateTime.ofInstant(d.toInstant(), ZoneId.systemDefault()).format(Visits.TIME);
    }
}
