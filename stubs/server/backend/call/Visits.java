/*
 * Stand-in for the insurer's back end: what the call-task and receipt services share (tasks and
 * receipts as the app reads them, SMS codes, the identity check, signatures).
 */
package backend.call;

import backend.Db;
import backend.Row;
import backend.pay.SignedData;

import com.evletix.intserv.einsu.call.bmodel.BillTypeBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskDetailBO;
import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Codes of call.bmodel.ResultBO: result 1 done, 0 refused with errCode/errDesc (1030 a wrong SMS code,
 * 1031 a wrong identity answer, 1032 the visit is over: the app goes back to the task list).
 */
final class Visits {

    static final int ST_NEW = 0;
    static final int ST_VERIFYING = 1;
    static final int ST_ANSWERING = 2;
    static final int ST_ANSWERED = 3;
    static final int ST_CUSTOMER_SIGNED = 5;
    static final int ST_DONE = 6;
    static final int ST_ABORTED = 7;
    static final int ST_TO_PHONE = 8;

    static final int RCPT_NEW = 0;
    static final int RCPT_VERIFIED = 1;
    static final int RCPT_SIGNED = 2;

    /** Codes a task or receipt may be sent in a day. */
    static final int MAX_CODES_A_DAY = 5;
    /** How long a code is good for. */
    static final int CODE_MINUTES = 10;
    /** Wrong identity answers before the visit turns into a phone call. */
    static final int MAX_IDENTITY_FAILS = 3;

    /** The zodiac animals from the year of the rat (1900), as the app's picker names them. */
    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    private static final SecureRandom RANDOM = new SecureRandom();

    private Visits() {
    }

    static Row task(Long taskId) {
        return taskId == null ? null : Db.one("select * from eis_call_task where task_id = ?", taskId);
    }

    static Row rcpt(Long rcptId) {
        return rcptId == null ? null : Db.one("select * from eis_call_rcpt where rcpt_id = ?", rcptId);
    }

    static boolean open(Row task) {
        return task.integer("call_status") < ST_DONE;
    }

    // ------------------------------------------------------------------ the task list

    /** A task as the list shows it, with its open receipt. */
    static CallTaskBO taskBo(Row t) {
        CallTaskBO bo = new CallTaskBO();
        bo.setTaskId(t.lng("task_id"));
        Row r = Db.one("select rcpt_id from eis_call_rcpt where task_id = ? and rcpt_status < ?", t.lng("task_id"),
                RCPT_SIGNED);
        bo.setRcptId(r == null ? null : r.lng("rcpt_id"));
        bo.setCallStatus(t.integer("call_status"));
        fill(bo, t);
        bo.getCallTaskDetail().setVerifyPattern(t.str("verify_pattern"));
        bo.getCallTaskDetail().setAccBank(t.str("acc_bank"));
        return bo;
    }

    /** A receipt visit without a call task. */
    static CallTaskBO rcptBo(Row r) {
        CallTaskBO bo = new CallTaskBO();
        bo.setRcptId(r.lng("rcpt_id"));
        bo.setCallStatus(ST_NEW);
        fill(bo, r);
        return bo;
    }

    private static void fill(CallTaskBO bo, Row r) {
        bo.setPolicyCode(r.str("policy_code"));
        bo.setApplyName(r.str("apply_name"));
        bo.setApplyMobile(r.str("apply_mobile"));
        bo.setInsuredName(r.str("insured_name"));
        bo.setProductName(r.str("product_name"));
        bo.setAcceptDate(r.date("accept_date"));
        CallTaskDetailBO d = new CallTaskDetailBO();
        d.setApplyMp(r.str("apply_mobile"));
        Row agent = Db.one("select celler_tel from t_agent where agent_id = ?", r.lng("agent_id"));
        d.setAgentMp(agent == null ? null : agent.str("celler_tel"));
        List<BillTypeBO> bills = new ArrayList<>();
        for (Row b : Db.query("select t.* from eis_call_policy_bill p join eis_call_bill_type t"
                + " on t.bill_type_code = p.bill_type_code where p.policy_code = ? order by p.view_order",
                r.str("policy_code"))) {
            BillTypeBO bill = new BillTypeBO();
            bill.setBillTypeName(b.str("bill_type_name"));
            bill.setBillTypeDesc(b.str("bill_type_desc"));
            bills.add(bill);
        }
        d.setBillTypeList(bills);
        bo.setCallTaskDetail(d);
    }

    // ------------------------------------------------------------------ SMS codes

    /**
     * Texts a 4-digit code (the app checks the code from the 4th digit on) to the holder's mobile and
     * returns it, as the app expects; "limit" after MAX_CODES_A_DAY codes today.
     */
    static String sendCode(Long taskId, Long rcptId, String mobile) {
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        Row n = taskId != null
                ? Db.one("select count(*) n from eis_call_sms where task_id = ? and send_time >= ?", taskId, today)
                : Db.one("select count(*) n from eis_call_sms where rcpt_id = ? and send_time >= ?", rcptId, today);
        if (n.integer("n") >= MAX_CODES_A_DAY) {
            return "limit";
        }
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        Date now = new Date();
        Db.update("insert into eis_call_sms (sms_id, task_id, rcpt_id, mobile, code, send_time, used)"
                + " values (?, ?, ?, ?, ?, ?, 'N')", Db.nextId("eis_call_sms_seq"), taskId, rcptId, mobile, code, now);
        String content = "您的保单回访验证码为" + code + "，" + CODE_MINUTES + "分钟内有效。";
        Db.update("insert into t_message_outbox (message_id, send_way, address, content, send_time) values (?, 1, ?, ?, ?)",
                Db.nextId("t_message_outbox_seq"), mobile, content, now);
        System.out.println("backend outbox: to " + mobile + ": " + content);
        return code;
    }

