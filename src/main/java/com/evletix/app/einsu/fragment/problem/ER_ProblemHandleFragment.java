/*
 * Shows one problem task and lets the user answer it. When the view is created, the task and its
 * details are read from BaseApplication global data. setData fills in the policyholder, insured
 * and product rows, writes "holder", "insured" and "probCate" back to global data, and starts the
 * first premium-detail query (tag 666). That response decides which option buttons are enabled. A
 * click stores the chosen option in global data. Three payment-related labels are saved at once; a
 * successful save triggers a second query (tag 888) that picks the next page. Any other option
 * opens the customer opinion fragment.
 */
package com.evletix.app.einsu.fragment.problem;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuProblemApplyListFragment;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbCustBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.evletix.intserv.einsu.prob.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题处理(问题件核心界面)
 */
public class ER_ProblemHandleFragment extends ER_ProblemCommonFragment {

	public static final String PROBLEM_HANDLE_FRAGMENT_TAG = "problemHandleFragmentTag";
	private static final int saveProbInfoTag = 111;// 保存问题件选项
	/**
	 * Both query tags call the same server method. Only the tag decides whether the result builds
	 * the option buttons (666) or chooses the next page (888).
	 */
	private static final int queryPremDetailOneTag = 666;// 查询应缴记录详情
	private static final int queryPremDetailTwoTag = 888;// 查询应缴记录详情

	// 页面ui
	View mLayout;
	LinearLayout mBtnGroup1;
	TextView mCustomerInfoLeft, mCustomerInfoRight, mInsuredTxt,
			mInsuredCardNo;
	LinearLayout mInsureItemList;
	TextView mProbItemDesc;
	// 业务变量
	BaseApplication mApplication;
	ProbTaskBO mProbTaskBO; // 问题件任务
	ProbTaskDetailBO mProblemDetail; // 问题件详情
	ER_ProblemCustomerOpinionFragment pcof;
	/**
	 * Label of the most recently clicked option, kept until the save and second query finish so
	 * jumpToWhichPage can pass it to the next page.
	 */
	private String choiceTxt;
	String[] payType = { "", "年缴", "趸交" };

	@Override
	protected void initWidgets() {
		setErTitleText(getString(R.string.problem_chuli));
	}

	@Override
	protected void initWidgetsEvent() {
	}

	@Override
	protected void initWidgetsData() {
	}

