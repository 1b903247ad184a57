/*
 * Stand-in for the insurer's back end: applications and their parts (ApplyRecordService, the apply
 * part), the service page's options and the small dictionaries of the apply screens.
 */
package backend.apply;

import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentShareCommBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCrsBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyInvestBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.CrsTaxBO;
import com.evletix.intserv.einsu.apply.bmodel.CustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.evletix.intserv.einsu.apply.bmodel.ProductPremBO;
import com.evletix.intserv.einsu.apply.bmodel.ResponseBO;
import com.evletix.intserv.einsu.pub.KeyHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Values.text;

/**
 * Keeps applications and their parts in database tables: saveApplyBasic creates the header at
 * status 0 and its seller row. The saves for customers, beneficiaries, notices, products, service,
 * CRS data and accounts each refuse or throw when Applications.notEditable gives a reason, then
 * write their rows and call Applications.changed. Saves that replace a set (beneficiaries,
 * products with their investments, the notices of the categories sent, CRS rows) delete the old
 * rows before inserting. getPreviewApplyBo moves an application at status 4 or below to 5 once a
 * holder, an insured, priced products and an account exist, and gives it an apply code built from
 * the branch, the date and a sequence. Branch settings (photo rules, ready-data items, greetings,
 * outlets, print settings) fall back to or include organ '000', and queryReadyDataConf keeps only
 * the items the branch and channel collect.
 */
public class ApplyRecordServiceImpl implements ApplyRecordService {

    /** ID type → the OrganRecordBO column that says whether its photo must be taken. */
    private static final Map<Integer, String> PHOTO_RULE = new HashMap<>();

    static {
        PHOTO_RULE.put(1, "id_card_rec");
        PHOTO_RULE.put(2, "id_soldier_rec");
        PHOTO_RULE.put(3, "passport_rec");
        PHOTO_RULE.put(4, "birth_card_rec");
        PHOTO_RULE.put(6, "spec_zone_card_rec");
        PHOTO_RULE.put(12, "citizen_book_rec");
        PHOTO_RULE.put(61, "foreign_card_rec");
    }

    @Override
    public List<AgentShareCommBO> getAgentShareComm(Long userId, Long agentId, Integer deviceType, String deviceId) {
        Row agent = Db.one("select organ_id from t_agent where agent_id = ?", agentId);
        if (agent == null) {
            throw new IllegalArgumentException("代理人" + agentId + "不存在");
        }
        List<AgentShareCommBO> list = new ArrayList<>();
        for (Row r : Db.query("select distinct share_comm_code from eis_insu_agent_share_comm"
                + " where agent_id = ? or (agent_id is null and organ_id in ('000', ?)) order by share_comm_code",
                agentId, Markets.branch(agent.str("organ_id")))) {
            AgentShareCommBO bo = new AgentShareCommBO();
            bo.setShareCommCode(r.str("share_comm_code"));
            list.add(bo);
        }
        return list;
    }

    /**
     * "1" holder's, "2" insured's (not the holder), "3" named beneficiaries' ID photos, as the
     * branch's photo rules (eis_insu_organ_record) ask for their ID types; "4" the paying bank card,
     * "5" the drawing one (when not the paying one), as those rules ask; "7" the own-insurance
     * confirmation when the agent is holder or insured; "8" the medical claim notice when a product
     * covers medical costs; of these, the items the branch and channel collect at all.
     */
    @Override
    public Map<String, String> queryReadyDataConf(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        Map<String, String> conf = new LinkedHashMap<>();
        Row holder = Applications.holder(applyId);
        if (holder != null && photoRequired(a, 0, holder.integer("id_type"))) {
            conf.put("1", "1");
        }
        for (Row c : Db.query("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 2", applyId)) {
            Integer rela = c.integer("hold_rela_id");
            if ((rela == null || rela != 5) && photoRequired(a, 1, c.integer("id_type"))) {
                conf.put("2", "1");
            }
        }
        for (Row b : Db.query("select b.id_type from eis_insu_apply_bene b join eis_insu_apply_customer c"
                + " on c.app_cust_id = b.app_cust_id where b.apply_id = ? and c.bene_cust_type = 3", applyId)) {
            if (photoRequired(a, 2, b.integer("id_type"))) {
                conf.put("3", "1");
            }
        }
        Row acct = Db.one("select * from eis_insu_apply_account where apply_id = ?", applyId);
        Row payRule = organRecord(a, 3);
        if (acct != null && payRule != null) {
            if (acct.str("charge_account_acct_code") != null && payRule.integer("pay_card_rec") == 1) {
                conf.put("4", "1");
            }
            Integer same = acct.integer("draw_is_charge");
            if (acct.str("draw_account_acct_code") != null && (same == null || same != 1)
                    && payRule.integer("draw_card_rec") == 1) {
                conf.put("5", "1");
            }
        }
        Row own = Db.one("select 1 from eis_insu_apply_customer c join t_agent t on t.certi_code = c.id_no"
                + " where c.apply_id = ? and t.agent_id = ?", applyId, a.lng("agent_id"));
        if (own != null) {
            conf.put("7", "1");
        }
        Row medical = Db.one("select 1 from eis_insu_apply_product ap join eis_insu_product_prop pp"
                + " on pp.product_code = ap.product_code where ap.apply_id = ? and pp.medical = 'Y'", applyId);
        if (medical != null) {
            conf.put("8", "1");
        }
        conf.keySet().retainAll(collected(a));
        return conf;
    }

