/*
 * Stand-in for the insurer's back end: problem cases (list, detail, the customer's answer, signature,
 * photos, closing, the reply's image).
 */
package backend.prob;

import backend.Db;
import backend.Row;
import backend.pay.SignedData;

import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.evletix.intserv.einsu.prob.bmodel.ResultBO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Values.day;
import static backend.Values.number;
import static backend.Values.text;
import static backend.prob.Cases.ST_DONE;
import static backend.prob.Cases.ST_HANDLING;
import static backend.prob.Cases.ST_TO_CLOSE;
import static backend.prob.Cases.ST_TO_SIGN;
import static backend.prob.Cases.ST_TO_UPLOAD;

public class ProbTaskServiceImpl implements ProbTaskService, ProbTaskUpDownService {

    /** The scanned reply of a case the back office closed. */
    private static final int FILE_REPLY = 0;

    @Override
    public List<ProbTaskBO> queryProbList(Integer msgType, Long userId, String agentId, Integer flag,
                                          Map<String, Object> condition, Integer deviceType, String deviceId) {
        Map<String, Object> c = condition == null ? Map.of() : condition;
        LocalDate from = day(c.get("applyStartTime"));
        LocalDate to = day(c.get("applyEndTime"));
        String applyCode = text(c.get("applyCode"));
        String holdName = text(c.get("holdName"));
        String probCode = text(c.get("prodCode"));
        Integer probCate = number(c.get("probCate"));
        List<Row> rows = new ArrayList<>();
        for (Row t : agentCases(agentId)) {
            LocalDate applied = day(t.date("apply_date"));
            if ((from != null && (applied == null || applied.isBefore(from)))
                    || (to != null && (applied == null || applied.isAfter(to)))
                    || (applyCode != null && !t.str("apply_code").contains(applyCode))
                    || (probCode != null && !t.str("prob_code").contains(probCode))
                    || (probCate != null && !probCate.equals(t.integer("prob_cate")))
                    || (holdName != null && !holder(t).contains(holdName))) {
                continue;
            }
            rows.add(t);
        }
        Integer orderType = number(c.get("orderType"));
        Comparator<Row> order;
        if (orderType != null && orderType == 2) {
            order = Comparator.comparing(t -> t.date("apply_date"), Comparator.nullsFirst(Comparator.naturalOrder()));
        } else if (orderType != null && orderType == 3) {
            order = Comparator.comparing(t -> t.dec("due_amount"));
        } else if (orderType != null && orderType == 4) {
            order = Comparator.comparing(ProbTaskServiceImpl::holder);
        } else {
            order = Comparator.comparing(t -> t.date("create_time"));
        }
        Integer descFlag = number(c.get("descFlag"));
        rows.sort(descFlag != null && descFlag == 1 ? order : order.reversed());
        List<ProbTaskBO> list = new ArrayList<>();
        for (Row t : rows) {
            list.add(Cases.task(t));
        }
        return list;
    }

    @Override
    public List<ProbTaskBO> queryProbList(Integer msgType, Long userId, String agentId, Integer flag,
                                          Integer deviceType, String deviceId) {
        List<Row> rows = agentCases(agentId);
        rows.sort(Comparator.comparing((Row t) -> t.integer("prob_status") == ST_DONE ? 1 : 0)
                .thenComparing(t -> t.date("create_time"), Comparator.reverseOrder()));
        List<ProbTaskBO> list = new ArrayList<>();
        for (Row t : rows) {
            list.add(Cases.task(t));
        }
        return list;
    }

    private static List<Row> agentCases(String agentId) {
        if (agentId == null || agentId.trim().isEmpty()) {
            return new ArrayList<>();
        }
        return Db.query("select * from eis_prob_task where agent_id = ? and prob_status not in (0, 11, 12)"
                + " order by prob_id", Long.valueOf(agentId.trim()));
    }

    private static String holder(Row t) {
        Row h = Db.one("select name from eis_prob_cust where prob_id = ? and cust_type = 1", t.lng("prob_id"));
        return h == null ? "" : h.str("name");
    }

    @Override
    public ProbTaskDetailBO queryProbDetail(Long probId, Integer deviceType, String deviceId) {
        Row t = Cases.get(probId);
        return t == null ? null : Cases.detail(t);
    }

    @Override
    public ResultBO saveProbInfo(Long probId, Long userId, Integer deviceType, String deviceId, Integer optionId,
                                 String opinion) {
        Row t = Cases.get(probId);
        if (t == null) {
            return refused("2", "问题件不存在");
        }
        int st = t.integer("prob_status");
        if (st > ST_TO_SIGN) {
            return refused("2", "问题件已签名或已处理完毕，不能修改处理选项");
        }
        if (!choiceIds(t).contains(String.valueOf(optionId))) {
            return refused("2", "处理选项有误");
        }
        // an answer paid by the case's premium waits for the payment; any other goes on to the signature
        int next = Cases.paidOption(t, optionId) && !Cases.premiumPaid(t) ? ST_HANDLING : ST_TO_SIGN;
        String said = opinion == null || opinion.trim().isEmpty() ? null : opinion.trim();
        Db.update("update eis_prob_task set option_decided = ?, apply_opinion = ?, prob_status = ?, update_time = ?"
                + " where prob_id = ?", optionId, said, next, new Date(), probId);
        return ok();
    }

