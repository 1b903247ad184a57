/*
 * Stand-in for the insurer's back end: premium payment (premiums due, payment applications, banks,
 * transfer authorisations, the payer's signature and card photos).
 */
package backend.pay;

import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.pay.bmodel.FileBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankCardBinBO;
import com.evletix.intserv.einsu.pay.bmodel.PayCustInfoBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.pub.KeyHelper;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Values.day;
import static backend.Values.number;
import static backend.Values.text;
import static backend.pay.Prems.BATCH;
import static backend.pay.Prems.BUSI_NEW;
import static backend.pay.Prems.BUSI_PROB;
import static backend.pay.Prems.PAY_IN_BATCH;
import static backend.pay.Prems.PAY_SENT;
import static backend.pay.Prems.PREM_BATCH;
import static backend.pay.Prems.PREM_PAID;
import static backend.pay.Prems.REAL_TIME;
import static backend.pay.Prems.ST_BATCH;
import static backend.pay.Prems.ST_CANCELLED;
import static backend.pay.Prems.ST_ENDED;
import static backend.pay.Prems.ST_FAILED;
import static backend.pay.Prems.ST_INPUT;
import static backend.pay.Prems.ST_PAYING;
import static backend.pay.Prems.ST_READY;
import static backend.pay.Prems.ST_SIGN;
import static backend.pay.Prems.ST_UPLOAD;

public class PayApplyServiceImpl implements PayApplyService, PayApplyUpDownService {

    /** The photo of the paying card. */
    private static final int FILE_CARD = 102;
    /** The payer's signature image. */
    private static final int FILE_SIGN = 4;
    /** How long an authorisation code is good for. */
    private static final int CODE_MINUTES = 10;
    /** How many days ahead a batch transfer may be booked. */
    private static final int MAX_BOOK_DAYS = 30;

    private static final SecureRandom RANDOM = new SecureRandom();

    // ------------------------------------------------------------------ premiums

    @Override
    public List<PayPremBO> queryPremList(Long userId, String agentId, Map<String, Object> condition,
                                        Integer deviceType, String deviceId) {
        Map<String, Object> c = condition == null ? Map.of() : condition;
        List<PayPremBO> list = new ArrayList<>();
        LocalDate from = day(c.get("applyStartTime"));
        LocalDate to = day(c.get("applyEndTime"));
        String applyCode = text(c.get("applyCode"));
        String holdName = text(c.get("holdName"));
        Integer busiCate = number(c.get("busiCate"));
        for (PayPremBO p : agentPrems(agentId)) {
            LocalDate applied = day(p.getApplyDate());
            if ((from != null && (applied == null || applied.isBefore(from)))
                    || (to != null && (applied == null || applied.isAfter(to)))
                    || (applyCode != null && (p.getApplyCode() == null || !p.getApplyCode().contains(applyCode)))
                    || (holdName != null && !holder(p).contains(holdName))
                    || (busiCate != null && !busiCate.equals(p.getBusiCate()))) {
                continue;
            }
            list.add(p);
        }
        Integer orderType = number(c.get("orderType"));
        Comparator<PayPremBO> order;
        if (orderType != null && orderType == 2) {
            order = Comparator.comparing(PayPremBO::getApplyDate, Comparator.nullsFirst(Comparator.naturalOrder()));
        } else if (orderType != null && orderType == 3) {
            order = Comparator.comparing(PayPremBO::getDueAmount);
        } else if (orderType != null && orderType == 4) {
            order = Comparator.comparing(PayApplyServiceImpl::holder);
        } else {
            order = Comparator.comparing(PayPremBO::getApplyTime);
        }
        Integer descFlag = number(c.get("descFlag"));
        list.sort(descFlag != null && descFlag == 1 ? order : order.reversed());
        return list;
    }

