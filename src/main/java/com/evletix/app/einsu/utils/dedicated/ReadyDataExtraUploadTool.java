/*
 * Uploads supporting-document images stored on the device (applicant, insured and beneficiary ID
 * pages, and pay and receive bank cards) for one application. executeUpload resets the cursor and
 * sends the "queryReadyDataConf" request. When that succeeds, prepareUploadData builds
 * mUploadDatas from the categories whose key is absent from the returned map and whose data exists
 * locally. requestUpload then sends the files one at a time. The single IRemoteResponse tells the
 * two requests apart by action tag, and each successful upload advances mCurrUploadIndex until the
 * Callback gets onComplete, or gets onError on failure.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应备材料补齐件上传
 * 
 * 应备补齐件配置（配置中已有的项不再上传）：
 *  1：投保人证件
 *	2：被保人证件
 *	3：受益人证件
 *	4：支付本人账号
 *	5：收付本人账号
 */
public class ReadyDataExtraUploadTool {

    private Context mContext;
    private ApplyBO mApplyBo;

    /**
     * Each tag identifies its request in the shared response handler and is also the key for
     * showing and dismissing its progress dialog.
     */
    private final int ACTION_TAG_QUERY_READY_DATA_CONF = 1000;
    private final int ACTION_TAG_UPLOAD = 1001;
    
    /**
     * Keys of the map returned by the server; the presence of a key, whatever its value, removes
     * that whole category from the upload list.
     */
    private final String CONF_KEY_APPLI_PAPER = "1";
    private final String CONF_KEY_INSU_PAPER = "2";
    private final String CONF_KEY_BENE_PAPER = "3";
    private final String CONF_KEY_PAY_BANKCARD = "4";
    private final String CONF_KEY_RECEI_BANKCARD = "5";
    private final String CONF_KEY_OWN_INSU_BOOK = "7";
    private final String CONF_KEY_MEDI_INSU_BOOK = "8";
    
    private HttpAsyncPostUtils mHttpUtil;
    /**
     * Starts empty and is replaced by the server's map; its emptiness is what onComplete reports.
     */
    private Map<String, String> readyDataConf = new HashMap<>();
    /**
     * The upload queue and the position of the item currently in flight; the index only advances
     * after a successful response, so a retry re-sends the same item.
     */
    private List<UploadBean> mUploadDatas;
    private int mCurrUploadIndex;
    private Callback mCallback;
    /**
     * On upload success the progress dialog is left open, because requestUpload shows it again for
     * the next item; it is dismissed only after the last item or on failure.
     */
    private IRemoteResponse mRemoteReponse = new IRemoteResponse() {
        @Override
		public void onResponsSuccess(int actionTag, Object resData) {
            if (actionTag == ACTION_TAG_QUERY_READY_DATA_CONF) {
                ProgressDialogUtils.dismiss(actionTag);
                performQueryReadyDataConfRespSucc(resData);
            } else if (actionTag == ACTION_TAG_UPLOAD) {
                performUploadRespSucc(resData);
            }
        }
        @Override
        public void onResponsFinished(int actionTag) {
        }
        @Override
        public void onResponsFailed(int actionTag, String message) {
            ProgressDialogUtils.dismiss(actionTag);
            // onError fires before the retry dialog appears, so a callback can receive onError and
            // later onComplete if the user retries successfully.
            mCallback.onError();
            LogUtils.i("TTT","onResponsFailed: "+message);
            if (actionTag == ACTION_TAG_QUERY_READY_DATA_CONF) {
                showLoadConfFailDialog();
            } else if (actionTag == ACTION_TAG_UPLOAD) {
                showUploadFailDialog();
            }
        }

        @Override
        public Boolean customManageResponsSuccess() {
            return false;
        }


    };

    public ReadyDataExtraUploadTool(Context context, ApplyBO applyBo) {
        mContext = context;
        mApplyBo = applyBo;
        mHttpUtil = new HttpAsyncPostUtils(mRemoteReponse);
    }

    /**
     * The callback must be set here before any response arrives, since every response path calls
     * it without a null check.
     */
    public void executeUpload(Callback callback) {
        mCallback = callback;
        mCurrUploadIndex = 0;
        requestQueryReadyDataConf();
    }

    private void requestQueryReadyDataConf() {
        ProgressDialogUtils.show(mContext, "加载应备资料配置...", ACTION_TAG_QUERY_READY_DATA_CONF);
        // The query sends the raw staff id, parsed as a long (Long.parseLong throws
        // NumberFormatException on non-numeric text), while requestUpload sends getUserId instead.
        Long userId = Long.parseLong(BaseApplication.getUser_2().getRawStaffId());
        Object[] params = new Object[]{userId, mApplyBo.getApplyId(), 3, Global.deviceID};
        mHttpUtil.hessianRequest(ACTION_TAG_QUERY_READY_DATA_CONF, "queryReadyDataConf", params, 1, false);
    }