	@Override
	protected void doSomeThing() {
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.er_problem_handle, null);
		// 获取全局变量-任务
		mApplication = BaseApplication.getInstance();
		// getProbId is called with no null check, so a task must already be stored under
		// "probTask" before this view is created.
		mProbTaskBO = (ProbTaskBO) mApplication.getGlobalData("probTask");
		mApplication.setGlobalData("probId", mProbTaskBO.getProbId());
		// 获取全局变量-问题件详情
		mProblemDetail = (ProbTaskDetailBO) mApplication
				.getGlobalData("probDetail");
		// Clears any "recode" value held in global data each time this view is created.
		mApplication.setGlobalData("recode", null);
		// initView must run first, because setData writes into the views it looks up.
		initView(mLayout);
		setData();
		return mLayout;
	}

	// 初始化ui控件
	private void initView(View view) {
		// 投保人
		mCustomerInfoLeft = (TextView) view
				.findViewById(R.id.customer_info_left);
		mCustomerInfoRight = (TextView) view
				.findViewById(R.id.customer_info_right);
		// 被保人
		mInsuredTxt = (TextView) view.findViewById(R.id.text_insured);
		mInsuredCardNo = (TextView) view.findViewById(R.id.insured_card_no);
		// 险种列表
		mInsureItemList = (LinearLayout) view.findViewById(R.id.insure_item_list);
		// 问题件内容
		mProbItemDesc = (TextView) view
				.findViewById(R.id.problem_approved_item_msg);
		// 赋空
		setCustomerInfoLeft("", "");
		setCustomerInfoRight("", "");
	}

	public void setData() {
		mInsuredTxt.setText(getString(R.string.account_four_analyse_bei) + ":"
				+ mProbTaskBO.getInsuredName());
		mInsuredCardNo.setText(getString(R.string.problem_certificates_no)
				+ ":");
		// Both lists are used without null checks, so the detail must carry a customer list and a
		// product list, even if empty.
		List<ProbCustBO> custList = mProblemDetail.getProbCustList();
		List<ProbProdBO> prodList = mProblemDetail.getProbProdList();
		LogUtils.e("用户列表size", custList.size() + "");
		// Collects the customers treated as insured; it is published as "insured" once the loop
		// ends.
		List<ProbCustBO> insuredList = new ArrayList<ProbCustBO>();
		for (int i = 0; i < custList.size(); i++) {
			ProbCustBO holder = custList.get(i);//遍历被保人和投保人
			if (1 == holder.getCustType()) {//如果是投保人
				// 投保人信息
				setCustomerInfoLeft(holder.getName(), holder.getIDCode());
				setCustomerInfoRight(holder.getAddress(), holder.getMobile());
				mApplication.setGlobalData("holder", holder);
				//如果投保人是被保人
				if(holder.getHoldRelaId() != null && 5 == holder.getHoldRelaId()){
					insuredList.add(holder);
					continue;
				}else{//如果投保人不是被保人
					for (ProbProdBO prod : prodList) {
						if (holder.getProbCustId().equals(prod.getInsuCustId())) {
							insuredList.add(holder);
							break;
						}
					}
				}

			} else if (2 == holder.getCustType()) {
				// 被保人信息
				mInsuredTxt.setText(getString(R.string.account_four_analyse_bei)
						+ "：" + holder.getName());
				mInsuredCardNo.setText(getString(R.string.problem_certificates_no)
						+ "：" + holder.getIDCode());
				
				// contains relies on ProbCustBO equality, so a customer equal to one already added
				// is not listed twice.
				if(!insuredList.contains(holder)){
					insuredList.add(holder);   
				}
			}
		}
		mApplication.setGlobalData("insured", insuredList);
		LogUtils.e("险种列表size", prodList.size() + "");
		LogUtils.e("被保人列表size", insuredList.size() + "");
		// 添加险种列表
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.problem_prod_list_item, null); 
		mInsureItemList.addView(view);
		for (int i = 0; i < prodList.size(); i++) {
			ProbProdBO prod = prodList.get(i);
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.problem_prod_list_item, null); 
			((TextView) view.findViewById(R.id.prod_name)).setText(prod
					.getProductName());
			TextView tvProdInsuredSum = (TextView) view.findViewById(R.id.prod_insured_sum); 
			displayInsuredSum(tvProdInsuredSum,prod);
			((TextView) view.findViewById(R.id.insurance_age_limit)).setText(prod
					.getSCoverageType());
			((TextView) view.findViewById(R.id.pay_age_limit)).setText(prod
					.getSChargeType());
			// A null pay mode stays null, so the premium text falls through to the product's
			// premium. Only the value "6" shows "0 元".
			String payModeId = prod.getPayModeId() == null? null :prod.getPayModeId().toString();
			LogUtils.i(
					"TTT",
					"ER_ProblemHandleFragment---payModeId: "+ payModeId);
			if (payModeId != null
					&& payModeId.equals("6")) {
				((TextView) view.findViewById(R.id.premium)).setText("0 元");
			} else {
				((TextView) view.findViewById(R.id.premium)).setText(prod
						.getPremium() + "元");
			}
			((TextView) view.findViewById(R.id.pay_type)).setText(prod
					.getSChargeFreq());
			mInsureItemList.addView(view);
		}
		// 问题件内容
		String item = "非常感谢您对本公司的信任与支持,";
		String itemDesc = mProblemDetail.getProbItemDesc();
		// The description is set only when it starts with the greeting; otherwise the view keeps
		// its layout text. replace inserts a line break after every occurrence of the greeting,
		// not just the first.
		if(itemDesc.startsWith(item)){
			mProbItemDesc.setText(itemDesc.replace(item, item+"\r\n"));
		}

		// The "probCate" entry is written only when the task has a category.
		if (mProbTaskBO.getProbCate() != null) {
			int type = mProbTaskBO.getProbCate();
			mApplication.setGlobalData("probCate", type);
		}
		
		// The screen is not interactive until this response arrives, because the option buttons
		// are built only in the tag 666 branch.
		queryPremDetail(queryPremDetailOneTag);
	}

	/**
	 * 设置保额显示形式
	 * 
	 * @param tv
	 * @param bo
	 */
	private void displayInsuredSum(TextView tv, ProbProdBO bo) {
		// Looks up the product code in the local database by product id. Long.valueOf throws if
		// the id is null or not numeric.
		Integer benefitLevel = bo.getBenefitLevel();
		String productId = bo.getProductId();
		ProductDao pDao = ProductDao.getInstance();
		String code = pDao.getProCodeById(pDao.getDbManager(getActivity()), Long.valueOf(productId));
		LogUtils.i("TTT", "ER_ProblemHandleFragment---productCode: "+code+"--benefitLevel: "+ benefitLevel);
		// For code "4001", benefit levels 1–3 show a plan name instead of an amount. Any other
		// level leaves the text as inflated. For example, level 2 shows "计划二".
		if (benefitLevel != null && code != null && code.equals("4001")) {
			if(benefitLevel.equals(1)){
				tv.setText("计划一");
			}else if(benefitLevel.equals(2)){
				tv.setText("计划二");
			}else if(benefitLevel.equals(3)){
				tv.setText("计划三");
			}
		}else{
			tv.setText(bo.getAmount() + "元");
		}
	}

	/**
	 * 问题件处理选择选项
	 */
	private void initOperationBtnGroup(View view, PayPremBO payPremBO) {
		// Choice items have the form "id:label|id:label". When the string is empty, no buttons are
		// built and the group is left as it is.
		if (!TextUtils.isEmpty(mProblemDetail.getChoiceItems())) {
			mBtnGroup1 = (LinearLayout) view.findViewById(R.id.btn_group1);
			// Clearing first keeps repeated responses from stacking duplicate buttons.
			mBtnGroup1.removeAllViews();
			mBtnGroup1.setVisibility(View.VISIBLE);

			String[] choiceItems = mProblemDetail.getChoiceItems().split("\\|");
			LogUtils.e("dev", mProblemDetail.getChoiceItems());
			LogUtils.e("dev已选择项", mProblemDetail.getOptionDecided() + "");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(
							getActivity(), 40));
			lp.setMargins(0, 0, ConvertUtils.dp2px(getActivity(), 40), 0);
			
			// 根据应缴记录决定哪些按钮可用
			String isShowWho = "all";
			// A missing category counts as 0, which matches neither branch, so every option stays
			// enabled.
			int probCate = mProbTaskBO.getProbCate() == null ? 0 : mProbTaskBO.getProbCate();
			List<PayApplyBO> payApplyBOList = payPremBO.getApplyList();
			for (int i = 0; i < payApplyBOList.size(); i++) {
				PayApplyBO payApplyBO = payApplyBOList.get(i);
				int appStatus = payApplyBO.getAppStatus();
				int payWay = payApplyBO.getPayWay();
				if(probCate == 1 && appStatus == 5){
					if(payWay == 16){
						isShowWho = "shishi";
					}
					if(payWay == 3){
						isShowWho = "xiugai";
					}
					break;
				}else if(probCate == 3 && appStatus == 5){
					isShowWho = "jiaofei";
					break;
				}
			}
			
			for (int i = 0; i < choiceItems.length; i++) {
				// Each item needs a colon, or index 1 throws. The id before it must be an integer
				// for Integer.valueOf.
				String choiceItem[] = choiceItems[i].split(":");
				Button operationBtn = new Button(getActivity());
				operationBtn.setLayoutParams(lp);
				operationBtn.setText(choiceItem[1]);
				operationBtn.setTextAppearance(getActivity(),
						R.style.problem_customer_opinion_btn);
				operationBtn.setGravity(Gravity.CENTER);
				operationBtn
						.setMinWidth(ConvertUtils.dp2px(getActivity(), 150));
				int optionId = Integer.valueOf(choiceItem[0]);
				//禁用逻辑  包含修改账号，转实时支付，缴费
				if("shishi".equals(isShowWho)){
					if(optionId == 3){
						operationBtn.setBackgroundResource(R.drawable.problem_opinion_btn);
						operationBtn.setOnClickListener(new OperationBtnClickListener(choiceItem, i));
					}else{
						operationBtn.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
					}
				}else if("xiugai".equals(isShowWho)){
					if(optionId == 2){
						operationBtn.setBackgroundResource(R.drawable.problem_opinion_btn);
						operationBtn.setOnClickListener(new OperationBtnClickListener(choiceItem, i));
					}else{
						operationBtn.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
					}
				}else if("jiaofei".equals(isShowWho)){
					if(optionId == 1){
						operationBtn.setBackgroundResource(R.drawable.problem_opinion_btn);
						operationBtn.setOnClickListener(new OperationBtnClickListener(choiceItem, i));
					}else{
						operationBtn.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
					}
				}else{
					operationBtn.setBackgroundResource(R.drawable.problem_opinion_btn);
					operationBtn.setOnClickListener(new OperationBtnClickListener(choiceItem, i));
				}

				mBtnGroup1.addView(operationBtn);
				LogUtils.e("可回答选项", choiceItem[1]);
			}

		}
	}

	/**
	 * 内部类,点击事件处理
	 */
	@NBSInstrumented
	class OperationBtnClickListener implements View.OnClickListener {
		/**
		 * The id/label pair from one choice item, plus the button's position in the group.
		 */
		private String[] choiceItem;
		private int index;

		public OperationBtnClickListener(String[] choiceItem, int index) {
			this.choiceItem = choiceItem;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The opinion fragment is prepared before the branch. For the three direct-save labels
			// it is created but not shown.
			initNextPage();
			// These entries are read back later: saveProbInfo parses "optionId" to build its
			// request.
			mApplication.setGlobalData("optionId", choiceItem[0]);
			mApplication.setGlobalData("optionTxt", choiceItem[1]);
			mApplication.setGlobalData("option_index", index);
			 choiceTxt = choiceItem[1];
			LogUtils.e("点击了:", choiceItem[1]);
			// 转实时支付、修改账号、缴费 直接保存选项
			
			if (choiceItem[1].equals("转实时支付") 
					|| choiceItem[1].equals("修改账号")
					|| choiceItem[1].equals("缴费")) {
				saveProbInfo();// 保存问题件选项
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			FragmentUtil.addToBackStack(getActivity(), "customerOpinionTag", pcof);
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	// 创建客户意见界面
	private void initNextPage() {

		// Reuses the fragment registered under this tag, and creates and registers it only the
		// first time.
		pcof = (ER_ProblemCustomerOpinionFragment) FragmentUtil
				.getFragment("customerOpinionTag");
		if (pcof == null) {
			pcof = new ER_ProblemCustomerOpinionFragment();
			FragmentUtil.addFragment(getActivity(), "customerOpinionTag", pcof);
		}
	}

	// 设置投保人
	private void setCustomerInfoLeft(String name, String cardNo) {
		// Html.fromHtml turns the breaks into line breaks. A null name or card number is appended
		// as the text "null", because neither is normalized here.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<br/>");
		stringBuilder
				.append("<font size=\"15\" color=\"#000000\" >投保人：")
				.append(name).append("</font>");
		stringBuilder.append("<br/><br/>");
		stringBuilder.append("<font size=\"15\" color=\"#000000\" >证件号码："
				+ cardNo + "</font>");
		mCustomerInfoLeft.setText(Html.fromHtml(stringBuilder.toString()));
	}

	// 设置投保人联系方式
	private void setCustomerInfoRight(String addr, String mobile) {
		// A null or empty mobile or address is shown as blank rather than "null".
		if (TextUtils.isEmpty(mobile)) {
			mobile = "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<br/>");
		stringBuilder.append("<font size=\"15\" color=\"#000000\" >联系地址："
				+ (TextUtils.isEmpty(addr) ? "" : addr) + "</font>");
		stringBuilder.append("<br/><br/>");
		stringBuilder.append("<font size=\"15\" color=\"#000000\" >联系电话："
				+ mobile + "</font>");
		mCustomerInfoRight.setText(Html.fromHtml(stringBuilder.toString()));
	}

	/**
	 * 查询支付详情
	 *
	 * @param actionTag
	 */
	private void queryPremDetail(int actionTag) {
		ProgressDialogUtils.show(getActivity(), "加载数据中...",
				actionTag);
		Object[] obj = new Object[] { 3, mProblemDetail.getProbId(), 3,
				Global.deviceID };// 问题件处理
		// The response comes back through onResponsSuccess or onResponsFailed with the same tag,
		// where the progress dialog is dismissed.
		hessianRequest(actionTag, "queryPremDetailByBusi", obj, 1, false);
	}

	/**
	 * 保存问题件选项
	 */
	private void saveProbInfo() {
		ProgressDialogUtils.show(getActivity(), "提交数据中...", saveProbInfoTag);
		ISUser user = BaseApplication.getUser_2();
		// A null device identifier is sent as an empty string.
		String macAddr = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
		// The option id comes from the "optionId" global entry written by the click handler. Both
		// it and the user id must parse as numbers, or this throws before the request is sent.
		Object[] obj = new Object[] { mProblemDetail.getProbId(), Long.parseLong(user.getUserId()), 3, macAddr, Integer.valueOf((String)mApplication.getGlobalData("optionId")), "" };
		hessianRequest(saveProbInfoTag, "saveProbInfo", obj, 1, false);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// Every response, whatever its tag, dismisses the progress dialog shown when the request
		// started.
		super.onResponsSuccess(actionTag, resData);
		ProgressDialogUtils.dismiss();
		switch (actionTag) {
		case saveProbInfoTag://保存问题件选项
			ResultBO res = (ResultBO) resData;
			// A result of 1 means the save succeeded. The second query then fetches fresh premium
			// data to decide where to go next; any other result shows the server's error text.
			if (1 == res.getResult()) {
				queryPremDetail(queryPremDetailTwoTag);
			} else {
				showProblemMsg("保存问题件选项失败：" + res.getErrDesc());
			}
			break;
		case queryPremDetailOneTag://查询应缴记录详情
			// A null body shows an error dialog and returns, so no buttons are built.
			if (null == resData) {
				showTipConfirmDialog("", "获取应缴记录详情数据异常resData==null", 2);
				return;
			}
			initOperationBtnGroup(mLayout, (PayPremBO) resData);
			break;
		case queryPremDetailTwoTag:
			if (null == resData) {
				showTipConfirmDialog("", "获取应缴记录详情数据异常resData==null", 2);
				return;
			}
			jumpToWhichPage((PayPremBO) resData);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the premium data for later pages. The first apply record with status 0–5 or 9 opens
	 * the payment record page with "is_need_pay" set to false. If none matches, including when the
	 * list is empty, the set-account page opens. For example, statuses [7, 3] match at 3.
	 */
	private void jumpToWhichPage(PayPremBO payPremBO) {
		mApplication.setGlobalData("payPremBO", payPremBO);
		List<PayApplyBO> payApplyBOList = payPremBO.getApplyList();
		for (int i = 0; i < payApplyBOList.size(); i++) {
			PayApplyBO payApplyBO = payApplyBOList.get(i);
			int appStatus = payApplyBO.getAppStatus();
			// 应缴记录状态为0-5或9时跳转到缴费记录界面
			if((appStatus >= 0 && appStatus <=5) || appStatus == 9){
				mApplication.setGlobalData("is_need_pay", false);
				jumpToNextProblemFragment(choiceTxt, new ER_ProblemPaymentRecordFragment());
				return;
			}
		}
		jumpToNextProblemFragment(choiceTxt, new ER_ProblemSetAccountFragment());
	}

	@Override
	public void onResponsFailed(int actionTag, String errorInfo) {
		// Failures only show a toast. The screen stays as it was, and for tag 666 no option
		// buttons appear.
		super.onResponsFailed(actionTag, errorInfo);
		ProgressDialogUtils.dismiss();
		switch (actionTag) {
		case saveProbInfoTag://保存问题件选项
			ToastUtils.showShort("保存问题件选项失败");
			break;
		case queryPremDetailOneTag://查询应缴记录详情
			ToastUtils.showShort("查询支付详情失败");
			break;
		case queryPremDetailTwoTag:
			ToastUtils.showShort("查询支付详情失败");
			break;
		default:
			break;
		}
	}

	@Override
	public void backProblemHome() {
		// Going back replaces this screen with a new problem apply list, rather than popping the
		// back stack.
		FragmentUtil.to(getActivity(),new EinsuProblemApplyListFragment(),"EinsuProblemApplyListFragment");
	}

}
