/*
 * Shows a read-only summary of a questionnaire's answers and lets the user either confirm it or go
 * back. The questionnaire is taken from the application's global data under "question" and kept in
 * questionnaireBO and answersBO. Its id is then used to request the matching product list. When
 * that list arrives, onResponsSuccess routes it by tag to initPreViewData, which reveals the rows
 * whose answers are "Y" and fills in amounts and products. The next button sends a status update.
 * On result code 1 the app moves to the agent or bank fragment, depending on
 * Policy.getPolicyType().
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EinsuQuestionPreviewFragment extends EinsuCommonBaseFragment{
    /**
     * Request tags serve both as the switch keys in the response callbacks and as the keys for
     * showing and dismissing the progress dialog. They must stay distinct so each response
     * dismisses its own dialog. Because they are final ints set from literals, they are constant
     * expressions and can be used as case labels.
     */
    private final int getQuestionTag = 105;
    private final int updateStatusTag = 106;
    private TextView mPreName;
    private TextView mPreGender;
    private TextView mPreBirthday;
    private LinearLayout mQueSocial;
    private LinearLayout mQueSocialChild;
    private LinearLayout mQueCommercial;
    private LinearLayout mQueCommercialChild;
    private TextView mQueB1;
    private TextView mQueB2;
    private TextView mQueOneNone;
    private LinearLayout mQueA;
    private LinearLayout mQueB;
    private LinearLayout mQueC;
    private LinearLayout mQueD;
    private LinearLayout mQueE;
    private LinearLayout mQueF;
    /**
     * Positions 0 to 5 of moneyList and yearList correspond to the cover rows A to F. setData
     * indexes both lists by that position, so the add order in initView must match the order
     * values passed by initPreViewData.
     */
    private List<TextView> moneyList = new ArrayList<>();
    private List<TextView> yearList = new ArrayList<>();
    private LinearLayout mQueThree;
    private TextView mPreOnce;
    private TextView mPreYear;
    private TextView mPreProList;
    private TextView mTvMoney;
    private TextView mTvYear;
    /**
     * These defaults are replaced in initData only when the "question" global exists. Otherwise
     * they stay as new empty objects and no product request is sent.
     */
    private QuestionnaireBO questionnaireBO = new QuestionnaireBO();
    private AnswersBO answersBO = new AnswersBO();
    private LinearLayout mLlCommercialSum;
    private LinearLayout mLlCommercialRatio;
    private Button btnReturn;
    private Button mEinsuLastPage;
    private Button mEinsuNextPage;
    private View mLastNextBtnBlock;
    private BaseApplication mApplication;
    /**
     * Expected values of the "from" argument, which decide which navigation controls initView
     * shows.
     */
    public final static int FROM_PREVIOUS_QUE_PAGE = -2;
    public final static int FROM_QUE_LIST = -1;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.question_page_preview, null);
        mApplication = BaseApplication.getInstance();
        // Order matters here: views must be bound before listeners are attached to them. initData
        // runs last because it starts the request whose response writes into those views.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view){
        mPreName = (TextView) view.findViewById(R.id.pre_name);
        mPreGender = (TextView) view.findViewById(R.id.pre_gender);
        mPreBirthday = (TextView) view.findViewById(R.id.pre_birthday);
        mQueSocial = (LinearLayout) view.findViewById(R.id.que_social);
        mQueSocialChild = (LinearLayout) view.findViewById(R.id.que_social_child);
        mQueCommercial = (LinearLayout) view.findViewById(R.id.que_commercial);
        mQueCommercialChild = (LinearLayout) view.findViewById(R.id.que_commercial_child);
        mLlCommercialSum = (LinearLayout)view.findViewById(R.id.ll_commercialSum);
        mLlCommercialRatio = (LinearLayout)view.findViewById(R.id.ll_commercialRatio);
        mQueB1 = (TextView) view.findViewById(R.id.que_b1);
        mQueB2 = (TextView) view.findViewById(R.id.que_b2);
        mQueOneNone = (TextView) view.findViewById(R.id.que_one_none);
        mQueA = (LinearLayout) view.findViewById(R.id.que_a);
        mQueB = (LinearLayout) view.findViewById(R.id.que_b);
        mQueC = (LinearLayout) view.findViewById(R.id.que_c);
        mQueD = (LinearLayout) view.findViewById(R.id.que_d);
        mQueE = (LinearLayout) view.findViewById(R.id.que_e);
        mQueF = (LinearLayout) view.findViewById(R.id.que_f);
        TextView mAMoney = (TextView)view.findViewById(R.id.a_money);
        TextView mBMoney = (TextView)view.findViewById(R.id.b_money);
        TextView mCMoney = (TextView)view.findViewById(R.id.c_money);
        TextView mDMoney = (TextView)view.findViewById(R.id.d_money);
        TextView mEMoney = (TextView)view.findViewById(R.id.e_money);
        TextView mFMoney = (TextView)view.findViewById(R.id.f_money);
        TextView mAYear = (TextView)view.findViewById(R.id.a_year);
        TextView mBYear = (TextView)view.findViewById(R.id.b_year);
        TextView mCYear = (TextView)view.findViewById(R.id.c_year);
        TextView mDYear = (TextView)view.findViewById(R.id.d_year);
        TextView mEYear = (TextView)view.findViewById(R.id.e_year);
        TextView mFYear = (TextView)view.findViewById(R.id.f_year);
        mQueThree = (LinearLayout) view.findViewById(R.id.que_three);
        mPreOnce = (TextView)view.findViewById(R.id.pre_once);
        mPreYear = (TextView)view.findViewById(R.id.pre_year);
        mPreProList = (TextView)view.findViewById(R.id.pre_pro_list);
        mTvMoney = (TextView)view.findViewById(R.id.tv_money);
        mTvYear = (TextView)view.findViewById(R.id.tv_year);
        moneyList.add(mAMoney);
        moneyList.add(mBMoney);
        moneyList.add(mCMoney);
        moneyList.add(mDMoney);
        moneyList.add(mEMoney);
        moneyList.add(mFMoney);
        yearList.add(mAYear);
        yearList.add(mBYear);
        yearList.add(mCYear);
        yearList.add(mDYear);
        yearList.add(mEYear);
        yearList.add(mFYear);
        mEinsuLastPage = (Button)view.findViewById(R.id.einsu_last_page);
        mEinsuNextPage = (Button)view.findViewById(R.id.einsu_next_page);
        mLastNextBtnBlock = view.findViewById(R.id.inclu_last_next_block);
        btnReturn = (Button)view.findViewById(R.id.btn_return);
        // getInt returns 0 when the key is absent. Since 0 matches neither constant, both button
        // areas then keep the visibility set in the layout.
        int from = getArguments().getInt("from");
        // Arriving from the previous question page shows the previous/next block. Arriving from
        // the questionnaire list shows a single return button instead.
        if(from == FROM_PREVIOUS_QUE_PAGE){
            mLastNextBtnBlock.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.GONE);
        }else if(from == FROM_QUE_LIST){
            mLastNextBtnBlock.setVisibility(View.GONE);
            btnReturn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initLeftButton(View view) {

    }
    private void initListener(){
        mEinsuLastPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates to the fourth question page by creating a new fragment rather than
                // popping the back stack.
                FragmentUtil.to(getActivity(),new EinsuQuestionPageFourFragment());
            }
        });
        mEinsuNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the questionnaire with status "1". The id comes from the object loaded in
                // initData, or from the empty default if no global data was found.
                updateStatus(questionnaireBO.getQuestionnaireId(),"1");
            }
        });
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupTopFragmentController();
            }
        });
    }
    private void initData(){
        // The global lookup is done twice: once for the null check and once for the cast. The
        // stored value must be a QuestionnaireBO, or the cast throws.
        if(mApplication.getGlobalData("question") != null){
            questionnaireBO = (QuestionnaireBO)mApplication.getGlobalData("question");
            // answersBO is taken from the loaded questionnaire here, so initPreViewData reads the
            // same answers that belong to questionnaireBO.
            answersBO = questionnaireBO.getAnswersBO();
            getQuestionResult(questionnaireBO.getQuestionnaireId());
        }
    }

    private void updateStatus(String questionnaireId, String questionnaireStatus) {
        // The dialog is keyed by updateStatusTag, and both onResponsSuccess and onResponsFailed
        // dismiss it under the same tag.
        ProgressDialogUtils.show(getActivity(),"保存信息中...", updateStatusTag);
        // Positional arguments for the remote method: questionnaire id, new status, the literal 3,
        // and the device identifier from PhoneUtils. Their order must match what the remote method
        // expects.
        Object[] params = {questionnaireId, questionnaireStatus,
                3, PhoneUtils.getIMEIOrMacAddress()
        };
        // The remote method name is passed as a string, so a rename on the server side is not
        // caught at compile time.
        hessianRequest(updateStatusTag, "updateQuestionnaireStatus", params, 1, false);
    }

    private void getQuestionResult(String questionnaireId) {
        ProgressDialogUtils.show(getActivity(),"获取信息中...",getQuestionTag);
        // Same argument layout as updateStatus, minus the status value.
        Object[] params = { questionnaireId,3,
                PhoneUtils.getIMEIOrMacAddress()
        };
        hessianRequest(getQuestionTag, "getQuestionnaireResult", params, 1, false);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // The base class handles the response first; the branches below only do this screen's
        // work.
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            case getQuestionTag:
                ProgressDialogUtils.dismiss(getQuestionTag);
                LogUtils.i("问卷结果获取成功");
                // The result is cast unchecked to a list of ConProductsBO. The size log and
                // initPreViewData both assume a non-null list.
                List<ConProductsBO> ConProductsBOList = (List<ConProductsBO>) resData;
                LogUtils.i("ConProductsBOList size:" + ConProductsBOList.size());
                initPreViewData(ConProductsBOList);
                break;
            case updateStatusTag:
                ProgressDialogUtils.dismiss(updateStatusTag);
                LogUtils.i("状态更新成功");
                Results results = (Results) resData;
                LogUtils.i("getResultCode:" + results.getResultCode());
                LogUtils.i("getResultDesc:" + results.getResultDesc());
                LogUtils.i("getErrCode:" + results.getErrCode());
                LogUtils.i("getErrDesc:" + results.getErrDesc());
                // Only result code 1 leads to navigation. Any other code is logged, and the user
                // stays on this page with the dialog already dismissed.
                if(results.getResultCode() == 1){
                    int policyType = Policy.getPolicyType();
                    // Policy type 1 opens the agent organisation fragment with tag "EinsuAgent".
                    // Every other value opens the bank organisation fragment with tag "EinsuBank".
                    if(policyType == 1){
                        FragmentUtil.to(getActivity(),new EinsuAgentOrgFragment(),"EinsuAgent");
                    }else {
                        FragmentUtil.to(getActivity(),new EinsuBankOrgFragmentNew(),"EinsuBank");
                    }
                }
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        // On failure the dialog is dismissed and the message logged. Nothing is shown to the user,
        // and no retry is made.
        super.onResponsFailed(actionTag, message);
        switch (actionTag){
            case getQuestionTag:
                ProgressDialogUtils.dismiss(getQuestionTag);
                LogUtils.i("问卷结果获取失败:" + message);
                break;
            case updateStatusTag:
                ProgressDialogUtils.dismiss(updateStatusTag);
                LogUtils.i("状态更新失败:"+message);
                break;
        }
    }

    /**
     * Only calls setVisibility(VISIBLE) and never hides anything, so every row not matched here
     * keeps the visibility it has in the layout. A second call could reveal rows but not remove
     * them.
     */
    private void initPreViewData(List<ConProductsBO> ConProductsBOList) {
        mPreName.setText(questionnaireBO.getUserName());
        // Any gender value other than "M" is shown as 女.
        mPreGender.setText( questionnaireBO.getGender().equals("M") ? "男":"女");
        mPreBirthday.setText(TimeUtils.date2String(questionnaireBO.getBirthday(),"yyyy-MM-dd"));
        String social = answersBO.getSocial();
        String commercial = answersBO.getCommercial();
        // The "none" text appears only when both answers are empty. If both are, say, "N", the
        // else branch runs but reveals nothing, so no section is shown at all.
        if(StringUtils.isEmpty(social) && StringUtils.isEmpty(commercial)){
            mQueOneNone.setVisibility(View.VISIBLE);
        }else {
            // The child positions 0 to 2 of mQueSocialChild correspond to SocialA to SocialC.
            // Reordering the layout children would show the wrong labels.
            if(!StringUtils.isEmpty(social) && social.equals("Y")){
                mQueSocial.setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(answersBO.getSocialA()) && answersBO.getSocialA().equals("Y"))
                    ((TextView)mQueSocialChild.getChildAt(0)).setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(answersBO.getSocialB()) && answersBO.getSocialB().equals("Y"))
                    ((TextView)mQueSocialChild.getChildAt(1)).setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(answersBO.getSocialC()) && answersBO.getSocialC().equals("Y"))
                    ((TextView)mQueSocialChild.getChildAt(2)).setVisibility(View.VISIBLE);
            }
            if(!StringUtils.isEmpty(commercial) && commercial.equals("Y")){
                mQueCommercial.setVisibility(View.VISIBLE);
                // The child positions 0 to 3 of mQueCommercialChild correspond to CommercialA to
                // CommercialD in the same positional way.
                if(!StringUtils.isEmpty(answersBO.getCommercialA()) && answersBO.getCommercialA().equals("Y"))
                    ((TextView)mQueCommercialChild.getChildAt(0)).setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(answersBO.getCommercialB()) && answersBO.getCommercialB().equals("Y"))
                    ((TextView)mQueCommercialChild.getChildAt(1)).setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(answersBO.getCommercialC()) && answersBO.getCommercialC().equals("Y"))
                    ((TextView)mQueCommercialChild.getChildAt(2)).setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(answersBO.getCommercialD()) && answersBO.getCommercialD().equals("Y"))
                    ((TextView)mQueCommercialChild.getChildAt(3)).setVisibility(View.VISIBLE);
                mQueB1.setVisibility(View.VISIBLE);
                mQueB2.setVisibility(View.VISIBLE);
                // 实现字符串的转换
                int commercialSum = Integer.parseInt(answersBO.getCommercialSum())-1;
                ((TextView)mLlCommercialSum.getChildAt(commercialSum)).setVisibility(View.VISIBLE);
                // Converted in the same 1-based to 0-based way for the ratio options in
                // mLlCommercialRatio.
                int commercialRatio = Integer.parseInt(answersBO.getCommercialRatio())-1;
                ((TextView)mLlCommercialRatio.getChildAt(commercialRatio)).setVisibility(View.VISIBLE);
            }
        }
        String death = answersBO.getDeath();
        String illness = answersBO.getIllness();
        String medical = answersBO.getMedical();
        String education = answersBO.getEducation();
        String survival = answersBO.getSurvival();
        String annuity = answersBO.getAnnuity();
        // The six cover types pass positions 0 to 5 to setData in the same order the money and
        // year views were added to their lists. Each section is independent, so any combination
        // can appear.
        if(!StringUtils.isEmpty(death) && death.equals("Y")){
            mQueA.setVisibility(View.VISIBLE);
            BigDecimal Sum = answersBO.getDeathSum();
            BigDecimal Year = answersBO.getDeathYear();
            setData(0,Sum,Year);
        }
        if(!StringUtils.isEmpty(illness) && illness.equals("Y")){
            mQueB.setVisibility(View.VISIBLE);
            BigDecimal Sum = answersBO.getIllnessSum();
            BigDecimal Year = answersBO.getIllnessYear();
            setData(1,Sum,Year);
        }
        if(!StringUtils.isEmpty(medical) && medical.equals("Y")){
            mQueC.setVisibility(View.VISIBLE);
            BigDecimal Sum = answersBO.getMedicalSum();
            BigDecimal Year = answersBO.getMedicalYear();
            setData(2,Sum,Year);
        }
        if(!StringUtils.isEmpty(education) && education.equals("Y")){
            mQueD.setVisibility(View.VISIBLE);
            BigDecimal Sum = answersBO.getEducationSum();
            BigDecimal Year = answersBO.getEducationYear();
            setData(3,Sum,Year);
        }
        if(!StringUtils.isEmpty(survival) && survival.equals("Y")){
            mQueE.setVisibility(View.VISIBLE);
            BigDecimal Sum = answersBO.getSurvivalSum();
            BigDecimal Year = answersBO.getSurvivalYear();
            setData(4,Sum,Year);
        }
        if(!StringUtils.isEmpty(annuity) && annuity.equals("Y")){
            mQueF.setVisibility(View.VISIBLE);
            BigDecimal Sum = answersBO.getAnnuitySum();
            BigDecimal Year = answersBO.getAnnuityYear();
            setData(5,Sum,Year);
        }
        String dividend = answersBO.getDividend();       //红利
        String universal = answersBO.getUniversal();     //万能
        String investConnect = answersBO.getInvestConnect(); //投连
        String nocare = answersBO.getNocare();               //不关心
        // The children of mQueThree at positions 0 to 3 correspond to dividend, universal,
        // investConnect and nocare. Several can be shown at once, including "nocare" alongside the
        // others.
        if(!StringUtils.isEmpty(dividend) && dividend.equals("Y")){
            ((TextView)mQueThree.getChildAt(0)).setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isEmpty(universal) && universal.equals("Y")){
            ((TextView)mQueThree.getChildAt(1)).setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isEmpty(investConnect) && investConnect.equals("Y")){
            ((TextView)mQueThree.getChildAt(2)).setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isEmpty(nocare) && nocare.equals("Y")){
            ((TextView)mQueThree.getChildAt(3)).setVisibility(View.VISIBLE);
        }

        // The payment answers are used twice: once in the answers section (mPreOnce, mPreYear) and
        // once in the closing summary (mTvMoney, mTvYear). Each pair is gated on the same "Y"
        // check.
        String once = answersBO.getOnce();
        String year = answersBO.getYear();
        if(!StringUtils.isEmpty(once) && once.equals("Y")){
            BigDecimal oncePrem = answersBO.getOncePrem();
            mPreOnce.setVisibility(View.VISIBLE);
            mPreOnce.setText("A 一次性交   "+oncePrem.toString()+" 元");
        }
        if(!StringUtils.isEmpty(year) && year.equals("Y")){
            BigDecimal yearPrem = answersBO.getYearPrem();
            BigDecimal yearPeriod = answersBO.getYearPeriod();
            mPreYear.setVisibility(View.VISIBLE);
            mPreYear.setText("B 每年交 "+yearPrem.toString() +" 元,能够持续交 "+yearPeriod.toString()+" 年");
        }
        StringBuilder sb = new StringBuilder();
        // Numbers the products from 1. For example, the first element becomes "1.<productId>
        // <productName>" followed by a newline, and the last line also ends with a newline. An
        // empty list leaves the text empty.
        for(int i = 0;i<ConProductsBOList.size();i++){
            ConProductsBO productsBO = ConProductsBOList.get(i);
            sb.append(i+1+"."+productsBO.getProductId()+" "+productsBO.getProductName()+"\n");
        }
        mPreProList.setText(sb.toString());
        // Repeats the single-payment check for the summary line, which presents the amount as an
        // upper limit.
        if(!StringUtils.isEmpty(once) && once.equals("Y")){
            BigDecimal oncePrem = answersBO.getOncePrem();
            mTvMoney.setVisibility(View.VISIBLE);
            mTvMoney.setText("趸交保险费: "+oncePrem.toString()+" 元(小于等于)。");
        }
        if(!StringUtils.isEmpty(year) && year.equals("Y")){
            BigDecimal yearPrem = answersBO.getYearPrem();
            BigDecimal yearPeriod = answersBO.getYearPeriod();
            mTvYear.setVisibility(View.VISIBLE);
            mTvYear.setText("年缴保险费: "+yearPrem.toString() +" 元(小于等于),缴费年期: "+yearPeriod.toString()+" 年(小于等于)。");
        }
    }
    /**
     * Fills one cover row. The order parameter selects the same position in moneyList and
     * yearList, so it must be 0 to 5.
     */
    private void setData(int order,BigDecimal Sum,BigDecimal Year){
        TextView textView = moneyList.get(order);
        // The amount is shown with BigDecimal.toString; for example, 500000 becomes "500000元,".
        textView.setText(Sum.toString()+"元,");
        TextView textView1 = yearList.get(order);
        // 999 marks cover for the whole life
        if(Year.intValue() == 999){
            textView1.setText("保终身");
        }else {
            textView1.setText(Year.toString()+"年");
        }
    }
}
