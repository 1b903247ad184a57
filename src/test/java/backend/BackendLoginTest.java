/*
 * Runs BackendServer in the test JVM on the port its start(0) returns and talks to it over
 * HttpURLConnection. Each call is written with Hessian2Output, and request headers choose the call
 * type. The first test looks up the user category and logs in with an encrypted password. It then
 * uses the session token on the secure service and checks that a second log-in ends the first
 * token. The second test checks that a wrong password gets HTTP 200 with an errorcode header and a
 * body that is no Hessian reply.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.evletix.mobile.basic.ResultBO;
import com.evletix.secure.utils.encrypt.XCEncrypUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log-in path of the back-end stand-in, over HTTP as the app sends it: getUserCate, then
 * nickNameLogin with the encrypted password in the headers, then a type-19 call with the session token.
 */
public class BackendLoginTest {

    private static final String PLATFORM = "/appfile/servlet/mhessian/com.evletix.intserv.mservice.MobilePlatformService";
    private static final String SECURE = "/appfile/servlet/mhessian/com.evletix.intserv.mservice.SecureService";

    /**
     * One server for the whole class, started before the first test and stopped after the last, so
     * both tests run against the same server.
     */
    private static BackendServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        server = new BackendServer();
        base = "http://127.0.0.1:" + server.start(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void logInOpensASessionThatTheNextCallSees() throws Throwable {
        Integer userCate = (Integer) post(PLATFORM, heart(), "getUserCate", "zhangwei@agent").value();
        assertEquals(Integer.valueOf(1), userCate);
        // An unknown name is not an error: the reply decodes to null.
        assertNull(post(PLATFORM, heart(), "getUserCate", "nobody@agent").value());

        // The category from getUserCate goes both into the password encryption and into the call
        // arguments.
        ResultBO login = (ResultBO) post(PLATFORM, logIn("zhangwei@agent", userCate, "Einsu@2024"), "nickNameLogin",
                "zhangwei@agent", String.valueOf(userCate)).value();
        // "-1" is the error code a successful log-in carries.
        assertEquals("-1", login.getError().getErrCode());
        MobileSession session = (MobileSession) login.getResultObj();
        assertEquals("10001", session.getUser().getRawStaffId());
        assertEquals("12401", session.getUser().getOrganId());

        Map<String, String> typed19 = new HashMap<>();
        typed19.put("INS_TYPE", "OTHER_INS");
        // The token from the log-in reply is what ties this call to the session.
        typed19.put("INTSERV_TOKEN", session.getToken());
        assertEquals("138****8001", post(SECURE, typed19, "getMaskMobile", "zhangwei@agent").value());
        // the session is the user's own: another user's data is refused
        assertEquals("30011", post(SECURE, typed19, "getMaskMobile", "liuyang@agent").errorCode);
        // a second log-in replaces the first session
        post(PLATFORM, logIn("zhangwei@agent", userCate, "Einsu@2024"), "nickNameLogin", "zhangwei@agent", "1");
        // The same headers with the old token now get 40001, so only the newest session is kept.
        assertEquals("40001", post(SECURE, typed19, "getMaskMobile", "zhangwei@agent").errorCode);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheErrorCodeAndNoHessianBody() throws Exception {
        Reply reply = post(PLATFORM, logIn("liuyang@agent", 1, "not-the-password"), "nickNameLogin",
                "liuyang@agent", "1");
        // A refused log-in still answers 200; the refusal is only in the errorcode header.
        assertEquals(200, reply.status);
        // 30009: the code the app's Constants.getErrorMap() shows as 用户名或密码错误
        assertEquals("30009", reply.errorCode);
        assertTrue(reply.body.length > 0);
        // The body starts with neither 'H' nor 'r', so it is neither a Hessian 2 nor a Hessian 1
        // reply.
        assertNotEquals('H', reply.body[0]);
        assertNotEquals('r', reply.body[0]);
    }

    private static Map<String, String> heart() {
        Map<String, String> h = new HashMap<>();
        h.put("INS_TYPE", "HEART_THROB");
        return h;
    }

    private static Map<String, String> logIn(String name, int userCate, String password) {
        Map<String, String> h = new HashMap<>();
        h.put("INS_TYPE", "LOGIN_INS");
        h.put("_login_user_name", name);
        // Encrypt takes the user category as well as the password, so the category must be the one
        // the server returns for this name.
        h.put("_login_encrypt_password", XCEncrypUtils.Encrypt(userCate, password));
        h.put("_login_user_cate", String.valueOf(userCate));
        h.put("_login_sAction", "MOBIL_LOGIN");
        h.put("APP_TYPE", "99");
        return h;
    }

    private static final class Reply {
        int status;
        String errorCode;
        byte[] body;

        Object value() throws Throwable {
            // Fails with the errorcode header in the message when the server answered without a
            // Hessian 2 reply.
            assertEquals("Hessian 2 reply expected, errorcode " + errorCode, 'H', body[0]);
            // Skips the three header bytes that begin with 'H' and lets readReply decode the rest,
            // which is why value() declares Throwable.
            Hessian2Input in = new Hessian2Input(new ByteArrayInputStream(body, 3, body.length - 3));
            return in.readReply(null);
        }
    }

    /** A Hessian 2 call as the app's client posts it. */
    private static Reply post(String path, Map<String, String> headers, String method, Object... args)
            throws Exception {
        ByteArrayOutputStream call = new ByteArrayOutputStream();
        Hessian2Output out = new Hessian2Output(call);
        out.call(method, args);
        // Hessian2Output buffers its output, so without flush the byte array could be empty or
        // short.
        out.flush();
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "x-application/hessian");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        conn.getOutputStream().write(call.toByteArray());
        Reply reply = new Reply();
        reply.status = conn.getResponseCode();
        reply.errorCode = conn.getHeaderField("errorcode");
        // getInputStream throws for HTTP status 400 and above, so those bodies are read from the
        // error stream.
        try (InputStream is = reply.status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            reply.body = is.readAllBytes();
        }
        return reply;
    }
}
