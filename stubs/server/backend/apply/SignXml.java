/*
 * Stand-in for the insurer's back end: the XML documents the signing SDK signs (the application, the
 * life-hint book, a withdrawal), built from what was saved.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plain XML in UTF-8: the SDK takes it as the original content (type 10) it binds the signatures to,
 * so it carries what the signers confirm.
 */
final class SignXml {

    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

    private SignXml() {
    }

    /** The application: header, holder, insured, beneficiaries, products, accounts, seller. */
    static String apply(Long applyId) {
        Row a = Db.one("select * from eis_insu_apply where apply_id = ?", applyId);
        SignXml x = new SignXml();
        x.open("apply", "applyId", applyId, "applyCode", a.str("apply_code"), "serialNumber", a.str("serial_number"),
                "applyDate", day(a.date("apply_date")), "validateDate", day(a.date("validate_date")));
        for (Row c : Applications.customers(applyId)) {
            x.empty(c.integer("cust_type") == 1 ? "holder" : "insured", "name", c.str("name"), "gender", c.get("gender"),
                    "birthday", day(c.date("birthday")), "idType", c.get("id_type"), "idNo", c.str("id_no"),
                    "mobile", c.str("mobile"), "relation", c.get("hold_rela_id"),
                    "address", c.str("live_address_full_addr"));
            for (Row b : Db.query("select * from eis_insu_apply_bene where app_cust_id = ? order by seq",
                    c.lng("app_cust_id"))) {
                x.empty("bene", "name", b.str("name"), "idNo", b.str("id_no"), "order", b.get("bene_order"),
                        "rate", b.get("bene_rate"), "relation", b.get("insu_rela_id"));
            }
        }
        for (Row p : Db.query("select * from eis_insu_apply_product where apply_id = ? order by seq", applyId)) {
            x.empty("product", "code", p.str("product_code"), "name", p.str("product_name"), "amount", money(p.dec("amount")),
                    "units", p.get("units"), "premium", money(p.dec("premium")), "chargeType", p.get("charge_type"),
                    "chargeYear", p.get("charge_year"), "coverageType", p.get("coverage_type"),
                    "coverageYear", p.get("coverage_year"));
        }
        x.empty("premium", "period", money(a.dec("period_prem")), "discount", money(a.dec("discount_prem")));
        Row acct = Db.one("select * from eis_insu_apply_account where apply_id = ?", applyId);
        if (acct != null) {
            x.empty("account", "payWay", acct.get("pay_way"), "bank", acct.str("charge_account_acct_bank"),
                    "code", acct.str("charge_account_acct_code"), "name", acct.str("charge_account_acct_name"));
        }
        Row agent = Db.one("select g.*, t.real_name from eis_insu_apply_agent g join t_agent t on t.agent_id = g.agent_id"
                + " where g.apply_id = ?", applyId);
        if (agent != null) {
            x.empty("agent", "code", agent.str("agent_code"), "name", agent.str("real_name"),
                    "organId", agent.str("organ_id"), "agencyCode", agent.str("agency_code"));
        }
        x.close("apply");
        return x.sb.toString();
    }

    /** The life-hint book of the branch and channel with the application's people. */
    static String lifeHintBook(Long applyId) {
        Row a = Db.one("select * from eis_insu_apply where apply_id = ?", applyId);
        Row d = Db.one("select content from eis_insu_doc where doc_type = 'lifeBook' and organ_id in ('000', ?)"
                        + " and sell_channel in (0, ?) order by case when organ_id = '000' then 1 else 0 end, sell_channel desc",
                Markets.branch(a.str("organ_id")), a.integer("sell_channel"));
        SignXml x = new SignXml();
        x.open("lifeHintBook", "applyId", applyId, "applyCode", a.str("apply_code"), "holder", a.str("apply_name"),
                "insured", a.str("insured_name"), "date", day(new Date()));
        x.text("content", d == null ? "" : d.str("content"));
        x.close("lifeHintBook");
        return x.sb.toString();
    }

    /** A withdrawal of the application with the agent who asks for it. */
    static String repeal(Long applyId, Integer agentCertiType) {
        Row a = Db.one("select * from eis_insu_apply where apply_id = ?", applyId);
        Row r = Db.one("select * from eis_insu_apply_repeal where apply_id = ? order by repeal_id desc", applyId);
        Row t = Db.one("select * from t_agent where agent_id = ?", a.lng("agent_id"));
        SignXml x = new SignXml();
        x.open("repeal", "applyId", applyId, "applyCode", a.str("apply_code"), "holder", a.str("apply_name"),
                "product", a.str("product_name"), "premium", money(a.dec("discount_prem")), "date", day(new Date()));
        x.empty("bailor", "name", r == null ? t.str("real_name") : r.str("bailor"), "certiType", agentCertiType,
                "certiNo", r == null ? t.str("certi_code") : r.str("bailor_no"),
                "mobile", r == null ? t.str("celler_tel") : r.str("bailor_mobile"));
        if (r != null && r.str("notes") != null) {
            x.text("notes", r.str("notes"));
        }
        x.close("repeal");
        return x.sb.toString();
    }

    private void open(String tag, Object... attrs) {
        sb.append('<').append(tag);
        attrs(attrs);
        sb.append(">\n");
    }

    private void empty(String tag, Object... attrs) {
        sb.append("  <").append(tag);
        attrs(attrs);
        sb.append("/>\n");
    }

    private void text(String tag, String text) {
        sb.append("  <").append(tag).append('>').append(escape(text)).append("</").append(tag).append(">\n");
    }

    private void close(String tag) {
        sb.append("</").append(tag).append(">\n");
    }

    private void attrs(Object[] attrs) {
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(escape(String.valueOf(attrs[i + 1]))).append('"');
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String day(Date d) {
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static String money(BigDecimal v) {
        return v == null ? null : v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
