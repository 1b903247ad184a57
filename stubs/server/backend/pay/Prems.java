/*
 * Stand-in for the insurer's back end: premiums due and payment applications (raising, reading, the
 * bank's answer).
 */
package backend.pay;

import backend.Db;
import backend.Row;
import backend.apply.ApplyCompleteServiceImpl;
import backend.prob.Cases;

import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayCustInfoBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A premium (eis_pay_prem) is raised the first time it is asked for: busiCate 1 for an application at
 * applyStatus 12 (转账交费), from the apply flow's tables (the header eis_insu_apply, its holder and
 * insured, and the account it pays from, which becomes the first payment application, authorised by
 * the holder's verified signature on the application); busiCate 3 for
 * a problem case, from eis_prob_task (its due_amount). A payment application sent to the bank (app_status 5, or 13 for a
 * batch booked for a day) is answered when it is next read: paid (12) or refused (6, pay_result). A paid
 * first premium submits its application for issue (ApplyCompleteService).
 */
final class Prems {

    static final int BUSI_NEW = 1;
    static final int BUSI_PROB = 3;

    static final int PREM_DUE = 2;
    static final int PREM_PAID = 3;
    static final int PREM_BATCH = 6;

    static final int ST_INPUT = 2;
    static final int ST_SIGN = 3;
    static final int ST_UPLOAD = 4;
    static final int ST_PAYING = 5;
    static final int ST_FAILED = 6;
    static final int ST_ENDED = 7;
    static final int ST_CANCELLED = 8;
    static final int ST_READY = 9;
    static final int ST_PAID = 12;
    static final int ST_BATCH = 13;

    static final int PAY_SENT = 2;
    static final int PAY_DONE = 3;
    static final int PAY_REFUSED = 4;
    static final int PAY_IN_BATCH = 6;

    static final int REAL_TIME = 16;
    static final int BATCH = 3;

    /** The application of the apply flow waiting for its first premium. */
    private static final int APPLY_WAITING_PAYMENT = 12;
    /** A premium whose application or case carries no underwriting decision is raised as passed. */
    private static final int UW_PASSED = 1;

    private Prems() {
    }

    /** The premium of (busiCate, application id or problem case id), raised when due; null if there is none. */
    static synchronized Row prem(int busiCate, long key) {
        String col = busiCate == BUSI_PROB ? "prob_id" : "apply_id";
        Row p = Db.one("select * from eis_pay_prem where busi_cate = ? and " + col + " = ?", busiCate, key);
        if (p != null) {
            return p;
        }
        Long id = busiCate == BUSI_PROB ? raiseForCase(key) : busiCate == BUSI_NEW ? raiseForApplication(key) : null;
        return id == null ? null : premById(id);
    }

    static Row premById(Long payPremId) {
        return payPremId == null ? null : Db.one("select * from eis_pay_prem where pay_prem_id = ?", payPremId);
    }

    /** Raises the premiums of the agent's applications waiting for payment and problem cases asking for one. */
    static void raiseForAgent(long agentId) {
        for (Row a : Db.query("select apply_id from eis_insu_apply a where agent_id = ? and apply_status = ?"
                + " and deleted = 'N'"
                + " and not exists (select 1 from eis_pay_prem p where p.busi_cate = 1 and p.apply_id = a.apply_id)",
                agentId, APPLY_WAITING_PAYMENT)) {
            prem(BUSI_NEW, a.lng("apply_id"));
        }
        for (Row c : Db.query("select prob_id from eis_prob_task t where agent_id = ? and due_amount > 0"
                + " and prob_status not in (6, 11, 12)"
                + " and not exists (select 1 from eis_pay_prem p where p.busi_cate = 3 and p.prob_id = t.prob_id)",
                agentId)) {
            prem(BUSI_PROB, c.lng("prob_id"));
        }
    }

