/*
 * Stand-in for the insurer's back end: receipt visits (the holder's SMS code and signature that the
 * policy was received).
 */
package backend.call;

import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;

import java.util.Date;

import static backend.call.Visits.RCPT_NEW;
import static backend.call.Visits.RCPT_SIGNED;
import static backend.call.Visits.RCPT_VERIFIED;

public class CallRcptServiceImpl implements CallRcptService {

    @Override
    public String sendMsgCode(Long rcptId) {
        Row r = Visits.rcpt(rcptId);
        if (r == null || r.integer("rcpt_status") == RCPT_SIGNED) {
            throw new IllegalStateException(r == null ? "回执不存在" : "回执已签收");
        }
        return Visits.sendCode(null, rcptId, r.str("apply_mobile"));
    }

    @Override
    public ResultBO verifyCustInfo(Long taskId, Long rcptId, Integer deviceType, CustInfoBO custInfo,
                                   String deviceId) {
        Row r = Visits.rcpt(rcptId);
        if (r == null) {
            return Visits.refused("1032", "回执不存在");
        }
        if (r.integer("rcpt_status") == RCPT_SIGNED) {
            return Visits.refused("1032", "回执已签收");
        }
        Row t = null;
        if (taskId != null) {
            t = Visits.task(taskId);
            if (t == null || !taskId.equals(r.lng("task_id"))) {
                return Visits.refused("1032", "回访任务与回执不符");
            }
            if (!Visits.open(t)) {
                return Visits.over(t);
            }
        }
        Long sms = Visits.liveCode(taskId, rcptId, custInfo == null ? null : custInfo.getMsgCode());
        if (sms == null) {
            return Visits.refused("1030", "手机验证码有误，请重新输入");
        }
        if (t != null) {
            ResultBO wrong = Visits.checkIdentity(t, custInfo);
            if (wrong != null) {
                return wrong;
            }
        }
        Visits.useCode(sms);
        if (r.integer("rcpt_status") == RCPT_NEW) {
            Db.update("update eis_call_rcpt set rcpt_status = ?, verify_time = ? where rcpt_id = ?", RCPT_VERIFIED,
                    new Date(), rcptId);
        }
        return Visits.ok();
    }

    @Override
    public ResultBO submitCaData(Long taskId, Long rcptId, Integer deviceType, String imei, String geoXY,
                                 byte[] signReq, String md5) {
        Row r = Visits.rcpt(rcptId);
        if (r == null) {
            return Visits.refused("1032", "回执不存在");
        }
        if (taskId != null && !taskId.equals(r.lng("task_id"))) {
            return Visits.refused("1032", "回访任务与回执不符");
        }
        int st = r.integer("rcpt_status");
        if (st == RCPT_SIGNED) {
            return Visits.refused("2", "回执已签收");
        }
        if (st != RCPT_VERIFIED) {
            return Visits.refused("2", "请先完成短信验证");
        }
        ResultBO bad = Visits.keepSign(taskId, rcptId, 'R', imei, geoXY, signReq, md5);
        if (bad != null) {
            return bad;
        }
        Db.update("update eis_call_rcpt set rcpt_status = ?, sign_time = ? where rcpt_id = ?", RCPT_SIGNED, new Date(),
                rcptId);
        return Visits.ok();
    }
}
