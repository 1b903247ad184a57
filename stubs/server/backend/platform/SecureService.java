/*
 * Stand-in for the insurer's back end: the security centre's Hessian interface.
 */
package backend.platform;

import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.evletix.intserv.basic.util.Results;
import com.evletix.mobile.basic.ResultBO;

import java.util.List;

/**
 * The Chinese keys of TPLLoginFrag and fragment/secure: 获取UserCate, 登录, 获取掩码手机, 获取掩码邮箱,
 * 发送验证码, 获取安全问题列表, 设置用户安全问题, 取消用户安全问题, 修改用户密码, 重置用户密码, 用户锁定恢复, 用户失效激活.
 * Calls of type 16 (tourist) carry no token; type 19 carries the session token, which must be live.
 */
public interface SecureService {

    String URL = "/servlet/mhessian/com.evletix.intserv.mservice.SecureService";

    Integer getUserCate(String userName);

    ResultBO login(String userName);

    String getMaskMobile(String userName);

    String getMaskEmail(String userName);

    /** operType 3 reset password, 5 unlock, 6 activate, 11 set questions, 12 cancel questions; sendWay 1 SMS. */
    Results sendVerifyCode(String userName, Integer operType, Integer sendWay);

    /** Every question of subjectCate (0 = all), selected 1 on those the user set. */
    List<SecureSubject> getSecureSubjectList(String userName, Integer subjectCate, Integer flag, Object reserved);

    /** answers: the chosen questions with the answer in subjectDesc. */
    Results setUserSecureSubjects(String userName, String code, List<SecureSubject> answers, Operator operator);

    Results cancelUserSecureSubjects(String userName, String code, Operator operator);

    Results changeUserPassword(String userName, String encOldPwd, String newPwd, Operator operator);

    Results resetUserPassword(String userName, String code, List<SecureSubject> answers, String newPwd,
                              Operator operator);

    Results unlockUser(String userName, String code, String encPwd, Operator operator);

    Results activateUser(String userName, String code, String encPwd, Operator operator);
}
