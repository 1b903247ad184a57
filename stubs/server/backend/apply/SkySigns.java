/*
 * Stand-in for the insurer's back end: sky signing (空中签名), where holder and insured sign on their
 * phones through a QR code and the agent signs on the pad.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parties: 1 holder, 2 insured (when not the holder), 3 agent. For the application (sign type 0)
 * all three sign; for its withdrawal (sign type 1) the holder and the agent. Each phone-signing
 * party has a QR code (qr_type = sign type). When every party has signed, the application's
 * holder signature counts as verified (verify_result 1, verify_way 2), or the withdrawal's.
 */
final class SkySigns {

    static final int APPLY = 0;
    static final int REPEAL = 1;

    private SkySigns() {
    }

    /** The withdrawal being entered (repeal_status 1) of an application, or null. */
    static Row activeRepeal(Long applyId) {
        return Db.one("select * from eis_insu_apply_repeal where apply_id = ? and repeal_status = 1"
                + " order by repeal_id desc", applyId);
    }

    /** Issues the QR codes and sign rows of a sign type, replacing earlier ones. */
    static void issue(Long applyId, int signType, Long busiId) {
        drop(applyId, signType);
        Date now = new Date();
        List<long[]> parties = new ArrayList<>();   // {custType, appCustId}
        Row holder = Applications.holder(applyId);
        parties.add(new long[]{1, holder.lng("app_cust_id")});
        if (signType == APPLY) {
            Row insured = Applications.firstInsured(applyId);
            Integer rela = insured == null ? null : insured.integer("hold_rela_id");
            if (insured != null && (rela == null || rela != 5)) {
                parties.add(new long[]{2, insured.lng("app_cust_id")});
            }
        }
        Row a = Db.one("select agent_id from eis_insu_apply where apply_id = ?", applyId);
        parties.add(new long[]{3, a.lng("agent_id")});
        for (long[] p : parties) {
            if (p[0] != 3) {
                Db.update("insert into eis_insu_apply_qr_sign (qr_id, apply_id, qr_type, verify_type, verify_msg_num,"
                                + " busi_id, fcd, lcd) values (?, ?, ?, ?, 0, ?, ?, ?)",
                        Db.nextId("eis_insu_apply_qr_sign_seq"), applyId, signType, p[0], busiId, now, now);
            }
            Db.update("insert into eis_insu_apply_sky_sign (sign_id, apply_id, app_cust_id, cust_type, sign_status,"
                            + " sign_type) values (?, ?, ?, ?, 1, ?)",
                    Db.nextId("eis_insu_apply_sky_sign_seq"), applyId, p[1], p[0], signType);
        }
    }

    static void drop(Long applyId, int signType) {
        Db.update("delete from eis_insu_apply_qr_sign where apply_id = ? and qr_type = ?", applyId, signType);
        Db.update("delete from eis_insu_apply_sky_sign where apply_id = ? and sign_type = ?", applyId, signType);
    }

    /** Marks a party's sign as given; when all have signed, the signature is verified. Returns whether it was waiting. */
    static boolean signed(Long applyId, int signType, int custType, String openId) {
        int n = Db.update("update eis_insu_apply_sky_sign set sign_status = 2, sign_time = ?, open_id = ?"
                        + " where apply_id = ? and sign_type = ? and cust_type = ? and sign_status = 1",
                new Date(), openId, applyId, signType, custType);
        Row waiting = Db.one("select 1 from eis_insu_apply_sky_sign where apply_id = ? and sign_type = ? and sign_status <> 2",
                applyId, signType);
        Row any = Db.one("select 1 from eis_insu_apply_sky_sign where apply_id = ? and sign_type = ?", applyId, signType);
        if (n > 0 && waiting == null && any != null) {
            if (signType == APPLY) {
                Map<String, Object> set = new HashMap<>();
                set.put("verify_result", 1);
                set.put("verify_way", 2);
                Applications.set(applyId, set);
            } else {
                Db.update("update eis_insu_apply_repeal set air_status = 2, verify_result = 1, update_time = ?"
                        + " where apply_id = ? and repeal_status = 1", new Date(), applyId);
            }
        }
        return n > 0;
    }

    /** Whether the QR codes of the application's sky sign are still valid. */
    static boolean open(Row a) {
        Date end = a.date("sign_end_time");
        return a.integer("air_sign") == 1 && (end == null || new Date().before(end));
    }
}