    /** The ready-data items the application's branch and channel collect (eis_insu_ready_data_conf). */
    private static Set<String> collected(Row a) {
        String sql = "select conf_key from eis_insu_ready_data_conf where organ_id = ? and sell_channel = ?";
        List<Row> rows = Db.query(sql, Markets.branch(a.str("organ_id")), a.integer("sell_channel"));
        if (rows.isEmpty()) {
            rows = Db.query(sql, "000", a.integer("sell_channel"));
        }
        Set<String> keys = new HashSet<>();
        for (Row r : rows) {
            keys.add(r.str("conf_key"));
        }
        return keys;
    }

    private static Row organRecord(Row a, int custType) {
        Row r = Db.one("select * from eis_insu_organ_record where organ_id = ? and sell_channel = ? and cust_type = ?",
                Markets.branch(a.str("organ_id")), a.integer("sell_channel"), custType);
        return r != null ? r : Db.one("select * from eis_insu_organ_record where organ_id = '000' and sell_channel = ?"
                + " and cust_type = ?", a.integer("sell_channel"), custType);
    }

    private static boolean photoRequired(Row a, int custType, Integer idType) {
        Row r = organRecord(a, custType);
        String column = idType == null ? null : PHOTO_RULE.get(idType);
        return r != null && column != null && r.integer(column) != null && r.integer(column) == 1;
    }

    @Override
    public Results getBankAndBackName(String agencyCode, String organId, Integer deviceType, String deviceId) {
        Row r = agencyCode == null ? null : Db.one("select channel_name, outlet_name from eis_insu_bank_outlet"
                + " where agency_code = ? and organ_id in ('000', ?) order by organ_id desc", agencyCode.trim(),
                Markets.branch(organId));
        if (r == null) {
            return Replies.refused("2", "网点代码" + agencyCode + "不存在");
        }
        return Replies.ok(r.str("channel_name") + "," + r.str("outlet_name"));
    }

    @Override
    public List<String> queryGreetingTheme(String organId, Integer sellChannel, Integer deviceType, String deviceId) {
        List<String> themes = new ArrayList<>();
        for (Row r : Db.query("select theme, min(greeting_id) first_id from eis_insu_greeting where organ_id in ('000', ?)"
                + " and sell_channel in (0, ?) group by theme order by first_id", Markets.branch(organId), channel(sellChannel))) {
            themes.add(r.str("theme"));
        }
        return themes;
    }

    @Override
    public Map<String, List<String>> queryGreetingContent(String theme, String organId, Integer sellChannel,
                                                          Integer deviceType, String deviceId) {
        return greetings(Db.query("select category, content from eis_insu_greeting where theme = ?"
                + " and organ_id in ('000', ?) and sell_channel in (0, ?) order by category, greeting_id",
                theme, Markets.branch(organId), channel(sellChannel)));
    }