    private static List<String> choiceIds(Row t) {
        List<String> ids = new ArrayList<>();
        for (String item : t.str("choice_items").split("\\|")) {
            int colon = item.indexOf(':');
            if (colon > 0) {
                ids.add(item.substring(0, colon).trim());
            }
        }
        return ids;
    }

    @Override
    public ResultBO probCASign(Long probId, Integer signType, String termId, String geoXY, byte[] signReq,
                               String md5) {
        Row t = Cases.get(probId);
        if (t == null) {
            return refused("2", "问题件不存在");
        }
        int st = t.integer("prob_status");
        if (st == ST_TO_UPLOAD || st == ST_TO_CLOSE) {
            return refused("2", "问题件已签名");
        }
        if (st != ST_HANDLING && st != ST_TO_SIGN) {
            return refused("2", "问题件当前状态不能签名");
        }
        if (t.integer("option_decided") == null) {
            return refused("2", "请先选择处理选项");
        }
        if (Cases.paidOption(t, t.integer("option_decided")) && !Cases.premiumPaid(t)) {
            return refused("2", "请先完成缴费");
        }
        String problem = SignedData.signProblem(signReq, md5);
        if (problem != null) {
            return refused("2", problem);
        }
        Date now = new Date();
        Db.update("insert into eis_prob_sign (sign_id, prob_id, sign_type, term_id, geo_xy, datagram, md5, sign_time)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?)", Db.nextId("eis_prob_sign_seq"), probId, signType, termId,
                geoXY, SignedData.text(signReq), md5.trim().toUpperCase(), now);
        // the photos of an earlier signing are not this reply's
        Db.update("delete from eis_prob_file where prob_id = ? and card_type <> ?", probId, FILE_REPLY);
        Db.update("update eis_prob_task set prob_status = ?, update_time = ? where prob_id = ?", ST_TO_UPLOAD, now, probId);
        return ok();
    }

    @Override
    public ResultBO problemUploadFile(Long probId, Integer deviceType, String deviceId, byte[] data, Integer cardType,
                                      Integer pageNo, Integer totalPages, String md5) {
        Row t = Cases.get(probId);
        if (t == null) {
            return refused("2", "问题件不存在");
        }
        if (t.integer("prob_status") != ST_TO_UPLOAD) {
            return refused("2", "问题件当前状态不能上传影像");
        }
        if (cardType == null || cardType == FILE_REPLY || pageNo == null || totalPages == null || pageNo < 1
                || pageNo > totalPages) {
            return refused("2", "影像页码有误");
        }
        String problem = SignedData.fileProblem(data, md5);
        if (problem != null) {
            return refused("2", problem);
        }
        Date now = new Date();
        Db.update("delete from eis_prob_file where prob_id = ? and page_no = ? and card_type <> ?", probId, pageNo,
                FILE_REPLY);
        Db.update("insert into eis_prob_file (file_id, prob_id, card_type, page_no, total_pages, data, md5, upload_time)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?)", Db.nextId("eis_prob_file_seq"), probId, cardType, pageNo,
                totalPages, SignedData.base64(data), md5.trim().toUpperCase(), now);
        Row n = Db.one("select count(distinct page_no) n from eis_prob_file where prob_id = ? and card_type <> ?"
                + " and page_no <= ?", probId, FILE_REPLY, totalPages);
        if (n.integer("n") >= totalPages) {
            Db.update("update eis_prob_task set prob_status = ?, update_time = ? where prob_id = ?", ST_TO_CLOSE, now,
                    probId);
        }
        return ok();
    }

    @Override
    public ResultBO completeProb(Long probId, Integer deviceType, String termId) {
        Row t = Cases.get(probId);
        if (t == null) {
            return refused("2", "问题件不存在");
        }
        int st = t.integer("prob_status");
        if (st == ST_HANDLING || st == ST_TO_SIGN) {
            return refused("2", "请先完成客户签名");
        }
        if (st != ST_TO_UPLOAD && st != ST_TO_CLOSE) {
            return refused("2", "问题件当前状态不能回销");
        }
        String cates = t.str("need_image_cates");
        if (cates != null) {
            for (String cate : cates.split(",")) {
                if (!cate.trim().isEmpty() && Db.one("select 1 from eis_prob_file where prob_id = ? and card_type = ?",
                        probId, Integer.valueOf(cate.trim())) == null) {
                    return refused("2", "影像资料未上传完整");
                }
            }
        }
        Date now = new Date();
        Db.update("update eis_prob_task set prob_status = ?, complete_time = ?, update_time = ? where prob_id = ?",
                ST_DONE, now, now, probId);
        return ok();
    }

    @Override
    public byte[] getProbImageData(Long probId, Integer deviceType, String deviceId) {
        Row s = Db.one("select datagram from eis_prob_sign where prob_id = ? order by sign_time desc, sign_id desc",
                probId);
        byte[] image = s == null ? null : SignedData.firstImage(s.str("datagram"));
        if (image != null) {
            return image;
        }
        Row f = Db.one("select data from eis_prob_file where prob_id = ? order by card_type, page_no", probId);
        return f == null ? null : SignedData.bytes(f.str("data"));
    }

    // ------------------------------------------------------------------ helpers

    private static ResultBO ok() {
        ResultBO r = new ResultBO();
        r.setResult(1);
        return r;
    }

    private static ResultBO refused(String errCode, String errDesc) {
        ResultBO r = new ResultBO();
        r.setResult(0);
        r.setErrCode(errCode);
        r.setErrDesc(errDesc);
        return r;
    }
}
