/*
 * Converts insurance-business dictionary codes to their Chinese display labels. Identity-document
 * types map in both directions through the PAPERS_ constants, and each one-way table getter builds
 * a new LinkedHashMap on every call. The maps therefore iterate in the order the entries are
 * written, which suits drop-down lists. A caller may change a returned map without affecting any
 * other caller.
 */
package com.evletix.app.einsu.utils.dedicated;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典常用工具
 */
public class DictTool {

    /** 身份证 */
    public static final int PAPERS_ID = 1;
    /** 军人证 */
    public static final int PAPERS_SOLDIER = 2;
    /** 护照 */
    public static final int PAPERS_PASSPORT = 3;
    /** 出生证 */
    public static final int PAPERS_BIRTH = 4;
    /** 港澳台通行证 */
    public static final int PAPERS_SP_ZONE = 6;
    /** 其他证件 */
    public static final int PAPERS_OTHERS = 9;
    /** 居民户口簿 */
    public static final int PAPERS_RESIDENT = 12;
    /** 港澳台居民居住证 */
    public static final int PAPERS_SP_ZONE_ID = 16;
    /** 外国人永久居留身份证 */
    public static final int PAPERS_FOREIGNER_ID = 61;

    /**
     * 证件编码转证件名称
     * 
     * @param idtype 证件编码
     * @return 证件名称
     */
    public static String parseIdTypeCode(Integer idtype) {
        // cns starts as null so that a null code returns null, which callers can tell apart from
        // an unknown code.
        String cns = null;
        if (idtype == null) {
            return cns;
        }
        // Any non-null code that matches no case returns an empty string; for example,
        // parseIdTypeCode(5) gives "".
        cns = "";
        // The switch unboxes the Integer, so the null guard above is what prevents a
        // NullPointerException here.
        switch (idtype) {
            case PAPERS_ID:
                cns = "身份证";
                break;
            case PAPERS_SOLDIER:
                cns = "军人证";
                break;
            case PAPERS_PASSPORT:
                cns = "护照";
                break;
            case PAPERS_BIRTH:
                cns = "出生证";
                break;
            case PAPERS_SP_ZONE:
                cns = "港澳台通行证";
                break;
            case PAPERS_OTHERS:
                cns = "其他证件";
                break;
            case PAPERS_RESIDENT:
                cns = "居民户口簿";
                break;
            case PAPERS_SP_ZONE_ID:
                cns = "港澳台居民居住证";
                break;
            case PAPERS_FOREIGNER_ID:
                cns = "外国人永久居留身份证";
                break;
            default:
                break;
        }
        return cns;
    }

    /**
     * 证件名称转证件编码
     * 
     * @param idtypeName 证件名称
     * @return 证件编码
     */
    public static int parseIdTypeName(String idtypeName) {
        // A null name returns -1, the same value as an unmatched name; -1 is not one of the
        // PAPERS_ constants.
        if (idtypeName == null) {
            return -1;
        }

        int cns = -1;
        // Matching is exact string equality against the same labels parseIdTypeCode produces, so a
        // round trip holds: parseIdTypeName(parseIdTypeCode(3)) returns 3. Added spaces or a
        // different spelling give -1.
        if ("身份证".equals(idtypeName)) {
            cns = PAPERS_ID;
        } else if ("军人证".equals(idtypeName)) {
            cns = PAPERS_SOLDIER;
        } else if ("护照".equals(idtypeName)) {
            cns = PAPERS_PASSPORT;
        } else if ("出生证".equals(idtypeName)) {
            cns = PAPERS_BIRTH;
        } else if ("港澳台通行证".equals(idtypeName)) {
            cns = PAPERS_SP_ZONE;
        } else if ("其他证件".equals(idtypeName)) {
            cns = PAPERS_OTHERS;
        } else if ("居民户口簿".equals(idtypeName)) {
            cns = PAPERS_RESIDENT;
        } else if ("港澳台居民居住证".equals(idtypeName)) {
            cns = PAPERS_SP_ZONE_ID;
        } else if ("外国人永久居留身份证".equals(idtypeName)) {
            cns = PAPERS_FOREIGNER_ID;
        }
        return cns;

    }

    /**
     * 申请书状态码表
     */
    public static Map<Integer, String> getApplyStatusMap() {
        // The codes are not contiguous: 15, 17, 19, 20 and 22 are absent, so get(15) returns null.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, "未生成");
        map.put(1, "产品选择");
        map.put(2, "自动预审");
        map.put(3, "人工预审");
        map.put(4, "信息录入");
        map.put(5, "投保确认");
        map.put(6, "已预订");
        map.put(7, "自动复核");
        map.put(8, "人工复核");
        map.put(9, "自动核保");
        map.put(10, "互动核保");
        map.put(11, "人工核保");
        map.put(12, "转账交费");
        map.put(13, "提交完成");
        map.put(14, "投保完成");
        map.put(16, "拒保");
        map.put(18, "撤件");
        map.put(21, "强撤");
        map.put(23, "撤件受理成功");
        return map;
    }

