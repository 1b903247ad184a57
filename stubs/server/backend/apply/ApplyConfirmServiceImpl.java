/*
 * Stand-in for the insurer's back end: sign templates, sky-sign locking and QR codes, going back to
 * editing, and the confirmation of an application (ApplyConfirmService).
 */
package backend.apply;

import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyQrSignBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplySignBo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles signing and submitting an application, whose rows are read and written through the Db,
 * Applications and SkySigns helpers. lockSigStatus and resetSigStatus first look for an active
 * withdrawal and, when there is one, act on it instead of the application. Otherwise they require
 * apply_status 5 and issue or drop the sky-sign QR codes and set or clear the verify fields.
 * resetApplyStatus returns an application at status 5 or 6 to 4 unless a queued message is
 * pending. confirmInsureApply checks signature verification and the holder's signature file (type
 * 4), unless suspend_case is 1 or 3, then the product rules and ready data, before it sets
 * p_status_id 12 and queues a "confirm" message. The list reads filter QR and sign rows by type
 * and use the application type when none is given.
 */
public class ApplyConfirmServiceImpl implements ApplyConfirmService {

    @Override
    public String queryApplyXml(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Applications.owned(applyId, userId);
        return SignXml.apply(applyId);
    }

    @Override
    public String queryPdfXml(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Applications.owned(applyId, userId);
        return SignXml.lifeHintBook(applyId);
    }

    @Override
    public Results lockSigStatus(Long userId, Long applyId, Integer deviceType, String deviceId, Integer signWay,
                                 Integer skySignFlag) {
        Row a = Applications.owned(applyId, userId);
        Row repeal = SkySigns.activeRepeal(applyId);
        boolean sky = skySignFlag != null && skySignFlag == 1;
        Date now = new Date();
        if (repeal != null) {
            if (sky) {
                SkySigns.issue(applyId, SkySigns.REPEAL, repeal.lng("repeal_id"));
                Db.update("update eis_insu_apply_repeal set air_status = 1, verify_way = 2, verify_result = 0,"
                        + " air_start_time = ?, update_time = ? where repeal_id = ?", now, now, repeal.lng("repeal_id"));
            } else {
                SkySigns.drop(applyId, SkySigns.REPEAL);
                Db.update("update eis_insu_apply_repeal set air_status = 0, verify_way = 1, update_time = ?"
                        + " where repeal_id = ?", now, repeal.lng("repeal_id"));
            }
            return Replies.ok(null);
        }
        if (a.integer("apply_status") != 5) {
            return Replies.refused("2", "投保单" + Applications.statusName(a.integer("apply_status")) + "，不能签名");
        }
        Map<String, Object> set = new HashMap<>();
        if (sky) {
            int minutes = Integer.parseInt(ApplyRecordServiceImpl.param("AIR_SIGN_TIMEOUT", "30"));
            SkySigns.issue(applyId, SkySigns.APPLY, applyId);
            set.put("air_sign", 1);
            set.put("air_sign_timeout", minutes);
            set.put("sign_start_time", now);
            set.put("sign_end_time", new Date(now.getTime() + minutes * 60_000L));
        } else {
            SkySigns.drop(applyId, SkySigns.APPLY);
            set.put("air_sign", 0);
        }
        // the way the app chose (it sends 1, signing; air_sign tells the sky sign from the pad)
        set.put("verify_way", signWay);
        set.put("verify_result", 0);
        Applications.set(applyId, set);
        return Replies.ok(null);
    }

    @Override
    public List<ApplyQrSignBo> getApplyQrSignList(ApplyQrSignBo condition) {
        List<ApplyQrSignBo> list = new ArrayList<>();
        if (condition == null || condition.getApplyId() == null) {
            return list;
        }
        Applications.header(condition.getApplyId());
        int qrType = condition.getQrType() == null ? SkySigns.APPLY : condition.getQrType();
        for (Row r : Db.query("select * from eis_insu_apply_qr_sign where apply_id = ? and qr_type = ? order by verify_type",
                condition.getApplyId(), qrType)) {
            list.add(Columns.read(r, ApplyQrSignBo.class));
        }
        return list;
    }

    @Override
    public List<ApplySignBo> getAirSigStatus(Long applyId, Integer signType, Integer signStatus) {
        Applications.header(applyId);
        List<Object> params = new ArrayList<>();
        params.add(applyId);
        params.add(signType == null ? SkySigns.APPLY : signType);
        String sql = "select * from eis_insu_apply_sky_sign where apply_id = ? and sign_type = ?";
        if (signStatus != null) {
            sql += " and sign_status = ?";
            params.add(signStatus);
        }
        List<ApplySignBo> list = new ArrayList<>();
        for (Row r : Db.query(sql + " order by cust_type", params.toArray())) {
            list.add(Columns.read(r, ApplySignBo.class));
        }
        return list;
    }

