/*
 * Process-wide store of constant codes and mutable shared state. It holds certificate and OCR
 * photo type codes, intent and cache key strings, request key strings next to integer request
 * tags, channel and relation ids, and static fields that screens write and read, such as session
 * ids, location, paging and signature bitmaps. The mutable fields are plain statics with no
 * synchronization. Their values last only as long as the process. deviceID is computed once, when
 * the class is initialized.
 */
package com.evletix.app.einsu.constant;

import android.graphics.Bitmap;

import com.evletix.app.einsu.utils.generic.PhoneUtils;

public class Global {
    /**
     * Non-final. It starts at -1 until some caller assigns a real id.
     */
    public static int organId = -1;

    /**
     * The certificate codes are not contiguous (1–4, 6, 9, 12, 16, 61), so checks must compare
     * against these constants, not test a numeric range.
     */
    public static final int CERTIFICATES_SFZ = 1;
    public static final int CERTIFICATES_JRZ = 2;
    public static final int CERTIFICATES_HZ = 3;
    public static final int CERTIFICATES_CSZ = 4;
    public static final int CERTIFICATES_QTZJ = 9;//其它证件
    public static final int CERTIFICATES_GATTXZ = 6;//港澳通行证
    public static final int CERTIFICATES_JMHKB = 12;
    public static final int CERTIFICATES_GATJZZ = 16;//港澳居住证
    public static final int CERTIFICATES_WGRYJJLSFZ = 61;//外国人永久居留身份证


    // 证件照类型
    public static final int OCRSB = 100; // 个人综合界面的头像
    /**
     * The OCR photo types run contiguously from 100 to 106, which keeps them separate from the
     * certificate codes above.
     */
    public static final int OCRPZ = 101; // 投保单
    public static final int OCRTBR = 102;
    public static final int OCRBBR = 103;
    public static final int OCRSYR = 104; //受益人
    public static final int OCRTBRSFZ = 105;
    public static final int OCRTBRQTZJ = 106;

    public static final String OCRINFO = "ocrinfo";
    public static final String OCRINFOSER = "ocrinfoser";

    public static final String AQZX = "com.eagent.aqzx";
    public static final String WTJ = "com.eagent.wtj";
    public static final String XJBD = "com.eagent.xqycd";
    public static final String SQJF = "com.eagent.sqjf";
    public static final String HFHZ = "com.eagent.hfhz";
    public static final String YYHF = "com.eagent.yyhf";


    /**
     * Mutable and shared, with a default of 2 until a caller changes it.
     */
    public static int nMainID = 2;//受益人0 电子保单1  代理人须知2

    public static final String ImgPath = "photo";//在卡的图片
    public static final String rcptImgPath = "rcptphoto";//回单图片photo

    public static final String LOCATION = "location";  //位置信息

    public static final String LOCATION_ACTION = "locationAction";  //位置信息响应action标识

    //卡的图片裁剪面框大小，用于图片版本上传
    public static final String CARDFRONT = "ocrcardfront";  //身份证  护照的正面
    public static final String CARDBACK = "ocrcardback";   //身份证的背面  护照的第二页
    /**
     * Shared mutable flag. It keeps the last value written until a caller resets it.
     */
    public static boolean isDraw = false;//是否继续拍下一张

    public static final String QUESTION = "question";  //问卷题目
    public static final String INTSERVTOKEN = "intservtoken";  //后台接口token
    public static final String POLICYNUM = "policynum";  //保单号
    public static final String ORGANRECORDMAP = "OrganRecordMap"; //销售机构map
    public static final String AGENTFEATUREBO = "AgentFeatureBO";// 代理人特征属性 缓存

    public static final String SellChannelKey = "SellChannelKey"; //销售渠道
    public static final String APPLYBO = "applybo";  //投保单数据
    public static final String filepath = "einsu";

    public static final int sign = 20;//判断是否需要拍照
    public static final int takePhoto = 52; //启动拍照
    /**
     * OCR_OLD_GATXZ has the same number, 9, as CERTIFICATES_QTZJ. The two belong to different code
     * sets, so a value is only meaningful next to the field it came from.
     */
    public static final int OCR_OLD_GATXZ = 9; //旧版港澳通行证OCR识别码
    public static final int OCR_NEW_GATXZ = 22; //新版港澳通行证OCR识别码
    // 判断是哪一版港澳通行证的识别码，默认新版
    public static int OCR_GATXZ_TYPE = Global.OCR_NEW_GATXZ;


