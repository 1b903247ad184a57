/*
 * Stand-in for the insurer's back end: rule checks, recording and quality checks, risk amounts,
 * automatic underwriting and the face check of the apply flow.
 */
package backend.apply;

import backend.BackendServer;
import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;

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

import nu.pattern.OpenCV;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

/**
 * The recording (双录) rule: a holder aged 60 or more buying a product of more than one year, or a
 * bank-channel sale of an investment product (invest_type 1..3), must be recorded. A product of more
 * than one year also needs the agent's first-interview questionnaire (isCheckApply).
 */
public class ApplyUnderwriteServiceImpl implements ApplyUnderwriteService {

    @Override
    public Results checkProductRuleBefore(ApplyBO apply, Integer deviceType, String deviceId) {
        List<ApplyProductBO> products = products(apply);
        if (products.isEmpty()) {
            return Replies.refused("2", "请添加产品信息");
        }
        if (apply.getDetail().getInsuList() == null || apply.getDetail().getInsuList().isEmpty()) {
            return Replies.refused("2", "请先录入被保人信息");
        }
        String branch = Markets.branch(organOf(apply));
        Set<String> seen = new HashSet<>();
        Set<Long> chosen = new HashSet<>();
        for (ApplyProductBO p : products) {
            chosen.add(Underwriting.productId(p));
        }
        boolean anyMain = false;
        for (ApplyProductBO p : products) {
            Long id = Underwriting.productId(p);
            Row prod = Db.one("select * from eis_insu_product where product_id = ?", id);
            String name = prod.str("product_name");
            if (Db.one("select 1 from eis_insu_organ_product where product_id = ? and organ_id in ('000', ?)", id, branch) == null) {
                return Replies.refused("2", name + "不在本机构的销售产品中");
            }
            if (!seen.add(id + "/" + (p.getInsuNo() == null ? 1 : p.getInsuNo()))) {
                return Replies.refused("2", name + "不能重复投保");
            }
            if (prod.integer("is_master") == 1) {
                anyMain = true;
            } else if (Db.one("select 1 from eis_insu_product_rider where rider_product_id = ? and master_product_id in ("
                    + placeholders(chosen.size()) + ")", params(id, chosen)) == null) {
                return Replies.refused("2", name + "须附加在可附加的主险上投保");
            }
        }
        if (!anyMain) {
            return Replies.refused("2", "请选择主险");
        }
        return Replies.ok(null);
    }

    private static String placeholders(int n) {
        return String.join(", ", java.util.Collections.nCopies(n, "?"));
    }

    private static Object[] params(Long first, Set<Long> rest) {
        List<Object> list = new ArrayList<>();
        list.add(first);
        list.addAll(rest);
        return list.toArray();
    }

    @Override
    public Results checkProductRule(ApplyBO apply, Integer deviceType, String deviceId) {
        if (products(apply).isEmpty()) {
            return Replies.refused("2", "请添加产品信息");
        }
        ApplyCustomerBO holder = apply.getDetail().getHolder();
        if (holder != null && holder.getBirthday() != null && Underwriting.age(holder.getBirthday(), new Date()) < 18) {
            return Replies.refused("2", "投保人年龄必须大于等于18岁");
        }
        String rule = Underwriting.productRule(apply);
        if (rule != null) {
            return Replies.refused("2", rule);
        }
        String notice = overLimit(Underwriting.riskAmounts(apply));
        return Replies.ok(notice == null ? null : notice + "，投保后需体检或人工核保");
    }

    /** Which risk amount is above the limit without medical exam, or null. */
    private static String overLimit(Map<String, Object> risk) {
        for (String[] k : new String[][]{{"allLifeSA", "lifeSALimit", "寿险"}, {"allDDSA", "DDSALimit", "重疾"}}) {
            Object limit = risk.get(k[1]);
            if (limit != null && ((java.math.BigDecimal) risk.get(k[0])).movePointLeft(4).doubleValue() > (Double) limit) {
                return "被保人" + k[2] + "风险保额超过免体检额度" + limit + "万元";
            }
        }
        return null;
    }

