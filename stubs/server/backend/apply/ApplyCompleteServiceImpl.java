/*
 * Stand-in for the insurer's back end: submitting a paid application for issue (ApplyCompleteService).
 */
package backend.apply;

import backend.Db;
import backend.Replies;
import backend.Row;

import com.evletix.intserv.basic.util.Results;

import java.util.HashMap;
import java.util.Map;

/**
 * An underwritten application (12) whose first premium is paid (the pay service's premium of
 * busi_cate 1: prem_status 3 paid, or 6 sent to a batch transfer) goes to 13 and is issued (14)
 * by the queued complete step; its fee_status follows the premium (1 paid, 2 batch).
 */
public class ApplyCompleteServiceImpl implements ApplyCompleteService {

    @Override
    public Results applyComplete(Long userId, Long applyId, Integer deviceType, String deviceId, String geoXY) {
        Row a = Applications.owned(applyId, userId);
        int status = a.integer("apply_status");
        if (status == 14) {
            return Replies.ok("投保已完成，保单号" + a.str("policy_code"));
        }
        if (status == 13) {
            return ApplyUnderwriteServiceImpl.queued("承保处理中");
        }
        if (status != 12) {
            return Replies.refused("2", "投保单" + Applications.statusName(status) + "，不能完成投保");
        }
        Row prem = Db.one("select prem_status from eis_pay_prem where busi_cate = 1 and apply_id = ?", applyId);
        Integer premStatus = prem == null ? null : prem.integer("prem_status");
        if (premStatus == null || (premStatus != 3 && premStatus != 6)) {
            return Replies.refused("2", "首期保费尚未缴纳");
        }
        Map<String, Object> set = new HashMap<>();
        set.put("apply_status", 13);
        set.put("fee_status", premStatus == 3 ? 1 : 2);
        set.put("mq_page_point", null);
        Applications.set(applyId, set);
        Mq.queue(applyId, "complete");
        return ApplyUnderwriteServiceImpl.queued("已提交承保");
    }
}
