/*
 * Lists applications that can be withdrawn before underwriting and routes each row to its
 * follow-up action. On creation it loads status dictionaries and requests the core-state map. The
 * search button, pull-to-refresh and a resume flag all run queryApplyList. Responses return
 * through onResponsSuccess and onResponsFailed, keyed by the three tag constants, and processList
 * turns raw rows into WithdrawBeforeUnderwriteBO items for ApplyListAdapter. A row's handle button
 * shows a dialog, opens EinsuWBUApplicationFragment directly, or first calls queryPolicyRevoke;
 * mGlobalUnderwriteBO carries the clicked row into that jump.
 */
package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.WithdrawBeforeUnderwriteBO;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.WorkPlatformLinker;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (承保前撤件)
 */
@SuppressLint({"UseSparseArrays"})
@NBSInstrumented
public class EinsuWithdrawBeforeUnderwriteFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

	private EditText mEtxApplyCode; // 投保单号

	private EditText mEtxInsure; // 被保人

	private Button mBtnSearch; // 查询

	// Pull-to-refresh is active, but load-more is switched off in initView.
	private XListView mLvWbuList;

	private ApplyListAdapter listAdapter; // 申请书列表Adapter

	// Set by BtnHandlerClick before any jump or revoke query, so jumpToEinsuWBUApplicationFragment
	// passes the row last clicked; it stays null until a handle button is pressed.
	private WithdrawBeforeUnderwriteBO mGlobalUnderwriteBO; // 当前的承保前撤件

	// Each tag is given to both ProgressDialogUtils.show and hessianRequest, and the response
	// callbacks switch on it, so the three values must stay distinct.
	private final int QUERY_APPLY_LIST_REVOKE_TAG = 100; // 拉取投保列表

	private final int QUERY_POLICY_REVOKE_TAG = 101; // 查询撤件信息
																	

	private final int QUERY_CORE_STATE_TAG = 102;
	
	@Override
	@SuppressLint("InflateParams")
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_withdraw_before_underwrite, null);

		initView(view);
		
		// Runs after initView so the dictionaries the adapter reads when binding rows are filled
		// before any list arrives.
		initData();
		
		return view;
	}

	@Override
	public void initTitle(View view, String title) {
		super.initTitle(view, "承保前撤件");
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		mEtxApplyCode = (EditText) view.findViewById(R.id.etx_apply_code);

		mEtxInsure = (EditText) view.findViewById(R.id.etx_insure);

		mBtnSearch = (Button) view.findViewById(R.id.btn_search);

		mLvWbuList = (XListView) view.findViewById(R.id.lv_wbu_list);

		mLvWbuList.setPullLoadEnable(false); // 不能上拉加载布局

		mLvWbuList.setXListViewListener(mQestLvListener);

		mBtnSearch.setOnClickListener(this);

	}
	
	private void initData(){

		// These replace the empty maps declared further down; the adapter looks up display text by
		// integer code.
		mApplyFeeStatusMap = DictTool.getApplyFeeStatusMap();
		mApplyStatusMap = DictTool.getApplyStatusMap();
		
		// The core-state map arrives asynchronously. Until it does, core-status cells bind to an
		// empty-map lookup, show no text, and ignore clicks because of the isEmpty check.
		requestQueryCoreState();
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_search: // 查询

			queryApplyList();

			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 查询承保前撤件列表
	 */
	private void queryApplyList() {

		// Both fields are sent exactly as typed, empty text included; nothing is trimmed or
		// validated here.
		String ApplyCode = mEtxApplyCode.getText().toString();

		String insureName = mEtxInsure.getText().toString();

		Map<String, String> map = new HashMap<String, String>();
		// The insured-person field is sent under the holdName key.
		map.put("applyCode", ApplyCode);
		map.put("holdName", insureName);

		getWBUList(map);
	}

	/**
	 * 获取列表信息
	 * 
	 * @param map
	 */
	private void getWBUList(Map<String, String> map) {

		// The dialog is dismissed in either onResponsSuccess or onResponsFailed for this tag.
		ProgressDialogUtils.show(getActivity(), "加载列表中...",
				QUERY_APPLY_LIST_REVOKE_TAG);

		ISUser user = BaseApplication.getUser_2();

		// Long.parseLong throws if the stored user id is not a decimal number, before any request
		// is sent.
		long userId = Long.parseLong(user.getUserId());
		
		String agentId = user.getRawStaffId();

		Integer channelType = Integer.valueOf(3);

		String deviceID = PhoneUtils.getIMEIOrMacAddress();

		// The server reads these positionally: user id, staff id, filter map, channel type, device
		// id.
		Object[] params = new Object[] { userId, agentId, map, channelType,
				deviceID };

		hessianRequest(QUERY_APPLY_LIST_REVOKE_TAG, "queryApplyListRevoke",
				params, 1, false);

	}

	/**
	 * 获取具体信息
	 */
	private void queryPolicyRevoke(String sendCode) {

		ProgressDialogUtils.show(getActivity(),
				"获取信息中...",
				QUERY_POLICY_REVOKE_TAG);

		// sendCode is the clicked row's applyCode, passed in from BtnHandlerClick.
		Object[] params = new Object[] { sendCode };

		hessianRequest(QUERY_POLICY_REVOKE_TAG, "queryPolicyRevoke", params, 1,
				false);

	}
	
	/**
     * 获取核心状态
     */
    private void requestQueryCoreState(){
    	
    	ProgressDialogUtils.show(getActivity(), "加载核心状态中...", QUERY_CORE_STATE_TAG);
		
    	Object[] params = new Object[]{3, Global.deviceID};
    	
		hessianRequest(QUERY_CORE_STATE_TAG, "queryCoreState", params, 1, false);
    }

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {

		// The base handler runs first, then the shared progress dialog is closed whichever request
		// finished.
		super.onResponsSuccess(actionTag, resData);
		
		ProgressDialogUtils.dismiss();

		switch (actionTag) {

		case QUERY_APPLY_LIST_REVOKE_TAG:

			// A null body counts as an error for the list and revoke queries; the core-state
			// branch does its own null check.
			if (resData != null) {

				processList(resData); // 处理列表
			} else {

				showConFirmDialog("查询承保前撤件列表:\n resData is null");
			}

			break;

		case QUERY_POLICY_REVOKE_TAG:

			if (resData != null) {
				processPolicy(resData);

			} else {

				showConFirmDialog("查询撤件信息:\n resData is null");
			}

			break;

		case QUERY_CORE_STATE_TAG:
			
			performQueryCoreStateRespSucc(resData);
			
			break;
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String errMsg) {

		super.onResponsFailed(actionTag, errMsg);
		ProgressDialogUtils.dismiss();
		// Each failure shows the server message in a dialog that is not cancelable; the list is
		// left as it was.
		switch (actionTag) {

		case QUERY_APPLY_LIST_REVOKE_TAG:

			showConFirmDialog("查询承保前撤件列表失败:\n" + errMsg);

			break;

		case QUERY_POLICY_REVOKE_TAG:

			showConFirmDialog("查询撤件信息失败:\n" + errMsg);

			break;

		case QUERY_CORE_STATE_TAG:

			showConFirmDialog("查询核心状态:\n" + errMsg);

			break;
		}
	}

	@Override
	public void onResponsFinished(int actionTag) {

		super.onResponsFinished(actionTag);

		// Runs for every tag, so the refresh header also stops after the revoke and core-state
		// requests.
		mLvWbuList.stopRefresh(); // 停止刷新
	}
	
	// Initialized empty so lookups made before the data arrives return null instead of throwing.
	private Map<Integer,String> mApplyFeeStatusMap = new HashMap<Integer,String>();
	
	private Map<Integer,String> mApplyStatusMap = new HashMap<Integer,String>();
	
	private Map<Integer,String> mApplyCoreStatusMap = new HashMap<Integer,String>();
	
	private void performQueryCoreStateRespSucc(Object resData){
		
		if(resData == null){
			showConFirmDialog("查询核心状态:\n resData is null");
		}else{
			
			// Unchecked cast: the response is expected to be a map keyed by the same Integer codes
			// that getpStateId returns.
			mApplyCoreStatusMap = (Map<Integer,String>)resData;
		}
	}

	/**
	 * 处理撤件返回的信息
	 * 
	 * @param resData
	 */
	private void processPolicy(Object resData) {

		Results res = (Results) resData;

		// Only result code 1 opens the reapplication screen; any other code shows the server's
		// description.
		if (res.getResultCode() == 1) {

			jumpToEinsuWBUApplicationFragment();

		} else {
			showConFirmDialog(res.getResultDesc());
		}

	}

	private void jumpToEinsuWBUApplicationFragment() {

		EinsuWBUApplicationFragment fragment = new EinsuWBUApplicationFragment(); // 跳转到重新申请页面

		Bundle args = new Bundle();

		// The row is passed as a Serializable under the key WithdrawBeforeUnderwriteBO.
		args.putSerializable("WithdrawBeforeUnderwriteBO", mGlobalUnderwriteBO);

		fragment.setArguments(args);

		FragmentUtil.to(getActivity(), fragment);
	}

	/**
	 * 处理列表请求成功返回数据
	 * 
	 * @param resData
	 */
	private void processList(Object resData) {

		// Raw cast: each element is a column map whose keys are upper-case column names.
		List<Map<String, Object>> datas1 = (List) resData;

		LogUtils.i("queryApplyListRevoke size is:" + datas1.size());

		List<WithdrawBeforeUnderwriteBO> datas = new ArrayList<WithdrawBeforeUnderwriteBO>();

		for (Map<String, Object> map : datas1) {

			WithdrawBeforeUnderwriteBO underwriteBO = new WithdrawBeforeUnderwriteBO();

			// Every field is set only when its column is non-null, so missing columns leave the
			// BO's defaults.
			if (map.get("SERIAL_NUMBER") != null)
				underwriteBO.setSerialNumber(String.valueOf(map
						.get("SERIAL_NUMBER")));

			if (map.get("APPLY_CODE") != null)
				underwriteBO.setApplyCode(String.valueOf(map.get("APPLY_CODE")));

			if (map.get("APPLY_ID") != null)
				underwriteBO.setApplyId(String.valueOf(map.get("APPLY_ID")));

			// CREATE_TIME must be a Date; it is reduced to day precision, for example a timestamp
			// on a given day becomes just yyyy-MM-dd.
			if (map.get("CREATE_TIME") != null)
				underwriteBO.setCreateTime(TimeUtils.date2String(
						(Date) map.get("CREATE_TIME"),
						"yyyy-MM-dd"));

			if (map.get("HOLD_NAME") != null)
				underwriteBO.setHoldName(String.valueOf(map.get("HOLD_NAME")));

			// Going through String.valueOf lets both numeric objects and numeric strings parse;
			// "3" becomes 3.
			if (map.get("APP_STATUS") != null)
				underwriteBO.setAppStatus(Integer.parseInt(String.valueOf(map
						.get("APP_STATUS"))));

			if (map.get("PREM_STATUS") != null)
				underwriteBO.setPremStatus(Integer.parseInt(String.valueOf(map
						.get("PREM_STATUS"))));

			// DISCOUNT_PREM must be a BigDecimal; pattern #,##0.0 groups thousands with one
			// decimal, so 12345.6 becomes "12,345.6".
			if (map.get("DISCOUNT_PREM") != null) {

				BigDecimal discountPrem = (BigDecimal) map.get("DISCOUNT_PREM");

				String discountPremValue = NumberUtils.format(
						discountPrem.toString(), "#,##0.0");

				underwriteBO.setDiscountPrem(discountPremValue);
			}

			// Unlike the other integer columns, an empty string is also skipped here, since
			// Integer.parseInt("") would throw.
			if (map.get("VERIFY_WAY") != null
					&& String.valueOf(map.get("VERIFY_WAY")).length() != 0)
				underwriteBO.setVerifyWay(Integer.parseInt(String.valueOf(map
						.get("VERIFY_WAY")))); // 是否要CA

			if (map.get("VERIFY_RESULT") != null)
				underwriteBO.setVerifyResult(String.valueOf(map
						.get("VERIFY_RESULT")));

			if (map.get("AIR_STATUS") != null
					&& String.valueOf(map.get("AIR_STATUS")).length() != 0)
				underwriteBO.setAirStatus(Integer.parseInt(String.valueOf(map
						.get("AIR_STATUS"))));

			if (map.get("DEVICE_SOURCE") != null)
				underwriteBO.setDeviceSource(String.valueOf(map
						.get("DEVICE_SOURCE"))); // 是否通过pad投保

			if (map.get("REPEAL_ID") != null)
				underwriteBO.setRepealId(Long.parseLong(String.valueOf(map
						.get("REPEAL_ID"))));

			if (map.get("P_STATE_ID") != null)
				underwriteBO.setpStateId(Integer.parseInt(String.valueOf(map
						.get("P_STATE_ID"))));

			datas.add(underwriteBO);
		}

		// The adapter is reused across searches and only its data is swapped; setAdapter is still
		// called each time.
		if (listAdapter != null) {

			listAdapter.replaceOriginData(datas);

		} else {

			listAdapter = new ApplyListAdapter(getActivity(), datas, R.layout.wbu_list_item);
		}

		mLvWbuList.setAdapter(listAdapter);
	}

	/**
	 * 弹出不可取消的确定对话框
	 */
	public void showConFirmDialog(String msg) {

		// The dialog takes 30% of the screen width and cannot be cancelled, so only the OK button
		// closes it.
		new AlertDialog(getActivity())
				.builder()
				.setTitle("提示信息")
				.setMsg(msg)
				.setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth() * 0.3))
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The OK handler only records the click for tracing; closing is left to
						// the dialog.
						NBSEventTraceEngine.onClickEventEnter(v, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	/**
	 * 上拉刷新， 下拉加载回调方法
	 */
	private XListView.IXListViewListener mQestLvListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			// Refreshing reruns the search with whatever the two text fields currently hold.
			queryApplyList();
		}

		@Override
		public void onLoadMore() {

		}
	};

	@Override
	public void initNavigationBar(View view) {

	}

	@Override
	public void initLeftButton(View view) {

	}

	/**
	 * listView Adapter
	 * 
	 */
	public class ApplyListAdapter extends AbsViewHolderAdapter<WithdrawBeforeUnderwriteBO> {

		public ApplyListAdapter(Context context,List<WithdrawBeforeUnderwriteBO> datas,int itemLayoutResId) {
			super(context,datas,itemLayoutResId);
		}

		@Override
		protected void bindData(int pos,final WithdrawBeforeUnderwriteBO itemData) {

			LinearLayout llItemRoot = getViewFromHolder(R.id.ll_item_root);  
			// Even positions get the highlight color and odd ones white, giving alternating rows.
			if (pos % 2 == 0) {  
				llItemRoot.setBackgroundResource(R.color.apply_list_item_diff_color_new);  
			} else {  
				llItemRoot.setBackgroundResource(R.color.white);  
			}  

			TextView mTxtApplyCode = getViewFromHolder(R.id.txt_apply_code); // 实体投保单号(serialNumber)
			
			Integer status = itemData.getAppStatus();
			
			final String applyCode = itemData.getApplyCode(); // 虚拟投保单号(applyCode)

			// For example status 3 shows the serial number, while 5 or -1 shows the applyCode.
			if (status < 5 && status != -1) { // 小于5且不为-1时显示serialNumber

				mTxtApplyCode.setText(itemData.getSerialNumber());
			} else {

				mTxtApplyCode.setText(applyCode);
			}

			TextView mTxtCreateTime = getViewFromHolder(R.id.txt_create_time); // 创建时间
			mTxtCreateTime.setText(itemData.getCreateTime());

			TextView mTxtHolder = getViewFromHolder(R.id.txt_holder); // 被保人
			mTxtHolder.setText(itemData.getHoldName());

			TextView mTxtApplyStatus = getViewFromHolder(R.id.txt_apply_status); // 投保状态

			// A code missing from the dictionary yields null, which leaves the cell empty.
			mTxtApplyStatus.setText(mApplyStatusMap.get(itemData.getAppStatus()));

			TextView mTxtFee = getViewFromHolder(R.id.txt_fee); // 缴费状态
			
			mTxtFee.setText(mApplyFeeStatusMap.get(itemData.getPremStatus()));

			final TextView mTxtCoreStatus = getViewFromHolder(R.id.txt_core_status);

			mTxtCoreStatus.setText(mApplyCoreStatusMap.get(itemData.getpStateId()));
			
			// setFlags replaces every paint flag with underline, so antialiasing has to be turned
			// back on afterwards.
			mTxtCoreStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			mTxtCoreStatus.getPaint().setAntiAlias(true); // 抗锯齿
			mTxtCoreStatus.setTextColor(Color.BLUE);

			mTxtCoreStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);

					// An empty label means no core state was found for this row, and the click
					// does nothing.
					String status = mTxtCoreStatus.getText().toString();

					if (!StringUtils.isEmpty(status)) { // 拿文本是否为空判断核心状态是否有查询到

						// Status 6 or above opens the web trace page; status 5 or below shows the
						// "submit first" dialog instead.
						if(itemData.getAppStatus() > 5){
							
							// The trace page is opened through WorkPlatformLinker with the row's
							// applyCode as sendCode.
							WorkPlatformLinker workPlatformLinker = new WorkPlatformLinker(getActivity(),
			            			
			            			"/einsu/servlet/com.evletix.intserv.einsu.trace.ApplyTraceServlet?sAction=detail&sendCode="
			            			
			            			+ applyCode + "&policyType=0&clientType=pc&AUTH_TOKEN=");

							workPlatformLinker.jumpTo();
							
						}else{
							
							new AlertDialog(getActivity()).builder().setTitle("提示")
			            																					.setMsg("此单未投保确认，请提交投保后再查询")
			            																					.setCancelable(false)
																														.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
			            																					.setPositiveButton("确定", null)
			            																					.show();
						}
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			TextView mTxtPremium = getViewFromHolder(R.id.txt_premium); // 保费
			mTxtPremium.setText(itemData.getDiscountPrem());

			Button mBtnHandle = getViewFromHolder(R.id.btn_handle); // 处理按钮
			
			// Status 23 hides the button; INVISIBLE keeps its space, so row layout stays aligned.
			if ( itemData.getAppStatus().intValue() == 23 ) {
				mBtnHandle.setVisibility(View.INVISIBLE);
			}else{
				mBtnHandle.setVisibility(View.VISIBLE);
			}
			
			

			// First match wins: deviceSource "0" with airStatus 1 shows "撤件处理中" even when
			// verifyWay is 1; verifyWay 1 with airStatus 0 gives CA; airStatus 2 from another
			// source gives air signing; null airStatus falls to the default.
			if (!StringUtils.isEmpty(itemData.getDeviceSource()) && itemData.getDeviceSource().equals("0") && itemData.getAirStatus() != null && itemData.getAirStatus().intValue() == 1) {

				mBtnHandle.setText("撤件处理中");
			} else if (itemData.getVerifyWay() != null && itemData.getVerifyWay().intValue() == 1 && itemData.getAirStatus() != null && itemData.getAirStatus().intValue() == 0) { // 是否要CA

				mBtnHandle.setText("CA签名中");
			} else if (itemData.getAirStatus() != null && itemData.getAirStatus().intValue() > 0) { // 空中签名

				mBtnHandle.setText("空中签名中");
			} else { // 默认的撤件功能

				mBtnHandle.setText("承保前撤件");
			}

			// A new listener is made on every bind and captures the current row, so a recycled
			// view acts on the row it now shows.
			mBtnHandle.setOnClickListener(new BtnHandlerClick(mBtnHandle, itemData));
		}
	}

	/**
	 * 按钮点击事件
	 */
	@NBSInstrumented
	private class BtnHandlerClick implements View.OnClickListener {

		/**
		 * Kept so the click handler can read the label chosen in bindData.
		 */
		private Button button;

		private WithdrawBeforeUnderwriteBO underwriteBO;

		public BtnHandlerClick(Button button, WithdrawBeforeUnderwriteBO underwriteBO) {

			this.button = button;
			this.underwriteBO = underwriteBO;
		}

		@Override
		public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
			// The action is chosen from the label text, so these strings must match the ones set
			// in bindData exactly.
			CharSequence buttonText = button.getText();

			// Set before branching so both direct jumps and the later processPolicy jump use this
			// row.
			mGlobalUnderwriteBO = underwriteBO;

			if (buttonText.equals("撤件处理中")) { // pad撤件--不能重新申请

				showConFirmDialog("该单在网页端选择空中签名，请前往网页端继续操作!");
			} else if (buttonText.equals("CA签名中")) { // 需要ca签名--重新申请

				jumpToEinsuWBUApplicationFragment();
			} else if (buttonText.equals("空中签名中")) { // 空中签名--重新申请

				jumpToEinsuWBUApplicationFragment();
			} else if (buttonText.equals("承保前撤件")) { // 一般的承保前撤件

				// The ordinary case asks the server first; the reapplication screen opens only if
				// processPolicy sees result code 1.
				queryPolicyRevoke(underwriteBO.getApplyCode());
			}
            NBSEventTraceEngine.onClickEventExit();
		}
	}

    @Override
    public void onResume() {

        super.onResume();
        
        BaseApplication baseApplication = BaseApplication.getInstance();

        // A non-null EinsuWithdraw entry triggers one refresh; deleting it afterwards stops later
        // resumes from querying again.
        if (baseApplication.getGlobalData("EinsuWithdraw") != null) { // 查询页面回到该页面时，重新刷新页面

            queryApplyList();

            baseApplication.deleteGlobalData("EinsuWithdraw");
        }
    }
}