    @Override
    public Map<String, List<String>> queryKeywordGreetingContent(String keyword, String organId, Integer sellChannel,
                                                                 Integer deviceType, String deviceId) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return new LinkedHashMap<>();
        }
        return greetings(Db.query("select category, content from eis_insu_greeting where (content like ? or theme like ?)"
                + " and organ_id in ('000', ?) and sell_channel in (0, ?) order by category, greeting_id",
                "%" + keyword.trim() + "%", "%" + keyword.trim() + "%", Markets.branch(organId), channel(sellChannel)));
    }

    private static Map<String, List<String>> greetings(List<Row> rows) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (Row r : rows) {
            map.computeIfAbsent(r.str("category"), k -> new ArrayList<>()).add(r.str("content"));
        }
        return map;
    }

    private static int channel(Integer sellChannel) {
        return sellChannel == null ? 0 : sellChannel;
    }

    @Override
    public Integer getPDFPreviewConfig(Integer deviceType, String deviceId) {
        return Integer.valueOf(param("PDF_PREVIEW", "0"));
    }

    static String param(String name, String otherwise) {
        Row r = Db.one("select param_value from eis_insu_sys_param where param_name = ?", name);
        return r == null ? otherwise : r.str("param_value");
    }

    @Override
    public String getPersonalPrintInfo(ApplyBO apply, Integer deviceType, String deviceId) {
        if (apply == null || apply.getDetail() == null || apply.getDetail().getProductList() == null) {
            return "N";
        }
        String organ = apply.getDetail().getAgentInfo() != null ? apply.getDetail().getAgentInfo().getOrganId() : null;
        if (organ == null && apply.getApplyId() != null) {
            Row a = Db.one("select organ_id from eis_insu_apply where apply_id = ?", apply.getApplyId());
            organ = a == null ? null : a.str("organ_id");
        }
        boolean any = false;
        for (ApplyProductBO p : apply.getDetail().getProductList()) {
            if (p.getInsuType() != null && p.getInsuType() != 1) {
                continue;
            }
            any = true;
            if (Db.one("select 1 from eis_insu_personal_print where product_code = ? and organ_id in ('000', ?)",
                    p.getProductCode(), Markets.branch(organ)) == null) {
                return "N";
            }
        }
        return any ? "Y" : "N";
    }

    @Override
    public Map<String, String> isSelfPrint(ApplyBO apply, String organId, Integer deviceType, String deviceId) {
        Row r = Db.one("select * from eis_insu_print_config where organ_id in ('000', ?)"
                + " order by case when organ_id = '000' then 1 else 0 end", Markets.branch(organId));
        Map<String, String> map = new HashMap<>();
        map.put("isSelfPrint", r == null ? "N" : r.str("self_print"));
        if (r != null && r.str("valid_period") != null) {
            map.put("validPeriod", r.str("valid_period"));
        }
        return map;
    }

    // ------------------------------------------------------------------ the application

    @Override
    public Results saveApplyBasic(Long userId, ApplyBO apply, ApplyAgentBO agent, Integer deviceType, String deviceId) {
        Row user = userId == null ? null : Db.one("select * from t_user where user_id = ?", userId);
        if (user == null) {
            return Replies.refused("2", "用户不存在");
        }
        if (agent == null || agent.getAgentId() == null) {
            return Replies.refused("2", "请先选择业务员信息");
        }
        Row ag = Db.one("select * from t_agent where agent_id = ?", agent.getAgentId());
        if (ag == null) {
            return Replies.refused("2", "业务员" + agent.getAgentId() + "不存在");
        }
        if (agent.getAgentCode() != null && !agent.getAgentCode().equals(ag.str("agent_code"))) {
            return Replies.refused("2", "业务员代码" + agent.getAgentCode() + "与业务员不符");
        }
        String share = agent.getShareAgentCode();
        if (share != null && !share.trim().isEmpty()) {
            Row s = Db.one("select agent_id from t_agent where agent_code = ?", share.trim());
            if (s == null) {
                return Replies.refused("2", "副展业员" + share + "不存在");
            }
            if (s.lng("agent_id").equals(ag.lng("agent_id"))) {
                return Replies.refused("2", "主,副展业员不能为同一人!");
            }
        }
        Long applyId = Db.nextId("eis_insu_apply_seq");
        Integer sellChannel = agent.getSellChannel() != null ? agent.getSellChannel()
                : "3".equals(ag.str("agent_cate")) ? 3 : 1;
        String organId = agent.getOrganId() != null ? agent.getOrganId() : ag.str("organ_id");
        Integer applyCate = apply == null || apply.getApplyCate() == null ? 0 : apply.getApplyCate();
        Date now = new Date();
        Db.update("insert into eis_insu_apply (apply_id, serial_number, user_id, agent_id, organ_id, sell_channel,"
                        + " apply_cate, money_id, apply_status, apply_date_mode, create_time, update_time, device_type, device_id)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?)",
                applyId, KeyHelper.getSerial(), userId, ag.lng("agent_id"), organId, sellChannel, applyCate,
                apply != null && apply.getMoneyId() != null ? apply.getMoneyId() : 1,
                // 0: dated the day it is applied (1 once the product page backdates it)
                apply != null && apply.getApplyDateMode() != null ? apply.getApplyDateMode() : 0,
                now, now, deviceType, deviceId);
        Map<String, Object> extra = new HashMap<>();
        extra.put("apply_id", applyId);
        extra.put("agent_code", ag.str("agent_code"));
        extra.put("organ_id", organId);
        extra.put("sell_channel", sellChannel);
        Columns.insert("eis_insu_apply_agent", agent, extra);
        return Replies.ok(String.valueOf(applyId));
    }

    @Override
    public List<ApplyBO> queryApplyList(Long userId, String agentId, Map<String, Object> condition, Integer deviceType,
                                        String deviceId) {
        Map<String, Object> c = condition == null ? new HashMap<>() : condition;
        StringBuilder sql = new StringBuilder("select apply_id from eis_insu_apply where deleted = 'N' and agent_id = ?");
        List<Object> params = new ArrayList<>();
        params.add(Long.valueOf(agentId.trim()));
        range(sql, params, "create_time", c.get("createStartTime"), c.get("createEndTime"));
        range(sql, params, "update_time", c.get("updateStartTime"), c.get("updateEndTime"));
        if (text(c.get("applyCode")) != null) {
            sql.append(" and apply_code like ?");
            params.add("%" + text(c.get("applyCode")) + "%");
        }
        if (text(c.get("serialNumber")) != null) {
            sql.append(" and serial_number like ?");
            params.add("%" + text(c.get("serialNumber")) + "%");
        }
        if (text(c.get("holdName")) != null) {
            sql.append(" and apply_name like ?");
            params.add("%" + text(c.get("holdName")) + "%");
        }
        for (String[] k : new String[][]{{"applyStatus", "apply_status"}, {"feeStatus", "fee_status"},
                {"pStatusId", "p_status_id"}}) {
            if (text(c.get(k[0])) != null) {
                sql.append(" and ").append(k[1]).append(" = ?");
                params.add(Integer.valueOf(text(c.get(k[0]))));
            }
        }
        if (text(c.get("marketId")) != null && !"0".equals(text(c.get("marketId")))) {
            sql.append(" and market_id = ?");
            params.add(Integer.valueOf(text(c.get("marketId"))));
        }
        String order;
        switch (text(c.get("orderType")) == null ? "1" : text(c.get("orderType"))) {
            case "2":
                order = "apply_date";
                break;
            case "3":
                order = "discount_prem";
                break;
            case "4":
                order = "apply_name";
                break;
            default:
                order = "create_time";
        }
        boolean asc = "1".equals(text(c.get("descFlag")));
        sql.append(" order by ").append(order).append(asc ? " asc nulls first" : " desc nulls last").append(", apply_id desc");
        List<ApplyBO> list = new ArrayList<>();
        for (Row r : Db.query(sql.toString(), params.toArray())) {
            list.add(Applications.load(r.lng("apply_id"), false));
        }
        return list;
    }

    private static void range(StringBuilder sql, List<Object> params, String column, Object from, Object to) {
        Date f = day(text(from));
        Date t = day(text(to));
        if (f != null) {
            sql.append(" and ").append(column).append(" >= ?");
            params.add(f);
        }
        if (t != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(t);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            sql.append(" and ").append(column).append(" < ?");
            params.add(cal.getTime());
        }
    }

    private static Date day(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误: " + s);
        }
    }

    @Override
    public Results removeApply(String agentId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.header(applyId);
        if (agentId == null || !agentId.trim().equals(a.str("agent_id"))) {
            return Replies.refused("2", "只能删除本人的投保单");
        }
        if (a.integer("apply_status") >= 5) {
            return Replies.refused("2", "投保单已" + Applications.statusName(a.integer("apply_status")) + "，不能删除");
        }
        Applications.set(applyId, Map.<String, Object>of("deleted", "Y"));
        return Replies.ok(null);
    }

    @Override
    public ApplyBO queryApplyDetail(Long userId, Long applyId, Integer deviceType, String deviceId) {
        return Applications.assemble(Applications.owned(applyId, userId), false);
    }

    @Override
    public ApplyBO getPreviewApplyBo(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        if (a.integer("apply_status") <= 4 && complete(applyId)) {
            Map<String, Object> set = new HashMap<>();
            set.put("apply_status", 5);
            set.put("verify_result", 0);
            // the sky-sign QR codes' lifetime, which the preview counts down once 空中签名 is chosen there
            set.put("air_sign_timeout", Integer.valueOf(param("AIR_SIGN_TIMEOUT", "30")));
            if (a.str("apply_code") == null) {
                set.put("apply_code", Markets.branch(a.str("organ_id"))
                        + new SimpleDateFormat("yyMMdd").format(new Date())
                        + String.format("%06d", Db.nextId("eis_insu_apply_code_seq")));
            }
            if (a.date("apply_date") == null) {
                set.put("apply_date", new Date());
            }
            Applications.set(applyId, set);
            a = Applications.header(applyId);
        }
        return Applications.assemble(a, false);
    }

    /** Holder, an insured, products with premiums and the accounts are saved. */
    static boolean complete(Long applyId) {
        return Applications.holder(applyId) != null && Applications.firstInsured(applyId) != null
                && Db.one("select 1 from eis_insu_apply_product where apply_id = ? and premium is not null", applyId) != null
                && Db.one("select 1 from eis_insu_apply_account where apply_id = ?", applyId) != null;
    }

    @Override
    public ApplyBO getApplyInfo(Long userId, Long applyId, Integer deviceType, String deviceId, Integer infoType) {
        return Applications.assemble(Applications.owned(applyId, userId), true);
    }

    @Override
    public List<ApplyCustomerBO> querySimilarCustList(Long applyId, String agentId, CustomerBO customer,
                                                      Integer deviceType, String deviceId, Integer queryType,
                                                      Integer policyType) {
        List<ApplyCustomerBO> list = new ArrayList<>();
        if (customer == null || customer.getName() == null || customer.getIdNo() == null) {
            return list;
        }
        Set<String> seen = new HashSet<>();
        List<Object> params = new ArrayList<>();
        params.add(Long.valueOf(agentId.trim()));
        params.add(applyId == null ? -1L : applyId);
        params.add(customer.getName().trim());
        params.add(customer.getIdNo().trim());
        if (customer.getIdType() != null) {
            params.add(customer.getIdType());
        }
        for (Row c : Db.query("select c.* from eis_insu_apply_customer c join eis_insu_apply a on a.apply_id = c.apply_id"
                        + " where a.deleted = 'N' and a.agent_id = ? and c.apply_id <> ? and c.name = ? and c.id_no = ?"
                        + (customer.getIdType() == null ? "" : " and c.id_type = ?")
                        + " order by a.update_time desc, c.app_cust_id desc", params.toArray())) {
            if (seen.add(c.str("id_no"))) {
                ApplyCustomerBO bo = Columns.read(c, ApplyCustomerBO.class);
                // an old customer: the app fills the form from it and saves it as this application's
                bo.setAppCustId(null);
                list.add(bo);
            }
        }
        return list;
    }

    @Override
    public Results checkAreaCodeRange(Long applyId, List<String> areaCodes, Integer deviceType, String deviceId) {
        for (String item : areaCodes == null ? List.<String>of() : areaCodes) {
            String[] f = item.split(",", -1);
            if (f.length < 4) {
                return Replies.refused("2", "区号数据格式错误: " + item);
            }
            String code = f[3].trim();
            if (Db.one("select 1 from eis_insu_area_code where area_code = ?", code) == null) {
                String who = "1".equals(f[0]) ? "投保人" : "2".equals(f[0]) ? "被保人" : "第" + f[2] + "位受益人";
                return Replies.refused("2", who + "固定电话区号" + code + "不正确");
            }
        }
        return Replies.ok(null);
    }

    @Override
    public Results checkCustomerTelephone(Long applyId, Integer custType, ApplyCustomerBO customer, Integer deviceType,
                                          String deviceId) {
        Applications.header(applyId);
        String who = custType != null && custType == 2 ? "被保人" : "投保人";
        String problem = customer == null ? null : People.mobileProblem(applyId, customer.getMobile(), customer.getIdNo(), who);
        return problem == null ? Replies.ok(null) : Replies.refused("2", problem);
    }

    @Override
    public Results saveApplyCustomer(Long userId, Long applyId, Integer custType, Integer deviceType,
                                     ApplyCustomerBO customer, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        String locked = Applications.notEditable(a);
        if (locked != null) {
            return Replies.refused("2", locked);
        }
        if (customer == null || custType == null || (custType != 1 && custType != 2)) {
            return Replies.refused("2", "客户信息不完整");
        }
        String who = custType == 1 ? "投保人" : "被保人";
        if (blank(customer.getName()) || customer.getIdType() == null || blank(customer.getIdNo())
                || customer.getBirthday() == null) {
            return Replies.refused("2", who + "的姓名、证件和出生日期不能为空");
        }
        if (customer.getIdType() == 1) {
            String p = People.idCardProblem(customer.getIdNo().trim(), customer.getBirthday(), customer.getGender(), who);
            if (p != null) {
                return Replies.refused("2", p);
            }
        }
        if (custType == 1 && Underwriting.age(customer.getBirthday(), new Date()) < 18) {
            return Replies.refused("2", "投保人年龄必须大于等于18岁");
        }
        Integer insuNo = custType == 1 ? null : customer.getInsuNo() == null ? 1 : customer.getInsuNo();
        if (custType == 2 && customer.getHoldRelaId() != null && customer.getHoldRelaId() == 5) {
            Row holder = Applications.holder(applyId);
            if (holder != null && !customer.getIdNo().trim().equalsIgnoreCase(holder.str("id_no"))) {
                return Replies.refused("2", "被保人与投保人关系为本人时，证件号码须与投保人相同");
            }
        }
        Row existing = null;
        if (customer.getAppCustId() != null && customer.getAppCustId() > 0) {
            existing = Db.one("select * from eis_insu_apply_customer where app_cust_id = ? and apply_id = ? and cust_type = ?",
                    customer.getAppCustId(), applyId, custType);
        }
        if (existing == null) {
            existing = custType == 1 ? Applications.holder(applyId)
                    : Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 2 and insu_no = ?",
                    applyId, insuNo);
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("apply_id", applyId);
        extra.put("cust_type", custType);
        extra.put("insu_no", insuNo);
        extra.put("id_no", customer.getIdNo().trim());
        extra.put("name", customer.getName().trim());
        Long appCustId;
        if (existing != null) {
            appCustId = existing.lng("app_cust_id");
            // what the other saves keep on the customer stays as it is
            extra.put("bene_cust_type", existing.get("bene_cust_type"));
            extra.put("tax_resident_identity", customer.getTaxResidentIdentity() != null
                    ? customer.getTaxResidentIdentity() : existing.get("tax_resident_identity"));
            extra.put("is_social_security", customer.getIsSocialSecurity() != null
                    ? customer.getIsSocialSecurity() : existing.get("is_social_security"));
            Columns.update("eis_insu_apply_customer", customer, extra, "app_cust_id", appCustId);
        } else {
            appCustId = Db.nextId("eis_insu_apply_customer_seq");
            extra.put("app_cust_id", appCustId);
            Columns.insert("eis_insu_apply_customer", customer, extra);
        }
        if (custType == 1) {
            keepLinkAddress(applyId, customer);
        }
        Applications.changed(applyId);
        return Replies.ok(String.valueOf(appCustId));
    }

    /**
     * The holder's link (mailing) address goes with the service part, where the screens read it: the
     * service saved without one, and the holder saved (before the service page, the service part is
     * begun with it, its notice ways 0 as that page starts them).
     */
    private static void keepLinkAddress(Long applyId, ApplyCustomerBO holder) {
        AddressBO link = holder.getLinkAddress() == null ? new AddressBO() : holder.getLinkAddress();
        if (Db.update("update eis_insu_apply_service set link_is_live = ?, link_address_dist = ?, link_address_address = ?,"
                        + " link_address_full_addr = ?, link_address_town = ?, link_address_village = ?,"
                        + " link_address_zip = ? where apply_id = ?", holder.getLinkIsLive(), link.getDist(),
                link.getAddress(), link.getFullAddr(), link.getTown(), link.getVillage(), link.getZip(), applyId) == 0) {
            Db.update("insert into eis_insu_apply_service (app_srvc_id, apply_id, link_is_live, link_address_dist,"
                            + " link_address_address, link_address_full_addr, link_address_town, link_address_village,"
                            + " link_address_zip, report_notice_way, notice_notice_way) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    Db.nextId("eis_insu_apply_service_seq"), applyId, holder.getLinkIsLive(), link.getDist(),
                    link.getAddress(), link.getFullAddr(), link.getTown(), link.getVillage(), link.getZip(), 0, 0);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    @Override
    public Results benePre(String beneMobiles, Long applyId, List<ApplyBeneBO> benes, Integer deviceType,
                           String deviceId) {
        Applications.header(applyId);
        if (beneMobiles == null || beneMobiles.trim().isEmpty()) {
            return Replies.ok(null);
        }
        for (String mobile : beneMobiles.split(",")) {
            String m = mobile.trim();
            String idNo = null;
            String name = "受益人";
            for (ApplyBeneBO b : benes == null ? List.<ApplyBeneBO>of() : benes) {
                if (m.equals(b.getMp())) {
                    idNo = b.getIdNo();
                    name = "受益人" + (b.getName() == null ? "" : b.getName());
                }
            }
            String problem = People.mobileProblem(applyId, m, idNo, name);
            if (problem != null) {
                return Replies.refused("2", problem);
            }
        }
        return Replies.ok(null);
    }

    @Override
    public List<ApplyBeneBO> saveApplyBene(Long userId, Long applyId, Long appCustId, Integer beneCustType,
                                           List<ApplyBeneBO> benes, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        String locked = Applications.notEditable(a);
        if (locked != null) {
            throw new IllegalArgumentException(locked);
        }
        Row insured = Db.one("select * from eis_insu_apply_customer where app_cust_id = ? and apply_id = ? and cust_type = 2",
                appCustId, applyId);
        if (insured == null) {
            throw new IllegalArgumentException("请先保存被保人信息");
        }
        List<ApplyBeneBO> list = benes == null ? new ArrayList<>() : benes;
        if (beneCustType != null && beneCustType == 3) {
            if (list.isEmpty()) {
                throw new IllegalArgumentException("请录入指定受益人");
            }
            Map<Integer, BigDecimal> rates = new HashMap<>();
            for (ApplyBeneBO b : list) {
                if (b.getBeneOrder() == null || b.getBeneRate() == null) {
                    throw new IllegalArgumentException("受益人" + b.getName() + "的受益顺序和受益比例不能为空");
                }
                rates.merge(b.getBeneOrder(), b.getBeneRate(), BigDecimal::add);
            }
            for (Map.Entry<Integer, BigDecimal> e : rates.entrySet()) {
                if (e.getValue().compareTo(new BigDecimal(100)) != 0) {
                    throw new IllegalArgumentException("受益顺序" + e.getKey() + "的受益比例之和必须等于100%");
                }
            }
        }
        Db.update("delete from eis_insu_apply_bene where app_cust_id = ?", appCustId);
        int seq = 0;
        for (ApplyBeneBO b : list) {
            Long id = Db.nextId("eis_insu_apply_bene_seq");
            Map<String, Object> extra = new HashMap<>();
            extra.put("app_bene_id", id);
            extra.put("apply_id", applyId);
            extra.put("app_cust_id", appCustId);
            extra.put("seq", ++seq);
            Columns.insert("eis_insu_apply_bene", b, extra);
            b.setAppBeneId(id);
        }
        Db.update("update eis_insu_apply_customer set bene_cust_type = ? where app_cust_id = ?", beneCustType, appCustId);
        Applications.changed(applyId);
        return list;
    }

    @Override
    public Results saveApplyNoticeList(Long userId, Long applyId, List<ApplyCustomerBO> customers, Integer deviceType,
                                       String deviceId) {
        Row a = Applications.owned(applyId, userId);
        String locked = Applications.notEditable(a);
        if (locked != null) {
            return Replies.refused("2", locked);
        }
        for (ApplyCustomerBO c : customers == null ? List.<ApplyCustomerBO>of() : customers) {
            Row row = customerOf(applyId, c);
            if (row == null) {
                return Replies.refused("2", "客户" + (c.getName() == null ? "" : c.getName()) + "不在本投保单中");
            }
            Long appCustId = row.lng("app_cust_id");
            List<ApplyNoticeBO> notices = c.getNoticeList() == null ? List.of() : c.getNoticeList();
            Set<Integer> cates = new HashSet<>();
            for (ApplyNoticeBO n : notices) {
                cates.add(n.getNoticeCate());
            }
            for (Integer cate : cates) {
                if (cate == null) {
                    Db.update("delete from eis_insu_apply_notice where app_cust_id = ? and notice_cate is null", appCustId);
                } else {
                    Db.update("delete from eis_insu_apply_notice where app_cust_id = ? and notice_cate = ?", appCustId, cate);
                }
            }
            Row last = Db.one("select coalesce(max(seq), 0) seq from eis_insu_apply_notice where app_cust_id = ?", appCustId);
            int seq = last.integer("seq");
            for (ApplyNoticeBO n : notices) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("apply_id", applyId);
                extra.put("app_cust_id", appCustId);
                extra.put("seq", ++seq);
                Columns.insert("eis_insu_apply_notice", n, extra);
            }
            // what the notice pages ask besides the answers
            Db.update("update eis_insu_apply_customer set height = coalesce(?, height), weight = coalesce(?, weight),"
                            + " annu_income = coalesce(?, annu_income), is_pregnant = coalesce(?, is_pregnant)"
                            + " where app_cust_id = ?", c.getHeight(), c.getWeight(), c.getAnnuIncome(), c.getIsPregnant(),
                    appCustId);
        }
        Row yes = Db.one("select 1 from eis_insu_apply_notice where apply_id = ? and notice_cate = 1 and upper(yes_no) = 'Y'",
                applyId);
        Applications.set(applyId, Map.<String, Object>of("health_flag", yes == null ? 0 : 1));
        Applications.changed(applyId);
        return Replies.ok(null);
    }

    /** The saved customer a sent one stands for: by appCustId, else by cust type and insured number. */
    private static Row customerOf(Long applyId, ApplyCustomerBO c) {
        if (c.getAppCustId() != null) {
            Row r = Db.one("select * from eis_insu_apply_customer where app_cust_id = ? and apply_id = ?",
                    c.getAppCustId(), applyId);
            if (r != null) {
                return r;
            }
        }
        if (c.getCustType() != null && c.getCustType() == 1) {
            return Applications.holder(applyId);
        }
        if (c.getIdNo() != null) {
            return Db.one("select * from eis_insu_apply_customer where apply_id = ? and id_no = ? order by cust_type desc",
                    applyId, c.getIdNo().trim());
        }
        return null;
    }

    @Override
    public Results saveApplyProduct(ApplyBO apply, Integer deviceType, String deviceId) {
        if (apply == null || apply.getApplyId() == null || apply.getDetail() == null) {
            return Replies.refused("2", "投保单信息不完整");
        }
        Long applyId = apply.getApplyId();
        Row a = Applications.header(applyId);
        String locked = Applications.notEditable(a);
        if (locked != null) {
            return Replies.refused("2", locked);
        }
        List<ApplyProductBO> products = apply.getDetail().getProductList();
        if (products == null || products.isEmpty()) {
            return Replies.refused("2", "请添加产品信息");
        }
        // the trial on the saved customers with the products sent
        ApplyBO trial = Applications.assemble(a, false);
        trial.setValidateDate(apply.getValidateDate());
        trial.getDetail().setProductList(products);
        if (trial.getDetail().getInsuList().isEmpty()) {
            return Replies.refused("2", "请先保存被保人信息");
        }
        String rule = Underwriting.productRule(trial);
        if (rule != null) {
            return Replies.refused("2", rule);
        }
        List<ProductPremBO> rows = Underwriting.premiums(trial);
        Db.update("delete from eis_insu_apply_invest where apply_id = ?", applyId);
        Db.update("delete from eis_insu_apply_product where apply_id = ?", applyId);
        for (int i = 0; i < products.size(); i++) {
            ApplyProductBO p = products.get(i);
            ProductPremBO prem = rows.get(i + 1);
            Long productId = Underwriting.productId(p);
            Row catalogue = Db.one("select * from eis_insu_product where product_id = ?", productId);
            Long appProdId = Db.nextId("eis_insu_apply_product_seq");
            Map<String, Object> extra = new HashMap<>();
            extra.put("app_prod_id", appProdId);
            extra.put("apply_id", applyId);
            extra.put("seq", i + 1);
            extra.put("product_id", productId);
            extra.put("product_code", catalogue.str("product_code"));
            extra.put("product_name", catalogue.str("product_name"));
            extra.put("product_abbr", catalogue.str("product_abbr"));
            extra.put("insu_type", catalogue.integer("insu_type"));
            extra.put("is_waiver", catalogue.integer("is_waiver"));
            extra.put("exempt", catalogue.str("exempt"));
            extra.put("amount", prem.getAmount());
            extra.put("premium", prem.getPeriodPrem());
            extra.put("discount_rate", prem.getDiscountRate());
            extra.put("discount_prem", prem.getDiscountPrem());
            extra.put("insu_cust_id", insuredOf(applyId, p));
            Columns.insert("eis_insu_apply_product", p, extra);
            for (ApplyInvestBO v : p.getInvestList() == null ? List.<ApplyInvestBO>of() : p.getInvestList()) {
                Map<String, Object> ve = new HashMap<>();
                ve.put("app_invest_id", Db.nextId("eis_insu_apply_invest_seq"));
                ve.put("app_prod_id", appProdId);
                ve.put("apply_id", applyId);
                Columns.insert("eis_insu_apply_invest", v, ve);
            }
        }
        Map<String, Object> set = new HashMap<>();
        set.put("validate_date", apply.getValidateDate());
        set.put("apply_date_mode", apply.getApplyDateMode());
        set.put("two_record_flag", apply.getTwoRecordFlag());
        set.put("quality_test_flag", apply.getQualityTestFlag());
        set.put("under_write_flag", apply.getUnderWriteFlag());
        set.put("product_assumpsit", apply.getProductAssumpsit());
        set.put("assumpsit", apply.getDetail().getAssumpsit());
        set.put("market_id", Markets.forApply(applyId));
        Applications.set(applyId, set);
        List<ApplyCustomerBO> insuList = apply.getDetail().getInsuList();
        if (insuList != null && !insuList.isEmpty() && insuList.get(0) != null) {
            Row first = Applications.firstInsured(applyId);
            Db.update("update eis_insu_apply_customer set is_social_security = ? where app_cust_id = ?",
                    insuList.get(0).getIsSocialSecurity(), first.lng("app_cust_id"));
        }
        Applications.changed(applyId);
        return Replies.ok(null);
    }

    /** The insured a product is for: by its insuCustId, else its insured number, else the first insured. */
    private static Long insuredOf(Long applyId, ApplyProductBO p) {
        if (p.getInsuCustId() != null && Db.one("select 1 from eis_insu_apply_customer where app_cust_id = ? and apply_id = ?",
                p.getInsuCustId(), applyId) != null) {
            return p.getInsuCustId();
        }
        Row r = p.getInsuNo() == null ? null
                : Db.one("select app_cust_id from eis_insu_apply_customer where apply_id = ? and cust_type = 2 and insu_no = ?",
                applyId, p.getInsuNo());
        return r != null ? r.lng("app_cust_id") : Applications.firstInsured(applyId).lng("app_cust_id");
    }

    @Override
    public Results saveApplyService(Long userId, Long applyId, ApplyServiceBO service, Object unused, Integer deviceType,
                                    String deviceId) {
        Row a = Applications.owned(applyId, userId);
        String locked = Applications.notEditable(a);
        if (locked != null) {
            return Replies.refused("2", locked);
        }
        if (service == null) {
            return Replies.refused("2", "服务信息为空");
        }
        Row existing = Db.one("select app_srvc_id from eis_insu_apply_service where apply_id = ?", applyId);
        Map<String, Object> extra = new HashMap<>();
        extra.put("apply_id", applyId);
        Long id;
        if (existing != null) {
            id = existing.lng("app_srvc_id");
            Columns.update("eis_insu_apply_service", service, extra, "app_srvc_id", id);
        } else {
            id = Db.nextId("eis_insu_apply_service_seq");
            extra.put("app_srvc_id", id);
            Columns.insert("eis_insu_apply_service", service, extra);
        }
        Row holder = Applications.holder(applyId);
        if (holder != null && service.getLinkAddress() == null) {
            keepLinkAddress(applyId, Applications.customer(holder));
        }
        Applications.changed(applyId);
        return Replies.ok(String.valueOf(id));
    }

    @Override
    public Results saveCrsInfo(Long userId, Long applyId, List<ApplyCustomerBO> customers, Integer deviceType,
                               String deviceId) {
        Row a = Applications.owned(applyId, userId);
        String locked = Applications.notEditable(a);
        if (locked != null) {
            return Replies.refused("2", locked);
        }
        Date now = new Date();
        for (ApplyCustomerBO c : customers == null ? List.<ApplyCustomerBO>of() : customers) {
            Row row = customerOf(applyId, c);
            if (row == null) {
                return Replies.refused("2", "客户" + (c.getName() == null ? "" : c.getName()) + "不在本投保单中");
            }
            Long appCustId = row.lng("app_cust_id");
            Db.update("update eis_insu_apply_customer set tax_resident_identity = ? where app_cust_id = ?",
                    c.getTaxResidentIdentity(), appCustId);
            ApplyCrsBO crs = c.getApplyCrsBO();
            Row old = Db.one("select app_crs_id, fcd from eis_insu_apply_crs where app_cust_id = ?", appCustId);
            if (old != null) {
                Db.update("delete from eis_insu_apply_crs_tax where app_crs_id = ?", old.lng("app_crs_id"));
                Db.update("delete from eis_insu_apply_crs where app_crs_id = ?", old.lng("app_crs_id"));
            }
            if (crs == null) {
                continue;
            }
            Long crsId = old != null ? old.lng("app_crs_id") : Db.nextId("eis_insu_apply_crs_seq");
            Map<String, Object> extra = new HashMap<>();
            extra.put("app_crs_id", crsId);
            extra.put("app_cust_id", appCustId);
            extra.put("apply_id", applyId);
            extra.put("fcd", old != null ? old.date("fcd") : now);
            extra.put("lcd", now);
            Columns.insert("eis_insu_apply_crs", crs, extra);
            List<CrsTaxBO> taxes = crs.getCrsTaxList() == null ? List.of() : crs.getCrsTaxList();
            if (taxes.size() > 5) {
                return Replies.refused("2", "纳税人身份最多只能填写5份");
            }
            for (CrsTaxBO t : taxes) {
                Map<String, Object> te = new HashMap<>();
                te.put("crs_tax_id", Db.nextId("eis_insu_apply_crs_tax_seq"));
                te.put("app_crs_id", crsId);
                te.put("fcd", now);
                te.put("lcd", now);
                Columns.insert("eis_insu_apply_crs_tax", t, te);
            }
        }
        Applications.changed(applyId);
        return Replies.ok(null);
    }

    @Override
    public Results saveApplyAccount(ApplyBO apply, Integer deviceType, String deviceId) {
        if (apply == null || apply.getApplyId() == null || apply.getDetail() == null
                || apply.getDetail().getAccount() == null) {
            return Replies.refused("2", "账户信息为空");
        }
        Long applyId = apply.getApplyId();
        Row a = Applications.header(applyId);
        String locked = Applications.notEditable(a);
        if (locked != null) {
            return Replies.refused("2", locked);
        }
        ApplyAccountBO acct = apply.getDetail().getAccount();
        if (acct.getPayWay() == null) {
            return Replies.refused("2", "请选择一种支付方式");
        }
        if (acct.getChargeAccount() != null && acct.getChargeAccount().getAcctCode() != null
                && !acct.getChargeAccount().getAcctCode().matches("\\d{10,30}")) {
            return Replies.refused("2", "付款银行帐号须为数字");
        }
        Row existing = Db.one("select app_acct_id from eis_insu_apply_account where apply_id = ?", applyId);
        Map<String, Object> extra = new HashMap<>();
        extra.put("apply_id", applyId);
        Long id;
        if (existing != null) {
            id = existing.lng("app_acct_id");
            Columns.update("eis_insu_apply_account", acct, extra, "app_acct_id", id);
        } else {
            id = Db.nextId("eis_insu_apply_account_seq");
            extra.put("app_acct_id", id);
            Columns.insert("eis_insu_apply_account", acct, extra);
        }
        Applications.changed(applyId);
        return Replies.ok(String.valueOf(id));
    }

    @Override
    public ResponseBO saveOcrInfo(String agentId, List<OcrInfoBo> infos, Integer deviceType, String deviceId) {
        int saved = 0;
        for (OcrInfoBo info : infos == null ? List.<OcrInfoBo>of() : infos) {
            if (info.getApplyId() == null) {
                continue;
            }
            Map<String, Object> extra = new HashMap<>();
            extra.put("agent_id", agentId);
            extra.put("create_time", new Date());
            if (info.getAppOcrId() != null
                    && Db.one("select 1 from eis_insu_apply_ocr where app_ocr_id = ?", info.getAppOcrId()) != null) {
                Columns.update("eis_insu_apply_ocr", info, extra, "app_ocr_id", info.getAppOcrId());
            } else {
                Long id = Db.nextId("eis_insu_apply_ocr_seq");
                extra.put("app_ocr_id", id);
                Columns.insert("eis_insu_apply_ocr", info, extra);
                info.setAppOcrId(id);
            }
            saved++;
        }
        ResponseBO r = new ResponseBO();
        r.setResultCode("1");
        r.setResultDesc("保存OCR信息" + saved + "条");
        return r;
    }

    @Override
    public List<OcrInfoBo> selectOcr(String applyId, OcrInfoBo condition, Integer deviceType, String deviceId) {
        StringBuilder sql = new StringBuilder("select * from eis_insu_apply_ocr where apply_id = ?");
        List<Object> params = new ArrayList<>();
        params.add(applyId);
        if (condition != null) {
            String[][] keys = {{"cust_type", condition.getCustType()}, {"cust_order", condition.getCustOrder()},
                    {"ocr_type", condition.getOcrType()}, {"id_type", condition.getIdType()}};
            for (String[] k : keys) {
                if (k[1] != null && !k[1].isEmpty()) {
                    sql.append(" and ").append(k[0]).append(" = ?");
                    params.add(k[1]);
                }
            }
        }
        sql.append(" order by app_ocr_id desc");
        List<OcrInfoBo> list = new ArrayList<>();
        Set<Integer> types = new HashSet<>();
        for (Row r : Db.query(sql.toString(), params.toArray())) {
            // the latest of each data type (recognised, entered)
            if (types.add(r.integer("data_type"))) {
                list.add(Columns.read(r, OcrInfoBo.class));
            }
        }
        return list;
    }

    @Override
    public Map<Integer, String> queryCoreState(Integer deviceType, String deviceId) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (Row r : Db.query("select * from eis_core_state order by p_status_id")) {
            map.put(r.integer("p_status_id"), r.str("state_name"));
        }
        return map;
    }

    @Override
    public String getSystimeFromDatasource(Integer deviceType, String deviceId) {
        Row r = Db.one("select localtimestamp t from dual");
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(r.date("t"));
    }
}
