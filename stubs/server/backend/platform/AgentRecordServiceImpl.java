/*
 * Stand-in for the insurer's back end: agents' features, organs' photo rules and agent profiles.
 */
package backend.platform;

import backend.Db;
import backend.Row;

import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.OrganRecordBO;
import com.evletix.intserv.einsu.pub.AgentInfo;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgentRecordServiceImpl implements AgentRecordService {

    @Override
    public AgentFeatureBO getAgentFeature(Long userId, String agentId, Integer deviceType, String deviceId) {
        AgentInfo agent = load(Long.valueOf(agentId.trim()));
        AgentFeatureBO bo = new AgentFeatureBO();
        // the organ-wide rows first, then the branch's, then the agent's own
        for (Row r : Db.query("select feature_name, feature_value from eis_insu_agent_feature"
                        + " where (agent_id is null and organ_id in ('000', ?)) or agent_id = ?"
                        + " order by case when agent_id is not null then 3 when organ_id = '000' then 1 else 2 end",
                branch(agent.getOrganId()), agent.getAgentId())) {
            set(bo, r.str("feature_name"), r.str("feature_value"));
        }
        return bo;
    }

    @Override
    public Map<Integer, OrganRecordBO> getOrganRecord(String organId, Integer sellChannel, Integer deviceType,
                                                      String deviceId) {
        String sql = "select * from eis_insu_organ_record where organ_id = ? and sell_channel = ? order by cust_type";
        List<Row> rows = Db.query(sql, branch(organId), sellChannel);
        if (rows.isEmpty()) {
            rows = Db.query(sql, "000", sellChannel);
        }
        Map<Integer, OrganRecordBO> map = new LinkedHashMap<>();
        for (Row r : rows) {
            OrganRecordBO bo = new OrganRecordBO();
            bo.setIDCardRec(r.integer("id_card_rec"));
            bo.setIDSoldierRec(r.integer("id_soldier_rec"));
            bo.setPassportRec(r.integer("passport_rec"));
            bo.setBirthCardRec(r.integer("birth_card_rec"));
            bo.setSpecZoneCardRec(r.integer("spec_zone_card_rec"));
            bo.setForeignCardRec(r.integer("foreign_card_rec"));
            bo.setCitizenBookRec(r.integer("citizen_book_rec"));
            bo.setPayCardRec(r.integer("pay_card_rec"));
            bo.setDrawCardRec(r.integer("draw_card_rec"));
            map.put(r.integer("cust_type"), bo);
        }
        return map;
    }

    @Override
    public AgentInfoBO getAgentInfo(Long userId, Long agentId, Integer deviceType, String deviceId) {
        AgentInfo agent = load(agentId);
        AgentInfoBO bo = new AgentInfoBO();
        bo.setAgentId(agent.getAgentId());
        bo.setAgentCode(agent.getAgentCode());
        bo.setAgentName(agent.getAgentName());
        bo.setCertiType(agent.getCertiType());
        bo.setCertiCode(agent.getCertiCode());
        bo.setOrganId(agent.getOrganId());
        bo.setOrganName(agent.getOrgName());
        bo.setAgentCate(agent.getAgentCate());
        bo.setMp(agent.getMp());
        Row more = Db.one("select sell_way, agent_team_type, sales_name, practice_id, practice_end_date"
                + " from t_agent where agent_id = ?", agentId);
        bo.setSellWay(more.integer("sell_way"));
        bo.setAgentTeamType(more.integer("agent_team_type"));
        bo.setSalesName(more.str("sales_name"));
        bo.setPracticeId(more.str("practice_id"));
        bo.setPracticeEndDate(more.date("practice_end_date"));
        return bo;
    }

    /** AgentInfo.load, its birthday as a plain Date. */
    static AgentInfo load(Long agentId) {
        try {
            AgentInfo agent = AgentInfo.load(agentId);
            if (agent.getBirthday() != null) {
                agent.setBirthday(new Date(agent.getBirthday().getTime()));
            }
            return agent;
        } catch (Exception e) {
            throw new IllegalArgumentException("agent " + agentId + ": " + e.getMessage(), e);
        }
    }

    /** The branch of an organ: its first 3 characters. */
    static String branch(String organId) {
        return organId == null || organId.length() <= 3 ? organId : organId.substring(0, 3);
    }

    /** Sets the AgentFeatureBO field of that name from its text. */
    private static void set(AgentFeatureBO bo, String name, String value) {
        try {
            Field f = AgentFeatureBO.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(bo, value == null ? null : f.getType() == Integer.class ? Integer.valueOf(value.trim()) : value);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("eis_insu_agent_feature: no AgentFeatureBO field " + name, e);
        }
    }
}
