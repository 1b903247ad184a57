/*
 * Stand-in for the insurer's back end: the security centre (codes, questions, passwords, unlock, activate).
 */
package backend.platform;

import backend.Call;
import backend.Db;
import backend.Refusal;
import backend.Replies;
import backend.Row;
import backend.Sessions;

import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.mservice.auth.session.MobileSession;
import com.evletix.mobile.basic.ResultBO;
import com.evletix.secure.utils.encrypt.XCEncrypUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SecureServiceImpl implements SecureService {

    private static final int OPER_RESET = 3;
    private static final int OPER_UNLOCK = 5;
    private static final int OPER_ACTIVATE = 6;
    private static final int OPER_SET_QUESTIONS = 11;
    private static final int OPER_CANCEL_QUESTIONS = 12;

    private static final String NO_USER = "没有此用户!";
    private static final String BAD_CODE = "验证码错误或已失效!";

    @Override
    public Integer getUserCate(String userName) {
        Row u = Sessions.userByName(userName);
        return u == null ? null : u.integer("user_cate");
    }

    @Override
    public ResultBO login(String userName) {
        return Replies.mobile(Accounts.logIn(userName));
    }

    @Override
    public String getMaskMobile(String userName) {
        Row u = user(userName, Call.sessionIfSent());
        return u == null ? null : Accounts.maskMobile(u.str("mobile"));
    }

    @Override
    public String getMaskEmail(String userName) {
        Row u = user(userName, Call.sessionIfSent());
        return u == null ? null : Accounts.maskEmail(u.str("email"));
    }

    @Override
    public Results sendVerifyCode(String userName, Integer operType, Integer sendWay) {
        Row u = user(userName, Call.sessionIfSent());
        if (u == null) {
            return Replies.refused("30021", NO_USER);
        }
        if (operType == null || !List.of(OPER_RESET, OPER_UNLOCK, OPER_ACTIVATE, OPER_SET_QUESTIONS,
                OPER_CANCEL_QUESTIONS).contains(operType)) {
            return Replies.refused("2", "不支持的操作类型!");
        }
        String problem = Accounts.sendCode(u, operType, sendWay == null ? 1 : sendWay);
        return problem == null ? Replies.ok("验证码已发送") : Replies.refused("2", problem);
    }

    @Override
    public List<SecureSubject> getSecureSubjectList(String userName, Integer subjectCate, Integer flag,
                                                    Object reserved) {
        Row u = user(userName, Call.sessionIfSent());
        Set<Long> chosen = new HashSet<>();
        if (u != null) {
            for (Row r : Db.query("select subject_id from t_user_secure_subject where user_id = ?", u.lng("user_id"))) {
                chosen.add(r.lng("subject_id"));
            }
        }
        int cate = subjectCate == null ? 0 : subjectCate;
        List<SecureSubject> list = new ArrayList<>();
        for (Row r : Db.query("select * from t_secure_subject where ? = 0 or subject_cate = ?"
                + " order by subject_cate, subject_id", cate, cate)) {
            SecureSubject s = new SecureSubject();
            s.setSubjectId(r.lng("subject_id"));
            s.setSubjectCate(r.integer("subject_cate"));
            s.setSubjectDesc(r.str("subject_desc"));
            s.setSelected(chosen.contains(r.lng("subject_id")) ? 1 : 0);
            list.add(s);
        }
        return list;
    }

    @Override
    public Results setUserSecureSubjects(String userName, String code, List<SecureSubject> answers,
                                         Operator operator) {
        Row u = user(userName, Call.session());
        if (u == null) {
            return Replies.refused("30021", NO_USER);
        }
        if (answers == null || answers.size() < 2) {
            return Replies.refused("2", "请填写安全问题!");
        }
        Set<Integer> cates = new HashSet<>();
        for (SecureSubject s : answers) {
            Row subject = s.getSubjectId() == null ? null
                    : Db.one("select * from t_secure_subject where subject_id = ?", s.getSubjectId());
            if (subject == null || Accounts.isEmpty(s.getSubjectDesc()) || !cates.add(subject.integer("subject_cate"))) {
                return Replies.refused("2", "安全问题设置有误!");
            }
        }
        if (!Accounts.useCode(u, OPER_SET_QUESTIONS, code)) {
            return Replies.refused("2", BAD_CODE);
        }
        Db.update("delete from t_user_secure_subject where user_id = ?", u.lng("user_id"));
        for (SecureSubject s : answers) {
            Db.update("insert into t_user_secure_subject (user_id, subject_id, answer, set_time) values (?, ?, ?, ?)",
                    u.lng("user_id"), s.getSubjectId(), s.getSubjectDesc().trim(), new Date());
        }
        return Replies.ok("设置安全问题成功");
    }

    @Override
    public Results cancelUserSecureSubjects(String userName, String code, Operator operator) {
        Row u = user(userName, Call.session());
        if (u == null) {
            return Replies.refused("30021", NO_USER);
        }
        if (!Accounts.useCode(u, OPER_CANCEL_QUESTIONS, code)) {
            return Replies.refused("2", BAD_CODE);
        }
        Db.update("delete from t_user_secure_subject where user_id = ?", u.lng("user_id"));
        return Replies.ok("取消安全问题成功");
    }

    @Override
    public Results changeUserPassword(String userName, String encOldPwd, String newPwd, Operator operator) {
        Row u = user(userName, Call.session());
        if (u == null) {
            return Replies.refused("30021", NO_USER);
        }
        if (!Accounts.passwordIs(u, encOldPwd)) {
            return Replies.refused("30022", "原密码输入错误!");
        }
        Results refused = newPasswordRefused(u, newPwd);
        if (refused != null) {
            return refused;
        }
        Accounts.setPassword(u, newPwd);
        return Replies.ok("密码修改成功");
    }

    @Override
    public Results resetUserPassword(String userName, String code, List<SecureSubject> answers, String newPwd,
                                     Operator operator) {
        Row u = user(userName, null);
        if (u == null) {
            return Replies.refused("30021", NO_USER);
        }
        List<Row> set = Db.query("select subject_id, answer from t_user_secure_subject where user_id = ?",
                u.lng("user_id"));
        if (set.isEmpty()) {
            return Replies.refused("2", "安全问题未设置!");
        }
        for (Row r : set) {
            boolean answered = false;
            for (SecureSubject s : answers == null ? List.<SecureSubject>of() : answers) {
                answered |= r.lng("subject_id").equals(s.getSubjectId()) && s.getSubjectDesc() != null
                        && r.str("answer").equals(s.getSubjectDesc().trim());
            }
            if (!answered) {
                return Replies.refused("2", "安全问题答案错误!");
            }
        }
        Results refused = newPasswordRefused(u, newPwd);
        if (refused != null) {
            return refused;
        }
        if (!Accounts.useCode(u, OPER_RESET, code)) {
            return Replies.refused("2", BAD_CODE);
        }
        Accounts.setPassword(u, newPwd);
        return Replies.ok("重置密码成功");
    }

    @Override
    public Results unlockUser(String userName, String code, String encPwd, Operator operator) {
        Row u = user(userName, null);
        if (u == null) {
            return Replies.refused("30021", NO_USER);
        }
        if (!Accounts.passwordIs(u, encPwd)) {
            return Replies.refused(Refusal.LOGIN_WRONG, "对不起，用户名或密码错误。请重新登录!");
        }
        if (!Accounts.useCode(u, OPER_UNLOCK, code)) {
            return Replies.refused("2", BAD_CODE);
        }
        Db.update("update t_user set is_locked = 0, failtimes = 0, locked_time = null, locked_type = null"
                + " where user_id = ?", u.lng("user_id"));
        return Replies.ok("锁定恢复成功");
    }

    @Override
    public Results activateUser(String userName, String code, String encPwd, Operator operator) {
        Row u = user(userName, null);
        if (u == null) {
            return Replies.refused("30021", NO_USER);
        }
        if (!Accounts.passwordIs(u, encPwd)) {
            return Replies.refused(Refusal.LOGIN_WRONG, "对不起，用户名或密码错误。请重新登录!");
        }
        if (!Accounts.useCode(u, OPER_ACTIVATE, code)) {
            return Replies.refused("2", BAD_CODE);
        }
        Db.update("update t_user set disabled = 'N' where user_id = ?", u.lng("user_id"));
        return Replies.ok("失效激活成功");
    }

    /** Why a new password is refused (30025 length, 30026 kinds, 30023 the same as now), or null. */
    private static Results newPasswordRefused(Row u, String newPwd) {
        String problem = Accounts.passwordProblem(newPwd);
        if (problem != null) {
            return Replies.refused(problem.startsWith("密码长度") ? "30025" : "30026", problem);
        }
        if (Accounts.passwordIs(u, XCEncrypUtils.Encrypt(u.integer("user_cate"), newPwd))) {
            return Replies.refused("30023", "新密码不能与原密码一样!");
        }
        return null;
    }

    /** The user of a name; with a session, only the session's own user (else 30011). */
    private static Row user(String userName, MobileSession session) {
        Row u = Sessions.userByName(userName);
        if (session != null && (u == null || !u.str("user_id").equals(session.getUserId()))) {
            throw new Refusal(Refusal.NO_ACCESS, "对不起，您没有访问权限!");
        }
        return u;
    }
}
