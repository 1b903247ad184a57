/*
 * Stand-in for the insurer's back end: activity bulletins and the knowledge base.
 */
package backend.bulletin;

import backend.Call;
import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;
import com.evletix.intserv.einsu.pub.AgentInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BulletinServiceImpl implements BulletinService {

    @Override
    public BulletinBO queryActivityList(String title, String agentId, String policyType, Integer deviceType,
                                        String deviceId) {
        return activities(title, agentId, policyType, null);
    }

    @Override
    public BulletinBO queryActivityList(String title, String agentId, String sellChannel, Integer queryType,
                                        Integer deviceType, String deviceId) {
        return activities(title, agentId, sellChannel, queryType);
    }

    @Override
    public String queryFAQ(String searchContent) {
        if (searchContent == null || searchContent.trim().isEmpty()) {
            return null;
        }
        String s = searchContent.trim();
        Row r = Db.one("select answer from eis_insu_faq where keyword = ? order by faq_id", s);
        if (r == null) {
            r = Db.one("select answer from eis_insu_faq where instr(keyword, ?) > 0 or instr(question, ?) > 0"
                    + " or instr(?, keyword) > 0 order by faq_id", s, s, s);
        }
        return r == null ? null : r.str("answer");
    }

    /**
     * The bulletin of a title: flag 1 when an activity of it is running for the agent's organ and sell
     * channel, imgs the running ones (content the image's URL on this server, url the market id or link).
     */
    private static BulletinBO activities(String title, String agentId, String sellChannel, Integer queryType) {
        String branch = "000";
        try {
            String organ = AgentInfo.load(Long.valueOf(agentId.trim())).getOrganId();
            branch = organ.length() <= 3 ? organ : organ.substring(0, 3);
        } catch (Exception e) {
            // an agent the back office does not know sees the bulletins meant for every organ
        }
        Integer channel;
        try {
            channel = Integer.valueOf(sellChannel.trim());
        } catch (RuntimeException e) {
            channel = 0;
        }
        Date now = new Date();
        String sql = "select * from eis_insu_bulletin where title = ? and organ_id in ('000', ?)"
                + " and sell_channel in (0, ?) and ? between start_time and end_time";
        List<Row> rows = queryType == null
                ? Db.query(sql + " order by query_type, view_order", title, branch, channel, now)
                : Db.query(sql + " and query_type = ? order by view_order", title, branch, channel, now, queryType);
        List<BulletinBO> imgs = new ArrayList<>();
        for (Row r : rows) {
            BulletinBO img = new BulletinBO();
            img.setTitle(r.str("item_title"));
            img.setAbs(r.str("abs"));
            img.setContent(r.str("image_path") == null ? null : Call.baseUrl() + r.str("image_path"));
            img.setUrl(r.str("url"));
            img.setFlag(1);
            imgs.add(img);
        }
        BulletinBO bo = new BulletinBO();
        bo.setTitle(title);
        bo.setFlag(imgs.isEmpty() ? 0 : 1);
        bo.setImgs(imgs);
        return bo;
    }
}