    private void performQueryReadyDataConfRespSucc(Object resData) {
        // Unchecked cast of the response; a null response would throw at entrySet.
        Map<String, String> conf = (Map<String, String>) resData;
        Set<Map.Entry<String, String>> entrySet = conf.entrySet();
        for (Map.Entry<String, String> e : entrySet) {
            Log.i("TTT", e.getKey() + "--" + e.getValue());
        }
        this.readyDataConf = conf;
        prepareUploadData();

        // With nothing to send, completion is reported at once, passing true only if the server
        // map had no keys at all.
        if (mUploadDatas.isEmpty()) {
            mCallback.onComplete(readyDataConf.isEmpty());
        } else {
            requestUpload();
        }

    }

    private void performUploadRespSucc(Object resData) {
        Results results = (Results) resData;
        int resultCode = results.getResultCode();
        // A result code of 1 counts as success; the finished item's local record is marked as no
        // longer modified before the cursor moves on.
        if (resultCode == 1) {
            UploadBean ub = mUploadDatas.get(mCurrUploadIndex);
            // 改标记为已上传
            changeOneItemModifyRecord(ub, false);
            mCurrUploadIndex++;
            // Ends after the last item; for example, with 3 items the third success makes the
            // index 3, which exceeds 2, so the dialog closes and onComplete runs.
            if (mCurrUploadIndex > mUploadDatas.size() - 1) {
                ProgressDialogUtils.dismiss(ACTION_TAG_UPLOAD);
                mCallback.onComplete(readyDataConf.isEmpty());
            } else {
                requestUpload();
            }
        } else {
        	LogUtils.i("TTT","resultCode: "+resultCode);
            // On any other code the cursor stays put, so "重试" in the fail dialog uploads the same
            // item again.
            ProgressDialogUtils.dismiss(ACTION_TAG_UPLOAD);
            showUploadFailDialog();
            mCallback.onError();
        }
    }

    /**
     * Bank cards are recorded with sub id 0 for pay and 1 for receive instead of the account id
     * both beans share; for example, a PAY bean becomes 0, so the two cards keep separate records.
     */
    private void changeOneItemModifyRecord(UploadBean ub, boolean changeToModified) {
        if (ub.dataType == ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT || ub.dataType == ReadyDataStoreTool.ReadyDataType.BANK_CARD_BACK) {
            // 银行卡：支付账号取 0，收付账号取 1
            long subId = ub.personType == ReadyDataStoreTool.PersonType.PAY ? 0 : 1;
            ReadyDataStoreTool.changeOneItemModifyRecord(mContext, ub.dataType, changeToModified, mApplyBo.getApplyId(), subId);
        } else {
            ReadyDataStoreTool.changeOneItemModifyRecord(mContext, ub.dataType, changeToModified, mApplyBo.getApplyId(), ub.subResId);
        }
    }

    /**
     * Rebuilds the list from scratch in a fixed order: applicant, insured, beneficiaries, pay
     * card, receive card. The uploads follow that order. When isFXQ is true every ID-document
     * category is skipped, but the two bank cards are still considered.
     */
    private void prepareUploadData() {
        mUploadDatas = new ArrayList<UploadBean>();

        final boolean isFXQ = CheckFXQTool.isFXQ(mApplyBo);

        // 投保人证件正反面
        if (!isFXQ && !readyDataConf.containsKey(CONF_KEY_APPLI_PAPER)) {
            ApplyCustomerBO appli = mApplyBo.getDetail().getHolder();
            UploadBean appliPaperPage1 = new UploadBean();
            appliPaperPage1.pageNo = 1;
            appliPaperPage1.subResType = 1;
            appliPaperPage1.subResId = appli.getAppCustId();
            appliPaperPage1.fileType = 101;
            appliPaperPage1.personType = ReadyDataStoreTool.PersonType.APPLICANT;
            // The front page passes true and the back page false, so each person yields up to two
            // beans with different data types under the same person id.
            appliPaperPage1.dataType = ReadyDataStoreTool.idTypeToReadDataType(appli.getIdType(), true);
            appliPaperPage1.personId = String.valueOf(appli.getAppCustId());
            // A bean is queued only if the local store holds data for this application, person
            // type, data type and person id; a missing page is silently left out.
            boolean appliPaperPage1Exist = ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()),
                    appliPaperPage1.personType, appliPaperPage1.dataType, appliPaperPage1.personId);
            if (appliPaperPage1Exist) {
                mUploadDatas.add(appliPaperPage1);
            }

