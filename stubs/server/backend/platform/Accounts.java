/*
 * Stand-in for the insurer's back end: password checks, lock-out, verification codes, masks.
 */
package backend.platform;

import backend.Call;
import backend.Db;
import backend.Refusal;
import backend.Row;
import backend.Sessions;

import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.evletix.secure.utils.encrypt.XCEncrypUtils;

import java.security.SecureRandom;
import java.util.Date;

/**
 * Shared by MobilePlatformService and SecureService.
 */
final class Accounts {

    /** Wrong passwords in a row that lock the account. */
    static final int MAX_FAIL = 5;
    /** How long a verification code is good for. */
    static final int CODE_MINUTES = 10;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    /**
     * The log-in of a type-18 call: the headers _login_user_name, _login_encrypt_password
     * (XCEncrypUtils.Encrypt(userCate, password)) and _login_user_cate name the user; loginName, when
     * given, must be the same user. Opens the session, or refuses: 30003 a part missing, 30009 unknown
     * user or wrong password, 30004 lapsed, 30005 locked (also on the MAX_FAILth wrong password).
     */
    static MobileSession logIn(String loginName) {
        String name = Call.header("_login_user_name");
        String enc = Call.header("_login_encrypt_password");
        String cate = Call.header("_login_user_cate");
        if (isEmpty(name) || isEmpty(enc) || isEmpty(cate)) {
            throw new Refusal(Refusal.LOGIN_MISSING, "对不起，用户名或密码缺失。请重新登录!");
        }
        Row u = Sessions.userByName(name);
        if (u == null || (loginName != null && !loginName.trim().equalsIgnoreCase(name.trim()))
                || !cate.trim().equals(u.str("user_cate"))) {
            throw new Refusal(Refusal.LOGIN_WRONG, "对不起，用户名或密码错误。请重新登录!");
        }
        if ("Y".equals(u.str("disabled"))) {
            throw new Refusal(Refusal.USER_DISABLED, "对不起，您的账号已经失效，该账户被锁定,请找管理员解锁!");
        }
        if (u.integer("is_locked") == 1) {
            throw new Refusal(Refusal.USER_LOCKED, "对不起，您的密码输错次数超过系统允许的出错次数，账号被锁定!");
        }
        if (!enc.equals(u.str("password"))) {
            int fails = u.integer("failtimes") + 1;
            if (fails >= MAX_FAIL) {
                Db.update("update t_user set failtimes = ?, is_locked = 1, locked_time = ?, locked_type = 1"
                        + " where user_id = ?", fails, new Date(), u.lng("user_id"));
                throw new Refusal(Refusal.USER_LOCKED, "对不起，您的密码输错次数超过系统允许的出错次数，账号被锁定!");
            }
            Db.update("update t_user set failtimes = ? where user_id = ?", fails, u.lng("user_id"));
            throw new Refusal(Refusal.LOGIN_WRONG, "对不起，用户名或密码错误。请重新登录!");
        }
        Db.update("update t_user set failtimes = 0 where user_id = ?", u.lng("user_id"));
        MobileSession ms = Sessions.open(u);
        Call.replyHeader("INTSERV_TOKEN", ms.getToken());
        return ms;
    }

    /** Whether enc is the user's password encrypted with the user's category. */
    static boolean passwordIs(Row u, String enc) {
        return enc != null && enc.equals(u.str("password"));
    }

    /** Stores a new plain password, encrypted with the user's category. */
    static void setPassword(Row u, String plain) {
        Db.update("update t_user set password = ?, pwd_change = ?, failtimes = 0 where user_id = ?",
                XCEncrypUtils.Encrypt(u.integer("user_cate"), plain), new Date(), u.lng("user_id"));
    }

    /** Why a new password is refused (the texts of 30025/30026), or null. */
    static String passwordProblem(String pwd) {
        if (pwd == null || pwd.length() < 8 || pwd.length() > 20) {
            return "密码长度错误!";
        }
        int kinds = (pwd.matches(".*[a-z].*") ? 1 : 0) + (pwd.matches(".*[A-Z].*") ? 1 : 0)
                + (pwd.matches(".*[0-9].*") ? 1 : 0) + (pwd.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        return kinds < 3 ? "密码必须包含大写字母，小写字母，数字，特殊字符四项中的三项!" : null;
    }

    /**
     * Makes a verification code for the operation and puts the message in the outbox (sendWay 1 SMS to
     * the mobile, 2 mail); returns why it could not be sent, or null.
     */
    static String sendCode(Row u, int operType, int sendWay) {
        String address = sendWay == 2 ? u.str("email") : u.str("mobile");
        if (isEmpty(address)) {
            return sendWay == 2 ? "未绑定邮箱!" : "未绑定手机!";
        }
        // 4 digits: the app's code field (TPVerifySelect) takes exactly 4 characters
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        Date now = new Date();
        Db.update("update t_verify_code set used = 'Y' where user_id = ? and oper_type = ? and used = 'N'",
                u.lng("user_id"), operType);
        Db.update("insert into t_verify_code (code_id, user_id, oper_type, code, send_time, used)"
                + " values (?, ?, ?, ?, ?, 'N')", Db.nextId("t_verify_code_seq"), u.lng("user_id"), operType, code, now);
        String content = "您的验证码为" + code + "，" + CODE_MINUTES + "分钟内有效。";
        Db.update("insert into t_message_outbox (message_id, send_way, address, content, send_time) values (?, ?, ?, ?, ?)",
                Db.nextId("t_message_outbox_seq"), sendWay == 2 ? 2 : 1, address, content, now);
        System.out.println("backend outbox: to " + address + ": " + content);
        return null;
    }

    /** Uses up the code if it is the live code of the user's operation. */
    static boolean useCode(Row u, int operType, String code) {
        if (isEmpty(code)) {
            return false;
        }
        Date since = new Date(System.currentTimeMillis() - CODE_MINUTES * 60_000L);
        return Db.update("update t_verify_code set used = 'Y' where user_id = ? and oper_type = ? and code = ?"
                + " and used = 'N' and send_time >= ?", u.lng("user_id"), operType, code.trim(), since) > 0;
    }

    static String maskMobile(String mobile) {
        if (isEmpty(mobile)) {
            return null;
        }
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    static String maskEmail(String email) {
        if (isEmpty(email)) {
            return null;
        }
        int at = email.indexOf('@');
        return at <= 0 ? email : email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