    @Override
    public Map<String, String> checkTwoRecord(Long agentId, ApplyBO apply, Integer holderAge, Integer deviceType,
                                              String deviceId) {
        Map<String, String> map = new HashMap<>();
        map.put("isSlCheck", recordingNeeded(apply, holderAge) ? "Y" : "N");
        map.put("control", products(apply).isEmpty() || overLimit(Underwriting.riskAmounts(apply)) == null ? "N" : "Y");
        Row agent = Db.one("select agent_code from t_agent where agent_id = ?", agentId);
        map.put("isQualityCheck", agent != null && "D".equals(qualityCate(agent.str("agent_code"))) ? "Y" : "N");
        return map;
    }

    /** The recording rule (see the class comment). */
    static boolean recordingNeeded(ApplyBO apply, Integer holderAge) {
        Integer channel = apply.getDetail() != null && apply.getDetail().getAgentInfo() != null
                ? apply.getDetail().getAgentInfo().getSellChannel() : null;
        for (ApplyProductBO p : products(apply)) {
            Row prod = Db.one("select invest_type from eis_insu_product where product_id = ?", Underwriting.productId(p));
            if (holderAge != null && holderAge >= 60 && longTerm(p)) {
                return true;
            }
            if (channel != null && channel == 3 && prod.integer("invest_type") != null
                    && prod.integer("invest_type") >= 1 && prod.integer("invest_type") <= 3) {
                return true;
            }
        }
        return false;
    }

    /** Cover for life (1), to an age (3), or more than one year. */
    private static boolean longTerm(ApplyProductBO p) {
        Integer type = p.getCoverageType();
        Integer year = p.getCoverageYear();
        if (type == null) {
            Row b = Db.one("select cover_type, cover_year from eis_insu_product_basic where product_id = ? order by basic_id",
                    Underwriting.productId(p));
            type = b == null ? null : b.integer("cover_type");
            year = b == null ? null : b.integer("cover_year");
        }
        return type != null && (type == 1 || type == 3 || (year != null && year > 1));
    }

    private static String qualityCate(String agentCode) {
        Row r = agentCode == null ? null : Db.one("select quality_cate from eis_insu_agent_quality where agent_code = ?"
                + " order by check_time desc nulls last", agentCode);
        return r == null ? "" : r.str("quality_cate");
    }

    @Override
    public Map<String, String> queryQualityCheckForAgent(String agentId, ApplyBO apply, Integer deviceType,
                                                         String deviceId) {
        Row agent = Db.one("select agent_code from t_agent where agent_id = ?", Long.valueOf(agentId.trim()));
        String code = agent == null ? null : agent.str("agent_code");
        ApplyAgentBO info = apply == null || apply.getDetail() == null ? null : apply.getDetail().getAgentInfo();
        String share = info == null || info.getShareAgentCode() == null || info.getShareAgentCode().trim().isEmpty()
                ? null : info.getShareAgentCode().trim();
        Map<String, String> map = new HashMap<>();
        map.put("agentCate", qualityCate(code));
        map.put("shareAgentCate", qualityCate(share));
        boolean failed = Db.one("select 1 from eis_insu_agent_quality where agent_code in (?, ?) and decision = 'N'",
                code, share) != null;
        map.put("qualityDecision", failed ? "N" : "Y");
        return map;
    }