            UploadBean appliPaperPage2 = new UploadBean();
            appliPaperPage2.pageNo = 2;
            appliPaperPage2.subResType = 1;
            appliPaperPage2.subResId = appli.getAppCustId();
            appliPaperPage2.fileType = 101;
            appliPaperPage2.personType = ReadyDataStoreTool.PersonType.APPLICANT;
            appliPaperPage2.dataType = ReadyDataStoreTool.idTypeToReadDataType(appli.getIdType(), false);
            appliPaperPage2.personId = String.valueOf(appli.getAppCustId());
            boolean appliPaperPage2Exist = ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()),
                    appliPaperPage2.personType, appliPaperPage2.dataType, appliPaperPage2.personId);
            if (appliPaperPage2Exist) {
                mUploadDatas.add(appliPaperPage2);
            }
        }
        
        // Beneficiaries are gathered from every insured here, so the beneficiary block sees them
        // even when the insured block is skipped.
        ArrayList<ApplyBeneBO> beneList = new ArrayList<ApplyBeneBO>();
        if (!isFXQ && !readyDataConf.containsKey(CONF_KEY_BENE_PAPER)) {
            for (ApplyCustomerBO beneOwner : mApplyBo.getDetail().getInsuList()) {
                beneList.addAll(beneOwner.getBeneList());
            }
        }

        // 被保人证件正反面
        if (!isFXQ && !readyDataConf.containsKey(CONF_KEY_INSU_PAPER)) {
            // Every insured gets a front and back entry keyed by their customer id, with
            // subResType 1 as for the applicant.
            List<ApplyCustomerBO> insuList = mApplyBo.getDetail().getInsuList();
            for (ApplyCustomerBO insu : insuList) {

                UploadBean insuPaperPage1 = new UploadBean();
                insuPaperPage1.pageNo = 1;
                insuPaperPage1.subResType = 1;
                insuPaperPage1.subResId = insu.getAppCustId();
                insuPaperPage1.fileType = 101;
                insuPaperPage1.personType = ReadyDataStoreTool.PersonType.INSURE;
                insuPaperPage1.dataType = ReadyDataStoreTool.idTypeToReadDataType(insu.getIdType(), true);
                insuPaperPage1.personId = String.valueOf(insu.getAppCustId());
                if (ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()),
                        insuPaperPage1.personType, insuPaperPage1.dataType, insuPaperPage1.personId)) {
                    mUploadDatas.add(insuPaperPage1);
                }

                UploadBean insuPaperPage2 = new UploadBean();
                insuPaperPage2.pageNo = 2;
                insuPaperPage2.subResType = 1;
                insuPaperPage2.subResId = insu.getAppCustId();
                insuPaperPage2.fileType = 101;
                insuPaperPage2.personType = ReadyDataStoreTool.PersonType.INSURE;
                insuPaperPage2.dataType = ReadyDataStoreTool.idTypeToReadDataType(insu.getIdType(), false);
                insuPaperPage2.personId = String.valueOf(insu.getAppCustId());
                if (ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()),
                                    insuPaperPage2.personType, insuPaperPage2.dataType, insuPaperPage2.personId)) {
                    mUploadDatas.add(insuPaperPage2);
                }
            }
        }

        // 受益人证件
        if (!isFXQ && !readyDataConf.containsKey(CONF_KEY_BENE_PAPER)) {
            for (ApplyBeneBO bene : beneList) {
                UploadBean benePaperPage1 = new UploadBean();
                benePaperPage1.pageNo = 1;
                // Beneficiaries use subResType 2 and their beneficiary id, where customers use 1
                // and their customer id.
                benePaperPage1.subResType = 2;
                benePaperPage1.subResId = bene.getAppBeneId();
                benePaperPage1.fileType = 101;
                benePaperPage1.personType = ReadyDataStoreTool.PersonType.BENI;
                benePaperPage1.dataType = ReadyDataStoreTool.idTypeToReadDataType(bene.getIdType(), true);
                benePaperPage1.personId = String.valueOf(bene.getAppBeneId());
                if (ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()), 
                		benePaperPage1.personType,benePaperPage1.dataType, benePaperPage1.personId)) {
					mUploadDatas.add(benePaperPage1);
				}
                
                UploadBean benePaperPage2 = new UploadBean();
                benePaperPage2.pageNo = 2;
                benePaperPage2.subResType = 2;
                benePaperPage2.subResId = bene.getAppBeneId();
                benePaperPage2.fileType = 101;
                benePaperPage2.personType = ReadyDataStoreTool.PersonType.BENI;
                benePaperPage2.dataType = ReadyDataStoreTool.idTypeToReadDataType(bene.getIdType(), false);
                benePaperPage2.personId = String.valueOf(bene.getAppBeneId());
                if (ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()),
                		benePaperPage2.personType, benePaperPage2.dataType, benePaperPage2.personId)) {
					mUploadDatas.add(benePaperPage2);
				}
            }
        }

        // 支付/收付账号银行卡
        ApplyAccountBO account = mApplyBo.getDetail().getAccount();
        if (!readyDataConf.containsKey(CONF_KEY_PAY_BANKCARD)) {
            UploadBean payBankCard = new UploadBean();
            payBankCard.pageNo = 1; // 传固定值
            payBankCard.subResType = 3;
            payBankCard.subResId = account.getAppAcctId();
            payBankCard.fileType = 102;
            payBankCard.personType = ReadyDataStoreTool.PersonType.PAY;
            payBankCard.dataType = ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT;
            // Both cards use personId "1" and the front-card type, so locally they are told apart
            // only by PAY versus RECEIVE, and on the server by pageNo 1 versus 3.
            payBankCard.personId = "1";
            if (ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()),
                    payBankCard.personType, payBankCard.dataType, payBankCard.personId)) {
                mUploadDatas.add(payBankCard);
            }
        }

        if (!readyDataConf.containsKey(CONF_KEY_RECEI_BANKCARD)) {
            UploadBean receiBankCard = new UploadBean();
            receiBankCard.pageNo = 3;// 传固定值
            receiBankCard.subResType = 3;
            receiBankCard.subResId = account.getAppAcctId();
            receiBankCard.fileType = 102;
            receiBankCard.personType = ReadyDataStoreTool.PersonType.RECEIVE;
            receiBankCard.dataType = ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT;
            receiBankCard.personId = "1";
            if (ReadyDataStoreTool.checkReadyDataExist(mContext, String.valueOf(mApplyBo.getApplyId()),
                    receiBankCard.personType, receiBankCard.dataType, receiBankCard.personId)) {
                mUploadDatas.add(receiBankCard);
            }
        }

    }

    /**
     * The bytes are read from the local store at send time, and the MD5 string of those same bytes
     * is sent with them together with the item's server fields.
     */
    private void requestUpload() {
        ProgressDialogUtils.show(mContext, "上传数据中...", ACTION_TAG_UPLOAD);
        UploadBean ub = mUploadDatas.get(mCurrUploadIndex);
        LogUtils.i("TTT", ub.toString());
        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        byte[] data = ReadyDataStoreTool.getReadyData(mContext, String.valueOf(mApplyBo.getApplyId()), ub.personType, ub.dataType, ub.personId);
        Object[] params = new Object[]{userId, mApplyBo.getApplyId(), ub.subResType, ub.subResId, 3, deviceId, data, ub.fileType, ub.pageNo, EncryptionMD.encryptMD5ToString(data)};
        mHttpUtil.hessianRequest(ACTION_TAG_UPLOAD, "uploadFile", params, 1, false);
    }

    private void showUploadFailDialog() {
        // The message shows the failing index; "重试" re-sends the item at the current index, and
        // cancelling sends nothing further.
        DialogHelper.showChoiceDialog(mContext, null, "上传数据失败!\n" + "Index: " + mCurrUploadIndex, "重试", "取消", false, new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                if (resultBtnTag == DialogInterface.BUTTON_POSITIVE) {
                    requestUpload();
                }
            }
        });
    }

    private void showLoadConfFailDialog() {
        DialogHelper.showChoiceDialog(mContext, null, "加载应备资料配置失败!", "重试", "取消", false, new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                if (resultBtnTag == DialogInterface.BUTTON_POSITIVE) {
                    // Retrying repeats the whole configuration query, which on success rebuilds
                    // the upload list.
                    requestQueryReadyDataConf();
                }
            }
        });
    }

    /**
     * The first four fields are sent to the server, and personType, dataType and personId locate
     * the bytes in the local store.
     */
    class UploadBean {
        public int pageNo;
        public int subResType;
        public long subResId;
        public int fileType;
        public ReadyDataStoreTool.PersonType personType;
        public ReadyDataStoreTool.ReadyDataType dataType;
        public String personId;

		@Override
		public String toString() {
			return "UploadBean [pageNo=" + pageNo + ", subResType="
					+ subResType + ", subResId=" + subResId + ", fileType="
					+ fileType + ", personType=" + personType + ", dataType="
					+ dataType + ", personId=" + personId + "]";
		}
        
    }

    public interface Callback {
        /**
         * confEmpty is true when the server map had no keys; it is called at most once per
         * successful run, after the last item or when nothing needed uploading.
         */
        void onComplete(boolean confEmpty);

        void onError();
    }

}
