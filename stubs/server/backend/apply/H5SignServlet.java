/*
 * Stand-in for the insurer's back end: the H5 page a holder or insured opens from the sky-sign QR
 * code (<base>/einsu/h5sign/apply?s=checkUser&qr=<qrId>) to sign on the phone.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * checkUser (GET) shows whose signature the code asks for; sendCode (POST, qr) texts a verification
 * code to that person's mobile (t_message_outbox; at most 5 per QR code, counted in verify_msg_num);
 * sign (POST, qr, idNo, code) checks the ID number against the application and the code (10 minutes,
 * once) and marks the party signed (SkySigns.signed), which getAirSigStatus then reports. A QR code is
 * refused once the application's sign window has closed or its withdrawal is no longer being entered.
 */
public class H5SignServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static final String PATH = "/einsu/h5sign/apply";

    private static final int MAX_MESSAGES = 5;

    private static final int CODE_MINUTES = 10;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Row qr = qr(req);
        String problem = problem(qr);
        if (problem != null) {
            page(resp, "无法签名", "<p>" + escape(problem) + "</p>");
            return;
        }
        Row party = party(qr);
        page(resp, "空中签名", "<p>投保单号：" + escape(applyCode(qr)) + "</p><p>请" + escape(role(qr)) + " "
                + escape(mask(party.str("name"))) + " 获取短信验证码，输入本人证件号码和验证码后签名确认。</p>"
                + form(qr, "sendCode", "") + "<button type=\"submit\">发送验证码</button></form>"
                + form(qr, "sign", "<p><input name=\"idNo\" placeholder=\"证件号码\"/></p>"
                + "<p><input name=\"code\" placeholder=\"短信验证码\"/></p>") + "<button type=\"submit\">确认签名</button></form>");
    }

    private static String form(Row qr, String action, String fields) {
        return "<form method=\"post\" action=\"" + PATH + "\"><input type=\"hidden\" name=\"s\" value=\"" + action
                + "\"/><input type=\"hidden\" name=\"qr\" value=\"" + qr.lng("qr_id") + "\"/>" + fields;
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        req.setCharacterEncoding("UTF-8");
        Row qr = qr(req);
        String problem = problem(qr);
        if (problem != null) {
            page(resp, "无法签名", "<p>" + escape(problem) + "</p>");
            return;
        }
        Row party = party(qr);
        if ("sendCode".equals(req.getParameter("s"))) {
            sendCode(resp, qr, party);
            return;
        }
        String idNo = req.getParameter("idNo");
        if (idNo == null || !idNo.trim().equalsIgnoreCase(party.str("id_no"))) {
            page(resp, "验证失败", "<p>证件号码不正确，请重新输入。</p>");
            return;
        }
        String code = req.getParameter("code");
        Date since = new Date(System.currentTimeMillis() - CODE_MINUTES * 60_000L);
        if (code == null || Db.update("update eis_insu_sky_sign_code set used = 'Y' where qr_id = ? and code = ?"
                + " and used = 'N' and send_time >= ?", qr.lng("qr_id"), code.trim(), since) == 0) {
            page(resp, "验证失败", "<p>验证码不正确或已失效，请重新获取。</p>");
            return;
        }
        SkySigns.signed(qr.lng("apply_id"), qr.integer("qr_type"), qr.integer("verify_type"), req.getRemoteAddr());
        page(resp, "签名完成", "<p>" + escape(role(qr)) + "已完成空中签名，请告知业务员。</p>");
    }

    private static void sendCode(HttpServletResponse resp, Row qr, Row party) throws IOException {
        if (qr.integer("verify_msg_num") >= MAX_MESSAGES) {
            page(resp, "无法发送", "<p>验证码发送次数过多，请联系业务员重新获取二维码。</p>");
            return;
        }
        String mobile = party.str("mobile");
        if (mobile == null || mobile.isEmpty()) {
            page(resp, "无法发送", "<p>投保单未登记" + escape(role(qr)) + "的手机号码，请联系业务员。</p>");
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        Date now = new Date();
        Db.update("insert into eis_insu_sky_sign_code (code_id, qr_id, code, send_time) values (?, ?, ?, ?)",
                Db.nextId("eis_insu_sky_sign_code_seq"), qr.lng("qr_id"), code, now);
        Db.update("update eis_insu_apply_qr_sign set verify_msg_num = verify_msg_num + 1, lcd = ? where qr_id = ?",
                now, qr.lng("qr_id"));
        String content = "您正在为投保单" + applyCode(qr) + "进行空中签名，验证码为" + code + "，" + CODE_MINUTES + "分钟内有效。";
        Db.update("insert into t_message_outbox (message_id, send_way, address, content, send_time) values (?, 1, ?, ?, ?)",
                Db.nextId("t_message_outbox_seq"), mobile, content, now);
        page(resp, "验证码已发送", "<p>验证码已发送至" + escape(mobile.substring(0, 3) + "****" + mobile.substring(7))
                + "，请返回上一页输入。</p>");
    }

    private static Row qr(HttpServletRequest req) {
        String id = req.getParameter("qr");
        return id == null || !id.matches("\\d+") ? null : Db.one("select * from eis_insu_apply_qr_sign where qr_id = ?",
                Long.valueOf(id));
    }

    private static String problem(Row qr) {
        if (qr == null) {
            return "二维码无效";
        }
        Row a = Applications.header(qr.lng("apply_id"));
        if (qr.integer("qr_type") == SkySigns.APPLY ? !SkySigns.open(a) : SkySigns.activeRepeal(a.lng("apply_id")) == null) {
            return "二维码已失效，请联系业务员重新获取";
        }
        return null;
    }

    private static Row party(Row qr) {
        Row sign = Db.one("select app_cust_id from eis_insu_apply_sky_sign where apply_id = ? and sign_type = ? and cust_type = ?",
                qr.lng("apply_id"), qr.integer("qr_type"), qr.integer("verify_type"));
        return Db.one("select name, id_no, mobile from eis_insu_apply_customer where app_cust_id = ?", sign.lng("app_cust_id"));
    }

    private static String role(Row qr) {
        return qr.integer("verify_type") == 1 ? "投保人" : "被保人";
    }

    private static String applyCode(Row qr) {
        return Db.one("select apply_code from eis_insu_apply where apply_id = ?", qr.lng("apply_id")).str("apply_code");
    }

    private static String mask(String name) {
        return name == null || name.length() < 2 ? name : "*" + name.substring(1);
    }

    private static void page(HttpServletResponse resp, String title, String body) throws IOException {
        resp.setContentType("text/html; charset=UTF-8");
        resp.getOutputStream().write(("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
