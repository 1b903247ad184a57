/*
 * Stand-in for the insurer's back end: the product catalogue, gift rules, product documents and premiums.
 */
package backend.product;

import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ProductPremBO;
import com.evletix.intserv.einsu.product.bmodel.LifeBasicBO;
import com.evletix.intserv.einsu.product.bmodel.ProductBaseRate;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.product.bmodel.ProductOptionBO;
import com.evletix.intserv.einsu.product.bmodel.ProductPatternBO;
import com.evletix.intserv.einsu.product.bmodel.ProductRiderBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ProductPropBO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductQueryServiceImpl implements ProductQueryService {

    private static final BigDecimal THOUSAND = new BigDecimal(1000);

    /** The products of a branch's catalogue (its own and organ 000's), in display order. */
    private static final String CATALOGUE = "select p.*, (select min(o.view_order) from eis_insu_organ_product o"
            + " where o.product_id = p.product_id and o.organ_id in ('000', ?)) view_order from eis_insu_product p"
            + " where p.product_id in (select product_id from eis_insu_organ_product where organ_id in ('000', ?))"
            + " order by view_order, p.product_id";

    @Override
    public List<ProductLifeBO> getProductAllList(String agentId, String organId, Integer deviceType, String deviceId) {
        List<ProductLifeBO> list = new ArrayList<>();
        for (Row p : Db.query(CATALOGUE, branch(organId), branch(organId))) {
            list.add(product(p));
        }
        return list;
    }

    @Override
    public List<ProductRiderBO> getRiderAllList(String agentId, String organId, Integer deviceType, String deviceId) {
        List<ProductRiderBO> list = new ArrayList<>();
        for (Row r : Db.query("select * from eis_insu_product_rider r where r.master_product_id in"
                + " (select product_id from eis_insu_organ_product where organ_id in ('000', ?))"
                + " and r.rider_product_id in (select product_id from eis_insu_organ_product where organ_id in ('000', ?))"
                + " order by r.master_product_id, r.rider_product_id", branch(organId), branch(organId))) {
            ProductRiderBO bo = new ProductRiderBO();
            bo.setMasterProductId(r.lng("master_product_id"));
            bo.setMasterIsMaster(r.integer("master_is_master"));
            bo.setRiderProductId(r.lng("rider_product_id"));
            bo.setRiderIsRider(r.integer("rider_is_rider"));
            bo.setBindDegree(r.integer("bind_degree"));
            bo.setEqualChargeFreq(r.integer("equal_charge_freq"));
            bo.setEqualChargeType(r.integer("equal_charge_type"));
            bo.setEqualChargeYear(r.integer("equal_charge_year"));
            bo.setEqualCoverType(r.integer("equal_cover_type"));
            bo.setEqualCoverYear(r.integer("equal_cover_year"));
            bo.setEqualUnits(r.integer("equal_units"));
            bo.setMinMasterAnnuPrem(r.dec("min_master_annu_prem"));
            bo.setMinMasterOncePrem(r.dec("min_master_once_prem"));
            bo.setMinMasterAmount(r.dec("min_master_amount"));
            bo.setMaxMasterAmount(r.dec("max_master_amount"));
            bo.setMinPremiumRatio(r.dec("min_premium_ratio"));
            bo.setMaxPremiumRatio(r.dec("max_premium_ratio"));
            bo.setMinAmountRatio(r.dec("min_amount_ratio"));
            bo.setMaxAmountRatio(r.dec("max_amount_ratio"));
            bo.setMinAmount(r.dec("min_amount"));
            bo.setMaxAmount(r.dec("max_amount"));
            list.add(bo);
        }
        return list;
    }

    @Override
    public List<Map<String, Object>> getOrgSortPrdByorgId(String organId, Integer deviceType, String deviceId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row p : Db.query(CATALOGUE, branch(organId), branch(organId))) {
            Map<String, Object> m = new HashMap<>();
            // the app reads the codes as numbers (Map<String, BigDecimal>)
            m.put("productCode", new BigDecimal(p.str("product_code")));
            list.add(m);
        }
        return list;
    }

    @Override
    public List<String> queryPresentList(String organId, String listCode, Integer deviceType, String deviceId) {
        List<String> list = new ArrayList<>();
        for (Row r : Db.query("select distinct product_code from eis_insu_present_list where list_code = ?"
                + " and organ_id in ('000', ?) order by product_code", listCode, branch(organId))) {
            list.add(r.str("product_code"));
        }
        return list;
    }

    @Override
    public Map<String, String> isPresenProduct(ApplyBO apply, Integer deviceType, String deviceId) {
        ApplyDetailBO detail = apply == null ? null : apply.getDetail();
        ApplyAgentBO agent = detail == null ? null : detail.getAgentInfo();
        String branch = agent == null ? "000" : branch(agent.getOrganId());
        Integer channel = agent == null ? null : agent.getSellChannel();
        List<String> certNos = new ArrayList<>();
        if (detail != null && detail.getInsuList() != null) {
            for (ApplyCustomerBO c : detail.getInsuList()) {
                if (c != null && c.getIdNo() != null) {
                    certNos.add(c.getIdNo().trim());
                }
            }
        }
        Map<String, String> map = new LinkedHashMap<>();
        List<Row> gifts = channel == null
                ? Db.query("select distinct product_code from eis_insu_present_list where organ_id in ('000', ?)"
                + " order by product_code", branch)
                : Db.query("select distinct product_code from eis_insu_present_list where organ_id in ('000', ?)"
                + " and sell_channel = ? order by product_code", branch, channel);
        for (Row r : gifts) {
            String code = r.str("product_code");
            boolean held = false;
            for (String certNo : certNos) {
                held |= Db.one("select 1 from eis_core_policy_product where cert_no = ? and product_code = ?"
                        + " and status = 'valid'", certNo, code) != null;
            }
            map.put("prod_" + code, held ? "0" : "1");
        }
        return map;
    }

    @Override
    public Map<String, ProductPropBO> getProductPropResultMap(List<String> productCodes, Integer deviceType,
                                                              String deviceId) {
        Map<String, ProductPropBO> map = new LinkedHashMap<>();
        for (String code : productCodes == null ? List.<String>of() : productCodes) {
            Row r = Db.one("select * from eis_insu_product_prop where product_code = ?", code);
            if (r == null) {
                continue;
            }
            ProductPropBO bo = new ProductPropBO();
            bo.setProductId(r.str("product_code"));
            bo.setProductName(r.str("product_name"));
            bo.setProductYear(r.str("product_year"));
            bo.setDeath(r.str("death"));
            bo.setIllness(r.str("illness"));
            bo.setMedical(r.str("medical"));
            bo.setEducation(r.str("education"));
            bo.setSurvival(r.str("survival"));
            bo.setAnnuity(r.str("annuity"));
            bo.setDividend(r.str("dividend"));
            bo.setInvestConnect(r.str("invest_connect"));
            bo.setUniversal(r.str("universal"));
            bo.setInsertTime(r.date("insert_time"));
            bo.setUpdateTime(r.date("update_time"));
            map.put(code, bo);
        }
        return map;
    }

    @Override
    public List<ConProductsBO> findYearProducts(Integer deviceType, String deviceId) {
        List<ConProductsBO> list = new ArrayList<>();
        for (Row r : Db.query("select product_code, product_name from eis_insu_product p where p.insu_type = 1"
                + " and exists (select 1 from eis_insu_product_basic b where b.product_id = p.product_id"
                + " and b.cover_type = 2 and b.cover_year = 1) order by p.product_code")) {
            ConProductsBO bo = new ConProductsBO();
            bo.setProductId(r.str("product_code"));
            bo.setProductName(r.str("product_name"));
            list.add(bo);
        }
        return list;
    }

    @Override
    public List<ProductPremBO> calcProductPrem(ApplyBO apply, Integer deviceType, String deviceId) {
        return new Premiums(apply).calculate();
    }

    @Override
    public Map<String, String> getLifeHintBook(String organId, Integer sellChannel, String isCouponInsu,
                                               Integer deviceType, String deviceId) {
        Map<String, String> map = new HashMap<>();
        for (String type : new String[]{"payAbility", "lifeBook"}) {
            // the branch's own document before organ 000's, the channel's own before channel 0's
            Row d = Db.one("select content from eis_insu_doc where doc_type = ? and organ_id in ('000', ?)"
                            + " and sell_channel in (0, ?) and is_coupon = ?"
                            + " order by case when organ_id = '000' then 1 else 0 end, sell_channel desc",
                    type, branch(organId), sellChannel == null ? 0 : sellChannel,
                    isCouponInsu == null ? "0" : isCouponInsu);
            if (d != null) {
                map.put(type, d.str("content"));
            }
        }
        return map;
    }

    @Override
    public String getLifeHintByTitle(String title, Integer deviceType, String deviceId) {
        Row d = Db.one("select content from eis_insu_doc where title = ? order by doc_id", title);
        return d == null ? null : d.str("content");
    }

    // ------------------------------------------------------------------ catalogue

    private static ProductLifeBO product(Row p) {
        Long id = p.lng("product_id");
        ProductLifeBO bo = new ProductLifeBO();
        bo.setProductId(id);
        bo.setProductCode(p.str("product_code"));
        bo.setProductName(p.str("product_name"));
        bo.setProductAbbr(p.str("product_abbr"));
        bo.setIsMaster(p.integer("is_master"));
        bo.setInsuType(p.integer("insu_type"));
        bo.setBusiType(p.integer("busi_type"));
        bo.setMoneyId(p.integer("money_id"));
        bo.setApplyCate(p.integer("apply_cate"));
        bo.setApplyUnitType(p.integer("apply_unit_type"));
        bo.setIsWaiver(p.integer("is_waiver"));
        bo.setHaveExemptLiab(p.integer("have_exempt_liab"));
        bo.setInvestType(p.integer("invest_type"));
        bo.setIsAutoRenew(p.integer("is_auto_renew"));
        bo.setAssumpsitCode(p.str("assumpsit_code"));
        bo.setBenefitCate(p.integer("benefit_cate"));
        bo.setBenefitCateUw(p.integer("benefit_cate_uw"));
        bo.setChooseTimes(p.integer("choose_times"));
        bo.setHaveSubsidyLiab(p.integer("have_subsidy_liab"));
        bo.setInvestPurpose(p.integer("invest_purpose"));
        bo.setExempt(p.str("exempt"));

        List<LifeBasicBO> basics = new ArrayList<>();
        for (Row b : Db.query("select * from eis_insu_product_basic where product_id = ? order by basic_id", id)) {
            LifeBasicBO basic = new LifeBasicBO();
            basic.setBasicId(b.lng("basic_id"));
            basic.setProductId(id);
            basic.setChargeFreq(b.integer("charge_freq"));
            basic.setChargeType(b.integer("charge_type"));
            basic.setChargeYear(b.integer("charge_year"));
            basic.setCoverType(b.integer("cover_type"));
            basic.setCoverYear(b.integer("cover_year"));
            basic.setDrawFreq(b.integer("draw_freq"));
            basic.setDrawFstType(b.integer("draw_fst_type"));
            basic.setDrawFstYear(b.integer("draw_fst_year"));
            basic.setDrawLstType(b.integer("draw_lst_type"));
            basic.setDrawLstYear(b.integer("draw_lst_year"));
            basic.setDrawEnsure(b.integer("draw_ensure"));
            basics.add(basic);
        }
        bo.setBasicList(basics);

        ProductPatternBO pattern = new ProductPatternBO();
        pattern.setProductId(id);
        pattern.setVaryCharge(p.integer("vary_charge"));
        pattern.setVaryCover(p.integer("vary_cover"));
        pattern.setVaryDrawFst(p.integer("vary_draw_fst"));
        pattern.setVaryDrawLst(p.integer("vary_draw_lst"));
        pattern.setVaryDrawEnsure(p.integer("vary_draw_ensure"));
        pattern.setVaryRightsOption(p.integer("vary_rights_option"));
        pattern.setBasic(basics.isEmpty() ? null : basics.get(0));
        bo.setPattern(pattern);

        ProductBaseRate rate = new ProductBaseRate();
        Row r = Db.one("select * from eis_insu_product_base_rate where product_id = ?", id);
        if (r != null) {
            rate.setUnitAmount(r.dec("unit_amount"));
            rate.setUnitOncePrem(r.dec("unit_once_prem"));
            rate.setUnitAnnuPrem(r.dec("unit_annu_prem"));
            rate.setLifeRiskRate(r.dec("life_risk_rate"));
            rate.setAcciRiskRate(r.dec("acci_risk_rate"));
            rate.setIllRiskRate(r.dec("ill_risk_rate"));
            rate.setDeathRiskRate(r.dec("death_risk_rate"));
            rate.setLifeExemptRate(r.dec("life_exempt_rate"));
            rate.setAcciExemptRate(r.dec("acci_exempt_rate"));
            rate.setIllExemptRate(r.dec("ill_exempt_rate"));
            rate.setDailySubsidyAmount(r.dec("daily_subsidy_amount"));
        }
        bo.setBaseRate(rate);

        List<ProductOptionBO> options = new ArrayList<>();
        for (Row o : Db.query("select * from eis_insu_product_option where product_id = ? order by option_id", id)) {
            ProductOptionBO option = new ProductOptionBO();
            option.setOptionId(o.lng("option_id"));
            option.setProductId(id);
            option.setOptionType(o.integer("option_type"));
            option.setOptionItem(o.integer("option_item"));
            option.setOptionName(o.str("option_name"));
            option.setOptionDesc(o.str("option_desc"));
            options.add(option);
        }
        bo.setOptionList(options);
        return bo;
    }

    static String branch(String organId) {
        return organId == null ? "000" : organId.length() <= 3 ? organId : organId.substring(0, 3);
    }

    // ------------------------------------------------------------------ premiums

    /**
     * The premium trial of one application. Each product: its insured (the holder for a waiver), the
     * age in full years on the effective date, the limits, then by apply_unit_type: 1 amount → annual
     * premium = amount × rate / 1000; 2 period premium → amount; 3 units × unit price. A waiver's base
     * is the other products' annual premium of the application. The period premium is the annual one
     * times the frequency's modal factor; no discount is set (discount premium = period premium).
     */
    private static final class Premiums {

        private final ApplyBO apply;
        private final Date effective;

        Premiums(ApplyBO apply) {
            this.apply = apply;
            Date d = apply == null ? null : apply.getValidateDate();
            if (d == null) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, 1);
                d = c.getTime();
            }
            this.effective = d;
        }

        List<ProductPremBO> calculate() {
            ApplyDetailBO detail = apply == null ? null : apply.getDetail();
            List<ApplyProductBO> products = detail == null || detail.getProductList() == null
                    ? List.of() : detail.getProductList();
            if (products.isEmpty()) {
                return rule("请选择投保产品");
            }
            List<ProductPremBO> rows = new ArrayList<>();
            BigDecimal totalPeriod = BigDecimal.ZERO;
            BigDecimal totalDiscount = BigDecimal.ZERO;
            BigDecimal othersAnnual = BigDecimal.ZERO;
            List<Integer> waivers = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                rows.add(null);
            }
            // the ordinary products first, so that a waiver's base is known
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < products.size(); i++) {
                    ApplyProductBO ap = products.get(i);
                    Row p = ap.getProductId() != null
                            ? Db.one("select * from eis_insu_product where product_id = ?", ap.getProductId())
                            : Db.one("select * from eis_insu_product where product_code = ?", ap.getProductCode());
                    if (p == null) {
                        return rule("产品" + (ap.getProductCode() != null ? ap.getProductCode() : ap.getProductId())
                                + "不存在");
                    }
                    boolean waiver = p.integer("is_waiver") == 1;
                    if (waiver != (pass == 1)) {
                        continue;
                    }
                    Object result = premium(ap, p, waiver ? othersAnnual : null);
                    if (result == null) {
                        return new ArrayList<>();
                    }
                    if (result instanceof String) {
                        return rule((String) result);
                    }
                    BigDecimal[] v = (BigDecimal[]) result;   // amount, annual, period
                    if (!waiver) {
                        othersAnnual = othersAnnual.add(v[1]);
                    }
                    ProductPremBO row = new ProductPremBO();
                    row.setIsTotal(0);
                    row.setAppProdId(ap.getAppProdId());
                    row.setProductNum(ap.getProductNum());
                    row.setProductId(p.str("product_id"));
                    row.setAmount(v[0]);
                    row.setPeriodPrem(v[2]);
                    row.setDiscountRate(BigDecimal.ONE);
                    row.setDiscountPrem(v[2]);
                    rows.set(i, row);
                    totalPeriod = totalPeriod.add(v[2]);
                    totalDiscount = totalDiscount.add(v[2]);
                }
            }
            ProductPremBO total = new ProductPremBO();
            total.setIsTotal(1);
            total.setPeriodPrem(totalPeriod);
            total.setDiscountRate(BigDecimal.ONE);
            total.setDiscountPrem(totalDiscount);
            // the app takes a date here as a 开门红 booking's effective date and offers the booking
            total.setProductNum(bookedEffective(products));
            rows.add(0, total);
            return rows;
        }

        /**
         * While a tactic of the application's branch and channel that sells one of its products takes
         * bookings: the day after the tactic's apply date ("yyyy-MM-dd"); else null.
         */
        private String bookedEffective(List<ApplyProductBO> products) {
            Row a = apply.getApplyId() == null ? null
                    : Db.one("select organ_id, sell_channel from eis_insu_apply where apply_id = ?", apply.getApplyId());
            if (a == null) {
                return null;
            }
            Date now = new Date();
            for (ApplyProductBO ap : products) {
                Row t = Db.one("select t.apply_date from eis_insu_mrkt_tactic t join eis_insu_mrkt_product mp"
                                + " on mp.market_id = t.market_id join eis_insu_product p on p.product_code = mp.product_code"
                                + " where t.organ_id in ('000', ?) and t.sell_channel = ? and t.start_book_time <= ?"
                                + " and t.close_book_time > ? and (p.product_id = ? or p.product_code = ?)"
                                + " order by t.market_id",
                        branch(a.str("organ_id")), a.integer("sell_channel"), now, now, ap.getProductId(),
                        ap.getProductCode());
                if (t != null && t.date("apply_date") != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(t.date("apply_date"));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                }
            }
            return null;
        }

        /** {amount, annual premium, period premium}; a String is a broken rule; null is no rate. */
        private Object premium(ApplyProductBO ap, Row p, BigDecimal waiverBase) {
            String name = p.str("product_abbr") != null ? p.str("product_abbr") : p.str("product_name");
            boolean waiver = waiverBase != null;
            ApplyCustomerBO person = waiver ? holder() : insured(ap);
            Integer gender = person != null ? person.getGender()
                    : waiver ? apply.getApplyGender() : apply.getInsuredGender();
            Date birth = person != null ? person.getBirthday() : waiver ? apply.getApplyBirth() : apply.getInsuredBirth();
            if (birth == null) {
                return (waiver ? "投保人" : "被保人") + "出生日期未填写";
            }
            int age = Period.between(local(birth), local(effective)).getYears();
            Row limit = Db.one("select * from eis_insu_product_limit where product_id = ?", p.lng("product_id"));
            Integer minAge = limit == null ? null : limit.integer(waiver ? "min_hold_age" : "min_insu_age");
            Integer maxAge = limit == null ? null : limit.integer(waiver ? "max_hold_age" : "max_insu_age");
            if ((minAge != null && age < minAge) || (maxAge != null && age > maxAge)) {
                return (waiver ? "投保人" : "被保人") + "年龄" + age + "岁不符合" + name + "的投保年龄"
                        + (minAge == null ? 0 : minAge) + "-" + (maxAge == null ? "" : maxAge) + "岁";
            }
            int chargeType = ap.getChargeType() == null ? 1 : ap.getChargeType();
            boolean single = chargeType == 5;
            BigDecimal factor = single ? BigDecimal.ONE : modalFactor(ap.getChargeFreq());
            BigDecimal amount;
            BigDecimal annual;
            int unitType = p.integer("apply_unit_type");
            if (unitType == 3) {
                Row base = Db.one("select * from eis_insu_product_base_rate where product_id = ?", p.lng("product_id"));
                BigDecimal unitPrem = base == null ? null : base.dec(single ? "unit_once_prem" : "unit_annu_prem");
                if (unitPrem == null || base.dec("unit_amount") == null) {
                    return null;
                }
                BigDecimal units = ap.getUnits() == null ? BigDecimal.ONE : ap.getUnits();
                String broken = bound(limit, "units", units, name + "份数");
                if (broken != null) {
                    return broken;
                }
                amount = units.multiply(base.dec("unit_amount"));
                annual = units.multiply(unitPrem);
            } else {
                BigDecimal rate = rate(p.lng("product_id"), gender, age, ap);
                if (rate == null) {
                    return null;
                }
                if (waiver) {
                    amount = waiverBase;
                    annual = amount.multiply(rate).divide(THOUSAND, 2, RoundingMode.HALF_UP);
                } else if (unitType == 2) {
                    if (ap.getPremium() == null || ap.getPremium().signum() <= 0) {
                        return name + "保费未填写";
                    }
                    annual = ap.getPremium().divide(factor, 2, RoundingMode.HALF_UP);
                    amount = annual.multiply(THOUSAND).divide(rate, 2, RoundingMode.HALF_UP);
                } else {
                    if (ap.getAmount() == null || ap.getAmount().signum() <= 0) {
                        return name + "保额未填写";
                    }
                    amount = ap.getAmount();
                    String broken = bound(limit, "amount", amount, name + "保额");
                    if (broken != null) {
                        return broken;
                    }
                    annual = amount.multiply(rate).divide(THOUSAND, 2, RoundingMode.HALF_UP);
                }
            }
            String broken = bound(limit, single ? "once_prem" : "annu_prem", annual, name + (single ? "趸交保费" : "年交保费"));
            if (broken != null) {
                return broken;
            }
            BigDecimal period = unitType == 2 && !waiver ? ap.getPremium().setScale(2, RoundingMode.HALF_UP)
                    : annual.multiply(factor).setScale(2, RoundingMode.HALF_UP);
            return new BigDecimal[]{amount.setScale(2, RoundingMode.HALF_UP), annual, period};
        }

        /** min_<what> / max_<what> / inc_<what> of the limit row. */
        private static String bound(Row limit, String what, BigDecimal value, String label) {
            if (limit == null) {
                return null;
            }
            BigDecimal min = limit.dec("min_" + what);
            BigDecimal max = limit.dec("max_" + what);
            BigDecimal inc = limit.dec("inc_" + what);
            if (min != null && value.compareTo(min) < 0) {
                return label + "不能低于" + min.stripTrailingZeros().toPlainString();
            }
            if (max != null && value.compareTo(max) > 0) {
                return label + "不能高于" + max.stripTrailingZeros().toPlainString();
            }
            if (inc != null && inc.signum() > 0 && min != null
                    && value.subtract(min).remainder(inc).signum() != 0) {
                return label + "须为" + inc.stripTrailingZeros().toPlainString() + "的整数倍递增";
            }
            return null;
        }

        private static BigDecimal rate(Long productId, Integer gender, int age, ApplyProductBO ap) {
            Row r = Db.one("select rate from eis_insu_product_rate where product_id = ? and gender in (0, ?)"
                            + " and ? between min_age and max_age"
                            + " and (charge_type is null or charge_type = ?) and (charge_year is null or charge_year = ?)"
                            + " and (cover_type is null or cover_type = ?) and (cover_year is null or cover_year = ?)"
                            + " order by gender desc",
                    productId, gender == null ? 0 : gender, age, ap.getChargeType(), ap.getChargeYear(),
                    ap.getCoverageType(), ap.getCoverageYear());
            return r == null ? null : r.dec("rate");
        }

        private static BigDecimal modalFactor(Integer chargeFreq) {
            Row r = chargeFreq == null ? null
                    : Db.one("select modal_factor from eis_insu_charge_freq where charge_freq = ?", chargeFreq);
            return r == null ? BigDecimal.ONE : r.dec("modal_factor");
        }

        private ApplyCustomerBO insured(ApplyProductBO ap) {
            ApplyDetailBO detail = apply.getDetail();
            List<ApplyCustomerBO> insuList = detail.getInsuList();
            if (insuList == null || insuList.isEmpty()) {
                return null;
            }
            for (ApplyCustomerBO c : insuList) {
                if (c != null && ((ap.getInsuCustId() != null && ap.getInsuCustId().equals(c.getAppCustId()))
                        || (ap.getInsuNo() != null && ap.getInsuNo().equals(c.getInsuNo())))) {
                    return c;
                }
            }
            return insuList.get(0);
        }

        private ApplyCustomerBO holder() {
            return apply.getDetail().getHolder();
        }

        private static LocalDate local(Date d) {
            return new Date(d.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }

        private static List<ProductPremBO> rule(String desc) {
            ProductPremBO row = new ProductPremBO();
            row.setRuleDesc(desc);
            List<ProductPremBO> list = new ArrayList<>();
            list.add(row);
            return list;
        }
    }
}
