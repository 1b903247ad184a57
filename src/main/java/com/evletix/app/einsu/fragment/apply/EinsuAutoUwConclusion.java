/*
 * Shows the outcome of an insurance application's automatic underwriting and lets the user
 * continue to payment or retry underwriting. The "from_key" argument selects the entry path: from
 * the list, the ApplyBO is fetched remotely and the status passed in is applied once it arrives;
 * from a transit screen, the ApplyBO arrives serialized and the status is derived from its
 * uwDecision. changeCurrentStatus decides which buttons and tip text are shown. Remote calls go
 * out through hessianRequest with an action tag, and onResponsSuccess or onResponsFailed dispatch
 * on that tag, so continue-pay becomes a PayApplyBO request, then a PayPremBO request, then
 * navigation to the account preview.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.problem.ER_ProblemAccountInfoPreviewFragment;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 自动核保结论界面
 */
@NBSInstrumented
public class EinsuAutoUwConclusion extends EinsuCommonBaseFragment implements View.OnClickListener {

	/**
	 * Set only on the FROM_APPLY_LIST path, from the "applyId" argument, and later forwarded to
	 * the confirm-apply transit fragment.
	 */
	private Long mApplyId;
	
	private TextView tvInsuNumber;
	private TextView tvInsuDate;
	private TextView tvApplicant;
	private TextView tvFirstInsured;
	private TextView tvFirstMainInsu;
	private TextView tvShouQiBaoFei;
	private TextView tvRedTipText;
	private TextView tvRedTipTextSub;
	private Button btnContinuePay;
	
	/**
	 * 核保重试
	 */
	private Button btnUwRetry;
	/**
	 * Holds the interaction-underwriting and cancel buttons, made visible only for
	 * STATUS_INTERACTION_UW.
	 */
	private View llInteractionUwGroup;
	/**
	 * 状态
	 */
	public final static int STATUS_UW_ANOMALOUS = 1;// 核保异常
	public final static int STATUS_UW_PASS = 2; // 核保通过
	public final static int STATUS_UW_UNPASS = 3; // 核保不通过,需要人工核保，可继续支付
	public final static int STATUS_INTERACTION_UW = 4; // 核保客户交互
	
	/**
	 * Each tag pairs a request with its response branch in onResponsSuccess and onResponsFailed,
	 * so the values must stay distinct.
	 */
	private final int ACTION_TAG_AUTO_UW = 1014;
	private final int ACTION_TAG_GET_PAY_APPLY_BO = 1015;
	private final int ACTION_TAG_GET_PAY_PREM_BO = 1016;
	private final int ACTION_TAG_GET_APPLYBO = 1017;
	
	/**
	 * Last value passed to changeCurrentStatus.
	 */
	private int mCurrStatus;
	/**
	 * Cached after the first successful fetch so later continue-pay clicks go straight to the
	 * PayPremBO request.
	 */
	private PayApplyBO mPayApplyBo; 
	private PayPremBO mPayPremBo; 
	
