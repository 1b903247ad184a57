/*
 * Stand-in for the insurer's back end: the HTTP request of the Hessian call being answered.
 */
package backend;

import com.evletix.intserv.mservice.auth.session.MobileSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service methods reach their request here: headers the app's RemoteHttpHeader sends, the reply's
 * headers, the session of a type-19 call (INTSERV_TOKEN) and the address the app reached the
 * server at (for URLs it will fetch, such as the APK or bulletin images).
 */
public final class Call {

    private static final ThreadLocal<Call> CURRENT = new ThreadLocal<>();

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    Refusal refusal;

    private Call(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    static Call begin(HttpServletRequest request, HttpServletResponse response) {
        Call call = new Call(request, response);
        CURRENT.set(call);
        return call;
    }

    static void end() {
        CURRENT.remove();
    }

    private static Call current() {
        Call call = CURRENT.get();
        if (call == null) {
            throw new IllegalStateException("not inside a remote call");
        }
        return call;
    }

    public static HttpServletRequest request() {
        return current().request;
    }

    /** A request header, or null. */
    public static String header(String name) {
        return current().request.getHeader(name);
    }

    /** Sets a header of the reply (a normal reply or a refusal). */
    public static void replyHeader(String name, String value) {
        current().response.setHeader(name, value);
    }

    /** The client's address. */
    public static String remoteAddr() {
        return current().request.getRemoteAddr();
    }

    /** scheme://host:port the app reached this server at, for absolute URLs in replies. */
    public static String baseUrl() {
        return BackendServer.baseUrl(current().request);
    }

    /** The session of the INTSERV_TOKEN header; refuses (30010, 40001, 40002) without a live one. */
    public static MobileSession session() {
        return Sessions.require(header("INTSERV_TOKEN"));
    }

    /**
     * The session when the call carries INTSERV_TOKEN (type 19), else null (a type 16/17 call of the
     * same method); a token that is sent must be live.
     */
    public static MobileSession sessionIfSent() {
        String token = header("INTSERV_TOKEN");
        return token == null || token.isEmpty() ? null : Sessions.require(token);
    }
}
