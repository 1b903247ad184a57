/*
 * Holds app-wide constants. These are string keys under which values such as apply ids, payment
 * data, problem items, photos and addresses are stored and read back. There are also tables that
 * turn item numbers into problem-item layouts and numeric apply and policy status codes into
 * Chinese labels. Everything is static and filled during class initialization, so the tables are
 * complete the first time any member is touched. The tables are public and mutable, so a later
 * change is seen by every reader. The photo path is built once from
 * Environment.getDataDirectory(): with the usual /data it reads
 * /data/data/com.evletix.app.einsu/photo/, and the trailing separator lets a file name be appended
 * directly.
 */
package com.evletix.app.einsu.constant;

import android.os.Environment;
import android.util.SparseIntArray;

import com.evletix.app.einsu.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GlobalRecord {

    public final static String FROM_WHICH_LIST = "fromWhichList";

    public final static String FROM_PROBLEMAPPLY_LIST = "fromProblemApplyList";

    public final static String FROM_PREAPPLY_WAIT_LIST = "fromPreApplyWaitList";
    public final static String FROM_PREAPPLY_ALL_LIST = "fromPreApplyAllList";
    public final static String FROM_FIRSTSTAGE_LIST = "fromFirststageList";


    public final static String APPLY_ID = "apply_id";
    public final static String DETAIL_APPLYID = "DetailApplyId";
    public final static String BANK_CARD_A = "bankcarda";
    public final static String BANK_CARD_B = "bankcardb";
    public final static String BANK_CARD_PHOTO = "bankCardPhoto";
    public final static String CARD_PHOTO = "cardPhoto";
    public final static String AGENT_ID = "agentId";
    /**
     * The stored key is spelled acount, so a reader must use this constant rather than a literal
     * such as amount, or the lookup will not match.
     */
    public final static String AMOUNT = "acount";
    public final static String PAY_APPLY = "payApplyBO";
    public final static String PAY_PERM = "payPremBO";
    public final static String DUE_TIME = "duetime";
    public final static String IS_NEED_PAY = "is_need_pay";
    public final static String PAY_RECORD_NUM = "pay_record_num";
    public final static String PROB_CATE = "probCate";
    public final static String PROB_TYPE = "probtype";
    public final static String PROB_TASK = "probTask";
    public final static String PROB_ID = "probId";
    /**
     * PROB_OPTIONID and OPTION_ID below both hold optionId, so they name the same entry: a value
     * put under one is read back under the other.
     */
    public final static String PROB_OPTIONID = "optionId";
    public final static String PROB_DETAIL = "probDetail";
    public final static String PROBLEM_PAGE_TAG = "problemPage";
    public final static String PROBLEM_ITEM_ID = "problemItemID";
    public final static String PAGE_TAG = "page_tag";




    /**
     * 照片存储路径
     */
    public final static String PHOTO_SAVE_PATH = File.separator + "data" + Environment.getDataDirectory()
            .getAbsolutePath() + File.separator + "com.evletix.app.einsu" + File.separator + "photo" + File.separator;

    public final static String HEALTH_NOTICE_ACB = "healthNoticeACB";
    public final static String FINANCE_NOTICE_ACB = "financeNoticeACB";

    /** 是否为缴费跳转过来的信息*/
    public final static String PAY_PAGE_TAG = "payPage";
    /** option的id*/
    public final static String OPTION_ID = "optionId";
    /** option的内容*/
    public final static String OPTION_TXT = "optionTxt";
    /** 申请单的id*/
    public final static String PAY_APPLY_ID = "payapplyid";
    /** 收费类型*/
    public final static String PAY_TYPE = "paytype";
    /** 收费选项*/
    public final static String PAY_OPTI = "payopti";

    public final static String HIDE_PAY = "hidePay";
    public final static String PAY_WAY = "payWay";
    public final static String IS_NEED_CUS_OPINION = "isNeedCusOpinion";
    public final static String CUS_OPINION = "cusOpinion";
    public final static String OPTION_INDEX = "option_index";
    /** Layouts of finance problem items, keyed by item number */
    public static SparseIntArray financeProblem = new SparseIntArray();
    /** Layouts of health problem items, keyed by item number */
    public static SparseIntArray healthProblem = new SparseIntArray();

    public static final String IS_PAY_SUCCESS = "isPaySuccess";
    public static final String ISNEED_SIGN = "isNeedSign";

    public final static String PAY_PERM_ID = "payPremId";
    /**最后一次缴费失败原因*/
    public final static String LAST_PAY_FAIL_REASON = "failReason";
    public final static String SIGN_ENABLE = "signEnable";
    public static final String GEO_XY = "geoXY";

    //录像文件
    public final static String RECODE = "recode";
    public final static String CARD_PHOTO_MD5_KEY = "cardPhotoMd5K";
    public final static String ID_CARD_PHOTO = "IdCardPhoto";
    public final static String ADDRESS = "address";
    public final static String FULL_ADDRESS = "full_address";
    public final static String HOLDER= "holder";
    public final static String INSURED= "insured";

    public final static String ERROR_DES = "errorDes";

    //问题件Status<->CN对应集合
    public static Map<Integer, String> applyStatusMap;
    /**
     * Keyed by policy status code and filled together with applyStatusMap in the static block
     * below; neither map is final, so assigning a new map replaces it for every caller.
     */
    public static Map<Integer, String> pStatusMap;

    static {
        // applyStatusMap has no entries for 15, 17, 19 and 20, so get on those codes returns null,
        // and any code that shows a label must handle null.
        applyStatusMap = new HashMap<>();
        applyStatusMap.put(0, "未生成");
        applyStatusMap.put(1, "产品选择");
        applyStatusMap.put(2, "自动预审");
        applyStatusMap.put(3, "人工预审");
        applyStatusMap.put(4, "信息录入");
        applyStatusMap.put(5, "投保确认");
        applyStatusMap.put(6, "预售等待");
        applyStatusMap.put(7, "自动复核");
        applyStatusMap.put(8, "人工复核");
        applyStatusMap.put(9, "自动核保");
        applyStatusMap.put(10, "互动核保");
        applyStatusMap.put(11, "人工核保");
        applyStatusMap.put(12, "转账交费");
        applyStatusMap.put(13, "提交完成");
        applyStatusMap.put(14, "投保完成");
        applyStatusMap.put(16, "柜保");
        applyStatusMap.put(18, "撤件");
        applyStatusMap.put(21, "强撤（客户主动撤销）");

        // Policy codes run from -3 to 300 with large gaps, for example 12, 13, 15, 22 to 30 and 59
        // to 100, and get returns null for each of them; the negative keys are autoboxed Integers
        // like the others, so get(-1) finds its label.
        pStatusMap = new HashMap<>();
        pStatusMap.put(0, "投保单待录入");
        pStatusMap.put(1, "正在录入或修改");
        pStatusMap.put(2, "已录入，待复核确认");
        pStatusMap.put(3, "正在复核");
        pStatusMap.put(4, "等待自动核保");
        pStatusMap.put(5, "正在自动核保操作");
        pStatusMap.put(6, "待人工核保");
        pStatusMap.put(7, "正在人工核保");
        pStatusMap.put(8, "所有产品核保完成，等待核保决定");
        pStatusMap.put(9, "投保单暂缓，未修改投保单信息");
        pStatusMap.put(10, "投保单暂缓，已修改投保单信息");
        pStatusMap.put(11, "投保单暂缓，正在修改投保单信息");
        pStatusMap.put(14, "首期待承保");
        pStatusMap.put(16, "柜保");
        pStatusMap.put(17, "延期");
        pStatusMap.put(18, "承保前撤件");
        pStatusMap.put(19, "拒保，退费完成");
        pStatusMap.put(20, "延期，退费完成");
        pStatusMap.put(21, "强撤");
        pStatusMap.put(31, "待超期核准");
        pStatusMap.put(32, "正在超期核准");
        pStatusMap.put(50, "已承保，待打印保单");
        pStatusMap.put(51, "已打印保单，待发单确认");
        pStatusMap.put(52, "已发单，待客户回执");
        pStatusMap.put(53, "保单进入正常有效状态");
        pStatusMap.put(54, "保单停效");
        pStatusMap.put(55, "保单犹豫期撤件，保单终止");
        pStatusMap.put(56, "保单正常退保，保单终止");
        pStatusMap.put(57, "保单正常终止");
        pStatusMap.put(58, "保单赔付，失效终止");
        pStatusMap.put(101, "续期待承保");
        pStatusMap.put(200, "保全停效");
        pStatusMap.put(300, "理赔停效");
        pStatusMap.put(-1, "待影像上传" );
        pStatusMap.put(-2, "正在初审" );
        pStatusMap.put(-3, "待初审" );
    }

    static {
        // Static initializers run in textual order, so the SparseIntArray field initializers above
        // have already created financeProblem and healthProblem when these blocks fill them.
        // Finance keys 1 to 11 each map to the layout with the same number.
        financeProblem.put(1, R.layout.copy_einsu_finance_item_1);
        financeProblem.put(2, R.layout.copy_einsu_finance_item_2);
        financeProblem.put(3, R.layout.copy_einsu_finance_item_3);
        financeProblem.put(4, R.layout.copy_einsu_finance_item_4);
        financeProblem.put(5, R.layout.copy_einsu_finance_item_5);
        financeProblem.put(6, R.layout.copy_einsu_finance_item_6);
        financeProblem.put(7, R.layout.copy_einsu_finance_item_7);
        financeProblem.put(8, R.layout.copy_einsu_finance_item_8);
        financeProblem.put(9, R.layout.copy_einsu_finance_item_9);
        financeProblem.put(10, R.layout.copy_einsu_finance_item_10);
        financeProblem.put(11, R.layout.copy_einsu_finance_item_11);
    }

    static {
        // Health keys follow the layout numbers only up to 10. Keys 11 and 13 map to layouts whose
        // numbers differ from the key, as written below.
        healthProblem.put(1,R.layout.einsu_health_item_1);
        healthProblem.put(2,R.layout.einsu_health_item_2);
        healthProblem.put(3,R.layout.einsu_health_item_3);
        healthProblem.put(4,R.layout.einsu_health_item_4);
        healthProblem.put(5,R.layout.einsu_health_item_5);
        healthProblem.put(6,R.layout.einsu_health_item_6);
        healthProblem.put(7,R.layout.einsu_health_item_7);
        healthProblem.put(8,R.layout.einsu_health_item_8);
        healthProblem.put(9,R.layout.einsu_health_item_9);
        healthProblem.put(10,R.layout.einsu_health_item_10);
        // Key 11 gets the item_12 layout and key 13 gets the item_11 layout. Key 12 is never put,
        // so healthProblem.get(12) returns SparseIntArray's default 0 instead of a layout id.
        healthProblem.put(11,R.layout.einsu_health_item_12);
        healthProblem.put(13, R.layout.einsu_health_item_11);
    }
}