    @Override
    public List<PayPremBO> queryPremList(Long userId, String agentId, String dueTimeFst, String dueTimeLst,
                                        Integer deviceType, String deviceId) {
        LocalDate from = day(dueTimeFst);
        LocalDate to = day(dueTimeLst);
        List<PayPremBO> list = new ArrayList<>();
        for (PayPremBO p : agentPrems(agentId)) {
            LocalDate due = day(p.getDueTime());
            if ((from == null || (due != null && !due.isBefore(from)))
                    && (to == null || (due != null && !due.isAfter(to)))) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing(PayPremBO::getDueTime, Comparator.nullsLast(Comparator.naturalOrder())));
        return list;
    }

    /** The agent's premiums with an amount due, raised first where applications or cases call for one. */
    private static List<PayPremBO> agentPrems(String agentId) {
        long agent = Long.parseLong(agentId.trim());
        Prems.raiseForAgent(agent);
        List<PayPremBO> list = new ArrayList<>();
        for (Row p : Db.query("select * from eis_pay_prem where agent_id = ? and due_amount > 0 order by pay_prem_id",
                agent)) {
            list.add(Prems.bo(p));
        }
        return list;
    }

    private static String holder(PayPremBO p) {
        for (PayCustInfoBO c : p.getCustList()) {
            if (c.getCustType() != null && c.getCustType() == 1 && c.getName() != null) {
                return c.getName();
            }
        }
        return "";
    }

    @Override
    public PayPremBO queryPremDetail(Long payPremId, Integer deviceType, String deviceId) {
        Row p = Prems.premById(payPremId);
        return p == null ? null : Prems.bo(p);
    }

    @Override
    public PayPremBO queryPremDetailByBusi(Integer busiCate, Long busiId, Integer deviceType, String deviceId) {
        Row p = busiCate == null || busiId == null ? null : Prems.prem(busiCate, busiId);
        return p == null ? null : Prems.bo(p);
    }

    @Override
    public PayApplyBO previewApplyId(Integer busiCate, Long applyId, Integer deviceType, String deviceId) {
        if (busiCate == null || applyId == null) {
            return null;
        }
        Row p;
        if (busiCate == BUSI_PROB) {
            // the application's problem case that asks for a premium, its latest
            Row c = Db.one("select prob_id from eis_prob_task where apply_id = ? and due_amount > 0"
                    + " order by create_time desc, prob_id desc", applyId);
            p = c == null ? null : Prems.prem(BUSI_PROB, c.lng("prob_id"));
        } else {
            p = Prems.prem(busiCate, applyId);
        }
        if (p == null) {
            return null;
        }
        Row a = Db.one("select * from eis_pay_apply where pay_prem_id = ? and app_status not in (?, ?)"
                + " order by apply_time desc, pay_apply_id desc", p.lng("pay_prem_id"), ST_ENDED, ST_CANCELLED);
        return a == null ? null : Prems.applyBo(Prems.settled(a));
    }

    @Override
    public PayApplyBO previewApply(Long payApplyId, Integer deviceType, String deviceId) {
        Row a = Prems.apply(payApplyId);
        return a == null ? null : Prems.applyBo(a);
    }

    @Override
    public PayApplyBO queryPayApplyBo(Long payApplyId, Integer deviceType, String deviceId) {
        return previewApply(payApplyId, deviceType, deviceId);
    }

    // ------------------------------------------------------------------ banks

    @Override
    public List<PayBankBO> getPayBankList(Long userId, String organId, Integer payWay, Integer moneyId,
                                          String sellChannel, Integer deviceType, String deviceId) {
        int way = payWay == null ? 0 : payWay;
        int channel = number(sellChannel) == null ? 0 : number(sellChannel);
        List<PayBankBO> list = new ArrayList<>();
        for (Row b : Db.query("select * from eis_pay_bank b where exists (select 1 from eis_pay_bank_way w"
                        + " where w.bank_code = b.bank_code and (? = 0 or w.pay_way = ?) and w.organ_id in ('000', ?)"
                        + " and w.sell_channel in (0, ?)) order by b.view_order, b.bank_code",
                way, way, Prems.branch(organId), channel)) {
            list.add(new PayBankBO().setBankCode(b.str("bank_code")).setBankName(b.str("bank_name"))
                    .setShortBankName(b.str("short_name")));
        }
        return list;
    }

