/*
 * Stand-in for the insurer's back end: marketing records (door-to-door collections, the universal
 * account reminder) of ApplyMrktRecordService.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an agent's door-to-door collection rows for a channel into ordered maps, newest first, and
 * checks product codes against eis_insu_gold_product, where rows of channel 0 match every channel.
 */
public class ApplyMrktRecordServiceImpl implements ApplyMrktRecordService {

    @Override
    public List<Map<String, Object>> queryPayForDoorInfo(Long agentId, Integer policyType, Integer deviceType,
                                                         String deviceId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row r : Db.query("select * from eis_insu_pay_door_record where agent_id = ? and sell_channel = ?"
                + " order by start_time desc", agentId, policyType)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sendCode", r.str("send_code"));
            m.put("insurant", r.str("insurant"));
            m.put("idCard", r.str("id_card"));
            m.put("prem", r.dec("prem").toPlainString());
            m.put("startTime", r.date("start_time"));
            m.put("status", r.str("status"));
            m.put("channel", r.str("channel"));
            list.add(m);
        }
        return list;
    }

    @Override
    public Boolean checkGold(List<String> productCodes, Integer sellChannel, Integer deviceType, String deviceId) {
        for (String code : productCodes == null ? List.<String>of() : productCodes) {
            if (Db.one("select 1 from eis_insu_gold_product where product_code = ? and sell_channel in (0, ?)",
                    code, sellChannel == null ? 0 : sellChannel) != null) {
                return true;
            }
        }
        return false;
    }
}