    @Override
    public Results resetSigStatus(Long userId, Long applyId, Integer deviceType, String deviceId, Integer signType) {
        Row a = Applications.owned(applyId, userId);
        Row repeal = SkySigns.activeRepeal(applyId);
        Date now = new Date();
        if (repeal != null) {
            SkySigns.drop(applyId, SkySigns.REPEAL);
            Db.update("update eis_insu_apply_repeal set air_status = 0, verify_way = 0, verify_result = 0,"
                    + " air_start_time = null, update_time = ? where repeal_id = ?", now, repeal.lng("repeal_id"));
            return Replies.ok(null);
        }
        if (a.integer("apply_status") != 5) {
            return Replies.refused("2", "投保单" + Applications.statusName(a.integer("apply_status")) + "，不能返回修改");
        }
        SkySigns.drop(applyId, SkySigns.APPLY);
        Map<String, Object> set = new HashMap<>();
        set.put("air_sign", 0);
        set.put("sign_start_time", null);
        set.put("sign_end_time", null);
        set.put("verify_result", 0);
        set.put("verify_way", null);
        Applications.set(applyId, set);
        return Replies.ok(null);
    }

    @Override
    public Results resetApplyStatus(Long agentId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, agentId);
        int status = a.integer("apply_status");
        if ((status != 5 && status != 6) || Mq.pending(applyId)) {
            return Replies.refused("2", "投保单" + Applications.statusName(status) + "，不能返回修改");
        }
        SkySigns.drop(applyId, SkySigns.APPLY);
        Map<String, Object> set = new HashMap<>();
        set.put("apply_status", 4);
        set.put("suspend_case", 0);
        set.put("verify_result", 0);
        set.put("air_sign", 0);
        set.put("mq_page_point", null);
        Applications.set(applyId, set);
        return Replies.ok(null);
    }

    @Override
    public Results confirmInsureApply(Long userId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, userId);
        int status = a.integer("apply_status");
        if ((status == 5 || status == 6) && Mq.pending(applyId)) {
            return ApplyUnderwriteServiceImpl.queued("投保确认处理中");
        }
        if (status == 5) {
            int suspend = a.integer("suspend_case");
            if (suspend != 1 && suspend != 3) {
                if (a.integer("verify_result") != 1) {
                    return Replies.refused("2", "投保人签名未完成验证，请完成签名");
                }
                Integer way = a.integer("verify_way");
                Long holderId = Applications.holder(applyId).lng("app_cust_id");
                if ((way == null || way == 1) && Db.one("select 1 from eis_insu_apply_file where apply_id = ?"
                        + " and sub_res_type = 1 and sub_res_id = ? and file_type = 4", applyId, holderId) == null) {
                    return Replies.refused("2", "请上传投保人签名");
                }
            }
        } else if (status == 6) {
            if (a.get("market_id") != null && Markets.stage(a.integer("market_id")) < 3) {
                return Replies.refused("2", "产品尚未开售，请在开售后提交预投保");
            }
        } else {
            return Replies.refused("2", "投保单" + Applications.statusName(status) + "，不能提交");
        }
        String rule = Underwriting.productRule(Applications.assemble(a, false));
        if (rule != null) {
            return Replies.refused("2", rule);
        }
        String missing = ApplyUnderwriteServiceImpl.missingReadyData(a);
        if (missing != null) {
            return Replies.refused("2", "应备资料未上传：" + missing);
        }
        Map<String, Object> set = new HashMap<>();
        set.put("mq_page_point", null);
        set.put("p_status_id", 12);
        set.put("air_sign", 0);
        if (a.date("apply_date") == null) {
            set.put("apply_date", new Date());
        }
        Applications.set(applyId, set);
        Mq.queue(applyId, "confirm");
        return ApplyUnderwriteServiceImpl.queued("投保确认已受理");
    }

    @Override
    public Integer openSelfPolicyDialog(Long agentId, Long applyId, Integer deviceType, String deviceId) {
        Row a = Applications.owned(applyId, agentId);
        Row own = Db.one("select 1 from eis_insu_apply_customer c join t_agent t on t.certi_code = c.id_no"
                + " where c.apply_id = ? and t.agent_id = ?", applyId, a.lng("agent_id"));
        if (own == null) {
            return 0;
        }
        boolean uploaded = Db.one("select 1 from eis_insu_apply_file where apply_id = ? and file_type = 103", applyId) != null;
        return uploaded ? 0 : 2;
    }
}
