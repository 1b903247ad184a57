/*
 * Stand-in for the insurer's back end: the market tactics (开门红 campaigns) an application may fall
 * under, and the stage each is in.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;

import java.util.Date;

/**
 * A tactic of the application's branch and sell channel whose products include one of the
 * application's, while it is open (open_time .. close_time), holds the application. Its stage is the
 * window now falls in: 0 not yet open for booking, 1 booking, 2 booking closed before the sale, 3 on
 * sale, 4 sale closed while input goes on, 5 input closed, 6 closed. Booked applications (status 6)
 * are confirmed again once the sale opens.
 */
final class Markets {

    private Markets() {
    }

    /** The tactic that holds the application now, or null. */
    static Integer forApply(Long applyId) {
        Row a = Db.one("select organ_id, sell_channel from eis_insu_apply where apply_id = ?", applyId);
        Date now = new Date();
        Row m = Db.one("select t.market_id from eis_insu_mrkt_tactic t where t.organ_id in ('000', ?)"
                + " and t.sell_channel = ? and (t.open_time is null or t.open_time <= ?) and (t.close_time is null or t.close_time > ?)"
                + " and exists (select 1 from eis_insu_mrkt_product mp join eis_insu_apply_product ap"
                + " on ap.product_code = mp.product_code where mp.market_id = t.market_id and ap.apply_id = ?)"
                + " order by t.market_id", branch(a.str("organ_id")), a.integer("sell_channel"), now, now, applyId);
        return m == null ? null : m.integer("market_id");
    }

    /** The tactic with its stage now and the premium its applications have reached. */
    static MrktTacticBO tactic(Integer marketId, Long applyId) {
        Row t = Db.one("select * from eis_insu_mrkt_tactic where market_id = ?", marketId);
        if (t == null) {
            return null;
        }
        MrktTacticBO bo = Columns.read(t, MrktTacticBO.class);
        Date now = new Date();
        String[] bounds = {"start_book_time", "close_book_time", "start_sale_time", "close_sale_time",
                "close_input_time", "close_time"};
        int stage = 0;
        Date since = t.date("open_time");
        for (int i = 0; i < bounds.length; i++) {
            Date d = t.date(bounds[i]);
            if (d == null) {
                continue;
            }
            if (now.before(d)) {
                break;
            }
            stage = i + 1;
            since = d;
        }
        bo.setStage(stage);
        bo.setStageTime(since);
        Row total = Db.one("select sum(discount_prem) total from eis_insu_apply where market_id = ? and apply_status >= 5"
                + " and apply_status not in (16, 18, 21, 23) and deleted = 'N'", marketId);
        bo.setTotal(total.dec("total"));
        return bo;
    }

    /** The stage of the tactic now (see the class comment). */
    static int stage(Integer marketId) {
        MrktTacticBO bo = tactic(marketId, null);
        return bo == null ? 3 : bo.getStage();
    }

    static String branch(String organId) {
        return organId == null || organId.length() <= 3 ? organId : organId.substring(0, 3);
    }
}
