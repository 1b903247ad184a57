/*
 * Stand-in for the insurer's back end: the checks of the people on an application (ID numbers,
 * mobiles shared with the agent or other customers).
 */
package backend.apply;

import backend.Db;
import backend.Row;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class People {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    private People() {
    }

    /**
     * Null when an ID card number (id type 1) fits the person, else why not: 18 characters, the check
     * character, and the birthday and gender (1 male, 2 female) it carries.
     */
    static String idCardProblem(String idNo, Date birthday, Integer gender, String who) {
        if (idNo == null || !idNo.matches("\\d{17}[0-9Xx]")) {
            return who + "身份证号码应为18位";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(idNo.charAt(17)) != CHECK.charAt(sum % 11)) {
            return who + "身份证号码校验位错误";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            Date born = f.parse(idNo.substring(6, 14));
            if (birthday != null && !f.format(birthday).equals(f.format(born))) {
                return who + "出生日期与身份证号码不符";
            }
        } catch (ParseException e) {
            return who + "身份证号码中的出生日期无效";
        }
        if (gender != null && (gender == 1 || gender == 2)
                && ((idNo.charAt(16) - '0') % 2 == 1) != (gender == 1)) {
            return who + "性别与身份证号码不符";
        }
        return null;
    }

    /** Null when a mobile may be used by this person on this application, else why not. */
    static String mobileProblem(Long applyId, String mobile, String idNo, String who) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        if (!mobile.matches("1\\d{10}")) {
            return who + "手机号码" + mobile + "格式不正确";
        }
        Row agent = Db.one("select t.celler_tel from eis_insu_apply a join t_agent t on t.agent_id = a.agent_id"
                + " where a.apply_id = ?", applyId);
        if (agent != null && mobile.equals(agent.str("celler_tel"))) {
            return who + "手机号码不能为代理人的手机号码";
        }
        // another customer (another ID) of another application with this mobile
        String idCheck = idNo == null ? "" : " and (x.id_no is null or x.id_no <> ?)";
        Object[] params = idNo == null ? new Object[]{applyId, mobile} : new Object[]{applyId, mobile, idNo};
        Row other = Db.one("select x.name from eis_insu_apply_customer x join eis_insu_apply a on a.apply_id = x.apply_id"
                + " where a.deleted = 'N' and x.apply_id <> ? and x.mobile = ?" + idCheck, params);
        if (other == null) {
            other = Db.one("select x.name from eis_insu_apply_bene x join eis_insu_apply a on a.apply_id = x.apply_id"
                    + " where a.deleted = 'N' and x.apply_id <> ? and x.mp = ?" + idCheck, params);
        }
        if (other != null) {
            return who + "手机号码" + mobile + "已被其他客户使用，同一手机号码不能用于多名客户";
        }
        return null;
    }
}
