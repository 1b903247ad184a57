/*
 * Stand-in for the insurer's back end: the log-in and error pages RootServlet forwards to.
 */
package backend.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RootServlet.INDEX_PAGE (is_loginMsg: crossDeny, sessionLost, authDeny) and ERROR_PAGE (the
 * exception in javax.servlet.error.exception), as plain HTML.
 */
public class FacadePages extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.setContentType("text/html; charset=UTF-8");
        PrintWriter w = resp.getWriter();
        Object msg = req.getAttribute("is_loginMsg");
        Object error = req.getAttribute("javax.servlet.error.exception");
        String text;
        if (msg != null) {
            resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            text = "crossDeny".equals(msg) ? "登录凭证无效或已使用，请从移动端重新进入。"
                    : "authDeny".equals(msg) ? "对不起，您没有访问权限!" : "对不起，您没有登录或登录信息丢失。请重新登录!";
        } else {
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            text = "系统异常: " + (error instanceof Throwable ? ((Throwable) error).getMessage() : "");
        }
        w.print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>提示</title></head><body><p>"
                + Html.escape(text) + "</p></body></html>");
    }
}