    /**
     * 申请书缴费状态码表
     */
    public static Map<Integer, String> getApplyFeeStatusMap() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, "未缴费");
        map.put(1, "已缴费");
        map.put(2, "已提交后台转账");
        map.put(3, "柜面缴费");
        return map;
    }

    /**
     * 保单状态码表
     */
    public static Map<Integer, String> getApplyCoreStatusMap() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        // Negative keys are allowed, and iteration starts at -99 because it is inserted first.
        map.put(-99, "已申购，待预售");
        map.put(-3, "待初审");
        map.put(-2, "正在初审");
        map.put(-1, "待影像上传");
        map.put(0, "投保单待录入");
        map.put(1, "正在录入或修改");
        map.put(2, "已录入，待复核确认");
        map.put(3, "正在复核");
        map.put(4, "等待自动核保");
        map.put(6, "待人工核保");
        map.put(9, "投保单暂缓，未修改投保单信息");
        map.put(11, "投保单暂缓，正在修改投保单信息");
        map.put(12, "待自动复核");
        map.put(14, "首期待承保");
        map.put(16, "拒保");
        map.put(17, "延期");
        map.put(18, "承保前撤件");
        map.put(21, "强撤");
        return map;
    }

    /**
     * 缴费状态码表
     */
    public static Map<Integer, String> getPremPayStatusMap() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        // Entries are inserted in the order 3, 6, 2, 7, so iteration follows that order rather
        // than numeric order.
        map.put(3, "已交费");
        map.put(6, "提交批量");
        map.put(2, "待处理");
        map.put(7, "已提交pos转账");
        return map;
    }

    /**
     * 问题件类型码表
     */
    public static Map<Integer, String> getProblemCateMap() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(1, "转账不成功");
        map.put(2, "新老客户");
        map.put(3, "短缴");
        map.put(4, "其他");
        return map;
    }

    /**
     * 问题件状态码表
     */
    public static Map<Integer, String> getProblemStatusMap() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, "未生成");
        map.put(1, "待核实身份");
        map.put(2, "处理中");
        map.put(3, "待签名");
        map.put(4, "待上传");
        map.put(5, "待回销");
        map.put(6, "处理完成");
        map.put(11, "处理终止");
        map.put(12, "处理撤销");
        return map;
    }

    /**
     * 应缴业务类型码表
     */
    public static Map<Integer, String> getPremBizTypeMap() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(1, "新契约");
        map.put(3, "问题件");
        return map;
    }

    /**
     * 银行代码表
     */
    public static Map<String, String> getBankCodeNameMap() {
        // Keys are four-character strings with leading zeros, so a lookup needs "0001" and not
        // "1". Insertion order is not sorted; for example, "0035" is iterated before "0011".
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("0001", "中国工商银行");
        map.put("0002", "中国建设银行");
        map.put("0003", "中国银行");
        map.put("0004", "中国农业银行");
        map.put("0005", "中国交通银行");
        map.put("0006", "招商银行");
        map.put("0010", "兴业银行");
        map.put("0012", "民生银行");
        map.put("0013", "浦东发展银行");
        map.put("0015", "中国邮政储蓄银行");
        map.put("0016", "商业银行");
        map.put("0035", "石家庄汇融农村合作银行");
        map.put("0011", "广东发展银行");
        map.put("0033", "哈尔滨银行");
        map.put("0008", "中信实业银行");
        map.put("0017", "农村信用合作社");
        map.put("0007", "光大银行");
        map.put("0009", "华夏银行");
        map.put("0065", "东莞银行");
        map.put("0014", "深圳发展银行");
        map.put("0066", "东莞农商行");
        map.put("2018", "杭州银行");
        map.put("0068", "平安银行");
        map.put("0067", "北京银行");
        map.put("0032", "宁波银行");
        map.put("2006", "南昌银行");
        return map;
    }

    /**
     * 问卷状态码表
     */
    public static Map<Integer, String> getQuestionnaireStatusMap() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, "新建问卷中");
        map.put(1, "问卷已完成");
        return map;
    }

    /**
     * 行政区划代码表
     */
    public static Map<Integer, String> getProvinceCodeMap() {
        // Keys are two-digit integers, and iteration follows the insertion order shown.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(11, "北京");
        map.put(12, "天津");
        map.put(13, "河北");
        map.put(14, "山西");
        map.put(15, "内蒙古");
        map.put(21, "辽宁");
        map.put(22, "吉林");
        map.put(23, "黑龙江");
        map.put(31, "上海");
        map.put(32, "江苏");
        map.put(33, "浙江");
        map.put(34, "安徽");
        map.put(35, "福建");
        map.put(36, "江西");
        map.put(37, "山东");
        map.put(41, "河南");
        map.put(42, "湖北");
        map.put(43, "湖南");
        map.put(44, "广东");
        map.put(45, "广西");
        map.put(46, "海南");
        map.put(50, "重庆");
        map.put(51, "四川");
        map.put(52, "贵州");
        map.put(53, "云南");
        map.put(54, "西藏");
        map.put(61, "陕西");
        map.put(62, "甘肃");
        map.put(63, "青海");
        map.put(64, "宁夏");
        map.put(65, "新疆");
        map.put(71, "台湾");
        map.put(81, "香港");
        map.put(82, "澳门");
        return map;
    }

    /**
     * Returns a new fixed-size list backed by the array on each call. add and remove throw
     * UnsupportedOperationException, while set writes through to that call's array only.
     */
    public static List<String> getExistedProdExplains() {
        String[] prodExplains = {"1183", "1209", "3223", "1210", "3224", "1229", "1236", "1237", "1244", "1253",
                "3618", "1254", "1256", "1257", "3636", "1265", "3626", "3631", "3632", "4003", "1240"};
        return Arrays.asList(prodExplains);
    }

}
