/*
 * Stand-in for the insurer's back end: the self-print (智慧营业厅) page the app opens with winkToken.
 */
package backend.web;

import backend.Db;
import backend.Row;

import com.evletix.intserv.basic.auth.RootServlet;
import com.evletix.intserv.basic.auth.login.ISLogin;
import com.evletix.intserv.basic.auth.user.ISUser;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The one-time winkToken is checked as RootServlet checks AUTH_TOKEN (ISLogin.crossLogin; a refused token
 * goes to the log-in page); the page lists the user's applications whose service choices give self-print.
 */
public class PrintCrossVerifyServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static final String PATH = "/policy/printCrossVerify.do";

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String token = request.getParameter("winkToken");
        ISUser user = token == null || token.isEmpty() ? null : ISLogin.crossLogin(request, token);
        if (user == null) {
            request.setAttribute("is_loginMsg", "crossDeny");
            request.getRequestDispatcher(RootServlet.INDEX_PAGE).forward(request, response);
            return;
        }
        response.setContentType("text/html; charset=UTF-8");
        List<Row> rows = Db.query("select a.apply_code, a.policy_code, a.apply_name, s.apply_print_way, s.valid_period"
                + " from eis_insu_apply a join eis_insu_apply_service s on s.apply_id = a.apply_id"
                + " where a.agent_id = ? and s.is_self_print = 'Y' order by a.apply_id", Long.valueOf(user.getRawStaffId()));
        StringBuilder sb = new StringBuilder("<p>").append(Html.escape(user.getRealName())).append("的自助打印保单，共 ")
                .append(rows.size()).append(" 件</p><table border=\"1\" cellpadding=\"4\"><tr><th>投保单号</th><th>保单号</th>"
                + "<th>投保人</th><th>打印方式</th><th>自助打印期限</th></tr>");
        for (Row a : rows) {
            Integer way = a.integer("apply_print_way");
            sb.append("<tr><td>").append(Html.escape(a.str("apply_code"))).append("</td><td>")
                    .append(Html.escape(a.str("policy_code"))).append("</td><td>").append(Html.escape(a.str("apply_name")))
                    .append("</td><td>").append(way == null ? "" : way == 1 ? "常规保单" : "个性化保单").append("</td><td>")
                    .append(Html.escape(a.str("valid_period"))).append("</td></tr>");
        }
        ApplyTraceServlet.page(response.getWriter(), "智慧营业厅自助打印", sb.append("</table>").toString());
    }
}
