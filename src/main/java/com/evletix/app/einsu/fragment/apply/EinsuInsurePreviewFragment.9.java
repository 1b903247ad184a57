package com.evletix.app.einsu.fragment.apply;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.EinsuApplyKnowSignDialog;
import com.evletix.app.einsu.dialog.EinsuProdExplainListDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.CheckOrganTool;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;

/**
 * Preview screen before an application is confirmed. It decides which signing blocks appear and
 * checks that every required signature and reading step is done.
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements View.OnClickListener
{
    /**
     * Static, so these values are shared by all instances and outlive this fragment.
     * checkInputContentIsComplete reads them.
     */
    public static Boolean isKnowSignComplete; // 人身投保提示书 完成

    public static Boolean isAgentReportSignComplete;
    public static Boolean isAccreditDeclareReadCompleted; // 投保须知及声明与授权 完成

    private boolean hasInsureSign;
    private boolean hasMutiSign;

    private boolean hasProdExplain;
    private boolean insureSignIsComplete;
    private boolean appliSignIsComplete;

    private boolean multiSignIsComplete;
    private boolean agentSignIsComplete;

    private boolean isSecond;
    HashMap<Long, Boolean> isSellBookHasSignedMap;
    List<ApplyProductBO> mProductListByTianJin;
    private ArrayList<EinsuProdExplainListDialog.ProdExplain> prodExplains;
    private BaseApplication app;

    private CheckBox cbApplyKnow;
    private LinearLayout llMultiSignOuterBlock;
    private LinearLayout llProductServiceBookBlock;
    private TextView tvProdExplainLink;
    private ApplyBO mApplyBo;
    private long mApplyId;
    private long mUserId;
    private SignatureAPI mSignApi;
    private SignPhotoLocalCacheTool mSignCacheTool;
    private String mSignXml;

    private void requestConfirmApply()
    {
        ProgressDialogUtils.show(getActivity(), "\u6295\u4fdd\u7533\u8bf7\u786e\u8ba4\u4e2d...", 1003);
        // The device id falls back to an empty string when PhoneUtils returns null.
        String deviceId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = new Object[] { mUserId, mApplyId, 3, deviceId};
        hessianRequest(1003, "confirmInsureApply", params, 1, false);
    }

    private void requestApplySign()
    {
        try
        {
            ProgressDialogUtils.show(getActivity(), "\u4e0a\u4f20\u7535\u5b50\u7b7e\u540d\u4e2d...", 1004);
            String deviceId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();

            // The signature request string is encoded as UTF-8, and the MD5 below is taken over
            // those bytes, not over the string.
            String signStr = this.mSignApi.genSignRequest().toString();
            byte[] content = signStr.getBytes("utf-8");

            Long holderId = mApplyBo.getDetail().getHolder().getAppCustId();
            // Only the first insured in the list is sent. The list must hold at least one entry.
            Long insuId = ((ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0)).getAppCustId();
            Long agentId = mApplyBo.getDetail().getAgentInfo().getAgentId();
            String md5Key = null;
            if (content != null)
                md5Key = EncryptionMD.encryptMD5ToString(content);

            // 投保人、被保人和代理人签名上传请求信息
            HashMap<String, Object> args = new HashMap<>();
            args.put("userId", mUserId);
            args.put("applyId", mApplyId);
            args.put("holderId", holderId);
            args.put("insuId", insuId);
            args.put("agentId", agentId);
            args.put("deviceType", 3);
            args.put("deviceId", deviceId);
            args.put("geoXY", getGeoXY());
            args.put("md5Key", md5Key);
            args.put("signCate", 1);

            // Any exception while building or sending the request is only printed, so no response
            // for tag 1004 follows.
            Object[] params = new Object[] {args , content, 3, Global.deviceID};
            hessianRequest(1004, "applyCASignCommon", params, 1, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * actionTag selects the party, file category and cached image. 1008/1009 send holder/insured
     * photos with fileCate 1. 1010/1011 send holder/insured signatures with fileCate 4. 1012 sends
     * the agent signature with subResType 4. 1013 sends the multi-sign image with fileCate 7,
     * keyed by applyId. Any other tag sends null content with fileCate 0. pageNo is always 1.
     */
    private void requestUploadFile(int actionTag)
    {
        ProgressDialogUtils.show(getActivity(), "\u4e0a\u4f20\u6587\u4ef6\u4e2d...", actionTag);
        String deviceId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();

        byte[] content = null;
        int fileCate = 0;
        int pageNo = 1;
        int subResType = 0;
        Long subResId = 0L;

        if (actionTag == 1008)
        {
            fileCate = 1;
            subResType = 1;
            subResId = mApplyBo.getDetail().getHolder().getAppCustId();
            content = mSignCacheTool.getSignPhoto("preview_appli_photo");
        }
        else if (actionTag == 1009)
        {
            fileCate = 1;
            subResType = 1;
            subResId = ((ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0)).getAppCustId();
            // Without a separate insured signature, the insured's upload reuses the holder's
            // photo.
            if (hasInsureSign)
                content = mSignCacheTool.getSignPhoto("preview_insure_photo");
            else
                content = mSignCacheTool.getSignPhoto("preview_appli_photo");
        }
        else if (actionTag == 1010)
        {
            fileCate = 4;
            subResType = 1;
            subResId = mApplyBo.getDetail().getHolder().getAppCustId();
            content = mSignCacheTool.getSignPhoto("preview_appli_sign_img");
        }
        else if (actionTag == 1011)
        {
            fileCate = 4;
            subResType = 1;
            subResId = ((ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0)).getAppCustId();
            // The same fallback applies: the holder's signature image stands in for the insured's.
            if (hasInsureSign)
                content = mSignCacheTool.getSignPhoto("preview_insure_sign_img");
            else
                content = mSignCacheTool.getSignPhoto("preview_appli_sign_img");
        }
        else if (actionTag == 1012)
        {
            fileCate = 4;
            subResType = 4;
            subResId = mApplyBo.getDetail().getAgentInfo().getAgentId();
            content = mSignCacheTool.getSignPhoto("preview_agent_sign_img");
        }
        else if (actionTag == 1013)
        {
            fileCate = 7;
            subResType = 4;
            subResId = mApplyBo.getApplyId();
            content = mSignCacheTool.getSignPhoto("preview_38words_sign_img");
        }

        // The MD5 is taken over exactly the bytes being sent, so both always travel together.
        String md5Key = EncryptionMD.encryptMD5ToString(content);

        Object[] params = new Object[] { mUserId, mApplyId, subResType, subResId,
                3, deviceId, content, fileCate, pageNo,
                md5Key};
        hessianRequest(actionTag, "uploadFile", params, 1, false);
    }

    private void requestKMHBackToModify()
    {
        ProgressDialogUtils.show(getActivity(), "\u8bf7\u6c42\u8fd4\u56de\u4fee\u6539\u4e2d...", 1018);
        Long agentId = mApplyBo.getDetail().getAgentInfo().getAgentId();
        // Uses Global.deviceID instead of the PhoneUtils id used by most other requests.
        Object[] params = new Object[] { agentId, mApplyBo.getApplyId(), 3, Global.deviceID};
        hessianRequest(1018, "resetApplyStatus", params, 1, false);
    }

    private void performKMHBackToRespSucc(Object resData)
    {
        if (resData == null)
        {
            showTipConfirmDialog("", "\u8bf7\u6c42\u8fd4\u56de\u4fee\u6539\u6570\u636e\u5f02\u5e38resData==null", 2);
            return;
        }

        Results r = (Results) resData;
        if (r.getResultCode() == 1)
        {
            // Navigation to the product info screen happens before finalizeData.
            FragmentUtil.to(getActivity(), new EinsuProductInfoFragment());
            finalizeData();
        }
        else
            showTipConfirmDialog("", "\u8bf7\u6c42\u8fd4\u56de\u4fee\u6539\u5931\u8d25!\n" + r.getErrDesc(), 2);
    }

    // 查找问卷
    private void requestfindQuestionnaire(String applyID)
    {
        ProgressDialogUtils.show(getActivity(), "\u67e5\u627e\u95ee\u5377\u4e2d..", 1015);
        // Unlike the other requests, the device id is passed without the empty-string fallback.
        Object[] params = new Object[] { applyID, 3, PhoneUtils.getIMEIOrMacAddress() };
        hessianRequest(1015, "findQuestionnaireIdBySendId", params, 1, false);
    }

    // 获取问卷详情
    private void requestLoadQuestionnaireBOAll(String questionnaireId)
    {
        ProgressDialogUtils.show(getActivity(), "\u83b7\u53d6\u95ee\u5377\u8be6\u60c5\u4e2d..", 1016);
        Object[] params = new Object[] { questionnaireId, 3, PhoneUtils.getIMEIOrMacAddress() };
        hessianRequest(1016, "loadQuestionnaireBOAll", params, 1, false);
    }

    private boolean checkInputContentIsComplete()
    {
        StringBuilder tipSb = new StringBuilder();
        boolean isComplete = true;

        // The holder and agent signatures are always required. The insured and multi signatures
        // count as done when hasInsureSign or hasMutiSign is false.
        boolean isAppliSignOK = appliSignIsComplete;
        boolean isInsureSignOK = !hasInsureSign || insureSignIsComplete;
        boolean isMultiSignOK = !hasMutiSign || multiSignIsComplete;
        boolean isAgentSignOK = agentSignIsComplete;

        boolean isPhotoSignComplete = isAppliSignOK && isInsureSignOK && isMultiSignOK && isAgentSignOK;

        // The single generic prompt appears only when the photo signatures and all three static
        // flags are incomplete at once. Otherwise every missing item is listed separately. The
        // static Booleans are unboxed here, so each must hold a value before this runs.
        if (!isPhotoSignComplete && !isKnowSignComplete && !isAccreditDeclareReadCompleted && !isAgentReportSignComplete)
        {
            tipSb.append("\u4e3a\u4fdd\u969c\u60a8\u7684\u6743\u76ca\uff0c\u8bf7\u5b8c\u6210\u9884\u89c8\u9875\u9762\u7684\u62cd\u7167\u7b7e\u540d!\n");
            showTipConfirmDialog("\u7cfb\u7edf\u63d0\u793a", tipSb.toString(), 2);
            isComplete = false;
        }
        else
        {
            if (!isPhotoSignComplete)
            {
                if (hasMutiSign)
                    tipSb.append("\u8bf7\u60a8\u5b8c\u621038\u5b57\u7684\u7b7e\u7f72\u53ca\u6295\u4fdd\u786e\u8ba4\u7684\u62cd\u7167\u7b7e\u5b57!\n");
                else
                    tipSb.append("\u8bf7\u60a8\u5b8c\u6210\u6295\u4fdd\u786e\u8ba4\u7684\u62cd\u7167\u7b7e\u5b57!\n");
                isComplete = false;
            }
            // The map is re-read from global data on every check. A product with no entry is
            // treated the same as one marked false.
            isSellBookHasSignedMap = (HashMap<Long, Boolean>) BaseApplication.getInstance().getGlobalData("isSellBookHasSignedMap");
            if (mProductListByTianJin.size() > 0)
            {
                for (int i = 0; i < mProductListByTianJin.size(); i++)
                {
                    // Lookup is by productId. The loop stops at the first unsigned product, so the
                    // tip is appended at most once.
                    Boolean aBoolean = isSellBookHasSignedMap.get(mProductListByTianJin.get(i).getProductId());
                    if (aBoolean == null)
                    {
                        tipSb.append("\u8bf7\u5148\u5b8c\u6210\u6240\u6709\u4eba\u8eab\u4fdd\u9669\u4ea7\u54c1\u9500\u552e\u670d\u52a1\u786e\u8ba4\u4e66\uff0c\u8c22\u8c22\uff01\n");
                        isComplete = false;
                        break;
                    }
                    else if (aBoolean != null && !aBoolean)
                    {
                        tipSb.append("\u8bf7\u5148\u5b8c\u6210\u6240\u6709\u4eba\u8eab\u4fdd\u9669\u4ea7\u54c1\u9500\u552e\u670d\u52a1\u786e\u8ba4\u4e66\uff0c\u8c22\u8c22\uff01\n");
                        isComplete = false;
                        break;
                    }
                }

            }
            if (!isKnowSignComplete)
            {
                tipSb.append("\u8bf7\u60a8\u5b8c\u6574\u9605\u8bfb\u6240\u6709\u7684\u4eba\u8eab\u6295\u4fdd\u63d0\u793a\u4e66\u5e76\u7b7e\u5b57!\n");
                isComplete = false;
            }

            if (!isAccreditDeclareReadCompleted)
            {
                tipSb.append("\u8bf7\u60a8\u5b8c\u6574\u9605\u8bfb\u6240\u6709\u7684\u6295\u4fdd\u987b\u77e5\u53ca\u58f0\u660e\u4e0e\u6388\u6743!\n");
                isComplete = false;
            }
            if (!isAgentReportSignComplete) {
                tipSb.append("\u8bf7\u4ee3\u7406\u4eba\u586b\u5199\u3010\u4ee3\u7406\u4eba\u62a5\u544a\u4e66\u3011\u5e76\u7b7e\u5b57!\n");
                isComplete = false;
            }
            if (!cbApplyKnow.isChecked())
            {
                tipSb.append("\u8bf7\u60a8\u9605\u8bfb\u4eba\u8eab\u6295\u4fdd\u63d0\u793a\u4e66\u3001\u4ea7\u54c1\u6761\u6b3e\u3001\u4ea7\u54c1\u8bf4\u660e\u4e66\u3001\u8d39\u7387\u8868\uff1b\u6295\u4fdd\u987b\u77e5\u53ca\u58f0\u660e\u4e0e\u6388\u6743!\n");
                isComplete = false;
            }

            // Tips accumulate in tipSb, so one dialog lists every missing item rather than only
            // the first.
            if (!isComplete)
                showTipConfirmDialog("\u7cfb\u7edf\u63d0\u793a", tipSb.toString(), 2);
        }
        return isComplete;
    }

    private void performConfirmApplyRespSucc(Object resData)
    {
        if (resData == null)
        {
            ToastUtils.showLong("\u6295\u4fdd\u7533\u8bf7\u786e\u8ba4\u54cd\u5e94\u6570\u636e\u5f02\u5e38");
        }
        else
        {
            Results r = (Results) resData;
            // Only result code 3 counts as success here, whereas the other handlers check for 1.
            // The status flag is stored under the apply code and the DAO is closed before jumping
            // to the transit screen.
            if (r.getResultCode() == 3)
            {
                ApplyMqStatusDao applyMqStatusDao = new ApplyMqStatusDao();
                applyMqStatusDao.setMqStatus(mApplyBo.getApplyCode(), "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", true);
                applyMqStatusDao.closeDb();
                jumpToApplyConfirmTransit(mApplyBo);
            }
            else
                showTipConfirmDialog("", "\u6295\u4fdd\u786e\u8ba4\u7533\u8bf7\u5931\u8d25\n" + r.getErrDesc(), 2);

            LogUtils.i("TTT", "confirmApply result : " + r.getResultCode() + "  resultErrDesc : " + r.getResultDesc());
        }
    }

    private void performGetSignXmlRespSucc(Object resData)
    {
        this.mSignXml = resData.toString();
        // isSecond is set before requestApplyBO, so whatever handles that response sees the flag.
        isSecond = true;
        requestApplyBO();
    }

    // 获取人身投保提示书签名xml后弹出签名对话框
    private void performGetInsureBookSignXmlRespSucc(Object resData)
    {
        if (resData == null){
            showTipConfirmDialog("", "\u83b7\u53d6\u4eba\u751f\u6295\u4fdd\u63d0\u793a\u4e66\u7b7e\u540d\u6a21\u677f\u6570\u636e\u5f02\u5e38resData==null", 2);
            return;
        }
        // onResume and performBeforeGoOtherSign run before the signature dialog is shown.
        onResume();
        performBeforeGoOtherSign();
        // The response is cast to String, so a non-String response throws here.
        String xmlData = (String) resData;
        EinsuApplyKnowSignDialog applyKnowSignActivity = new EinsuApplyKnowSignDialog(getActivity(), mApplyBo, xmlData);
        applyKnowSignActivity.show();
    }

    // 机构117下的人身险产品，若符合缴费/保障期间条件，需完成产品销售服务确认书
    private void controlProductServiceBlockVisibility(List<ApplyProductBO> prodList)
    {
        // The list is cleared first so repeated calls do not duplicate products.
        // checkInputContentIsComplete iterates this list.
        mProductListByTianJin.clear();
        ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
        String investOrganCode = mAgent.getOrganId();
        String firstOrganId = CheckOrganTool.getFirstOrganId(investOrganCode);
        LogUtils.e("zmlmAgent",mAgent);
        LogUtils.e("zmlfirstOrganId",firstOrganId);
        LogUtils.e("zmlprodList",prodList);
        if (firstOrganId.equals("117"))
        {
            for (int i = 0; i < prodList.size(); i++)
            {
                ApplyProductBO applyProductBO = prodList.get(i);
                // Qualifies when insuType is 1 and either chargeYear > 1, or chargeYear is 0 with
                // coverageYear > 1 or coverageType 1. Example: chargeYear 1 never qualifies.
                // chargeYear 0 with coverageYear 1 qualifies only if coverageType is 1.
                if (applyProductBO.getInsuType() == 1 && (
                        (applyProductBO.getChargeYear() > 1) ||
                                ((applyProductBO.getChargeYear() == 0) && (applyProductBO.getCoverageYear() > 1 ||
                                        applyProductBO.getCoverageType() == 1))))
                {
                    mProductListByTianJin.add(applyProductBO);
                }
            }
            // The block is only ever made visible here, never hidden.
            if (mProductListByTianJin.size() > 0)
                llProductServiceBookBlock.setVisibility(View.VISIBLE);
        }
    }

    // 任一产品 investType 为 1、2、3 或 busiType 为 2 时显示38字签署板块，否则隐藏
    private void controlMultiSignBlockVisibility(List<ApplyProductBO> prodList)
    {
        ProductDao productDao = ProductDao.getInstance();
        DbManager dbutils = productDao.getDbManager(getActivity());

        for (ApplyProductBO prodBo : prodList)
        {
            // The first matching product decides. The early return skips the GONE branch, and
            // hasMutiSign then makes the multi signature mandatory in checkInputContentIsComplete.
            ProductLifeBO p = productDao.getLifeBOById(dbutils, prodBo.getProductId());
            Integer investType = p.getInvestType();
            Integer busiType = p.getBusiType();

            if ((investType != null && (investType.equals(1) || investType.equals(2) || investType.equals(3))) ||
                    (busiType != null && busiType.equals(2)))
            {
                llMultiSignOuterBlock.setVisibility(View.VISIBLE);
                hasMutiSign = true;
                LogUtils.i("TTT", "controlMultiSignBlockVisibility() : hasMultiSign!");

                return;
            }
        }
        llMultiSignOuterBlock.setVisibility(View.GONE);
        hasMutiSign = false;
    }

    // 机构108、125下，符合类型且有产品说明书的产品，显示产品说明书链接
    private void controlProdExplainLinkVisibility(List<ApplyProductBO> prodList)
    {
        ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
        String investOrganCode = mAgent.getOrganId();
        String firstOrganId = CheckOrganTool.getFirstOrganId(investOrganCode);
        if (firstOrganId.equals("108") || firstOrganId.equals("125"))
        {
            List<String> existedProdExplains = DictTool.getExistedProdExplains();

            ProductDao productDao = ProductDao.getInstance();
            DbManager dbutils = productDao.getDbManager(getActivity());

            // prodExplains is rebuilt only for organs 108 and 125. For other organs it keeps
            // whatever it held before.
            prodExplains = new ArrayList<>();
            for (ApplyProductBO prodBo : prodList)
            {
                ProductLifeBO p = productDao.getLifeBOById(dbutils, prodBo.getProductId());
                Integer investType = p.getInvestType();
                Integer busiType = p.getBusiType();
                LogUtils.i("TTT", investType + "---" + busiType);
                // Unlike the multi-sign check, busiType 3 also qualifies here.
                if ((busiType != null && (busiType.equals(2) || busiType.equals(3))) ||
                        (investType != null && (investType.equals(1) || investType.equals(2) || investType.equals(3))))
                {
                    // Products of a qualifying type still get a link only if their product code is
                    // among the existing explanations.
                    boolean isSelected = existedProdExplains.contains(prodBo.getProductCode());
                    if (isSelected)
                    {
                        tvProdExplainLink.setVisibility(View.VISIBLE);
                        hasProdExplain = true;

                        EinsuProdExplainListDialog.ProdExplain pe = new EinsuProdExplainListDialog.ProdExplain(prodBo);
                        pe.setProbFullName(p.getProductName());
                        prodExplains.add(pe);
                    }
                }
            }
        }
    }

    /**
     * Returns true when prodExplains is empty. Otherwise it returns false at the first entry not
     * yet read.
     */
    private boolean checkProdExplainReadCompleted()
    {
        boolean isCompleted = true;
        for (EinsuProdExplainListDialog.ProdExplain pe : prodExplains)
        {
            if (!pe.isHaveRead())
            {
                isCompleted = false;
                break;
            }
        }
        return isCompleted;
    }
}
