/*
 * Stand-in for the insurer's back end: the mobile platform's Hessian interface (version, log-in, tokens).
 */
package backend.platform;

import com.evletix.intserv.basic.util.Results;
import com.evletix.mobile.basic.ResultBO;

/**
 * The keys getLastVersionId, getDownloadPath, getUserCate, nickNameLogin, 心跳检测接口 (heartbeat),
 * getWinkToken and forwardToSFSS, with the parameters LoginActivityNew, TPHeartLoginService,
 * WorkPlatformLinker and BaseCenterLCRSlideFragment send.
 */
public interface MobilePlatformService {

    String URL = "/servlet/mhessian/com.evletix.intserv.mservice.MobilePlatformService";

    /** resultObj: Map RELEASE_CODE = the latest release of appType (release type releaseType). */
    ResultBO getLastVersionId(String versionName, String appType, String releaseType, String deviceType);

    /** resultObj: the upgrade strategy, List of Map view_order, num, min_time, max_time, download_path. */
    ResultBO getDownloadPath(String appType, String osType);

    /** The user category of a log-in name, null for an unknown name. */
    Integer getUserCate(String loginName);

    /** Checks the _login_* headers; resultObj: the MobileSession opened. */
    ResultBO nickNameLogin(String loginName, String userCate);

    /** Times "yyyy-MM-dd HH:mm:ss". */
    Results heartbeat(String userName, String activeTime, String heartTime);

    /** A one-time web token (AUTH_TOKEN) for the session's user. */
    String getWinkToken(String userId, String token, String dstType, String appType, String releaseCode);

    /** Cross log-in: resultDesc a one-time web token. */
    Results forwardToSFSS(String loginName, String encPwd, String latestIp, String token);
}