	/*
	 * 从列表进入，初始化组件和数据，并请求保单信息
	 */
	public final static int FROM_APPLY_LIST = -2; 
	/*
	 * 经过渡界面进入,这个值等于-3，ApplyBo由参数传入
	 */
	public final static int FROM_LIST_THR_TRANSIT = -3; 
	/*
	 * 经过渡界面进入,这个值等于-4，ApplyBo由参数传入
	 */
	public final static int FROM_PREVIEW_THR_TRANSIT = -4;
	public final static String FROM_KEY = "from_key";
	private ApplyBO mApplyBo;
	private int mCurrentFrom;
	/**
	 * One of the STATUS_* constants from the "status" argument, applied only after the requested
	 * ApplyBO arrives.
	 */
	private int statusFromList;
	
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.einsu_auto_uw_conclusion_fragment,null);
		initView(v); 
		initTopBarStep(v);
		Bundle b = getArguments();
		// Bundle.getInt yields 0 when the key is absent, which matches neither branch, so no data
		// is loaded and no status is applied.
		mCurrentFrom = b.getInt(FROM_KEY);
		if(mCurrentFrom == FROM_APPLY_LIST ){
			mApplyId = b.getLong("applyId");
			statusFromList = b.getInt("status");
			// The reply is asynchronous, so the header fields and the status are filled in
			// performGetApplyBoRespSucc rather than here.
			requestApplyBO();
		}else if(mCurrentFrom == FROM_LIST_THR_TRANSIT || mCurrentFrom == FROM_PREVIEW_THR_TRANSIT){ 
			performFromTransit(b);
		}
		return v;
	}

	/**
	 * 由过渡界面跳转过来
	 * @param b
	 */
	private void performFromTransit(Bundle b){
		mApplyBo = (ApplyBO) b.getSerializable("applyBo");
		putInfoToView(); 
		String uwDecision = mApplyBo.getUwDecision();
		
		// Maps the decision to a screen state: "1" gives pass, "6" and null both give unpass
		// (continue pay still offered), and any other value, e.g. "2", leaves the status
		// unchanged.
		if(null!= uwDecision){
			if(uwDecision.equals("1")){
				changeCurrentStatus(STATUS_UW_PASS);
			}else if(uwDecision.equals("6")){
				changeCurrentStatus(STATUS_UW_UNPASS);
			}
		}else{
			changeCurrentStatus(STATUS_UW_UNPASS);
		}
	}

	@Override
	public void initNavigationBar(View v) { 
	}
	/**---------------------------------------------------------------------------------------------------ANNOTATION
	 * 初始化顶部的步骤导航
	 * @param v
	 */
	private void initTopBarStep(View v){
		LinearLayout topBar = (LinearLayout)v.findViewById(R.id.title_container);
		// Marks step children 1 to 3 as done; child 0 is not touched.
		for (int i = 1; i < 4; i++) {// 前面步骤都已经完成了
			CheckBox cb = (CheckBox)topBar.getChildAt(i);
			cb.setChecked(true);
		}
	}

	/**---------------------------------------------------------------------------------------------------ANNOTATION
	 * 初始化View
	 * @param v
	 */
	private void initView(View  v){
		tvInsuNumber = (TextView) v.findViewById(R.id.tv_insu_number);
		tvInsuDate = (TextView) v.findViewById(R.id.tv_insu_date);
		tvApplicant = (TextView) v.findViewById(R.id.tv_applicant);
		tvFirstInsured = (TextView) v.findViewById(R.id.tv_first_insured);
		tvFirstMainInsu = (TextView) v.findViewById(R.id.tv_first_main_isnu);
		tvShouQiBaoFei = (TextView) v.findViewById(R.id.tv_shouqizongbaofei);
		tvRedTipText = (TextView) v.findViewById(R.id.tv_red_tip_text);
		tvRedTipTextSub  = (TextView) v.findViewById(R.id.tv_red_tip_text_sub);
		llInteractionUwGroup = v.findViewById(R.id.ll_interaction_uw_btn_group);
		btnContinuePay = (Button) v.findViewById(R.id.btn_continue_pay);
		btnContinuePay.setOnClickListener(this);
		btnUwRetry = (Button) v.findViewById(R.id.btn_uw_retry);
		btnUwRetry.setOnClickListener(this);
		v.findViewById(R.id.btn_interaction_uw).setOnClickListener(this);
		v.findViewById(R.id.btn_cancel_interaction_uw).setOnClickListener(this);
		
		/*
		 * 别的字段待ApplyBo数据到达后再处理
		 */
		
	}
	/**
	 * 顶部信息：保单号，投保日期，投保人，被保人，主险，首期总保费等字段
	 */
	private void putInfoToView(){
		tvInsuNumber.setText(mApplyBo.getApplyCode());
		// The application date is shown as yyyy-MM-dd.
		String formatDate = TimeUtils.date2String(mApplyBo.getApplyDate(), "yyyy-MM-dd");
		tvInsuDate.setText(formatDate);
		tvApplicant.setText(mApplyBo.getDetail().getHolder().getName());
		// Only the first insured person and, below, the first product are shown; both lists need
		// at least one entry.
		tvFirstInsured.setText(mApplyBo.getDetail().getInsuList().get(0).getName());
		
		
		
		ApplyProductBO applyProductBO = mApplyBo.getDetail().getProductList().get(0);
		Long productId = applyProductBO.getProductId();
		ProductDao pDao = ProductDao.getInstance();
		// The product id is resolved to a code and then to a full name through the local product
		// database, and both are shown together as "code name".
		String productCode = pDao.getProCodeById(pDao.getDbManager(getActivity()), productId);

		String pFullName = pDao.getProNameByCode(pDao.getDbManager(getActivity()), productCode);
		tvFirstMainInsu.setText(productCode+" "+pFullName); 
		String shouqibaofei = mApplyBo.getDetail().getDiscountPrem().toString();
		// The discounted premium is formatted with the pattern "#,##0.0", which groups thousands
		// and keeps one decimal place.
		tvShouQiBaoFei.setText(NumberUtils.format(shouqibaofei, "#,##0.0"));
	}
	/**
	 * 改变当前状态
	 * @param s
	 */
	private void changeCurrentStatus(int s){
		// All three controls are hidden first so each status reveals only its own; an unknown
		// status leaves all of them hidden but still updates the subtitle and mCurrStatus.
		btnContinuePay.setVisibility(View.GONE);
		btnUwRetry.setVisibility(View.GONE);
		llInteractionUwGroup.setVisibility(View.GONE);
		if(s == STATUS_UW_ANOMALOUS){
			btnUwRetry.setVisibility(View.VISIBLE);
			tvRedTipText.setText("由于系统原因,核保失败,请稍后点击【核保异常,请重试】!");
		}else if(s == STATUS_UW_PASS){
			btnContinuePay.setVisibility(View.VISIBLE);
			tvRedTipText.setText("您的信息审核已通过!");
		}else if(s == STATUS_UW_UNPASS){
			btnContinuePay.setVisibility(View.VISIBLE);
			tvRedTipText.setText("您的投保申请需要进一步人工审核!");
		}else if(s==STATUS_INTERACTION_UW){
			llInteractionUwGroup.setVisibility(View.VISIBLE);
			tvRedTipText.setText("您的投保申请需要进一步补充告知!");
		}
		// The optional "spDesc" argument fills the subtitle; when it is absent the subtitle keeps
		// whatever text it already had.
		Bundle b = getArguments();
		String str = b.getString("spDesc");
		if(null!=str){
			tvRedTipTextSub.setText(str);
		}
		mCurrStatus = s;
	}
	
	/**
	 * 获取保单信息
	 */
	private void requestApplyBO(){   
		ProgressDialogUtils.show(getActivity(),"加载保单信息中...",ACTION_TAG_GET_APPLYBO);
		// The user id is stored as a string, so a non-numeric value makes parseLong throw
		// NumberFormatException.
		Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
		// Arguments are the user id, the application id, the constant 3 and the device id.
		Object[] inputParams = { userId, mApplyId, 3, Global.deviceID };
		hessianRequest(ACTION_TAG_GET_APPLYBO, "getPreviewApplyBo", inputParams, 1, false);
	}
	
	/**
	 * 自动核保
	 */
	private void requestAutoUw(){
		ProgressDialogUtils.show(getActivity(), "自动核保中...",ACTION_TAG_AUTO_UW);
		Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
		Object[] inputParams = { userId, mApplyBo.getApplyId(), 3, Global.deviceID };
		hessianRequest(ACTION_TAG_AUTO_UW, "autoUw", inputParams, 1, false);
	}
	
	/**
	 * 继续支付时，首先获取PayApplyBo
	 */
	private void requestPayApplyBo(){
		ProgressDialogUtils.show(getActivity(), "获取支付信息中...",ACTION_TAG_GET_PAY_APPLY_BO);
		// The same shape as the auto-underwriting call, but with 1 in the first position instead
		// of the user id.
		Object[] inputParams = {1, mApplyBo.getApplyId(),3, Global.deviceID };
		hessianRequest(ACTION_TAG_GET_PAY_APPLY_BO, "previewApplyId", inputParams, 1, false);
	}
	/**
	 * 继续支付时，获取PayPremBo
	 */
	private void requestPayPremBo(){
		ProgressDialogUtils.show(getActivity(), "获取支付信息中...", ACTION_TAG_GET_PAY_PREM_BO);
		Object[] inputParams = {1, mApplyBo.getApplyId(),3, Global.deviceID };
		hessianRequest(ACTION_TAG_GET_PAY_PREM_BO, "queryPremDetailByBusi", inputParams, 1, false);
	}
	
	/**
	 * 自动核保响应数据处理，失败时弹出提示框并进入核保异常状态
	 * @param resData
	 */
	private void performAutoUwRespSucc(Object resData){
		if(null == resData){
			showTipConfirmDialog("", "自动核保响应数据异常",2);
			changeCurrentStatus(STATUS_UW_ANOMALOUS);
		}else{
			Results results = (Results) resData;
			// A result code of 3 is treated as success: the MQ status flag for this apply code is
			// set in the local database, the database is closed, and navigation follows; any other
			// code shows errDesc and switches to the anomalous state.
			if( results.getResultCode() == 3){
				//更新本地数据库MQ状态
				ApplyMqStatusDao dao=new ApplyMqStatusDao();
				dao.setMqStatus(mApplyBo.getApplyCode(), "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", true);
				dao.closeDb();
				jumpToConfirmApplyTransit();
			}else{//核保失败
				showTipConfirmDialog("", "自动核保失败\n"+results.getErrDesc(),2);
				changeCurrentStatus(STATUS_UW_ANOMALOUS);
			}
		}
	}
	private void jumpToConfirmApplyTransit(){
		EinsuConfirmApplyTransitFragment tf = new EinsuConfirmApplyTransitFragment();
		Bundle bundle = new Bundle(); 
		// The transit fragment receives FROM_LIST_THR_TRANSIT together with the application id.
		bundle.putInt(FROM_KEY, FROM_LIST_THR_TRANSIT);
		bundle.putLong("applyId", mApplyId);
		tf.setArguments(bundle);
		FragmentUtil.to(getActivity(), tf);
	}
	

	/*
	 * 获取支付信息(PayApplyBO)响应数据处理
	 */ 
	private void performGetPayApplyBoRespSucc(Object resData){
		if(null == resData){
			showTipConfirmDialog("", "获取支付信息失败,请重试",2);
		}else{
			mPayApplyBo = (PayApplyBO) resData;
			// The second step of the payment chain starts only once the first step has produced a
			// PayApplyBO.
			requestPayPremBo();
		}
	}
	/*
	 * 获取支付信息(PayPremBO)响应数据处理
	 */ 
	private void performGetPayPremBoRespSucc(Object resData){
		if(null == resData){
			showTipConfirmDialog("", "获取支付信息失败,请重试",2);
		}else{
			mPayPremBo = (PayPremBO) resData;
			BaseApplication app = BaseApplication.getInstance();
			// Both payment objects are passed through application-wide data under the keys
			// "payApplyBO" and "payPremBO", and the "from" argument identifies this screen to the
			// preview fragment.
			app.setGlobalData("payApplyBO", mPayApplyBo);
			app.setGlobalData("payPremBO", mPayPremBo);
			Bundle bundle = new Bundle();
			bundle.putString("from", "autoUwConclusion");
			ER_ProblemAccountInfoPreviewFragment preFragment = new ER_ProblemAccountInfoPreviewFragment();
			preFragment.setArguments(bundle);
			FragmentUtil.to(getActivity(), preFragment);
		}
	}
	
	/**
	 * Stores the fetched ApplyBO and fills the header; on a null reply a dialog is shown and the
	 * status buttons are left unchanged.
	 */
	private void performGetApplyBoRespSucc(Object resData){
		if(null == resData){
			showTipConfirmDialog("", "获取保单信息响应数据异常",2);
		}else{
			mApplyBo = (ApplyBO) resData;
			putInfoToView(); 
			// The status from the list is applied only here, after the ApplyBO needed by the
			// header has arrived.
			if(mCurrentFrom == FROM_APPLY_LIST){
				changeCurrentStatus(statusFromList);
			} 
		}
	}
	
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		// The dialog is dismissed before dispatching, so a chained request such as the PayPremBO
		// fetch can show its own dialog.
		ProgressDialogUtils.dismiss();
		if(actionTag == ACTION_TAG_AUTO_UW ){
			performAutoUwRespSucc(resData);
		}else if(actionTag == ACTION_TAG_GET_APPLYBO){
			performGetApplyBoRespSucc(resData);
		}else if(actionTag == ACTION_TAG_GET_PAY_APPLY_BO){
			performGetPayApplyBoRespSucc(resData);
		}else if(actionTag == ACTION_TAG_GET_PAY_PREM_BO){
			performGetPayPremBoRespSucc(resData);
		}
	}
	
	@Override
	public void onResponsFailed(int actionTag, String errMsg) {
		super.onResponsFailed(actionTag, errMsg);
		ProgressDialogUtils.dismiss();
		// Only an auto-underwriting failure changes the screen state, to anomalous; the other
		// failures only show a toast and write a log entry.
		String errTip = "失败:未成功响应或数据异常";
		if(actionTag == ACTION_TAG_AUTO_UW){
			changeCurrentStatus(STATUS_UW_ANOMALOUS);
			ToastUtils.showLong("自动核保"+ errTip);
			LogUtils.i("TTT","自动核保"+ errTip);
		}else if(actionTag == ACTION_TAG_GET_APPLYBO){
			ToastUtils.showLong("获取保单信息"+ errTip);
			LogUtils.i("TTT","获取保单信息"+ errTip);
		}else if(actionTag == ACTION_TAG_GET_PAY_APPLY_BO){
			ToastUtils.showLong("获取支付信息"+ errTip);
			LogUtils.i("TTT","获取支付信息(PayApplyBO)"+ errTip);
		}else if(actionTag == ACTION_TAG_GET_PAY_PREM_BO){
			ToastUtils.showLong("获取支付信息"+ errTip);
			LogUtils.i("TTT","获取支付信息(PayPremBO)"+ errTip);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_continue_pay://继续支付
			// PayApplyBO is fetched once; after that, only PayPremBO is requested again.
			if(mPayApplyBo == null){ 
				requestPayApplyBo();
			}else{
				requestPayPremBo();
			}
			break;
		case R.id.btn_uw_retry:
			requestAutoUw();
			break;
		case R.id.btn_cancel_interaction_uw:
			// Cancelling interactive underwriting falls back to the unpass state, which shows the
			// continue-pay button.
			changeCurrentStatus(EinsuAutoUwConclusion.STATUS_UW_UNPASS);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