    @Override
    public List<HashMap<String, String>> getBankLimtList(Integer deviceType, String deviceId) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (Row r : Db.query("select b.bank_code, b.bank_name, l.day_max_amount, l.batch_max_amount from eis_pay_bank b"
                + " join eis_pay_bank_limit l on l.bank_code = b.bank_code order by b.view_order, b.bank_code")) {
            HashMap<String, String> m = new HashMap<>();
            m.put("bankcode", r.str("bank_code"));
            m.put("bankname", r.str("bank_name"));
            m.put("dayMaxMount", plain(r.dec("day_max_amount")));
            m.put("batchMaxMount", plain(r.dec("batch_max_amount")));
            list.add(m);
        }
        return list;
    }

    @Override
    public PayBankCardBinBO getPayBankCardBin(String cardNo, Integer deviceType, String deviceId) {
        Row r = Prems.cardBin(cardNo);
        if (r == null) {
            return null;
        }
        PayBankCardBinBO bo = new PayBankCardBinBO();
        bo.setBankCardBin(r.str("card_bin"));
        bo.setBankCode(r.str("bank_code"));
        bo.setAcctType(r.integer("acct_type"));
        return bo;
    }

    // ------------------------------------------------------------------ transfer authorisation

    @Override
    public Results authQuery(Integer policyType, PayApplyBO account, Long agentId, Integer deviceType) {
        Row bank = account == null ? null : Db.one("select * from eis_pay_bank where bank_code = ?", account.getAccBank());
        if (bank == null || blank(account.getAccCode())) {
            return result(0, null, "FP000001", "账户信息不完整，无法查询转账授权");
        }
        if ("N".equals(bank.str("auth_mode")) || Prems.bankAuthorised(account.getAccCode().trim())) {
            return result(2, "N", null, null);
        }
        return result(1, bank.str("auth_mode"), null, null);
    }

    @Override
    public Results validationCode(Integer policyType, PayApplyBO account, Long agentId, Integer deviceType) {
        Row bank = account == null ? null : Db.one("select * from eis_pay_bank where bank_code = ?", account.getAccBank());
        if (bank == null || blank(account.getAccCode())) {
            return Replies.refused("FP000001", "账户信息不完整");
        }
        String accCode = account.getAccCode().trim();
        if (Prems.bankAuthorised(accCode)) {
            return Replies.refused("FP000032", "当前卡号为已成功授权卡号");
        }
        if (!"Y".equals(bank.str("auth_mode"))) {
            return Replies.refused("FP000031", "该银行授权无需短信验证码");
        }
        String mobile = account.getMobile() == null ? "" : account.getMobile().trim();
        if (!mobile.matches("1\\d{10}")) {
            return Replies.refused("FP000002", "请填写正确的银行预留手机号");
        }
        String waterCode = KeyHelper.getSerial();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        Date now = new Date();
        Db.update("insert into eis_pay_sms_code (water_code, acc_code, bank_code, mobile, code, send_time, used)"
                + " values (?, ?, ?, ?, ?, ?, 'N')", waterCode, accCode, bank.str("bank_code"), mobile, code, now);
        outbox(mobile, "您正在办理" + bank.str("bank_name") + "尾号" + tail(accCode) + "账户的保费转账授权，验证码为"
                + code + "，" + CODE_MINUTES + "分钟内有效。");
        return Replies.ok(waterCode);
    }

    @Override
    public Results authentication(Integer policyType, PayApplyBO account, String code, String waterCode, Long agentId,
                                  Integer deviceType) {
        Row bank = account == null ? null : Db.one("select * from eis_pay_bank where bank_code = ?", account.getAccBank());
        if (bank == null || blank(account.getAccCode())) {
            return Replies.refused("FP000001", "账户信息不完整");
        }
        String accCode = account.getAccCode().trim();
        if ("N".equals(bank.str("auth_mode")) || Prems.bankAuthorised(accCode)) {
            return Replies.ok("无需授权或已授权");
        }
        if ("Y".equals(bank.str("auth_mode"))) {
            Date since = new Date(System.currentTimeMillis() - CODE_MINUTES * 60_000L);
            if (blank(code) || blank(waterCode) || Db.update("update eis_pay_sms_code set used = 'Y' where water_code = ?"
                    + " and acc_code = ? and code = ? and used = 'N' and send_time >= ?", waterCode.trim(), accCode,
                    code.trim(), since) == 0) {
                return Replies.refused("FP000033", "验证码错误或已失效");
            }
        }
        Db.update("insert into eis_pay_account_auth (auth_id, acc_code, bank_code, auth_type, status, auth_time)"
                + " values (?, ?, ?, 'B', 'A', ?)", Db.nextId("eis_pay_account_auth_seq"), accCode,
                bank.str("bank_code"), new Date());
        return Replies.ok("转账授权成功");
    }

    @Override
    public Results payAuthCancellation(Long payApplyId, String applyCode, String agentId, Integer policyType,
                                       Integer deviceType, String deviceId) {
        Row a = Prems.apply(payApplyId);
        if (a == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        int st = a.integer("app_status");
        if (st == ST_PAYING || st == ST_BATCH) {
            return Replies.refused("2", "支付处理中，不能取消转账授权");
        }
        if (Db.update("update eis_pay_account_auth set status = 'C' where acc_code = ? and auth_type = 'B'"
                + " and status = 'A'", a.str("acc_code")) == 0) {
            return Replies.refused("2", "该账户没有转账授权");
        }
        return Replies.ok("已取消转账授权");
    }

    // ------------------------------------------------------------------ payment applications

    @Override
    public Results cancelPayApply(Long payApplyId, Long agentId, Integer deviceType, String deviceId) {
        Row a = Prems.apply(payApplyId);
        if (a == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        if (!open(a.integer("app_status"))) {
            return Replies.refused("2", "当前状态的支付申请不能撤销");
        }
        Db.update("update eis_pay_apply set app_status = ? where pay_apply_id = ?", ST_CANCELLED, payApplyId);
        return Replies.ok("支付申请已撤销");
    }

    @Override
    public Results saveApplyInfo(Long userId, Long payPremId, PayApplyBO payApply, Integer applyNo, Integer deviceType,
                                 String deviceId) {
        Row p = Prems.premById(payPremId);
        if (p == null || payApply == null) {
            return Replies.refused("2", "应缴记录不存在");
        }
        Integer premStatus = Prems.bo(p).getPremStatus();
        if (premStatus == PREM_PAID) {
            return Replies.refused("2", "该笔保费已缴纳");
        }
        Row same = payApply.getPayApplyId() == null ? null
                : Db.one("select * from eis_pay_apply where pay_apply_id = ? and pay_prem_id = ?",
                payApply.getPayApplyId(), payPremId);
        if (payApply.getPayApplyId() != null && same == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        if (Db.one("select 1 from eis_pay_apply where pay_prem_id = ? and app_status in (5, 10, 11, 12, 13, 14)",
                payPremId) != null) {
            return Replies.refused("2", "已有支付申请正在处理中，不能重复提交");
        }
        if (same != null && !open(same.integer("app_status"))) {
            return Replies.refused("2", "当前状态的支付申请不能修改");
        }
        String problem = accountProblem(payApply, p);
        if (problem != null) {
            return Replies.refused("2", problem);
        }
        Date appoint = payApply.getAppointDate();
        if (appoint != null && payApply.getPayWay() == BATCH) {
            LocalDate d = day(appoint);
            if (d.isBefore(LocalDate.now()) || d.isAfter(LocalDate.now().plusDays(MAX_BOOK_DAYS))) {
                return Replies.refused("2", "预约转账日期须在今天起" + MAX_BOOK_DAYS + "天之内");
            }
        }
        String accCode = payApply.getAccCode().trim();
        BigDecimal amount = p.dec("due_amount").subtract(p.dec("act_amount"));
        Date now = new Date();
        if (same != null) {
            boolean accountChanged = !accCode.equals(same.str("acc_code"))
                    || !payApply.getAccBank().equals(same.str("acc_bank"));
            int st = accountChanged || same.integer("app_status") == ST_INPUT ? firstStatus(p, accCode)
                    : same.integer("app_status");
            Db.update("update eis_pay_apply set pay_way = ?, acc_type = ?, acc_bank = ?, acc_code = ?, acc_name = ?,"
                            + " certi_type = ?, certi_code = ?, mobile = coalesce(?, mobile), amount = ?, app_status = ?,"
                            + " next_is_apply = ?, verify_result = coalesce(?, verify_result), appoint_date = ?,"
                            + " due_time = coalesce(?, due_time), user_id = ?, device_type = ? where pay_apply_id = ?",
                    payApply.getPayWay(), payApply.getAccType(), payApply.getAccBank(), accCode,
                    payApply.getAccName().trim(), payApply.getCertiType(), trim(payApply.getCertiCode()),
                    payApply.getMobile(), amount, st, payApply.getNextIsApply(), payApply.getVerifyResult(), appoint,
                    payApply.getDueTime(), userId, deviceType, same.lng("pay_apply_id"));
            return Replies.ok(same.str("pay_apply_id"));
        }
        // a new account supersedes the premium's open applications
        Db.update("update eis_pay_apply set app_status = ? where pay_prem_id = ? and app_status in (2, 3, 4, 6, 9)",
                ST_ENDED, payPremId);
        long id = Db.nextId("eis_pay_apply_seq");
        Db.update("insert into eis_pay_apply (pay_apply_id, pay_prem_id, apply_no, pay_way, acc_type, acc_bank, acc_code,"
                        + " acc_name, certi_type, certi_code, mobile, amount, app_status, next_is_apply, verify_result,"
                        + " device_type, user_id, apply_time, appoint_date, due_time)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, payPremId, applyNo, payApply.getPayWay(), payApply.getAccType(), payApply.getAccBank(), accCode,
                payApply.getAccName().trim(), payApply.getCertiType(), trim(payApply.getCertiCode()), payApply.getMobile(),
                amount, firstStatus(p, accCode), payApply.getNextIsApply(), payApply.getVerifyResult(), deviceType, userId,
                now, appoint, payApply.getDueTime() != null ? payApply.getDueTime() : p.date("due_time"));
        return Replies.ok(String.valueOf(id));
    }

    /**
     * Where a saved account starts: ready to pay (9) once the payer signed a transfer authorisation for
     * it; else the payer signs first (3), but a problem case's premium is answered by the case's own
     * signature, so its card photo comes next (4).
     */
    private static int firstStatus(Row prem, String accCode) {
        if (Prems.signed(accCode)) {
            return ST_READY;
        }
        return prem.integer("busi_cate") == BUSI_PROB ? ST_UPLOAD : ST_SIGN;
    }

    /** What is wrong with the account of a payment application, or null. */
    private static String accountProblem(PayApplyBO a, Row prem) {
        if (a.getPayWay() == null || (a.getPayWay() != REAL_TIME && a.getPayWay() != BATCH)) {
            return "请选择支付方式";
        }
        if (blank(a.getAccBank()) || Db.one("select 1 from eis_pay_bank where bank_code = ?", a.getAccBank()) == null) {
            return "请选择银行";
        }
        if (blank(a.getAccCode()) || !a.getAccCode().trim().matches("[0-9][0-9-]{7,29}")) {
            return "付款银行帐号不能为字母或特殊字符";
        }
        if (blank(a.getAccName())) {
            return "请填写账户名";
        }
        if (!Prems.bankTakes(a.getAccBank(), a.getPayWay(), prem.str("organ_id"), prem.integer("sell_channel"))) {
            return "当前支付方式不支持此银行";
        }
        if ("1".equals(prem.str("pay_cust_type")) && !blank(a.getCertiCode())) {
            List<PayCustInfoBO> custs = Prems.bo(prem).getCustList();
            PayCustInfoBO holder = custs.isEmpty() ? null : custs.get(0);
            if (holder != null && holder.getIdCode() != null
                    && !holder.getIdCode().equalsIgnoreCase(a.getCertiCode().trim())) {
                return "付款账号必须是投保人账号，请修改付款账号";
            }
        }
        return null;
    }

    @Override
    public Results checkAppStatusBeforPay(Long payPremId, Integer deviceType, String deviceId) {
        Row p = Prems.premById(payPremId);
        if (p == null) {
            return Replies.refused("2", "应缴记录不存在");
        }
        String problem = premProblem(p);
        return problem == null ? Replies.ok("可以缴费") : Replies.refused("2", problem);
    }

    /** Why the premium cannot be paid now (paid, being paid, the application or case closed), or null. */
    private static String premProblem(Row p) {
        PayPremBO bo = Prems.bo(p);
        if (bo.getPremStatus() == PREM_PAID) {
            return "该笔保费已缴纳";
        }
        for (PayApplyBO a : bo.getApplyList()) {
            if (a.getAppStatus() == ST_PAYING || a.getAppStatus() == ST_BATCH) {
                return "已有支付申请正在处理中，请等待银行处理结果";
            }
        }
        if (p.integer("busi_cate") == BUSI_NEW) {
            Row a = Db.one("select apply_status from eis_insu_apply where apply_id = ?", p.lng("apply_id"));
            if (a == null || a.integer("apply_status") == null || a.integer("apply_status") != 12) {
                return "投保单当前状态不能缴费";
            }
        } else {
            Row c = Db.one("select prob_status from eis_prob_task where prob_id = ?", p.lng("prob_id"));
            if (c == null || List.of(6, 11, 12).contains(c.integer("prob_status"))) {
                return "问题件已处理完毕，不能缴费";
            }
        }
        return null;
    }

    @Override
    public Results payCASign(Long payApplyId, Integer deviceType, String deviceId, String geoXY, byte[] signReq,
                             String md5) {
        Row a = Prems.apply(payApplyId);
        if (a == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        if (!open(a.integer("app_status")) || a.integer("app_status") == ST_INPUT) {
            return Replies.refused("2", "当前状态的支付申请不能签名");
        }
        String problem = SignedData.signProblem(signReq, md5);
        if (problem != null) {
            return Replies.refused("2", problem);
        }
        Date now = new Date();
        String datagram = SignedData.text(signReq);
        Db.update("insert into eis_pay_sign (sign_id, pay_apply_id, term_id, geo_xy, datagram, md5, sign_time)"
                        + " values (?, ?, ?, ?, ?, ?, ?)", Db.nextId("eis_pay_sign_seq"), payApplyId, deviceId, geoXY,
                datagram, md5.trim().toUpperCase(), now);
        byte[] image = SignedData.firstImage(datagram);
        if (image != null) {
            Db.update("delete from eis_pay_file where pay_apply_id = ? and file_type = ?", payApplyId, FILE_SIGN);
            Db.update("insert into eis_pay_file (file_id, pay_apply_id, file_type, page_no, data, md5, upload_time)"
                            + " values (?, ?, ?, 1, ?, ?, ?)", Db.nextId("eis_pay_file_seq"), payApplyId, FILE_SIGN,
                    SignedData.base64(image), SignedData.md5(image), now);
        }
        if (!Prems.signed(a.str("acc_code"))) {
            Db.update("insert into eis_pay_account_auth (auth_id, acc_code, bank_code, auth_type, status, auth_time)"
                            + " values (?, ?, ?, 'S', 'A', ?)", Db.nextId("eis_pay_account_auth_seq"), a.str("acc_code"),
                    a.str("acc_bank"), now);
        }
        if (a.integer("app_status") == ST_SIGN) {
            Db.update("update eis_pay_apply set app_status = ? where pay_apply_id = ?", ST_UPLOAD, payApplyId);
        }
        return Replies.ok("签名成功");
    }

    @Override
    public Results payUploadFile(Long payApplyId, Integer deviceType, String deviceId, byte[] data, Integer cardType,
                                 Integer pageNo, String md5) {
        Row a = Prems.apply(payApplyId);
        if (a == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        int st = a.integer("app_status");
        if (st != ST_UPLOAD && st != ST_READY && st != ST_FAILED) {
            return Replies.refused("2", st == ST_SIGN ? "请先完成付款人签名" : "当前状态的支付申请不能上传影像");
        }
        String problem = SignedData.fileProblem(data, md5);
        if (problem != null) {
            return Replies.refused("2", problem);
        }
        int type = cardType == null ? FILE_CARD : cardType;
        int page = pageNo == null ? 1 : pageNo;
        Db.update("delete from eis_pay_file where pay_apply_id = ? and file_type = ? and page_no = ?", payApplyId, type,
                page);
        Db.update("insert into eis_pay_file (file_id, pay_apply_id, file_type, page_no, data, md5, upload_time)"
                        + " values (?, ?, ?, ?, ?, ?, ?)", Db.nextId("eis_pay_file_seq"), payApplyId, type, page,
                SignedData.base64(data), md5.trim().toUpperCase(), new Date());
        if (st == ST_UPLOAD && type == FILE_CARD) {
            Db.update("update eis_pay_apply set app_status = ? where pay_apply_id = ?", ST_READY, payApplyId);
        }
        return Replies.ok("上传成功");
    }

    @Override
    public List<FileBO> getSignCardFiles(Long payApplyId, Integer deviceType, String deviceId) {
        Row a = Prems.apply(payApplyId);
        List<FileBO> list = new ArrayList<>();
        if (a == null) {
            return list;
        }
        // an account signed for before shows that application's files
        Row from = Db.one("select f.pay_apply_id from eis_pay_file f join eis_pay_apply x on x.pay_apply_id = f.pay_apply_id"
                        + " where x.pay_prem_id = ? and x.acc_code = ?"
                        + " order by case when x.pay_apply_id = ? then 0 else 1 end, f.upload_time desc",
                a.lng("pay_prem_id"), a.str("acc_code"), payApplyId);
        if (from == null) {
            return list;
        }
        for (Row f : Db.query("select * from eis_pay_file where pay_apply_id = ? order by file_type desc, page_no",
                from.lng("pay_apply_id"))) {
            FileBO bo = new FileBO();
            bo.setFileType(f.integer("file_type"));
            bo.setPageNo(f.integer("page_no"));
            bo.setData(SignedData.bytes(f.str("data")));
            list.add(bo);
        }
        return list;
    }

    @Override
    public Results confirmApply(Long payApplyId, Integer deviceType, String deviceId) {
        Row a = Prems.apply(payApplyId);
        if (a == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        int st = a.integer("app_status");
        if (st == ST_SIGN) {
            return Replies.refused("2", "请先完成付款人签名");
        }
        if (st != ST_UPLOAD && st != ST_READY && st != ST_FAILED) {
            return Replies.refused("2", "当前状态的支付申请不能缴费");
        }
        Row p = Prems.premById(a.lng("pay_prem_id"));
        String problem = premProblem(p);
        if (problem != null) {
            return Replies.refused("2", problem);
        }
        if (a.integer("pay_way") == REAL_TIME
                && !Prems.bankTakes(a.str("acc_bank"), REAL_TIME, p.str("organ_id"), p.integer("sell_channel"))) {
            return result(10, null, "10", "该银行暂不支持实时支付，您可以继续提交或改为批量转账");
        }
        send(a, p);
        return result(9, "支付申请已提交，等待银行处理结果", null, null);
    }

    /** Sends the debit to the bank: real-time at once (5), a batch for its booked day (13). */
    private static void send(Row a, Row p) {
        BigDecimal amount = p.dec("due_amount").subtract(p.dec("act_amount"));
        Date now = new Date();
        if (a.integer("pay_way") == BATCH) {
            Db.update("update eis_pay_apply set app_status = ?, pay_status = ?, pay_result = null, amount = ?,"
                            + " submit_time = ?, appoint_date = coalesce(appoint_date, ?) where pay_apply_id = ?",
                    ST_BATCH, PAY_IN_BATCH, amount, now, now, a.lng("pay_apply_id"));
            Db.update("update eis_pay_prem set prem_status = ?, last_date = ? where pay_prem_id = ?", PREM_BATCH, now,
                    p.lng("pay_prem_id"));
        } else {
            Db.update("update eis_pay_apply set app_status = ?, pay_status = ?, pay_result = null, amount = ?,"
                    + " submit_time = ? where pay_apply_id = ?", ST_PAYING, PAY_SENT, amount, now, a.lng("pay_apply_id"));
            Db.update("update eis_pay_prem set last_date = ? where pay_prem_id = ?", now, p.lng("pay_prem_id"));
        }
    }

    @Override
    public Results resumePay(Long payApplyId, Integer deviceType, String deviceId) {
        Row a = Prems.apply(payApplyId);
        if (a == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        int st = a.integer("app_status");
        if (st == ST_FAILED) {
            Row p = Prems.premById(a.lng("pay_prem_id"));
            String problem = premProblem(p);
            if (problem != null) {
                return Replies.refused("2", problem);
            }
            send(a, p);
            a = Prems.apply(payApplyId);
        }
        if (a.integer("app_status") == ST_FAILED) {
            return Replies.refused("2", a.str("pay_result"));
        }
        return Replies.ok(a.str("pay_result") == null ? "已重新发送支付指令" : a.str("pay_result"));
    }

    @Override
    public Results upPayWay(Integer payWay, Long payApplyId, Long agentId, Integer deviceType, String deviceId) {
        Row a = Prems.apply(payApplyId);
        if (a == null) {
            return Replies.refused("2", "支付申请不存在");
        }
        if (payWay == null || (payWay != BATCH && payWay != REAL_TIME)) {
            return Replies.refused("2", "支付方式有误");
        }
        if (!open(a.integer("app_status"))) {
            return Replies.refused("2", "当前状态的支付申请不能修改支付方式");
        }
        Row p = Prems.premById(a.lng("pay_prem_id"));
        if (!Prems.bankTakes(a.str("acc_bank"), payWay, p.str("organ_id"), p.integer("sell_channel"))) {
            return Replies.refused("2", "该银行不支持此支付方式");
        }
        Db.update("update eis_pay_apply set pay_way = ? where pay_apply_id = ?", payWay, payApplyId);
        return Replies.ok("支付方式已修改");
    }

    @Override
    public String getConfigValue(String key) {
        Row r = key == null ? null : Db.one("select config_value from eis_pay_config where config_key = ?", key.trim());
        return r == null ? null : r.str("config_value");
    }

    // ------------------------------------------------------------------ helpers

    /** A payment application that may still be changed: 录入中, 待签名, 待上传, 支付失败, 待支付. */
    private static boolean open(int appStatus) {
        return appStatus == ST_INPUT || appStatus == ST_SIGN || appStatus == ST_UPLOAD || appStatus == ST_FAILED
                || appStatus == ST_READY;
    }

    private static Results result(int code, String desc, String errCode, String errDesc) {
        Results r = new Results();
        r.setResultCode(code);
        r.setResultDesc(desc);
        r.setErrCode(errCode);
        r.setErrDesc(errDesc);
        return r;
    }

    private static void outbox(String mobile, String content) {
        Db.update("insert into t_message_outbox (message_id, send_way, address, content, send_time) values (?, 1, ?, ?, ?)",
                Db.nextId("t_message_outbox_seq"), mobile, content, new Date());
        System.out.println("backend outbox: to " + mobile + ": " + content);
    }

    private static String tail(String accCode) {
        return accCode.length() <= 4 ? accCode : accCode.substring(accCode.length() - 4);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String plain(BigDecimal d) {
        return d == null ? "" : d.stripTrailingZeros().toPlainString();
    }
}
