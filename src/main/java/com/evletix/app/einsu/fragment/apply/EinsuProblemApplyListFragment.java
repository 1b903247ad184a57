/*
 * Shows a filterable list of problem tasks fetched from the server and sends a tapped row to a
 * look-up, handling, signing or pay-confirmation screen. oninitCenterView builds the popup tools
 * and views, seeds mProbListQueryCondition with a three-month date range and the sort type, then
 * requests the list; the query button, sort popup and pull-to-refresh resend that shared map.
 * Every hessianRequest carries an action tag, and the onRespons callbacks dispatch on it. A row's
 * button must set mCurrClickProbTask and afterProbDetialJumpTo before the detail request, because
 * the detail handler reads both. Data for later screens is mostly passed through BaseApplication
 * global data keys.
 */
package com.evletix.app.einsu.fragment.apply;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.constant.GlobalRecord;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.problem.ER_ProblemCustomerSignFragment;
import com.evletix.app.einsu.fragment.problem.ER_ProblemHandleFragment;
import com.evletix.app.einsu.fragment.problem.ER_ProblemLookUpFragment;
import com.evletix.app.einsu.fragment.problem.ER_ProblemPaymentRecordFragment;
import com.evletix.app.einsu.model.CardInfoBO;
import com.evletix.app.einsu.utils.dedicated.ApplyListSortOptionPopTool;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.ItemOptionPopTool;
import com.evletix.app.einsu.utils.dedicated.StartEndTimeSelCheckTool;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbCustBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 件件列表页面
 *
 */
