/*
 * Stand-in for the insurer's back end: users and the mobile sessions a log-in opens.
 */
package backend;

import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.evletix.intserv.mservice.auth.user.ISUserExt;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A log-in (MobilePlatformService.nickNameLogin, SecureService.login) opens a session: a row of
 * eis_mobi_session whose token the app sends back as INTSERV_TOKEN on type-19 calls. A user has one
 * live session: a new log-in marks the older ones 'K' (40001 for their token); a session unused for
 * TIMEOUT_MINUTES is timed out (40002); an unknown token is 30010.
 */
public final class Sessions {

    public static final int TIMEOUT_MINUTES = 30;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Sessions() {
    }

    /** The user row of a log-in name (case ignored), or null. */
    public static Row userByName(String userName) {
        if (userName == null) {
            return null;
        }
        return Db.one("select * from t_user where lower(user_name) = lower(?)", userName.trim());
    }

    public static Row userById(String userId) {
        return Db.one("select * from t_user where user_id = ?", userId);
    }

    /** The ISUser the app keeps for a user row: ids as numeric strings, the category's modules. */
    public static ISUser user(Row u) {
        ISUserExt user = new ISUserExt();
        user.setUserId(u.str("user_id"));
        user.setUserName(u.str("user_name"));
        user.setRealName(u.str("real_name"));
        user.setRawStaffId(u.str("raw_staff_id"));
        user.setOrganId(u.str("organ_id"));
        user.setUserCate(u.integer("user_cate"));
        List<Map<String, String>> modules = new ArrayList<>();
        for (Row m : Db.query("select module_url from t_user_cate_module where user_cate = ? order by view_order",
                u.integer("user_cate"))) {
            Map<String, String> module = new HashMap<>();
            module.put("url", m.str("module_url"));
            modules.add(module);
        }
        user.setModuleList(modules);
        return user;
    }

    /** Opens a session for the user (closing the user's other sessions) from the log-in request. */
    public static MobileSession open(Row u) {
        String ip = Call.remoteAddr();
        Db.update("update eis_mobi_session set status = 'K' where user_id = ? and status = 'A'", u.lng("user_id"));
        String token = newToken();
        String authToken = newToken();
        Date now = new Date();
        Integer appType = number(Call.header("APP_TYPE"));
        String releaseCode = Call.header("RELEASE_CODE");
        Db.update("insert into eis_mobi_session (token, auth_token, user_id, user_name, latest_ip, device_type,"
                        + " device_code, geo_xy, app_type, release_code, login_time, active_time, status)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A')",
                token, authToken, u.lng("user_id"), u.str("user_name"), ip, Call.header("DEVICE_TYPE"),
                Call.header("DEVICE_CODE"), Call.header("GEO_XY"), appType, releaseCode, now, now);
        Db.update("insert into eis_mobi_session_log (user_id, user_name, real_name, certi_code, user_cate, head_id,"
                        + " organ_id, dept_code, device_type, device_code, latest_ip, latest_login_time)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                u.lng("user_id"), u.str("user_name"), u.str("real_name"), u.str("certi_code"), u.integer("user_cate"),
                u.lng("head_id"), u.str("organ_id"), u.str("dept_code"), Call.header("DEVICE_TYPE"),
                Call.header("DEVICE_CODE"), ip, now);
        Db.update("update t_user set latest_login_time = ?, is_alive = 'Y' where user_id = ?", now, u.lng("user_id"));
        return session(Db.one("select * from eis_mobi_session where token = ?", token));
    }

    /** The live session of token (its use noted), or a refusal: 30010 unknown, 40001 replaced, 40002 timed out. */
    public static MobileSession require(String token) {
        Row s = token == null || token.isEmpty() ? null : Db.one("select * from eis_mobi_session where token = ?", token);
        if (s == null) {
            throw new Refusal(Refusal.NOT_LOGGED_IN, "对不起，您没有登录或登录信息丢失。请重新登录!");
        }
        if ("K".equals(s.str("status"))) {
            throw new Refusal(Refusal.LOGGED_IN_ELSEWHERE, "您的账号已在另一处登录");
        }
        long idle = System.currentTimeMillis() - s.date("active_time").getTime();
        if ("T".equals(s.str("status")) || idle > TIMEOUT_MINUTES * 60_000L) {
            Db.update("update eis_mobi_session set status = 'T' where token = ?", token);
            throw new Refusal(Refusal.SESSION_TIMEOUT, "连接超时，请重新登录!");
        }
        Db.update("update eis_mobi_session set active_time = ? where token = ?", new Date(), token);
        return session(s);
    }

    /** Notes the times the app's heartbeat reports on the user's live session (never earlier); false if none. */
    public static boolean heartbeat(String userName, Date activeTime, Date heartTime) {
        return Db.update("update eis_mobi_session set active_time = greatest(active_time, ?), heart_time = ?"
                + " where lower(user_name) = lower(?) and status = 'A'", activeTime, heartTime, userName) > 0;
    }

    private static MobileSession session(Row s) {
        MobileSession ms = new MobileSession();
        ms.setToken(s.str("token"));
        ms.setAuthToken(s.str("auth_token"));
        ms.setUserId(s.str("user_id"));
        ms.setLatestIp(s.str("latest_ip"));
        ms.setAppType(s.integer("app_type"));
        ms.setReleaseCode(s.str("release_code"));
        ms.setUser(user(userById(s.str("user_id"))));
        return ms;
    }

    /** A random token of 32 hex digits. */
    public static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
