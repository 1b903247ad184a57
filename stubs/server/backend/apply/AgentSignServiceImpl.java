/*
 * Stand-in for the insurer's back end: the CA signature packages of applications, their documents and
 * withdrawals, and of the new-agent interview (AgentSignService).
 */
package backend.apply;

import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.SignInfoBo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AgentSignServiceImpl implements AgentSignService {

    /** The application itself (holder, insured and agent). */
    static final int SIGN_APPLY = 1;
    /** The product explanation: the md5 argument is the product's id. */
    static final int SIGN_PRODUCT_EXPLAIN = 14;
    /** The sales-service confirmation: applyCASignCommon's md5Key is the product's id. */
    static final int SIGN_SALES_SERVICE = 12;
    /** A withdrawal. */
    static final int SIGN_REPEAL = 13;

    @Override
    public Results applyCASignNew(Long userId, Long applyId, Long subBusiId, Integer deviceType, String deviceId,
                                  String geoXY, byte[] content, Object md5, Integer signCate) {
        if (content == null || content.length == 0 || applyId == null) {
            return Replies.refused("2", "签名数据为空");
        }
        int cate = signCate == null ? SIGN_APPLY : signCate;
        Long sub = subBusiId;
        if (md5 instanceof Number) {
            // the product explanation sends the product it explains in place of the digest
            sub = ((Number) md5).longValue();
        } else if (md5 == null || !md5.toString().equalsIgnoreCase(ApplyConfirmUpDownServiceImpl.md5(content))) {
            return Replies.refused("2", "签名数据校验失败，请重新签名");
        }
        if (cate == ApplyConfirmUpDownServiceImpl.SIGN_FACE_QA) {
            if (Db.one("select 1 from t_agent where agent_id = ?", applyId) == null) {
                return Replies.refused("2", "代理人" + applyId + "不存在");
            }
        } else {
            Row a = Applications.owned(applyId, userId);
            int status = a.integer("apply_status");
            if (status != 5 && status != 6) {
                return Replies.refused("2", "投保单" + Applications.statusName(status) + "，不能签名");
            }
            if (cate == SIGN_APPLY && a.integer("air_sign") == 1) {
                // the agent's part of a sky sign: holder and insured have signed on their phones first
                if (!SkySigns.open(a)) {
                    Results r = Replies.refused("air_sign_error_2", "空中签名二维码已失效，请返回修改后重新签名");
                    return r;
                }
                Row waiting = Db.one("select cust_type from eis_insu_apply_sky_sign where apply_id = ? and sign_type = 0"
                        + " and cust_type <> 3 and sign_status <> 2 order by cust_type", applyId);
                if (waiting != null) {
                    return Replies.refused("air_sign_error_1",
                            (waiting.integer("cust_type") == 1 ? "投保人" : "被保人") + "尚未完成空中签名，请稍后再签");
                }
            }
        }
        long id = save(applyId, sub, cate, null, content, md5 instanceof Number ? ApplyConfirmUpDownServiceImpl.md5(content)
                : md5.toString(), geoXY, deviceId, userId);
        if (cate == SIGN_APPLY) {
            Row a = Db.one("select agent_id, air_sign from eis_insu_apply where apply_id = ?", applyId);
            if (a.integer("air_sign") == 1 && a.lng("agent_id").equals(subBusiId)) {
                SkySigns.signed(applyId, SkySigns.APPLY, 3, null);
            }
        }
        return Replies.ok(String.valueOf(id));
    }

    @Override
    public Results applyCASignCommon(HashMap<String, Object> args, byte[] content, Integer deviceType, String deviceId) {
        if (args == null || content == null || content.length == 0 || !(args.get("applyId") instanceof Number)) {
            return Replies.refused("2", "签名数据为空");
        }
        Long applyId = ((Number) args.get("applyId")).longValue();
        Long userId = args.get("userId") instanceof Number ? ((Number) args.get("userId")).longValue() : null;
        int cate = args.get("signCate") instanceof Number ? ((Number) args.get("signCate")).intValue() : SIGN_APPLY;
        Object key = args.get("md5Key");
        Row a = Applications.owned(applyId, userId);
        if (a.integer("apply_status") != 5) {
            return Replies.refused("2", "投保单" + Applications.statusName(a.integer("apply_status")) + "，不能签名");
        }
        Long sub;
        if (cate == SIGN_SALES_SERVICE && key instanceof Number) {
            sub = ((Number) key).longValue();
        } else {
            if (key == null || !key.toString().equalsIgnoreCase(ApplyConfirmUpDownServiceImpl.md5(content))) {
                return Replies.refused("2", "签名数据校验失败，请重新签名");
            }
            sub = args.get("holderId") instanceof Number ? ((Number) args.get("holderId")).longValue() : null;
        }
        if (cate == SIGN_APPLY) {
            Row holder = Applications.holder(applyId);
            if (holder == null || !holder.lng("app_cust_id").equals(sub)) {
                return Replies.refused("2", "投保人信息与投保单不符");
            }
        }
        long id = save(applyId, sub, cate, null, content, ApplyConfirmUpDownServiceImpl.md5(content),
                (String) args.get("geoXY"), (String) args.get("deviceId"), userId);
        if (cate == SIGN_APPLY) {
            Map<String, Object> set = new HashMap<>();
            set.put("verify_result", 1);
            set.put("verify_way", 1);
            Applications.set(applyId, set);
        }
        return Replies.ok(String.valueOf(id));
    }

    @Override
    public Results caCommonSign(SignInfoBo info) {
        if (info == null || info.getBusiId() == null || info.getEncData() == null || info.getEncData().length == 0) {
            return Replies.refused("2", "签名数据为空");
        }
        if (info.getBusiKey() == null || !info.getBusiKey().equalsIgnoreCase(ApplyConfirmUpDownServiceImpl.md5(info.getEncData()))) {
            return Replies.refused("2", "签名数据校验失败，请重新签名");
        }
        Long applyId = info.getBusiId();
        Applications.header(applyId);
        Row repeal = SkySigns.activeRepeal(applyId);
        if (repeal == null) {
            return Replies.refused("2", "请先保存撤件申请");
        }
        int cate = info.getSignClassify() == 0 ? SIGN_REPEAL : info.getSignClassify();
        long id = save(applyId, info.getSubBusiId(), cate, info.getCaType(), info.getEncData(),
                info.getBusiKey().toUpperCase(), info.getGeoXY(), info.getDeviceId(), null);
        if (info.getCaType() != null && info.getCaType() == 2) {
            SkySigns.signed(applyId, SkySigns.REPEAL, 3, null);
        } else {
            Db.update("update eis_insu_apply_repeal set verify_way = 1, verify_result = 1, update_time = ?"
                    + " where repeal_id = ?", new Date(), repeal.lng("repeal_id"));
        }
        return Replies.ok(String.valueOf(id));
    }

    private static long save(Long busiId, Long subBusiId, int cate, Integer caType, byte[] content, String md5,
                             String geoXY, String deviceId, Long userId) {
        long id = Db.nextId("eis_insu_apply_ca_sign_seq");
        Db.update("insert into eis_insu_apply_ca_sign (sign_id, busi_id, sub_busi_id, sign_cate, ca_type, content, md5,"
                        + " geo_xy, device_id, user_id, sign_time) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, busiId, subBusiId, cate, caType, content, md5.toUpperCase(), geoXY, deviceId, userId, new Date());
        return id;
    }
}
