package com.evletix.app.einsu.fragment.apply;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataDisplayTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCrsBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.CrsTaxBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.image.UploadedFiles;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only preview of an apply, showing customer, product, service, invoice and supplementary
 * data blocks.
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment
        implements View.OnClickListener {

    private long mApplyId;

    private ApplyBO mApplyBo;

    private View mDatumBlock;
    private View mProductBlock;
    private TextView tvAppli;
    private TextView tvInsured;
    private TextView tvAppliName;
    private TextView tvAppliSex;
    private TextView tvAppliBirthDate;
    private TextView tvAppliIsSmoke;
    private TextView tvAppliCredenType;
    private TextView tvAppliCredenNo;
    private TextView tvAppliValidateTo;
    private TextView tvAppliMarital;
    private TextView tvAppliMobileNo;
    private TextView tvAppliPhoneNo;
    private TextView tvAppliEmail;
    private TextView tvAppliNation;
    private TextView tvAppliCR;
    private TextView tvAppliHouseAddr;
    private TextView tvAppliPostNo;
    private TextView tvAppliChargeAddr;
    private TextView tvAppliChargePostNo;
    private TextView tvAppliComAddr;
    private TextView tvAppliComName;
    private TextView tvAppliJob;
    private TextView tvAppliOffice;
    private TextView tvInsuranceTotal;
    private TextView tvYearReport;
    private TextView tvSFNotify;
    private TextView tvServiePersonal;
    private LinearLayout LlServicePersonal;
    private TextView tvConfirmMobile;
    private TextView tvConfirmEmial;
    private TextView tvSendWord;
    private TextView tvChoEInvoice;
    private TextView tvKmhRemainAmount;
    private TextView tvConfirm;
    private TextView mTxtFstNameEn;
    private TextView mTxtLstNameEn;
    private TextView mTxtNowAddressCn;
    private TextView mTxtNowAddressEn;
    private TextView mTxtBornAddressCn;
    private TextView mTxtBornAddressEn;
    private TextView mTxtCrsIdentity;
    private LinearLayout mLlCrsIdentity;
    private LinearLayout llSmartWebPlaceBlock;
    private TextView tvSmartDate;



    private LinearLayout mLLHolderInfo;
    private LinearLayout mLlTaxCountry;

    /**
     * Fills the holder fields first, then adds one item per insured, each followed by its
     * beneficiaries in list order.
     */
    private void displayCustomerPreview(ApplyDetailBO adb) {
        ApplyCustomerBO appliInfo = adb.getHolder();
        List<ApplyCustomerBO> insuList = adb.getInsuList();

        tvAppliName.setText(appliInfo.getName());
        tvAppliSex.setText(parseSexCode(appliInfo.getGender()));
        tvAppliBirthDate.setText(parseDate(appliInfo.getBirthday()));
        tvAppliIsSmoke.setText(parseYesOrNoCode(appliInfo.getIsSmoked()));
        tvAppliCredenType.setText(DictTool.parseIdTypeCode(appliInfo.getIdType()));
        //控制投保人税收识别号码的显示隐藏
        if(isContainUnHMProduct()){
            mTxtCrsIdentity.setText(parseIdentity(appliInfo.getTaxResidentIdentity()));
        }else{
            mLlCrsIdentity.setVisibility(View.GONE);
        }

        tvAppliCredenNo.setText(appliInfo.getIdNo());
        tvAppliValidateTo.setText(parseDate(appliInfo.getIdValidate()));
        tvAppliMarital.setText(parseMarriageCode(appliInfo.getMarriage()));
        tvAppliMobileNo.setText(appliInfo.getMobile());
        tvAppliPhoneNo.setText(appliInfo.getTel_2());
        tvAppliEmail.setText(appliInfo.getEmail());
        tvAppliNation.setText(parseCountryCode(appliInfo.getCountryCode()));

        String registerDist = appliInfo.getRegisterDist();
        // The province/city lookup runs only for a non-empty district. Otherwise tvAppliCR keeps
        // its layout text.
        if (!StringUtils.isEmpty(registerDist)) {
            CommonBO pac = DataBaseLoader.getProvinceAndCity(appliInfo.getRegisterDist());
            tvAppliCR.setText(pac.getReserveName() + " " + pac.getName());
        }

        tvAppliHouseAddr.setText(appliInfo.getLiveAddress().getFullAddr());
        tvAppliPostNo.setText(appliInfo.getLiveAddress().getZip());

        AddressBO linkAddr = adb.getService().getLinkAddress();
        tvAppliChargeAddr.setText(linkAddr.getFullAddr());
        tvAppliChargePostNo.setText(linkAddr.getZip());

        tvAppliComAddr.setText(appliInfo.getCorpAddress().getFullAddr());
        tvAppliComName.setText(appliInfo.getCorpName());
        tvAppliJob.setText(appliInfo.getJobName() + " " + appliInfo.getJobCode());
        tvAppliOffice.setText(appliInfo.getOffice());

        //投保人CRS信息
        setHolderCRSInfo(appliInfo);


        for (ApplyCustomerBO insu : insuList) {
            addInsureItem(insu);
            Integer beneCustType = insu.getBeneCustType();
            // The insured row is added before this check, so every insured always appears; only
            // its beneficiary rows are skipped when beneCustType is 2.
            if(beneCustType != null && beneCustType == 2){
                continue;
            }
            List<ApplyBeneBO> beneList = insu.getBeneList();
            for (ApplyBeneBO bene : beneList) {
                addBeneItem(bene);
            }
        }
    }

    private void setHolderCRSInfo(ApplyCustomerBO appliInfo) {
        //含非豁免产品且有CRS信息时显示，否则隐藏
        if (isContainUnHMProduct() && appliInfo.getApplyCrsBO() != null){
            ApplyCrsBO applyCrsBO = appliInfo.getApplyCrsBO();
            mTxtFstNameEn.setText("姓 : "+ applyCrsBO.getSurname());
            mTxtLstNameEn.setText("名 : "+ applyCrsBO.getFname());
            // The Chinese address lines are set only when non-empty. The English lines are always
            // set.
            if(!StringUtils.isEmpty(applyCrsBO.getLiveFullAddressCn()))
                mTxtNowAddressCn.setText("现住地址(中文) : "+ applyCrsBO.getLiveFullAddressCn());
            mTxtNowAddressEn.setText("现住地址(英文或拼音) : "+ applyCrsBO.getLiveFullAddressEn());
            if(!StringUtils.isEmpty(applyCrsBO.getBirthFullAddressCn()))
                mTxtBornAddressCn.setText("出生地(中文) : "+ applyCrsBO.getBirthFullAddressCn());
            mTxtBornAddressEn.setText("出生地(英文或拼音) : "+ applyCrsBO.getBirthFullAddressEn());

            List<CrsTaxBO> crsTaxList = applyCrsBO.getCrsTaxList();
            // One inflated row is appended per tax country. Rows are added, not replaced, so this
            // runs once per view.
            for (CrsTaxBO crsTaxBO : crsTaxList) {
                LinearLayout llInsure = inflateView(R.layout.applicant_crs_tax_country_info);
                setTaxCountryInfo(llInsure,crsTaxBO);
                mLlTaxCountry.addView(llInsure);
            }
        }else{
            mLLHolderInfo.setVisibility(View.GONE);
        }
    }


    private void setTaxCountryInfo(LinearLayout view,CrsTaxBO crsTaxBO){
        TextView mTxTaxCountryCnEn = findView(view,R.id.tx_tax_country_cn_en);
        TextView mTxTaxCountryIdentifier = findView(view, R.id.txt_tax_country_identifier);
        TextView mTxtNoIdentifierReason = findView(view, R.id.txt_no_identifier_reason);
        TextView mTxtNotObtainIdentifier = findView(view, R.id.txt_not_obtain_identifier);
        mTxTaxCountryCnEn.setText("税收居民国(地区) : "+DataBaseLoader.getFullNameByCode(crsTaxBO.getTaxCountry()));
        //如果证件号码不为空的话
        if (!StringUtils.isEmpty(crsTaxBO.getTaxCode())){
            mTxTaxCountryIdentifier.setText("税收居民国(地区)纳税人识别号 : "+crsTaxBO.getTaxCode());
            mTxtNoIdentifierReason.setVisibility(View.GONE);
            mTxtNotObtainIdentifier.setVisibility(View.GONE);
        }else {//证件号码为空
            Integer noCodeReason = crsTaxBO.getNoCodeReason();
            if (noCodeReason.equals(1)) {
                mTxtNoIdentifierReason.setText("不能提供纳税人识别号原因 : 居民国(地区)不发放纳税人识别号");
                mTxtNotObtainIdentifier.setVisibility(View.GONE);
            }else if (noCodeReason.equals(2)) {
                mTxtNoIdentifierReason.setText("不能提供纳税人识别号原因 : 账户持有人未能取得纳税人识别号");
                mTxtNotObtainIdentifier.setText("未能取得纳税人识别号原因 : "+crsTaxBO.getNoCodeDetailReason());
            }
        }

    }

    /**
     * <p>显示产品信息</p>
     */
    private void displayProductPreview(String appliName, String insuredName,
                                       List<ApplyProductBO> pbList) {
        ProductDao pDao = ProductDao.getInstance();

        tvAppli.setText(appliName);
        tvInsured.setText(insuredName);
        TextView tvDate = (TextView) mProductBlock.findViewById(R.id.tv_insu_date);
        tvDate.setText(parseDate(mApplyBo.getApplyDate()));

        // The total adds the same discounted premium shown in each row, using BigDecimal so there
        // is no rounding until formatting. For example, 1234.5 plus 100 is shown as "1,334.5".
        BigDecimal premiumTotal = new BigDecimal(0);
        for (ApplyProductBO bo : pbList) {
            String pName = pDao.getProNameById(
                    pDao.getDbManager(getActivity()), bo.getProductId());

            Integer chargeYearInt = bo.getChargeYear();
            String chargeYear = "";
            String chargeWay = "";

            String chargeYearUnit = "";
            //缴费期限单位：2-年；3-岁
            if (bo.getChargeFreq() == 2) {
                chargeYearUnit = "年";
            } else if (bo.getChargeFreq() == 3) {
                chargeYearUnit = "岁";
            }

            // Both strings stay empty when chargeYear is null. A value of 0 gives "趸"/"趸交"
            // whatever the unit. Otherwise the unit is appended, e.g. 20 with chargeFreq 2 gives
            // "20年"; the unit is empty when chargeFreq is neither 2 nor 3.
            if (chargeYearInt != null) {
                if (chargeYearInt == 0) {
                    chargeYear = "趸";
                } else {
                    chargeYear = chargeYearInt.toString() + chargeYearUnit;
                }
                // The payment way depends only on whether chargeYear is 0, not on chargeFreq.
                chargeWay = chargeYearInt == 0 ? "趸交" : "年交";
            }

            String amountFormat = NumberUtils.format(bo.getAmount().toString(), "#,##0.0");
            String code = pDao.getProCodeById(pDao.getDbManager(getActivity()), bo.getProductId());
            // Only products coded 4001 or 4017 with benefit level 1–4 replace the formatted amount
            // with a plan name; any other level keeps the amount.
            if (code.equals("4001") || code.equals("4017")) {
                //按保障计划等级展示保额
                Integer planLevel = bo.getBenefitLevel();
                if (planLevel != null) {
                    switch (planLevel) {
                        case 1:
                            amountFormat = "计划一";
                            break;

                        case 2:
                            amountFormat = "计划二";
                            break;

                        case 3:
                            amountFormat = "计划三";
                            break;

                        case 4:
                            amountFormat = "计划四";
                            break;

                        default:
                            break;
                    }
                }
            }

            String premiumFormat = NumberUtils.format(bo.getDiscountPrem().toString(), "#,##0.0");

            Integer coverageYearInt = bo.getCoverageYear();
            String coverageYear = "";
            String coverageYearUnit = "";
            if(bo.getCoverageType()==2){
                coverageYearUnit = "年";
            }else if(bo.getCoverageType()==3){
                coverageYearUnit = "岁";
            }
            if (coverageYearInt != null) {
                // A coverage of 0 means lifetime and ignores the coverage unit.
                if (coverageYearInt == 0) {
                    coverageYear = "保终身";
                } else {
                    coverageYear = coverageYearInt.toString() + coverageYearUnit;
                }
            }
            addPreviewProductItem(
                    new String[]{pName, chargeWay, chargeYear, coverageYear, amountFormat, premiumFormat}
            );
            premiumTotal = premiumTotal.add(bo.getDiscountPrem());
        }
        // The total uses the same "#,##0.0" pattern as each row, so it matches the row figures.
        tvInsuranceTotal.setText(NumberUtils.format(premiumTotal.toString(), "#,##0.0"));
    }

    /**
     * 根据营销策略控制确定按钮是否可点击及可转化金额提示的显示
     */
    private void controlKMHRemainAmountDisplay() {
        MrktTacticBO mkBo = mApplyBo.getDetail().getMrktTactic();
        if (mkBo != null) {
            Integer stage = mkBo.getStage();
            Integer premFlag = mkBo.getPremFlag();
            Integer switchFlag = mkBo.getSwitchFlag();
            // The confirm button is disabled only when premFlag is 1, stage is 3 or 5, and
            // switchFlag is 0 or missing (null counts as 0). On this path tvKmhRemainAmount keeps
            // its layout visibility; only the enabled path hides it.
            if ( stage != null
                    && premFlag != null
                    && premFlag == 1
                    && (stage == 3 || stage == 5)
                    && (switchFlag == null ? 0 : switchFlag) == 0) {
                // 条件达成，限制点击确定
                setTxtEnable(tvConfirm, false);
                return;
            }
        }
        setTxtEnable(tvConfirm, true);
        tvKmhRemainAmount.setVisibility(View.GONE);
    }

    /**
     * 设置提交按钮可否点击
     * @param view
     * @param enable 可否点击
     */
    private void setTxtEnable (TextView view, boolean enable) {
        view.setEnabled(enable);
        if (enable) {
            // The background is the same in both states; only the text colour marks enabled versus
            // disabled.
            view.setBackgroundColor(Color.parseColor("#C8C9CA"));
            view.setTextColor(Color.parseColor("#006935"));
        } else {
            view.setBackgroundColor(Color.parseColor("#C8C9CA"));
            view.setTextColor(Color.parseColor("#777777"));
        }
    }

    /**
     * 检查可转化金额是否为空
     * @param remainAmount
     * @return 为null或不大于0时为true，否则为false
     */
    private boolean checkRemainAmountIsEmpty (BigDecimal remainAmount) {
        // Null, zero or negative all count as empty. compareTo ignores scale, so 0.00 also counts
        // as zero.
        if (remainAmount == null) {
            LogUtils.i("TTT", "remainAmount is null!");
            return true;
        } else {
            int result = remainAmount.compareTo(new BigDecimal(0));
            if (result == -1 || result == 0) {
                return true;
            }
            return false;
        }
    }

    private void displayServicePreview(ApplyDetailBO bo) {
        ApplyServiceBO serviceBo = bo.getService();
        ApplyCustomerBO appli = bo.getHolder();

        tvYearReport.setText(parseReportNoticeWay(serviceBo.getReportNoticeWay()));
        tvSFNotify.setText(parseNoticeNoticeWay(serviceBo.getNoticeNoticeWay()));
        //个性化保单显示与否
        if(null != serviceBo.getPersonalPrintAbility() && serviceBo.getPersonalPrintAbility()==1){
            tvServiePersonal.setText(serviceBo.getApplyPrintWay()==1?"常规保单":"个性化保单");
        }else{
            LlServicePersonal.setVisibility(View.GONE);
        }

        tvConfirmMobile.setText(appli.getMobile());
        tvConfirmEmial.setText(appli.getEmail());
        tvSendWord.setText(serviceBo.getWarmWish());

        //智慧营业厅条款展示
        if ("Y".equals(serviceBo.getIsSelfPrint()) && mApplyBo.getApplyStatus() == 14) {
            llSmartWebPlaceBlock.setVisibility(View.VISIBLE);
            tvSmartDate.setText("恭喜您，您可前往我司智慧营业厅自助打印保单。如超过"+serviceBo.getValidPeriod()+"未打印，则将转为自助打印。");
        }
    }

    /**
     * This mapping is not the same as parseNoticeNoticeWay: codes 1 and 3 are swapped between the
     * two. Null or unlisted codes give "未知".
     */
    private String parseReportNoticeWay(Integer code) {
        String text = "未知";
        if (code != null) {
            switch (code) {
                case 1:
                    text = "自助查询";
                    break;
                case 2:
                    text = "电子邮件";
                    break;
                case 3:
                    text = "纸质告知";
                    break;
            }
        }
        return text;
    }

    /**
     * Codes 4 and 5 exist only for this notice type. Null or unlisted codes give "未知".
     */
    private String parseNoticeNoticeWay(Integer code) {
        String text = "未知";
        if (code != null) {
            switch (code) {
                case 1:
                    text = "纸质告知";
                    break;
                case 2:
                    text = "电子邮件";
                    break;
                case 3:
                    text = "自助查询";
                    break;
                case 4:
                    text = "短信通知";
                    break;
                case 5:
                    text = "电话通知";
                    break;
            }
        }
        return text;
    }

    /**
     * Codes 0, 1 and 2 map to "无", "否" and "是". Any other code sets empty text.
     */
    private void displayInvoicePreview(Integer invoiceType) {
        String text = "";
        switch (invoiceType) {
            case 0:
                text = "无";
                break;

            case 1:
                text = "否";
                break;

            case 2:
                text = "是";
                break;
        }
        tvChoEInvoice.setText(text);
    }

    /**
     * <p>显示补充资料</p>
     */
    private void displayDatumPreview() {
        //保单类型为3时不显示补充资料
        if (Policy.getPolicyType() == 3) {
            mDatumBlock.setVisibility(View.GONE);
        } else {
            ArrayList<UploadedFiles> uploadedReadyData = (ArrayList<UploadedFiles>)
                    getArguments().getSerializable("uploadedReadyData");
            if (uploadedReadyData != null && !uploadedReadyData.isEmpty()) {
                mDatumBlock.setVisibility(View.VISIBLE);
                ReadyDataDisplayTool tool = new ReadyDataDisplayTool(
                        getActivity(), mApplyId, uploadedReadyData);
                Integer applyStatus = mApplyBo.getApplyStatus();
                // Photos are shown only while the apply status is 5 or lower.
                tool.setShouldShowPhoto(applyStatus <= 5);
                tool.initRootView(mDatumBlock, false);
                tool.putViewAsData();
                AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
                // This flag decides the final visibility and overrides the VISIBLE set above. The
                // block is already filled by the tool at this point, so it is populated even when
                // hidden. Values other than 0 or 1 leave it visible.
                if(afBo.getNecessaryInformation()==1){
                    mDatumBlock.setVisibility(View.VISIBLE);
                }else if (afBo.getNecessaryInformation()==0){
                    mDatumBlock.setVisibility(View.GONE);
                }

            } else {
                mDatumBlock.setVisibility(View.GONE);
            }
        }

    }
}