    //----------------------所有的网络请求key与TAG 一一对应-------------------------------//
    public static final String verifyCustInfo = "verifyCustInfo";    //客户信息验证接口
    /**
     * Some key values differ from their field names. applyCallbackKey holds "applyCallback" and
     * preViewSubmitSignCaKey holds "submitCaData", so code should reference the field, not retype
     * a string.
     */
    public static final String getErList = "getErList";    //获取E+任务列表
    public static final String getTaskDetail = "getTaskDetail";    //获取任务详情
    public static final String uploadFileKey = "uploadFileKey";    //任务文件上传
    public static final String queryApplyDetail = "queryApplyDetail";    //查询指定保单详情
    public static final String abortTaskKey = "abortTaskKey";    //任务中断
    public static final String agentCASignKey = "agentCASignKey";    //代理人CA签名
    public static final String applyCallbackKey = "applyCallback";    //投保单业务处理结果回传
    public static final String uploadFilercptKey = "uploadFilercptKey";    //回单上传
    public static final String queryReserveListKey = "queryReserveListKey";    //预约列表查询
    public static final String queryTaskReserveDetailKey = "queryTaskReserveDetailKey";    //单个预约任务详情查询
    public static final String setTaskReserveKey = "setTaskReserveKey";    //设置任务预约时间
    public static final String queryRcptDetail = "queryRcptDetail";    //回单查询
    public static final String submitCaDataKey = "submitCaDataKey";    //提交CA签名
    public static final String rcUniteCASignKey = "rcUniteCASignKey";    //代理人关联CA签名
    public static final String preViewSubmitSignCaKey = "submitCaData";    //预录问题提交CA签名
    /**
     * This is a different string from verifyCustInfo above, so the two keys never match each
     * other.
     */
    public static final String verifyCustInfoKey = "verifyCustInfoKey";    //客户信息验证

    //----------------------所有的网络请求TAG 一一对应-------------------------------0

    public static final int getListTag = 200;    //获取E+任务列表
    public static final int queryTaskDetailTag = 201;    //获取任务详情

    public static final int queryTaskDetailProgressTag = 202;    //获取任务详情进度

    public static final int verifyCustInfoTag = 203;    //客户信息验证接口
    public static final int verifyCustInfoProgressTag = 204;    //客户信息验证接口

    /**
     * SaveApplyNotice shares the value 204 with verifyCustInfoProgressTag. A switch on tag values
     * can list only one of them as a case label, or it will not compile.
     */
    public static final int SaveApplyNotice = 204;    //保存预录声明

    /**
     * Shares 203 with verifyCustInfoTag, so an equality test on 203 matches both.
     */
    public static final int getPreviewQuestionListTag = 203;    //获取预录问题 ；


    public static final int SaveApplyBasic = 205;    //保存预录基本信息；

    /**
     * Shares 205 with SaveApplyBasic.
     */
    public static final int preViewSubmitSignCaTag = 205;    //预录提交CA签名；

    public static final int preViewsubmitSignCaProgressTag = 206;    //预录提交CA签名进度

    /**
     * Shares 208 with abortTaskProgressTag declared below.
     */
    public static final int saveApplyNoticeList = 208;    //保存预录声明

    public static final int uploadFileTag = 207;    //任务文件上传

    /**
     * Shares 210 with agentCASignTag declared below.
     */
    public static final int uploadFileProgressTag = 210;    //上传进度

    /**
     * Four consecutive characters, 'A' through 'D'.
     */
    public static final char verifyPatternA = 'A';    //预录验证模式
    public static final char verifyPatternB = 'B';    //预录验证模式
    public static final char verifyPatternC = 'C';    //预录验证模式
    public static final char verifyPatternD = 'D';    //预录验证模式

    public static final int abortTaskTag = 209;    //任务中断
    public static final int abortTaskProgressTag = 208;    //任务中断进度

    public static final int agentCASignTag = 210;    //代理人CA签名

    public static final int completeQuestionTag = 211;    //预录问题回答

    public static final int applyCallbackTag = 212;    //投保单业务处理结果回传
    public static final int uploadImgTag = 213;    //图像上传
    public static final int uploadImgProgressTag = 214;    //图像上传进度

    /**
     * Reservation tags use 300–302 and receipt tags use 400–401, apart from the 200-range task
     * tags.
     */
    public static final int getReserveListTag = 300;    //预约列表查询
    public static final int TaskReserveDetailTag = 301;    //单个预约任务详情查询

