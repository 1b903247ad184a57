package com.evletix.app.einsu.fragment.apply;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.EinsuAgentReportBookSignDialog;
import com.evletix.app.einsu.dialog.EinsuApplyAccreditDeclareDialog;
import com.evletix.app.einsu.dialog.EinsuProdExplainListDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private LinearLayout llCustomerInfoInner;
    private ApplyBO mApplyBo;
    private String mCommentText;
    private boolean multiSignIsComplete;
    private int resetSignByWhichButton;
    private int signBlockShowWay;
    private CheckBox cbApplyKnow;
    private BaseApplication app;
    public static Boolean isAccreditDeclareReadCompleted;
    public static Boolean isKnowSignComplete;
    public static Boolean isRiskBookSignCompleted;
    private boolean hasRiskBookSign;
    private boolean hasProdExplain;
    private boolean hasMutiSign;
    private long mClickConfirmTime;
    private ArrayList<EinsuProdExplainListDialog.ProdExplain> prodExplains;
    private SignatureAPI mSignApi;
    /**
     * 健康告知
     */
    private List<NoticeBox> mHealthNoticeData;
    /**
     * 财务告知
     */
    private List<NoticeBox> mFinanceNoticeData;
    private HashMap<String, Integer> mHealthNoticeSubjViewResIds;
    private HashMap<String, Integer> mFinanceNoticeSubjViewResIds;

    /**
     * One notice subject and all of a customer's notice items that share its code.
     */
    public static class NoticeSubject implements Comparable<NoticeSubject> {
        private String subjectCode;
        private List<ApplyNoticeBO> noticeItems;

        public String getSubjectCode() {
            return subjectCode;
        }

        public void setSubjectCode(String subjectCode) {
            this.subjectCode = subjectCode;
        }

        public List<ApplyNoticeBO> getNoticeItems() {
            return noticeItems;
        }

        public void setNoticeItems(List<ApplyNoticeBO> noticeItems) {
            this.noticeItems = noticeItems;
        }

        @Override
        public int compareTo(NoticeSubject another) {
            // Codes are compared as numbers, not strings, so "10" sorts after "9" rather than
            // before "2"; every subjectCode must parse as an int, or sorting throws
            // NumberFormatException.
            int subjCode = Integer.parseInt(subjectCode);
            int anoSubjCode = Integer.parseInt(another.subjectCode);
            return subjCode > anoSubjCode ? 1 : (subjCode < anoSubjCode) ? -1 : 0;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses only subjectCode as a string, so "01" and "1" are not equal even
            // though compareTo ranks them the same.
            NoticeSubject ns = (NoticeSubject) o;
            return subjectCode.equals(ns.getSubjectCode());
        }
    }

    /**
     * The notices of one customer in one category (1 health, 2 finance), grouped into subjects
     * sorted by code; customerType holds the role label shown.
     */
    public static class NoticeBox {
        private String customerName;
        private String customerType;
        private Integer noticeCate;   // 1: 健康， 2：财务

        private List<NoticeSubject> subJList;

        public NoticeBox(String customerName, String customerType, Integer noticeCate) {
            this.customerName = customerName;
            this.customerType = customerType;
            this.noticeCate = noticeCate;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public Integer getNoticeCate() {
            return noticeCate;
        }

        public void setNoticeCate(Integer noticeCate) {
            this.noticeCate = noticeCate;
        }

        public List<NoticeSubject> getSubJList() {
            return subJList;
        }

        public void setSubJList(List<NoticeSubject> subJList) {
            this.subJList = subJList;
        }
    }


    /**
     * Keys are subjectCode strings. Health has no "12" and finance stops at "11", so those codes
     * have no preview layout here.
     */
    private void initNoticeSubjectViewResId() {
        //@formatter:off
        /* 健康告知 */
        /* 以下key值分别为 subjectCode 类型*/
        mHealthNoticeSubjViewResIds.put("1", R.layout.health_notice_preview_subject_1);
        mHealthNoticeSubjViewResIds.put("2", R.layout.health_notice_preview_subject_2);
        mHealthNoticeSubjViewResIds.put("3", R.layout.health_notice_preview_subject_3);
        mHealthNoticeSubjViewResIds.put("4", R.layout.health_notice_preview_subject_4);
        mHealthNoticeSubjViewResIds.put("5", R.layout.health_notice_preview_subject_5);
        mHealthNoticeSubjViewResIds.put("6", R.layout.health_notice_preview_subject_6);
        mHealthNoticeSubjViewResIds.put("7", R.layout.health_notice_preview_subject_7);
        mHealthNoticeSubjViewResIds.put("8", R.layout.health_notice_preview_subject_8);
        mHealthNoticeSubjViewResIds.put("9", R.layout.health_notice_preview_subject_9);
        mHealthNoticeSubjViewResIds.put("10", R.layout.health_notice_preview_subject_10);
        mHealthNoticeSubjViewResIds.put("11", R.layout.health_notice_preview_subject_11);
        mHealthNoticeSubjViewResIds.put("13", R.layout.health_notice_preview_subject_13);

        /* 财务告知 */
        /* 以下key值分别为 subjectCode 类型*/
        mFinanceNoticeSubjViewResIds.put("1", R.layout.finance_notice_preview_subject_1);
        mFinanceNoticeSubjViewResIds.put("2", R.layout.finance_notice_preview_subject_2);
        mFinanceNoticeSubjViewResIds.put("3", R.layout.finance_notice_preview_subject_3);
        mFinanceNoticeSubjViewResIds.put("4", R.layout.finance_notice_preview_subject_4);
        mFinanceNoticeSubjViewResIds.put("5", R.layout.finance_notice_preview_subject_5);
        mFinanceNoticeSubjViewResIds.put("6", R.layout.finance_notice_preview_subject_6);
        mFinanceNoticeSubjViewResIds.put("7", R.layout.finance_notice_preview_subject_7);
        mFinanceNoticeSubjViewResIds.put("8", R.layout.finance_notice_preview_subject_8);
        mFinanceNoticeSubjViewResIds.put("9", R.layout.finance_notice_preview_subject_9);
        mFinanceNoticeSubjViewResIds.put("10", R.layout.finance_notice_preview_subject_10);
        mFinanceNoticeSubjViewResIds.put("11", R.layout.finance_notice_preview_subject_11);
        //@formatter:on
    }

    /**
     * Applicant boxes go first, then insured boxes in insuList order; a box is added only for a
     * category that has items. Applicant and insuList must be non-null.
     */
    private void recombineNoticeData(ApplyCustomerBO applicant, List<ApplyCustomerBO> insuList) {

        mHealthNoticeData = new ArrayList<NoticeBox>();
        mFinanceNoticeData = new ArrayList<NoticeBox>();

        String appliName = applicant.getName();
        List<ApplyNoticeBO> appliHealthNotice = extractNoticeBOBaseType(applicant.getNoticeList(), 1);
        List<ApplyNoticeBO> appliFinanceNotice = extractNoticeBOBaseType(applicant.getNoticeList(), 2);

        if (appliHealthNotice != null && appliHealthNotice.size() > 0) {
            NoticeBox appliHealthBox = new NoticeBox(appliName, "投保人", 1);
            appliHealthBox.setSubJList(formatNoticeBOList(appliHealthNotice));

            mHealthNoticeData.add(appliHealthBox);
        }

        if (appliFinanceNotice != null && appliFinanceNotice.size() > 0) {
            NoticeBox appliFinanceBox = new NoticeBox(appliName, "投保人", 2);
            appliFinanceBox.setSubJList(formatNoticeBOList(appliFinanceNotice));

            mFinanceNoticeData.add(appliFinanceBox);
        }

        for (ApplyCustomerBO insu : insuList) {
            String insuName = insu.getName();
            List<ApplyNoticeBO> insuHealthNotice = extractNoticeBOBaseType(insu.getNoticeList(), 1);
            List<ApplyNoticeBO> insuFinanceNotice = extractNoticeBOBaseType(insu.getNoticeList(), 2);

            if (insuHealthNotice != null && insuHealthNotice.size() > 0) {
                NoticeBox insuHealthBox = new NoticeBox(insuName, "被保人", 1);
                insuHealthBox.setSubJList(formatNoticeBOList(insuHealthNotice));

                mHealthNoticeData.add(insuHealthBox);
            }

            if (insuFinanceNotice != null && insuFinanceNotice.size() > 0) {
                NoticeBox insuFinanceBox = new NoticeBox(insuName, "被保人", 2);
                insuFinanceBox.setSubJList(formatNoticeBOList(insuFinanceNotice));

                mFinanceNoticeData.add(insuFinanceBox);
            }
        }
    }

    /**
     * Groups the items by subjectCode, keeping input order inside each subject; e.g. codes
     * 3,1,3,10 give subjects 1 (one item), 3 (two items), 10 (one item).
     */
    private List<NoticeSubject> formatNoticeBOList(List<ApplyNoticeBO> noticeList) {
        List<NoticeSubject> list = new ArrayList<>();
        HashMap<String, NoticeSubject> map = new HashMap<String, NoticeSubject>();

        for (ApplyNoticeBO bo : noticeList) {
            String sc = bo.getSubjectCode();

            if (map.containsKey(sc)) {
                map.get(sc).getNoticeItems().add(bo);
            } else {
                NoticeSubject ns = new NoticeSubject();
                ArrayList<ApplyNoticeBO> boList = new ArrayList<ApplyNoticeBO>();
                boList.add(bo);

                ns.setSubjectCode(bo.getSubjectCode());
                ns.setNoticeItems(boList);

                map.put(sc, ns);
            }
        }

        // HashMap key order is arbitrary, so the list must be sorted afterwards to come out in
        // numeric subject order.
        Set<String> set = map.keySet();
        for (String k : set) {
            list.add(map.get(k));
        }

        /** 排序 **/
        Collections.sort(list);

        return list;
    }

    /**
     * Returns null when the source list is null and an empty list when nothing matches; callers
     * check both. Every item needs a non-null notice category, which is compared by value.
     */
    private List<ApplyNoticeBO> extractNoticeBOBaseType(List<ApplyNoticeBO> noticeList, Integer noticeCate) {
        List<ApplyNoticeBO> newList = null;
        if (noticeList != null) {
            newList = new ArrayList<ApplyNoticeBO>();
            for (ApplyNoticeBO bo : noticeList) {
                if (bo.getNoticeCate().equals(noticeCate)) {
                    newList.add(bo);
                }
            }
        }

        return newList;
    }

    private void addBeneItem(ApplyBeneBO bene) {
        if (bene == null) {
            LogUtils.i("TTT", "受益人BO==null");
            return;
        }
        final LinearLayout llBene = (LinearLayout) inflateView(R.layout.beneficiary_preview_info);
        TextView tvRelation = findView(llBene, R.id.tv_relation);
        TextView tvName = findView(llBene, R.id.tv_name);
        TextView tvSex = findView(llBene, R.id.tv_sex);
        TextView tvBirthDate = findView(llBene, R.id.tv_born_date);
        TextView tvValidateTo = findView(llBene, R.id.tv_validate_to);
        TextView tvCredenType = findView(llBene, R.id.tv_creden_type);
        TextView tvBeneOrderd = findView(llBene, R.id.tv_benefit_orderd);
        TextView tvCredenNo = findView(llBene, R.id.tv_creden_num);
        TextView tvBeneRatio = findView(llBene, R.id.tv_benefit_ratio);
        View fanxiqianBlock = findView(llBene, R.id.ll_fanxiqian_block);
        TextView tvHouseAddr = findView(llBene, R.id.tv_house_addr);
        TextView tvComAddr = findView(llBene, R.id.tv_company_addr);
        TextView tvComName = findView(llBene, R.id.tv_company_name);
        TextView tvOccu = findView(llBene, R.id.tv_occupation);
        TextView tvNation = findView(llBene, R.id.tv_nationality);
        TextView tvMobile = findView(llBene, R.id.tv_mobile_num);
        TextView tvPhone = findView(llBene, R.id.tv_phone_num);

        // The extra block is filled only when a company name is present; then both the live and
        // company addresses must be non-null.
        if (!StringUtils.isEmpty(bene.getCorpName())) {
            fanxiqianBlock.setVisibility(View.VISIBLE);
            tvHouseAddr.setText(bene.getLiveAddress().getFullAddr());
            tvComAddr.setText(bene.getCorpAddress().getFullAddr());
            tvComName.setText(bene.getCorpName());
            tvOccu.setText(bene.getJobName());
            tvNation.setText(parseCountryCode(bene.getCountryCode()));
            tvMobile.setText(bene.getMp());
            tvPhone.setText(bene.getTel2());
        }

        // For relation code 6 the free-text relation description is appended after the code's
        // label.
        if (bene.getInsuRelaId() == 6) {
            tvRelation.setText(parseRelationCode(bene.getInsuRelaId()) + " " + bene.getInsuRelaDesc());
        } else {
            tvRelation.setText(parseRelationCode(bene.getInsuRelaId()));
        }
        tvName.setText(bene.getName());
        tvSex.setText(parseSexCode(bene.getGender()));
        tvBirthDate.setText(parseDate(bene.getBirthday()));
        tvValidateTo.setText(parseDate(bene.getIdValidate()));
        tvCredenType.setText(DictTool.parseIdTypeCode(bene.getIdType()));
        tvCredenNo.setText(bene.getIdNo());
        // Order and rate must be non-null, since toString is called on them directly.
        tvBeneOrderd.setText(bene.getBeneOrder().toString());
        tvBeneRatio.setText(bene.getBeneRate().toString());

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Adding is posted to the view's queue, so views are attached on the UI thread in the
        // order this method was called.
        llCustomerInfoInner.post(new Runnable() {
            @Override
            public void run() {
                llCustomerInfoInner.addView(llBene, lp);
            }
        });
    }

    private void getContractRiskData() {
        // The same code, 1028, is passed to the progress dialog and the request, which ties the
        // dialog to this response.
        ProgressDialogUtils.show(getActivity(), "获取信息中..", 1028);
        Object[] params = {mApplyBo}; // 参数
        hessianRequest(1028, "getContractRiskData", params, 1, false);
    }


    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Every exception is caught, so the trace exit below always runs after an enter.
        try {
            switch (view.getId()) {
                case R.id.tv_return_modify:

                    // -1 means no sign block is shown, so there is nothing to reset; otherwise
                    // signing status is reset first, and 1 records that this button started the
                    // reset.
                    if (signBlockShowWay != -1) {
                        resetSignByWhichButton = 1;
                        requestResetSignStatus(0);
                    } else {
                        requestKMHBackToModify();
                    }

                    break;
                case R.id.tv_confirm:
                    /** 防暴力连击 **/
                    if (mClickConfirmTime != -1 && System.currentTimeMillis() - mClickConfirmTime <= 1000) {
                        break;
                    }
                    mClickConfirmTime = System.currentTimeMillis();

                    // AgentFeatureBO must be in global data, since the log line dereferences it. A
                    // tips value of "1" fetches contract risk data first, "0" or empty confirms
                    // directly, and any other value does nothing.
                    AgentFeatureBO afBo = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
                    LogUtils.i("ContractReplaceRiskTips:" + afBo.getContractReplaceRiskTips());
                    if (!StringUtils.isEmpty(afBo.getContractReplaceRiskTips())) {
                        String replaceRiskTips = afBo.getContractReplaceRiskTips();
                        if ("1".equals(replaceRiskTips)) {
                            getContractRiskData();
                        } else if ("0".equals(replaceRiskTips)) {
                            performClickConfirmBtn();
                        }
                    } else {
                        performClickConfirmBtn();
                    }
                    break;
                case R.id.tv_return:
                    popupTopFragmentController();
                    break;
                case R.id.tv_link_agent_report:
                    onResume();
                    performBeforeGoOtherSign();

                    EinsuAgentReportBookSignDialog signActivity = new EinsuAgentReportBookSignDialog(getActivity(), mApplyBo);
                    signActivity.show();
                    break;
                case R.id.iclu_single_sign3:
                    LogUtils.i("TTT", "click show agent sign dialog!");
                    // When multiple signing applies, photo signatures stay blocked until the
                    // 38-character transcription is complete.
                    if (hasMutiSign && !multiSignIsComplete) {
                        showTipConfirmDialog("", "必须先完成38字抄录才能进行拍照签名!", 2);
                        break;
                    }

                    onResume();

                    int result = mSignApi.showSignatureDialog(2);
                    LogUtils.i("TTT", "show agent sign dialog resultCode: " + result);
                    break;
                case R.id.cb_agree_apply_know:
                    onResume();
                    // These static Boolean flags are unboxed here, so each must already be set
                    // before this tap; risk book signing and product explanation reading only
                    // count when those parts exist.
                    boolean isOK = isKnowSignComplete && isAccreditDeclareReadCompleted
                            && (!hasRiskBookSign || isRiskBookSignCompleted)
                            && (!hasProdExplain || checkProdExplainReadCompleted());
                    if (!isOK) {
                        cbApplyKnow.setChecked(false);
                        showTipConfirmDialog("", "为保障您的权益，请您完整阅读所有的人身投保提示书。", 2);
                    }

                    break;
                case R.id.tv_link_apply_know1:
                    requestGetInsureBookXmlTemplate();
                    break;
                case R.id.tv_link_risk_book:
                    requestServerSystemTime(1020);
                    break;
                case R.id.tv_link_product_explain:
                    onResume();
                    performBeforeGoOtherSign();

                    new EinsuProdExplainListDialog(getActivity(), prodExplains, mApplyBo).show();
                    break;
                case R.id.tv_link_apply_know2:
                    EinsuApplyAccreditDeclareDialog activity = new EinsuApplyAccreditDeclareDialog(getActivity());
                    activity.show();
                    break;
                case R.id.tv_link_product_service_book:
                    performClickLinkProductServiceBook();
                    break;
                case R.id.tv_link_38_sign:
                    onResume();

                    // OCR capture is configured with the comment text before the comment dialog
                    // opens, so the dialog uses it.
                    CASignConfigHelper.deployOCRCapture(mSignApi, mCommentText);

                    int dialog = mSignApi.showCommentDialog(0);
                    LogUtils.i("TTT", "38_sign dialog::" + dialog);
                    break;

                case R.id.iclu_single_sign1:
                    if (hasMutiSign && !multiSignIsComplete) {
                        showTipConfirmDialog("", "必须先完成38字抄录才能进行拍照签名!", 2);
                        break;
                    }

                    performFaceShoot(51);
                    break;

                case R.id.iclu_single_sign2:
                    if (hasMutiSign && !multiSignIsComplete) {
                        showTipConfirmDialog("", "必须先完成38字抄录才能进行拍照签名!", 2);
                        break;
                    }

                    performFaceShoot(52);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
