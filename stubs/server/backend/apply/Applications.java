/*
 * Stand-in for the insurer's back end: the applications as the apply services keep them, and the
 * ApplyBO they reassemble from what was saved.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCrsBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyInvestBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyRepealBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.CrsTaxBO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The header is platform.sql's eis_insu_apply (with the columns apply.sql adds); the parts are the
 * eis_insu_apply_* tables. A reader of an application first carries out its queued steps (Mq), so
 * the status it sees is the current one.
 *
 * Statuses (eis_insu_apply_status): 0 created; 4 while its parts are entered; 5 once the preview
 * is generated (the apply code is given then) until it is confirmed; 6 booked for a market's sale;
 * 9 automatic underwriting; 8 manual review; 12 underwritten, waiting for the premium; 13 submitted
 * for issue; 14 issued; 18/23 withdrawn. The parts may be changed up to status 5; a change at 5 puts
 * the application back to 4 and its signatures must be given again.
 */
public final class Applications {

    /** Statuses at which the parts may still be changed. */
    static final int LAST_EDITABLE = 5;

    private Applications() {
    }

    /** The header row, its queued steps carried out first; refuses an unknown or deleted application. */
    public static Row header(Long applyId) {
        if (applyId == null) {
            throw new IllegalArgumentException("投保单号为空");
        }
        Mq.settle(applyId);
        Row a = Db.one("select * from eis_insu_apply where apply_id = ? and deleted = 'N'", applyId);
        if (a == null) {
            throw new IllegalArgumentException("投保单" + applyId + "不存在");
        }
        return a;
    }

    /**
     * The header of an application of this user: userId is the user's id or the agent's (staff) id,
     * as the screens send one or the other.
     */
    public static Row owned(Long applyId, Long userId) {
        Row a = header(applyId);
        if (userId != null && !userId.equals(a.lng("user_id")) && !userId.equals(a.lng("agent_id"))) {
            throw new IllegalArgumentException("投保单" + applyId + "不属于当前用户");
        }
        return a;
    }

    /** Null when the parts may be changed, else why not. */
    static String notEditable(Row a) {
        int status = a.integer("apply_status");
        if (status > LAST_EDITABLE) {
            return "投保单已" + statusName(status) + "，不能修改";
        }
        if (a.integer("air_sign") == 1) {
            return "投保单正在空中签名，请先返回修改";
        }
        return null;
    }

    static String statusName(int status) {
        Row s = Db.one("select status_name from eis_insu_apply_status where apply_status = ?", status);
        return s == null ? String.valueOf(status) : s.str("status_name");
    }

    /**
     * Notes a change of the parts: status 0 becomes 4; at 5 the application goes back to 4 and the
     * holder's signature is no longer verified.
     */
    static void changed(Long applyId) {
        Db.update("update eis_insu_apply set apply_status = case when apply_status < 4 or apply_status = 5 then 4"
                + " else apply_status end, verify_result = case when apply_status = 5 then 0 else verify_result end,"
                + " update_time = ? where apply_id = ?", new Date(), applyId);
        refresh(applyId);
    }