    /** The id of the live code sent for the task or the receipt that equals code, or null. */
    static Long liveCode(Long taskId, Long rcptId, String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        Date since = new Date(System.currentTimeMillis() - CODE_MINUTES * 60_000L);
        Row r = Db.one("select sms_id from eis_call_sms where (task_id = ? or rcpt_id = ?) and code = ? and used = 'N'"
                + " and send_time >= ? order by send_time desc", taskId, rcptId, code.trim(), since);
        return r == null ? null : r.lng("sms_id");
    }

    static void useCode(Long smsId) {
        Db.update("update eis_call_sms set used = 'Y' where sms_id = ?", smsId);
    }

    // ------------------------------------------------------------------ the identity check

    /**
     * Checks the identity answers of a task's first visit (call_status 0 or 1) against its
     * verify_pattern: A birthday, B mobile, C zodiac (by the year of birth), D paying bank. Returns
     * null when they are right (the task goes on to the questions, 2); else the refusal, after
     * MAX_IDENTITY_FAILS wrong answers 1032 with the task turned into a phone call (8).
     */
    static ResultBO checkIdentity(Row t, CustInfoBO cust) {
        int st = t.integer("call_status");
        if (st != ST_NEW && st != ST_VERIFYING) {
            return null;
        }
        String pattern = t.str("verify_pattern") == null ? "" : t.str("verify_pattern");
        boolean right = cust != null;
        for (char q : pattern.toCharArray()) {
            if (!right) {
                break;
            }
            switch (q) {
                case 'A':
                    right = cust.getBirthday() != null && t.date("apply_birth") != null
                            && day(cust.getBirthday()).equals(day(t.date("apply_birth")));
                    break;
                case 'B':
                    right = t.str("apply_mobile").equals(cust.getMobile() == null ? null : cust.getMobile().trim());
                    break;
                case 'C':
                    right = t.date("apply_birth") != null && zodiac(t.date("apply_birth")).equals(cust.getAnimal());
                    break;
                case 'D':
                    right = t.str("acc_bank") != null && t.str("acc_bank").equals(cust.getAccBank());
                    break;
                default:
                    break;
            }
        }
        if (right) {
            Db.update("update eis_call_task set call_status = ?, fail_times = 0 where task_id = ?", ST_ANSWERING,
                    t.lng("task_id"));
            return null;
        }
        int fails = t.integer("fail_times") + 1;
        if (fails >= MAX_IDENTITY_FAILS) {
            Db.update("update eis_call_task set call_status = ?, fail_times = ? where task_id = ?", ST_TO_PHONE, fails,
                    t.lng("task_id"));
            return refused("1032", "身份验证未通过，本次回访已终止，之后将为您转电话回访。谢谢！");
        }
        Db.update("update eis_call_task set fail_times = ? where task_id = ?", fails, t.lng("task_id"));
        return refused("1031", "您的回答有误，请返回重新作答，谢谢");
    }

    static String zodiac(Date birthday) {
        return ZODIAC[Math.floorMod(day(birthday).getYear() - 1900, 12)];
    }

    // ------------------------------------------------------------------ signatures

    /** Keeps a signature datagram, or returns why it cannot be taken. */
    static ResultBO keepSign(Long taskId, Long rcptId, char kind, String imei, String geoXY, byte[] signReq, String md5) {
        String problem = SignedData.signProblem(signReq, md5);
        if (problem != null) {
            return refused("2", problem);
        }
        Db.update("insert into eis_call_sign (sign_id, task_id, rcpt_id, sign_kind, imei, geo_xy, datagram, md5, sign_time)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", Db.nextId("eis_call_sign_seq"), taskId, rcptId,
                String.valueOf(kind), imei, geoXY, SignedData.text(signReq), md5.trim().toUpperCase(), new Date());
        return null;
    }

    // ------------------------------------------------------------------ replies

    static ResultBO ok() {
        ResultBO r = new ResultBO();
        r.setResult(1);
        return r;
    }

    static ResultBO refused(String errCode, String errDesc) {
        ResultBO r = new ResultBO();
        r.setResult(0);
        r.setErrCode(errCode);
        r.setErrDesc(errDesc);
        return r;
    }

    /** The refusal for a task that does not exist or is over; null for an open task. */
    static ResultBO closed(Row t) {
        if (t == null) {
            return refused("1032", "回访任务不存在");
        }
        return open(t) ? null : over(t);
    }

    /** The refusal for a task that is over (done, aborted, turned into a phone call). */
    static ResultBO over(Row t) {
        int st = t.integer("call_status");
        return refused("1032", st == ST_DONE ? "本次回访已完成" : st == ST_TO_PHONE
                ? "本次回访已终止，之后将为您转电话回访。谢谢！" : "本次回访已终止");
    }

    static LocalDate day(Date d) {
        return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
}
