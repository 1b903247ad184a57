package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 受益人信息
 * 
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener{

	private Long applyID;// ID
	private TextView mApplyBeneAdd;// 添加按钮
	private LinearLayout mBeneficiaryList;// 受益人列表
	private int shouyirenCon	=	0;// 受益人列表中的条目数量
	private List<ApplyBeneBO> beneList	=	new ArrayList<ApplyBeneBO>();
	private boolean isShow = true;
	private CheckBox mCbOnly;
	private ApplyCustomerBO applyCustomer	=	new ApplyCustomerBO();
	//存放受益人客户ID
	private String[] appCustIDs	=	new String[] { "", "", "", "" };
	private Map<String, OCRCardInfoBO> bitMapChanged	=	new HashMap<String,OCRCardInfoBO>();
	private boolean fxqFlag				=		false;

	public void deleteSRY(int order) {
		isShow = true;
		// order is 1-based: the row, the list entry and the photos removed all use position order
		// - 1 or the key order.
		mBeneficiaryList.removeViewAt(order - 1);
		shouyirenCon--;
		// Re-show the add button once the count drops below the limit of 4 rows.
		if(shouyirenCon<4){
			mApplyBeneAdd.setVisibility(View.VISIBLE);
		}
		// Guarded because a row can exist before its entry is added to beneList.
		if(beneList.size()>= order){
			beneList.remove(order - 1);
		}
		if(bitMapChanged.size()>=order){
			bitMapChanged.remove(String.valueOf(order));//删除对应的受益人照片
		}
		String custID = appCustIDs[order - 1];
		// A beneficiary without a customer ID has its photo stored under the common slot keyed by
		// order; otherwise every photo type is deleted for that customer ID.
		if(StringUtils.isEmpty(custID)){//客户ID
			ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 104, 	order + "");//删除对应的受益人照片
		}else{
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 1, custID);
			ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 2, custID);
	    	ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 3, custID);
	    	ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 4, custID);
	    	ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 6, custID);
	    	ReadyDataStoreTool.deletePhoto(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.BENI, 9, custID);
		}
		// Renumber the remaining rows so the labels stay 1..n with no gap after a removal.
		for(int i=0;i<mBeneficiaryList.getChildCount();i++){
			TextView mTvOrder =  (TextView) mBeneficiaryList.getChildAt(i).findViewById(R.id.tv_order);
			mTvOrder.setText((i+1)+"");
		}
	}

	private void setOnlyInfo(ApplyCustomerBO applyCustomerBO) {
		ApplyBeneBO beneBO = new ApplyBeneBO();
		List<ApplyBeneBO> list = new ArrayList<ApplyBeneBO>();
		beneBO.setName(applyCustomerBO.getName());
		beneBO.setBirthday(applyCustomerBO.getBirthday());
		beneBO.setIdType(applyCustomerBO.getIdType());
		beneBO.setIdNo(applyCustomerBO.getIdNo());
		beneBO.setGender(applyCustomerBO.getGender());
		// The relation comes from the field applyCustomer, not from the argument.
		beneBO.setInsuRelaId(applyCustomer.getHoldRelaId());//选择和被保人的关系获的
		beneBO.setInsuRelaDesc(applyCustomer.getHoldRelaDesc());
		beneBO.setBeneOrder(1);
		beneBO.setBeneRate(new BigDecimal(100));
		if (applyCustomerBO.getIdValidate() != null) {
			beneBO.setIdValidate(applyCustomerBO.getIdValidate());
		}
		// Contact and job details are copied only when the checkbox is checked and ID photos are
		// required or fxqFlag is set.
		if (Global.IDPHOTOBIPAI || fxqFlag) { //身份证必拍
			if (mCbOnly.isChecked()) {
				beneBO.setCorpAddress(applyCustomerBO.getCorpAddress());
				beneBO.setCorpName(applyCustomerBO.getCorpName());
				beneBO.setLiveAddress(applyCustomerBO.getLiveAddress());
				beneBO.setCountryCode(applyCustomerBO.getCountryCode());
				beneBO.setJobCode(applyCustomerBO.getJobCode());
				beneBO.setJobName(applyCustomerBO.getJobName());
				beneBO.setMp(applyCustomerBO.getMobile());
				beneBO.setTel2(applyCustomerBO.getTel_2());
			}
		}
		list.add(beneBO);
		setData(list);
	}

	/**
	 * Appends a single statutory beneficiary at order 1 with the full 100 share; beneList is not
	 * cleared first.
	 */
	private void setFdSyrInfo() {
		ApplyBeneBO beneBO = new ApplyBeneBO();
		beneBO.setName("法定");
		beneBO.setInsuRelaId(0);
		beneBO.setBeneOrder(1);
		beneBO.setBeneRate(new BigDecimal(100));
		beneBO.setIdType(9);
		beneList.add(beneBO);
	}

	public void getApplyDetail(long applyID) {
		// 141 is used both as the dialog ID and as the request ID, linking the dialog to this
		// response.
		ProgressDialogUtils.show(getActivity(), "获取信息中...", 141);
		ISUser user = BaseApplication.getUser_2();
		long userId = Long.parseLong(user.getUserId());
		Object[] params = {userId, applyID, 3, Global.deviceID };
		hessianRequest(141, "queryApplyDetail",  params, 1, false);
	}
}
