package com.evletix.app.einsu.fragment.apply;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dao.QueryBankDao;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCrsBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.BankAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.CrsTaxBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preview page of an application: payment accounts, insured persons with optional CRS tax data,
 * health and financial notices, and the special agreements.
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements
		View.OnClickListener {

    private LinearLayout llCustomerInfoInner;
	
	private TextView tvPaymentWay;
	private TextView tvPaymentBank;
	private TextView tvPaymentBCNo;
	private TextView tvPaymentName;
	private TextView tvApoinmtTransDate;
	private TextView tvPaymentPayeeSame;
	private TextView tvPaymentCredenType;
	private TextView tvPaymentCredenNo;
	private View payeeBlock;
	private TextView tvPayeeBank;
	private TextView tvPayeeBCNo;
	private TextView tvPayeeName;
	private TextView tvPayeeCredenType;
	private TextView tvPayeeCredenNo;

	private LinearLayout llHealthNotice;
	private LinearLayout llFinanceNotice;

	private List<NoticeBox> mHealthNoticeData;
	private List<NoticeBox> mFinanceNoticeData;
	
	private ApplyBO mApplyBo;
	
	private HashMap<String, Integer> mHealthNoticeSubjViewResIds;
	private HashMap<String, Integer> mFinanceNoticeSubjViewResIds;
	private HashMap<String, NoticeDataBinder> mHNDataBinders;
	private HashMap<String, NoticeDataBinder> mFNDataBinders;
	
	private View mNotifyBlock;

    private LinearLayout mLlCrsIdentity;

    private TextView mTxtCrsIdentity;

    private TextView mTxtFstNameEn;
    private TextView mTxtLstNameEn;
    private TextView mTxtNowAddressCn, mTxtNowAddressEn;
    private TextView mTxtBornAddressCn, mTxtBornAddressEn;

    private LinearLayout mLlTaxCountry;

    private View.OnClickListener mModifyBtnListener;

    private void displayPaymentPreview(ApplyAccountBO bo) {
		BankAccountBO drawAccount = bo.getDrawAccount();
		BankAccountBO chargeAccount = bo.getChargeAccount();

		// Nothing on the payment side is filled without a charge account.
		if(chargeAccount!=null) {

			Map<String, PayBankBO> bankMap = QueryBankDao.getAllBankMap(getActivity());

			// Unlike the payee lookup below, this one has no fallback. The charge bank code must
			// be present in the map.
			String paymentbankName = bankMap.get(chargeAccount.getAcctBank()).getBankName();
			tvPaymentWay.setText(parsePayWayCode(bo.getPayWay()));
			tvPaymentBank.setText(paymentbankName);
			tvPaymentBCNo.setText(chargeAccount.getAcctCode());
			tvPaymentName.setText(chargeAccount.getAcctName());
			String chargeIdType = DictTool.parseIdTypeCode(chargeAccount.getAccIdType());
			tvPaymentCredenType.setText(chargeIdType);
			tvPaymentCredenNo.setText(chargeAccount.getAccIdNo());

			LinearLayout llApoinmtTransDate = findView(R.id.ll_payment_acount_preview_info7);

			// 缴费方式为16时隐藏预约转账日期，其他情况下显示预约转账日期
			if (bo.getPayWay() == 16) {
				llApoinmtTransDate.setVisibility(View.GONE);
			} else {
				llApoinmtTransDate.setVisibility(View.VISIBLE);
				tvApoinmtTransDate.setText(parseDate(bo
						.getAppointTransDate()));
			}

			tvPaymentPayeeSame.setText(parseYesOrNoCode(bo
					.getDrawIsCharge()));
			if (drawAccount != null) {
				payeeBlock.setVisibility(View.VISIBLE);
				String payeebankName = "";
				// An unknown payee bank shows an empty name instead of failing.
				PayBankBO payBankBO = bankMap.get(drawAccount.getAcctBank());
				if (payBankBO != null)
					payeebankName = payBankBO.getBankName();
				// This decides final visibility: the payee block stays shown only with a non-empty
				// account code.
				if (StringUtils.isEmpty(drawAccount.getAcctCode()))
					payeeBlock.setVisibility(View.GONE);
				else
					payeeBlock.setVisibility(View.VISIBLE);
				tvPayeeBank.setText(payeebankName);
				tvPayeeBCNo.setText(drawAccount.getAcctCode());
				tvPayeeName.setText(drawAccount.getAcctName());
				String drawIdType = DictTool.parseIdTypeCode(drawAccount.getAccIdType());
				tvPayeeCredenType.setText(drawIdType);
				tvPayeeCredenNo.setText(drawAccount.getAccIdNo());
			} else {
				// No draw account means no payee block.
				payeeBlock.setVisibility(View.GONE);
			}
		}
	}

	private void addInsureItem(ApplyCustomerBO insu) {
		if (insu == null) {
			LogUtils.i("TTT", "被保人BO==null");
			return;
		}
		
		LinearLayout llInsure = (LinearLayout) inflateView(R.layout.insure_preview_info);

		TextView tvRelation = findView(llInsure, R.id.tv_relation);
		TextView tvInsuName = findView(llInsure, R.id.tv_name);
		TextView tvInsuSex = findView(llInsure, R.id.tv_sex);
		TextView tvInsuBirthDate = findView(llInsure, R.id.tv_born_date);
		TextView tvInsuIsSmoked = findView(llInsure, R.id.tv_smoke_or_no);
		TextView tvInsuCredenType = findView(llInsure, R.id.tv_creden_type);
        // These locals, and the CRS views below, shadow the fields of the same name. Each inflated
        // block needs its own views, so fill only these here.
        TextView mTxtCrsIdentity = (TextView) findView(llInsure, R.id.txt_crs_identity);
        LinearLayout mLlCrsIdentity = (LinearLayout) findView(llInsure, R.id.ll_crs_identity);
		TextView tvInsuCredenNo = findView(llInsure, R.id.tv_creden_no);
		TextView tvInsuValidateTo = findView(llInsure, R.id.tv_validate_to);
		TextView tvInsuMarital = findView(llInsure, R.id.tv_marital);
		TextView tvInsuMobileNo = findView(llInsure, R.id.tv_mobile_num);
		TextView tvInsuPhoneNo = findView(llInsure, R.id.tv_phone_num);
		TextView tvInsuEmail = findView(llInsure, R.id.tv_e_mail);
		TextView tvInsuNation = findView(llInsure, R.id.tv_nationality);
		TextView tvInsuCR = findView(llInsure, R.id.tv_census_register);
		TextView tvInsuHouseAddr = findView(llInsure, R.id.tv_house_addr);
		TextView tvInsuPostNo = findView(llInsure, R.id.tv_post_num);
		View llChargeAddress = findView(llInsure, R.id.ll_charge_addr);
		// Charge address and postcode rows never apply to an insured person, so they are always
		// hidden.
		llChargeAddress.setVisibility(View.GONE);
		View llChargePostNo = findView(llInsure, R.id.ll_charge_post_num);
		llChargePostNo.setVisibility(View.GONE);
		TextView tvInsuComAddr = findView(llInsure, R.id.tv_company_addr);
		TextView tvInsuComName = findView(llInsure, R.id.tv_company_name);
		TextView tvInsuJob = findView(llInsure, R.id.tv_occupation);
		TextView tvInsuOffice = findView(llInsure, R.id.tv_job);

        // crs
        LinearLayout mInsuCrsInfo = (LinearLayout) findView(llInsure, R.id.iclu_insu_crs_info_preview);

        TextView mIvModifyCustomerCrsInfo = (TextView) findView(mInsuCrsInfo, R.id.iv_modify_customer_crs_info);
        mIvModifyCustomerCrsInfo.setOnClickListener(mModifyBtnListener);

        TextView mTxtFstNameEn = (TextView) findView(mInsuCrsInfo, R.id.txt_fst_name_en);
        TextView mTxtLstNameEn = (TextView) findView(mInsuCrsInfo, R.id.txt_lst_name_en);
        TextView mTxtNowAddressCn = (TextView) findView(mInsuCrsInfo, R.id.txt_now_address_cn);
        TextView mTxtNowAddressEn = (TextView) findView(mInsuCrsInfo, R.id.txt_now_address_en);
        TextView mTxtBornAddressCn = (TextView) findView(mInsuCrsInfo, R.id.txt_born_address_cn);
        TextView mTxtBornAddressEn = (TextView) findView(mInsuCrsInfo, R.id.txt_born_address_en);

        LinearLayout mLlTaxCountry = (LinearLayout) findView(mInsuCrsInfo, R.id.ll_tax_country);

		// Relation code 6 also shows the free-text description after the code's label.
		if(insu.getHoldRelaId() == 6) {
			tvRelation.setText(parseRelationCode(insu.getHoldRelaId()) + " " +insu.getHoldRelaDesc());
		} else {
			tvRelation.setText(parseRelationCode(insu.getHoldRelaId()));
		}
		tvInsuName.setText(insu.getName());
		tvInsuSex.setText(parseSexCode(insu.getGender()));

		tvInsuBirthDate.setText(parseDate(insu.getBirthday()));
		tvInsuIsSmoked.setText(parseYesOrNoCode(insu.getIsSmoked()));
		tvInsuCredenType.setText(DictTool.parseIdTypeCode(insu.getIdType()));

        Integer identity = insu.getTaxResidentIdentity();
        // The CRS identity row appears only when isContainUnHMProduct() is true and an identity is
        // set.
        if (!isContainUnHMProduct() || identity == null) {
            mLlCrsIdentity.setVisibility(View.GONE);
        } else {
            mTxtCrsIdentity.setText(parseIdentity(identity));
        }

		tvInsuCredenNo.setText(insu.getIdNo());
		tvInsuValidateTo.setText(parseDate(insu.getIdValidate()));
		tvInsuMarital.setText(parseMarriageCode(insu.getMarriage()));
		tvInsuMobileNo.setText(insu.getMobile());
		tvInsuPhoneNo.setText(insu.getTel_2());
		tvInsuEmail.setText(insu.getEmail());
		tvInsuNation.setText(parseCountryCode(insu.getCountryCode()));
		String registerDist = insu.getRegisterDist();
		if (!StringUtils.isEmpty(registerDist)) {
			// Skipped for an empty district. Otherwise shown as reserve name, then name.
			CommonBO pac = DataBaseLoader.getProvinceAndCity(insu.getRegisterDist());
			tvInsuCR.setText(pac.getReserveName() + " " + pac.getName());
		}
		tvInsuHouseAddr.setText(insu.getLiveAddress().getFullAddr());
		tvInsuPostNo.setText(insu.getLiveAddress().getZip());
		tvInsuComAddr.setText(insu.getCorpAddress().getFullAddr());
		tvInsuComName.setText(insu.getCorpName());
		// Job name is followed by job code.
		tvInsuJob.setText(insu.getJobName() + " " + insu.getJobCode());
		tvInsuOffice.setText(insu.getOffice());

        ApplyCrsBO crsBO = insu.getApplyCrsBO();
        // The whole CRS block follows the same rule as the identity row: it needs
        // isContainUnHMProduct() and CRS data.
        if (!isContainUnHMProduct() || crsBO == null) {
            mInsuCrsInfo.setVisibility(View.GONE);
        } else {
            mTxtFstNameEn.setText("姓 : " + crsBO.getSurname());
            mTxtLstNameEn.setText("名 : " + crsBO.getFname());
            // Chinese address lines are set only when present. The English lines are always set,
            // even if the value is empty.
            if (!StringUtils.isEmpty(crsBO.getLiveFullAddressCn())) {
                mTxtNowAddressCn.setText("现住地址(中文) : " + crsBO.getLiveFullAddressCn());
            }
            mTxtNowAddressEn.setText("现住地址(英文或拼音) : " + crsBO.getLiveFullAddressEn());
            if (!StringUtils.isEmpty(crsBO.getBirthFullAddressCn())) {
                mTxtBornAddressCn.setText("出生地(中文) : " + crsBO.getBirthFullAddressCn());
            }
            mTxtBornAddressEn.setText("出生地(英文或拼音) : " + crsBO.getBirthFullAddressEn());

            List<CrsTaxBO> crsTaxList = crsBO.getCrsTaxList();
            // One tax-country row is inflated per CrsTaxBO. The list must not be null.
            for (CrsTaxBO crsTaxBO : crsTaxList) {
                LinearLayout llInsu = (LinearLayout) inflateView(R.layout.applicant_crs_tax_country_info);
                setTaxCountryInfo(llInsu, crsTaxBO);
                mLlTaxCountry.addView(llInsu);
            }
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Posted rather than added directly, so each insured block attaches on a later
        // message-queue pass. Posts from the main thread run in order, so blocks keep the order of
        // the addInsureItem calls.
        llCustomerInfoInner.post(new Runnable() {

            @Override
            public void run() {
                llCustomerInfoInner.addView(llInsure, lp);
            }

        });

	}
	
	private void displayNoticePreview(ApplyDetailBO bo) {

        // This fills mHealthNoticeData and mFinanceNoticeData, so it must run before the size
        // checks and loops below.
        recombineNoticeData(bo.getHolder(), bo.getInsuList());

		// Empty sections are hidden rather than left with only their header.
		if(mHealthNoticeData.size() == 0)
			llHealthNotice.setVisibility(View.GONE);
		
		if(mFinanceNoticeData.size() == 0)
			llFinanceNotice.setVisibility(View.GONE);
		
		for(NoticeBox box : mHealthNoticeData) {
			displayOneNoticeBox(box, mHealthNoticeSubjViewResIds, llHealthNotice);
		}
		
	    for(NoticeBox box : mFinanceNoticeData) {
	    	displayOneNoticeBox(box, mFinanceNoticeSubjViewResIds, llFinanceNotice);
	    }

	    // 产品特殊约定与客户约定
	    String productAssump = mApplyBo.getProductAssumpsit();
		String customerAssump = mApplyBo.getDetail().getAssumpsit();
	    if(!StringUtils.isEmpty(productAssump)) {
	    	TextView tv = findView(mNotifyBlock, R.id.tv_product_assump);
		    tv.setText("产品特别约定: " + productAssump);
		}
	    
	    if(!StringUtils.isEmpty(customerAssump)) {
	    	TextView tv = findView(mNotifyBlock, R.id.tv_customer_assump);
	        tv.setText("客户特别约定: " + customerAssump);
	    }
	}
	
	private void displayOneNoticeBox(final NoticeBox box, HashMap<String, Integer> subjResId, LinearLayout llRoot) {
		String noticeCateName = parseNoticeType(box.getNoticeCate());
		LinearLayout llTitle = (LinearLayout) inflateView(R.layout.notice_preview_customer_name_title);
		TextView tvTitleInfo = findView(llTitle, R.id.tv_notice_title_info);
		// The title reads customer type, name, then "的", the category label and "询问事项".
		tvTitleInfo.setText(box.getCustomerType()+" " + box.getCustomerName() + " 的" + noticeCateName + "询问事项");
		addViewMatchWrap(llRoot, llTitle);
		
		ArrayList<View> subJViews = new ArrayList<View>();
		for(NoticeSubject ns : box.getSubJList()) {
			
			String subjCode = ns.getSubjectCode();
			// The subject code must be a key in subjResId, and the layout it names must hold a
			// view tagged with each item code.
			View subjView = inflateView(subjResId.get(subjCode));
			for(ApplyNoticeBO bo : ns.getNoticeItems()) {
				// The binder key is the subject code followed by the item code, e.g. subject "5"
				// and item "2" give "52".
				String siCode = subjCode + bo.getItemCode();
				View itemView = subjView.findViewWithTag(bo.getItemCode());
				itemView.setVisibility(View.VISIBLE);
				// Category 1 uses the health binders and 2 the financial ones. Any other category
				// makes the item visible but binds nothing.
				switch(box.getNoticeCate()) {
				case 1:
					mHNDataBinders.get(siCode).bindData(itemView, bo);
					break;
				case 2:
					mFNDataBinders.get(siCode).bindData(itemView, bo);
					break;
				default:
					break;
				}
			}
			subJViews.add(subjView);
		}
		
		for(int i = 0; i < subJViews.size(); i++) {
			View view = subJViews.get(i);
			// Applied to each subject view before it is numbered and attached.
			setAllEditableViewToEnable((ViewGroup) view);
			TextView tvOrder = findView(view, R.id.order);
			// Numbering is 1-based and follows list position, not the subject code.
			tvOrder.setText(Integer.toString(i + 1));
			addViewMatchWrap(llRoot, view);
		}
	}
	
	private void addViewMatchWrap(final ViewGroup parent, final View child) {
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Every title and subject view goes through this post. The title posted in
		// displayOneNoticeBox therefore lands above its subject views, and boxes keep their loop
		// order.
		parent.post(new Runnable() {

			@Override
			public void run() {
				parent.addView(child, lp);
			}
		});
	}
	
	private String parseNoticeType(Integer typeCode) {
		// 1 is health and 2 is financial; any other value gives the generic label. typeCode must
		// not be null.
		return typeCode.equals(1) ? "健康告知" : typeCode.equals(2) ? "财务告知" :"其他告知";
	}
	
	/**
	 * One notice subject with its answered items.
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
			// Codes compare as integers, so "10" sorts after "9". A non-numeric code throws
			// NumberFormatException.
			int subjCode = Integer.parseInt(this.subjectCode);
			int anoSubjCode = Integer.parseInt(another.subjectCode);
			return subjCode > anoSubjCode ? 1 : (subjCode < anoSubjCode ? -1 : 0);
		}
		
		@Override
		public boolean equals(Object o) {
			NoticeSubject ns = (NoticeSubject) o;
			return subjectCode.equals(ns.getSubjectCode());
		}
	}
	
	/**
	 * The notices of one category for one customer, grouped by subject.
	 */
	public static class NoticeBox {
		private String customerName;
		private String customerType;
		private Integer noticeCate;
		
		private List<NoticeSubject> subJList;

		public NoticeBox(String customerName, String customerType,
				Integer noticeCate) {
			super();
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

}