    @Override
    public List<Map<String, Object>> getPELimitInfo(ApplyBO apply, Integer deviceType, String deviceId) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!products(apply).isEmpty()) {
            list.add(Underwriting.riskAmounts(apply));
        }
        return list;
    }

    @Override
    public String queryProductInsurance(ApplyBO apply) {
        List<ApplyCustomerBO> insuList = apply == null || apply.getDetail() == null ? null : apply.getDetail().getInsuList();
        if (insuList == null || insuList.isEmpty() || insuList.get(0).getIdNo() == null) {
            return "1";
        }
        String certNo = insuList.get(0).getIdNo().trim();
        for (ApplyProductBO p : products(apply)) {
            String code = p.getProductCode() != null ? p.getProductCode()
                    : Db.one("select product_code from eis_insu_product where product_id = ?", p.getProductId()).str("product_code");
            boolean held = Db.one("select 1 from eis_core_policy_product where cert_no = ? and product_code = ?"
                    + " and status = 'valid'", certNo, code) != null
                    || Db.one("select 1 from eis_insu_apply a join eis_insu_apply_customer c on c.apply_id = a.apply_id"
                    + " and c.cust_type = 2 join eis_insu_apply_product ap on ap.apply_id = a.apply_id"
                    + " where c.id_no = ? and ap.product_code = ? and a.apply_status = 14 and a.deleted = 'N'"
                    + " and a.apply_id <> ?", certNo, code, apply.getApplyId() == null ? -1L : apply.getApplyId()) != null;
            if (held) {
                return "0";
            }
        }
        return "1";
    }

    @Override
    public Map<String, Object> getContractRiskData(ApplyBO apply) {
        Map<String, Object> map = new LinkedHashMap<>();
        List<ApplyCustomerBO> insuList = apply == null || apply.getDetail() == null ? null : apply.getDetail().getInsuList();
        ApplyCustomerBO insured = insuList == null || insuList.isEmpty() ? null : insuList.get(0);
        List<Map<String, Object>> prompts = new ArrayList<>();
        if (insured != null && insured.getIdNo() != null) {
            Calendar since = Calendar.getInstance();
            since.add(Calendar.YEAR, -1);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            for (Row r : Db.query("select * from eis_core_policy_service where cert_no = ? and validate_time >= ?"
                    + " order by validate_time desc", insured.getIdNo().trim(), since.getTime())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("policyCode", r.str("policy_code"));
                m.put("validateTime", day.format(r.date("validate_time")));
                m.put("serviceName", r.str("service_name"));
                prompts.add(m);
            }
        }
        map.put("isPrompt", prompts.isEmpty() ? "1" : "0");
        if (insured != null) {
            map.put("realName", insured.getName());
        }
        map.put("queryPolicyPrompt", prompts);
        return map;
    }

    @Override
    public HashMap<String, String> oldTwoRecord(Long userId, ApplyBO apply, Long agentId, Integer deviceType,
                                                Integer holderAge, String deviceId) {
        HashMap<String, String> map = new HashMap<>();
        String branch = Markets.branch(organOf(apply));
        if (branch != null && Db.one("select 1 from eis_insu_two_record_organ where organ_id = ?", branch) != null) {
            map.put("orgMessage_" + branch, recordingNeeded(apply, holderAge) ? "Y" : "N");
        }
        return map;
    }

    @Override
    public Boolean isCheckApply(List<ApplyProductBO> products, Integer deviceType, String deviceId) {
        for (ApplyProductBO p : products == null ? List.<ApplyProductBO>of() : products) {
            if (longTerm(p)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Results checkApply(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        int status = a.integer("apply_status");
        if (status != 5 && status != 6) {
            return Replies.refused("2", "投保单" + Applications.statusName(status) + "，不能提交");
        }
        if (status == 6 && a.get("market_id") != null && Markets.stage(a.integer("market_id")) < 3) {
            return Replies.refused("2", "产品尚未开售，请在开售后提交预投保");
        }
        if (!ApplyRecordServiceImpl.complete(applyId)) {
            return Replies.refused("2", "请完成投保人、被保人、产品及账户信息");
        }
        if (Db.one("select 1 from eis_insu_apply_service where apply_id = ?", applyId) == null) {
            return Replies.refused("2", "请完成服务信息");
        }
        String rule = Underwriting.productRule(Applications.assemble(a, false));
        if (rule != null) {
            return Replies.refused("2", rule);
        }
        String missing = missingReadyData(a);
        if (missing != null) {
            return Replies.refused("2", "应备资料未上传：" + missing);
        }
        return Replies.ok(null);
    }

    /** The ready-data photos queryReadyDataConf asks for that are not uploaded, or null. */
    static String missingReadyData(Row a) {
        Long applyId = a.lng("apply_id");
        Map<String, String> conf = new ApplyRecordServiceImpl().queryReadyDataConf(null, applyId, 3, null);
        List<String> missing = new ArrayList<>();
        if (conf.containsKey("1") && !uploaded(applyId, 101, 1, Applications.holder(applyId).lng("app_cust_id"), null)) {
            missing.add("投保人证件");
        }
        if (conf.containsKey("2")) {
            for (Row c : Db.query("select app_cust_id, hold_rela_id from eis_insu_apply_customer where apply_id = ?"
                    + " and cust_type = 2", applyId)) {
                Integer rela = c.integer("hold_rela_id");
                if ((rela == null || rela != 5) && !uploaded(applyId, 101, 1, c.lng("app_cust_id"), null)) {
                    missing.add("被保人证件");
                }
            }
        }
        if (conf.containsKey("3")) {
            for (Row b : Db.query("select b.app_bene_id from eis_insu_apply_bene b join eis_insu_apply_customer c"
                    + " on c.app_cust_id = b.app_cust_id where b.apply_id = ? and c.bene_cust_type = 3", applyId)) {
                if (!uploaded(applyId, 101, 2, b.lng("app_bene_id"), null)) {
                    missing.add("受益人证件");
                    break;
                }
            }
        }
        Row acct = Db.one("select app_acct_id from eis_insu_apply_account where apply_id = ?", applyId);
        if (conf.containsKey("4") && !uploaded(applyId, 102, 3, acct.lng("app_acct_id"), 1)) {
            missing.add("付款银行卡");
        }
        if (conf.containsKey("5") && !uploaded(applyId, 102, 3, acct.lng("app_acct_id"), 3)) {
            missing.add("领款银行卡");
        }
        if (conf.containsKey("7") && !uploaded(applyId, 103, null, null, null)) {
            missing.add("自保件确认书");
        }
        if (conf.containsKey("8") && !uploaded(applyId, 104, null, null, null)) {
            missing.add("医疗保险理赔告知书");
        }
        return missing.isEmpty() ? null : String.join("、", missing);
    }

    private static boolean uploaded(Long applyId, int fileType, Integer subResType, Long subResId, Integer pageNo) {
        StringBuilder sql = new StringBuilder("select 1 from eis_insu_apply_file where apply_id = ? and file_type = ?");
        List<Object> p = new ArrayList<>();
        p.add(applyId);
        p.add(fileType);
        if (subResType != null) {
            sql.append(" and sub_res_type = ?");
            p.add(subResType);
        }
        if (subResId != null) {
            sql.append(" and sub_res_id = ?");
            p.add(subResId);
        }
        if (pageNo != null) {
            sql.append(" and page_no = ?");
            p.add(pageNo);
        }
        return Db.one(sql.toString(), p.toArray()) != null;
    }

    @Override
    public Results checkABCRule(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        if (a.integer("apply_status") > 6 || !ApplyRecordServiceImpl.complete(applyId)) {
            return Replies.ok(null);
        }
        Underwriting.Decision d = Underwriting.decide(applyId);
        if (d.outcome == Underwriting.Outcome.PASS) {
            return Replies.ok(null);
        }
        Results r = Replies.ok("预核保提示：" + d.reason);
        r.setResultCode(3);
        return r;
    }

    @Override
    public Results autoUw(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        int status = a.integer("apply_status");
        if (Mq.pending(applyId)) {
            return queued("核保处理中");
        }
        if (status < 8 || status > 12 || a.integer("fee_status") != 0) {
            return Replies.refused("2", "投保单" + Applications.statusName(status) + "，不能核保");
        }
        Map<String, Object> set = new HashMap<>();
        set.put("apply_status", 9);
        set.put("p_status_id", 4);
        set.put("mq_page_point", null);
        set.put("uw_decision", null);
        Applications.set(applyId, set);
        Mq.queue(applyId, "uw");
        return queued("已提交自动核保");
    }

    static Results queued(String desc) {
        Results r = Replies.ok(desc);
        r.setResultCode(3);
        return r;
    }

    @Override
    public Results verifyFaceDiscern(String organId, Long applyId, String agentId, Long deviceType,
                                     ApplyCustomerBO customer, byte[] face, String deviceId) {
        Applications.header(applyId);
        if (customer == null || customer.getIdNo() == null) {
            return failed(applyId, null, null, "客户信息为空", face);
        }
        Row c = Db.one("select * from eis_insu_apply_customer where apply_id = ? and id_no = ? order by cust_type",
                applyId, customer.getIdNo().trim());
        if (c == null || (customer.getName() != null && !customer.getName().trim().equals(c.str("name")))) {
            return failed(applyId, null, customer.getIdNo(), "该客户不是本投保单的投保人或被保人", face);
        }
        if (!image(face) || !hasFace(face)) {
            return failed(applyId, c.lng("app_cust_id"), c.str("id_no"), "未能识别人像照片，请重新拍摄", face);
        }
        Db.update("insert into eis_insu_face_check (check_id, apply_id, app_cust_id, id_no, result, image, check_time)"
                        + " values (?, ?, ?, ?, 1, ?, ?)", Db.nextId("eis_insu_face_check_seq"), applyId,
                c.lng("app_cust_id"), c.str("id_no"), face, new Date());
        return Replies.ok("人像识别通过");
    }

    private static Results failed(Long applyId, Long appCustId, String idNo, String reason, byte[] face) {
        Db.update("insert into eis_insu_face_check (check_id, apply_id, app_cust_id, id_no, result, reason, image, check_time)"
                        + " values (?, ?, ?, ?, 2, ?, ?, ?)", Db.nextId("eis_insu_face_check_seq"), applyId, appCustId,
                idNo, reason, face, new Date());
        Results r = new Results();
        r.setResultCode(2);
        r.setResultDesc(reason);
        r.setErrDesc(reason);
        return r;
    }

    /** A JPEG or PNG image. */
    private static boolean image(byte[] b) {
        return b != null && b.length > 8 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xD8)
                || (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'));
    }

    /** The app's Haar cascade (res/raw), loaded on the first face check. */
    private static CascadeClassifier faces;

    /**
     * Whether the app's cascade finds a face in the picture, as its camera's detector looks for one
     * (equalized grey, faces at least a fifth of the smaller side across).
     */
    private static synchronized boolean hasFace(byte[] picture) {
        if (faces == null) {
            OpenCV.loadLocally();
            faces = new CascadeClassifier(BackendServer.home()
                    .resolve("../../src/main/res/raw/haarcascade_frontalface_alt.xml").normalize().toString());
        }
        Mat grey = Imgcodecs.imdecode(new MatOfByte(picture), Imgcodecs.IMREAD_GRAYSCALE);
        if (grey.empty()) {
            return false;
        }
        Imgproc.equalizeHist(grey, grey);
        MatOfRect found = new MatOfRect();
        double min = Math.max(1, Math.round(Math.min(grey.cols(), grey.rows()) * 0.2f));
        faces.detectMultiScale(grey, found, 1.1, 3, 0, new Size(min, min), new Size());
        return !found.empty();
    }

    private static List<ApplyProductBO> products(ApplyBO apply) {
        return apply == null || apply.getDetail() == null || apply.getDetail().getProductList() == null
                ? List.of() : apply.getDetail().getProductList();
    }

    private static String organOf(ApplyBO apply) {
        if (apply != null && apply.getDetail() != null && apply.getDetail().getAgentInfo() != null
                && apply.getDetail().getAgentInfo().getOrganId() != null) {
            return apply.getDetail().getAgentInfo().getOrganId();
        }
        Row a = apply == null || apply.getApplyId() == null ? null
                : Db.one("select organ_id from eis_insu_apply where apply_id = ?", apply.getApplyId());
        return a == null ? null : a.str("organ_id");
    }
}