    public static final int TaskReserveTag = 302;    //设置任务预约时间


    public static final int queryRcptDetailTag = 400;    //查询指定回单详情
    public static final int submitCaDataTag = 401;    //提交CA签名


    /**
     * Shares 206 with preViewsubmitSignCaProgressTag.
     */
    public static final int queryApplyDetailTag = 206;    //查询指定保单详情 ；

    public static final String insuranceType = ""; //险种类型

    /******给item 赋值的****/
    //PAIAPPLIPHOTO建议  IDPHOTOBIPAI代替
    public static boolean IDPHOTOBIPAI = false; //  是否拍摄身份证
    public static boolean PAIAPPLIPHOTO = false;  //投保单
    /**
     * Mutable one-based page counter that starts at 1. Callers that advance it must reset it
     * themselves.
     */
    public static int PAGE = 1; //默认翻页查询为第几页
    /***********/

    public static final int COMMON = 1; //通用渠道ID
    public static final int FAMILY = 2; //大家渠道ID
    public static final int FOREIGN_CURRENCY = 3; //外币险
    public static final int GX = 1;
    /**
     * The relation codes skip 4: the values are 1, 2, 3, 5 and 6.
     */
    public static final int RELATION_PO = 1;  //投保人 代理人须知里面用到
    public static final int RELATION_ZN = 2;  //被保人
    public static final int RELATION_FM = 3;  //投保单新增  家庭成员
    public static final int RELATION_BR = 5;  //受益人
    public static final int RELATION_QT = 6;  //其他关系人
    public static final int plantId = 31; // WEB- 31


    public static final int deviceType = 3; //Android 手机

    /**
     * These key strings are non-final, so any code can reassign them. Each starts equal to the
     * text shown.
     */
    public static String AGENTID = "agentID";
    public static String APPLYID = "applyID";

    public static String APPCUSTID = "appCustId";
    /**
     * Stays null until some caller assigns a birthday.
     */
    public static String BirthDay = null;
    /**
     * Not a compile-time constant, so PhoneUtils.getIMEIOrMacAddress() runs once, during class
     * initialization. Reading only the final primitive or literal constants here does not trigger
     * that initialization.
     */
    public static final String deviceID = PhoneUtils.getIMEIOrMacAddress();   //pad  手机的唯一标识，用于手机登录过后，判断时候已绑定设备
    public static String latitude = "latitude";   //纬度
    public static String longitude = "longitude"; //经度
    public static String geoXY = ""; //经度维度拼接格式
    public static String userCate = "userCate";//用户登录类型
    public static String MobileSession = "MobileSession"; //mss会话
    public static String USERID = "userId";    //用户工号
    public static boolean insuPhoneFlag = false;//投保人是否拍照
    /**
     * A static Bitmap stays reachable, and its memory held, until the field is set back to null.
     */
    public static Bitmap ER_PHOTO = null;//电子签名照片
    public static final float DENSITY = 1;
    /**
     * Null until assigned.
     */
    public static String md5Key;//MD5加密鉴权KEY
    /**
     * Defaults to 0 until a list item is clicked and the id is stored.
     */
    public static long taskId; //点击列表时获取的ID
    public static Bitmap erPreViewPhotoBitmap = null;
    public static Bitmap erPreViewSignBitmap = null;
    public static final boolean ISYINXIAN = false; //是否是银险APP
    public static boolean KMHIsOpen = true; //是否系开启KEY406

    public static final String CA_SIGN_CHANNEL = "30021038";//CA签名渠道来源
    public static final boolean ISDEL_VOICE_AFTER30 = true;//是否删除30天以前的语音文件
    public static final boolean NEWVOICEURL = true;//新版本的语音url

    //语音文件名
    public static final String SOUNDVIOCE = "Sound.m4a";
    public static final String SOUNDVIOCE_PCM = "Sound.pcm";
    public static final String SOUNDVIOCE_AAC = "Sound.aac";

    /**
     * WAV_FLAG is 1 and M4A_FLAG is 0, so a default-initialized int field reads as the M4A format.
     */
    public static final int WAV_FLAG = 1;
    public static final int M4A_FLAG = 0;

    /**
     * 投保资料暂存的处理方式（ProposalData.applyType）
     */
    public static class ProposalProcessMode {
        /**
         * The only processing-mode value defined in this nested holder.
         */
        public static final int APPLY_PRE_APPLY = 1; // 预申请
    }

}
