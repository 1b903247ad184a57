/*
 * Shows an agent's insurance applications in four tabs (pending input, pending commit, pending
 * payment, all) and a paged questionnaire list, and routes each row's actions to other screens.
 * Each apply tab keeps its own condition map and cached list, and mCurrSelectedTopBtn decides
 * which map a query uses and which cache a reply fills. Every server call goes through
 * hessianRequest with an action tag. onResponsSuccess, onResponsFailed and onResponsFinished
 * branch on that tag, so many actions finish in a response handler rather than at the click. Row
 * actions share mCurrClickApplyBo and several flag fields between the click and the later reply.
 */
package com.evletix.app.einsu.fragment.apply;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.ApplyListDialog;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.problem.ER_ProblemPaymentRecordFragment;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.ApplyListItemHandlePopTool;
import com.evletix.app.einsu.utils.dedicated.ApplyListSortOptionPopTool;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.ItemOptionPopTool;
import com.evletix.app.einsu.utils.dedicated.ReadyDataDisplayTool;
import com.evletix.app.einsu.utils.dedicated.SkySignQueryTool;
import com.evletix.app.einsu.utils.dedicated.StartEndTimeSelCheckTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.image.UploadedFiles;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Marks the class for the instrumentation library; every click handler here is wrapped in its
 * trace engine's enter and exit calls.
 */
@NBSInstrumented
public class EinsuPreApplyListFragment extends EinsuCommonBaseFragment implements View.OnClickListener{

	public static final String FRAGMENT_TAG = "EinsuPreApplyListFragment";

	/**
	 * These five views double as tab keys: getConditionMapByTopBtn, getListDataByTopBtn,
	 * siftRawListData and the response handlers compare them by reference, not by id.
	 */
	private TextView tvWaitInput;
	private TextView tvWaitCommit;
	private TextView tvWaitPay;
	private TextView tvAll;
	private TextView tvQuestionnaire;
	private TextView tvSort;

	/**
	 * Only one of these two blocks is visible at a time; changeTopSelectBtnStatus toggles them
	 * together with the tab highlight.
	 */
	private ViewGroup llApplyListBlock;
	private ViewGroup llQuestionnaireBlock;

	private EditText etApplySearchApplyCode;   // 查询条件-投保单号
	private EditText etApplySearchAppli;       // 查询条件-投保人
	private TextView tvApplySearchDate1;       // 查询条件-日期1
	private TextView tvApplySearchDate2;       // 查询条件-日期2
	private TextView tvSearchApplyStatus;      // 查询条件-投保单状态
	/**
	 * Row holding the status filter; changeTopSelectBtnStatus makes it visible only on the All
	 * tab, and only the All tab's query ever writes applyStatus.
	 */
	private LinearLayout llApplyStatus;

	private XListView mApplyLv;

	private EditText etQestSearchCode; // 查询条件-问卷号
	private EditText etQestSearchAppli;// 查询条件-投保人
	private TextView tvQestSearchStatus; // 查询条件-状态
	private EditText etQestApplyCode;  // 查询条件-投保单号
	private TextView tvQestSearchCTime1;
	private TextView tvQestSearchCTime2;
	private TextView tvQestSearchMTime1;
	private TextView tvQestSearchMTime2;
	private XListView mQestLv;
	
	/**
	 * Null until initViews selects a tab. After that it always holds one of the five top views and
	 * is read again when each reply arrives, so a reply is filed under the tab selected at that
	 * moment.
	 */
	private TextView mCurrSelectedTopBtn;  //当前选中的按钮
	
	/**
	 * Last questionnaire page loaded. The list response sets it to 1 on a refresh and adds one on
	 * a load-more, so it only moves when a reply succeeds.
	 */
	private int mCurrPage;// 当前所在分页
	/**
	 * Ceiling of the questionnaire count divided by the page size; onLoadMore compares mCurrPage
	 * against it.
	 */
	private int mQestTotalPageCount;// 问卷总页数

	private ApplyListAdapter mApplyListAdapter;
	private QestListAdapter mQestListAdapter;

	private DateBox mDateBox;
	/**
	 * Set when a row's handle button is clicked. The pay-info, ready-data and preview reply
	 * handlers read it later, so each reply is tied to the row clicked last.
	 */
	private ApplyBO mCurrClickApplyBo;

	private ApplyListSortOptionPopTool mSoTool; // 排序选项PopWindow工具对象
	private ItemOptionPopTool mApplyStatusIopTool;
	private ItemOptionPopTool mQestStatusIopTool;
	private SkySignQueryTool mSSQTool;

	/**
	 * Argument key read in initViews; its value is compared with WAIT_INPUT, WAIT_PAY or ALL, and
	 * any other value opens the pending-input tab.
	 */
	public final String CHOICE_WHICH_OPTION_INPREAPPLYLIST = "choiceWhichOptionInPreApplyList";
	
	// 传递参数值
	public final String WAIT_INPUT = "WaitInput";
	public final String WAIT_PAY = "WaitPAY";
	public final String ALL = "All";

	private final String LOG_PREFIX = "EinsuPreApplyListFragment---"; 

	/**
	 * Each request passes its tag to both ProgressDialogUtils.show and hessianRequest, and the
	 * three response callbacks branch on it, so the values must stay distinct.
	 */
	private final int ACTION_TAG_GET_APPLY_LIST = 1000;
	private final int ACTION_TAG_GET_PREM_DETIAL_BY_BUSI = 1001;// 通过查询系统预定方案查询应缴详细资料 
	private final int ACTION_TAG_REMOVE_APPLY = 1002;// 删除投保单
	private final int ACTION_TAG_GET_QEST_COUNT = 1003;// 获取有多少笔问卷记录
	private final int ACTION_TAG_GET_QEST_LIST = 1004;// 获取问卷列表
	private final int ACTION_TAG_REMOVE_QEST = 1005;// 删除问卷
	private final int ACTION_TAG_GET_QESTBO = 1006;// 获取问卷详情
	/**
	 * Shares the remote method with 1001; the tag alone decides whether the reply opens the
	 * payment record screen or leads to the completion screens.
	 */
	private final int ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM = 1007; // 支付确认--->获取支付申请数据对象
	private final int ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID = 1008; // 获取支付申请数据对象
	/**
	 * Tags 1009 and 1010 call the same remote method; 1009 shows the ready-data dialog, while 1010
	 * hands the list to jumpToApplyInsurePreview.
	 */
	private final int ACTION_TAG_RD_DATA_UPLOADED = 1009; // 获取投保单应备资料
	private final int ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW = 1010; // 获取投保件的应备资料为进入预览页面做准备
	
	// 问卷列表每页显示的行数
	private final int QEST_LIST_SHOW_ROW_PER_PAGE = 10;

	/**
	 * Replaced by the DictTool map in initApplyStatusData. It turns status codes into text in
	 * putQueryConditionToView and in the row binding.
	 */
	private Map<Integer,String> mApplyStatusMap = new HashMap<Integer,String>();
	/**
	 * Option list for the status popup. Its first entry has a null code, which makes
	 * performClickApplyListQuery drop applyStatus from the All tab's map.
	 */
	private List<ItemOptionPopTool.ItemOptionData> mApplyStatusData = new ArrayList<ItemOptionPopTool.ItemOptionData>();

	/**
	 * Replaced by the DictTool map in initQestStatusData; QestListAdapter uses it to turn a row's
	 * parsed status into text.
	 */
	private Map<Integer,String> mQestStatusMap = new HashMap<Integer,String>();
	private List<ItemOptionPopTool.ItemOptionData> mQestStatusData = new ArrayList<ItemOptionPopTool.ItemOptionData>();

	// 各个列表的数据对象
	private List<ApplyBO> mWaitInputListDatas;
	/**
	 * Per-tab caches of sifted rows. Null means the tab has never loaded, which performClickTopBtn
	 * uses to decide between a request and a cached redisplay.
	 */
	private List<ApplyBO> mWaitCommitListDatas;
	private List<ApplyBO> mWaitPayListDatas;
	private List<ApplyBO> mTotalListDatas;
	/**
	 * Current questionnaire rows. It is replaced on refresh, extended on load-more, and null until
	 * the first list reply, which performClickQestTopBtn checks.
	 */
	private List<QuestionnaireBO> mQestListDatas;

	// 删除的applyBo
	private ApplyBO mShouldRemoveApplyBo;

