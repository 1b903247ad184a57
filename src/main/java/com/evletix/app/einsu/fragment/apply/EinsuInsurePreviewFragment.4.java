package com.evletix.app.einsu.fragment.apply;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.FaceIdentifyCheckTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 投保信息预览界面
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private SignatureAPI mSignApi;
    private SignPluginAPI mTakePhotoApi;
    private LayoutInflater mLif;
    private String mCommentText;

    private View mCustomerBlock;
    private HashMap<String, String> mCountry;

    private boolean hasInsureSign; // 被保人需要签名为true
    private boolean hasMutiSign; // 投保人需要额外抄写批注时为true

    // 针对人脸识别处理的变量引用
    private FaceIdentifyCheckTool mFicTool;
    // 签名缓存
    private SignPhotoLocalCacheTool mSignCacheTool;

    private BaseApplication app;

    // 签名拍照监听器
    private OnRecordStatusListener mShootPhotoListener;
    // 签名完成监听器
    private OnSignatureResultListener mSignListener;

    // 投保人、被保人签名是否完成
    private boolean appliSignIsComplete;
    private boolean insureSignIsComplete;

    private View llInsureSign;
    private View signPannelGapHolder1;
    private View signPannelGapHolder2;
    private View signPannelGapHolder3;

    private LinearLayout llProductForm;

    private ApplyBO mApplyBo;

    /**
     * 初始化电子签名api
     */
    private void initSignApi(String xmlContent, Long applicantId, boolean invalid) {
        // Reset and then finalize any earlier instance before a new one is built, so a second call
        // does not leave the old session's signature state behind.
        if (mSignApi != null) {
            mSignApi.resetAPI();
            mSignApi.finalizeAPI();
        }
        try {

            String appliSignTitle;
            String holderSignTitle;
            String agentSignTitle;

            String templateId = "";
            if (Policy.getPolicyType() == 1) {
                templateId = "1405560542098";
            } else {
                templateId = "1415610481656";
            }
            String appliSignNum;
            // The applicant's server rule depends on hasInsureSign, so controlInsureSignVisibility
            // must run before this method.
            if (hasInsureSign) {
                appliSignNum = "20040";
            } else {
                appliSignNum = "20043";
            }

            String applicantName = mApplyBo.getDetail().getHolder().getName();
            String applicantIDCode = mApplyBo.getDetail().getHolder().getIdNo();

            // Only the first insured is used, so the list must not be empty. An exception thrown
            // here is caught below, before a new SignatureAPI is assigned.
            String holderName = ((ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0)).getName();
            String holderIDCode = ((ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0)).getIdNo();

            String agentIDCode = mApplyBo.getDetail().getAgentInfo().getAgentId() + "";

            mSignApi = new SignatureAPI(getActivity());
            mSignApi.setChannel("30021038");
            OriginalContent oc;
            // When invalid is true, the bytes of "blank" are sent with type 12 instead of the XML
            // with type 10. The applicant, comment and insured objects are then skipped, and only
            // the agent signature (index 2) is added.
            if (invalid) {
                String blankString = "blank";
                oc = new OriginalContent(12, blankString.getBytes("UTF-8"), applicantId.toString(),
                        templateId);
            } else {
                oc = new OriginalContent(10, xmlContent.getBytes("UTF-8"), applicantId.toString(),
                        templateId);
            }

            mSignApi.setOrigialContent(oc);
            if (!invalid) {

                SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
                rule.setServerConfigRule(appliSignNum);
                appliSignTitle = "投保人:" + applicantName + "签名";

                Signer signerAppli = new Signer(applicantName, applicantIDCode);

                // The signature indices are 0 for the applicant, 1 for the insured and 2 for the
                // agent. showSignatureDialog and performFaceSootComeBack open dialogs by the same
                // numbers.
                SignatureObj signObjAppli = new SignatureObj(0, rule, signerAppli);
                signObjAppli.nessesary = false;
                signObjAppli.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
                signObjAppli.title = appliSignTitle;
                signObjAppli.titleSpanFromOffset = 0;
                // The span stops three characters before the end. For a two-character name,
                // "投保人:张三签名" is 8 characters long, so the span runs from 0 to 5.
                signObjAppli.titleSpanToOffset = appliSignTitle.length() - 3;
                mSignApi.addSignatureObj(signObjAppli);
                if (hasMutiSign) {
                    mCommentText = getResources().getString(R.string.preview_fragment_sign_text);
                    SignRule newRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
                    newRule.setServerConfigRule("100004");

                    // The comment shares index 0 and the signer with the applicant signature. The
                    // text to copy comes from a string resource.
                    CommentObj commentObj = new CommentObj(0, newRule, signerAppli);
                    commentObj.commitment = mCommentText;
                    commentObj.nessesary = false;
                    commentObj.distinguishErrorText = "书写不正确!";
                    commentObj.isdistinguish = CASignConfigHelper.sign38WordOCRShouldOpen();
                    // The result is only logged; a failed add does not stop the setup.
                    int commentResult = mSignApi.addCommentObj(commentObj);
                    LogUtils.i("TTT", "addCommentResult: " + commentResult);

                }

                if (hasInsureSign) {
                    SignRule ruleHolder = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
                    ruleHolder.setServerConfigRule("20041");
                    Signer signerhodler = new Signer(holderName, holderIDCode);
                    SignatureObj signObjholder = new SignatureObj(1, ruleHolder, signerhodler);

                    signObjholder.nessesary = false;
                    // An insured person under 18 gets the guardian title, with no title span and
                    // recognition always off. At 18 or older the insured gets the name title, and
                    // recognition follows the config.
                    int launchYear = TimeUtils.getAge(
                            ((ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0)).getBirthday());
                    if (launchYear < 18) {
                        holderSignTitle = "请法定监护人签字";
                        signObjholder.isdistinguish = false;
                    } else {
                        holderSignTitle = "被保人:" + holderName + "签名";
                        signObjholder.titleSpanFromOffset = 0;
                        signObjholder.titleSpanToOffset = holderSignTitle.length() - 3;
                        signObjholder.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
                    }
                    signObjholder.title = holderSignTitle;

                    mSignApi.addSignatureObj(signObjholder);
                }

            }
            SignRule ruleCapital = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            ruleCapital.setServerConfigRule("20042");
            // The agent's name comes from global "AgentInfo", but the ID comes from the apply
            // detail. This signature is added whether or not invalid is true.
            AgentInfoBO agentInfoBO = (AgentInfoBO) app.getGlobalData("AgentInfo");
            agentSignTitle = "代理人:" + agentInfoBO.getAgentName() + "签名";
            Signer signerCapital = new Signer(agentInfoBO.getAgentName(), agentIDCode);
            SignatureObj signObjCapital = new SignatureObj(2, ruleCapital, signerCapital);
            signObjCapital.nessesary = false;
            signObjCapital.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
            signObjCapital.title = agentSignTitle;
            signObjCapital.titleSpanFromOffset = 0;
            signObjCapital.titleSpanToOffset = agentSignTitle.length() - 3;
            mSignApi.addSignatureObj(signObjCapital);
            // 签名基本配置完成

            mSignApi.setOnSignatureResultListener(mSignListener);

            // The cache is keyed per applicantId. If a buffered record exists, earlier signatures
            // are loaded into the new instance after its objects and listener are set.
            String recordId = applicantId + "_preview_sign_cache_id";
            if (mSignApi.hasBufferedRecord(recordId)) {
                int result = mSignApi.readCacheDataWithSessionId(recordId, "preview_sign_cache_key");
                LogUtils.i("TTT", "readCacheResult: " + result);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化拍照api
     */
    private void initTakePhotoApi() {
        mTakePhotoApi = new SignPluginAPI(this.getActivity());
        // mShootPhotoListener is read at this moment, so it must already be assigned.
        mTakePhotoApi.setOnRecordStatusListener(mShootPhotoListener);
    }

    /**
     * 签名拍照完成后处理照片,按需进行人脸识别,然后弹出签名界面并缓存照片
     */
    private void performFaceSootComeBack(final byte[] photo, final int takePhotoContextId) {
        ApplyCustomerBO custBo = null;
        // 51 selects the policy holder and 52 the first insured. Any other id leaves custBo null
        // and opens no dialog.
        if (takePhotoContextId == 51) {
            custBo = mApplyBo.getDetail().getHolder();
        } else if (takePhotoContextId == 52) {
            custBo = (ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0);
        }

        // 判断是否需要做人脸验证
        AgentFeatureBO bean = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
        String check = bean.getCifEnabled();
        LogUtils.i("TTT", "cifEnabled : " + check);
        // The face check runs only when cifEnabled is exactly "Y". A null or any other value goes
        // straight to signing.
        if (check == null || (!check.equals("Y"))) {
            if (takePhotoContextId == 51) {
                // The completion flag is cleared first, so a fresh signature has to be finished.
                // The photo is cached under a per-role key after the dialog is scheduled.
                appliSignIsComplete = false;
                showSignatureDialog(0);
                mSignCacheTool.saveSignPhoto(photo, "preview_appli_photo");
            } else if (takePhotoContextId == 52) {
                insureSignIsComplete = false;
                showSignatureDialog(1);
                mSignCacheTool.saveSignPhoto(photo, "preview_insure_photo");
            }
        } else {
            mFicTool.startFaceIdentify(photo, custBo, new FaceIdentifyCheckTool.FaceIdentifyResultListener() {

                @Override
                public void onSuccess() {
                    if (takePhotoContextId == 51) {
                        appliSignIsComplete = false;
                        showSignatureDialog(0);
                        mSignCacheTool.saveSignPhoto(photo, "preview_appli_photo");
                    } else if (takePhotoContextId == 52) {
                        insureSignIsComplete = false;
                        showSignatureDialog(1);
                        mSignCacheTool.saveSignPhoto(photo, "preview_insure_photo");
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * 弹出电子签名界面
     */
    private void showSignatureDialog(final int indexId) {

        String signNamePinYin = "";
        if (indexId == 0) {
            String name = mApplyBo.getDetail().getHolder().getName();
            signNamePinYin = name;
        } else if (indexId == 1) {
            String name = ((ApplyCustomerBO) mApplyBo.getDetail().getInsuList().get(0)).getName();
            signNamePinYin = name;
        } else if (indexId == 2) {
            AgentInfoBO agentInfoBO = (AgentInfoBO) app.getGlobalData("AgentInfo");
            signNamePinYin = agentInfoBO.getAgentName();
        }

        // OCR capture is set up with the name of whoever signs at indexId. Any index other than 0,
        // 1 or 2 passes an empty name.
        CASignConfigHelper.deployOCRCapture(mSignApi, signNamePinYin);

        // The dialog opens 100 ms later on the UI thread, after the capture setup above.
        mCustomerBlock.postDelayed(new Runnable() {

            @Override
            public void run() {
                mSignApi.showSignatureDialog(indexId);
            }
        }, 100);

    }

    /**
     * 将byte数组转成Bitmap
     */
    private Bitmap byteArrayToBitmap(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }

        // Returns null when the bytes do not decode to an image.
        Bitmap bitma = NBSBitmapFactoryInstrumentation.decodeByteArray(byteArray, 0, byteArray.length);
        return bitma;
    }

    public static byte[] bitmapToByteArray(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. bmp must not be null.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] imageBytes = baos.toByteArray();

        return imageBytes;
    }

    /**
     * 初始化布局
     */
    private <E extends View> E inflateView(int layResId) {
        if (mLif == null) {
            mLif = LayoutInflater.from(getActivity());
        }
        // With a null parent, the layout params of the XML root are not applied; callers supply
        // their own. The unchecked cast must match the layout's root type.
        View v = mLif.inflate(layResId, null);
        return (E) v;
    }

    /**
     * 获取国家代码与名称的对应表
     */
    private HashMap<String, String> getCountryMap() {
        // If a code appears twice, the later name wins.
        List<CommonBO> cb = DataBaseLoader.getCountryList();
        HashMap<String, String> result = new HashMap<String, String>();
        for (CommonBO c : cb) {
            result.put(c.getCode(), c.getName());
        }
        return result;
    }

    /**
     * 添加一行产品预览表格
     */
    private void addPreviewProductItem(String[] array) {
        if (mLif == null) {
            mLif = LayoutInflater.from(getActivity());
        }
        // 下面开始显示数据
        final LinearLayout llItem = inflateView(R.layout.product_preview_item);

        // The row layout needs at least array.length TextView children, in the same order as the
        // array.
        for (int i = 0; i < array.length; i++) {
            TextView temp = (TextView) llItem.getChildAt(i);
            temp.setText(array[i]);
        }
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row is added through post, so the insertion runs on the UI thread's queue.
        llProductForm.post(new Runnable() {

            @Override
            public void run() {
                llProductForm.addView(llItem, lp);
            }
        });
    }

    /**
     * 解析性别
     */
    private String parseSexCode(Integer sexCode) {
        // A null or unmatched code gives "未知", as in the other parse methods below.
        String result = "未知";
        if (sexCode != null)
            switch (sexCode) {
                case 1:
                    result = "男";
                    break;
                case 2:
                    result = "女";
                    break;
            }
        return result;
    }

    /**
     * 解析日期
     */
    private String parseDate(Date date) {
        return date != null ? TimeUtils.date2String(date, "yyyy-MM-dd") : "";
    }

    /**
     * 解析税收居民身份
     */
    private String parseIdentity(Integer identy) {
        String result = "";
        // identy is unboxed directly, so it must not be null. Values other than 1 to 3 give an
        // empty string.
        if (identy == 1) {
            result = "仅为中国税收居民";
        } else if (identy == 2) {
            result = "仅为非居民";
        } else if (identy == 3) {
            result = "既是中国税收居民又是其他国家(地区)税收居民";
        }
        return result;
    }

    /**
     * 获取关系
     */
    private String parseRelationCode(Integer relationCode) {
        String result = "未知";
        if (relationCode != null)
            switch (relationCode) {
                case 1:
                    result = "配偶";
                    break;
                case 2:
                    result = "子女";
                    break;
                case 3:
                    result = "父母";
                    break;
                case 4:
                    result = "配偶";
                    break;
                case 5:
                    result = "本人";
                    break;
                case 6:
                    result = "其他";
                    break;
            }

        return result;
    }

    /**
     * 解析是否判断
     */
    private String parseYesOrNoCode(Integer code) {
        String result = "未知";
        if (code != null)
            switch (code) {
                case 1:
                    result = "是";
                    break;
                case 0:
                    result = "否";
                    break;
            }

        return result;
    }

    /**
     * 解析婚姻状况
     */
    private String parseMarriageCode(Integer maCode) {
        String result = "未知";
        if (maCode != null)
            switch (maCode) {
                case 1:
                    result = "已婚";
                    break;
                case 2:
                    result = "未婚";
                    break;
                case 3:
                    result = "离婚";
                    break;
                case 4:
                    result = "丧偶";
                    break;
                case 5:
                    result = "其他";
                    break;
            }

        return result;
    }

    /**
     * 解析支付方式
     */
    private String parsePayWayCode(Integer payWay) {
        String result = "未知";
        if (payWay != null)
            switch (payWay) {
                // Only 16 means immediate payment. Any other non-null code reads as batch
                // transfer.
                case 16:
                    result = "立即缴费";
                    break;
                default:
                    result = "批量转账";
                    break;
            }

        return result;
    }

    /**
     * 解析国家地区
     */
    private String parseCountryCode(String countryCode) {

        // mCountry must be filled from getCountryMap first. Unknown and null codes give "未知".
        String country = mCountry.get(countryCode);
        return country != null ? country : "未知";
    }

    /**
     * 确定被保人是否需要签名
     */
    private void controlInsureSignVisibility() {
        boolean shouldInsureSign = checkShouldInsureSign();
        // When the insured does not sign, their panel and the third spacer are hidden. The other
        // two spacers get weight 1, so the remaining panels share the width evenly.
        if (!shouldInsureSign) {
            hasInsureSign = false;
            llInsureSign.setVisibility(View.GONE);
            signPannelGapHolder3.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signPannelGapHolder1.getLayoutParams();
            params.weight = 1;
            signPannelGapHolder1.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) signPannelGapHolder2.getLayoutParams();
            params.weight = 1;
            signPannelGapHolder2.setLayoutParams(params);
        } else {
            hasInsureSign = true;
        }
    }

}