@NBSInstrumented
public class EinsuProblemApplyListFragment extends EinsuCommonBaseFragment
		implements View.OnClickListener {

	public final static String FRAGMENT_TAG = "EinsuProblemApplyListFragment";

	/**
	 * Each request passes one of these tags to hessianRequest, and the response callbacks compare
	 * against it to pick the success handler or the failure text.
	 */
	private final int ACTION_TAG_QUERY_PROB_LIST = 1000;//查询件件列表

	private final int ACTION_TAG_QUERY_WAIT_PAY_LIST = 1001;//交费确认

	private final int ACTION_TAG_GET_PROB_DETAIL = 1002;//查询件件详情

	private final int ACTION_TAG_REMOVE_APPLY = 1003;//删除保单

	private final int ACTION_TAG_GET_PREM_DETIAL_BY_BUSI = 1004;//根据业务ID获取应交资料详情
	
	private final int ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID = 1005;//根据应用ID，查询待交费ID
	

	private StartEndTimeSelCheckTool mSETimeCheckTool;//件件页面日期选择
	private DateBox mDateBox;//日期控件

	private ApplyListSortOptionPopTool mProbSoTool;//件件排序弹出框

	private ItemOptionPopTool mProbStatusPopTool;//状态下拉框

	private TextView tvProblem;

	private TextView tvSort;//件件排序

	private EditText etSearchApplyCode;//件件查询出单号

	private EditText etSearchApplicant;//件件查询投保人

	private TextView tvSearchDate1;//件件查询起始时间

	private TextView tvSearchDate2;//件件查询结束时间

	private TextView tvProblemCate;//件件状态

	private EditText etProblemCode;//件件号

	private XListView xlvProblem;//件件列表

	private ProblemListAdapter mProbListAdapter;//件件适配器

	private List<ProbTaskBO> mProbListData;//件件数据

	/**
	 * Category code-to-name dictionary, filled by initProblemCateData before the adapter is
	 * created; rows read it to show their category name.
	 */
	private Map<Integer, String> mProbCateMap;
	
	

	/**
	 * Options for the status popup; the first entry carries a null code, which performClickQuery
	 * turns into removing the "probCate" filter.
	 */
	private ArrayList<ItemOptionPopTool.ItemOptionData> mProbCateData = new ArrayList<>();//件件排序字典原数据

	@Override
	public void initNavigationBar(View view) {
	}

	/**
	 * Refresh resends the map as last built, without rereading the input fields; load-more is
	 * stopped at once because pull-load is disabled in initViews.
	 */
	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			requestProblemList();
		}

		@Override
		public void onLoadMore() {
			//件件列表没有加载更多
			xlvProblem.stopLoadMore();
		}
	};

	//查询件件列表条件
	private Map<String, Object> mProbListQueryCondition =
			new HashMap<String, Object>();

	/**
	 * Set when the detail response arrives; the pay-apply handler later reads its choice items for
	 * the option text.
	 */
	private ProbTaskDetailBO mCurrClickProbDetail;//当前点了的件件详情
	/**
	 * Set by the row button before the detail request; the detail, pay-apply and sign-page code
	 * all read its apply code, apply id or category.
	 */
	private ProbTaskBO mCurrClickProbTask;//当前查询的件件BO

	/**
	 * Passed on as the "hidePay" global before leaving for the handle or sign page.
	 */
	private boolean isHidePay = false;

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		// The order below matters: the sort tool must exist before initQueryCondition reads its
		// sort type, the adapter before initViews attaches it, and initViews before the date text
		// views are written and attached to the time check tool.
		mDateBox = new DateBox(getActivity());
		mProbSoTool = new ApplyListSortOptionPopTool(getActivity());
		mProbSoTool.setDisplayOption(2, 4);

		mProbStatusPopTool = new ItemOptionPopTool(getActivity());
		initProblemCateData();

		mProbListAdapter = new ProblemListAdapter(getActivity(), R.layout.problem_list_item);
		View rootView = inflater.inflate(R.layout.einsu_problem_apply_list_fragment, null);

		initViews(rootView);
		initQueryCondition();
		initStartEndTimeCheckTool();
		//请求数据
		requestProblemList();

		return rootView;
	}
	
	/**
	 * Set by the row button just before each detail request, so the detail handler sees one of the
	 * two negative constants below and knows which page to open.
	 */
	private int afterProbDetialJumpTo ;
	private final int JUMPTO_PROB_HANDLE = -1;//到件件处理页面
	private final int JUMPTO_SING_PAGE = -2;//到件件签字

	/**
	 * Builds the popup options as "全部" with a null code, followed by one entry per dictionary pair
	 * in map iteration order; the list is never cleared, so this runs once per view creation.
	 */
	private void initProblemCateData() {
		mProbCateMap = DictTool.getProblemCateMap();
		Set<Map.Entry<Integer, String>> entrySet = mProbCateMap.entrySet();
		mProbCateData.add(new ItemOptionPopTool.ItemOptionData(null, "全部"));
		for (Map.Entry<Integer, String> e : entrySet) {
			mProbCateData.add(new ItemOptionPopTool.ItemOptionData(e.getKey(), e.getValue()));
		}
	}

	/**
	 * Runs after initViews and initQueryCondition, so the tool gets the date text views that
	 * already show the default range.
	 */
	private void initStartEndTimeCheckTool() {
		mSETimeCheckTool = new StartEndTimeSelCheckTool(getActivity());
		mSETimeCheckTool.attachTimeDisplayTv(tvSearchDate1, tvSearchDate2);

	}

	/**
	 * find views of members.
	 *
	 */
	private void initViews(View view) {
		tvProblem = (TextView) view.findViewById(R.id.tv_problem);
		tvProblem.setOnClickListener(this);

		tvSort = (TextView) view.findViewById(R.id.tv_sort);
		tvSort.setOnClickListener(this);
		etSearchApplyCode = (EditText) view.findViewById(R.id.et_search_apply_code);
		etSearchApplicant = (EditText) view.findViewById(R.id.et_search_applicant);
		tvSearchDate1 = (TextView) view.findViewById(R.id.tv_search_date1);
		tvSearchDate1.setOnClickListener(this);
		tvSearchDate2 = (TextView) view.findViewById(R.id.tv_search_date2);
		tvSearchDate2.setOnClickListener(this);
		tvProblemCate = (TextView) view.findViewById(R.id.tv_search_problem_cate);
		tvProblemCate.setOnClickListener(this);
		etProblemCode = (EditText) view.findViewById(R.id.et_search_problem_code);
		view.findViewById(R.id.btn_query).setOnClickListener(this);
		xlvProblem = (XListView) view.findViewById(R.id.lv_problem_list);
		xlvProblem.setAdapter(mProbListAdapter);
		// The list is loaded whole in one response, so only pull-to-refresh is enabled.
		xlvProblem.setPullLoadEnable(false);
		xlvProblem.setPullRefreshEnable(true);
		xlvProblem.setXListViewListener(mXListViewListener);
	}

	@Override
	public void onResume() {
		// Clears the "recode" global and hides the inherited title layout, which may be null,
		// before the base class resumes.
		BaseApplication.getInstance().setGlobalData("recode", null);
		if (tabbar_titlelayout != null) {
			tabbar_titlelayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * 点击查询按钮，按条件查询件件
	 */
	private void performClickQuery() {
		// Each filter is put when its input is non-empty and removed otherwise, so clearing a
		// field drops the filter instead of resending the old value. For example, an empty
		// applicant removes "holdName", and clearing both dates drops the default three-month
		// range. The status comes from the tag the status popup sets, which is null for "全部" or
		// before any pick; the problem code goes out under the key "prodCode".
		String applyCode = etSearchApplyCode.getText().toString();
		String applicant = etSearchApplicant.getText().toString();
		String startTime = tvSearchDate1.getText().toString();
		String endTime = tvSearchDate2.getText().toString();
		Integer probStatus = (Integer) tvProblemCate.getTag();
		String probCode = etProblemCode.getText().toString();
		//填入申请单号
		if (!StringUtils.isEmpty(applyCode)) {
			mProbListQueryCondition.put("applyCode", applyCode);
		} else {
			mProbListQueryCondition.remove("applyCode");
		}
		//填入投保人
		if (!StringUtils.isEmpty(applicant)) {
			mProbListQueryCondition.put("holdName", applicant);
		} else {
			mProbListQueryCondition.remove("holdName");
		}
		//填入开始时间
		if (!StringUtils.isEmpty(startTime)) {
			mProbListQueryCondition.put("applyStartTime", startTime);
		} else {
			mProbListQueryCondition.remove("applyStartTime");
		}
		//填入结束时间
		if (!StringUtils.isEmpty(endTime)) {
			mProbListQueryCondition.put("applyEndTime", endTime);
		} else {
			mProbListQueryCondition.remove("applyEndTime");
		}
		//填入排序方式
		mProbListQueryCondition.put("orderType", mProbSoTool.getCurrSortType());

		//填入件件状态
		if (probStatus != null) {
			mProbListQueryCondition.put("probCate", probStatus);
		} else {
			mProbListQueryCondition.remove("probCate");
		}

		//填入件件编号
		if (!StringUtils.isEmpty(probCode)) {
			mProbListQueryCondition.put("prodCode", probCode);
		} else {
			mProbListQueryCondition.remove("prodCode");
		}
		//请求数据
		requestProblemList();

	}

	/**
	 * 统一分发页面控件的点击事件
	 * 
	 */
	@Override
	public void onClick(View view) {
		// The trace enter and exit calls bracket the whole switch.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {

		case R.id.tv_sort:  //件件排序
			// A fresh listener is set on each tap; picking a sort option writes "orderType" and
			// requeries at once, while the desc flag is read back from the tool in
			// requestProblemList.
			mProbSoTool.setListener(new ApplyListSortOptionPopTool.OnSortOptionSelectListener() {

				@Override
				public void onSelected(int selSortTypeCode, int descFlag) {

					mProbListQueryCondition.put("orderType", selSortTypeCode);
					//重新查询
					requestProblemList();
				}
			});
			mProbSoTool.showPop(tvSort);
			break;

		case R.id.tv_search_date1://件件开始时间
			//点击日期，调日期控件，展示日期
			mDateBox.show(tvSearchDate1);

			break;
		case R.id.tv_search_date2://件件结束时间
			mDateBox.show(tvSearchDate2);
			break;

			//点击查询，发出查询条件，请求列表
		case R.id.btn_query:
			performClickQuery();
			break;

			//件件状态下拉框
		case R.id.tv_search_problem_cate:
			showProblemStatusPop();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 件件状态下拉框操作 
	 */
	private void showProblemStatusPop() {
		// Picking an option only updates the text and tag; nothing is requested until the query
		// button is pressed.
		mProbStatusPopTool.setItemOptionData(mProbCateData);
		mProbStatusPopTool.setSelectListener(new ItemOptionPopTool.OnOptiemItemSelListener() {
			@Override
			public void onSelected(ItemOptionPopTool.ItemOptionData selData) {
				tvProblemCate.setText(selData.getText());
				tvProblemCate.setTag(selData.getCode());
			}
		});
		mProbStatusPopTool.showPop(tvProblemCate);
	}

	/**
	 * 请求件件列表
	 */
	private void requestProblemList() {
		// The progress dialog is keyed by the action tag. Long.decode accepts decimal, "0x" hex
		// and leading-zero octal, so "0123" becomes 83, and a non-numeric user id throws
		// NumberFormatException. "descFlag" is rewritten on every call from the sort tool's
		// current state.
		ProgressDialogUtils.show(getActivity(), "加载问题件列表中...", ACTION_TAG_QUERY_PROB_LIST);
		String agentId = BaseApplication.getUser_2().getRawStaffId();
		
		String userIdStr = BaseApplication.getUser_2().getUserId();
		Long userId = Long.decode(userIdStr);

		mProbListQueryCondition.put("descFlag", mProbSoTool.getCurrDescFlag());
		//参数  消息类型  用户ID  座席号  标识  查询条件Map  端类型(默认为3)  设备号
		Object[] params = new Object[] { 31, userId, agentId, 1,mProbListQueryCondition, 3 ,Global.deviceID};
		hessianRequest(ACTION_TAG_QUERY_PROB_LIST, "queryProbList", params, 1, false);
	}

	/**
	 * 获取件件详情
	 * @param probId
	 */
	private void requestProblemDetail(Long probId) {
		ProgressDialogUtils.show(getActivity(), "加载问题件详情中...  ", ACTION_TAG_GET_PROB_DETAIL);

		int deviceType = 3;
		// A null device identifier is sent as an empty string.
		String s = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();

		//请求参数 件件ID
		Object[] params = new Object[] { probId, deviceType, s };
		hessianRequest(ACTION_TAG_GET_PROB_DETAIL, "queryProbDetail", params, 1, false);
	}

	//查询待交费
	private void requestPayApplyBoByApplyId(Long applyId){
		// Called only from the detail handler when the local queue status says a pay confirmation
		// is pending; the response opens the pay-confirm page.
		ProgressDialogUtils.show(getActivity(), "加载支付信息中...", ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID);
		//busicate 3,applyId,端标识,设备号
		Integer busiCate = 3;
		Object[] params = new Object[] { busiCate, applyId, 3,Global.deviceID };
		hessianRequest(ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID, "previewApplyId", params, 1,false);

	}

	/**
	 * 问题实名，查看应交交费记录
	 * @param applyId
	 */
	private void requestPremDetailByBusi(Long applyId) {
		// Its response stores the premium record in global data and opens the payment record page.
		ProgressDialogUtils.show(getActivity(), "加载应缴记录数据中...",
				ACTION_TAG_GET_PREM_DETIAL_BY_BUSI);
		//busiCate,applyId,端类型,设备号
		Integer busiCate = 1;
		Object[] params = new Object[] { busiCate, applyId, 3 ,Global.deviceID};
		hessianRequest(ACTION_TAG_GET_PREM_DETIAL_BY_BUSI, "queryPremDetailByBusi",
				params, 1, false);
	}

	/**
	 * 初始化查询条件 时间 排序
	 *
	 */
	private void initQueryCondition() {
		// The start date is three months before today; Calendar.add clamps the day, so the 31st
		// maps to the last day of a shorter target month. Both dates go into the map and into the
		// text views, so the first query button press resends the same range unless the user edits
		// it.
		Calendar c = Calendar.getInstance();
		Date endDate = c.getTime();
		c.add(Calendar.MONTH, -3);
		String startTimeStr = TimeUtils.date2String(c.getTime(), "yyyy-MM-dd");
		String endTimeStr = TimeUtils.date2String(endDate, "yyyy-MM-dd");
		//默认  起始日期
		mProbListQueryCondition.put("applyStartTime", startTimeStr);
		mProbListQueryCondition.put("applyEndTime", endTimeStr);
		tvSearchDate1.setText(startTimeStr);
		tvSearchDate2.setText(endTimeStr);
		mProbListQueryCondition.put("orderType", mProbSoTool.getCurrSortType());
	}

	/**
	 * 查询件件列表成功
	 * @param resData 
	 */
	@SuppressWarnings("unchecked")
	private void performQueryProbListRespSucc(Object resData) {
		// A null result shows a dialog and leaves the previous rows in place; otherwise the cast
		// list replaces the adapter's data.
		if (resData == null) {
			showTipConfirmDialog("", "查询问题件列表数据异常resData=null", 2);
		} else {
			//接收到返回数据
			mProbListData = (List<ProbTaskBO>) resData;
			//重新加载ListView
			LogUtils.i("TTT", "mProbListData size : " + mProbListData.size());
			mProbListAdapter.replaceOriginData(mProbListData);
		}
	}

	/**
	 *  获取件件详情成功
	 *  保单是否在队列，是未查询待交费，根据有无待交费记录判定，交费确认难点
	 */
	private void performGetProblemDetailRespSucc(Object resData) {
		// Looks up the local queue status for the tapped task's apply code and closes the DAO
		// right after. If queued, it fetches the pay-apply record and goes to pay confirmation.
		// Otherwise it stores "hidePay" and "probDetail" and branches: the handle path goes to
		// signing with editing on when premStatus is "1", and to the handle page otherwise; the
		// sign path goes to signing with editing off.
		if (resData == null) {
			showTipConfirmDialog("", "获取问题件详情数据异常resData==null", 2);
		} else {
			ProbTaskDetailBO detail = (ProbTaskDetailBO) resData;
			mCurrClickProbDetail = detail;
			
			ApplyMqStatusDao dao = new ApplyMqStatusDao();
			boolean isQueuing = dao.queryApplyMqStatus("CONFIRM_PAY_MQ_STATUS", mCurrClickProbTask.getApplyCode());//交费确认的状态
			dao.closeDb();
			if (isQueuing) 
			{//在队列中
				LogUtils.i("TTT", mCurrClickProbTask);
				//请求支付队列中信息，跳转到交费确认页
				Long applyId = Long.valueOf(mCurrClickProbTask.getApplyId());
				requestPayApplyBoByApplyId(applyId);
			} 
			else 
			{
				BaseApplication.getInstance().setGlobalData("hidePay", isHidePay);
				//存储件件明细
				BaseApplication.getInstance().setGlobalData("probDetail", detail);
				if (afterProbDetialJumpTo == JUMPTO_PROB_HANDLE) {
					
					LogUtils.e("dev", "是否交过费PremStatus"+detail.getPremStatus());
					//如果已经交费 直接进入件件签字
					if ("1".equals(detail.getPremStatus())) {
						//件件签字单独设置是否可以编辑
						BaseApplication.getInstance().setGlobalData("signEnable", true);
						BaseApplication.getInstance().setGlobalData("isNeedSign", true);
						//进入件件签字
						jumpToProblemSignPage(detail);
					}else {
						//未交费，进入件件处理页面
						jumpToProblemHandlePage();
					}
					
					
				} else if (afterProbDetialJumpTo == JUMPTO_SING_PAGE) {
					//件件签字单独设置是否可以编辑
					BaseApplication.getInstance().setGlobalData("signEnable", false);
					BaseApplication.getInstance().setGlobalData("isNeedSign", false);
					//进入件件签字
					jumpToProblemSignPage(detail);
				}
			}
		}
	}
	
	//查询待交费成功
	private void performGetPayApplyBoByApplyIdRespSucc(Object resData) {
		// Builds the pay-confirm arguments from the tapped task, the returned pay-apply id and the
		// decided option text, which is kept for the repeat prompt on that page.
		if(resData == null){
			showTipConfirmDialog("", "加载支付信息数据异常resData==null", 2);
		}else{
			//支付,业务页面跳转
			//申请提交，支付
			PayApplyBO bo = (PayApplyBO) resData;
			String decidedOptionText = obtainDecidedOptionText(mCurrClickProbDetail);
			EinsuPayConfirmTransitFragment f = new EinsuPayConfirmTransitFragment();
			Bundle b = new Bundle();
			b.putInt("from_key", -6);
			b.putLong("applyId", Long.valueOf(mCurrClickProbTask.getApplyId()));
			b.putString("applyCode", mCurrClickProbTask.getApplyCode());
			b.putLong("payApplyId", bo.getPayApplyId());
			//把提示内容放入bundle ，当弹出重复提示框时取出
			b.putString("optionTxt", decidedOptionText);
			f.setArguments(b);
			FragmentUtil.to(getActivity(), f);
		}
	}
	
	/**
	 * 件件问题选项文本内容
	 * @return
	 */
	private String obtainDecidedOptionText(ProbTaskDetailBO bo) {
		// choiceItems has the form "code:text|code:text". For "1:同意|2:不同意" with optionDecided 2,
		// the second segment matches and "不同意" is returned. The last match wins, no match returns
		// "", and a matching segment must contain a colon because item[1] is read.
		String text = "";
		String choiceItems = bo.getChoiceItems();
		String[] choiceItem = choiceItems.split("\\|");
		for (int i = 0; i < choiceItem.length; i++) {
			String[] item = choiceItem[i].split("\\:");
			if (item[0].equals(bo.getOptionDecided() + "")) {
				text = item[1];
			}
		}
		return text;
	}
	
	/**
	 * 件件实名，查看应交交费记录
	 */
	private void performGetPremDetialByBusiRespSucc(Object resData) {
		// A null result shows a dialog; otherwise the record and "is_need_pay" are stored before
		// opening the payment record page.
		if (resData == null) {
			showTipConfirmDialog("", "获取应缴记录详情数据异常resData==null", 2);
		} else {
			PayPremBO ppBo = (PayPremBO) resData;
			//准备单证影像信息数据 ProblemPaymentRecordFragment
			
			BaseApplication.getInstance().setGlobalData("payPremBO", ppBo);
			BaseApplication.getInstance().setGlobalData("is_need_pay", true);
			ER_ProblemPaymentRecordFragment payRecordFragment = new ER_ProblemPaymentRecordFragment();
			FragmentUtil.to(getActivity(), payRecordFragment);
		}
	}
	

	/**
	 * 请求结束后，跳转到件件处理页面
	 */
	private void jumpToProblemHandlePage() {
		
		// Sets the shared page marker to 3 before navigating, as the sign page does too.
		Global.PAGE = 3;
		ER_ProblemHandleFragment f = new ER_ProblemHandleFragment();
		FragmentUtil.to(getActivity(), f);
		
		
	}

	/**
	 *请求结束后，跳转到件件签字页面
	 */
	private void jumpToProblemSignPage(ProbTaskDetailBO detail) {
		
		// Stores the category, problem id, decided option and customer opinion globals.
		// "optionTxt" is parsed the same way as in obtainDecidedOptionText, but when nothing
		// matches the previous global value is left in place.
		BaseApplication app = BaseApplication.getInstance();
		app.setGlobalData("probCate", mCurrClickProbTask.getProbCate());
		app.setGlobalData("probId", detail.getProbId());
		app.setGlobalData("optionId", detail.getOptionDecided());
		//点击件件签字页面存储 将返回DTO cusOpinion:客户意见 存放入数据中
		app.setGlobalData("cusOpinion", detail.getApplyOpinion());
		
		LogUtils.e("dev", detail.getOptionDecided()+"直接跳转的getOptionDecided");
		
		String choiceItems = detail.getChoiceItems();//件件选项
		String[] choiceItem = choiceItems.split("\\|");
		for (int i = 0; i < choiceItem.length; i++) {
			String[] item = choiceItem[i].split("\\:");
			if (item[0].equals(detail.getOptionDecided() + "")) {
				app.setGlobalData("optionTxt", item[1]);
			}
		}

		//应领取签字被保人BO列表
		List<ProbCustBO> custList = detail.getProbCustList();
		List<ProbProdBO> prodList = detail.getProbProdList();
		ProbCustBO holder = null;
		//签字被保人列表
		List<ProbCustBO> insuredList = new ArrayList<ProbCustBO>();
		// 遍历件件有关被保人，并且与险种关联起来
		for (int i = 0; i < custList.size(); i++)
		{

			// Customers of type 1 are stored as "holder", so the last one wins. A holder is added
			// to the signer list when holdRelaId is 5, or when some product's insuCustId equals
			// its probCustId. For example, a holder with relation 1 and no linked product is
			// stored only as "holder". Type 2 customers are added once each, and other types are
			// ignored.
			holder = custList.get(i);
			//组织客户
			if (1 == holder.getCustType())
			{
				//投保人
				app.setGlobalData("holder", holder);
				//如果关系为本人,加入到被保人列表
				if (holder.getHoldRelaId() != null && 5 == holder.getHoldRelaId()) 
				{
					insuredList.add(holder);
				} 
				else 
				{
					//客户
					for (ProbProdBO prod2 : prodList) 
					{
						//当前客户与险种绑定
						if (holder.getProbCustId().equals(prod2.getInsuCustId())) 
						{
							//被保人
							insuredList.add(holder);
							break;
						}
					}
				}
			} else if (2 == holder.getCustType()) {
				if (!insuredList.contains(holder)) {
					insuredList.add(holder);
				}
			}
		}
		//存储签字被保人列表
		app.setGlobalData("insured", insuredList);

		// The photo folder is read before probId is checked. When probId is non-null, "cardPhoto"
		// is always set, to an empty list if no folder was found; when it is null, "cardPhoto" is
		// not written.
		ArrayList<CardInfoBO> cardInfos = loadInfoPicture(detail.getProbId());
		if (detail.getProbId() != null) {
			if (cardInfos == null) {
				cardInfos = new ArrayList<CardInfoBO>();
			}
			app.setGlobalData("cardPhoto", cardInfos);
		}
		Global.PAGE = 3;

		FragmentUtil.to(getActivity(), new ER_ProblemCustomerSignFragment());
	}

	//问题件签字需要的影像信息
	private ArrayList<CardInfoBO> loadInfoPicture(Long probId) {
		// Reads every file in the folder named after probId. The part of the name before the first
		// dot is matched against the CARD_FLAG names: ID card sides get type 101, BankCardA gets
		// 102, and BankCardB and Other1 to Other4 get 103. Files that match no name are decoded
		// but skipped. A missing folder, or a FileNotFoundException on any file, returns null and
		// drops cards already read.
		String fileDir = GlobalRecord.PHOTO_SAVE_PATH + probId;

		File photoPath = new File(fileDir);

		if (photoPath.exists()) {
			try {
				ArrayList<CardInfoBO> cardList = new ArrayList<CardInfoBO>();
				File[] fileList = photoPath.listFiles();
				for (File file : fileList) {
					String fileName = file.getName().split("\\.")[0];
					InputStream is = new FileInputStream(file);
					//问题件签字需要的影像信息CardInfoBO
					Bitmap bm = ConvertUtils.InputStream2Bitmap(is);
					if (fileName.equals(CardInfoBO.CARD_FLAG.IDCardA.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.IDCardA)
								.setCardType(101).setImgBitmap(bm));
					} else if (fileName.equals(CardInfoBO.CARD_FLAG.IDCardB.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.IDCardB)
								.setCardType(101).setImgBitmap(bm));
					} else if (fileName.equals(CardInfoBO.CARD_FLAG.BankCardA.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.BankCardA)
								.setCardType(102).setImgBitmap(bm));
					} else if (fileName.equals(CardInfoBO.CARD_FLAG.BankCardB.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.BankCardB)
								.setCardType(103).setImgBitmap(bm));
					} else if (fileName.equals(CardInfoBO.CARD_FLAG.Other1.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other1)
								.setCardType(103).setImgBitmap(bm));
					} else if (fileName.equals(CardInfoBO.CARD_FLAG.Other2.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other2)
								.setCardType(103).setImgBitmap(bm));
					} else if (fileName.equals(CardInfoBO.CARD_FLAG.Other3.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other3)
								.setCardType(103).setImgBitmap(bm));
					} else if (fileName.equals(CardInfoBO.CARD_FLAG.Other4.toString())) {
						cardList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other4)
								.setCardType(103).setImgBitmap(bm));
					}
				}
				LogUtils.e("本地缓存图片size", cardList.size()+"");
				return cardList;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// The progress dialog is dismissed for every tag; unknown tags do nothing else.
		super.onResponsSuccess(actionTag, resData);
		ProgressDialogUtils.dismiss();
		if (actionTag == ACTION_TAG_QUERY_PROB_LIST) {
			performQueryProbListRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_PROB_DETAIL) {
			performGetProblemDetailRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_PREM_DETIAL_BY_BUSI) {
			performGetPremDetialByBusiRespSucc(resData);
		}else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID) {
			performGetPayApplyBoByApplyIdRespSucc(resData);
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		// Each known tag gets its own failure dialog with the server message appended.
		super.onResponsFailed(actionTag, message);
		ProgressDialogUtils.dismiss();
		if (actionTag == ACTION_TAG_QUERY_PROB_LIST) {
			showTipConfirmDialog("", "查询问题件列表未成功响应!" + message, 2);
		} else if (actionTag == ACTION_TAG_GET_PROB_DETAIL) {
			showTipConfirmDialog("", "获取问题件详情未成功响应!" + message, 2);
		} else if (actionTag == ACTION_TAG_GET_PREM_DETIAL_BY_BUSI) {
			showTipConfirmDialog("", "获取应缴记录详情未成功响应!\n" + message, 2);
		} else if (actionTag == ACTION_TAG_REMOVE_APPLY) {
			showTipConfirmDialog("", "删除保单未成功响应!\n" + message, 2);
		}else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID) {
			showTipConfirmDialog("", "获取支付信息未成功响应!\n" + message, 2);
		}
	}

	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		// After a list request the pull-refresh header is reset, whether the list was replaced or
		// not.
		ProgressDialogUtils.dismiss();
		if (actionTag == ACTION_TAG_QUERY_PROB_LIST) {
			xlvProblem.stopRefresh();
		}
	}

	/**
	 * Binds one row per task. Status 6 shows "已处理" with a "查看" button; any other non-null status
	 * shows "待处理", and a null status leaves the status text unset. In both non-6 cases the button
	 * reads "处理". The task is stored on the button under ITEM_BTN_TAG_KEY_BO so the shared click
	 * listener can read it back.
	 */
	public class ProblemListAdapter extends AbsViewHolderAdapter<ProbTaskBO> {
		private Map<Integer, String> probStatusMap;
		
		public ProblemListAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
			probStatusMap = DictTool.getProblemStatusMap();
		}

		@Override
		protected void bindData(int pos, final ProbTaskBO itemData) {

			TextView tvAppli = (TextView) getViewFromHolder(R.id.tv_applicant);
			tvAppli.setText(itemData.getApplyName());//投保人

			TextView tvInsured = (TextView) getViewFromHolder(R.id.tv_insured);
			tvInsured.setText(itemData.getInsuredName());//被保人

			TextView tvApplyCode = (TextView) getViewFromHolder(R.id.tv_apply_code);
			tvApplyCode.setText(itemData.getApplyCode());//申请号

			TextView tvApplyDate = (TextView) getViewFromHolder(R.id.tv_apply_date);
			String applyDate = TimeUtils.date2String(itemData.getApplyDate(), "yyyy-MM-dd");
			tvApplyDate.setText(applyDate);//申请日期

			TextView tvProbCode = (TextView) getViewFromHolder(R.id.tv_problem_code);
			tvProbCode.setText(itemData.getProbCode());//问题件号

			TextView tvProbType = (TextView) getViewFromHolder(R.id.tv_problem_type);
			// Uses the outer fragment's category map; a category without an entry sets null text.
			tvProbType.setText(mProbCateMap.get(itemData.getProbCate()));//问题件类别

			TextView tvProbStatus = (TextView) getViewFromHolder(R.id.tv_prob_status);
			Integer probStatus = itemData.getProbStatus();
			if (probStatus != null) {
				if (probStatus == 6) {
					tvProbStatus.setText("已处理");
				} else {
					tvProbStatus.setText("待处理");
				}
			}
			//根据状态显示按钮上的文字.
			Button btn = (Button) getViewFromHolder(R.id.btn);
			if (probStatus != null && probStatus == 6) {
				btn.setText("查看");
			} else {
				btn.setText("处理");
			}
			btn.setTag(ITEM_BTN_TAG_KEY_BO, itemData);
			btn.setOnClickListener(mProblemItemBtnClickListener);
		}

	}

	//item 里按钮tag，保存BO
	private int ITEM_BTN_TAG_KEY_BO = -10;

	//点击按钮查询件件详情
	private View.OnClickListener mProblemItemBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Records the source list, "FLAG" 3 and the task in global data, then keeps the task
			// for the later callbacks. Status 6 opens the look-up page directly with probId as an
			// argument and requests nothing. Status 4 or 5 fetches the detail and then opens
			// signing; for example, status 5 with no queued payment opens signing with editing
			// off. Any other status fetches the detail and then takes the handle path.
			NBSEventTraceEngine.onClickEventEnter(view, this);
			BaseApplication.getInstance().setGlobalData("fromWhichList",
					"fromProblemApplyList");
			ProbTaskBO bo = (ProbTaskBO) view.getTag(ITEM_BTN_TAG_KEY_BO);
			//点击的问题件
			mCurrClickProbTask = bo;
			//处理问题件
			BaseApplication.getInstance().setGlobalData("FLAG", 3);
			BaseApplication.getInstance().setGlobalData("probTask", bo);
			if (bo.getProbStatus() != null && bo.getProbStatus() == 6) 
			{
				//已处理的 进入查看界面
				ER_ProblemLookUpFragment pluFragment = new ER_ProblemLookUpFragment();
				Bundle b = new Bundle();
				b.putLong("probId", bo.getProbId());
				pluFragment.setArguments(b);
				FragmentUtil.to(getActivity(), pluFragment);
			} 
			else 
			{
				
				BaseApplication.getInstance().setGlobalData("probtype", bo.getProbCate());
				
				//询问件件状态 
				LogUtils.e("dev", "问题件状态" + bo.getProbStatus());
				
				if (bo.getProbStatus() != null && ((bo.getProbStatus()).equals(4) ||(bo.getProbStatus()).equals(5))) {
					//如果，件件签字 直接进入 件件签字
					afterProbDetialJumpTo = JUMPTO_SING_PAGE;
				}else {
					//获取件件详情 判断跳到件件处理还是签字
					afterProbDetialJumpTo = JUMPTO_PROB_HANDLE;
				}
				
				requestProblemDetail(bo.getProbId());
				
				
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};
}
