/*
 * Stand-in for the insurer's back end: withdrawals of applications before underwriting
 * (ApplyRepealService).
 */
package backend.apply;

import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyRepealBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplySignBo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An application may be withdrawn once confirmed (apply code given, status 5) and until it is issued
 * (14), unless refused or withdrawn already. A withdrawal is entered (repeal_status 1), signed by the
 * holder and the agent (2) and submitted (3): the application is then 23 (撤件受理成功).
 */
public class ApplyRepealServiceImpl implements ApplyRepealService {

    /** Why the application cannot be withdrawn, or null. */
    static String notWithdrawable(Row a) {
        int status = a.integer("apply_status");
        if (status < 5 || a.str("apply_code") == null) {
            return "投保单尚未投保确认，可直接删除或修改";
        }
        if (status == 14) {
            return "保单已承保，请办理犹豫期退保";
        }
        if (status == 16 || status == 18 || status == 21 || status == 23) {
            return "投保单已" + Applications.statusName(status) + "，不能撤件";
        }
        return null;
    }

    @Override
    public List<Map<String, Object>> queryApplyListRevoke(Long userId, String agentId, Map<String, String> condition,
                                                          Integer deviceType, String deviceId) {
        StringBuilder sql = new StringBuilder("select apply_id from eis_insu_apply where deleted = 'N' and agent_id = ?"
                + " and apply_code is not null and apply_status between 5 and 23 and apply_status not in (14, 16, 18, 21)");
        List<Object> params = new ArrayList<>();
        params.add(Long.valueOf(agentId.trim()));
        String code = condition == null ? null : condition.get("applyCode");
        String name = condition == null ? null : condition.get("holdName");
        if (code != null && !code.trim().isEmpty()) {
            sql.append(" and apply_code like ?");
            params.add("%" + code.trim() + "%");
        }
        if (name != null && !name.trim().isEmpty()) {
            sql.append(" and apply_name like ?");
            params.add("%" + name.trim() + "%");
        }
        sql.append(" order by create_time desc");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row id : Db.query(sql.toString(), params.toArray())) {
            Row a = Applications.header(id.lng("apply_id"));
            Row r = Db.one("select * from eis_insu_apply_repeal where apply_id = ? order by repeal_id desc",
                    a.lng("apply_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("SERIAL_NUMBER", a.str("serial_number"));
            m.put("APPLY_CODE", a.str("apply_code"));
            m.put("APPLY_ID", a.lng("apply_id"));
            m.put("CREATE_TIME", a.date("create_time"));
            m.put("HOLD_NAME", a.str("apply_name"));
            m.put("DISCOUNT_PREM", a.dec("discount_prem"));
            m.put("APP_STATUS", a.integer("apply_status"));
            m.put("PREM_STATUS", a.integer("fee_status"));
            m.put("P_STATE_ID", a.integer("p_status_id"));
            if (r != null) {
                m.put("REPEAL_ID", r.lng("repeal_id"));
                m.put("AIR_STATUS", r.integer("air_status"));
                m.put("VERIFY_RESULT", r.integer("verify_result"));
                m.put("VERIFY_WAY", r.integer("verify_way"));
                m.put("DEVICE_SOURCE", r.integer("device_source"));
            }
            list.add(m);
        }
        return list;
    }

    @Override
    public Results queryPolicyRevoke(String sendCode) {
        Row id = sendCode == null ? null
                : Db.one("select apply_id from eis_insu_apply where apply_code = ? and deleted = 'N'", sendCode.trim());
        if (id == null) {
            return refused("投保单" + sendCode + "不存在");
        }
        String problem = notWithdrawable(Applications.header(id.lng("apply_id")));
        return problem == null ? Replies.ok("可以撤件") : refused(problem);
    }

    /** A refusal the withdrawal screens read from resultDesc. */
    private static Results refused(String reason) {
        Results r = Replies.refused("2", reason);
        r.setResultDesc(reason);
        return r;
    }

    @Override
    public Results saveRepealInfo(ApplyRepealBo repeal) {
        if (repeal == null || repeal.getApplyId() == null) {
            return Replies.refused("2", "撤件信息为空");
        }
        Long applyId = repeal.getApplyId();
        String problem = notWithdrawable(Applications.header(applyId));
        if (problem != null) {
            return Replies.refused("2", problem);
        }
        if (repeal.getBailorMobile() == null || !repeal.getBailorMobile().matches("\\d{11}")) {
            return Replies.refused("2", "委托人联系电话只能输入11位数字");
        }
        if (repeal.getNotes() != null && repeal.getNotes().getBytes(StandardCharsets.UTF_8).length > 400) {
            return Replies.refused("2", "其他情况内容过长");
        }
        Row existing = repeal.getRepealId() == null ? null
                : Db.one("select * from eis_insu_apply_repeal where repeal_id = ? and apply_id = ?", repeal.getRepealId(), applyId);
        if (existing == null) {
            existing = SkySigns.activeRepeal(applyId);
        }
        Date now = new Date();
        Map<String, Object> extra = new HashMap<>();
        extra.put("apply_id", applyId);
        extra.put("repeal_status", 1);
        extra.put("update_time", now);
        Long id;
        if (existing != null) {
            if (existing.integer("repeal_status") != 1) {
                return Replies.refused("2", "撤件申请已提交，不能修改");
            }
            id = existing.lng("repeal_id");
            Columns.update("eis_insu_apply_repeal", repeal, extra, "repeal_id", id);
        } else {
            id = Db.nextId("eis_insu_apply_repeal_seq");
            extra.put("repeal_id", id);
            extra.put("create_time", now);
            Columns.insert("eis_insu_apply_repeal", repeal, extra);
        }
        return Replies.ok(String.valueOf(id));
    }

    @Override
    public String queryRepealXml(Integer agentCertiType, Long applyId, Integer deviceType, String deviceId) {
        Applications.header(applyId);
        return SignXml.repeal(applyId, agentCertiType);
    }

    @Override
    public Results updateRepealStatusAndSignStatus(Long applyId, ApplySignBo sign) {
        Applications.header(applyId);
        Row repeal = SkySigns.activeRepeal(applyId);
        if (repeal == null) {
            return Replies.refused("2", "请先保存撤件申请");
        }
        Integer verified = repeal.integer("verify_result");
        boolean holderSigned = verified != null && verified == 1
                || Db.one("select 1 from eis_insu_apply_sky_sign where apply_id = ? and sign_type = 1 and cust_type = 1"
                + " and sign_status = 2", applyId) != null;
        if (!holderSigned) {
            return Replies.refused("2", "投保人尚未完成签名");
        }
        boolean agentSigned = Db.one("select 1 from eis_insu_apply_ca_sign where busi_id = ? and sign_cate = ?"
                + " and sign_time >= ?", applyId, AgentSignServiceImpl.SIGN_REPEAL, repeal.date("create_time")) != null;
        if (!agentSigned) {
            return Replies.refused("2", "代理人尚未完成签名");
        }
        if (sign != null && sign.getSignStatus() != null && sign.getSignStatus() == 2) {
            SkySigns.signed(applyId, SkySigns.REPEAL, 3, null);
        }
        Db.update("update eis_insu_apply_repeal set repeal_status = 2, verify_result = 1, update_time = ?"
                + " where repeal_id = ?", new Date(), repeal.lng("repeal_id"));
        return Replies.ok(null);
    }

    @Override
    public Results confirmRepeal(Long applyId, Long repealId) {
        Row a = Applications.header(applyId);
        Row r = repealId == null ? null
                : Db.one("select * from eis_insu_apply_repeal where repeal_id = ? and apply_id = ?", repealId, applyId);
        if (r == null) {
            return message("撤件申请不存在，请重新填写");
        }
        if (r.integer("repeal_status") == 3) {
            return Replies.ok("撤件申请已提交");
        }
        if (r.integer("repeal_status") != 2) {
            return message("请先完成撤件申请的签名");
        }
        String problem = notWithdrawable(a);
        if (problem != null) {
            return message(problem);
        }
        Date now = new Date();
        Db.update("update eis_insu_apply_repeal set repeal_status = 3, update_time = ? where repeal_id = ?", now, repealId);
        Db.update("delete from eis_insu_apply_mq where apply_id = ?", applyId);
        Map<String, Object> set = new HashMap<>();
        set.put("apply_status", 23);
        set.put("p_status_id", 18);
        Applications.set(applyId, set);
        return Replies.ok("投保单" + a.str("apply_code") + "撤件申请已受理");
    }

    /** Result code 4: a message only, the screen stays. */
    private static Results message(String text) {
        Results r = new Results();
        r.setResultCode(4);
        r.setResultDesc(text);
        r.setErrDesc(text);
        return r;
    }
}