    private static Long raiseForApplication(long applyId) {
        Row a = Db.one("select * from eis_insu_apply where apply_id = ? and deleted = 'N'", applyId);
        if (a == null || a.integer("apply_status") == null || a.integer("apply_status") != APPLY_WAITING_PAYMENT
                || a.lng("agent_id") == null) {
            return null;
        }
        BigDecimal premium = a.dec("discount_prem") != null ? a.dec("discount_prem") : a.dec("period_prem");
        if (premium == null) {
            return null;
        }
        Integer channel = a.integer("sell_channel") != null ? a.integer("sell_channel") : channelOf(a.lng("agent_id"));
        Integer uw = a.str("uw_decision") == null ? UW_PASSED : Integer.valueOf(a.str("uw_decision").trim());
        long id = Db.nextId("eis_pay_prem_seq");
        Date now = new Date();
        Db.update("insert into eis_pay_prem (pay_prem_id, busi_cate, apply_id, apply_code, agent_id, organ_id,"
                        + " sell_channel, product_name, fee_cate, prem_status, uw_decision, pay_cust_type, premium,"
                        + " due_amount, act_amount, apply_date, create_time, due_time)"
                        + " values (?, 1, ?, ?, ?, ?, ?, ?, 1, ?, ?, '1', ?, ?, 0, ?, ?, ?)",
                id, applyId, a.str("apply_code"), a.lng("agent_id"), a.str("organ_id"), channel, a.str("product_name"),
                PREM_DUE, uw, premium, premium, a.date("apply_date"), now, dueTime(now));
        // the holder and the first insured as the application names them
        for (int type = 1; type <= 2; type++) {
            Row c = Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = ?"
                    + " order by insu_no nulls first, app_cust_id", applyId, type);
            if (c != null) {
                Db.update("insert into eis_pay_prem_cust (pay_prem_id, cust_type, name, id_type, id_code, birthday)"
                                + " values (?, ?, ?, ?, ?, ?)", id, type, c.str("name"), c.integer("id_type"),
                        c.str("id_no"), c.date("birthday"));
            }
        }
        // the account the application pays from becomes its first payment application
        Row acct = Db.one("select * from eis_insu_apply_account where apply_id = ?", applyId);
        if (acct != null && acct.integer("pay_way") != null
                && (acct.integer("pay_way") == REAL_TIME || acct.integer("pay_way") == BATCH)
                && acct.str("charge_account_acct_bank") != null && acct.str("charge_account_acct_code") != null
                && acct.str("charge_account_acct_name") != null) {
            String accCode = acct.str("charge_account_acct_code").trim();
            // the holder's signature on the application, which names this account, authorises the
            // transfer from it
            Integer verified = a.integer("verify_result");
            if (verified != null && verified == 1 && !signed(accCode)) {
                Db.update("insert into eis_pay_account_auth (auth_id, acc_code, bank_code, auth_type, status, auth_time)"
                                + " values (?, ?, ?, 'S', 'A', ?)", Db.nextId("eis_pay_account_auth_seq"), accCode,
                        acct.str("charge_account_acct_bank"), now);
            }
            Db.update("insert into eis_pay_apply (pay_apply_id, pay_prem_id, apply_no, pay_way, acc_type, acc_bank,"
                            + " acc_code, acc_name, certi_type, certi_code, mobile, amount, app_status, next_is_apply,"
                            + " verify_result, device_type, apply_time, appoint_date, due_time)"
                            + " values (?, ?, 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?)",
                    Db.nextId("eis_pay_apply_seq"), id, acct.integer("pay_way"), acct.integer("charge_account_acct_type"),
                    acct.str("charge_account_acct_bank"), accCode, acct.str("charge_account_acct_name"),
                    acct.integer("charge_account_acc_id_type"), acct.str("charge_account_acc_id_no"),
                    acct.str("charge_account_acc_mobile"), premium, signed(accCode) ? ST_READY : ST_SIGN,
                    verified == null ? 0 : verified, a.integer("device_type"), now, acct.date("appoint_trans_date"),
                    dueTime(now));
        }
        return id;
    }

    private static Long raiseForCase(long probId) {
        Row c = Db.one("select * from eis_prob_task where prob_id = ?", probId);
        if (c == null) {
            return null;
        }
        BigDecimal due = c.dec("due_amount");
        long id = Db.nextId("eis_pay_prem_seq");
        Date now = new Date();
        Db.update("insert into eis_pay_prem (pay_prem_id, busi_cate, apply_id, prob_id, apply_code, agent_id, organ_id,"
                        + " sell_channel, product_name, fee_cate, prem_status, uw_decision, pay_cust_type, premium,"
                        + " due_amount, act_amount, apply_date, create_time, due_time)"
                        + " values (?, 3, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, '1', ?, ?, 0, ?, ?, ?)",
                id, c.lng("apply_id"), probId, c.str("apply_code"), c.lng("agent_id"), c.str("organ_id"),
                channelOf(c.lng("agent_id")), Cases.mainProductName(probId),
                due.signum() > 0 ? PREM_DUE : PREM_PAID,
                c.integer("uw_decision") == null ? UW_PASSED : c.integer("uw_decision"), due, due, c.date("apply_date"),
                now, dueTime(now));
        return id;
    }

    /** The sell channel of an agent: 1 agency (agent_cate 1), 3 bank (agent_cate 3). */
    static Integer channelOf(Long agentId) {
        Row a = agentId == null ? null : Db.one("select agent_cate from t_agent where agent_id = ?", agentId);
        return a == null || a.str("agent_cate") == null ? 1 : Integer.valueOf(a.str("agent_cate").trim());
    }

    private static Date dueTime(Date from) {
        Row r = Db.one("select config_value from eis_pay_config where config_key = 'PAY_DELAY_DATE'");
        int days = r == null ? 30 : Integer.parseInt(r.str("config_value").trim());
        LocalDate d = from.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().plusDays(days);
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    // ------------------------------------------------------------------ reading

    static PayPremBO bo(Row p) {
        long id = p.lng("pay_prem_id");
        PayPremBO bo = new PayPremBO();
        bo.setPayPremId(id);
        bo.setApplyId(p.lng("apply_id"));
        bo.setApplyCode(p.str("apply_code"));
        bo.setProductName(p.str("product_name"));
        bo.setBusiCate(p.integer("busi_cate"));
        bo.setFeeCate(p.integer("fee_cate"));
        bo.setPremStatus(p.integer("prem_status"));
        bo.setSellChannel(p.integer("sell_channel"));
        bo.setUwDecision(p.integer("uw_decision"));
        bo.setPayCustType(p.str("pay_cust_type"));
        bo.setPremium(p.dec("premium"));
        bo.setDueAmount(p.dec("due_amount"));
        bo.setActAmount(p.dec("act_amount"));
        bo.setApplyDate(p.date("apply_date"));
        bo.setApplyTime(p.date("create_time"));
        bo.setDueTime(p.date("due_time"));
        bo.setLastDate(p.date("last_date"));
        List<PayApplyBO> applies = new ArrayList<>();
        for (Row a : Db.query("select * from eis_pay_apply where pay_prem_id = ? order by apply_time, pay_apply_id", id)) {
            applies.add(applyBo(settled(a)));
        }
        bo.setApplyList(applies);
        List<PayCustInfoBO> custs = new ArrayList<>();
        if (p.integer("busi_cate") == BUSI_PROB) {
            Row c = Db.one("select option_decided from eis_prob_task where prob_id = ?", p.lng("prob_id"));
            bo.setOptionDecided(c == null ? null : c.integer("option_decided"));
            for (Row r : Db.query("select * from eis_prob_cust where prob_id = ? order by cust_type, prob_cust_id",
                    p.lng("prob_id"))) {
                custs.add(cust(r));
            }
            bo.setProdList(Cases.prods(p.lng("prob_id")));
        } else {
            for (Row r : Db.query("select * from eis_pay_prem_cust where pay_prem_id = ? order by cust_type", id)) {
                custs.add(cust(r));
            }
            bo.setProdList(applicationProds(p.lng("apply_id")));
        }
        bo.setCustList(custs);
        bo.setSecDetailBOs(new ArrayList<>());
        // the premium as it is after the bank's answers above
        Row now = premById(id);
        bo.setPremStatus(now.integer("prem_status"));
        bo.setActAmount(now.dec("act_amount"));
        bo.setLastDate(now.date("last_date"));
        return bo;
    }

    /** The products of an application, as a problem case's are listed (Cases.prods). */
    private static List<ProbProdBO> applicationProds(Long applyId) {
        List<ProbProdBO> list = new ArrayList<>();
        for (Row r : Db.query("select x.*, p.product_name catalogue_name, p.insu_type catalogue_insu_type, f.freq_name"
                + " from eis_insu_apply_product x join eis_insu_product p on p.product_id = x.product_id"
                + " left join eis_insu_charge_freq f on f.charge_freq = x.charge_freq"
                + " where x.apply_id = ? order by x.seq", applyId)) {
            ProbProdBO bo = new ProbProdBO();
            bo.setProductId(r.str("product_id"));
            bo.setProductNum(r.str("product_code"));
            bo.setProductName(r.str("product_name") != null ? r.str("product_name") : r.str("catalogue_name"));
            bo.setInsuType(r.integer("insu_type") != null ? r.integer("insu_type") : r.integer("catalogue_insu_type"));
            bo.setBenefitLevel(r.integer("benefit_level"));
            bo.setUnits(r.dec("units"));
            bo.setAmount(r.dec("amount"));
            bo.setPremium(r.dec("discount_prem") != null ? r.dec("discount_prem") : r.dec("premium"));
            bo.setChargeFreq(r.integer("charge_freq"));
            bo.setChargeType(r.integer("charge_type"));
            bo.setChargeYear(r.integer("charge_year"));
            bo.setCoverageType(r.integer("coverage_type"));
            bo.setCoverageYear(r.integer("coverage_year"));
            bo.setSChargeFreq(r.str("freq_name"));
            Integer ct = r.integer("charge_type");
            bo.setSChargeType(ct == null ? null : ct == 5 ? "趸交" : "交" + r.str("charge_year") + "年");
            Integer cv = r.integer("coverage_type");
            bo.setSCoverageType(cv == null ? null : cv == 1 ? "终身" : cv == 3 ? "至" + r.str("coverage_year") + "岁"
                    : r.str("coverage_year") + "年");
            bo.setInsuCustId(r.str("insu_cust_id"));
            list.add(bo);
        }
        return list;
    }

    private static PayCustInfoBO cust(Row r) {
        PayCustInfoBO c = new PayCustInfoBO();
        c.setCustType(r.integer("cust_type"));
        c.setName(r.str("name"));
        c.setIdType(r.integer("id_type") == null ? 0 : r.integer("id_type"));
        c.setIdCode(r.str("id_code"));
        c.setBirthday(r.date("birthday"));
        return c;
    }

    static PayApplyBO applyBo(Row a) {
        PayApplyBO bo = new PayApplyBO();
        bo.setPayApplyId(a.lng("pay_apply_id"));
        bo.setPayWay(a.integer("pay_way"));
        bo.setAccType(a.integer("acc_type"));
        bo.setAccBank(a.str("acc_bank"));
        bo.setAccBankCode(a.str("acc_bank"));
        Row bank = Db.one("select bank_name from eis_pay_bank where bank_code = ?", a.str("acc_bank"));
        bo.setAccBankName(bank == null ? null : bank.str("bank_name"));
        bo.setAccCode(a.str("acc_code"));
        bo.setAccName(a.str("acc_name"));
        bo.setCertiType(a.integer("certi_type"));
        bo.setCertiCode(a.str("certi_code"));
        bo.setMobile(a.str("mobile"));
        bo.setAmount(a.dec("amount"));
        bo.setAppStatus(a.integer("app_status"));
        bo.setPayStatus(a.integer("pay_status"));
        bo.setPayResult(a.str("pay_result"));
        bo.setPayAuth(signed(a.str("acc_code")) ? 2 : 0);
        bo.setVerifyResult(a.integer("verify_result"));
        bo.setNextIsApply(a.integer("next_is_apply"));
        bo.setDeviceType(a.integer("device_type"));
        bo.setApplyTime(a.date("apply_time"));
        bo.setAppointDate(a.date("appoint_date"));
        bo.setDueTime(a.date("due_time"));
        return bo;
    }

    static Row apply(Long payApplyId) {
        Row a = payApplyId == null ? null : Db.one("select * from eis_pay_apply where pay_apply_id = ?", payApplyId);
        return a == null ? null : settled(a);
    }

    /** Whether the payer signed the transfer authorisation of the account (payCASign). */
    static boolean signed(String accCode) {
        return accCode != null && Db.one("select 1 from eis_pay_account_auth where acc_code = ? and auth_type = 'S'"
                + " and status = 'A'", accCode) != null;
    }

    /** Whether the bank authorised transfers from the account (authentication). */
    static boolean bankAuthorised(String accCode) {
        return accCode != null && Db.one("select 1 from eis_pay_account_auth where acc_code = ? and auth_type = 'B'"
                + " and status = 'A'", accCode) != null;
    }

    // ------------------------------------------------------------------ the bank

    /** The payment application after the bank's answer, if one is due (sent, or a batch whose day has come). */
    static synchronized Row settled(Row a) {
        int st = a.integer("app_status");
        boolean due = st == ST_PAYING
                || (st == ST_BATCH && (a.date("appoint_date") == null || !LocalDate.now().isBefore(
                a.date("appoint_date").toInstant().atZone(ZoneId.systemDefault()).toLocalDate())));
        if (!due) {
            return a;
        }
        Row fresh = Db.one("select * from eis_pay_apply where pay_apply_id = ?", a.lng("pay_apply_id"));
        if (fresh.integer("app_status") != st) {
            return fresh;
        }
        Row p = premById(a.lng("pay_prem_id"));
        String refused = bankRefusal(a);
        Date now = new Date();
        if (refused != null) {
            Db.update("update eis_pay_apply set app_status = ?, pay_status = ?, pay_result = ?, settle_time = ?"
                    + " where pay_apply_id = ?", ST_FAILED, PAY_REFUSED, refused, now, a.lng("pay_apply_id"));
            Db.update("update eis_pay_prem set prem_status = ?, last_date = ? where pay_prem_id = ?",
                    PREM_DUE, now, p.lng("pay_prem_id"));
        } else {
            Db.update("update eis_pay_apply set app_status = ?, pay_status = ?, pay_result = ?, settle_time = ?"
                    + " where pay_apply_id = ?", ST_PAID, PAY_DONE, "扣款成功", now, a.lng("pay_apply_id"));
            Db.update("update eis_pay_prem set prem_status = ?, act_amount = act_amount + ?, last_date = ?"
                    + " where pay_prem_id = ?", PREM_PAID, a.dec("amount"), now, p.lng("pay_prem_id"));
            if (p.integer("busi_cate") == BUSI_PROB) {
                Cases.premiumPaid(p.lng("prob_id"));
            } else {
                // a new application whose first premium is paid goes on to issue
                new ApplyCompleteServiceImpl().applyComplete(null, p.lng("apply_id"), null, null, null);
            }
        }
        return Db.one("select * from eis_pay_apply where pay_apply_id = ?", a.lng("pay_apply_id"));
    }

    /** Why the bank refuses the debit, or null: its limit, the card's BIN, a missing authorisation. */
    private static String bankRefusal(Row a) {
        String bankCode = a.str("acc_bank");
        Row bank = Db.one("select * from eis_pay_bank where bank_code = ?", bankCode);
        if (bank == null) {
            return "开户银行不存在";
        }
        Row limit = Db.one("select * from eis_pay_bank_limit where bank_code = ?", bankCode);
        BigDecimal max = limit == null ? null
                : limit.dec(a.integer("pay_way") == REAL_TIME ? "day_max_amount" : "batch_max_amount");
        if (max != null && a.dec("amount").compareTo(max.multiply(new BigDecimal(10000))) > 0) {
            return "扣款金额超出银行单笔限额（" + max.stripTrailingZeros().toPlainString() + "万元）";
        }
        Row bin = cardBin(a.str("acc_code"));
        if (bin != null && bin.integer("acct_type") == 8) {
            return "信用卡账户不能扣缴保费";
        }
        if (bin != null && !bankCode.equals(bin.str("bank_code"))) {
            return "账号与开户银行不符";
        }
        if (!"N".equals(bank.str("auth_mode")) && !bankAuthorised(a.str("acc_code"))) {
            return "账户未办理银行转账授权";
        }
        return null;
    }

    /** The longest known BIN a card number starts with, or null. */
    static Row cardBin(String cardNo) {
        if (cardNo == null) {
            return null;
        }
        String digits = cardNo.replaceAll("[^0-9]", "");
        for (int n = Math.min(12, digits.length()); n >= 3; n--) {
            Row r = Db.one("select * from eis_pay_card_bin where card_bin = ?", digits.substring(0, n));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Whether a bank takes the pay way (0: any) for the branch of organId and the sell channel. */
    static boolean bankTakes(String bankCode, int payWay, String organId, Integer sellChannel) {
        return Db.one("select 1 from eis_pay_bank_way where bank_code = ? and (? = 0 or pay_way = ?)"
                        + " and organ_id in ('000', ?) and sell_channel in (0, ?)", bankCode, payWay, payWay,
                branch(organId), sellChannel == null ? 0 : sellChannel) != null;
    }

    static String branch(String organId) {
        return organId == null || organId.length() <= 3 ? organId : organId.substring(0, 3);
    }
}
