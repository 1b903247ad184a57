/*
 * Stand-in for the insurer's back end: problem cases as the app reads them, and what the payment
 * service tells them.
 */
package backend.prob;

import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.prob.bmodel.ProbCustBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Shared by ProbTaskService and PayApplyService (which raises a case's premium, busiCate 3, and
 * reports it paid).
 */
public final class Cases {

    static final int ST_HANDLING = 2;
    static final int ST_TO_SIGN = 3;
    static final int ST_TO_UPLOAD = 4;
    static final int ST_TO_CLOSE = 5;
    static final int ST_DONE = 6;

    private Cases() {
    }

    static Row get(Long probId) {
        return probId == null ? null : Db.one("select * from eis_prob_task where prob_id = ?", probId);
    }

    /** The name of the case's main product (the first in order), or null. */
    public static String mainProductName(long probId) {
        Row r = Db.one("select p.product_name from eis_prob_prod x join eis_insu_product p on p.product_id = x.product_id"
                + " where x.prob_id = ? order by p.insu_type, x.view_order, x.prob_prod_id", probId);
        return r == null ? null : r.str("product_name");
    }

    /** The case's products with the texts of their terms (年交, 交10年, 终身). */
    public static List<ProbProdBO> prods(long probId) {
        List<ProbProdBO> list = new ArrayList<>();
        for (Row r : Db.query("select x.*, p.product_code, p.product_name, p.insu_type, f.freq_name from eis_prob_prod x"
                + " join eis_insu_product p on p.product_id = x.product_id"
                + " left join eis_insu_charge_freq f on f.charge_freq = x.charge_freq"
                + " where x.prob_id = ? order by x.view_order, x.prob_prod_id", probId)) {
            ProbProdBO bo = new ProbProdBO();
            bo.setProbProdId(r.str("prob_prod_id"));
            bo.setProductId(r.str("product_id"));
            bo.setProductNum(r.str("product_code"));
            bo.setProductName(r.str("product_name"));
            bo.setInsuType(r.integer("insu_type"));
            bo.setBenefitLevel(r.integer("benefit_level"));
            bo.setPayModeId(r.integer("pay_mode_id"));
            bo.setUnits(r.dec("units"));
            bo.setAmount(r.dec("amount"));
            bo.setPremium(r.dec("premium"));
            bo.setChargeFreq(r.integer("charge_freq"));
            bo.setChargeType(r.integer("charge_type"));
            bo.setChargeYear(r.integer("charge_year"));
            bo.setCoverageType(r.integer("cover_type"));
            bo.setCoverageYear(r.integer("cover_year"));
            bo.setSChargeFreq(r.str("freq_name"));
            Integer ct = r.integer("charge_type");
            bo.setSChargeType(ct == null ? null : ct == 5 ? "趸交" : "交" + r.str("charge_year") + "年");
            Integer cv = r.integer("cover_type");
            bo.setSCoverageType(cv == null ? null : cv == 1 ? "终身" : cv == 3 ? "至" + r.str("cover_year") + "岁"
                    : r.str("cover_year") + "年");
            bo.setInsuCustId(r.str("insu_cust_id"));
            list.add(bo);
        }
        return list;
    }

    static List<ProbCustBO> custs(long probId) {
        List<ProbCustBO> list = new ArrayList<>();
        for (Row r : Db.query("select * from eis_prob_cust where prob_id = ? order by cust_type, prob_cust_id", probId)) {
            ProbCustBO c = new ProbCustBO();
            c.setProbCustId(r.str("prob_cust_id"));
            c.setCustType(r.integer("cust_type"));
            c.setHoldRelaId(r.integer("hold_rela_id"));
            c.setName(r.str("name"));
            c.setIDCode(r.str("id_code"));
            c.setMobile(r.str("mobile"));
            c.setAddress(r.str("address"));
            list.add(c);
        }
        return list;
    }

    static ProbTaskBO task(Row t) {
        long id = t.lng("prob_id");
        ProbTaskBO bo = new ProbTaskBO();
        bo.setProbId(id);
        bo.setApplyId(t.str("apply_id"));
        bo.setApplyCode(t.str("apply_code"));
        bo.setProbCode(t.str("prob_code"));
        bo.setProbStatus(t.integer("prob_status"));
        bo.setProbCate(t.integer("prob_cate"));
        bo.setApplyDate(t.date("apply_date"));
        Row holder = Db.one("select * from eis_prob_cust where prob_id = ? and cust_type = 1 order by prob_cust_id", id);
        if (holder != null) {
            bo.setApplyName(holder.str("name"));
            bo.setApplySex(holder.str("gender"));
            bo.setApplyBirth(holder.date("birthday"));
        }
        Row insured = Db.one("select * from eis_prob_cust where prob_id = ? and cust_type = 2 order by prob_cust_id", id);
        if (insured == null && holder != null && Integer.valueOf(5).equals(holder.integer("hold_rela_id"))) {
            insured = holder;
        }
        if (insured != null) {
            bo.setInsuredName(insured.str("name"));
            bo.setInsuredSex(insured.str("gender"));
            bo.setInsuredBirth(insured.date("birthday"));
        }
        return bo;
    }

    static ProbTaskDetailBO detail(Row t) {
        long id = t.lng("prob_id");
        ProbTaskDetailBO bo = new ProbTaskDetailBO();
        bo.setProbId(id);
        Row agent = Db.one("select agent_code, real_name, celler_tel from t_agent where agent_id = ?", t.lng("agent_id"));
        if (agent != null) {
            bo.setAgentCode(agent.str("agent_code"));
            bo.setAgentName(agent.str("real_name"));
            bo.setAgentMp(agent.str("celler_tel"));
        }
        bo.setOrganId(t.str("organ_id"));
        bo.setBankCode(t.str("bank_code"));
        bo.setScanDate(t.date("scan_date"));
        bo.setPrintDate(t.date("print_date"));
        bo.setProbCustList(custs(id));
        bo.setProbProdList(prods(id));
        bo.setProbItemDesc(t.str("prob_item_desc"));
        bo.setApplyOpinion(t.str("apply_opinion"));
        bo.setOptionDecided(t.integer("option_decided"));
        bo.setChoiceItems(t.str("choice_items"));
        bo.setNeedImageCates(t.str("need_image_cates"));
        bo.setProbStatus(t.integer("prob_status"));
        bo.setPremStatus(premiumPaid(t) ? "1" : "0");
        return bo;
    }

    /** Whether the case asks for a premium and it has been paid. */
    static boolean premiumPaid(Row t) {
        return t.dec("due_amount").signum() > 0 && Db.one("select 1 from eis_pay_prem where busi_cate = 3 and prob_id = ?"
                + " and prem_status = 3", t.lng("prob_id")) != null;
    }

    /** Whether the option is one the customer answers by paying the case's premium. */
    static boolean paidOption(Row t, Integer optionId) {
        String opts = t.str("pay_options");
        return optionId != null && opts != null
                && Arrays.asList(opts.replace(" ", "").split(",")).contains(optionId.toString());
    }

    /** Called when the case's premium is paid: a case waiting for it goes on to the customer's signature. */
    public static void premiumPaid(long probId) {
        Row t = get(probId);
        if (t != null && t.integer("prob_status") == ST_HANDLING && paidOption(t, t.integer("option_decided"))) {
            Db.update("update eis_prob_task set prob_status = ?, update_time = ? where prob_id = ?", ST_TO_SIGN,
                    new Date(), probId);
        }
    }
}
