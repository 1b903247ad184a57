/*
 * Stand-in for the insurer's back end: the mobile platform (version check, log-in, heartbeat, web tokens).
 */
package backend.platform;

import backend.Call;
import backend.Db;
import backend.Refusal;
import backend.Replies;
import backend.Row;
import backend.Sessions;

import com.evletix.intserv.basic.auth.login.ISLogin;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.evletix.mobile.basic.ResultBO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobilePlatformServiceImpl implements MobilePlatformService {

    @Override
    public ResultBO getLastVersionId(String versionName, String appType, String releaseType, String deviceType) {
        Row v = Db.one("select version_code from eis_mobi_version where app_type = ? and release_type = ?"
                + " and version_active = 'Y' order by version_time desc", appType, releaseType);
        if (v == null) {
            return Replies.mobileError("1", "没有该应用的版本");
        }
        Map<String, String> map = new HashMap<>();
        map.put("RELEASE_CODE", v.str("version_code"));
        return Replies.mobile(map);
    }

    @Override
    public ResultBO getDownloadPath(String appType, String osType) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Row r : Db.query("select * from eis_mobi_download where app_type = ? and os_type = ? order by view_order",
                appType, osType)) {
            Map<String, String> m = new HashMap<>();
            m.put("view_order", r.str("view_order"));
            m.put("num", r.str("num"));
            m.put("min_time", r.str("min_time"));
            m.put("max_time", r.str("max_time"));
            m.put("download_path", Call.baseUrl() + r.str("download_path"));
            list.add(m);
        }
        return Replies.mobile(list);
    }

    @Override
    public Integer getUserCate(String loginName) {
        Row u = Sessions.userByName(loginName);
        return u == null ? null : u.integer("user_cate");
    }

    @Override
    public ResultBO nickNameLogin(String loginName, String userCate) {
        return Replies.mobile(Accounts.logIn(loginName));
    }

    @Override
    public Results heartbeat(String userName, String activeTime, String heartTime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (!Sessions.heartbeat(userName, f.parse(activeTime), f.parse(heartTime))) {
                return Replies.refused(Refusal.NOT_LOGGED_IN, "对不起，您没有登录或登录信息丢失。请重新登录!");
            }
        } catch (ParseException | NullPointerException e) {
            return Replies.refused("2", "时间格式错误");
        }
        return Replies.ok(null);
    }

    @Override
    public String getWinkToken(String userId, String token, String dstType, String appType, String releaseCode) {
        MobileSession ms = Sessions.require(token);
        if (!ms.getUserId().equals(userId)) {
            throw new Refusal(Refusal.NO_ACCESS, "对不起，您没有访问权限!");
        }
        String wink = Sessions.newToken();
        ISLogin.registerToken(wink, ms.getUser());
        return wink;
    }

    @Override
    public Results forwardToSFSS(String loginName, String encPwd, String latestIp, String token) {
        MobileSession ms = Sessions.require(token);
        Row u = Sessions.userById(ms.getUserId());
        if (!u.str("user_name").equalsIgnoreCase(loginName == null ? "" : loginName.trim())
                || !Accounts.passwordIs(u, encPwd)) {
            return Replies.refused(Refusal.LOGIN_WRONG, "对不起，用户名或密码错误。请重新登录!");
        }
        String wink = Sessions.newToken();
        ISLogin.registerToken(wink, ms.getUser());
        return Replies.ok(wink);
    }
}