    /** Recomputes the header's copies of the parts: holder, first insured, first main product, premiums. */
    static void refresh(Long applyId) {
        Row h = Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 1", applyId);
        Row i = Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 2"
                + " order by insu_no, app_cust_id", applyId);
        Row p = Db.one("select ap.product_code, coalesce(ap.product_name, pr.product_name) product_name"
                + " from eis_insu_apply_product ap left join eis_insu_product pr on pr.product_id = ap.product_id"
                + " where ap.apply_id = ? order by case when ap.insu_type = 1 then 0 else 1 end, ap.seq", applyId);
        Row sum = Db.one("select sum(premium) period_prem, sum(coalesce(discount_prem, premium)) discount_prem"
                + " from eis_insu_apply_product where apply_id = ?", applyId);
        Db.update("update eis_insu_apply set apply_name = ?, apply_gender = ?, apply_birth = ?, insured_name = ?,"
                        + " insured_gender = ?, insured_birth = ?, product_code = ?, product_name = ?, period_prem = ?,"
                        + " discount_prem = ? where apply_id = ?",
                h == null ? null : h.str("name"), h == null ? null : h.integer("gender"), h == null ? null : h.date("birthday"),
                i == null ? null : i.str("name"), i == null ? null : i.integer("gender"), i == null ? null : i.date("birthday"),
                p == null ? null : p.str("product_code"), p == null ? null : p.str("product_name"),
                sum.dec("period_prem"), sum.dec("discount_prem"), applyId);
    }

    // ------------------------------------------------------------------ reassembly

    /** The ApplyBO of an application, reassembled from what was saved. */
    public static ApplyBO load(Long applyId, boolean withRepeal) {
        return assemble(header(applyId), withRepeal);
    }

    static ApplyBO assemble(Row a, boolean withRepeal) {
        Long applyId = a.lng("apply_id");
        ApplyBO bo = Columns.read(a, ApplyBO.class);
        ApplyDetailBO detail = Columns.read(a, ApplyDetailBO.class);
        detail.setApplyId(applyId);
        bo.setDetail(detail);

        Row agent = Db.one("select * from eis_insu_apply_agent where apply_id = ?", applyId);
        if (agent != null) {
            detail.setAgentInfo(Columns.read(agent, ApplyAgentBO.class));
        }
        List<ApplyCustomerBO> insuList = new ArrayList<>();
        for (Row c : Db.query("select * from eis_insu_apply_customer where apply_id = ?"
                + " order by cust_type, insu_no, app_cust_id", applyId)) {
            ApplyCustomerBO cust = customer(c);
            if (c.integer("cust_type") == 1) {
                detail.setHolder(cust);
            } else {
                List<ApplyBeneBO> benes = new ArrayList<>();
                for (Row b : Db.query("select * from eis_insu_apply_bene where app_cust_id = ? order by seq",
                        cust.getAppCustId())) {
                    benes.add(Columns.read(b, ApplyBeneBO.class));
                }
                cust.setBeneList(benes);
                insuList.add(cust);
            }
        }
        detail.setInsuList(insuList);

        List<ApplyProductBO> products = new ArrayList<>();
        for (Row p : Db.query("select * from eis_insu_apply_product where apply_id = ? order by seq", applyId)) {
            ApplyProductBO prod = Columns.read(p, ApplyProductBO.class);
            List<ApplyInvestBO> invests = new ArrayList<>();
            for (Row v : Db.query("select * from eis_insu_apply_invest where app_prod_id = ? order by app_invest_id",
                    prod.getAppProdId())) {
                invests.add(Columns.read(v, ApplyInvestBO.class));
            }
            prod.setInvestList(invests);
            products.add(prod);
        }
        detail.setProductList(products);
        askNotices(detail, a);

        Row acct = Db.one("select * from eis_insu_apply_account where apply_id = ?", applyId);
        if (acct != null) {
            detail.setAccount(Columns.read(acct, ApplyAccountBO.class));
        }
        Row srvc = Db.one("select * from eis_insu_apply_service where apply_id = ?", applyId);
        if (srvc != null) {
            detail.setService(Columns.read(srvc, ApplyServiceBO.class));
        }
        if (a.get("market_id") != null) {
            detail.setMrktTactic(Markets.tactic(a.integer("market_id"), applyId));
        }
        if (withRepeal) {
            Row r = Db.one("select * from eis_insu_apply_repeal where apply_id = ? order by repeal_id desc", applyId);
            if (r != null) {
                detail.setRepealBo(Columns.read(r, ApplyRepealBo.class));
            }
        }
        return bo;
    }

    /** A customer with its notices and CRS data; an empty unit address when none was given. */
    static ApplyCustomerBO customer(Row c) {
        ApplyCustomerBO cust = Columns.read(c, ApplyCustomerBO.class);
        if (cust.getCorpAddress() == null) {
            cust.setCorpAddress(new AddressBO());
        }
        List<ApplyNoticeBO> notices = new ArrayList<>();
        for (Row n : Db.query("select * from eis_insu_apply_notice where app_cust_id = ? order by seq",
                cust.getAppCustId())) {
            notices.add(Columns.read(n, ApplyNoticeBO.class));
        }
        cust.setNoticeList(notices);
        Row crs = Db.one("select * from eis_insu_apply_crs where app_cust_id = ?", cust.getAppCustId());
        if (crs != null) {
            ApplyCrsBO crsBo = Columns.read(crs, ApplyCrsBO.class);
            List<CrsTaxBO> taxes = new ArrayList<>();
            for (Row t : Db.query("select * from eis_insu_apply_crs_tax where app_crs_id = ? order by crs_tax_id",
                    crsBo.getAppCrsId())) {
                taxes.add(Columns.read(t, CrsTaxBO.class));
            }
            crsBo.setCrsTaxList(taxes);
            cust.setApplyCrsBO(crsBo);
        }
        return cust;
    }

    /**
     * Gives each customer the notice questions (eis_insu_notice_item) of a category it has no saved
     * answers of, unanswered: the holder's health questions only when a product waives the holder's
     * premiums.
     */
    private static void askNotices(ApplyDetailBO detail, Row a) {
        boolean holderWaiver = Db.one("select 1 from eis_insu_apply_product ap join eis_insu_product p"
                + " on p.product_id = ap.product_id where ap.apply_id = ? and p.is_waiver = 1", a.lng("apply_id")) != null;
        List<ApplyCustomerBO> customers = new ArrayList<>(detail.getInsuList());
        if (detail.getHolder() != null) {
            customers.add(0, detail.getHolder());
        }
        for (ApplyCustomerBO c : customers) {
            List<Integer> answered = new ArrayList<>();
            for (ApplyNoticeBO n : c.getNoticeList()) {
                answered.add(n.getNoticeCate());
            }
            int age = c.getBirthday() == null ? 0 : Underwriting.age(c.getBirthday(), new Date());
            for (Row q : Db.query("select * from eis_insu_notice_item where cust_type = ? and (min_age is null or min_age <= ?)"
                            + " and (max_age is null or max_age >= ?) and gender in (0, ?) and (waiver_only = 'N' or waiver_only = ?)"
                            + " order by notice_cate", c.getCustType(), age, age, c.getGender() == null ? 0 : c.getGender(),
                    holderWaiver ? "Y" : "N")) {
                if (!answered.contains(q.integer("notice_cate"))) {
                    ApplyNoticeBO n = new ApplyNoticeBO();
                    n.setNoticeCate(q.integer("notice_cate"));
                    n.setSubjectCode(q.str("subject_code"));
                    n.setItemCode(q.str("item_code"));
                    c.getNoticeList().add(n);
                }
            }
        }
    }

    /** The customers of an application: holder (cust_type 1) first. */
    static List<Row> customers(Long applyId) {
        return Db.query("select * from eis_insu_apply_customer where apply_id = ? order by cust_type, insu_no, app_cust_id",
                applyId);
    }

    static Row holder(Long applyId) {
        return Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 1", applyId);
    }

    static Row firstInsured(Long applyId) {
        return Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 2"
                + " order by insu_no, app_cust_id", applyId);
    }

    static List<Row> products(Long applyId) {
        return Db.query("select ap.*, p.is_master, p.busi_type, p.invest_type, p.benefit_cate, p.is_waiver p_is_waiver,"
                + " p.product_name catalogue_name from eis_insu_apply_product ap"
                + " left join eis_insu_product p on p.product_id = ap.product_id where ap.apply_id = ? order by ap.seq",
                applyId);
    }

    /** Sets header columns (values as parameters) and the update time. */
    static void set(Long applyId, Map<String, Object> values) {
        StringBuilder sql = new StringBuilder("update eis_insu_apply set update_time = ?");
        List<Object> params = new ArrayList<>();
        params.add(new Date());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!e.getKey().matches("[a-z_0-9]+")) {
                throw new IllegalArgumentException(e.getKey());
            }
            sql.append(", ").append(e.getKey()).append(" = ?");
            params.add(e.getValue());
        }
        sql.append(" where apply_id = ?");
        params.add(applyId);
        Db.update(sql.toString(), params.toArray());
    }

    static BigDecimal zeroIfNull(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }
}
