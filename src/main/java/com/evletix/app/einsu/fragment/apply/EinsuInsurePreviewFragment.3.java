package com.evletix.app.einsu.fragment.apply;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.dedicated.WorkPlatformLinker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Preview step of the insurance application flow. This class is the click listener for the confirm
 * and return buttons, the agreement checkbox, the document links and the three single-sign panels.
 * Every lookup goes through mFragmentView, so it must be set before initViews() or
 * initNavigationBar() runs.
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private TextView tvApplyNo, tvApplyDate, tvAppliName,tvAppliBirthDate, tvAppliCredenType, tvAppliCredenNo, tvAppliValidateTo, tvAppliMarital,
            tvAppliMobileNo, tvAppliPhoneNo, tvAppliEmail, tvAppliNation, tvAppliCR, tvAppliHouseAddr, tvAppliPostNo, tvAppliChargeAddr,
            tvAppliChargePostNo, tvAppliComAddr, tvAppliComName, tvAppliJob, tvAppliOffice, tvAppliSex, tvAppliIsSmoke,
            tvAppli, tvInsured, tvInsuranceTotal, tvYearReport, tvSFNotify, tvConfirmEmial, tvConfirmMobile, tvServiePersonal, tvSendWord, tvTip,
            tvIPA, tvPaymentBank, tvPayeeBank, tvPaymentBCNo, tvPayeeBCNo, tvPaymentName, tvPayeeName, tvPaymentCredenType, tvPaymentCredenNo,
            tvPayeeCredenType, tvPayeeCredenNo, tvPaymentWay, tvApoinmtTransDate,
            tvPaymentPayeeSame, tvChoEInvoice;
    private TextView tvSmartDate;
    private TextView tvKMHbackToTip, tvKMHApplyStatus, tvKMHCountdown, tvKmhRemainAmount;
    private ImageView ivMultiSign, ivAgentSign, ivApplicantSign, ivInsuredSign, ivInsurePhoto, ivAppliPhoto;
    private View mCustomerBlock;
    private View mProductBlock;
    private View mNotifyBlock;
    private View mPaymentBlock;
    private View mServiceBlock;
    private View mInvoiceBlock;
    private View mDatumBlock;
    private ScrollView sv;
    private View mFragmentView;

    private View llApplyNO;
    private LinearLayout llApplyDate;

    private TextView mTxtCrsIdentity;
    private LinearLayout mLlCrsIdentity;
    private LinearLayout mLLHolderInfo;
    private TextView mTxtFstNameEn, mTxtLstNameEn, mTxtNowAddressCn, mTxtNowAddressEn, mTxtBornAddressCn, mTxtBornAddressEn;
    private LinearLayout mLlTaxCountry;
    private LinearLayout llCustomerInfoInner;
    private LinearLayout LlServicePersonal;

    private CheckBox cbApplyKnow;
    private TextView tvApplyKnow1Link, tvProductServiceBook, tvApplyKnow2Link, tvAgentReportLink,tv38SignLink;
    private TextView tvProdExplainLink, tvRiskBookLink;

    private View mSignBlock;
    private View signChooseBlock, signInnerBlock, signMainBlock, skySignTotalStatus,
            signPannelGapHolder1, signPannelGapHolder2, signPannelGapHolder3;
    View skySignQrCodeBlock;
    private View llInsureSign, payeeBlock;
    private LinearLayout mLlQuerySkySign;
    private TextView mTxtCountdown;
    private ImageView mImgCountdown;

    private TextView tvConfirm;
    private TextView tvReturn;
    private TextView tvReturnModify;
    private TextView[] modifyImages;

    private LinearLayout llProductForm;
    private LinearLayout llHealthNotice,llFinanceNotice;
    private LinearLayout llProductServiceBookBlock;
    private LinearLayout llMultiSignOuterBlock;

    private View.OnClickListener mSkySignQueryClickListener;
    private View.OnClickListener mModifyBtnListener;

    private LinearLayout llSmartWebPlaceBlock;
    private TextView tvSmartWebPlace;

    private View.OnClickListener mSignChooseBtnListener;

    /**
     * Binds every preview view and wires the listeners. The listener fields are read here and
     * copied by value into each view. If one is still null at this point, those views get no
     * listener, and assigning the field later does not reach them.
     */
    private void initViews() {
        sv = findView(R.id.sv);

        mCustomerBlock = findView(R.id.ll_customer_preview_block);
        mProductBlock = findView(R.id.ll_product_preview_block);
        mNotifyBlock = findView(R.id.ll_notify_preview_block);
        mPaymentBlock = findView(R.id.ll_payment_preview_block);
        mServiceBlock = findView(R.id.ll_service_preview_block);
        mInvoiceBlock = findView(R.id.ll_invoice_preview_block);
        mDatumBlock = findView(R.id.ll_datum_preview_block);

        /** Bind modify images with their block image[0]-customer image[1]-product image[2]-notify image[3]-service */
        modifyImages[0] = findView(R.id.iv_modify_customer_info);
        modifyImages[1] = findView(R.id.iv_modify_product_info);
        modifyImages[2] = findView(R.id.iv_modify_notify_info);
        modifyImages[3] = findView(R.id.iv_modify_service_info);
        // Indices 4 to 6 are account, datum and customer CRS, so modifyImages needs at least 7
        // slots or this throws ArrayIndexOutOfBoundsException.
        modifyImages[4] = findView(R.id.iv_modify_account_info);
        modifyImages[5] = findView(R.id.iv_modify_datum_info);
        modifyImages[6] = findView(R.id.iv_modify_customer_crs_info);
        // Some of these ids may be absent from the inflated layout, so findViewById gives null and
        // the slot is skipped instead of failing.
        for (int i = 0; i < modifyImages.length; i++) {
            if (null != modifyImages[i]) {
                modifyImages[i].setOnClickListener(mModifyBtnListener);
            }
        }

        llApplyNO = findView(R.id.ll_apply_NO);
        tvApplyNo = findView(R.id.tv_apply_NO);
        llApplyDate = findView(R.id.ll_apply_date);
        tvApplyDate = findView(R.id.tv_apply_date);

        /* All applicant customer block*/

        LinearLayout appliGroup = findView(R.id.iclu_applicant_info_preview);
        // The applicant, holder and product fields are looked up inside their own container.
        // Included layouts can reuse ids such as tv_name, and a fragment-wide search would return
        // the first match anywhere.
        tvAppliName = findView(appliGroup, R.id.tv_name);

        tvAppliSex = findView(appliGroup, R.id.tv_sex);

        tvAppliBirthDate = findView(appliGroup, R.id.tv_born_date);
        tvAppliIsSmoke = findView(appliGroup, R.id.tv_smoke_or_no);
        tvAppliCredenType = findView(appliGroup, R.id.tv_creden_type);
        mTxtCrsIdentity = (TextView) findView(appliGroup, R.id.txt_crs_identity);
        mLlCrsIdentity = (LinearLayout) findView(appliGroup, R.id.ll_crs_identity);
        tvAppliCredenNo = findView(appliGroup, R.id.tv_creden_no);
        tvAppliValidateTo = findView(appliGroup, R.id.tv_validate_to);
        tvAppliMarital = findView(appliGroup, R.id.tv_marital);
        tvAppliMobileNo = findView(appliGroup, R.id.tv_mobile_num);
        tvAppliPhoneNo = findView(appliGroup, R.id.tv_phone_num);
        tvAppliEmail = findView(appliGroup, R.id.tv_e_mail);
        tvAppliNation = findView(appliGroup, R.id.tv_nationality);
        tvAppliCR = findView(appliGroup, R.id.tv_census_register);
        tvAppliHouseAddr = findView(appliGroup, R.id.tv_house_addr);
        tvAppliPostNo = findView(appliGroup, R.id.tv_post_num);
        tvAppliChargeAddr = findView(appliGroup, R.id.tv_charge_addr);
        tvAppliChargePostNo = findView(appliGroup, R.id.tv_charge_post_num);
        tvAppliComAddr = findView(appliGroup, R.id.tv_company_addr);
        tvAppliComName = findView(appliGroup, R.id.tv_company_name);
        tvAppliJob = findView(appliGroup, R.id.tv_occupation);
        tvAppliOffice = findView(appliGroup, R.id.tv_job);

        mLLHolderInfo = findView(R.id.iclu_holder_crs_info_preview);
        mTxtFstNameEn = (TextView) findView(mLLHolderInfo, R.id.txt_fst_name_en);
        mTxtLstNameEn = (TextView) findView(mLLHolderInfo, R.id.txt_lst_name_en);
        mTxtNowAddressCn = (TextView) findView(mLLHolderInfo, R.id.txt_now_address_cn);
        mTxtNowAddressEn = (TextView) findView(mLLHolderInfo, R.id.txt_now_address_en);
        mTxtBornAddressCn = (TextView) findView(mLLHolderInfo, R.id.txt_born_address_cn);
        mTxtBornAddressEn = (TextView) findView(mLLHolderInfo, R.id.txt_born_address_en);
        mLlTaxCountry = (LinearLayout) findView(mLLHolderInfo, R.id.ll_tax_country);


        llCustomerInfoInner = findView(R.id.inclu_customer_info_inner_block);


        tvAppli = findView(mProductBlock, R.id.tv_applicant);
        tvInsured = findView(mProductBlock, R.id.tv_insure);
        llProductForm = findView(mProductBlock, R.id.ll_product_preview_form);

        tvInsuranceTotal = findView(mProductBlock, R.id.tv_insurance_total);

        llHealthNotice = findView(mNotifyBlock, R.id.ll_health_notice);
        llFinanceNotice = findView(mNotifyBlock, R.id.ll_finance_notice);

        tvYearReport = findView(mServiceBlock, R.id.tv_servie_preview_txt1);
        tvSFNotify = findView(mServiceBlock, R.id.tv_servie_preview_txt2);
        tvConfirmEmial = findView(mServiceBlock, R.id.tv_servie_preview_txt3);
        tvConfirmMobile = findView(mServiceBlock, R.id.tv_servie_preview_txt4);
        tvServiePersonal = findView(mServiceBlock, R.id.tv_servie_preview_personal);
        LlServicePersonal = findView(mServiceBlock, R.id.ll_service_personal);
        tvSendWord = findView(mServiceBlock, R.id.tv_servie_preview_txt5);
        tvTip = findView(mServiceBlock, R.id.tv_servie_preview_txt6);
        llSmartWebPlaceBlock = findView(mServiceBlock, R.id.ll_smart_web_place_block);
        // The smart web place row starts hidden in code, whatever the layout says.
        llSmartWebPlaceBlock.setVisibility(View.GONE);
        tvSmartDate = findView(mServiceBlock, R.id.tv_smart_date);
        tvSmartWebPlace = findView(mServiceBlock, R.id.tv_smart_web_place);
        tvSmartWebPlace.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSmartWebPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler body so the instrumentation can
                // trace this click.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                WorkPlatformLinker linker = new WorkPlatformLinker(getActivity(),"/policy/printCrossVerify.do?winkToken=");
                linker.jumpTo();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        payeeBlock = findView(mPaymentBlock,R.id.ll_payee_block);
        tvIPA = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info1);
        tvPaymentBank = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info2);
        tvPayeeBank = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info2);
        tvPaymentBCNo = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info3);
        tvPayeeBCNo = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info3);
        tvPaymentName = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info4);
        tvPayeeName = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info4);
        tvPaymentCredenType = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info5_0);
        tvPaymentCredenNo = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info5);
        tvPayeeCredenType = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info5_0);
        tvPayeeCredenNo = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info5);
        tvPaymentWay = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info6);
        tvApoinmtTransDate = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info7);
        tvPaymentPayeeSame = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info8);


        tvChoEInvoice = findView(mInvoiceBlock, R.id.tv_invoice_preview_info1);


        mSignBlock = findView(R.id.ll_sign_block);
        signChooseBlock = findView(mSignBlock, R.id.ll_sign_choose_block);
        FrameLayout caSignChooseBtn = (FrameLayout) signChooseBlock.findViewById(R.id.inclu_ca_sign_choose_btn);
        FrameLayout skySignChooseBtn = (FrameLayout) signChooseBlock.findViewById(R.id.inclu_sky_sign_choose_btn);

        // 0x000000 has an alpha of 0, so the foreground is fully transparent. It replaces any
        // foreground the layout gave these buttons. One drawable instance is shared by both
        // buttons.
        ColorDrawable cd = new ColorDrawable(0x000000);
        caSignChooseBtn.setForeground(cd);
        caSignChooseBtn.setOnClickListener(mSignChooseBtnListener);
        skySignChooseBtn.setForeground(cd);
        skySignChooseBtn.setOnClickListener(mSignChooseBtnListener);
        signInnerBlock = findView(mSignBlock, R.id.ll_sign_inner_block);
        signMainBlock = findView(mSignBlock, R.id.inclu_main_sign_block);


        putSkySignQrcodeTip();

        skySignQrCodeBlock = findView(mSignBlock, R.id.inclu_sky_sign_qrcode_block);

        // These lookups are scoped to skySignQrCodeBlock, so the QR code block must be found above
        // first or this throws a NullPointerException.
        mLlQuerySkySign = (LinearLayout)skySignQrCodeBlock.findViewById(R.id.ll_query_skysign);
        mLlQuerySkySign.setOnClickListener(mSkySignQueryClickListener);

        mTxtCountdown = (TextView)skySignQrCodeBlock.findViewById(R.id.txt_countdown);
        mImgCountdown = (ImageView)skySignQrCodeBlock.findViewById(R.id.img_countdown);

        TextView tvSkysignStatus = (TextView)skySignQrCodeBlock.findViewById(R.id.tv_query_skysign);
        tvSkysignStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        skySignTotalStatus = findView(mSignBlock,R.id.ll_skysign_total_status);
        llInsureSign = findView(R.id.ll_insure_sign);
        signPannelGapHolder1 = findView(mSignBlock, R.id.v_place_holder1);
        signPannelGapHolder2 = findView(mSignBlock, R.id.v_place_holder2);
        signPannelGapHolder3 = findView(mSignBlock, R.id.v_place_holder3);
        ivMultiSign = findView(R.id.iv_show_multiple_text_sign);

        tvConfirm = findView(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        tvReturn = findView(R.id.tv_return);
        tvReturn.setOnClickListener(this);
        tvReturnModify = findView(R.id.tv_return_modify);
        tvReturnModify.setOnClickListener(this);

        tvKMHbackToTip = findView(R.id.tv_kmh_backto_tip);
        tvKMHApplyStatus = findView(R.id.tv_kmh_apply_status);
        tvKMHCountdown = findView(R.id.tv_kmh_countdown);
        tvKmhRemainAmount = findView(R.id.tv_kmh_remain_amount);

        cbApplyKnow = findView(R.id.cb_agree_apply_know);
        cbApplyKnow.setOnClickListener(this);
        tvApplyKnow1Link = findView(R.id.tv_link_apply_know1);
        tvApplyKnow1Link.setOnClickListener(this);
        tvApplyKnow1Link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvProductServiceBook = findView(R.id.tv_link_product_service_book);
        tvProductServiceBook.setOnClickListener(this);
        tvProductServiceBook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv38SignLink = findView(R.id.tv_link_38_sign);
        tv38SignLink.setOnClickListener(this);
        tv38SignLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvApplyKnow2Link = findView(R.id.tv_link_apply_know2);
        tvApplyKnow2Link.setOnClickListener(this);
        tvApplyKnow2Link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgentReportLink = findView(R.id.tv_link_agent_report);
        tvAgentReportLink.setOnClickListener(this);
        tvAgentReportLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvProdExplainLink = findView(R.id.tv_link_product_explain);
        tvProdExplainLink.setOnClickListener(this);
        tvProdExplainLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRiskBookLink = findView(R.id.tv_link_risk_book);
        tvRiskBookLink.setOnClickListener(this);
        tvRiskBookLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // here is multiple sign block
        findView(R.id.iclu_single_sign1).setOnClickListener(this);
        findView(R.id.iclu_single_sign2).setOnClickListener(this);
        findView(R.id.iclu_single_sign3).setOnClickListener(this);

        llProductServiceBookBlock = findView(R.id.ll_product_service_book_block);
        // The product service book block starts hidden.
        llProductServiceBookBlock.setVisibility(View.GONE);

        llMultiSignOuterBlock = findView(R.id.ll_multi_sign_outter_block);


        // Each single-sign include holds its own iv_show_sign_pannel, so each lookup starts from
        // its include. Order decides the role: sign1 is the applicant, sign2 the insured and sign3
        // the agent.
        ivApplicantSign = findView(R.id.iclu_single_sign1).findViewById(R.id.iv_show_sign_pannel);
        ivInsuredSign= findView(R.id.iclu_single_sign2).findViewById(R.id.iv_show_sign_pannel);
        ivAgentSign = findView(R.id.iclu_single_sign3).findViewById(R.id.iv_show_sign_pannel);

        ivAppliPhoto = findView(R.id.iv_appli_photo);
        ivInsurePhoto = findView(R.id.iv_insu_photo);
    }

    @Override
    public void initNavigationBar(View view) {
        // Step 2 marks the first two step indicators in the top bar as done.
        setTopBarBizStep(2);
    }




    /**
     * Generic lookup with an unchecked cast. A type mismatch only fails with ClassCastException
     * where the result is assigned, not here. An id missing under parent returns null.
     */
    private <T extends View> T findView(View parent, int id) {
        T view = (T) parent.findViewById(id);
        return view;
    }

    /**
     * Searches the whole fragment view. Use the two-argument form when an id repeats across
     * included layouts.
     */
    private <T extends View> T findView(int id) {
        return findView(mFragmentView, id);
    }

    /**
     * Checks top bar children 1 through step inclusive. Child 0 is never touched. For example,
     * step 2 checks children 1 and 2. A child that is not a CheckBox still uses up its index. A
     * step of 0 or less changes nothing.
     */
    private void setTopBarBizStep(int step) {
        LinearLayout topBar = findView(mFragmentView, R.id.title_container);

        for (int i = 1,length = step + 1; i < length; i++) {
            if (topBar.getChildAt(i) instanceof CheckBox) {
                ((CheckBox)topBar.getChildAt(i)).setChecked(true);
            }
        }
    }



}