	/**
	 * The apply list is not paged. A refresh resends the current tab's stored conditions, and a
	 * load-more only stops the footer animation.
	 */
	private XListView.IXListViewListener mApplyLvListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			Map<String,Object> condi = getConditionMapByTopBtn(mCurrSelectedTopBtn);
			requestQueryApplyList(condi);
		}
		@Override
		public void onLoadMore() {
			mApplyLv.stopLoadMore();
		}
	};

	/**
	 * A refresh restarts the count-then-page-one chain. A load-more asks for the next page only
	 * while pages remain: with mCurrPage 2 of 3 it requests page 3, and with 3 of 3 it shows a
	 * toast and stops.
	 */
	private XListView.IXListViewListener mQestLvListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			requestQuestionnaireCount(mQestQueryCondi);
		}
		@Override
		public void onLoadMore() {
			if(mCurrPage < mQestTotalPageCount){
				requestQuestionnaireList(mQestQueryCondi, mCurrPage + 1, QEST_LOAD_TYPE_LOADMORE);
			}else{
				ToastUtils.showLong("已经没有更多数据!");
				mQestLv.stopLoadMore();
			}
		}
	};

	/**
	 * One live map per apply tab. performClickApplyListQuery, the sort listener and
	 * requestQueryApplyList all write into these same maps, so a tab's last filters and sort
	 * persist between visits.
	 */
	private Map<String,Object> mWaitInputCondi = new HashMap<String,Object>();
	private Map<String,Object> mWaitCommitCondi = new HashMap<String,Object>();
	private Map<String,Object> mWaitPayCondi = new HashMap<String,Object>();
	private Map<String,Object> mTotalCondi = new HashMap<String,Object>();
	/**
	 * A single shared condition object for questionnaire queries, filled by
	 * initQestListQueryCondition and overwritten field by field in performClickQestListQuery.
	 */
	private QestQueryCondi mQestQueryCondi = new QestQueryCondi();

	private final int QEST_LOAD_TYPE_REFRESH = -1;
	private final int QEST_LOAD_TYPE_LOADMORE = -2;
	/**
	 * Recorded when a list request is sent and read when its reply arrives. A second request sent
	 * before the first reply overwrites it.
	 */
	private int mQestLoadType;// 当前问卷数据的加载类型:【下拉刷新】or【点击加载更多】

	private final int JUMPTO_QEST_PREVIEW = -1;
	private final int JUMPTO_QEST_PAGE_ONE = -2;
	/**
	 * Set by the questionnaire row click just before requesting the full questionnaire;
	 * performGetQestBoRespSucc reads it to pick the preview or the first question page.
	 */
	private int afterGetQestBoJumpTo;

	private final boolean isShowNotGenerateApply = true;

	/**
	 * Action names stored under ITEM_BTN_TAG_KEY_HANDLE on row buttons; controlBtnBgByHandle and
	 * mQestItemBtnClickListener compare against them with equals.
	 */
	private final String ITEM_BTN_HANDLE_MODIFY = "MODIFY";
	private final String ITEM_BTN_HANDLE_DEL = "DEL";
	private final String ITEM_BTN_HANDLE_CHECK = "CHECK";
	private final String ITEM_BTN_HANDLE_UW = "UW";
	private final String ITEM_BTN_HANDLE_PAYMENT = "payment";
	private final String ITEM_BTN_HANDLE_COMMIT = "commit";

	// 通过该key取出按钮操作的类型
	private final int ITEM_BTN_TAG_KEY_HANDLE = -10;
	/**
	 * Keys for View.setTag(int, Object); each key keeps a separate slot alongside the view's plain
	 * tag.
	 */
	private final int ITEM_BTN_TAG_KEY_APPLYBO = -40;
	private final int ITEM_BTN_TAG_KEY_QESTBO = -50;

	/**
	 * Reads the ApplyBO from the button's plain tag, which ApplyListAdapter.bindData sets, and
	 * stores it in mCurrClickApplyBo before the option popup opens.
	 */
	private View.OnClickListener mApplyListItemBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			mCurrClickApplyBo = (ApplyBO)v.getTag();
			performShowHandleOptionPop(mCurrClickApplyBo, v);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Backgrounds picked by controlBtnBgByHandle: check and delete get their own, and every other
	 * action gets the blue one.
	 */
	private final int delBtnBgResId = R.drawable.sl_apply_listitem_btn_del;
	private final int checkBtnBgResId = R.drawable.sl_apply_listitem_btn_check;
	private final int othersBtnBgResId = R.drawable.sl_blue_btn;

	/**
	 * The questionnaire whose delete was confirmed; removed from mQestListDatas when the server
	 * reports success.
	 */
	private QuestionnaireBO mShouldRemoveQestBo;
	
	/**
	 * Set before each ready-data request that leads to the preview and passed there as
	 * isFromCheckBtn. Only the check option sets it to true.
	 */
	private boolean isClickCheckBtnToPreview;

	/**
	 * Order matters here. The sort tool must exist before the query conditions read its sort type,
	 * and the adapters must exist before initViews attaches them. initViews must run before the
	 * condition setup writes dates into its views. The first load sends mWaitInputCondi, and the
	 * reply is filed under whichever tab initViews has already selected.
	 */
	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mDateBox = new DateBox(getActivity());
		initSortPopTool();

		mApplyStatusIopTool = new ItemOptionPopTool(getActivity(), -2);
		initApplyStatusData();

		mQestStatusIopTool = new ItemOptionPopTool(getActivity(), -1);
		initQestStatusData();

		// 初始化适配器
		mApplyListAdapter = new ApplyListAdapter(getActivity(), R.layout.pre_apply_list_item);
		mQestListAdapter= new QestListAdapter(getActivity(), R.layout.questionnaire_list_item);

		View rootView = inflater.inflate(R.layout.einsu_pre_apply_list_fragment, null);
		initViews(rootView);

		// 初始化查询条件
		initApplyListQueryCondition();
		initQestListQueryCondition();

		// 初始化开始日期与结束日期选择检测工具并制定【开始日期】和【结束日期】控件
		initStartEndTimeCheckTool();

		// 获取请求【待处理投保单】列表数据
		requestQueryApplyList(mWaitInputCondi);

		return rootView;
	}

	
	/**
	 * Hides the inherited title bar each time the fragment resumes, before the base class's resume
	 * runs.
	 */
	@Override
	public void onResume() {
		// 如果bar存在，则隐藏
		if (tabbar_titlelayout != null) {
			tabbar_titlelayout.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
	
	
	/**
	 * Left empty so the base class's navigation bar setup does nothing for this screen.
	 */
	@Override
	public void initNavigationBar(View view) {
		// 去掉不用的标题栏
	}

	
	
	/**
	 * Runs before initApplyListQueryCondition, which copies mSoTool.getCurrSortType() into all
	 * four condition maps.
	 */
	private void initSortPopTool(){
		// 初始化排序工具对象
		mSoTool = new ApplyListSortOptionPopTool(getActivity());

		mSoTool.setDisplayOption(1, 3, 4);

	}

	/**
	 * Each tool is bound to one start/end pair of views: the apply date range, the questionnaire
	 * creation range and the modification range. The tools are kept only in locals, so the
	 * fragment holds no reference to them afterwards.
	 */
	private void initStartEndTimeCheckTool(){
		// 制定发起时间为 tvApplySearchDate1, tvApplySearchDate2
		StartEndTimeSelCheckTool mSETimeCheckTool1 = new StartEndTimeSelCheckTool(getActivity());
		mSETimeCheckTool1.attachTimeDisplayTv(tvApplySearchDate1, tvApplySearchDate2);

		// 制定创建日期
		StartEndTimeSelCheckTool mSETimeCheckTool2 = new StartEndTimeSelCheckTool(getActivity());
		mSETimeCheckTool2.attachTimeDisplayTv(tvQestSearchCTime1, tvQestSearchCTime2);

		// 制定修改日期
		StartEndTimeSelCheckTool mSETimeCheckTool3 = new StartEndTimeSelCheckTool(getActivity());
		mSETimeCheckTool3.attachTimeDisplayTv(tvQestSearchMTime1, tvQestSearchMTime2);

	}

	/**
	 * Looks up the views, installs this fragment as their click listener, builds both blocks and
	 * then selects the initial tab. The selected tab decides which cache the first list reply
	 * fills.
	 */
	private void initViews(View view){
		tvWaitInput = (TextView)view.findViewById(R.id.tv_wait_input);
		tvWaitInput.setOnClickListener(this);

		tvWaitCommit = (TextView)view.findViewById(R.id.tv_wait_commit);
		tvWaitCommit.setOnClickListener(this);

		tvWaitPay = (TextView)view.findViewById(R.id.tv_wait_pay);
		tvWaitPay.setOnClickListener(this);

		tvAll = (TextView)view.findViewById(R.id.tv_all);
		tvAll.setOnClickListener(this);

		tvQuestionnaire = (TextView)view.findViewById(R.id.tv_question);
		tvQuestionnaire.setOnClickListener(this);

		tvSort = (TextView)view.findViewById(R.id.tv_sort);
		tvSort.setOnClickListener(this);

		llApplyListBlock = (ViewGroup)view.findViewById(R.id.ll_apply_list_block);
		initApplyListBlockViews(llApplyListBlock);

		llQuestionnaireBlock = (ViewGroup)view.findViewById(R.id.ll_questionnaire_block);
		initQuestionnaireListViews(llQuestionnaireBlock);

		Bundle bundle = getArguments();
		// No arguments selects the pending-input tab. The argument values can open pending input,
		// pending payment or All, but never the pending-commit tab.
		if(bundle == null){
			// 默认选中 【待处理投保单】
			changeTopSelectBtnStatus(tvWaitInput);
		}else{
			String option = bundle.getString(CHOICE_WHICH_OPTION_INPREAPPLYLIST);
			if(WAIT_INPUT.equals(option)){
				// 选中 【待处理投保单】
				changeTopSelectBtnStatus(tvWaitInput);
			}else if(WAIT_PAY.equals(option)){
				// 选中 【待缴费投保单】
				changeTopSelectBtnStatus(tvWaitPay);
			}else if(ALL.equals(option)){
				// 选中 【全部订单】
				changeTopSelectBtnStatus(tvAll);
			}else{
				// 默认选中 【待处理投保单】
				changeTopSelectBtnStatus(tvWaitInput);
			}
		}
	}

	/**
	 * Finds the search fields, date and status pickers and the query button of the apply block,
	 * and wires its list view.
	 */
	private void initApplyListBlockViews(View blockRoot){
		etApplySearchApplyCode = (EditText)blockRoot.findViewById(R.id.et_search_apply_code);
		etApplySearchAppli = (EditText)blockRoot.findViewById(R.id.et_search_applicant);
		tvApplySearchDate1 = (TextView)blockRoot.findViewById(R.id.tv_search_date1);
		tvApplySearchDate1.setOnClickListener(this);
		tvApplySearchDate2 = (TextView)blockRoot.findViewById(R.id.tv_search_date2);
		tvApplySearchDate2.setOnClickListener(this);
		tvSearchApplyStatus = (TextView)blockRoot.findViewById(R.id.tv_search_apply_status);
		tvSearchApplyStatus.setOnClickListener(this);
		llApplyStatus = (LinearLayout)blockRoot.findViewById(R.id.ll_apply_status);
		blockRoot.findViewById(R.id.btn_apply_list_query).setOnClickListener(this);

		mApplyLv = (XListView)blockRoot.findViewById(R.id.lv_apply_list);
		mApplyLv.setAdapter(mApplyListAdapter);
		// Paging is off for the apply list, so only pull-to-refresh triggers mApplyLvListener.
		mApplyLv.setPullLoadEnable(false);
		mApplyLv.setPullRefreshEnable(true);
		mApplyLv.setXListViewListener(mApplyLvListener);
	}

	/**
	 * Some ids here are the same as in the apply block. The lookups run on blockRoot, so each
	 * field resolves inside the questionnaire block.
	 */
	private void initQuestionnaireListViews(View blockRoot){

		etQestSearchCode = (EditText)blockRoot.findViewById(R.id.et_search_questionnaire_code);
		etQestSearchAppli = (EditText)blockRoot.findViewById(R.id.et_search_applicant);
		tvQestSearchStatus = (TextView)blockRoot.findViewById(R.id.tv_search_questionnaire_status);
		tvQestSearchStatus.setOnClickListener(this);
		etQestApplyCode = (EditText)blockRoot.findViewById(R.id.et_search_apply_code);
		tvQestSearchCTime1 = (TextView)blockRoot.findViewById(R.id.tv_search_create_date1);
		tvQestSearchCTime2 = (TextView)blockRoot.findViewById(R.id.tv_search_create_date2);
		tvQestSearchMTime1 = (TextView)blockRoot.findViewById(R.id.tv_search_modify_date1);
		tvQestSearchMTime2 = (TextView)blockRoot.findViewById(R.id.tv_search_modify_date2);

		tvQestSearchCTime1.setOnClickListener(this);
		tvQestSearchCTime2.setOnClickListener(this);
		tvQestSearchMTime1.setOnClickListener(this);
		tvQestSearchMTime2.setOnClickListener(this);

		blockRoot.findViewById(R.id.btn_questionnaire_query).setOnClickListener(this);

		mQestLv = (XListView)blockRoot.findViewById(R.id.lv_questionnaire_list);
		mQestLv.setAdapter(mQestListAdapter);
		// Both pull directions are on because the questionnaire list is paged through
		// mQestLvListener.
		mQestLv.setPullLoadEnable(true);
		mQestLv.setPullRefreshEnable(true);
		mQestLv.setXListViewListener(mQestLvListener);
	}

	// 初始化查询条件
	private void initApplyListQueryCondition(){
		// Builds a one-month window ending now in yyyy-MM-dd form. Calendar.add clamps the day, so
		// a start counted back from the 31st lands on the last day of a shorter month.
		Calendar calendar = Calendar.getInstance();
		Date endDate = calendar.getTime();
		calendar.add(Calendar.MONTH, -1);
		String startTimeStr = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");
		String endTimeStr = TimeUtils.date2String(endDate, "yyyy-MM-dd");

		tvApplySearchDate1.setText(startTimeStr);
		tvApplySearchDate2.setText(endTimeStr);

		// All four tabs start with the same window and the same sort type; later edits diverge per
		// tab because each map is separate.
		mWaitInputCondi.put("createStartTime", startTimeStr);
		mWaitInputCondi.put("createEndTime", endTimeStr);
		mWaitInputCondi.put("orderType", mSoTool.getCurrSortType()); // 排序方式

		mWaitCommitCondi.put("createStartTime", startTimeStr);
		mWaitCommitCondi.put("createEndTime", endTimeStr);
		mWaitCommitCondi.put("orderType", mSoTool.getCurrSortType()); // 排序方式

		mWaitPayCondi.put("createStartTime", startTimeStr);
		mWaitPayCondi.put("createEndTime", endTimeStr);
		mWaitPayCondi.put("orderType", mSoTool.getCurrSortType()); // 排序方式

		mTotalCondi.put("createStartTime", startTimeStr);
		mTotalCondi.put("createEndTime", endTimeStr);
		mTotalCondi.put("orderType", mSoTool.getCurrSortType()); // 排序方式
	}

	// 初始化查询条件
	private final void initQestListQueryCondition(){
		// Uses the same one-month window for both the creation range and the modification range of
		// questionnaires.
		Calendar calendar = Calendar.getInstance();
		Date endDate = calendar.getTime();
		calendar.add(Calendar.MONTH, -1);
		String startTimeStr = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");
		String endTimeStr = TimeUtils.date2String(endDate, "yyyy-MM-dd");

		tvQestSearchCTime1.setText(startTimeStr);
		tvQestSearchCTime2.setText(endTimeStr);

		tvQestSearchMTime1.setText(startTimeStr);
		tvQestSearchMTime2.setText(endTimeStr);

		mQestQueryCondi.insertTimeBegin = startTimeStr;
		mQestQueryCondi.insertTimeEnd = endTimeStr;

		mQestQueryCondi.updateTimeBegin = startTimeStr;
		mQestQueryCondi.updateTimeEnd = endTimeStr;

		// Requires an AgentInfoBO stored under "AgentInfo" before this runs; its agent code scopes
		// every questionnaire query.
		AgentInfoBO agentInfo = (AgentInfoBO)BaseApplication.getInstance().getGlobalData("AgentInfo");

		mQestQueryCondi.qestBo.setAgentCode(agentInfo.getAgentCode());
	}

	// 点击投保单状态列表
	private void showApplyStatusPop(){
		// The listener is reinstalled on each open. A selection writes the text and puts the code
		// in the plain tag, where performClickApplyListQuery reads it; choosing the first entry
		// leaves a null tag.
		mApplyStatusIopTool.setItemOptionData(mApplyStatusData);
		mApplyStatusIopTool.setSelectListener(new ItemOptionPopTool.OnOptiemItemSelListener() {
			@Override
			public void onSelected(ItemOptionPopTool.ItemOptionData selData) {
				tvSearchApplyStatus.setText(selData.getText());
				tvSearchApplyStatus.setTag(selData.getCode());
			}
		});
		mApplyStatusIopTool.showPop(tvSearchApplyStatus);
	}

	// 点击问卷状态列表
	private void showQestStatusPop(){
		// Same pattern as the apply status popup; performClickQestListQuery reads the code from
		// tvQestSearchStatus's tag.
		mQestStatusIopTool.setItemOptionData(mQestStatusData);
		mQestStatusIopTool.setSelectListener(new ItemOptionPopTool.OnOptiemItemSelListener() {
			@Override
			public void onSelected(ItemOptionPopTool.ItemOptionData selData) {
				tvQestSearchStatus.setText(selData.getText());
				tvQestSearchStatus.setTag(selData.getCode());
			}
		});
		mQestStatusIopTool.showPop(tvQestSearchStatus);
	}

	private void initQestStatusData(){
		// The popup list is a leading null-coded entry followed by the map's entries in the map's
		// own iteration order.
		mQestStatusMap = DictTool.getQuestionnaireStatusMap();

		Set<Map.Entry<Integer, String>> entrySet = mQestStatusMap.entrySet(); 
		mQestStatusData.add(new ItemOptionPopTool.ItemOptionData(null, "全部"));
		for(Map.Entry<Integer, String> entry : entrySet){
			mQestStatusData.add(new ItemOptionPopTool.ItemOptionData(entry.getKey(), entry.getValue()));
		}

	}

	private void initApplyStatusData(){
		// Built once, because oninitCenterView calls it once; a second call would append the
		// entries again after the existing ones.
		mApplyStatusMap = DictTool.getApplyStatusMap();

		Set<Map.Entry<Integer, String>> entrySet = mApplyStatusMap.entrySet(); 
		mApplyStatusData.add(new ItemOptionPopTool.ItemOptionData(null, "全部"));
		for(Map.Entry<Integer, String> entry : entrySet){
			mApplyStatusData.add(new ItemOptionPopTool.ItemOptionData(entry.getKey(), entry.getValue()));
		}
	}

	/**
	 * 将查询条件映射到视图上
	 * @param condiMap
	 */
	private void putQueryConditionToView(Map<String, Object> condiMap){
		// 清空
		etApplySearchApplyCode.setText("");
		// The fields are cleared first so that a key missing from the new tab's map does not leave
		// the previous tab's value on screen.
		etApplySearchAppli.setText("");
		tvApplySearchDate1.setText("");
		tvApplySearchDate2.setText("");
		tvSearchApplyStatus.setText("全部");
		tvSearchApplyStatus.setTag(null);

		String applyCode = (String)condiMap.get("applyCode");// 投保单号
		if(applyCode != null){
			etApplySearchApplyCode.setText(applyCode);
		}

		String applicant = (String)condiMap.get("holdName");// 投保人姓名
		if(applicant != null){
			etApplySearchAppli.setText(applicant);
		}

		String startTime = (String)condiMap.get("createStartTime");// 开始时间
		if(startTime != null){
			tvApplySearchDate1.setText(startTime);
		}

		String endTime = (String)condiMap.get("createEndTime");// 结束时间
		if(endTime != null){
			tvApplySearchDate2.setText(endTime);
		}

		// A stored status code restores both the tag, read back by the next query, and its display
		// text from mApplyStatusMap.
		Integer statusCode = (Integer)condiMap.get("applyStatus");
		if(statusCode != null){
			tvSearchApplyStatus.setTag(statusCode);
			String statusText = mApplyStatusMap.get(statusCode);
			tvSearchApplyStatus.setText(statusText);
		}

		// Syncs the sort popup with this tab's last sort. Each map receives orderType at init, so
		// a sort code is present.
		Integer sortCode = (Integer)condiMap.get("orderType");
		mSoTool.changeSortTypeBySortCode(sortCode);

	}

	/**
	 * 
	 * 功能描述：查询投保单列表
	 * @param conditionMap
	 */
	private void requestQueryApplyList(Map<String, Object> conditionMap){
		// The dialog opened with this tag is closed in each of the three response callbacks.
		ProgressDialogUtils.show(getActivity(), "加载列表中...", ACTION_TAG_GET_APPLY_LIST);

		String agentId = BaseApplication.getUser_2().getRawStaffId();
		String userIdStr = BaseApplication.getUser_2().getUserId();
		// Long.decode also accepts hex or octal prefixes: "123" gives 123 and "0x1F" gives 31. A
		// non-numeric id throws NumberFormatException.
		Long userId = Long.decode(userIdStr);

		// object1 :
		// Long : 用户Id, 必填
		// object2 : String : 业务员编号，必填
		// object3 : Map : 查询条件，可选（可以为空）

		// object4 : 分销渠道, 必填
		// object5 : 机器识别码, 必填（imei or MacAddress）
		conditionMap.put("descFlag", mSoTool.getCurrDescFlag()); // 排序方向
		// descFlag has just been written into the caller's map, so the tab's stored conditions now
		// carry the current sort direction too.
		Object[] params = new Object[]{
				userId, agentId, conditionMap, 3, Global.deviceID
		};

		// Writes the ids and each condition entry to the log before sending.
		LogUtils.i("TTT", "userId: " + userId);
		LogUtils.i("TTT", "agentId: " + agentId);

		Set<Map.Entry<String,Object>> entrySet = conditionMap.entrySet();
		for(Map.Entry<String,Object> entry : entrySet){
			LogUtils.i("TTT", "conditionMap : " + entry.getKey() + "---" + entry.getValue());
		}

		hessianRequest(ACTION_TAG_GET_APPLY_LIST, "queryApplyList", params, 1, false);
	}

	/**
	 * 
	 * 功能描述：通过查询系统预定方案查询应缴详细资料
	 * @param applyId
	 * @param actionTag
	 */
	private void requestPremDetailByBusi(Long applyId, int actionTag){
		// The same remote query serves two flows. Tag 1001 makes the reply open the payment record
		// screen, while tag 1007 searches the reply for a pay application and opens a completion
		// screen.
		ProgressDialogUtils.show(getActivity(), "加载应缴记录数据中...", actionTag);

		// object1 : Integer : 1表示投保件,必填
		// object2 : Long : 投保单Id,或者保全批单
		// object3 : 分销渠道
		// object4 : 机器识别码, 必填（imei or MacAddress）
		Integer busiCate = 1;
		Object[] params = new Object[]{
				busiCate, applyId, 3, Global.deviceID
		};

		hessianRequest(actionTag, "queryPremDetailByBusi", params, 1, false);
	}

	// 支付确认--->获取支付申请数据对象
	private void requestPayApplyBoByApplyId(Long applyId){
		// Used by the payment option when a queued pay entry exists;
		// performGetPayApplyBoByApplyIdRespSucc opens the pay-confirm transit screen with the
		// reply.
		ProgressDialogUtils.show(getActivity(), "加载支付信息中...", ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID);

		Integer busiCate = 1;
		Object[] params = new Object[]{
				busiCate, applyId, 3, Global.deviceID
		};

		hessianRequest(ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID, "previewApplyId", params, 1, false);
	}

	/**
	 * 
	 * 功能描述：删除投保单
	 * @param applyId
	 */
	private void requestRemoveApply(Long applyId){
		// The row to drop after success is held in mShouldRemoveApplyBo, which the delete option
		// sets before this request is confirmed.
		ProgressDialogUtils.show(getActivity(), "删除保单中...", ACTION_TAG_REMOVE_APPLY);

		String agentId = BaseApplication.getUser_2().getRawStaffId();

		// object1 : String : 工号,必填
		// object2 : Long : 投保单Id,必填
		// object3 : 分销渠道
		// object4 : 机器识别码, 必填（imei or MacAddress）
		Object[] params = new Object[]{
				agentId, applyId, 3, Global.deviceID
		};

		hessianRequest(ACTION_TAG_REMOVE_APPLY, "removeApply", params, 1, false);
	}


	/**
	 * 
	 * 功能描述：通过applyId获取已上传资料
	 * @param actionTag
	 * @param applyId
	 */
	private void requestQueryAlreadyUploaded(int actionTag, long applyId){
		// Unlike requestQueryApplyList, the user id here comes from the raw staff id.
		// Long.parseLong accepts only decimal digits and throws on anything else.
		ProgressDialogUtils.show(getActivity(), "加载应备资料信息中...", actionTag);

		Long userId = Long.parseLong(BaseApplication.getUser_2().getRawStaffId());  // 以工号作为userId

		// object1 : Long : userId
		// object2 : Long : 投保件applyId
		// object3 : 分销渠道
		// object4 : 机器识别码, 必填（imei or MacAddress）
		Object[] params = new Object[]{
				userId, applyId, 3, Global.deviceID
		};

		hessianRequest(actionTag, "queryPreparedImages", params, 1, false);
	}

	/**
	 * 
	 * 功能描述：根据查询条件，获取问卷记录数
	 * @param condi
	 */
	private final void requestQuestionnaireCount(QestQueryCondi condi){ 
		// First step of each questionnaire load. Its reply sets mQestTotalPageCount and then
		// requests page one. The device id comes from PhoneUtils here, not from Global.deviceID.
		ProgressDialogUtils.show(getActivity(), "获取问卷列表总数...", ACTION_TAG_GET_QEST_COUNT);

		// object1 : QuestionnaireBO 查询条件要包含: 代理人代码(agentCode)
		// object2 : String [insertTimeBegin]录入日期（开始）
		// object3 : String [insertTimeEnd]录入日期（结束）
		// object4 : String [updateTimeBegin]变更日期（开始）
		// object5 : String [updateTimeEnd]变更日期（结束）
		// object6 : 分销渠道
		// object7 : 机器识别码, 必填（imei or MacAddress）
		LogUtils.i("TTT", "requestQuestionnaireCount params:  " + condi.toString());
		Object[] params = new Object[]{
				condi.qestBo, condi.insertTimeBegin, condi.insertTimeEnd, condi.updateTimeBegin, 
				condi.updateTimeEnd, 3, PhoneUtils.getIMEIOrMacAddress()
		};

		hessianRequest(ACTION_TAG_GET_QEST_COUNT, "loadByQuestionnaireBOCount", params, 1, false);
	}

	/**
	 * 
	 * 功能描述：根据查询条件，获取问卷列表
	 * @param condi
	 * @param page
	 * @param loadType
	 */
	private final void requestQuestionnaireList(QestQueryCondi condi, int page, int loadType){
		// The page number is sent as a String and the row count as an Integer, in the order listed
		// above.
		ProgressDialogUtils.show(getActivity(), "获取问卷列表...", ACTION_TAG_GET_QEST_LIST);

		// object1 : QuestionnaireBO 查询条件要包含: 代理人代码(agentCode)
		// object2 : String [page] 当前页
		// object3 : Integer [rows]  每页行数
		// object4 : String [insertTimeBegin]录入日期（开始）
		// object5 : String [insertTimeEnd]录入日期（结束）
		// object6 : String [updateTimeBegin]变更日期（开始）
		// object7 : String [updateTimeEnd]变更日期（结束）
		// object8 : 分销渠道
		// object9 : 机器识别码, 必填（imei or MacAddress）
		LogUtils.i("TTT", "requestQuestionnaireList params:  " + condi.toString() + "--page: " + page);

		Object[] params = new Object[]{
				condi.qestBo, String.valueOf(page), QEST_LIST_SHOW_ROW_PER_PAGE, 
				condi.insertTimeBegin, condi.insertTimeEnd, 
				condi.updateTimeBegin, condi.updateTimeEnd, 3, PhoneUtils.getIMEIOrMacAddress()
		};

		// Stored before sending so performGetQestListRespSucc can tell whether to replace the rows
		// or append to them.
		mQestLoadType = loadType;

		hessianRequest(ACTION_TAG_GET_QEST_LIST, "loadByQuestionnaireBO", params, 1, false);
	}

	/**
	 * 
	 * 功能描述：删除问卷
	 * @param qestId
	 */
	private final void requestRemoveQuestionnaire(String qestId){
		// mShouldRemoveQestBo must already hold the matching row; performRemoveQestRespSucc
		// removes that object on success.
		ProgressDialogUtils.show(getActivity(), "删除问卷中...", ACTION_TAG_REMOVE_QEST);

		LogUtils.i("TTT", "reuqestRemoveQuestionnaire---questionnaireId: " + qestId);

		// object1 : String : questionnaireId,必填
		// object2 : 分销渠道
		// object3 : 机器识别码, 必填（imei or MacAddress）
		Object[] params = new Object[]{
				qestId, 3, PhoneUtils.getIMEIOrMacAddress()
		};

		hessianRequest(ACTION_TAG_REMOVE_QEST, "removeQuestionnaireBO", params, 1, false);
	}

	/**
	 * 
	 * 功能描述：根据questionnaireId获取QuestionnaireBo对象
	 * @param qestId
	 */
	private final void requestGetQuestionnaireBo(String qestId){
		// afterGetQestBoJumpTo must be set before this call, because the reply handler navigates
		// by it.
		ProgressDialogUtils.show(getActivity(), "获取问卷详情中...", ACTION_TAG_GET_QESTBO);

		LogUtils.i("TTT", "requestGetQuestionnaireBo---questionnaireId: " + qestId);

		// object1 : String : questionnaireId,必填
		// object2 : 分销渠道
		// object3 : 机器识别码, 必填（imei or MacAddress）
		Object[] params = new Object[]{
				qestId, 3, PhoneUtils.getIMEIOrMacAddress()
		};

		hessianRequest(ACTION_TAG_GET_QESTBO, "loadQuestionnaireBOAll", params, 1, false);
	}

	/**
	 * 
	 * 功能描述：根据用户选中顶部视图，更改选中按钮样式
	 * @param shouldSelectedTv
	 */
	private void changeTopSelectBtnStatus(TextView shouldSelectedTv){
		// 清空各个按钮的样式
		tvWaitInput.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color));
		// All five tab views are reset to the normal colour and black text, and then only the
		// chosen one is highlighted in white on the selected colour.
		tvWaitInput.setTextColor(Color.BLACK);

		tvWaitCommit.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color));
		tvWaitCommit.setTextColor(Color.BLACK);

		tvWaitPay.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color));
		tvWaitPay.setTextColor(Color.BLACK);

		tvAll.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color));
		tvAll.setTextColor(Color.BLACK);

		tvQuestionnaire.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color));
		tvQuestionnaire.setTextColor(Color.BLACK);

		shouldSelectedTv.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_selected_color));
		shouldSelectedTv.setTextColor(Color.WHITE);

		// 设置view状态
		if(shouldSelectedTv == tvWaitInput
				|| shouldSelectedTv == tvWaitCommit 
				|| shouldSelectedTv == tvWaitPay
				|| shouldSelectedTv == tvAll){
			// Any of the four apply tabs shows the apply block and the sort button.
			llApplyListBlock.setVisibility(View.VISIBLE);
			llQuestionnaireBlock.setVisibility(View.GONE);

			tvSort.setVisibility(View.VISIBLE);

		}else if(shouldSelectedTv == tvQuestionnaire){
			llApplyListBlock.setVisibility(View.GONE);
			llQuestionnaireBlock.setVisibility(View.VISIBLE);

			// INVISIBLE keeps the sort button's space so the top row does not shift when switching
			// to questionnaires.
			tvSort.setVisibility(View.INVISIBLE);// 【排序】 按钮

		}

		if(shouldSelectedTv == tvAll){
			// The status filter row is shown only on the All tab. After this the chosen view
			// becomes mCurrSelectedTopBtn.
			llApplyStatus.setVisibility(View.VISIBLE);
		}else{
			llApplyStatus.setVisibility(View.INVISIBLE);
		}

		// 记录当前选中的顶部按钮
		mCurrSelectedTopBtn = shouldSelectedTv;

	}

	/**
	 * 
	 * 功能描述：根据用户选中顶部视图，更改加载的数据
	 * @param selectedTv
	 */
	private void changeListViewDatas(TextView selectedTv){
		// Picks the cache that matches the tab and hands it to the adapter. The questionnaire view
		// matches no branch and leaves the adapter untouched.
		if(selectedTv == tvAll){
			mApplyListAdapter.replaceOriginData(mTotalListDatas);
		}else if(selectedTv == tvWaitInput){
			mApplyListAdapter.replaceOriginData(mWaitInputListDatas);
		}else if(selectedTv == tvWaitCommit){
			mApplyListAdapter.replaceOriginData(mWaitCommitListDatas);
		}else if(selectedTv == tvWaitPay){
			mApplyListAdapter.replaceOriginData(mWaitPayListDatas);
		}
	}

	private void performClickApplyListQuery(){
		// The query button sits in the apply block, which is visible only on the four apply tabs,
		// so one of the four live maps is returned and edited in place.
		Map<String,Object> condi = getConditionMapByTopBtn(mCurrSelectedTopBtn);

		// 排序方式
		Integer sortType = mSoTool.getCurrSortType();
		condi.put("orderType", sortType); // 排序方式

		// An empty field removes the key instead of storing an empty string, so a cleared filter
		// does not linger in the tab's map.
		String applyCode = etApplySearchApplyCode.getText().toString();
		if(!StringUtils.isEmpty(applyCode)){
			condi.put("applyCode", applyCode);
		}else{
			condi.remove("applyCode");
		}

		String applicant = etApplySearchAppli.getText().toString();
		if(!StringUtils.isEmpty(applicant)){
			condi.put("holdName", applicant);
		}else{
			condi.remove("holdName");
		}

		// Both dates are written even when empty.
		String startTime = tvApplySearchDate1.getText().toString();
		condi.put("createStartTime", startTime);

		String endTime = tvApplySearchDate2.getText().toString();
		condi.put("createEndTime", endTime);

		// applyStatus is written or removed only for the All tab; the other tabs' maps never
		// receive it.
		if(mCurrSelectedTopBtn == tvAll){
			// 投保单状态
			Integer applyStatusCode = (Integer)tvSearchApplyStatus.getTag();
			if(applyStatusCode != null){
				condi.put("applyStatus", applyStatusCode);
			}else{
				condi.remove("applyStatus");
			}
		}

		requestQueryApplyList(condi);
	}

	private final void performClickQestListQuery(){
		// Every field of the shared condition object is overwritten, and empty input becomes null,
		// so no filter from an earlier search survives.
		String qestCode = etQestSearchCode.getText().toString();
		if(!StringUtils.isEmpty(qestCode)){
			mQestQueryCondi.qestBo.setQuestionnaireId(qestCode);
		}else{
			mQestQueryCondi.qestBo.setQuestionnaireId(null);
		}

		String applyCode = etQestApplyCode.getText().toString();
		if(!StringUtils.isEmpty(applyCode)){
			mQestQueryCondi.qestBo.setSendCode(applyCode);
		}else{
			mQestQueryCondi.qestBo.setSendCode(null);
		}

		String appli = etQestSearchAppli.getText().toString();
		if(!StringUtils.isEmpty(appli)){
			mQestQueryCondi.qestBo.setUserName(appli);
		}else{
			mQestQueryCondi.qestBo.setUserName(null);
		}

		// The status code from the popup tag becomes a string for the questionnaire object, e.g. 2
		// becomes "2"; the leading "all" entry leaves null.
		Integer statusCode = (Integer)tvQestSearchStatus.getTag();
		if(statusCode != null){
			mQestQueryCondi.qestBo.setStatus(statusCode + "");
		}else{
			mQestQueryCondi.qestBo.setStatus(null);
		}

		String createTime1 = tvQestSearchCTime1.getText().toString();
		if(!StringUtils.isEmpty(createTime1)){
			mQestQueryCondi.insertTimeBegin = createTime1;
		}else{
			mQestQueryCondi.insertTimeBegin = null;
		}

		String createTime2 = tvQestSearchCTime2.getText().toString();
		if(!StringUtils.isEmpty(createTime2)){
			mQestQueryCondi.insertTimeEnd = createTime2;
		}else{
			mQestQueryCondi.insertTimeEnd = null;
		}

		String modifyTime1 = tvQestSearchMTime1.getText().toString();
		if(!StringUtils.isEmpty(modifyTime1)){
			mQestQueryCondi.updateTimeBegin = modifyTime1;
		}else{
			mQestQueryCondi.updateTimeBegin = null;
		}

		String modifyTime2 = tvQestSearchMTime2.getText().toString();
		if(!StringUtils.isEmpty(modifyTime2)){
			mQestQueryCondi.updateTimeEnd = modifyTime2;
		}else{
			mQestQueryCondi.updateTimeEnd = null;
		}

		// Restarts from the count request, whose reply then loads page one as a refresh.
		requestQuestionnaireCount(mQestQueryCondi);
	}

	/**
	 * Reply to ACTION_TAG_GET_APPLY_LIST. It keeps only category-0 applications, sifts them by the
	 * tab selected when the reply arrives, caches them for that tab and shows them.
	 */
	private void performQueryApplyListRespSucc(Object resData){
		if(resData == null){
			showTipConfirmDialog("", "查询保单列表数据异常resData==null", 2);
		}else{
			// 获得返回数据
			List<ApplyBO> rawList = (List<ApplyBO>)resData;
			rawList = filterGeneralPolicy(rawList);
			// 按照当前选中按钮对原始数据进行筛选
			List<ApplyBO> siftedList = siftRawListData(mCurrSelectedTopBtn, rawList);

			LogUtils.i("TTT", "EinsuPreApplyListFragment---performQueryApplyListRespSucc()"
					+ "rawList : " + rawList.size() + "--siftedList: " + siftedList.size());

			if(mCurrSelectedTopBtn == tvWaitInput){
				mWaitInputListDatas = siftedList;
			}else if(mCurrSelectedTopBtn == tvWaitCommit){
				mWaitCommitListDatas = siftedList;
			}else if(mCurrSelectedTopBtn == tvWaitPay){
				mWaitPayListDatas = siftedList;
			}else if(mCurrSelectedTopBtn == tvAll){
				mTotalListDatas = siftedList;
			}

			// 更换列表控件的数据
			changeListViewDatas(mCurrSelectedTopBtn);
		}
	}

	// 只保留applyCate为0的投保单
	private List<ApplyBO> filterGeneralPolicy(List<ApplyBO> rawList){
		// Builds a new list and leaves the input untouched. For categories [0, 1, 0] it keeps the
		// first and third. getApplyCate must be non-null.
		List<ApplyBO> list = new ArrayList<ApplyBO>();
		for(int i = 0; i < rawList.size(); i++){
			ApplyBO applyBO = rawList.get(i);
			if(applyBO.getApplyCate().intValue() == 0){
				list.add(applyBO);
			}
		}

		return list;
	}

	/**
	 * 
	 * 功能描述：查询应缴记录详情数据成功
	 * @param resData
	 */
	private void performGetPremDetialByBusiRespSucc(Object resData){
		// Reply to tag 1001. It stores the premium object, its id and a need-pay flag in
		// application globals for the payment record screen, then navigates there.
		if(resData == null){
			showTipConfirmDialog("", "获取应缴记录详情数据异常resData==null", 2);
		}else{
			PayPremBO ppBo = (PayPremBO)resData;

			BaseApplication.getInstance().setGlobalData("payPremBO", ppBo);
			BaseApplication.getInstance().setGlobalData("payPremId", ppBo.getPayPremId());
			BaseApplication.getInstance().setGlobalData("is_need_pay", true); // 需要缴费

			// fromWhichList is written only from the pending-payment and All tabs; from any other
			// tab the global keeps whatever value it had before.
			if(mCurrSelectedTopBtn == tvWaitPay){
				// 选中 【待缴费投保单】选项卡
				BaseApplication.getInstance().setGlobalData("fromWhichList", "fromPreApplyWaitList");
			}else if(mCurrSelectedTopBtn == tvAll){
				// 选中 【全部订单】选项卡
				BaseApplication.getInstance().setGlobalData("fromWhichList", "fromPreApplyAllList");
			}

			// 跳转到 ‘应缴记录详情’
			ER_ProblemPaymentRecordFragment payRecordFragment = new ER_ProblemPaymentRecordFragment();
			FragmentUtil.to(getActivity(), payRecordFragment);
		}
	}

	/**
	 * 
	 * 功能描述：获取应缴记录成功后，取出支付申请数据对象并跳转
	 * @param resData
	 */
	private void performGetPayApplyBoFromPremRespSucc(Object resData){
		// Reply to tag 1007. It takes the first pay application whose status is at least 10: for
		// statuses [null, 5, 12, 15] it picks the 12.
		if(resData == null){
			showTipConfirmDialog("", "获取支付信息数据异常resData==null", 2);
		}else{
			PayPremBO premBo = (PayPremBO)resData;

			PayApplyBO payApplyBo = null;
			for(PayApplyBO bo : premBo.getApplyList()){
				Integer appStatus = bo.getAppStatus();
				if(appStatus != null && appStatus.intValue() >= 10){
					payApplyBo = bo;
					break;
				}
			}
			
			if(payApplyBo != null){
				// 判断投保完成是否正在排队
				ApplyMqStatusDao dao = new ApplyMqStatusDao();
				// Checks the local queue record for the clicked row's code. If completion is still
				// queued, the transit screen is shown instead of the completed screen.
				boolean isQueuing = dao.queryApplyMqStatus("APPLY_COMPLETE_MQ_STATUS", mCurrClickApplyBo.getApplyCode());
				dao.closeDb();
				if(isQueuing){
					jumpToApplyCompletedTransit(payApplyBo);
				}else{
					// 跳转到 [投保完成]
					jumpToApplyCompleted(payApplyBo);
				}
			}else{
				showTipConfirmDialog("", "获取支付信息数据异常payApplyBo==null", 2);
			}
		}
	}
	
	
	/**
	 * Opens the completion transit screen with the clicked row's id, the chosen pay application
	 * and a from_key of -3.
	 */
	private void jumpToApplyCompletedTransit(PayApplyBO payApplyBo){

		EinsuApplyCompleteTransitFragment f = new EinsuApplyCompleteTransitFragment();

		Bundle b = new Bundle();

		b.putLong("applyId", mCurrClickApplyBo.getApplyId());  // 投保单Id
		b.putSerializable("payApplyBo", payApplyBo);   // 支付申请数据对象
		b.putInt("from_key", -3);  

		f.setArguments(b);

		FragmentUtil.to(getActivity(), f);
	}

	/**
	 * Opens the completed screen marked as coming from the apply list, with the clicked row's id
	 * and the chosen pay application.
	 */
	private void jumpToApplyCompleted(PayApplyBO bo){
		EinsuApplyCompletedFragment completedFragment = new EinsuApplyCompletedFragment();
		Bundle completedBundle = new Bundle();
		completedBundle.putInt(EinsuApplyCompletedFragment.FROM_KEY, EinsuApplyCompletedFragment.FROM_APPLY_LIST);
		completedBundle.putLong("applyId", mCurrClickApplyBo.getApplyId());
		completedBundle.putSerializable("payApplyBo", bo);
		completedFragment.setArguments(completedBundle);
		FragmentUtil.to(getActivity(), completedFragment);
	}

	/**
	 * 
	 * 功能描述：删除保单成功
	 * @param resData
	 */
	private void performRemoveApplyRespSucc(Object resData){
		// Reply to ACTION_TAG_REMOVE_APPLY. Result code 1 means success, 2 shows the server's
		// error text, and any other code is reported as unknown.
		if(resData == null){
			showTipConfirmDialog("", "删除保单数据异常resData==null", 2);
		}else{
			Results r = (Results)resData;
			int resultCode = r.getResultCode();
			if(resultCode == 1){
				// 成功

				// 删除数据
				if(mTotalListDatas != null)
					mTotalListDatas.remove(mShouldRemoveApplyBo);
				// The same ApplyBO may sit in the All cache and in one status cache, so every
				// loaded cache drops it. List.remove drops only the first equal element.
				if(mWaitInputListDatas != null)
					mWaitInputListDatas.remove(mShouldRemoveApplyBo);
				if(mWaitCommitListDatas != null)
					mWaitCommitListDatas.remove(mShouldRemoveApplyBo);
				if(mWaitPayListDatas != null)
					mWaitPayListDatas.remove(mShouldRemoveApplyBo);

				// 替换View
				changeListViewDatas(mCurrSelectedTopBtn);
			}else if(resultCode == 2){
				// 失败
				showTipConfirmDialog("", "删除保单失败!\n" + r.getErrDesc(), 2);
			}else{
				showTipConfirmDialog("", "删除保单失败!\n未知的返回码:" + resultCode, 2);
			}
		}
	}

	/**
	 * 
	 * 功能描述：获取问卷数量成功
	 * @param resData
	 */
	private final void performGetQestCountRespSucc(Object resData){
		// Reply to the count request. Worked page counts: 25 rows gives 25 % 10 = 5, so 2 + 1 = 3
		// pages; 20 rows gives 2 pages; 0 rows gives 0 pages.
		if(resData == null){
			showTipConfirmDialog("", "获取问卷数量数据异常resData==null", 2);
		}else{
			Integer totalCount = (Integer)resData;
			LogUtils.i("TTT", "qestTotalCount: " + totalCount);

			if(totalCount % QEST_LIST_SHOW_ROW_PER_PAGE == 0){
				mQestTotalPageCount = totalCount / QEST_LIST_SHOW_ROW_PER_PAGE;
			}else{
				mQestTotalPageCount = totalCount / QEST_LIST_SHOW_ROW_PER_PAGE + 1;
			}
			LogUtils.i("TTT", "mQestTotalPageCount : " + mQestTotalPageCount);

			// 获取第一页记录
			requestQuestionnaireList(mQestQueryCondi, 1, QEST_LOAD_TYPE_REFRESH);
		}
	}

	/**
	 * 
	 * 功能描述：获取问卷列表成功
	 * @param resData
	 */
	private final void performGetQestListRespSucc(Object resData){
		// Reply to a list request. A refresh replaces the rows and resets to page 1, while a
		// load-more appends to the existing list and advances mCurrPage.
		if(resData == null){
			showTipConfirmDialog("", "获取问卷列表数据异常resData==null", 2);
		}else{

			List<QuestionnaireBO> list = (List<QuestionnaireBO>)resData;

			// 获取第一页记录
			if(mQestLoadType == QEST_LOAD_TYPE_REFRESH){
				mQestListDatas = list;
				mCurrPage = 1;
			}else if(mQestLoadType == QEST_LOAD_TYPE_LOADMORE){
				mQestListDatas.addAll(list);
				mCurrPage++;
			}

			// 替换adapter数据，刷新视图
			mQestListAdapter.replaceOriginData(mQestListDatas);
		}
	}

	/**
	 * 
	 * 功能描述：删除问卷成功
	 * @param resData
	 */
	private final void performRemoveQestRespSucc(Object resData){
		// Reply to the questionnaire delete. It uses the same result codes as the apply delete,
		// but the failure text comes from getResultDesc.
		if(resData == null){
			showTipConfirmDialog("", "删除问卷数据异常resData==null", 2);
		}else{
			Results r = (Results)resData;
			int resultCode = r.getResultCode();
			if(resultCode == 1){
				// 成功
				mQestListDatas.remove(mShouldRemoveQestBo);

				// 替换View
				mQestListAdapter.replaceOriginData(mQestListDatas);
			}else if(resultCode == 2){
				// 失败
				showTipConfirmDialog("", "删除问卷失败!\n" + r.getResultDesc(), 2);
			}else{
				showTipConfirmDialog("", "删除问卷失败!\n未知的返回码:" + resultCode, 2);
			}
		}
	}

	/**
	 * 
	 * 功能描述：获取问卷详情成功
	 * @param resData
	 */
	private final void performGetQestBoRespSucc(Object resData){
		// Stores the full questionnaire and a FLAG of 1 in application globals for the next
		// screen, then navigates according to afterGetQestBoJumpTo.
		if(resData == null){
			showTipConfirmDialog("", "获取问卷详情数据异常resData==null", 2);
		}else{
			QuestionnaireBO qestBo = (QuestionnaireBO)resData;
			BaseApplication.getInstance().setGlobalData("question", qestBo);
			BaseApplication.getInstance().setGlobalData("FLAG", 1);

			// 根据操作类型跳转界面
			if(afterGetQestBoJumpTo == JUMPTO_QEST_PREVIEW){
				// 跳转到 [问卷预览] 页面
				EinsuQuestionPreviewFragment qestPreviewFragment = new EinsuQuestionPreviewFragment();
				Bundle b = new Bundle();
				b.putInt("from", -1);
				qestPreviewFragment.setArguments(b);
				FragmentUtil.to(getActivity(), qestPreviewFragment);

			}else if(afterGetQestBoJumpTo == JUMPTO_QEST_PAGE_ONE){
				// 跳转到 [问题页1]
				FragmentUtil.to(getActivity(), new EinsuQuestionPageOneFragment());
			}

		}
	}

	/**
	 *  对原始数据进行筛选
	 * @param topBtn
	 * @param rawList
	 */
	private List<ApplyBO> siftRawListData(TextView topBtn, List<ApplyBO> rawList){
		// Worked cases: status 5 with suspendCase 0 goes to pending input; status 5 with
		// suspendCase 1 goes to pending commit, as does 11; 12 goes to pending payment. The All
		// tab gets the input list itself, not a copy.
		List<ApplyBO> siftedList = new ArrayList<ApplyBO>();

		if(topBtn == tvWaitInput){
			for(ApplyBO bo : rawList){
				Integer status = bo.getApplyStatus();
				// 待处理投保单状态为 0 --5，且没被挂起
				if((status >= 0 && status <= 5) && bo.getSuspendCase() != 1){
					siftedList.add(bo);
				}
			}
		}else if(topBtn == tvWaitCommit){
			for(ApplyBO bo : rawList){
				Integer status = bo.getApplyStatus();
				//【待提交投保单】列表包含状态为5且被挂起的投保单
				if((status >= 6 && status <= 10) || status == 11 || (status == 5 && bo.getSuspendCase() == 1)){
					siftedList.add(bo);
				}
			}
		}else if(topBtn == tvWaitPay){
			for(ApplyBO bo : rawList){
				Integer status = bo.getApplyStatus();
				if(status == 12){
					siftedList.add(bo);
				}
			}
		}else if(topBtn == tvAll){
			siftedList = rawList;
		}

		rawList = siftedList;

		return rawList;
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// Closes the progress dialog and routes each reply by tag.
		super.onResponsSuccess(actionTag, resData);
		ProgressDialogUtils.dismiss();

		if(actionTag == ACTION_TAG_GET_APPLY_LIST){
			performQueryApplyListRespSucc(resData);

		}else if(actionTag == ACTION_TAG_GET_PREM_DETIAL_BY_BUSI){
			performGetPremDetialByBusiRespSucc(resData);

		}else if(actionTag == ACTION_TAG_REMOVE_APPLY){
			performRemoveApplyRespSucc(resData);

		}else if(actionTag == ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM){
			performGetPayApplyBoFromPremRespSucc(resData);

		}else if(actionTag == ACTION_TAG_GET_QEST_COUNT){
			performGetQestCountRespSucc(resData);
		}else if(actionTag == ACTION_TAG_GET_QEST_LIST){
			performGetQestListRespSucc(resData);
		}else if(actionTag == ACTION_TAG_REMOVE_QEST){
			performRemoveQestRespSucc(resData);
		}else if(actionTag == ACTION_TAG_GET_QESTBO){
			performGetQestBoRespSucc(resData);
		}else if(actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID){
			performGetPayApplyBoByApplyIdRespSucc(resData);
		}else if(actionTag == ACTION_TAG_RD_DATA_UPLOADED){
			// Ready-data replies for tag 1009 go to the dialog.
			List<UploadedFiles> list = (List<UploadedFiles>)resData;
			performShowReadyDataDiaplyDialog(list);
		}else if(actionTag == ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW){
			// Cast to ArrayList because jumpToApplyInsurePreview puts the list in a Bundle with
			// putSerializable.
			ArrayList<UploadedFiles> list = (ArrayList<UploadedFiles>)resData;
			jumpToApplyInsurePreview(list);
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		// Each failing tag gets its own dialog with the server message appended.
		super.onResponsFailed(actionTag, message);
		ProgressDialogUtils.dismiss();

		if(actionTag == ACTION_TAG_GET_APPLY_LIST){
			showTipConfirmDialog("", "查询保单列表未成功响应!\n" + message, 2);

		}else if(actionTag == ACTION_TAG_GET_PREM_DETIAL_BY_BUSI){
			showTipConfirmDialog("", "获取应缴记录详情未成功响应!\n" + message, 2);

		}else if(actionTag == ACTION_TAG_REMOVE_APPLY){
			showTipConfirmDialog("", "删除保单未成功响应!\n" + message, 2);

		}else if(actionTag == ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM){
			showTipConfirmDialog("", "获取支付信息未成功响应!\n" + message, 2);

		}else if(actionTag == ACTION_TAG_GET_QEST_COUNT){
			showTipConfirmDialog("", "获取问卷数量未成功响应!\n" + message, 2);

		}else if(actionTag == ACTION_TAG_GET_QEST_LIST){
			showTipConfirmDialog("", "获取问卷列表未成功响应!\n" + message, 2);

		}else if(actionTag == ACTION_TAG_REMOVE_QEST){
			showTipConfirmDialog("", "删除问卷未响应成功!\n" + message, 2);

		}else if(actionTag == ACTION_TAG_GET_QESTBO){
			showTipConfirmDialog("", "获取问卷详情未响应成功\n!" + message, 2);

		}else if(actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID){
			showTipConfirmDialog("", "加载支付信息失败\n!" + message, 2);
		}else if(actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID){
			showTipConfirmDialog("", "获取服务器系统未响应成功!\n" + message, 2);
		}else if(actionTag == ACTION_TAG_RD_DATA_UPLOADED || actionTag == ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW){
			showTipConfirmDialog("", "加载应备资料信息错误!" + message, 2);
		}

	}

	@Override
	public void onResponsFinished(int actionTag) {
		// Called for each tag, success or failure. Here only the list-related tags stop their list
		// view's refresh and load-more animations.
		super.onResponsFinished(actionTag);
		ProgressDialogUtils.dismiss();

		if(actionTag == ACTION_TAG_GET_APPLY_LIST){
			mApplyLv.stopRefresh();
			mApplyLv.stopLoadMore();
		}else if(actionTag == ACTION_TAG_GET_QEST_COUNT || actionTag == ACTION_TAG_GET_QEST_LIST){
			mQestLv.stopRefresh();
			mQestLv.stopLoadMore();
		}
	}

	/**
	 * Highlights the tab and restores its filters into the search fields. It requests data only
	 * when the tab has no cache, so a cached tab shows old rows until the user pulls to refresh or
	 * queries.
	 */
	private void performClickTopBtn(TextView tvSelTopBtn){
		changeTopSelectBtnStatus(tvSelTopBtn);

		Map<String,Object> condiMap = getConditionMapByTopBtn(mCurrSelectedTopBtn);
		putQueryConditionToView(condiMap);
		List<ApplyBO> listData = getListDataByTopBtn(mCurrSelectedTopBtn);
		if(listData == null){
			// 请求数据
			requestQueryApplyList(condiMap);
		}else{
			changeListViewDatas(mCurrSelectedTopBtn);
		}
	}

	/**
	 * Loads questionnaires only on the first visit; later visits keep the current rows and page.
	 */
	private void performClickQestTopBtn(){
		changeTopSelectBtnStatus(tvQuestionnaire);

		if(mQestListDatas == null){
			requestQuestionnaireCount(mQestQueryCondi);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks on every view that initViews and its helpers wired to this fragment.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()){
		case R.id.tv_question:
			performClickQestTopBtn();
			break;

		case R.id.tv_sort:

			// 选择排列方式
			mSoTool.setListener(new ApplyListSortOptionPopTool.OnSortOptionSelectListener() {
				@Override
				public void onSelected(int selSortTypeCode, int descFlag) {
					Map<String, Object> condi = getConditionMapByTopBtn(mCurrSelectedTopBtn);
					condi.put("orderType", selSortTypeCode);// 排序类型
					requestQueryApplyList(condi);
				}
			});
			mSoTool.showPop(tvSort);
			break;

		case R.id.tv_search_date1:
		case R.id.tv_search_date2:
		case R.id.tv_search_create_date1:
		case R.id.tv_search_create_date2:
		case R.id.tv_search_modify_date1:
		case R.id.tv_search_modify_date2:
			// All six date views share one DateBox.
			mDateBox.show((TextView) v);
			break;

		case R.id.tv_wait_input:
		case R.id.tv_wait_commit:
		case R.id.tv_wait_pay:
		case R.id.tv_all:
			performClickTopBtn((TextView)v);
			break;

		case R.id.tv_search_apply_status:
			showApplyStatusPop();
			break;
		case R.id.btn_apply_list_query:
			performClickApplyListQuery();
			break;

		case R.id.tv_search_questionnaire_status:
			showQestStatusPop();
			break;
		case R.id.btn_questionnaire_query:
			performClickQestListQuery();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 
	 * 功能描述：通过当前选中的按钮获取相对应的查询条件数据
	 * @return
	 */
	private Map<String, Object> getConditionMapByTopBtn(TextView topBtn){
		// Returns the live map, not a copy, so callers' puts and removes persist for that tab. The
		// questionnaire view gives null.
		return topBtn == tvWaitInput ?
				mWaitInputCondi : topBtn == tvWaitCommit ?
						mWaitCommitCondi : topBtn == tvWaitPay ?
								mWaitPayCondi : topBtn == tvAll ? mTotalCondi : null;
	}

	/**
	 * 
	 * 功能描述：通过当前选中的按钮获取相对应的列表数据集合
	 * @return
	 */
	private List<ApplyBO> getListDataByTopBtn(TextView topBtn){
		// Returns the tab's cached list, or null when the tab has not loaded yet or for the
		// questionnaire view.
		return topBtn == tvWaitInput ?
				mWaitInputListDatas : topBtn == tvWaitCommit ?
						mWaitCommitListDatas : topBtn == tvWaitPay ?
								mWaitPayListDatas : topBtn == tvAll ? mTotalListDatas : null;
	}

	/**
	 * Created on first use and reused, with its callbacks replaced on each open.
	 */
	private ApplyListItemHandlePopTool mItemHandleTool;

	/**
	 * Marks the anchor as pressed until the popup closes, then turns the chosen option into a
	 * navigation or a server request. Many options finish in the reply handlers, which read
	 * mCurrClickApplyBo.
	 */
	private void performShowHandleOptionPop(final ApplyBO applyBo, final View anchor){
		if(mItemHandleTool == null){
			mItemHandleTool = new ApplyListItemHandlePopTool(getActivity());
		}

		anchor.setBackgroundResource(R.drawable.bg_blue_btn_press_status);
		mItemHandleTool.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				anchor.setBackgroundResource(R.drawable.sl_blue_btn);
			}
		});
		mItemHandleTool.setCallback(new ApplyListItemHandlePopTool.Callback() {
			@Override
			public void onOptionClick(ApplyBO applyBo, int viewResId) {
				Integer status = applyBo.getApplyStatus();
				Long applyId = applyBo.getApplyId();
				// A row without status or id stops here with a dialog naming the missing field.
				if(status == null || applyId == null){
					String message = (status == null?"status==null,":"") + (applyId == null?"applyId==null":"");
					showTipConfirmDialog("", "数据异常!\n" + message, 2);
					return;
				}
				// Stores a FLAG of 1 and the chosen applyId in application globals before any
				// option acts; the screens opened next can read them.
				BaseApplication.getInstance().setGlobalData("FLAG", 1);
				BaseApplication.getInstance().setGlobalData("DetailApplyId",applyId);// 将用户选择的applyId保存起来
				ApplyMqStatusDao dao = new ApplyMqStatusDao();
				switch(viewResId){
				case R.id.tv_que_ren_tou_bao:// 确认投保
					performClickApplyConfirmBtn(applyBo);
					break;
				// Submit goes to the preview through the ready-data request, with the check flag
				// off.
				case R.id.tv_ti_jiao: // 提交

					// 通过applyId查询已上传资料,并在回调中跳转到投保提交页面
					isClickCheckBtnToPreview = false;
					requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,
							applyBo.getApplyId());
					break;
				// If the local queue records a pending confirmation or auto-underwriting entry,
				// the transit screen is shown; otherwise the conclusion screen opens with status
				// 1.
				case R.id.tv_he_bao: // 核保
					boolean isQueuingUw = dao.queryApplyMqStatus("CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", applyBo.getApplyCode());
					dao.closeDb();
					if(isQueuingUw){
						jumpToApplyConfirmTransit(applyId);
					}else{
						jumpToAutoUwConclusion(applyId, 1);
					}
					break;
				// These three options route by status: 0–4 open applicant info; 5 opens the
				// preview or transit only when verifyResult is 1; 6 opens the preview; 11 opens
				// the conclusion with status 3; 13 fetches premium details under tag 1007. Other
				// statuses do nothing.
				case R.id.tv_yu_tou_bao_que_ren: // 预核保确认
				case R.id.tv_tou_bao_wan_cheng: // 投保完成
				case R.id.tv_xiu_gai: // 修改
					if(status == 0 || status == 1 || status == 2 || status == 3 || status == 4) {
						FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
					}

					else if(status == 5) {
						Integer verifyResult = applyBo.getVerifyResult();
						if(verifyResult != null && verifyResult == 1){
							// 先查询是否处于投保确认提交排队中
							boolean isQueuingConfirmApply = dao.queryApplyMqStatus("CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", applyBo.getApplyCode());
							dao.closeDb();
							if(isQueuingConfirmApply){
								jumpToApplyConfirmTransit(applyId);
							}else{
								// 不包含排队 进入预览页
								isClickCheckBtnToPreview = false;
								requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,
										applyBo.getApplyId());
							}

						}else{
							FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
						}
					}

					else if(status == 6){
						// 进入预览页
						isClickCheckBtnToPreview = false;
						requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,
								applyBo.getApplyId());
					}

					else if(status == 11){
						jumpToAutoUwConclusion(applyId, 3);
					}

					else if(status == 13) {
						// 获取预定方案Id
						requestPremDetailByBusi(applyId, ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM);
					}
					break;
				// A queued pay entry leads to the pay-confirm transit through the pay application
				// lookup; otherwise premium details load under tag 1001 for the payment record
				// screen.
				case R.id.tv_jiao_fei: // 缴费
					// 判断投保单缴费是否正在排队
					boolean isQueuingPay = dao.queryApplyMqStatus("CONFIRM_PAY_MQ_STATUS", applyBo.getApplyCode());
					dao.closeDb();
					if(isQueuingPay){
						// 如果排队，获取支付申请Id，进而获取支付申请数据对象
						requestPayApplyBoByApplyId(applyId);
					}else{
						// 获取预定方案Id
						requestPremDetailByBusi(applyId, ACTION_TAG_GET_PREM_DETIAL_BY_BUSI);
					}
					break;

				case R.id.tv_skysigning: // 签名

					performClickSkySigningBtn(applyBo);

					break;
				case R.id.tv_look_sky_sign_progress: // 查看天书签名进度
					showLookSkySignDialog(applyBo);
					break;
				// The only path that sets the check flag to true before the ready-data request.
				case R.id.tv_cha_kan: //查看

					// 通过applyId查询已上传资料,并在回调中跳转到投保预览页面
					isClickCheckBtnToPreview = true;
					requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,
							applyBo.getApplyId());
					break;
				// The row is remembered here so the delete reply can drop it from the caches.
				case R.id.tv_shan_chu: // 删除
					mShouldRemoveApplyBo = applyBo;
					// 询问是否确认删除
					showDeleteApplyTipDialog(applyId);
					break;
				case R.id.tv_ying_bei_zi_liao: // 应备资料
					requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED, applyId);
					break;
				default:
					break;
				}
			}
		});
		// Opens the popup at the clicked button for this row.
		mItemHandleTool.showPop(anchor, applyBo);
	}

	/**
	 * 
	 * 功能描述：确认投保
	 * @param bo
	 */
	private void performClickApplyConfirmBtn(ApplyBO bo){
		// 判断投保单确认提交是否排队
		ApplyMqStatusDao dao = new ApplyMqStatusDao();
		// A queued confirmation leads to the transit screen; otherwise the ready-data request
		// leads to the preview.
		boolean isQueuingConfirmApply = dao.queryApplyMqStatus("CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", bo.getApplyCode());
		dao.closeDb();
		if(isQueuingConfirmApply){
			jumpToApplyConfirmTransit(bo.getApplyId());
		}else{
			// 不包含排队, 加载投保提交页面
			bo.getDetail().getDEVICE_TYPE();
			requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,
					bo.getApplyId());
			// The flag is read only when the ready-data reply reaches jumpToApplyInsurePreview.
			isClickCheckBtnToPreview = false;
		}
	}

	/**
	 * 
	 * 功能描述：进入天书签名
	 * @param bo
	 */
	private void performClickSkySigningBtn(ApplyBO bo){
		// 加载投保提交页面
		bo.getDetail().getDEVICE_TYPE();
		// Takes the same path as submit: the ready-data request, then the preview with the check
		// flag off.
		requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,
				bo.getApplyId());
		isClickCheckBtnToPreview = false;
	}

	/**
	 * 
	 * 功能描述：查看天书任务状态
	 * @param bo
	 */
	private void showLookSkySignDialog(ApplyBO bo){
		// Created on first use, with setShouldQueryApplyDetail(true), and reused for later rows.
		if(mSSQTool == null){
			mSSQTool = new SkySignQueryTool(getActivity());
			mSSQTool.setShouldQueryApplyDetail(true);
		}
		mSSQTool.queryAndShowDialog(bo.getApplyId().longValue());
	}


	/**
	 * 
	 * 功能描述：显示应备资料信息
	 * @param list
	 */
	private void performShowReadyDataDiaplyDialog(List<UploadedFiles> list){
		// An empty list shows a tip and no dialog; otherwise each entry is logged and the dialog
		// is built for the clicked row's id.
		if(list.isEmpty()){
			showTipConfirmDialog("", "没有应备资料数据!", 2);
			return;
		}else{
			for(UploadedFiles  files : list){
				LogUtils.i("TTT", files.toString());
			}
		}

		ReadyDataDisplayTool tool = new ReadyDataDisplayTool(getActivity(), mCurrClickApplyBo.getApplyId(), list);
		tool.showLookReadyDataDialog();
	}

	/**
	 * 
	 * 功能描述：提示删除投保单对话框
	 * @param applyId
	 */
	private void showDeleteApplyTipDialog(final Long applyId){
		// Only a result tag of 1 sends the removal. Any other answer leaves the lists unchanged,
		// and mShouldRemoveApplyBo keeps the row until the next delete click.
		DialogHelper.showChoiceDialog(getActivity(), "系统提示", "是否确认删除？", "否", "是",
				new DialogHelper.DialogYesNoBtnClickBack() {

			@Override
			public void onYesNoButtonClick(int resultBtnTag) {
				if(resultBtnTag == 1){
					// 确认删除
					requestRemoveApply(applyId);
				}
			}
		});
	}
	
	// 跳转到提交预览页面转场页面
	private void jumpToApplyConfirmTransit(Long ApplyId){
		// Opens the confirmation transit screen with the id and a from_key of -3.
		EinsuConfirmApplyTransitFragment f = new EinsuConfirmApplyTransitFragment();
		Bundle b = new Bundle();
		b.putLong("applyId", ApplyId);
		b.putInt("from_key", -3);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}
	
	// 进入支付确认转场页
	private void jumpToPayConfirmTransit(Long applyId, String applyCode, Long payApplyId, String uwDecision){
		// Bundle.putLong takes a primitive, so applyId and payApplyId are unboxed here.
		EinsuPayConfirmTransitFragment f = new EinsuPayConfirmTransitFragment();
		Bundle b = new Bundle();
		b.putInt("from_key", -3);
		b.putLong("applyId", applyId);
		b.putString("applyCode", applyCode);
		b.putLong("payApplyId", payApplyId);
		b.putString("uwDecision",uwDecision);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}
	
	// 获取支付申请数据对象成功,跳转到支付确认转场页
	private void performGetPayApplyBoByApplyIdRespSucc(Object resData){
		// Combines the clicked row's id, code and underwriting decision with the returned pay
		// application id.
		if(resData == null){
			showTipConfirmDialog("", "加载支付信息数据异常resData==null", 2);
		}else{
			PayApplyBO bo = (PayApplyBO)resData;
			jumpToPayConfirmTransit(mCurrClickApplyBo.getApplyId(), 
					mCurrClickApplyBo.getApplyCode(), 
					bo.getPayApplyId(), 
					mCurrClickApplyBo.getUwDecision());
		}
	}

	/**
	 * 
	 * 功能描述：跳转到投保预览页面
	 */
	private void jumpToApplyInsurePreview(ArrayList<UploadedFiles> rdDataList){

		// 初始化Bundle
		Bundle bundle = new Bundle();

		// 申请状态
		bundle.putInt("applyStatus", mCurrClickApplyBo.getApplyStatus());

		// 已上传的应备资料
		bundle.putSerializable("uploadedReadyData", rdDataList);

		// 来源标识
		bundle.putByte("fromKey", (byte)1);

		// 检查是否是[查看]按钮触发
		bundle.putBoolean("isFromCheckBtn", isClickCheckBtnToPreview);

		// 是否天书查询
		boolean isSkySign = checkIsSelectedVerifyAndNotMobile(mCurrClickApplyBo);
		// Worked case: device type 2 with a verify way set gives true; device type 1 or 3, or no
		// verify way, gives false.
		bundle.putBoolean("useQueryApplyDetail", isSkySign);

		EinsuInsurePreviewFragment einsuInsurePreviewFragment = new EinsuInsurePreviewFragment();

		einsuInsurePreviewFragment.setArguments(bundle);

		// The preview is opened under an explicit tag name.
		FragmentUtil.to(getActivity(), einsuInsurePreviewFragment, "EinsuInsurePreviewFragment");

	}

	/**
	 * 
	 * 功能描述：判断是否选择了验证方式并且不是移动设备
	 * @param bo
	 */
	private boolean checkIsSelectedVerifyAndNotMobile(ApplyBO bo){
		// True only when a verification way is set and the device type is neither 1 nor 3. A null
		// device type throws when compared.
		boolean result = true;
		Integer deviceType = bo.getDetail().getDEVICE_TYPE();
		Integer verifyWay = bo.getVerifyWay();
		boolean isMobile = (deviceType == 1 || deviceType == 3);
		if(verifyWay == null || isMobile){
			// 未选择验证方式
			// 是移动设备
			result = false;
		}
		return result;
	}

	
	// 跳转到核保结论页面
	private void jumpToAutoUwConclusion(Long applyId, int conclusionStatus){
		// Opens the conclusion screen with the apply id, a from-apply-list marker and a status: 1
		// from the underwriting option, 3 for status 11.
		EinsuAutoUwConclusion f = new EinsuAutoUwConclusion();
		Bundle b = new Bundle();
		b.putLong("applyId", applyId);
		b.putInt(EinsuAutoUwConclusion.FROM_KEY, EinsuAutoUwConclusion.FROM_APPLY_LIST);
		b.putInt("status", conclusionStatus);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}

	// 设置按钮背景
	private void controlBtnBgByHandle(Button btn, String handleType){
		// A null action leaves the background unchanged. Check and delete get their own
		// backgrounds, and every other action falls back to the blue one.
		if(handleType != null){
			if(handleType.equals(ITEM_BTN_HANDLE_CHECK)){
				btn.setBackgroundResource(checkBtnBgResId);
			}else if(handleType.equals(ITEM_BTN_HANDLE_DEL)){
				btn.setBackgroundResource(delBtnBgResId);
			}else if(handleType.equals(ITEM_BTN_HANDLE_MODIFY) 
					|| handleType.equals(ITEM_BTN_HANDLE_UW)
					|| handleType.equals(ITEM_BTN_HANDLE_PAYMENT)
					|| handleType.equals(ITEM_BTN_HANDLE_COMMIT)){
				btn.setBackgroundResource(othersBtnBgResId);
			}else{
				btn.setBackgroundResource(othersBtnBgResId);
			}
		}
	}


	/**
	 * Binds questionnaire rows. Up to two action buttons appear, driven by the parsed status and
	 * by whether the row has a send code.
	 */
	public class QestListAdapter extends AbsViewHolderAdapter<QuestionnaireBO>{

		public QestListAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		final protected void bindData(int pos, QuestionnaireBO itemData) {

			// 设置背景色
			LinearLayout llItemRoot = (LinearLayout)getViewFromHolder(R.id.ll_item_root);
			// Alternate rows are striped: position 0 gets the diff colour, position 1 white,
			// position 2 the diff colour again.
			if(pos % 2 == 0){
				llItemRoot.setBackgroundResource(R.color.apply_list_item_diff_color);
			}else{
				llItemRoot.setBackgroundResource(R.color.white);
			}

			// 问卷号
			TextView tvQestCode = (TextView)getViewFromHolder(R.id.tv_questionnaire_code);
			tvQestCode.setText(itemData.getQuestionnaireId());

			// 预申请编号
			TextView tvApplyCode = (TextView)getViewFromHolder(R.id.tv_apply_code);
			tvApplyCode.setText(itemData.getSendCode());

			// 创建日期
			TextView tvCreateTime = (TextView)getViewFromHolder(R.id.tv_create_time);
			Date createTime = itemData.getInsertTime();
			String createTimeStr = "";
			if(createTime != null){
				createTimeStr = TimeUtils.date2String(createTime, "yyyy-MM-dd");
			}
			tvCreateTime.setText(createTimeStr);

			// 修改日期
			TextView tvModifyTime = (TextView)getViewFromHolder(R.id.tv_modify_time);
			Date modifyTime = itemData.getUpdateTime();
			String modifyTimeStr = "";
			if(modifyTime != null){
				modifyTimeStr = TimeUtils.date2String(modifyTime, "yyyy-MM-dd");
			}
			tvModifyTime.setText(modifyTimeStr);

			// 投保人
			TextView tvAppli = (TextView)getViewFromHolder(R.id.tv_applicant);
			tvAppli.setText(itemData.getUserName());

			// 状态 
			TextView tvStatus = (TextView)getViewFromHolder(R.id.tv_questionnaire_status);
			Integer status = null;
			// A null or non-numeric status makes Integer.valueOf throw. The exception is caught
			// and status stays null, so the map gives no text and no buttons are shown.
			try{
				status = Integer.valueOf(itemData.getStatus());
			}catch(Exception e){
				e.printStackTrace();
			}
			tvStatus.setText(mQestStatusMap.get(status));

			// 处理选项
			Button btn1 = (Button)getViewFromHolder(R.id.btn_1);
			Button btn2 = (Button)getViewFromHolder(R.id.btn_2);

			// 清空上次附加的数据
			btn1.setVisibility(View.INVISIBLE);
			// Row views are recycled, so both buttons are hidden, untagged and blanked before this
			// row's state is applied.
			btn2.setVisibility(View.INVISIBLE);
			setAllKeyTagToNull(btn1);
			setAllKeyTagToNull(btn2);
			btn1.setText("");
			btn2.setText("");

			// 设置监听和操作字段
			if(status != null){
				// Status 0 offers modify and delete.
				if(status.equals(0)){
					btn1.setVisibility(View.VISIBLE);
					btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
					btn1.setText("修改");

					btn2.setVisibility(View.VISIBLE);
					btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
					btn2.setText("删除");

				}else if(status.equals(1)){

					// 没有sendCode时可删除
					if(!StringUtils.isEmpty(itemData.getSendCode())){
						// With status 1, a row that has a send code offers only check; a row
						// without one also offers delete. Other statuses leave both buttons
						// hidden.
						btn1.setVisibility(View.VISIBLE);
						btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
						btn1.setText("查看");

					}else{
						btn1.setVisibility(View.VISIBLE);
						btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
						btn1.setText("查看");

						btn2.setVisibility(View.VISIBLE);
						btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
						btn2.setText("删除");
					}

				}

				// Both buttons carry the row's object even when hidden, and both get the listener.
				btn1.setTag(ITEM_BTN_TAG_KEY_QESTBO, itemData);
				btn2.setTag(ITEM_BTN_TAG_KEY_QESTBO, itemData);

				// 控制样式按钮样式
				controlBtnBgByHandle(btn1, (String)btn1.getTag(ITEM_BTN_TAG_KEY_HANDLE));
				controlBtnBgByHandle(btn2, (String)btn2.getTag(ITEM_BTN_TAG_KEY_HANDLE));

				btn1.setOnClickListener(mQestItemBtnClickListener);

				btn2.setOnClickListener(mQestItemBtnClickListener);
			}

		}

		/**
		 * Clears both keyed tags so a recycled button keeps no action or object from a previous
		 * row.
		 */
		private final void setAllKeyTagToNull(View v){
			v.setTag(ITEM_BTN_TAG_KEY_HANDLE, null);
			v.setTag(ITEM_BTN_TAG_KEY_QESTBO, null);
		}

	}

	/**
	 * Reads the action and the questionnaire from the button's keyed tags. Modify and check first
	 * fetch the full questionnaire and navigate in its reply; delete asks for confirmation first.
	 */
	private View.OnClickListener mQestItemBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);

			final QuestionnaireBO qBo = (QuestionnaireBO)v.getTag(ITEM_BTN_TAG_KEY_QESTBO);
			String handleType = (String)v.getTag(ITEM_BTN_TAG_KEY_HANDLE);
			if(handleType.equals(ITEM_BTN_HANDLE_MODIFY)){
				// 进入[修改]
				afterGetQestBoJumpTo = JUMPTO_QEST_PAGE_ONE;
				requestGetQuestionnaireBo(qBo.getQuestionnaireId());
			}else if(handleType.equals(ITEM_BTN_HANDLE_CHECK)){
				// 进入[查看]
				afterGetQestBoJumpTo = JUMPTO_QEST_PREVIEW;
				requestGetQuestionnaireBo(qBo.getQuestionnaireId());
			}else if(handleType.equals(ITEM_BTN_HANDLE_DEL)){
				// 进入[删除]
				mShouldRemoveQestBo = qBo;

				// qBo is final, so the confirmation removes the questionnaire that was clicked
				// even if another row is bound later.
				DialogHelper.showChoiceDialog(getActivity(), "系统提示", "确定要删除问卷吗？", "取消", "确定", new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
						if(resultBtnTag == 1){
							requestRemoveQuestionnaire(qBo.getQuestionnaireId());
						}
					}
				});

			}

			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Binds apply rows. A single handle button per row carries the ApplyBO in its plain tag for
	 * the option popup.
	 */
	public class ApplyListAdapter extends AbsViewHolderAdapter<ApplyBO>{

		public ApplyListAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		// 点击投保单号显示详情对话框
		View.OnClickListener myListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine
				.onClickEventEnter(v, this);
				// The tag holds the code text shown in the row, set during binding.
				String str = (String) v.getTag();
				ApplyListDialog dialog = new ApplyListDialog(
						EinsuPreApplyListFragment.this.getActivity(), str);
				dialog.show();
				NBSEventTraceEngine
				.onClickEventExit();
			}
		};

		@Override
		protected void bindData(int pos, ApplyBO itemData) {

			// 设置背景色
			LinearLayout llItemRoot = (LinearLayout)getViewFromHolder(R.id.ll_item_root);
			if(pos % 2 == 0){
				llItemRoot.setBackgroundResource(R.color.apply_list_item_diff_color);
			}else{
				llItemRoot.setBackgroundResource(R.color.white);
			}

			// 投保单号
			TextView tvApplyCode = (TextView)getViewFromHolder(R.id.tv_apply_code);

			Integer status = itemData.getApplyStatus();
			// Status 3 shows the serial number, while -1, 5 or 7 show the apply code. A null
			// status throws when compared.
			if(status < 5 && status != -1){
				tvApplyCode.setText(itemData.getSerialNumber());
			}else{
				tvApplyCode.setText(itemData.getApplyCode());
			}

			// 双录件且状态大于等于5或为-1时，投保单号带下划线，可点击查看
			if("Y".equals(itemData.getTwoRecordFlag()) && ((status >= 5 || status == -1 ))) {
				// setFlags replaces the whole paint flag word, so the underline is the only flag
				// left; the else branch sets it back to 0. The colours are opaque blue and opaque
				// black.
				tvApplyCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvApplyCode.setTextColor(0xFF0000FF);
				//给textview tag值赋值   给点击事件使用
				tvApplyCode.setTag(tvApplyCode.getText().toString());
				// The else branch clears the listener because a recycled view may still hold one
				// from an earlier underlined row.
				tvApplyCode.setOnClickListener(myListener);
			}else {
				tvApplyCode.getPaint().setFlags(0);
				tvApplyCode.setTextColor(0xFF000000);
				tvApplyCode.setOnClickListener(null);
			}

			// 创建日期
			TextView tvCreateTime = (TextView)getViewFromHolder(R.id.tv_create_time);
			String createTime = TimeUtils.date2String(itemData.getCreateTime(), "yyyy-MM-dd");
			tvCreateTime.setText(createTime);

			// 投保人
			TextView tvApplicant = (TextView)getViewFromHolder(R.id.tv_applicant);
			tvApplicant.setText(itemData.getApplyName());

			// 保费
			TextView tvBaofei = (TextView)getViewFromHolder(R.id.tv_baofei);
			String baofei = "";
			// A null discounted premium leaves the fee text empty.
			BigDecimal discountPremBd = itemData.getDetail().getDiscountPrem();
			if(discountPremBd != null){
				baofei = NumberUtils.format(discountPremBd.toString(), "#,##0.0");
			}
			tvBaofei.setText(baofei);

			// 保单状态
			TextView tvApplyStatus = (TextView)getViewFromHolder(R.id.tv_apply_status);
			Integer applyStatusCode = itemData.getApplyStatus();
			tvApplyStatus.setText(mApplyStatusMap.get(applyStatusCode));

			// 处理选项
			Button btnHandle = (Button)getViewFromHolder(R.id.btn_handle);
			// The plain tag holds the ApplyBO that mApplyListItemBtnClickListener reads into
			// mCurrClickApplyBo.
			btnHandle.setOnClickListener(mApplyListItemBtnClickListener);
			btnHandle.setTag(itemData);
		}

		/**
		 * Clears the action and ApplyBO keyed tags on each view passed in.
		 */
		private void setAllKeyTagToNull(View... vs){
			for(View v : vs){
				v.setTag(ITEM_BTN_TAG_KEY_HANDLE, null);
				v.setTag(ITEM_BTN_TAG_KEY_APPLYBO, null);
			}
		}

		/**
		 * @param status 保单状态
		 */
		private void controlHandleBtn(ApplyBO applyBo, Integer status, Button btn1, Button btn2, Button btn3){
			// Resets three buttons to equal weights. The third is GONE so it takes no space, while
			// the first two are INVISIBLE and keep their slots.
			btn1.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) btn1.getLayoutParams();
			lp1.width = 0; lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT; lp1.weight = 1;
			btn1.setLayoutParams(lp1);

			btn2.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) btn2.getLayoutParams();
			lp2.width = 0; lp2.height = LinearLayout.LayoutParams.WRAP_CONTENT; lp2.weight = 1;
			btn2.setLayoutParams(lp2);

			btn3.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) btn3.getLayoutParams();
			lp3.width = 0; lp3.height = LinearLayout.LayoutParams.WRAP_CONTENT; lp3.weight = 1;
			btn3.setLayoutParams(lp3);

			setAllKeyTagToNull(btn1, btn2, btn3);

			// The switch unboxes the status, and statuses not listed (for example 10, 15 or -1)
			// leave all three buttons hidden.
			switch(status){
			case 0: case 1: case 2: case 3: case 4:
				// 修改，删除
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("修改");
				btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);

				btn2.setVisibility(View.VISIBLE);
				btn2.setText("删除");
				btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
				break;

			case 5:
			    // A suspended status-5 row offers check and commit; any other status-5 row offers
			    // modify and delete.
			    if(applyBo.getSuspendCase() ==1){
			        // 挂起
			        btn1.setVisibility(View.VISIBLE);
			        btn1.setText("查看");
			        btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);

			        btn2.setVisibility(View.VISIBLE);
			        btn2.setText("提交");
			        btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_COMMIT);
			    }else{
			        btn1.setVisibility(View.VISIBLE);
	                btn1.setText("修改");
	                btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);

	                btn2.setVisibility(View.VISIBLE);
	                btn2.setText("删除");
	                btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
			    }
				break;

			case 6:

			    // Status 6 depends on the marketing stage; with no tactic or no stage, no button
			    // is shown.
			    MrktTacticBO mkBo = applyBo.getDetail().getMrktTactic();
				if(mkBo != null && mkBo.getStage() != null){

					Integer stage = mkBo.getStage();

					if(stage != 3 && stage != 4 && stage != 5){
						btn1.setVisibility(View.VISIBLE);
						btn1.setText("查看");
						btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);

						btn2.setVisibility(View.VISIBLE);
						btn2.setText("修改");
						btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);

						btn3.setVisibility(View.VISIBLE);
						btn3.setText("删除");
						btn3.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
						// This break sits inside the if but still exits the switch, so stages
						// other than 3, 4 and 5 skip the pre-confirm layout below.
						break;
					}

					btn1.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn1.getLayoutParams();
					// The pre-confirm button wraps its text with half weight, so it sizes
					// differently from the two equal-weight buttons beside it.
					lp.width = LinearLayout.LayoutParams.WRAP_CONTENT; lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; lp.weight = 0.5f;
					btn1.setLayoutParams(lp);
					btn1.setText("预投保确认");
					btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);

					btn2.setVisibility(View.VISIBLE);
					btn2.setText("查看");
					btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);

					btn3.setVisibility(View.VISIBLE);
					btn3.setText("删除");
					btn3.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
				}
				break;

			// These statuses only offer check.
			case 7: case 8:
			case 14:
			case 16:
			case 18:
			case 21:
					
				// 查看
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("查看");
				btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
				break;

			// Status 9 adds the underwriting action next to check.
			case 9:
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("查看");
                btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);

				 btn2.setVisibility(View.VISIBLE);
	                btn2.setText("核保");
	                btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_UW);
				break;
			case 11:
				// 查看
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("查看");
				btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);

				btn2.setVisibility(View.VISIBLE);
				btn2.setText("修改");
				btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
				break;

			case 12: // 待缴费
				// 查看
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("查看");
				btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);

				btn2.setVisibility(View.VISIBLE);
				btn2.setText("缴费");
				btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_PAYMENT);
				break;
				
			// Status 13 labels the second button as completion but tags it with the modify action,
			// which the popup routes to the tag 1007 premium lookup.
			case 13:

				// 查看
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("查看");
				btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);

				btn2.setVisibility(View.VISIBLE);
				btn2.setText("投保完成");
				btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
				break;

			}

			// All three buttons carry the row's ApplyBO, and each background follows its action
			// tag.
			btn1.setTag(ITEM_BTN_TAG_KEY_APPLYBO, applyBo);
			btn2.setTag(ITEM_BTN_TAG_KEY_APPLYBO, applyBo);
			btn3.setTag(ITEM_BTN_TAG_KEY_APPLYBO, applyBo);

			// 控制样式按钮样式
			controlBtnBgByHandle(btn1, (String)btn1.getTag(ITEM_BTN_TAG_KEY_HANDLE));
			controlBtnBgByHandle(btn2, (String)btn2.getTag(ITEM_BTN_TAG_KEY_HANDLE));
			controlBtnBgByHandle(btn3, (String)btn3.getTag(ITEM_BTN_TAG_KEY_HANDLE));

			btn1.setOnClickListener(mApplyListItemBtnClickListener);
			btn2.setOnClickListener(mApplyListItemBtnClickListener);
			btn3.setOnClickListener(mApplyListItemBtnClickListener);

		}
	}

	/**
	 * One shared instance holds the questionnaire query: the agent code and search fields live on
	 * qestBo, and the four date strings are yyyy-MM-dd or null. toString feeds the request logs.
	 */
	public static class QestQueryCondi{ 
		public QuestionnaireBO qestBo = new QuestionnaireBO();
		public String insertTimeBegin;
		public String insertTimeEnd;
		public String updateTimeBegin;
		public String updateTimeEnd;
		@Override
		public String toString() {
			return "QestQueryCondi [qestBo=" + qestBo + ", insertTimeBegin="
					+ insertTimeBegin + ", insertTimeEnd=" + insertTimeEnd
					+ ", updateTimeBegin=" + updateTimeBegin
					+ ", updateTimeEnd=" + updateTimeEnd + "]";
		}

	}



}
