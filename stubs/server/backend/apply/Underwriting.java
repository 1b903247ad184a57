/*
 * Stand-in for the insurer's back end: the underwriting rules of an application, computed from what
 * was saved and from the product tables.
 */
package backend.apply;

import backend.Db;
import backend.Row;
import backend.product.ProductQueryServiceImpl;

import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ProductPremBO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Product rules: the premium trial of ProductQueryServiceImpl (ages, amount, units and premium limits, rates) and the
 * rider relations (a rider needs its main product; a bound rider must be taken; the rider's amount
 * within its ratio of the main's). Risk amounts: an insured's death (life) and critical-illness (DD)
 * risk amounts are amount × the product's death_risk_rate / ill_risk_rate, over this application,
 * the insured's other applications that went to underwriting, and the core system's policies; above
 * the limit of eis_insu_uw_limit for the insured's age the application goes to manual underwriting.
 */
public final class Underwriting {

    /** The outcome of automatic underwriting. */
    enum Outcome { PASS, MANUAL, REVIEW }

    static final class Decision {
        final Outcome outcome;
        final String reason;

        Decision(Outcome outcome, String reason) {
            this.outcome = outcome;
            this.reason = reason;
        }
    }

    private Underwriting() {
    }

    /** The first broken product rule of an application as sent, or null. */
    static String productRule(ApplyBO apply) {
        List<ProductPremBO> rows = new ProductQueryServiceImpl().calcProductPrem(apply, 3, null);
        if (rows.isEmpty()) {
            return "该产品无费率";
        }
        if (rows.size() == 1) {
            return rows.get(0).getRuleDesc();
        }
        return riderRule(apply, rows);
    }

    /** The premium rows of the trial (total first), or a rule as the only row. */
    static List<ProductPremBO> premiums(ApplyBO apply) {
        return new ProductQueryServiceImpl().calcProductPrem(apply, 3, null);
    }

    private static String riderRule(ApplyBO apply, List<ProductPremBO> rows) {
        List<ApplyProductBO> products = apply.getDetail().getProductList();
        Set<Long> chosen = new HashSet<>();
        for (ApplyProductBO p : products) {
            chosen.add(productId(p));
        }
        for (int i = 0; i < products.size(); i++) {
            ApplyProductBO p = products.get(i);
            Long id = productId(p);
            Row prod = Db.one("select * from eis_insu_product where product_id = ?", id);
            String name = prod.str("product_abbr") != null ? prod.str("product_abbr") : prod.str("product_name");
            if (prod.integer("is_master") == 1) {
                // riders bound to this main product must be taken with it
                for (Row r : Db.query("select r.rider_product_id, p.product_name from eis_insu_product_rider r"
                        + " join eis_insu_product p on p.product_id = r.rider_product_id"
                        + " where r.master_product_id = ? and r.bind_degree = 2", id)) {
                    if (!chosen.contains(r.lng("rider_product_id"))) {
                        return name + "须同时投保" + r.str("product_name");
                    }
                }
                continue;
            }
            Row rel = null;
            int masterIndex = -1;
            for (int j = 0; j < products.size() && rel == null; j++) {
                rel = Db.one("select * from eis_insu_product_rider where master_product_id = ? and rider_product_id = ?",
                        productId(products.get(j)), id);
                masterIndex = j;
            }
            if (rel == null) {
                return name + "不能单独投保，须附加在可附加的主险上";
            }
            BigDecimal riderAmount = rows.get(i + 1).getAmount();
            BigDecimal masterAmount = rows.get(masterIndex + 1).getAmount();
            BigDecimal maxRatio = rel.dec("max_amount_ratio");
            if (maxRatio != null && maxRatio.signum() > 0 && masterAmount != null && riderAmount != null
                    && riderAmount.compareTo(masterAmount.multiply(maxRatio)) > 0) {
                return name + "保额不能超过主险保额的" + maxRatio.stripTrailingZeros().toPlainString() + "倍";
            }
            BigDecimal minMaster = rel.dec("min_master_amount");
            if (minMaster != null && masterAmount != null && masterAmount.compareTo(minMaster) < 0) {
                return "主险保额不低于" + minMaster.stripTrailingZeros().toPlainString() + "时方可附加" + name;
            }
            BigDecimal max = rel.dec("max_amount");
            if (max != null && riderAmount != null && riderAmount.compareTo(max) > 0) {
                return name + "保额不能高于" + max.stripTrailingZeros().toPlainString();
            }
        }
        return null;
    }

    static Long productId(ApplyProductBO p) {
        if (p.getProductId() != null) {
            return p.getProductId();
        }
        Row r = Db.one("select product_id from eis_insu_product where product_code = ?", p.getProductCode());
        if (r == null) {
            throw new IllegalArgumentException("产品" + p.getProductCode() + "不存在");
        }
        return r.lng("product_id");
    }

    // ------------------------------------------------------------------ risk amounts

    /**
     * The risk amounts of the first insured of an application: lifeSA/DDSA (this application),
     * totalLifeSA/totalDDSA (the insured's other applications and core policies), allLifeSA/allDDSA
     * (both), lifeSALimit/DDSALimit (in ten thousands, as the app shows them), speciProductList (per
     * product of this application with a maximum amount: internalId, SA, allSA, specificLimit).
     */
    static Map<String, Object> riskAmounts(ApplyBO apply) {
        ApplyCustomerBO insured = apply.getDetail().getInsuList() == null || apply.getDetail().getInsuList().isEmpty()
                ? null : apply.getDetail().getInsuList().get(0);
        Map<String, Object> map = new LinkedHashMap<>();
        BigDecimal life = BigDecimal.ZERO;
        BigDecimal dd = BigDecimal.ZERO;
        List<Map<String, Object>> speci = new ArrayList<>();
        String certNo = insured == null ? null : insured.getIdNo();
        for (ApplyProductBO p : apply.getDetail().getProductList()) {
            Long id = productId(p);
            BigDecimal amount = Applications.zeroIfNull(p.getAmount());
            Row rate = Db.one("select death_risk_rate, ill_risk_rate from eis_insu_product_base_rate where product_id = ?", id);
            if (rate != null) {
                life = life.add(amount.multiply(Applications.zeroIfNull(rate.dec("death_risk_rate"))));
                dd = dd.add(amount.multiply(Applications.zeroIfNull(rate.dec("ill_risk_rate"))));
            }
            Row limit = Db.one("select l.max_amount, p.product_code from eis_insu_product_limit l"
                    + " join eis_insu_product p on p.product_id = l.product_id where l.product_id = ?", id);
            if (limit != null && limit.dec("max_amount") != null) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("internalId", limit.str("product_code"));
                s.put("SA", money(amount));
                s.put("allSA", money(otherAmount(certNo, apply.getApplyId(), limit.str("product_code"))));
                s.put("specificLimit", limit.dec("max_amount").movePointLeft(4).doubleValue());
                speci.add(s);
            }
        }
        BigDecimal[] other = otherRisk(certNo, apply.getApplyId());
        int age = insured == null || insured.getBirthday() == null ? 0 : age(insured.getBirthday(), new Date());
        map.put("lifeSA", money(life));
        map.put("totalLifeSA", money(other[0]));
        map.put("allLifeSA", money(life.add(other[0])));
        map.put("DDSA", money(dd));
        map.put("totalDDSA", money(other[1]));
        map.put("allDDSA", money(dd.add(other[1])));
        BigDecimal lifeLimit = limit("LIFE", age);
        BigDecimal ddLimit = limit("DD", age);
        if (lifeLimit != null) {
            map.put("lifeSALimit", lifeLimit.movePointLeft(4).doubleValue());
        }
        if (ddLimit != null) {
            map.put("DDSALimit", ddLimit.movePointLeft(4).doubleValue());
        }
        map.put("speciProductList", speci);
        return map;
    }

    /** {life, DD} of the insured's other applications that went to underwriting and core policies. */
    private static BigDecimal[] otherRisk(String certNo, Long applyId) {
        if (certNo == null) {
            return new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
        }
        Row apps = Db.one("select sum(ap.amount * coalesce(r.death_risk_rate, 0)) life,"
                + " sum(ap.amount * coalesce(r.ill_risk_rate, 0)) dd from eis_insu_apply_product ap"
                + " join eis_insu_apply a on a.apply_id = ap.apply_id"
                + " join eis_insu_apply_customer c on c.apply_id = a.apply_id and c.cust_type = 2"
                + " left join eis_insu_product_base_rate r on r.product_id = ap.product_id"
                + " where c.id_no = ? and a.apply_id <> ? and a.deleted = 'N' and a.apply_status >= 9"
                + " and a.apply_status not in (16, 18, 21, 23)", certNo, applyId == null ? -1L : applyId);
        Row core = Db.one("select sum(case when limit_type = 'LIFE' then amount else 0 end) life,"
                + " sum(case when limit_type = 'DD' then amount else 0 end) dd from eis_core_risk_amount where cert_no = ?",
                certNo);
        return new BigDecimal[]{
                Applications.zeroIfNull(apps.dec("life")).add(Applications.zeroIfNull(core.dec("life"))),
                Applications.zeroIfNull(apps.dec("dd")).add(Applications.zeroIfNull(core.dec("dd")))};
    }

    private static BigDecimal otherAmount(String certNo, Long applyId, String productCode) {
        if (certNo == null) {
            return BigDecimal.ZERO;
        }
        Row r = Db.one("select sum(ap.amount) amount from eis_insu_apply_product ap"
                + " join eis_insu_apply a on a.apply_id = ap.apply_id"
                + " join eis_insu_apply_customer c on c.apply_id = a.apply_id and c.cust_type = 2"
                + " where c.id_no = ? and a.apply_id <> ? and ap.product_code = ? and a.deleted = 'N'"
                + " and a.apply_status >= 9 and a.apply_status not in (16, 18, 21, 23)",
                certNo, applyId == null ? -1L : applyId, productCode);
        return Applications.zeroIfNull(r.dec("amount"));
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP);
    }

    private static BigDecimal limit(String type, int age) {
        Row r = Db.one("select limit_amount from eis_insu_uw_limit where limit_type = ? and ? between min_age and max_age",
                type, age);
        return r == null ? null : r.dec("limit_amount");
    }

    // ------------------------------------------------------------------ automatic underwriting

    /**
     * Automatic underwriting of a saved application: a broken product rule goes to manual review;
     * a health notice answered yes, or a risk amount above the limit without medical exam, to manual
     * underwriting (the premium may still be paid); else it passes.
     */
    static Decision decide(Long applyId) {
        ApplyBO apply = Applications.assemble(
                Db.one("select * from eis_insu_apply where apply_id = ?", applyId), false);
        if (apply.getDetail().getProductList().isEmpty()) {
            return new Decision(Outcome.REVIEW, "投保单未选择产品");
        }
        String rule = productRule(apply);
        if (rule != null) {
            return new Decision(Outcome.REVIEW, "核保规则未通过：" + rule);
        }
        Row yes = Db.one("select c.name from eis_insu_apply_notice n join eis_insu_apply_customer c"
                + " on c.app_cust_id = n.app_cust_id where n.apply_id = ? and n.notice_cate = 1 and upper(n.yes_no) = 'Y'",
                applyId);
        if (yes != null) {
            return new Decision(Outcome.MANUAL, yes.str("name") + "的健康告知有异常，需人工核保");
        }
        Map<String, Object> risk = riskAmounts(apply);
        for (String[] k : new String[][]{{"allLifeSA", "lifeSALimit", "寿险"}, {"allDDSA", "DDSALimit", "重疾"}}) {
            Object limit = risk.get(k[1]);
            if (limit != null && ((BigDecimal) risk.get(k[0])).movePointLeft(4).doubleValue() > (Double) limit) {
                return new Decision(Outcome.MANUAL, "被保人" + k[2] + "风险保额超过免体检额度，需人工核保");
            }
        }
        return new Decision(Outcome.PASS, null);
    }

    static int age(Date birthday, Date on) {
        LocalDate b = new Date(birthday.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate d = new Date(on.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(b, d).getYears();
    }
}
