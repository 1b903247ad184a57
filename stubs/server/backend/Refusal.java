/*
 * Stand-in for the insurer's back end: a refusal with an error code, sent as the app's protocol has it.
 */
package backend;

/**
 * Thrown by a service method to refuse the call: the reply is then HTTP 200 with the header
 * "errorcode: code" and a plain-text body (not Hessian), which the app's client reports as
 * "'x' is an unknown code" and the app turns into the code (Constants.getErrorMap() has the texts;
 * 40001/40002 end the session in RemoteErrorManager). A business refusal that the app reads from a
 * reply object (Results resultCode 2 with errDesc, mobile ResultBO error) is a normal reply, not this.
 */
public class Refusal extends RuntimeException {

    private static final long serialVersionUID = 1L;

    // the codes the stand-in sends, with the texts of the app's Constants.getErrorMap()
    public static final String LOGIN_MISSING = "30003";     // 用户名或密码缺失
    public static final String USER_DISABLED = "30004";     // 账号已经失效
    public static final String USER_LOCKED = "30005";       // 密码输错次数超过系统允许的出错次数，账号被锁定
    public static final String LOGIN_WRONG = "30009";       // 用户名或密码错误
    public static final String NOT_LOGGED_IN = "30010";     // 您没有登录或登录信息丢失
    public static final String NO_ACCESS = "30011";         // 您没有访问权限
    public static final String LOGGED_IN_ELSEWHERE = "40001";
    public static final String SESSION_TIMEOUT = "40002";

    private final String code;

    public Refusal(String code, String text) {
        super(text);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
