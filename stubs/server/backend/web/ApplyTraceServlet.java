/*
 * Stand-in for the insurer's back end: the application-trace web pages the app opens with AUTH_TOKEN.
 */
package backend.web;

import backend.Db;
import backend.Row;

import com.evletix.intserv.basic.auth.RootServlet;
import com.evletix.intserv.basic.auth.user.ISUser;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RootServlet authenticates (AUTH_TOKEN through ISLogin.crossLogin, then the session and the user's
 * module rights); sAction=list lists the user's applications, sAction=detail&sendCode=<applyCode> shows one.
 */
public class ApplyTraceServlet extends RootServlet {

    private static final long serialVersionUID = 1L;

    public static final String PATH = "/einsu/servlet/com.evletix.intserv.einsu.trace.ApplyTraceServlet";

    private static final String SELECT = "select a.*, s.status_name from eis_insu_apply a"
            + " left join eis_insu_apply_status s on s.apply_status = a.apply_status where a.agent_id = ?";

    @Override
    public void process(HttpServletRequest request, HttpServletResponse response, ISUser user) throws Exception {
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter w = response.getWriter();
        Long agentId = Long.valueOf(user.getRawStaffId());
        String sendCode = request.getParameter("sendCode");
        if ("detail".equals(request.getParameter("sAction"))) {
            Row a = Db.one(SELECT + " and a.apply_code = ?", agentId, sendCode);
            page(w, "投保单详情", a == null ? "<p>未找到投保单 " + Html.escape(sendCode) + "。</p>" : detail(a)
                    + "<p><a href=\"" + PATH + "?sAction=list&amp;clientType=pc\">返回列表</a></p>");
            return;
        }
        List<Row> rows = Db.query(SELECT + " order by a.update_time desc nulls last, a.apply_id desc", agentId);
        StringBuilder sb = new StringBuilder();
        sb.append("<p>").append(Html.escape(user.getRealName())).append("（").append(Html.escape(user.getUserName()))
                .append("）的投保单，共 ").append(rows.size()).append(" 件</p>");
        if (rows.isEmpty()) {
            sb.append("<p>暂无投保单。</p>");
        } else {
            sb.append("<table border=\"1\" cellpadding=\"4\"><tr><th>投保单号</th><th>投保人</th><th>被保人</th>"
                    + "<th>主险</th><th>保费</th><th>状态</th><th>更新时间</th></tr>");
            for (Row a : rows) {
                String code = a.str("apply_code");
                sb.append("<tr><td>");
                if (code != null) {
                    sb.append("<a href=\"").append(PATH).append("?sAction=detail&amp;sendCode=")
                            .append(URLEncoder.encode(code, StandardCharsets.UTF_8))
                            .append("&amp;policyType=0&amp;clientType=pc\">").append(Html.escape(code)).append("</a>");
                }
                sb.append("</td><td>").append(Html.escape(a.str("apply_name")))
                        .append("</td><td>").append(Html.escape(a.str("insured_name")))
                        .append("</td><td>").append(Html.escape(a.str("product_name")))
                        .append("</td><td>").append(money(a))
                        .append("</td><td>").append(Html.escape(status(a)))
                        .append("</td><td>").append(time(a.date("update_time"))).append("</td></tr>");
            }
            sb.append("</table>");
        }
        page(w, "投保单查询", sb.toString());
    }

    private static String detail(Row a) {
        String[][] fields = {
                {"投保单号", a.str("apply_code")}, {"保单号", a.str("policy_code")},
                {"投保人", a.str("apply_name")}, {"被保人", a.str("insured_name")},
                {"主险", a.str("product_name")}, {"保费", money(a)}, {"状态", status(a)},
                {"投保日期", day(a.date("apply_date"))}, {"生效日期", day(a.date("validate_date"))},
                {"更新时间", time(a.date("update_time"))}};
        StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"4\">");
        for (String[] f : fields) {
            sb.append("<tr><th>").append(f[0]).append("</th><td>").append(Html.escape(f[1])).append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }

    private static String status(Row a) {
        return a.str("status_name") != null ? a.str("status_name") : a.str("apply_status");
    }

    private static String money(Row a) {
        BigDecimal p = a.dec("discount_prem") != null ? a.dec("discount_prem") : a.dec("period_prem");
        return p == null ? "" : p.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static String day(java.util.Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static String time(java.util.Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    static void page(PrintWriter w, String title, String body) {
        w.print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }
}
