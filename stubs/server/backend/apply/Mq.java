/*
 * Stand-in for the insurer's back end: the queued (MQ) processing of confirmation, automatic
 * underwriting and issue, which the app's transit screens poll for.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A step is queued with a due time (now + backend.mq.millis, default 2000 ms: the transit screens
 * poll after 3, 9 and 18 seconds) and carried out when due by the next call that reads the
 * application (Applications.header), in due order; a step is claimed by deleting its row, so it runs
 * once. A step that a step queues is due the delay after the first was due, as if processed at once.
 * <ul>
 * <li>confirm (status 5, or 6 when the sale opens): an application under a market tactic that is
 * still booking is booked (6); else it goes to automatic underwriting (9) and uw is queued.</li>
 * <li>uw (9): Underwriting.decide: passed → 12, uw_decision 1; manual underwriting → 12, uw_decision 6,
 * the reason in mq_page_point; broken rules → 8 (manual review) with the reason.</li>
 * <li>complete (13): issued (14) with a policy code, core status 50.</li>
 * </ul>
 */
final class Mq {

    private Mq() {
    }

    static long delayMillis() {
        return Long.getLong("backend.mq.millis", 2000L);
    }

    /** Queues a step of an application, due after the delay. */
    static void queue(Long applyId, String step) {
        queue(applyId, step, new Date());
    }

    /** Queues a step due the delay after a time (the step before it was due then). */
    private static void queue(Long applyId, String step, Date after) {
        Db.update("insert into eis_insu_apply_mq (mq_id, apply_id, step, due_time) values (?, ?, ?, ?)",
                Db.nextId("eis_insu_apply_mq_seq"), applyId, step, new Date(after.getTime() + delayMillis()));
    }

    /** Whether a step of the application is waiting. */
    static boolean pending(Long applyId) {
        return Db.one("select 1 from eis_insu_apply_mq where apply_id = ?", applyId) != null;
    }

    /** Carries out the due steps of an application. */
    static void settle(Long applyId) {
        while (true) {
            Row step = Db.one("select * from eis_insu_apply_mq where apply_id = ? and due_time <= ?"
                    + " order by due_time, mq_id", applyId, new Date());
            if (step == null) {
                return;
            }
            if (Db.update("delete from eis_insu_apply_mq where mq_id = ?", step.lng("mq_id")) == 1) {
                run(applyId, step.str("step"), step.date("due_time"));
            }
        }
    }

    private static void run(Long applyId, String step, Date due) {
        Row a = Db.one("select * from eis_insu_apply where apply_id = ?", applyId);
        int status = a.integer("apply_status");
        Map<String, Object> set = new HashMap<>();
        switch (step) {
            case "confirm":
                if (status != 5 && status != 6) {
                    return;
                }
                Integer market = a.integer("market_id");
                int stage = market == null ? 3 : Markets.stage(market);
                if (stage == 1 || stage == 2) {
                    set.put("apply_status", 6);
                    set.put("p_status_id", -99);
                    Applications.set(applyId, set);
                    return;
                }
                set.put("apply_status", 9);
                set.put("p_status_id", 4);
                set.put("suspend_case", 0);
                set.put("mq_page_point", null);
                Applications.set(applyId, set);
                queue(applyId, "uw", due);
                return;
            case "uw":
                if (status != 9) {
                    return;
                }
                Underwriting.Decision d = Underwriting.decide(applyId);
                if (d.outcome == Underwriting.Outcome.REVIEW) {
                    set.put("apply_status", 8);
                    set.put("p_status_id", 6);
                    set.put("uw_decision", null);
                } else {
                    set.put("apply_status", 12);
                    set.put("p_status_id", d.outcome == Underwriting.Outcome.PASS ? 14 : 6);
                    set.put("uw_decision", d.outcome == Underwriting.Outcome.PASS ? "1" : "6");
                }
                set.put("mq_page_point", d.reason);
                Applications.set(applyId, set);
                return;
            case "complete":
                if (status != 13) {
                    return;
                }
                set.put("apply_status", 14);
                set.put("p_status_id", 50);
                set.put("policy_code", a.str("policy_code") != null ? a.str("policy_code")
                        : "P" + Markets.branch(a.str("organ_id"))
                        + String.format("%09d", Db.nextId("eis_insu_policy_code_seq")));
                set.put("mq_page_point", null);
                Applications.set(applyId, set);
                return;
            default:
                throw new IllegalStateException("unknown step " + step);
        }
    }
}
