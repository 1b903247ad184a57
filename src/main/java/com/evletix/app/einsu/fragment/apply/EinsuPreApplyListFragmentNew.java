/*
 * Shows the agent's insurance applications and questionnaires in two switchable lists, each with a
 * search form, per-row action buttons and navigation to follow-up pages. Startup fills the status
 * dictionaries and sets one-month default filters, then asks for the core-state table, and only
 * that reply sends the first application list request. Every server call goes through
 * hessianRequest with an ACTION_TAG value. onResponsSuccess, onResponsFailed and onResponsFinished
 * route each reply back by that tag. Each of the four application tabs keeps its own condition map
 * and cached row list, so switching tabs reuses cached rows until a query or pull-to-refresh
 * reloads them. Row actions store the clicked ApplyBO in a field, and the later reply handlers
 * read that field to build the next page.
 */
package com.evletix.app.einsu.fragment.apply;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dialog.AlertDialog;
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
import com.evletix.app.einsu.utils.dedicated.ItemOptionPopTool.ItemOptionData;
import com.evletix.app.einsu.utils.dedicated.ItemOptionPopTool.OnOptiemItemSelListener;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataDisplayTool;
import com.evletix.app.einsu.utils.dedicated.SkySignQueryTool;
import com.evletix.app.einsu.utils.dedicated.StartEndTimeSelCheckTool;
import com.evletix.app.einsu.utils.dedicated.WorkPlatformLinker;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.SelectButton;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * The fragment is also the click listener for the tabs, date fields, status pickers, query buttons
 * and expand icons, and onClick tells them apart by view id.
 */
@NBSInstrumented
public class EinsuPreApplyListFragmentNew extends EinsuCommonBaseFragment
		implements android.view.View.OnClickListener {
	
	public static final String FRAGMENT_TAG = "EinsuPreApplyListFragment";
	private final String LOG_PREFIX = "EinsuPreApplyListFragment---";
	/**
	 * Argument key read in initViews. Its value is compared with WAIT_INPUT, WAIT_PAY and ALL to
	 * pick the starting tab; any other value, or no arguments at all, selects the wait-input tab.
	 * No value selects the wait-commit tab.
	 */
	public final String CHOICE_WHICH_OPTION_INPREAPPLYLIST = "choiceWhichOptionInPreApplyList";
	public final String WAIT_INPUT = "WaitInput";
	public final String WAIT_PAY = "WaitPAY";
	public final String ALL = "All";
	
	
	
	/**
	 * The reply callbacks match on these request tags, so every value must stay distinct. The tags
	 * below count up from ACTION_TAG_REMOVE_APPLY and give 1003 through 1012.
	 */
	private final int ACTION_TAG_GET_APPLY_LIST = 1000;
	private final int ACTION_TAG_GET_PREM_DETIAL_BY_BUSI = 1001;
	private final int ACTION_TAG_REMOVE_APPLY = 1002;
	private final int ACTION_TAG_GET_QEST_COUNT = ACTION_TAG_REMOVE_APPLY + 1;
	private final int ACTION_TAG_GET_QEST_LIST = ACTION_TAG_REMOVE_APPLY + 2;
	private final int ACTION_TAG_REMOVE_QEST = ACTION_TAG_REMOVE_APPLY + 3;
	/**
	 * 1006 fetches a full questionnaire before opening its preview or edit page.
	 */
	private final int ACTION_TAG_GET_QESTBO = ACTION_TAG_REMOVE_APPLY + 4;
	/**
	 * 1007 is used for status-13 rows: the prem detail reply is searched for a paid PayApplyBO
	 * instead of opening the payment page.
	 */
	private final int ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM = ACTION_TAG_REMOVE_APPLY + 5;
	private final int ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID = ACTION_TAG_REMOVE_APPLY + 6;
	/**
	 * 1009 and 1010 both call queryPreparedImages. The tag alone decides whether the reply opens
	 * the ready-data dialog or the insure preview page.
	 */
	private final int ACTION_TAG_RD_DATA_UPLOADED = ACTION_TAG_REMOVE_APPLY + 7;
	private final int ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW = ACTION_TAG_REMOVE_APPLY + 8;
	private final int ACTION_TAG_QUERY_CORE_STATE = ACTION_TAG_REMOVE_APPLY + 9;
	private final int ACTION_TAG_KMH_MODIFY = ACTION_TAG_REMOVE_APPLY + 10;
	
	
	/**
	 * Questionnaire page size. It is sent with each list request and also used to turn the total
	 * count into a page count.
	 */
	private final int QEST_LIST_SHOW_ROW_PER_PAGE = 10;

	private TextView tvWaitInput;
	private TextView tvWaitCommit;
	private TextView tvWaitPay;
	private TextView tvAll;
	private TextView tvSort;

	/**
	 * The selected top tab. It is always one of the four tab views, because only
	 * changeTopSelectBtnStatus sets it. It is the key for the condition maps and the cached lists.
	 */
	private TextView mCurrSelectedTopBtn;

	// -----------------申请件查询-----------------------------
	private XListView mApplyLv;
	/**
	 * All four tabs share this adapter; changeListViewDatas swaps in the cached list of the
	 * current tab.
	 */
	private ApplyListAdapter mApplyListAdapter;

	/**
	 * The row of four tab buttons; it is hidden while the questionnaire block is shown.
	 */
	private LinearLayout llApplyListTopBtn;
	// 申请件查询部分
	private ViewGroup llApplyListBlock;//包含申请件列表和查询条件和列表
	/**
	 * Collapsed at start; iv_apply_select_down toggles it and flips the arrow icon.
	 */
	private LinearLayout llApplyNotOftenSearch;//非常用搜索条件 默认不展示
	/**
	 * Rows 3 and 4 are shown only on the all tab. This matches performClickApplyListQuery, which
	 * reads the renew dates and status pickers only there.
	 */
	private LinearLayout llApplySearch3;
	private LinearLayout llApplySearch4;
	private ImageView ivApplySelectDown;
	
	private EditText etApplySearchApplyCode;// 投保单号
	private EditText etApplySearchApplyOrderCode;// 投保单序号
	private EditText etApplySearchAppli;
	private TextView tvApplySearchDate1;
	private TextView tvApplySearchDate2;
	
	private TextView tvApplyRenewDate1;//改缮时间在这里输入
	private TextView tvApplyRenewDate2;
	
	/**
	 * Each of the three status views keeps the chosen code in its tag, where null means 全部.
	 * Queries read the tag, not the text.
	 */
	private TextView tvSearchApplyStatus;//申请件状态
	private TextView tvSearchApplyFeeStatus;//缴费状态
	private TextView tvSearchApplyCoreStatus;//核心服务器状态
	
	
	// 问卷查询部分
	private ViewGroup llQuestionnaireBlock;
	/**
	 * Extra questionnaire filter rows, hidden at start and toggled together by
	 * iv_question_select_down.
	 */
	private LinearLayout llQuestionSearch2;
	private LinearLayout llQuestionSearch3;
	private ImageView ivQuestionSelectDown;
	private EditText etQestSearchCode;// 问卷编号
	private EditText etQestSearchAppli;
	private TextView tvQestSearchStatus;
	private EditText etQestApplyCode;// 投保单号
	private TextView tvQestSearchCTime1;
	private TextView tvQestSearchCTime2;
	private TextView tvQestSearchMTime1;
	private TextView tvQestSearchMTime2;

	

	/** 
	 * 申请件操作弹出选择工具类
	 * 单例
	 */
	private ApplyListItemHandlePopTool mItemHandleTool;
	/**
	 * 申请单状态选择弹出工具类
	 * 单例
	 */
	private ItemOptionPopTool mApplyStatusIopTool;
	/**
	 * 问卷状态选择弹出工具类
	 * 单例
	 */
	private ItemOptionPopTool mQestStatusIopTool;
	/**
	 * 申请单总时间排序选择弹出工具类
	 * 单例
	 */
	private ApplyListSortOptionPopTool mSoTool;
	
	/**
	 * 时间选择工具类
	 */
	private DateBox mDateBox;
	
	/**
	 * 当前点击的申请节对象
	 */
	private ApplyBO mCurrClickApplyBo;
	
//	缓存上面四个申请件列表数据--------------------------------	
	private List<ApplyBO> mTotalListDatas;
	/**
	 * Cached rows per tab, null until that tab's first successful load. performClickTopBtn uses
	 * null to decide whether to send a request or just redisplay.
	 */
	private List<ApplyBO> mWaitInputListDatas;
	private List<ApplyBO> mWaitCommitListDatas;
	private List<ApplyBO> mWaitPayListDatas;
	
	
//	缓存四个顶部按钮对应的查询条件
	/** 待录入页查询条件 */
	private Map<String, Object> mWaitInputCondi = new HashMap<String, Object>();
	/** 待提交页查询条件 */
	private Map<String, Object> mWaitCommitCondi = new HashMap<String, Object>();
	/** 待缴费页查询条件 */
	private Map<String, Object> mWaitPayCondi = new HashMap<String, Object>();
	/** 总单查询条件 */
	private Map<String, Object> mTotalCondi = new HashMap<String, Object>();
	
	/** 问卷查询条件 */
	private QestQueryCondi mQestQueryCondi = new QestQueryCondi();
	
	
	// key - code value - text
	// 申请件状态码值
	private Map<Integer, String> mApplyStatusMap = new HashMap<Integer, String>();

	/**
	 * Picker options built from mApplyStatusMap. The first entry is 全部, whose null code means no
	 * filter.
	 */
	private List<ItemOptionData> mApplyStatusData = new ArrayList<ItemOptionData>();

	// key - code value - text
	// 问卷状态码值
	private Map<Integer, String> mQestStatusMap = new HashMap<Integer, String>();

	private List<ItemOptionData> mQestStatusData = new ArrayList<ItemOptionData>();
	
	//------------------------缴费状态----------------
	private Map<Integer, String> mApplyFeeStatusMap = new HashMap<Integer, String>();
	private List<ItemOptionData> mApplyFeeStatusData = new ArrayList<ItemOptionData>();
	
//	-----------------------核心服务器状态码值-----------------
	private Map<Integer, String> mApplyCoreStatusMap = new HashMap<Integer, String>();
	/**
	 * Core-status options stay empty until the queryCoreState reply fills them in ascending key
	 * order.
	 */
	private List<ItemOptionData> mApplyCoreStatusData = new ArrayList<ItemOptionData>();
	
	
	// 问卷列表
	private XListView mQestLv;
	private QestListAdapter mQestListAdapter;
	/**
	 * Questionnaire rows shown so far: replaced on refresh, appended on load-more.
	 */
	private List<QuestionnaireBO> mQestListDatas;
	/**
	 * Total pages from the last count reply; for example, 25 questionnaires at 10 per page give 3.
	 */
	private int mQestTotalPageCount;
	/**
	 * Last page successfully loaded. It is set to 1 on refresh and raised by one only after a
	 * load-more reply arrives.
	 */
	private int mCurrPage;
	/**
	 * Load type of the pending list request, either QEST_LOAD_TYPE_REFRESH or
	 * QEST_LOAD_TYPE_LOADMORE. It is read when the reply comes back.
	 */
	private int mQestLoadType;
	
	//天翼签单进度查询工具
	private SkySignQueryTool mSSQTool;
	
	
	/**
	 * Items awaiting a delete reply. They are set before the confirm dialog, so the reply handler
	 * knows what to drop from the lists.
	 */
	private ApplyBO mShouldRemoveApplyBo;
	private QuestionnaireBO mShouldRemoveQestBo;
	
	/**
	 * Where the questionnaire detail reply should go: JUMPTO_QEST_PREVIEW (-1) or
	 * JUMPTO_QEST_PAGE_ONE (-2).
	 */
	private int afterGetQestBoJumpTo;
	
	/**
	 * True only when the 查看 option started the ready-data request. It is passed to the preview
	 * page as isFromCheckBtn.
	 */
	private boolean isClickCheckBtnToPreview;
	
	private final boolean isShowNotGenerateApply = true;
	/**
	 * Set by getOrganId. It drives the title text and whether the title toggle is shown.
	 */
	private boolean isChongQing = false;
	
  
	/**
	 * Builds the view in dependency order. The sort tool must exist before the default conditions
	 * read its sort type, and the adapters must exist before initViews attaches them. getOrganId
	 * must run before initViews decides whether to show the title toggle. The last step,
	 * requestQueryCoreState, starts the chain that ends in the first application list request.
	 */
	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mDateBox = new DateBox(this.getActivity());
		
		initSortPopTool();
		
		// The apply-status pop tool is later reused for the fee and core status pickers, each with
		// its own option list.
		mApplyStatusIopTool = new ItemOptionPopTool(getActivity(),-2);
		initApplyStatusData();
		mQestStatusIopTool = new ItemOptionPopTool(getActivity(),-1);
		initQestStatusData();
		

		mApplyListAdapter = new ApplyListAdapter(getActivity(), R.layout.pre_apply_list_item);
		mQestListAdapter = new QestListAdapter(getActivity(),R.layout.questionnaire_list_item);

		
		getOrganId();
		View rootView = inflater.inflate(R.layout.einsu_pre_apply_list_fragment_new, null);
		
		initViews(rootView);

		initApplyListQueryCondition();
		initQestListQueryCondition();

		initStartEndTimeCheckTool();
		// The core-state reply fills mApplyCoreStatusMap and then loads the wait-input list, so
		// list rows can show core status text from that map.
		requestQueryCoreState();
		return rootView;
	}
	
	/**
	 * Sets isChongQing when the organ id prefix taken by captureString(organId, 0, 3) parses to
	 * 124; for example, prefix 124 gives true and 125 gives false. If no ApplyAgentBO is stored,
	 * the flag stays false. The prefix must parse as an integer, or parseInt throws.
	 */
	private void getOrganId() {
		if(BaseApplication.getInstance().getGlobalData("ApplyAgentBO")!=null){
			ApplyAgentBO mAgent = (ApplyAgentBO) BaseApplication
					.getInstance().getGlobalData(
							"ApplyAgentBO");
			if(Integer.parseInt(StringUtils.captureString(mAgent.getOrganId(), 0, 3)) == 124){
				isChongQing = true;
			}
		}
	}

	/**
	 * 根据地区展示标题
	 * 重庆 ： 按保单类型展示
	 * 其他 : 都展示投保查询
	 * 
	 */
	@Override
	public void initTitle(View viewById,String values) {
		// The values argument is ignored. isChongQing with policy type 1 gets an empty title;
		// every other case shows 投保查询.
		if (isChongQing){
			if(Policy.getPolicyType()==1){
				super.initTitle(viewById,"");
			}else{
				super.initTitle(viewById, "投保查询");
			}
		}else{
			super.initTitle(viewById, "投保查询");
		}
	}
	
	/**
	 * Hides the title layout before the base onResume runs; the null check skips this when the
	 * field is unset.
	 */
	@Override
	public void onResume() {
		if(tabbar_titlelayout != null) tabbar_titlelayout.setVisibility(View.GONE);
		super.onResume();
	}

	/**
	 * Overridden with empty bodies, so this fragment adds nothing to the navigation bar or the
	 * left button.
	 */
	@Override
	public void initNavigationBar(View viewById) {
	}


	@Override
	public void initLeftButton(View viewById) {

	}

	/**
	 * The sort tool offers only option codes 1, 3 and 4. Its current sort type seeds every tab's
	 * orderType.
	 */
	private void initSortPopTool() {
		mSoTool = new ApplyListSortOptionPopTool(getActivity());
		//以下为需要显示的排序代码参数
		mSoTool.setDisplayOption(1, 3, 4);
	}

	/**
	 * Pairs each start and end date view so StartEndTimeSelCheckTool can check both ends of a
	 * range. There are four pairs: create dates, renew dates, and the questionnaire create and
	 * modify dates. Only local variables hold the tools.
	 */
	private void initStartEndTimeCheckTool() {
		// 初始化四个时间段选择限制工具类
			StartEndTimeSelCheckTool mSETimeCheckTool1 = new StartEndTimeSelCheckTool(getActivity());
			mSETimeCheckTool1.attachTimeDisplayTv(tvApplySearchDate1, tvApplySearchDate2);
			//改缮日期
			StartEndTimeSelCheckTool mSETimeCheckTool4 = new StartEndTimeSelCheckTool(getActivity());
			mSETimeCheckTool4.attachTimeDisplayTv(tvApplyRenewDate1, tvApplyRenewDate2);
			
			StartEndTimeSelCheckTool mSETimeCheckTool2 = new StartEndTimeSelCheckTool(getActivity());
			mSETimeCheckTool2.attachTimeDisplayTv(tvQestSearchCTime1, tvQestSearchCTime2);
			
			StartEndTimeSelCheckTool mSETimeCheckTool3 = new StartEndTimeSelCheckTool(getActivity());
			mSETimeCheckTool3.attachTimeDisplayTv(tvQestSearchMTime1, tvQestSearchMTime2);
	}

	/**
	 * Switches between application search and questionnaire search. It is visible only when
	 * isChongQing is true and the policy type is not 3.
	 */
	private SelectButton sbTitleSelectButton;

	private void initViews(View viewById) {

		sbTitleSelectButton = (SelectButton) viewById.findViewById(R.id.sb_title_select_button);
		if (isChongQing){
			if(Policy.getPolicyType()==3){
			sbTitleSelectButton.setVisibility(View.GONE);
			}
		}else{
			sbTitleSelectButton.setVisibility(View.GONE);
		}

		llApplyListTopBtn = (LinearLayout) viewById
				.findViewById(R.id.ll_apply_list_top_btn);

		// The left half shows the application block, sort and tab row. The right half shows the
		// questionnaire block, hides the tab row and sort, and loads questionnaires on the first
		// visit.
		sbTitleSelectButton.choseLeftBtnListener("投保查询", new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				llApplyListBlock.setVisibility(View.VISIBLE);
				llQuestionnaireBlock.setVisibility(View.GONE);
				tvSort.setVisibility(View.VISIBLE);
				llApplyListTopBtn.setVisibility(View.VISIBLE);
				NBSEventTraceEngine.onClickEventExit();
			}
		}).choseRightBtnListener("问卷查询", new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				llApplyListBlock.setVisibility(View.GONE);
				llQuestionnaireBlock.setVisibility(View.VISIBLE);
				tvSort.setVisibility(View.INVISIBLE);
				// Requests only when no questionnaire rows are loaded yet, so switching back and
				// forth keeps the earlier results.
				performClickQestTopBtn();
				llApplyListTopBtn.setVisibility(View.GONE);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		

		tvWaitInput = (TextView) viewById.findViewById(R.id.tv_wait_input);
		tvWaitInput.setOnClickListener(this);

		tvWaitCommit = (TextView) viewById.findViewById(R.id.tv_wait_commit);
		tvWaitCommit.setOnClickListener(this);

		tvWaitPay = (TextView) viewById.findViewById(R.id.tv_wait_pay);
		tvWaitPay.setOnClickListener(this);

		tvAll = (TextView) viewById.findViewById(R.id.tv_all);
		tvAll.setOnClickListener(this);

		tvSort = (TextView) viewById.findViewById(R.id.tv_sort);
		tvSort.setOnClickListener(this);
		
		llApplyListBlock = (ViewGroup)viewById.findViewById(R.id.ll_apply_list_block);
		initApplyListBlockViews(llApplyListBlock);

		llQuestionnaireBlock = (ViewGroup)viewById.findViewById(R.id.ll_questionnaire_block);
		initQuestionnaireListViews(llQuestionnaireBlock);
		

		// The arguments only choose which tab looks selected here. The first list request is sent
		// later by the core-state reply, using the wait-input conditions.
		Bundle bundle = getArguments();

		if (bundle == null) {
			changeTopSelectBtnStatus(tvWaitInput);
		} else {
			String option = bundle
					.getString(CHOICE_WHICH_OPTION_INPREAPPLYLIST);
			if (WAIT_INPUT.equals(option)) {
				changeTopSelectBtnStatus(tvWaitInput);
			} else if (WAIT_PAY.equals(option)) {
				changeTopSelectBtnStatus(tvWaitPay);
			} else if (ALL.equals(option)) {
				changeTopSelectBtnStatus(tvAll);
			} else {
				changeTopSelectBtnStatus(tvWaitInput);
			}
		}
		
	}
	
	/**
	 * Finds the application search widgets. The date and status views route clicks back to
	 * onClick. The list allows pull-to-refresh but not load-more.
	 */
	private void initApplyListBlockViews(View blockRoot) {
		
		llApplyNotOftenSearch = (LinearLayout)blockRoot.findViewById(R.id.ll_apply_not_often_search);
		llApplyNotOftenSearch.setVisibility(View.GONE);

		etApplySearchApplyCode = (EditText) blockRoot
				.findViewById(R.id.et_search_apply_code);
		
		etApplySearchApplyOrderCode = (EditText) blockRoot
				.findViewById(R.id.et_search_apply_order_code);

		etApplySearchAppli = (EditText) blockRoot
				.findViewById(R.id.et_search_applicant);

		tvApplySearchDate1 = (TextView) blockRoot
				.findViewById(R.id.tv_search_date1);
		tvApplySearchDate1.setOnClickListener(this);

		tvApplySearchDate2 = (TextView) blockRoot
				.findViewById(R.id.tv_search_date2);
		tvApplySearchDate2.setOnClickListener(this);
		
		tvApplyRenewDate1 = (TextView) blockRoot
				.findViewById(R.id.tv_renew_date1);
		tvApplyRenewDate1.setOnClickListener(this);
		
		tvApplyRenewDate2 = (TextView) blockRoot
				.findViewById(R.id.tv_renew_date2);
		tvApplyRenewDate2.setOnClickListener(this);
		

		tvSearchApplyStatus = (TextView) blockRoot
				.findViewById(R.id.tv_search_apply_status);
		tvSearchApplyStatus.setOnClickListener(this);
		
		tvSearchApplyFeeStatus = (TextView) blockRoot
				.findViewById(R.id.tv_search_apply_fee_status);//缴费状态
		tvSearchApplyFeeStatus.setOnClickListener(this);
		//核心服务器状态
		tvSearchApplyCoreStatus = (TextView) blockRoot
				.findViewById(R.id.tv_search_apply_core_status);
		tvSearchApplyCoreStatus.setOnClickListener(this);
		llApplyStatus = (LinearLayout) blockRoot
				.findViewById(R.id.ll_apply_status);
		
		llApplySearch3 = (LinearLayout) blockRoot.findViewById(R.id.ll_apply_search3);
		llApplySearch4 = (LinearLayout) blockRoot.findViewById(R.id.ll_apply_search4);
		
		ivApplySelectDown = (ImageView) blockRoot.findViewById(R.id.iv_apply_select_down);
		ivApplySelectDown.setOnClickListener(this);
		
		blockRoot.findViewById(R.id.btn_apply_list_query).setOnClickListener(this);
		
		mApplyLv = (XListView)blockRoot.findViewById(R.id.lv_apply_list);
		mApplyLv.setAdapter(mApplyListAdapter);
		// Load-more is off because the application request carries no page number;
		// mApplyLvListener.onLoadMore only stops the footer.
		mApplyLv.setPullLoadEnable(false);
		mApplyLv.setPullRefreshEnable(true);
		mApplyLv.setXListViewListener(mApplyLvListener);
	}
	
	/**
	 * Lookups start at this block root, so they find the questionnaire block's views even though
	 * ids such as et_search_applicant and et_search_apply_code also appear in the application
	 * block. This list supports both refresh and load-more.
	 */
	private void initQuestionnaireListViews(View blockRoot) {

		etQestSearchCode = (EditText) blockRoot
				.findViewById(R.id.et_search_questionnaire_code);

		etQestSearchAppli = (EditText) blockRoot
				.findViewById(R.id.et_search_applicant);

		tvQestSearchStatus = (TextView) blockRoot
				.findViewById(R.id.tv_search_questionnaire_status);
		tvQestSearchStatus.setOnClickListener(this);

		etQestApplyCode = (EditText) blockRoot
				.findViewById(R.id.et_search_apply_code);

		tvQestSearchCTime1 = (TextView) blockRoot
				.findViewById(R.id.tv_search_create_date1);

		tvQestSearchCTime2 = (TextView) blockRoot
				.findViewById(R.id.tv_search_create_date2);

		tvQestSearchMTime1 = (TextView) blockRoot
				.findViewById(R.id.tv_search_modify_date1);

		tvQestSearchMTime2 = (TextView) blockRoot
				.findViewById(R.id.tv_search_modify_date2);

		llQuestionSearch2 = (LinearLayout) blockRoot
				.findViewById(R.id.ll_question_search2);

		llQuestionSearch3 = (LinearLayout) blockRoot
				.findViewById(R.id.ll_question_search3);

		llQuestionSearch2.setVisibility(View.GONE);
		llQuestionSearch3.setVisibility(View.GONE);

		ivQuestionSelectDown = (ImageView) blockRoot
				.findViewById(R.id.iv_question_select_down);

		tvQestSearchCTime1.setOnClickListener(this);
		tvQestSearchCTime2.setOnClickListener(this);
		tvQestSearchMTime1.setOnClickListener(this);
		tvQestSearchMTime2.setOnClickListener(this);
		ivQuestionSelectDown.setOnClickListener(this);
		
		blockRoot.findViewById(R.id.btn_questionnaire_query).setOnClickListener(this);

		mQestLv = (XListView) blockRoot.findViewById(R.id.lv_questionnaire_list);
		mQestLv.setAdapter(mQestListAdapter);

		mQestLv.setPullLoadEnable(true);
		mQestLv.setPullRefreshEnable(true);
		
		mQestLv.setXListViewListener(mQestLvListener);

	}
	/**
	 * 初始化申请件列表查询条件 默认一个月内
	 */
	private void initApplyListQueryCondition() {
		// The default window runs from one calendar month ago to today, both as yyyy-MM-dd
		// strings. The same pair and sort type seed all four tab maps, which then drift apart as
		// each tab is queried.
		Calendar c = Calendar.getInstance();
		//默认查询一个月内的申请件列表
		Date endDate = c.getTime();
		c.add(Calendar.MONTH, -1);
		String startTimeStr = TimeUtils.date2String(c.getTime(), "yyyy-MM-dd");
		String endTimeStr = TimeUtils.date2String(endDate, "yyyy-MM-dd");
		tvApplySearchDate1.setText(startTimeStr);
		tvApplySearchDate2.setText(endTimeStr);
		
		mWaitInputCondi.put("createStartTime", startTimeStr);
		mWaitInputCondi.put("createEndTime", endTimeStr);
		mWaitInputCondi.put("orderType", mSoTool.getCurrSortType());
		
		mWaitCommitCondi.put("createStartTime", startTimeStr);
		mWaitCommitCondi.put("createEndTime", endTimeStr);
		mWaitCommitCondi.put("orderType", mSoTool.getCurrSortType());
		
		mWaitPayCondi.put("createStartTime", startTimeStr);
		mWaitPayCondi.put("createEndTime", endTimeStr);
		mWaitPayCondi.put("orderType", mSoTool.getCurrSortType());
		
		mTotalCondi.put("createStartTime", startTimeStr);
		mTotalCondi.put("createEndTime", endTimeStr);
		mTotalCondi.put("orderType", mSoTool.getCurrSortType());
		
	}
	
	/**
	 * 	初始化问卷列表查询条件
	 */
	private final void initQestListQueryCondition() {
		
		// The same one-month window seeds both the creation range and the modification range of
		// questionnaires.
		Calendar c = Calendar.getInstance();
		Date endDate = c.getTime();
		c.add(Calendar.MONTH, -1);
		String startTimeStr = TimeUtils.date2String(c.getTime(), "yyyy-MM-dd");
		String endTimeStr = TimeUtils.date2String(endDate, "yyyy-MM-dd");
		tvQestSearchCTime1.setText(startTimeStr);
		tvQestSearchCTime2.setText(endTimeStr);
		tvQestSearchMTime1.setText(startTimeStr);
		tvQestSearchMTime2.setText(endTimeStr);
		mQestQueryCondi.insertTimeBegin = startTimeStr;
		mQestQueryCondi.insertTimeEnd = endTimeStr;
		mQestQueryCondi.updateTimeBegin = startTimeStr;
		mQestQueryCondi.updateTimeEnd = endTimeStr;
		
		// Questionnaire queries are limited to the current agent code. AgentInfo must already be
		// in global data, because it is used without a null check.
		AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance()
				.getGlobalData("AgentInfo");
		mQestQueryCondi.qestBo.setAgentCode(agentInfo.getAgentCode());
	}

	/**
	 * 显示申请单状态选择pop,灵活应用
	 */
	private void showApplyStatusPop(final TextView tv , List<ItemOptionData> data ) {

		// Rebinds the shared pop tool on each call with the given options and target view, so one
		// tool serves the apply, fee and core status pickers. A choice writes its text to the view
		// and its code to the view's tag, which is null for 全部.
		mApplyStatusIopTool.setItemOptionData(data);
		mApplyStatusIopTool.setSelectListener(new OnOptiemItemSelListener() {

			@Override
			public void onSelected(ItemOptionData selData) {
				tv.setText(selData.getText());
				tv.setTag(selData.getCode());
			}
		});

		mApplyStatusIopTool.showPop(tv);
	}

	/**
	 * 显示问卷状态选择pop
	 */
	private void showQestStatusPop() {
		// The chosen code lands in tvQestSearchStatus's tag; performClickQestListQuery turns it
		// into a status string.
		mQestStatusIopTool.setItemOptionData(mQestStatusData);
		mQestStatusIopTool.setSelectListener(new OnOptiemItemSelListener() {

			@Override
			public void onSelected(ItemOptionData selData) {
				tvQestSearchStatus.setText(selData.getText());
				tvQestSearchStatus.setTag(selData.getCode());
			}
		});

		mQestStatusIopTool.showPop(tvQestSearchStatus);
	}
	
	/**
	 * 初始化问卷状态数据
	 */
	private void initQestStatusData() {
		// Options follow the dictionary map's iteration order, after a leading 全部 entry with a
		// null code.
		mQestStatusMap = DictTool.getQuestionnaireStatusMap();
		Set<Entry<Integer, String>> entrySet = mQestStatusMap.entrySet();
		mQestStatusData.add(new ItemOptionData(null, "全部"));
		for (Entry<Integer, String> e : entrySet) {
			mQestStatusData.add(new ItemOptionData(e.getKey(), e.getValue()));
		}
	}
	
	/**
	 * 初始化申请件状态及缴费状态数据
	 */
	private void initApplyStatusData() {
		// Builds the apply status and fee status option lists the same way: 全部 with a null code
		// first, then each dictionary entry in map order.
		mApplyStatusMap = DictTool.getApplyStatusMap();
		Set<Entry<Integer, String>> entrySet = mApplyStatusMap.entrySet();
		mApplyStatusData.add(new ItemOptionData(null, "全部"));
		for (Iterator<Entry<Integer, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Entry<Integer, String> e = iterator.next();
			mApplyStatusData.add(new ItemOptionData(e.getKey(), e.getValue()));
		}
		
//		缴费状态码值
		mApplyFeeStatusMap = DictTool.getApplyFeeStatusMap();
		Set<Entry<Integer, String>> feeEntrySet = mApplyFeeStatusMap.entrySet();
		mApplyFeeStatusData.add(new ItemOptionData(null, "全部"));
		for (Iterator<Entry<Integer, String>> iterator = feeEntrySet.iterator(); iterator.hasNext();) {
			Entry<Integer, String> e = iterator.next();
			mApplyFeeStatusData.add(new ItemOptionData(e.getKey(), e.getValue()));
		}
		
	}

	/**
	 * Restores a tab's saved conditions into the shared search form. Every field is cleared first,
	 * with dates set empty and pickers set to 全部 with a null tag, so nothing from the previous tab
	 * remains. Each key present in the map is then copied back. Status texts come from the
	 * dictionary maps, so a code missing there shows no text.
	 */
	private void putQueryConditionToView(Map<String, Object> condiMap) {

		etApplySearchApplyCode.setText("");
		etApplySearchApplyOrderCode.setText("");
		etApplySearchAppli.setText("");
		tvApplySearchDate1.setText("");
		tvApplySearchDate2.setText("");
		
		tvApplyRenewDate1.setText("");
		tvApplyRenewDate2.setText("");
		
		tvSearchApplyStatus.setText("全部");
		tvSearchApplyStatus.setTag(null);
		
		tvSearchApplyFeeStatus.setText("全部");
		tvSearchApplyFeeStatus.setTag(null);
		
		tvSearchApplyCoreStatus.setText("全部");
		tvSearchApplyCoreStatus.setTag(null);
		

		String applyCode = (String) condiMap.get("applyCode");
		if (applyCode != null) {
			etApplySearchApplyCode.setText(applyCode);
		}
		
		String applyOrderCode = (String) condiMap.get("serialNumber");
		if(applyOrderCode != null) {
			etApplySearchApplyOrderCode.setText(applyOrderCode);
		}

		String applicant = (String) condiMap.get("holdName");
		if (applicant != null) {
			etApplySearchAppli.setText(applicant);
		}

		String startTime = (String) condiMap.get("createStartTime");
		if (startTime != null) {
			tvApplySearchDate1.setText(startTime);
		}

		String endTime = (String) condiMap.get("createEndTime");
		if (endTime != null) {
			tvApplySearchDate2.setText(endTime);
		}
		
		// 改缮时间
		String renewStartTime = (String) condiMap.get("updateStartTime");
		if (renewStartTime != null) {
			tvApplyRenewDate1.setText(renewStartTime);
		}

		String renewEndTime = (String) condiMap.get("updateEndTime");
		if (renewEndTime != null) {
			tvApplyRenewDate2.setText(renewEndTime);
		}
		
		// 申请件状态
		Integer statusCode = (Integer) condiMap.get("applyStatus");
		if (statusCode != null) {
			tvSearchApplyStatus.setTag(statusCode);
			String statusText = mApplyStatusMap.get(statusCode);
			tvSearchApplyStatus.setText(statusText);
		}
		
//		缴费状态
		Integer feeStatus = (Integer) condiMap.get("feeStatus");
		if (feeStatus != null) {
			tvSearchApplyFeeStatus.setTag(feeStatus);
			String feeStatusText = mApplyFeeStatusMap.get(feeStatus);
			tvSearchApplyFeeStatus.setText(feeStatusText);
		}
		
		Integer coreStatus = (Integer) condiMap.get("pStatusId");
		if(coreStatus != null){
			tvSearchApplyCoreStatus.setTag(coreStatus);
			String coreStatusText = mApplyCoreStatusMap.get(coreStatus);
			tvSearchApplyCoreStatus.setText(coreStatusText);
		}
		

		// initApplyListQueryCondition puts orderType in every tab map, and the sort tool is moved
		// to match the saved value.
		Integer sortCode = (Integer) condiMap.get("orderType");
		mSoTool.changeSortTypeBySortCode(sortCode);
	}

	/**
	 * 请求申请件查询列表
	 * 
	 * @param conditionMap
	 */
	private void requestQueryApplyList(Map<String, Object> conditionMap) {
		// Adds descFlag from the sort tool to the passed map itself. When arguments exist it also
		// adds marketId, defaulting to "0". These keys therefore stay in the tab's saved
		// conditions. The reply arrives in onResponsSuccess under ACTION_TAG_GET_APPLY_LIST.
		ProgressDialogUtils.show(getActivity(),
				"加载列表中...", ACTION_TAG_GET_APPLY_LIST);

		String agentId = BaseApplication.getUser_2().getRawStaffId();
		String userIdStr = BaseApplication.getUser_2().getUserId();
		// The user id string is parsed with Long.decode, which throws NumberFormatException if the
		// string is not a number.
		Long userId = Long.decode(userIdStr);
		conditionMap.put("descFlag", mSoTool.getCurrDescFlag());
		Bundle arguments = getArguments();
		if(arguments != null){
			String marketId = arguments.getString("marketId", "0");
			conditionMap.put("marketId", marketId);
		}
		// Positional arguments for queryApplyList: user id, staff id and conditions, followed by
		// the fixed 3 and the device id that end most requests in this class.
		Object[] params = new Object[] { userId,agentId,conditionMap,3,Global.deviceID};
		
		LogUtils.i("TTT", "userId: " + userId);
		LogUtils.i("TTT", "agentId: " + agentId);
		Set<Entry<String, Object>> entrySet = conditionMap.entrySet();
		for(Entry<String,Object> e : entrySet){
			LogUtils.i("TTT", "conditionMap : " + e.getKey() +"---"+e.getValue());
		}
		hessianRequest(ACTION_TAG_GET_APPLY_LIST, "queryApplyList", params, 1,false);
		
	}

	/**
	 * 请求应缴记录详情数据，主要是为了获取到payPremId
	 * 
	 * @param applyId
	 */
	private void requestPremDetailByBusi(Long applyId,int actionTag) {
		// The caller's tag decides where the reply goes. ACTION_TAG_GET_PREM_DETIAL_BY_BUSI opens
		// the payment record page; ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM looks for a paid
		// PayApplyBO. busiCate is always 1.
		ProgressDialogUtils.show(getActivity(),
				"加载应缴记录数据中...", actionTag);
		Integer busiCate = 1;
		Object[] params = new Object[] { busiCate, applyId,3,Global.deviceID};
		hessianRequest(actionTag, "queryPremDetailByBusi", params, 1, false);
	}
	
	private void requestPayApplyBoByApplyId(Long applyId) {
		// Used when the local queue table marks a payment as in progress; the reply leads to the
		// pay confirm transit page.
		ProgressDialogUtils.show(getActivity(),
				"加载支付信息中...", ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID);
		Integer busiCate = 1;
		Object[] params = new Object[] { busiCate, applyId, 3, Global.deviceID };
		hessianRequest(ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID,
				"previewApplyId", params, 1, false);
	}

	/**
	 * 请求删除申请节
	 * 
	 * @param applyId
	 */
	private void requestRemoveApply(Long applyId) {
		// Deletes by staff id and apply id. performRemoveApplyRespSucc then drops
		// mShouldRemoveApplyBo from the cached lists.
		ProgressDialogUtils.show(getActivity(), "删除保单中...",
				ACTION_TAG_REMOVE_APPLY);
		String agentId = BaseApplication.getUser_2().getRawStaffId();
		Object[] params = new Object[] { agentId, applyId, 3,Global.deviceID};
		hessianRequest(ACTION_TAG_REMOVE_APPLY, "removeApply", params, 1, false);
	}
	private void requestQueryAlreadyUploaded(int actionTag,long applyId){
		// Loads the uploaded ready-data images of one application. actionTag selects whether the
		// reply opens the ready-data dialog or the insure preview page. The staff id must parse as
		// a long.
		ProgressDialogUtils.show(getActivity(), "加载应备资料信息中...", actionTag);
		Long userId = Long.parseLong(BaseApplication.getUser_2().getRawStaffId());
		Object[] params = new Object[]{userId,applyId,3,Global.deviceID};
		hessianRequest(actionTag, "queryPreparedImages", params, 1, false);
	}

	/**
	 * 开门红修改请求
	 * @param mApplyBo 
	 */
	private void requestKMHModify(ApplyBO mApplyBo) {
		// Sends resetApplyStatus for the application; a result code of 1 then opens the applicant
		// info page.
		ProgressDialogUtils.show(getActivity(), "请求修改中...", ACTION_TAG_KMH_MODIFY);
		Long agentId = Long.parseLong(BaseApplication.getUser_2().getRawStaffId());
		Object[] params = new Object[]{agentId,mApplyBo.getApplyId(),3, Global.deviceID };
		hessianRequest(ACTION_TAG_KMH_MODIFY, "resetApplyStatus", params, 1, false);
		
	}

	
	/**
	 * 请求查询问卷列表总数量
	 * @param condi
	 */
	private final void requestQuestionnaireCount(final QestQueryCondi condi) {
		// First half of a questionnaire search. The count reply sets mQestTotalPageCount and then
		// requests page 1. This call sends the same filter fields as the list call, without page
		// and size.
		ProgressDialogUtils.show(getActivity(), "获取问卷列表总数...",
				ACTION_TAG_GET_QEST_COUNT);
		LogUtils.i("TTT", "requestQuestionnaireCount params:  " + condi.toString());
		Object[] params = new Object[]{condi.qestBo,
				condi.insertTimeBegin,
				condi.insertTimeEnd,
				condi.updateTimeBegin,
				condi.updateTimeEnd,
				3,
				PhoneUtils.getIMEIOrMacAddress()
			};
			hessianRequest(ACTION_TAG_GET_QEST_COUNT,
					"loadByQuestionnaireBOCount", params, 1, false);
		

	}
	/**
	 * 请求查询问卷列表
	 * @param condi 查询参数
	 * @param page 需要请求的页码
	 * @param loadType 参照值 -1表示是第一次加载，-2表示是更多请求
	 */
	private final void requestQuestionnaireList(final QestQueryCondi condi,int page,int loadType) {
		
		// The page is sent as a string and the page size as an Integer. loadType is saved in
		// mQestLoadType so the reply knows whether to replace the rows or append them.
		ProgressDialogUtils.show(getActivity(), "获取问卷列表...",
				ACTION_TAG_GET_QEST_LIST);
		LogUtils.i("TTT", "requestQuestionnaireList params:  " + condi.toString() + "--page: " + page);
		Object[] params = new Object[]{
				condi.qestBo,
				String.valueOf(page),
				QEST_LIST_SHOW_ROW_PER_PAGE,
				condi.insertTimeBegin,
				condi.insertTimeEnd,
				condi.updateTimeBegin,
				condi.updateTimeEnd,
				3,
				PhoneUtils.getIMEIOrMacAddress()
			};
			mQestLoadType = loadType;
			hessianRequest(ACTION_TAG_GET_QEST_LIST,
					"loadByQuestionnaireBO", params, 1, false);
		
	}
	
	/**
	 * 请求删除问卷
	 * @param qestId
	 */
	private final void requestRemoveQuestionnaire(final String qestId) {
		// mShouldRemoveQestBo is set at click time, so the reply can remove exactly that item from
		// the loaded list.
		ProgressDialogUtils.show(getActivity(), "删除问卷中...",
				ACTION_TAG_REMOVE_QEST);
		LogUtils.i("TTT", "reuqestRemoveQuestionnaire---questionnaireId: " + qestId);
		Object[] params = new Object[]{qestId,3,PhoneUtils.getIMEIOrMacAddress()};
		hessianRequest(ACTION_TAG_REMOVE_QEST,
				"removeQuestionnaireBO", params, 1, false);
		
	}
	
	/**
	 * 请求获取被选中问卷的详细信息QuestionnaireBO
	 * @param qestId
	 */
	private final void requestGetQuestionnaireBo(final String qestId) {
		// afterGetQestBoJumpTo, set by the caller before this request, decides which page the
		// reply opens.
		ProgressDialogUtils.show(getActivity(), "获取问卷详情中...",
				ACTION_TAG_GET_QESTBO);
		LogUtils.i("TTT", "requestGetQuestionnaireBo---questionnaireId: " + qestId);
		Object[] params = new Object[]{qestId,3,PhoneUtils.getIMEIOrMacAddress()};
		hessianRequest(ACTION_TAG_GET_QESTBO,
				"loadQuestionnaireBOAll", params, 1, false);
		
	}
	
	
	
	
	/**
	 * Resets all four tabs to the normal colours, then styles the chosen one. Padding is read
	 * before and restored after setBackgroundResource, because setting a drawable background can
	 * replace a view's padding with the drawable's.
	 */
	private void changeTopSelectBtnStatus(TextView shouldSelectedTv) {
		tvWaitInput
				.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color_new));
		tvWaitInput
				.setTextColor(getResources().getColor(R.color.apply_list_top_btn_normal_text_color));
		tvWaitCommit
				.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color_new));
		tvWaitCommit
				.setTextColor(getResources().getColor(R.color.apply_list_top_btn_normal_text_color));
		tvWaitPay
				.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color_new));
		tvWaitPay
				.setTextColor(getResources().getColor(R.color.apply_list_top_btn_normal_text_color));
		tvAll.setBackgroundColor(getResources().getColor(R.color.apply_list_top_btn_normal_color_new));
		tvAll.setTextColor(getResources().getColor(R.color.apply_list_top_btn_normal_text_color));
		
		int paddingTop = shouldSelectedTv.getPaddingTop();
		int paddingBottom = shouldSelectedTv.getPaddingBottom();
		int paddingLeft = shouldSelectedTv.getPaddingLeft();
		int paddingRight = shouldSelectedTv.getPaddingRight();
		
		shouldSelectedTv.setBackgroundResource(R.drawable.apply_list_top_btn_selected_background);
		shouldSelectedTv
				.setTextColor(getResources().getColor(R.color.apply_list_top_btn_selected_text_color));
		
		shouldSelectedTv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		// Any of the four tabs brings the application block back into view.
		if(shouldSelectedTv == tvWaitInput || shouldSelectedTv == tvWaitCommit || shouldSelectedTv == tvWaitPay || shouldSelectedTv == tvAll ) {
			llApplyListBlock.setVisibility(View.VISIBLE);
			llQuestionnaireBlock.setVisibility(View.GONE);
			tvSort.setVisibility(View.VISIBLE);
		}
		
		
		// Only the all tab shows the renew-date and status rows.
		if(shouldSelectedTv == tvAll) {
			llApplySearch3.setVisibility(View.VISIBLE);
			llApplySearch4.setVisibility(View.VISIBLE);
		}else {
			llApplySearch3.setVisibility(View.GONE);
			llApplySearch4.setVisibility(View.GONE);
		}

	
		mCurrSelectedTopBtn = shouldSelectedTv;
		
	}


	/**
	 * Shows the cached list of the given tab, passing whatever is cached, including null.
	 */
	private void changeListViewDatas(TextView selectedTv) {
		if (selectedTv == tvAll) {
			mApplyListAdapter.replaceOriginData(mTotalListDatas);
		} else if (selectedTv == tvWaitInput) {
			mApplyListAdapter.replaceOriginData(mWaitInputListDatas);
		} else if (selectedTv == tvWaitCommit) {
			mApplyListAdapter.replaceOriginData(mWaitCommitListDatas);
		} else if (selectedTv == tvWaitPay) {
			mApplyListAdapter.replaceOriginData(mWaitPayListDatas);
		}
	}

	private LinearLayout llApplyStatus;
	/**
	 * 请求核心服务器状态码表
	 */
	private void requestQueryCoreState(){
		
		// Fetches the core status code table. The reply fills the core status map and options,
		// then starts the first wait-input list load.
		ProgressDialogUtils.show(getActivity(), "加载核心状态中...",
				ACTION_TAG_QUERY_CORE_STATE);
		Object[] params = new Object[]{3,Global.deviceID};
		hessianRequest(ACTION_TAG_QUERY_CORE_STATE, "queryCoreState", params, 1, false);
	}

	/**
	 * 统一请求点击查询逻辑
	 */
	private void performClickApplyListQuery() {
		// Copies the form into the current tab's saved map in place, so later tab switches and
		// refreshes reuse it. Text filters are put when non-empty and removed otherwise.
		Map<String, Object> condi = getConditionMapByTopBtn(mCurrSelectedTopBtn);

		// 重置condi与EditText里控件值保持一致
		Integer sortType = mSoTool.getCurrSortType();
		condi.put("orderType", sortType);

		String applyCode = etApplySearchApplyCode.getText().toString();
		if (!StringUtils.isEmpty(applyCode)) {
			condi.put("applyCode", applyCode);
		} else {
			condi.remove("applyCode");
		}
		
		String applyOrderCode = etApplySearchApplyOrderCode.getText().toString();
		if(!StringUtils.isEmpty(applyOrderCode)) {
		    condi.put("serialNumber", applyOrderCode);
		} else {
		    condi.remove("serialNumber");
		}

		String applicant = etApplySearchAppli.getText().toString();
		if (!StringUtils.isEmpty(applicant)) {
			condi.put("holdName", applicant);
		} else {
			condi.remove("holdName");
		}

		// Create dates are always put, even as empty strings.
		String startTime = tvApplySearchDate1.getText().toString();
		condi.put("createStartTime", startTime);

		String endTime = tvApplySearchDate2.getText().toString();
		condi.put("createEndTime", endTime);
		
		// The extra filters apply only on the all tab. Other tabs never carry these keys, because
		// only this branch writes them.
		if (mCurrSelectedTopBtn == tvAll) {
			String renewStartTime = tvApplyRenewDate1.getText().toString();
			String renewEndTime = tvApplyRenewDate2.getText().toString();
			// The renew range is sent only when both ends are filled; for example, a start with an
			// empty end removes both keys.
			if(StringUtils.isEmpty(renewStartTime)||StringUtils.isEmpty(renewEndTime)){
				condi.remove("updateStartTime");
				condi.remove("updateEndTime");
			}else{
				condi.put("updateStartTime",renewStartTime);
				condi.put("updateEndTime", renewEndTime);
			}
			Integer applyStatusCode = (Integer) tvSearchApplyStatus.getTag();
			if (applyStatusCode != null) {
				condi.put("applyStatus", applyStatusCode);
			} else {
				condi.remove("applyStatus");
			}
			
			Integer applyFeeStatusCode = (Integer)tvSearchApplyFeeStatus.getTag();
			if(applyFeeStatusCode != null){
				condi.put("feeStatus", applyFeeStatusCode);
			}else{
				condi.remove("feeStatus");
			}
			
			Integer applyCoreStatusCode = (Integer)tvSearchApplyCoreStatus.getTag();
			if(applyCoreStatusCode != null){
				condi.put("pStatusId", applyCoreStatusCode);
			}else{
				condi.remove("pStatusId");
			}
		}
		requestQueryApplyList(condi);

	}

	/**
	 * Writes the form into the shared mQestQueryCondi, using null for empty fields so no empty
	 * string is sent as a filter. It then starts the count-then-page-1 chain.
	 */
	private final void performClickQestListQuery() {
		String qestCode = etQestSearchCode.getText().toString();
		if( !StringUtils.isEmpty(qestCode)) {
			mQestQueryCondi.qestBo.setQuestionnaireId(qestCode);
		}else {
			mQestQueryCondi.qestBo.setQuestionnaireId(null);
		}
		
		String applyCode = etQestApplyCode.getText().toString();
		if( !StringUtils.isEmpty(applyCode)) {
			mQestQueryCondi.qestBo.setSendCode(applyCode);
		}else {
			mQestQueryCondi.qestBo.setSendCode(null);
		}
		
		String appli = etQestSearchAppli.getText().toString();
		if( !StringUtils.isEmpty(appli)) {
			mQestQueryCondi.qestBo.setUserName(appli);
		}else {
			mQestQueryCondi.qestBo.setUserName(null);
		}
		
		
		// The tag holds the Integer code chosen in the picker, while the questionnaire model takes
		// status as a string; for example, 1 becomes "1".
		Integer statusCode = (Integer) tvQestSearchStatus.getTag();
		if (statusCode != null) {
			mQestQueryCondi.qestBo.setStatus(String.valueOf(statusCode));
		} else {
			mQestQueryCondi.qestBo.setStatus(null);
		}
		
		String createTime1 = tvQestSearchCTime1.getText().toString();
		if( !StringUtils.isEmpty(createTime1)) {
			mQestQueryCondi.insertTimeBegin = createTime1;
		}else {
			mQestQueryCondi.insertTimeBegin = null;
		}
		
		String createTime2 = tvQestSearchCTime2.getText().toString();
		if( !StringUtils.isEmpty(createTime2)) {
			mQestQueryCondi.insertTimeEnd = createTime2;
		}else {
			mQestQueryCondi.insertTimeEnd = null;
		}
		
		String modifyTime1 = tvQestSearchMTime1.getText().toString();
		if( !StringUtils.isEmpty(modifyTime1)) {
			mQestQueryCondi.updateTimeBegin = modifyTime1;
		}else {
			mQestQueryCondi.updateTimeBegin = null;
		}
		
		String modifyTime2 = tvQestSearchMTime2.getText().toString();
		if( !StringUtils.isEmpty(modifyTime2)) {
			mQestQueryCondi.updateTimeEnd = modifyTime2;
		}else {
			mQestQueryCondi.updateTimeEnd = null;
		}

		requestQuestionnaireCount(mQestQueryCondi);
	}
	
	/**
	 * 处理申请件列表查询后数据
	 * 1、 申请单列表动态筛查逻辑，策略模式
	 */
	private void performQueryApplyListRespSucc(Object resData) {
		// Keeps only rows with applyCate 0 and narrows them by the current tab's status rules. The
		// result is stored in that tab's cache and shown.
		if (null == resData) {
			showTipConfirmDialog("",
					"查询保单列表数据异常resData==null", 2);
		} else {
			List<ApplyBO> rawList = (List<ApplyBO>) resData;
			rawList = filterGeneralPolicy(rawList );
			List<ApplyBO> siftedList = siftRawListData(mCurrSelectedTopBtn,
					rawList);
			LogUtils.i("TTT", LOG_PREFIX+"performQueryApplyListRespSucc()" + "rawList : " + rawList.size() + "--siftedList: " + siftedList.size());
			if (mCurrSelectedTopBtn == tvWaitInput) {
				mWaitInputListDatas = siftedList;
			} else if (mCurrSelectedTopBtn == tvWaitCommit) {
				mWaitCommitListDatas = siftedList;
			} else if (mCurrSelectedTopBtn == tvWaitPay) {
				mWaitPayListDatas = siftedList;
			} else if (mCurrSelectedTopBtn == tvAll) {
				mTotalListDatas = siftedList;
			}
			changeListViewDatas(mCurrSelectedTopBtn);
		}
	}
	/**
	 * 过滤通用险
	 * @param rawList
	 * @return
	 */
	private List<ApplyBO> filterGeneralPolicy(List<ApplyBO> rawList) {
		
		// Builds a new list of the rows whose applyCate is 0. applyCate is unboxed, so a null
		// value throws.
		List<ApplyBO> list = new ArrayList<ApplyBO>();
		for ( int i = 0; i<rawList.size() ; i++) {
			ApplyBO applyBO = rawList.get(i);
			if( applyBO.getApplyCate().intValue() == 0) {
				list.add(applyBO);
			}
		}
		return list;
	}
	private void performGetPremDetialByBusiRespSucc(Object resData) {
		if (null == resData) {
			showTipConfirmDialog("",
					"获取应缴记录详情数据异常resData==null", 2);
		} else {
			// Hands the payment record page its inputs through global data: the PayPremBO, its
			// payPremId, and is_need_pay set to true.
			PayPremBO ppBo = (PayPremBO) resData;
			BaseApplication.getInstance().setGlobalData(
					"payPremBO", ppBo);
			BaseApplication.getInstance().setGlobalData(
					"payPremId", ppBo.getPayPremId());
			BaseApplication.getInstance().setGlobalData(
					"is_need_pay", true);

			// fromWhichList is written only for the wait-pay and all tabs; from other tabs the
			// earlier global value is left as it was.
			if (mCurrSelectedTopBtn == tvWaitPay) {
//				标志fromWhichList是由哪个待处理列表跳进待缴费页面的
				BaseApplication.getInstance().setGlobalData(
						"fromWhichList",
						"fromPreApplyWaitList");
			} else if (mCurrSelectedTopBtn == tvAll) {
//				标志fromWhichList是由哪个待处理列表跳进待缴费页面的
				BaseApplication.getInstance().setGlobalData(
						"fromWhichList",
						"fromPreApplyAllList");
			}

			ER_ProblemPaymentRecordFragment payRecordFragment = new ER_ProblemPaymentRecordFragment();
			FragmentUtil.to(getActivity(), payRecordFragment);
		}
	}
	
	private void performGetPayApplyBoFromPremRespSucc(Object resData) {
		// Picks the first payment entry whose appStatus is 10 or more; for example, statuses null,
		// 8, 12, 15 pick the 12 entry. If none is found, an error is shown. The local queue table
		// is checked under APPLY_COMPLETE_MQ_STATUS for the clicked application's code, and the
		// DAO is closed before branching.
		if( resData != null) {
			PayPremBO premBo = (PayPremBO) resData;
			PayApplyBO payApplyBo = null;
			List<PayApplyBO> applyList = premBo.getApplyList();
			for( PayApplyBO bo : applyList) {
				Integer appStatus = bo.getAppStatus();
				if( appStatus != null && appStatus >= 10) {
					payApplyBo = bo;
					break;
				}
			}
			if( payApplyBo != null) {
				ApplyMqStatusDao dao = new ApplyMqStatusDao();
				boolean isQueuing = dao.queryApplyMqStatus("APPLY_COMPLETE_MQ_STATUS", mCurrClickApplyBo.getApplyCode());
				dao.closeDb();
				if( isQueuing ) {
					//此单正在缴费处理中，跳转到缴费成功过渡页面
					jumpToApplyCompletedTransit(payApplyBo);
				}else {
					//缴费成功，但无过渡页。
					jumpToApplyCompleted(payApplyBo);
				}
			}else {
				showTipConfirmDialog("", "获取支付信息数据异常payApplyBo==null", 2);
			}
			
		}else {
			showTipConfirmDialog("", "获取支付信息数据异常resData==null", 2);
		}
	}

	/**
	 * Opens the completion transit page with the clicked application's id, the chosen PayApplyBO
	 * and from_key -3.
	 */
	private void jumpToApplyCompletedTransit(PayApplyBO payApplyBo) {
		EinsuApplyCompleteTransitFragment f = new EinsuApplyCompleteTransitFragment();
		Bundle b = new Bundle();
		b.putLong("applyId", mCurrClickApplyBo.getApplyId());
		b.putSerializable("payApplyBo", payApplyBo);
		b.putInt("from_key", -3);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}
	
	/**
	 * Opens the completed page flagged as coming from the apply list, with the clicked
	 * application's id and the chosen PayApplyBO.
	 */
	private void jumpToApplyCompleted( PayApplyBO bo) {
		EinsuApplyCompletedFragment f2 = new EinsuApplyCompletedFragment();
		Bundle b2 = new Bundle();
		b2.putInt(EinsuApplyCompletedFragment.FROM_KEY, EinsuApplyCompletedFragment.FROM_APPLY_LIST);
		b2.putLong("applyId", mCurrClickApplyBo.getApplyId());
		b2.putSerializable("payApplyBo", bo);
		f2.setArguments(b2);
		FragmentUtil.to(getActivity(), f2);
	}


	/**
	 * Result code 1 means the delete succeeded. The item is removed from every non-null tab cache
	 * with List.remove, which matches by equals, and the current tab is redrawn. Code 2 shows the
	 * server's error text; any other code is reported as unknown.
	 */
	private void performRemoveApplyRespSucc(Object resData) {
		if (null == resData) {
			showTipConfirmDialog("",
					"删除保单数据异常resData==null", 2);
		} else {
			Results r = (Results) resData;
			int resultCode = r.getResultCode();
			if (resultCode == 1) {
				// 1 说明删除成功
				if(mTotalListDatas != null) {
					mTotalListDatas.remove(mShouldRemoveApplyBo);
				}
				
				if(mWaitInputListDatas != null) {
					mWaitInputListDatas.remove(mShouldRemoveApplyBo);
				}
				
				if(mWaitCommitListDatas != null) {
					mWaitCommitListDatas.remove(mShouldRemoveApplyBo);
				}
				
				if(mWaitPayListDatas != null) {
					mWaitPayListDatas.remove(mShouldRemoveApplyBo);
				}
				
				changeListViewDatas(mCurrSelectedTopBtn);

			} else if (resultCode == 2) {
				showTipConfirmDialog("", "删除保单失败!\n" +r.getErrDesc(),
						2);

			} else {
				showTipConfirmDialog("", "删除保单失败!\n" + "未知的返回码:" + resultCode,
						2);
			}
		}
	}
	
	/**
	 * 处理请求问卷列表总数量成功
	 * @param resData
	 */
	private final void performGetQestCountRespSucc(Object resData) {
		// Rounds the total up to whole pages; for example, 20 gives 2, 25 gives 3 and 0 gives 0.
		// Page 1 is then requested as a refresh, even when the total is 0.
		if (null == resData) {
			showTipConfirmDialog("",
					"获取问卷数量数据异常resData==null", 2);
		} else {
			Integer totalCount = (Integer) resData;
			LogUtils.i("TTT", "qestTotalCount: " + totalCount);
//			计算问卷列表的总共页数
			if(totalCount%QEST_LIST_SHOW_ROW_PER_PAGE == 0) {
				mQestTotalPageCount = totalCount/QEST_LIST_SHOW_ROW_PER_PAGE;
			}else{
				mQestTotalPageCount = totalCount/QEST_LIST_SHOW_ROW_PER_PAGE + 1;
			}
			LogUtils.i("TTT", "mQestTotalPageCount : " + mQestTotalPageCount);
			requestQuestionnaireList(mQestQueryCondi,1,QEST_LOAD_TYPE_REFRESH);
		}
	}
	
	/**
	 * Refresh replaces the rows and sets the page to 1. Load-more appends to the existing list and
	 * advances mCurrPage by one. Any other load type leaves the data and page unchanged but still
	 * rebinds.
	 */
	private final void performGetQestListRespSucc(Object  resData) {
		if (null == resData) {
			showTipConfirmDialog("", "获取问卷列表数据异常resData==null", 2);
		} else {
			List<QuestionnaireBO> list = (List<QuestionnaireBO>) resData;
//			列表刷新类型：刷新或加载更多
			if (mQestLoadType == QEST_LOAD_TYPE_REFRESH) {
				mQestListDatas = list;
				mCurrPage = 1;
			} else if (mQestLoadType == QEST_LOAD_TYPE_LOADMORE) {
				mQestListDatas.addAll(list);
				mCurrPage++;
			}
			mQestListAdapter.replaceOriginData(mQestListDatas);
		}
	}
	
	
	/**
	 * On code 1 the deleted questionnaire is removed from the loaded list and the list is rebound.
	 * The error text here comes from getResultDesc.
	 */
	private final void performRemoveQestRespSucc(Object resData) {
		if (null == resData) {
			showTipConfirmDialog("", "删除问卷数据异常resData==null", 2);
		} else {
			Results r = (Results) resData;
			int resultCode = r.getResultCode();
			if (resultCode == 1) {
				// 1 说明删除成功
				mQestListDatas.remove(mShouldRemoveQestBo);
				mQestListAdapter.replaceOriginData(mQestListDatas);
				
			} else if (resultCode == 2) {
				showTipConfirmDialog("", "删除问卷失败!\n" +r.getResultDesc(), 2);
				
			} else {
				showTipConfirmDialog("", "删除问卷失败!\n" + "未知的返回码:" + resultCode, 2);
			}
		}
	}
	
	/**
	 * 处理获取问卷详情成功，跳转到预览页或修改页
	 * @param resData
	 */
	private final void performGetQestBoRespSucc(Object resData) {
		// Stores the full questionnaire as global question, with FLAG set to 1, for the next page.
		// JUMPTO_QEST_PREVIEW and QEST_LOAD_TYPE_REFRESH are both -1, and JUMPTO_QEST_PAGE_ONE and
		// QEST_LOAD_TYPE_LOADMORE are both -2. So a 查看 click opens the preview with from set to
		// -1, and a 修改 click opens page one.
		if (null == resData) {
			showTipConfirmDialog("", "获取问卷详情数据异常resData==null", 2);
		} else {
			QuestionnaireBO qestBo = (QuestionnaireBO) resData;
			BaseApplication.getInstance().setGlobalData("question",
					qestBo);

			BaseApplication.getInstance().setGlobalData("FLAG",1);
			
			if (afterGetQestBoJumpTo == QEST_LOAD_TYPE_REFRESH) {
//				设置为从问卷列表查看问卷预览页的标志位
				EinsuQuestionPreviewFragment qestPreviewFragment = new EinsuQuestionPreviewFragment();
				Bundle b = new Bundle();
				b.putInt("from", JUMPTO_QEST_PREVIEW);
				qestPreviewFragment.setArguments(b);
				FragmentUtil.to(getActivity(), qestPreviewFragment);
			} else if (afterGetQestBoJumpTo == QEST_LOAD_TYPE_LOADMORE) {
				FragmentUtil.to(getActivity(), new EinsuQuestionPageOneFragment());
			}
		}
	}
	
	/**
	 * 依据策略模式返回筛选列表数组
	 */
	private List<ApplyBO> siftRawListData(TextView topBtn, List<ApplyBO> rawList) {
		
		// Status windows per tab: wait-input takes 0 to 5 unless suspendCase is 1; wait-commit
		// takes 6 to 11 plus status 5 with suspendCase 1; wait-pay takes only 12; all returns the
		// input list itself. For example, status 5 with suspendCase 1 lands under wait-commit, not
		// wait-input. Status is unboxed, so a null value throws.
		List<ApplyBO> siftedList = new ArrayList<ApplyBO>();

		if (topBtn == tvWaitInput) {
//			待录入  0-5
			for(ApplyBO bo : rawList) {
				Integer status = bo.getApplyStatus();
				if( status >= 0  && status <= 5 && bo.getSuspendCase() != 1) {
					siftedList.add(bo);
				}
			}
		} else if (topBtn == tvWaitCommit){
//			待提交  6-11
			for(ApplyBO bo : rawList ) {
				Integer status = bo.getApplyStatus();
				if( (status >= 6 && status <= 10)
						|| status == 11 || (status == 5 && bo.getSuspendCase() == 1)) {
					siftedList.add(bo);
				}
			}
		} else if (topBtn == tvWaitPay){
//			待缴费  12
			for(ApplyBO bo : rawList ) {
				Integer status = bo.getApplyStatus();
				if( status == 12) {
					siftedList.add(bo);
				}
			}
		} else if (topBtn == tvAll){
//			全部
			return rawList;
		}
		
		return siftedList;

	}

	/**
	 * Dismisses the progress dialog and routes each reply by its tag. The two ready-data tags cast
	 * the reply to a list inline. Tags not listed here reach only the base class.
	 */
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		ProgressDialogUtils.dismiss();
		if (actionTag == ACTION_TAG_GET_APPLY_LIST) {
			performQueryApplyListRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_PREM_DETIAL_BY_BUSI) {
			performGetPremDetialByBusiRespSucc(resData);
		} else if (actionTag == ACTION_TAG_REMOVE_APPLY) {
			performRemoveApplyRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM) {
			performGetPayApplyBoFromPremRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_QEST_COUNT) {
			performGetQestCountRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_QEST_LIST) {
			performGetQestListRespSucc(resData);
		} else if (actionTag == ACTION_TAG_REMOVE_QEST) {
			performRemoveQestRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_QESTBO) {
			performGetQestBoRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID) {
			performGetPayApplyBoByApplyIdRespSucc(resData);
		} else if (actionTag == ACTION_TAG_RD_DATA_UPLOADED) {
			List<UploadedFiles> list = (List<UploadedFiles>) resData;
			performShowReadyDataDiaplyDialog(list);
		} else if ( actionTag == ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW) {
			ArrayList<UploadedFiles> list = (ArrayList<UploadedFiles>) resData;
			jumpToApplyInsurePreview(list);
		} else if (actionTag == ACTION_TAG_QUERY_CORE_STATE) {
			performQueryCoreStateRespSucc(resData);
		} else if (actionTag == ACTION_TAG_KMH_MODIFY) {
			performKMHRespSucc(resData);
		}
	}

	/**
	 * Shows one failure dialog per tag with the server message appended; both ready-data tags
	 * share one message.
	 */
	@Override
	public void onResponsFailed(int actionTag, String message) {

		super.onResponsFailed(actionTag, message);
		ProgressDialogUtils.dismiss();
		if (actionTag == ACTION_TAG_GET_APPLY_LIST) {
			showTipConfirmDialog("", "查询保单列表未成功响应!\n"+message, 2);
		} else if (actionTag == ACTION_TAG_GET_PREM_DETIAL_BY_BUSI) {
			showTipConfirmDialog("", "获取应缴记录详情未成功响应!\n"+message, 2);
		} else if (actionTag == ACTION_TAG_REMOVE_APPLY) {
			showTipConfirmDialog("", "删除保单未成功响应!\n"+message, 2);
		} else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM) {
			showTipConfirmDialog("", "获取支付信息未成功响应!\n"+message, 2);
		} else if (actionTag == ACTION_TAG_GET_QEST_COUNT) {
			showTipConfirmDialog("", "获取问卷数量未成功响应!\n"+message, 2);
		} else if (actionTag == ACTION_TAG_GET_QEST_LIST) {
			showTipConfirmDialog("", "获取问卷列表未成功响应!\n"+message, 2);
		} else if (actionTag == ACTION_TAG_REMOVE_QEST) {
			showTipConfirmDialog("", "删除问卷未响应成功!\n" + message, 2);
		} else if (actionTag == ACTION_TAG_GET_QESTBO) {
			showTipConfirmDialog("", "获取问卷详情未响应成功\n!" + message, 2);
		} else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID) {
			showTipConfirmDialog("", "加载支付信息失败\n!" + message, 2);
		} else if (actionTag == ACTION_TAG_GET_PAYAPPLYBO_BY_APPLYID) {
			showTipConfirmDialog("", "获取服务器系统未响应成功!\n"+message, 2);
		} else if (actionTag == ACTION_TAG_RD_DATA_UPLOADED || actionTag == ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW) {
			showTipConfirmDialog("", "加载应备资料信息错误!"+message, 2);
		}else if (actionTag == ACTION_TAG_QUERY_CORE_STATE) {
			showTipConfirmDialog("", "加载核心状态失败!\n"+message, 2);
		}else if(actionTag == ACTION_TAG_KMH_MODIFY){
			showTipConfirmDialog("", "修改失败!\n"+message, 2);
		}
	}

	/**
	 * Stops the refresh and load-more indicators of the list that made the request; both
	 * questionnaire tags stop the questionnaire list.
	 */
	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		ProgressDialogUtils.dismiss();
		if (actionTag == ACTION_TAG_GET_APPLY_LIST) {
			mApplyLv.stopRefresh();
			mApplyLv.stopLoadMore();
		} else if ( actionTag == ACTION_TAG_GET_QEST_COUNT || actionTag == ACTION_TAG_GET_QEST_LIST) {
			mQestLv.stopRefresh();
			mQestLv.stopLoadMore();
		}
	}
	/**
	 * 设置获取的核心服务器状态到view
	 */
	private void performQueryCoreStateRespSucc( Object resData ){
		
		// Copies the server map into a TreeMap so the options are listed by ascending code; for
		// example, keys 3, 1, 2 become 1, 2, 3 after the leading 全部. It then loads the wait-input
		// list.
		if(resData == null ){
			showTipConfirmDialog("", "加载核心状态异常resData==null", 2);
		}else{
			mApplyCoreStatusMap = (Map<Integer, String>) resData;
			LogUtils.e("zmlmApplyCoreStatusMap", mApplyCoreStatusMap.toString());
			TreeMap<Integer, String> treeMap = new TreeMap<Integer, String>();
			Set<Integer> keySet = mApplyCoreStatusMap.keySet();
			for ( Integer  key : keySet) {
				String pStatusText = mApplyCoreStatusMap.get(key);
				treeMap.put(key, pStatusText);
			}
			Set<Entry<Integer, String>> coreEntrySet = treeMap.entrySet();
			mApplyCoreStatusData.add(new ItemOptionData(null, "全部"));
			for (Iterator<Entry<Integer, String>> iterator = coreEntrySet.iterator(); iterator.hasNext();) {
				Entry<Integer, String> e = iterator.next();
				mApplyCoreStatusData.add(new ItemOptionData(e.getKey(), e.getValue()));
			}
			requestQueryApplyList(mWaitInputCondi);
		}
	}

	
	/**
	 * 开门红修改结果响应
	 * @param resData
	 */
	private void performKMHRespSucc(Object resData) {
		// Only result code 1 moves on to the applicant info page; other codes show the server's
		// error text.
		if(resData ==null){
			showTipConfirmDialog("", "请求返回修改数据异常resData==null", 2);
		}else{
			Results r = (Results) resData;
			
			if(r.getResultCode() == 1){
				
				FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
				
			}else{
				showTipConfirmDialog("", "请求修改失败!\n"+r.getErrDesc(), 2);
				
			}
		}
		
	}

	/**
	 * 点击顶部四大按钮之一的处理逻辑
	 */
	private void performClickTopBtn(TextView tvSelTopBtn) {

		// Switches tab and loads that tab's saved conditions into the form. It then shows the
		// cached rows, sending a request only if the tab has never loaded.
		changeTopSelectBtnStatus(tvSelTopBtn);
		Map<String, Object> condiMap = getConditionMapByTopBtn(mCurrSelectedTopBtn);
		
		putQueryConditionToView(condiMap);
		
		List<ApplyBO> listData = getListDataByTopBtn(mCurrSelectedTopBtn);
		if(listData == null) {
			requestQueryApplyList(condiMap);
		}else {
			changeListViewDatas(mCurrSelectedTopBtn);
		}
	}
	
	/**
	 * 点击问卷列表顶部按钮的处理逻辑
	 */
	private void performClickQestTopBtn() {
		
		if(mQestListDatas == null ) {
			requestQuestionnaireCount(mQestQueryCondi);
		}
	}
	
	

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The date views share one DateBox, which writes into whichever view was clicked; the
		// stacked cases all fall through to mDateBox.show.
		switch (v.getId()) {
		case R.id.tv_sort:// 按时间排序

			// The listener is set again on each sort click. A choice updates only the current
			// tab's orderType and reloads that tab, and requestQueryApplyList adds the new
			// descFlag from the tool.
			mSoTool.setListener(new ApplyListSortOptionPopTool.OnSortOptionSelectListener() {
				
				@Override
				public void onSelected(int selSortTypeCode,int descFlag) {
					Map<String, Object> condi = getConditionMapByTopBtn(mCurrSelectedTopBtn);
					condi.put("orderType", selSortTypeCode);
					requestQueryApplyList(condi);
				}
			});
			mSoTool.showPop(tvSort);
			break;
		case R.id.tv_search_date1:// 时间段开始时间日期选择
		case R.id.tv_search_date2:// 时间段结束时间日期选择
			//申请件中的查询时间
			
		case R.id.tv_search_create_date1:
		case R.id.tv_search_create_date2:
		case R.id.tv_search_modify_date1:
		case R.id.tv_search_modify_date2:
			//问卷查询中的查询时间
			
		case R.id.tv_renew_date1:
		case R.id.tv_renew_date2:
//			申请件中的改缮时间
			mDateBox.show((TextView) v);
			break;

		// All four tab views fall through to performClickTopBtn.
		case R.id.tv_wait_input:// 待录入
			
		case R.id.tv_wait_commit:// 待提交

		case R.id.tv_wait_pay:// 待缴费

		case R.id.tv_all:// 全部

			performClickTopBtn((TextView)v);
			break;

		// The three application pickers share one pop tool, each with its own options and target
		// view.
		case R.id.tv_search_apply_status:// 申请单状态-申请件模式
			showApplyStatusPop(tvSearchApplyStatus,mApplyStatusData);
			break;

		case R.id.btn_apply_list_query:// 申请件查询
			performClickApplyListQuery();
			break;

		case R.id.tv_search_questionnaire_status:// 问卷状态
			showQestStatusPop();
			break;

		case R.id.btn_questionnaire_query:// 问卷查询
			performClickQestListQuery();
			break;
			
		case R.id.tv_search_apply_fee_status: //缴费状态
			showApplyStatusPop(tvSearchApplyFeeStatus, mApplyFeeStatusData);
			break;
		case R.id.tv_search_apply_core_status: //核心服务器状态
			showApplyStatusPop(tvSearchApplyCoreStatus, mApplyCoreStatusData);
			break;
			
		// Toggles the extra search rows and flips the arrow icon between down and up.
		case R.id.iv_apply_select_down:
//			切换申请件查询非常用搜索展示图标状态
			if(llApplyNotOftenSearch.isShown()) {
				llApplyNotOftenSearch.setVisibility(View.GONE);
				ivApplySelectDown.setImageResource(R.drawable.select_down_new);
			}else {
				llApplyNotOftenSearch.setVisibility(View.VISIBLE);
				ivApplySelectDown.setImageResource(R.drawable.select_up_new);
			}
			break;

		case R.id.iv_question_select_down: //问卷查询切换非常用搜索显示
			
			if(llQuestionSearch2.isShown()) {
				llQuestionSearch2.setVisibility(View.GONE);
				llQuestionSearch3.setVisibility(View.GONE);
				ivQuestionSelectDown.setImageResource(R.drawable.select_down_new);
			}else {
				llQuestionSearch2.setVisibility(View.VISIBLE);
				llQuestionSearch3.setVisibility(View.VISIBLE);
				ivQuestionSelectDown.setImageResource(R.drawable.select_up_new);
			}
			break;
		default: 
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 根据顶部四个一级按钮之一获取查询条件对象
	 * @param topBtn
	 * @return
	 */
	private Map<String,Object> getConditionMapByTopBtn(TextView topBtn) {
		// Maps a tab view to its saved condition map by identity; any other view gives null.
		return topBtn == tvWaitInput ? mWaitInputCondi : 
			   topBtn == tvWaitCommit ? mWaitCommitCondi :
			   topBtn == tvWaitPay ? mWaitPayCondi :
			   topBtn == tvAll ? mTotalCondi : null;
	}
	/**
	 * 根据顶部四个一级按钮之一获取展示数据集合
	 * @param topBtn
	 * @return
	 */
	private List<ApplyBO> getListDataByTopBtn(TextView topBtn) {
		// Maps a tab view to its cached row list by identity; any other view gives null.
		return topBtn == tvWaitInput ? mWaitInputListDatas : 
			   topBtn == tvWaitCommit ? mWaitCommitListDatas :
			   topBtn == tvWaitPay ? mWaitPayListDatas :
			   topBtn == tvAll ? mTotalListDatas : null;
	}
	
	/**
	 * Row handle buttons carry their ApplyBO as the plain view tag. The click stores it in
	 * mCurrClickApplyBo, which later reply handlers read, and then shows the option pop.
	 */
	private OnClickListener mApplyListItemBtnClickListener = new OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			mCurrClickApplyBo = (ApplyBO) v.getTag();
			performShowHandleOptionPop(mCurrClickApplyBo,v);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	/**
	 * Creates the option pop once and reuses it. Each call sets the dismiss listener and callback
	 * again, so they act on the latest anchor. The anchor shows a pressed background until the pop
	 * is dismissed.
	 */
	private void performShowHandleOptionPop(final ApplyBO applyBo, final View anchor) {
		
		if(mItemHandleTool == null) {
			mItemHandleTool = new ApplyListItemHandlePopTool(getActivity());
		}
		
		anchor.setBackgroundResource(R.drawable.button_often_pressed);
		mItemHandleTool.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				anchor.setBackgroundResource(R.drawable.button_often);
			}
		});
		mItemHandleTool.setCallback(new ApplyListItemHandlePopTool.Callback() {
			
			@Override
			public void onOptionClick(ApplyBO applyBo,int viewResId) {
				
				// Every option needs the status and apply id. If either is null, a dialog names
				// the missing one; for example, both null gives status==null,applyId==null.
				Integer status = applyBo.getApplyStatus();
				Long applyId = applyBo.getApplyId();
				if( status == null || applyId == null) {
					StringBuilder sb = new StringBuilder();
					sb.append(status==null ? "status==null," : "");
					sb.append(applyId==null ? "applyId==null" : "");
					showTipConfirmDialog("", "数据异常!\n"+sb.toString(), 2);
					return;
				}
				// These globals are set before any option runs, so each following page sees FLAG 1
				// and this application's id.
				BaseApplication.getInstance().setGlobalData("FLAG",1);
				BaseApplication.getInstance().setGlobalData("DetailApplyId", applyId);
				// The queue DAO is opened for every option and closed right after each queue query
				// below.
				ApplyMqStatusDao dao = new ApplyMqStatusDao();
				
				switch (viewResId) {
				
				// Three option ids share one routing by status. 0 to 4 open applicant info. 5 with
				// verifyResult 1 checks the queue, then goes to the confirm transit or the
				// preview; other status-5 cases open applicant info. 6 goes to the preview, 11
				// opens EinsuAutoUwConclusion with 3, and 13 looks up the paid entry. Other
				// statuses do nothing.
				case R.id.tv_yu_tou_bao_que_ren://自动核保核保确认
					
				case R.id.tv_tou_bao_wan_cheng://提交投保完成
				case R.id.tv_xiu_gai://修改
					if( status == 0 
					||	status == 1 
					||	status == 2
					|| 	status == 3
					|| 	status == 4) {
						FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
					}else if( status == 5 ) {
						//处理过渡页逻辑
						Integer verifyResult = applyBo.getVerifyResult();
						if(verifyResult != null && verifyResult.intValue() == 1){//状态为5，并且核身结果为通过，则跳转预览页
							
							boolean isQueuingConfirmApply = dao.queryApplyMqStatus
									("CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", applyBo.getApplyCode());
							dao.closeDb();
							if( isQueuingConfirmApply ) {
								jumpToApplyConfirmTransit( applyId );
							}else {
								isClickCheckBtnToPreview = false;
								requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,applyBo.getApplyId());
							}
						}else{
							FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
						}
						
					}else if (status == 6) {
						isClickCheckBtnToPreview = false;
						requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,applyBo.getApplyId());
					}else if (status == 11) {
						jumpToAutoUwConclusion( applyId, 3);
					}else if (status == 13) {
						requestPremDetailByBusi(applyId, ACTION_TAG_GET_PAYAPPLYBO_FROM_PREM);
					}
					break;

				case R.id.tv_red_xiu_gai:// 开门红修改
					System.out.println("开门红修改=========================");
					requestKMHModify(applyBo);
					break;
					
				case R.id.tv_ti_jiao://待提交点击提交
					isClickCheckBtnToPreview = false;
					requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,applyBo.getApplyId());
				break;
				
				// If the confirm or auto-uw queue entry exists, the confirm transit page opens;
				// otherwise EinsuAutoUwConclusion opens with status 1.
				case R.id.tv_he_bao:// 核保
					boolean isQueuingUw = dao.queryApplyMqStatus
							("CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", applyBo.getApplyCode());
					dao.closeDb();
					if( isQueuingUw ) {
						jumpToApplyConfirmTransit( applyId );
					}else {
						jumpToAutoUwConclusion(applyId, 1);
					}
					break;
				// A queued payment goes to the pay confirm transit page through previewApplyId.
				// Otherwise the prem detail request leads to the payment record page.
				case R.id.tv_jiao_fei://缴费
					boolean isQueuingPay = dao.queryApplyMqStatus
							("CONFIRM_PAY_MQ_STATUS", applyBo.getApplyCode());
					dao.closeDb();
					if( isQueuingPay ) {
						requestPayApplyBoByApplyId(applyId);
					}else {
						requestPremDetailByBusi(applyId, ACTION_TAG_GET_PREM_DETIAL_BY_BUSI);
					}
					
					break;
				case R.id.tv_skysigning:// 天翼签单

					performClickSkySigningBtn(applyBo);

					break;
				case R.id.tv_look_sky_sign_progress:// 查看天翼签单进度

					showLookSkySignDialog(applyBo);
					
					break;
				case R.id.tv_que_ren_tou_bao:// 确认投保

					performClickApplyConfirmBtn(applyBo);
					break;
				// The only option that sets isClickCheckBtnToPreview to true before loading the
				// preview data.
				case R.id.tv_cha_kan:// 查看

					
					isClickCheckBtnToPreview = true;
					requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,applyBo.getApplyId());

					break;
				// The target is stored before the dialog asks, so the delete reply can remove it
				// from the caches.
				case R.id.tv_shan_chu:// 删除

					mShouldRemoveApplyBo = applyBo;
					showDeleteApplyTipDialog(applyId);
					break;
				// This ready-data tag shows the uploaded files in a dialog instead of opening the
				// preview.
				case R.id.tv_ying_bei_zi_liao:// 应备资料
					requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED,applyId);
					break;
				default:
					break;
				}
			}
		});
		// Anchors the pop to the row button with this row's ApplyBO, which comes back in
		// onOptionClick.
		mItemHandleTool.showPop(anchor, applyBo);
	}
	/**
	 * 处理确认投保点击逻辑
	 * @param bo
	 */
	private void performClickApplyConfirmBtn(ApplyBO bo) {
		// Queued confirm or auto-uw work opens the confirm transit page. Otherwise the ready-data
		// request leads to the insure preview with isFromCheckBtn false.
		ApplyMqStatusDao dao = new ApplyMqStatusDao();
		boolean isQueuingConfirmApply = dao.queryApplyMqStatus
				("CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", bo.getApplyCode());
		dao.closeDb();
		if( isQueuingConfirmApply ) {
			//进入过渡页
			jumpToApplyConfirmTransit( bo.getApplyId() );
		}else {
			bo.getVerifyResult();
			bo.getDetail().getDEVICE_TYPE();
			requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,bo.getApplyId());
			isClickCheckBtnToPreview = false;
		}
	}

	/**
	 * 处理天翼签单逻辑
	 * @param bo
	 */
	private void performClickSkySigningBtn(ApplyBO bo) {
		// Sky signing follows the same ready-data-then-preview path as confirming, with
		// isFromCheckBtn false.
		bo.getDetail().getDEVICE_TYPE();
		requestQueryAlreadyUploaded(ACTION_TAG_RD_DATA_UPLOADED_TO_INSUPREVIEW,bo.getApplyId());
		isClickCheckBtnToPreview = false;
	}

	/**
	 * 显示查看天翼签单进度逻辑
	 * @param bo
	 */
	private void showLookSkySignDialog(ApplyBO bo) {
		// The query tool is created once, with apply-detail lookup turned on, and reused for each
		// row.
		if( mSSQTool == null ) {
			mSSQTool = new SkySignQueryTool(getActivity());
			mSSQTool.setShouldQueryApplyDetail(true);
		}
		mSSQTool.queryAndShowDialog(bo.getApplyId().longValue());
	}

	private void performShowReadyDataDiaplyDialog(List<UploadedFiles> list) {
		// An empty list gets a tip. Otherwise each file is logged and a dialog shows the files for
		// mCurrClickApplyBo's id.
		if( list.isEmpty()) {
			showTipConfirmDialog("", "没有应备资料数据!", 2);
		}else {
			for (UploadedFiles uploadedFiles : list) {
				LogUtils.i("TTT", uploadedFiles.toString());
			}
			ReadyDataDisplayTool tool = new ReadyDataDisplayTool(getActivity(),mCurrClickApplyBo.getApplyId(),list);
			tool.showLookReadyDataDialog();
		}
	}


	private void showDeleteApplyTipDialog( final Long applyId) {
		// Only button tag 1 sends removeApply; any other tag does nothing here.
		DialogHelper.showChoiceDialog(getActivity(), "系统提示", "是否确认删除？",
				"否", "是", new DialogHelper.DialogYesNoBtnClickBack() {
					
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
						if( resultBtnTag == 1) {
							requestRemoveApply(applyId);
						}
					}
				});
	}

	/**
	 * 跳转至确认投保过渡页
	 * @param ApplyId
	 */
	private void jumpToApplyConfirmTransit(Long ApplyId) {
		// Opens the confirm transit page with the apply id and from_key -3, the same from_key the
		// other transit pages get from here.
		EinsuConfirmApplyTransitFragment f = new EinsuConfirmApplyTransitFragment();
		Bundle b = new Bundle();
		b.putLong("applyId", ApplyId);
		b.putInt("from_key", -3);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}
	
	private void jumpToPayConfirmTransit( Long applyId,String applyCode, Long payApplyId, String uwDecision) {
		// Bundle keys are from_key, applyId, applyCode, payApplyId and uwDecision. putLong unboxes
		// the Long ids, so a null id throws.
		EinsuPayConfirmTransitFragment f = new EinsuPayConfirmTransitFragment();
		Bundle b = new Bundle();
		b.putInt("from_key", -3);
		b.putLong("applyId", applyId);
		b.putString("applyCode", applyCode);
		b.putLong("payApplyId", payApplyId);
		b.putString("uwDecision", uwDecision);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}
	private void performGetPayApplyBoByApplyIdRespSucc(Object resData) {
		// Takes id, code and uwDecision from mCurrClickApplyBo, and only payApplyId from the
		// reply.
		if( resData == null ) {
			showTipConfirmDialog("", "加载支付信息数据异常resData==null", 2);
		}else {
			PayApplyBO bo = (PayApplyBO) resData;
			jumpToPayConfirmTransit( mCurrClickApplyBo.getApplyId(),mCurrClickApplyBo.getApplyCode(), bo.getPayApplyId(), mCurrClickApplyBo.getUwDecision());
		}
	}

	private void jumpToApplyInsurePreview(ArrayList<UploadedFiles> rdDataList) {
		// Packs the clicked application's status, the uploaded files, fromKey 1, the check-button
		// flag and whether to use the detail query. It then opens the preview under its tag name.
		Bundle bundle=new Bundle();
		bundle.putInt("applyStatus", mCurrClickApplyBo.getApplyStatus());
		bundle.putSerializable("uploadedReadyData", rdDataList);
		bundle.putByte("fromKey", (byte) 1);
		bundle.putBoolean("isFromCheckBtn", isClickCheckBtnToPreview);
		bundle.putBoolean("useQueryApplyDetail", checkIsSelectedVerifyAndNotMobile(mCurrClickApplyBo));
		EinsuInsurePreviewFragment einsuInsurePreviewFragment=new EinsuInsurePreviewFragment();
		einsuInsurePreviewFragment.setArguments(bundle);
		FragmentUtil.to(getActivity(), einsuInsurePreviewFragment, "EinsuInsurePreviewFragment");
	}
	/**
	 * 若选择了核身且不是移动设备，则使用详情查询接口
	 */
	private boolean checkIsSelectedVerifyAndNotMobile(ApplyBO bo) {
		// Device types 1 and 3 count as mobile. The result is true only when a verify way is set
		// and the device is not mobile; for example, type 2 with verifyWay set gives true, and
		// type 3 gives false. The device type is unboxed, so it must not be null.
		bo.getAirSign();
		Integer deviceType = bo.getDetail().getDEVICE_TYPE();
		boolean isMobile = deviceType == 1 || deviceType == 3 ? true : false;
		Integer verifyWay = bo.getVerifyWay();
		return verifyWay == null || isMobile ? false : true;
	}

	/**
	 * conclusionStatus is 3 from the status-11 route and 1 from the 核保 option.
	 */
	private void jumpToAutoUwConclusion( Long applyId,int conclusionStatus) {
		EinsuAutoUwConclusion f = new EinsuAutoUwConclusion();
		Bundle b = new Bundle();
		b.putLong("applyId", applyId);
		b.putInt(EinsuAutoUwConclusion.FROM_KEY, EinsuAutoUwConclusion.FROM_APPLY_LIST);
		b.putInt("status", conclusionStatus);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}

	/**
	 * Binds one application row: stripe colour, code, date, applicant, fee, premium, status texts
	 * from the dictionary maps, the core status link and the handle button.
	 */
	public class ApplyListAdapter extends AbsViewHolderAdapter<ApplyBO> {

		public ApplyListAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		protected void bindData(int pos, final ApplyBO itemData) {
			LinearLayout llItemRoot = (LinearLayout) getViewFromHolder(R.id.ll_item_root);
			// Even positions get the shaded colour, so rows 0, 2 and 4 are striped.
			if (pos % 2 == 0) {
				llItemRoot.setBackgroundResource(R.color.apply_list_item_diff_color_new);
			} else {
				llItemRoot.setBackgroundResource(R.color.white);
			}

			TextView tvApplyCode = (TextView) getViewFromHolder(R.id.tv_apply_code);
			final Integer status = itemData.getApplyStatus();
			// Below 5, except -1, the row shows the serial number; 5 and up, or -1, show the apply
			// code. For example, status 3 shows the serial number and status 7 the apply code.
			if(status < 5 && status != -1 ) {
				tvApplyCode.setText(itemData.getSerialNumber());
			} else {
				tvApplyCode.setText(itemData.getApplyCode());
			}
			/**
			 * 申请单号的样式及点击功能
			 * 样式：下划线蓝色文字
			 * 功能：点击弹出申请单详情对话框
			 */
			if("Y".equals(itemData.getTwoRecordFlag())&& (status >= 5 || status == -1)){
				// Underlined blue codes open ApplyListDialog with the code text saved in the tag.
				// Other rows reset paint flags, colour and listener, because the view may be
				// reused from another row.
				tvApplyCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			    tvApplyCode.getPaint().setAntiAlias(true);
		        tvApplyCode.setTextColor(0xff0000ff);
		        tvApplyCode.setTag(tvApplyCode.getText().toString());
				tvApplyCode.setOnClickListener(myListener);

			}else{
				tvApplyCode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				tvApplyCode.setTextColor(0xff000000);
				tvApplyCode.setOnClickListener(null);
			}

			TextView tvCreateTime = (TextView) getViewFromHolder(R.id.tv_create_time);
			String createTime = TimeUtils.date2String(itemData.getCreateTime(), "yyyy-MM-dd");
			tvCreateTime.setText(createTime);

			TextView tvApplicant = (TextView) getViewFromHolder(R.id.tv_applicant); 
            tvApplicant.setText(itemData.getApplyName());
            
            TextView tvFee = (TextView) getViewFromHolder(R.id.tv_fee); 
           
            // Fee status text comes from mApplyFeeStatusMap; a code with no entry shows nothing.
            tvFee.setText(mApplyFeeStatusMap.get(itemData.getFeeStatus()));
            
            TextView tvBaofei = (TextView) getViewFromHolder(R.id.tv_baofei);
            String baofei = "";
            // The premium uses discountPrem formatted with #,##0.0, and no value leaves the cell
            // empty. getDetail() must not be null here.
            BigDecimal discountPremBd = itemData.getDetail().getDiscountPrem();
            if( discountPremBd != null ){
                
                baofei = NumberUtils.format(discountPremBd.toString(), "#,##0.0");
            }
            tvBaofei.setText(baofei);
            
            
            
            TextView tvApplyStatus = (TextView) getViewFromHolder(R.id.tv_apply_status);
            
            Integer applyStatusCode = itemData.getApplyStatus();
            
            tvApplyStatus.setText(mApplyStatusMap.get(applyStatusCode));
            
            LogUtils.e("zmlCoreStatus", itemData.getpStatusId());
//            加入申请节核心服务器状态
           
            TextView tvApplyCoreStatus = (TextView) getViewFromHolder(R.id.tv_apply_core_status);
            // Core status text comes from mApplyCoreStatusMap, which queryCoreState fills. No
            // entry shows an empty cell, and a click on it then returns at once.
            if( StringUtils.isEmpty(mApplyCoreStatusMap.get(itemData.getpStatusId())))
            	tvApplyCoreStatus.setText("");  // 为空的时候不显示
            else
            	tvApplyCoreStatus.setText(mApplyCoreStatusMap.get(itemData.getpStatusId()));
            tvApplyCoreStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvApplyCoreStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if( StringUtils.isEmpty(tvApplyCoreStatus.getText().toString())){

						NBSEventTraceEngine.onClickEventExit();
						return ;
					}
					// Status above 5 opens the trace page for this apply code through
					// WorkPlatformLinker. Otherwise an alert says to submit the application first;
					// it is a quarter of the screen width, for example 270 px on a 1080 px screen.
					if(status > 5){
						
						WorkPlatformLinker linker = new WorkPlatformLinker(getActivity(), 
								"/einsu/servlet/com.evletix.intserv.einsu.trace.ApplyTraceServlet?sAction=detail&sendCode="+itemData.getApplyCode()+"&policyType=0&clientType=pc&AUTH_TOKEN=");
						linker.jumpTo();
					}else{
						AlertDialog ad = new AlertDialog(getActivity());
						ad.builder()
							.setTitle("提示")
							.setMsg("此单未投保确认，请提交投保后再查询")
							.setCancelable(false)
							.setWidth ((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
							.setPositiveButton("确定", null)
							.show();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
            
			// The handle button carries the row's ApplyBO as its plain tag for
			// mApplyListItemBtnClickListener.
			Button btnHandle = (Button) getViewFromHolder(R.id.btn_handle);
			btnHandle.setOnClickListener(mApplyListItemBtnClickListener);
			btnHandle.setTag(itemData);
			
		}
		/**
		 * One listener shared by all rows; it reads the code string from the clicked view's tag.
		 */
		OnClickListener myListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String str = (String) v.getTag();
				ApplyListDialog dialog = new ApplyListDialog(getActivity(),str);
				dialog.show();
				NBSEventTraceEngine.onClickEventExit();
			}
		};
		
		/**
		 * Clears the keyed tags, so a reused button carries no handle or ApplyBO from an earlier
		 * row.
		 */
		private void setAllKeyTagToNull(View ...v ) {
			for( View temp : v) {
				temp.setTag(ITEM_BTN_TAG_KEY_HANDLE, null);
				temp.setTag(ITEM_BTN_TAG_KEY_APPLYBO, null);
			}
		}

		/**
		 * 控制里每个按钮的显示与隐藏逻辑
		 * 
		 * @param applyBo
		 * @param status
		 * @param btnCheck
		 * @param btnCommit
		 * @param btnCancel
		 */
		@SuppressWarnings("deprecation")
		private void controlHandleBtn(ApplyBO applyBo, final Integer status,
				Button btnCheck, Button btnCommit, Button btnCancel) {

			// All three buttons start with equal weight and zero width. Check and commit start
			// INVISIBLE so they keep their space; cancel starts GONE. The status switch then shows
			// and labels buttons, storing a handle string under ITEM_BTN_TAG_KEY_HANDLE that later
			// picks the background.
			btnCheck.setVisibility(View.INVISIBLE);
			LayoutParams lp1 = (LayoutParams) btnCheck.getLayoutParams();
			lp1.width = 0;
			lp1.height = LayoutParams.WRAP_CONTENT;
			lp1.weight = 1;
			btnCheck.setLayoutParams(lp1);
			
			btnCommit.setVisibility(View.INVISIBLE);
			LayoutParams lp2 = (LayoutParams) btnCommit.getLayoutParams();
			lp2.width = 0;
			lp2.height = LayoutParams.WRAP_CONTENT;
			lp2.weight = 1;
			btnCommit.setLayoutParams(lp2);
			
			btnCancel.setVisibility(View.GONE);
			LayoutParams lp3 = (LayoutParams) btnCancel.getLayoutParams();
			lp3.width = 0;
			lp3.height = LayoutParams.WRAP_CONTENT;
			lp3.weight = 1;
			btnCancel.setLayoutParams(lp3);
			
			setAllKeyTagToNull( btnCheck,btnCommit,btnCancel);
			
			// The switch unboxes status, so it must not be null. Codes without a case show no
			// buttons.
			switch (status) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setText("修改");
				btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
				
				btnCommit.setVisibility(View.VISIBLE);
				btnCommit.setText("删除");
				btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
				break;
			case 5:
				
				// Suspended status-5 rows get 查看 and 提交, like the wait-commit tab they are sifted
				// into; other status-5 rows get 修改 and 删除.
				if( applyBo.getSuspendCase() == 1 ) {
					btnCheck.setVisibility(View.VISIBLE);
					btnCheck.setText("查看");
					btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
					
					btnCommit.setVisibility(View.VISIBLE);
					btnCommit.setText("提交");
					btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_COMMIT);
					break;
				}
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setText("修改");
				btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
				
				btnCommit.setVisibility(View.VISIBLE);
				btnCommit.setText("删除");
				btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
				
				break;
				
			case 6:
				
				// 仅在有营销策略阶段时显示操作按钮
				MrktTacticBO mkBo = applyBo.getDetail().getMrktTactic();
				// Without a tactic stage, no buttons show. Stages 3 to 5 give 预投保确认, 查看 and 删除,
				// with the first button at half weight and wrap width. Other stages give 查看, 修改
				// and 删除.
				if( mkBo !=null && mkBo.getStage() !=null ) {
					Integer stage = mkBo.getStage();
					
					if( stage == 3 || stage == 4 || stage == 5) {
						btnCheck.setVisibility(View.VISIBLE);
						LayoutParams lp = (LayoutParams) btnCheck.getLayoutParams();
						lp.width = LayoutParams.WRAP_CONTENT;
						lp.height = LayoutParams.WRAP_CONTENT;
						lp.weight = 0.5f;
						btnCheck.setLayoutParams(lp);
						btnCheck.setText("预投保确认");
						btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
						
						btnCommit.setVisibility(View.VISIBLE);
						btnCommit.setText("查看");
						btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
						
						btnCancel.setVisibility(View.VISIBLE);
						btnCancel.setText("删除");
						btnCancel.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
					} else {
						btnCheck.setVisibility(View.VISIBLE);
						btnCheck.setText("查看");
						btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
						
						btnCommit.setVisibility(View.VISIBLE);
						btnCommit.setText("修改");
						btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
						
						btnCancel.setVisibility(View.VISIBLE);
						btnCancel.setText("删除");
						btnCancel.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
					}
					
				}
				
				break;
			// These statuses offer only 查看.
			case 7:
			case 8:
			case 14:
			case 16:
			case 18:
			case 21:
				
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setText("查看");
				btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
				
				
				break;
			case 9:
				
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setText("查看");
				btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
				
				btnCommit.setVisibility(View.VISIBLE);
				btnCommit.setText("核保");
				btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_UW);
				
				break;
			case 11:
				
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setText("查看");
				btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
				
				btnCommit.setVisibility(View.VISIBLE);
				btnCommit.setText("修改");
				btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
				
				break;
				
			case 12:
				
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setText("查看");
				btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
				
				btnCommit.setVisibility(View.VISIBLE);
				btnCommit.setText("缴费");
				btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_PAYMENT);
				
				break;
				
			case 13:
				
				btnCheck.setVisibility(View.VISIBLE);
				btnCheck.setText("查看");
				btnCheck.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
				
				btnCommit.setVisibility(View.VISIBLE);
				btnCommit.setText("投保完成");
				// 投保完成 is tagged MODIFY, so it gets the same background as 修改.
				btnCommit.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
				
				break;
			default:
				break;
			}
			
			// Every button gets the ApplyBO under its key, whether visible or not.
			btnCheck.setTag(ITEM_BTN_TAG_KEY_APPLYBO, applyBo);
			btnCommit.setTag(ITEM_BTN_TAG_KEY_APPLYBO, applyBo);
			btnCancel.setTag(ITEM_BTN_TAG_KEY_APPLYBO, applyBo);
			
			// A button left without a handle keeps its current background.
			controlBtnBgByHandle(btnCheck, (String)btnCheck.getTag(ITEM_BTN_TAG_KEY_HANDLE));
			controlBtnBgByHandle(btnCommit, (String)btnCommit.getTag(ITEM_BTN_TAG_KEY_HANDLE));
			controlBtnBgByHandle(btnCancel, (String)btnCancel.getTag(ITEM_BTN_TAG_KEY_HANDLE));

			btnCheck.setOnClickListener(mApplyListItemBtnClickListener);
			btnCommit.setOnClickListener(mApplyListItemBtnClickListener);
			btnCancel.setOnClickListener(mApplyListItemBtnClickListener);
		}

	}
	
	/**
	 * Questionnaire search filter passed positionally to the count and list requests. The model
	 * carries agent code, questionnaire id, send code, name and status, and the four strings bound
	 * the creation and modification times. One instance is reused and changed in place.
	 */
	public static class QestQueryCondi {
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
	
	
	/**
	 * 申请件列表上下拉刷新监听
	 */
	private XListView.IXListViewListener mApplyLvListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			
			// Refresh reloads the current tab with its saved map, not with the current form
			// contents.
			Map<String, Object> condi = getConditionMapByTopBtn(mCurrSelectedTopBtn);
			requestQueryApplyList(condi);
		}

		@Override
		public void onLoadMore() {
//			不支持加载更多
			mApplyLv.stopLoadMore();
		}
	};
	
	/**
	 * 问卷列表上下拉刷新监听
	 */
	private XListView.IXListViewListener mQestLvListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Refresh restarts the count-then-page-1 chain with the last saved filter.
			requestQuestionnaireCount(mQestQueryCondi);
		}

		@Override
		public void onLoadMore() {
			// Requests the next page only while pages remain; for example, on page 2 of 3 it asks
			// for page 3. On the last page a toast shows and the footer stops.
			if(mCurrPage < mQestTotalPageCount ) {
				requestQuestionnaireList(mQestQueryCondi,mCurrPage+1,QEST_LOAD_TYPE_LOADMORE);
			}else {
				ToastUtils.showLong("已经没有更多数据!");
				mQestLv.stopLoadMore();
			}
		}
	};
	
	/**
	 * Load types for the questionnaire list. The detail reply also compares afterGetQestBoJumpTo
	 * with these same values.
	 */
	private final int QEST_LOAD_TYPE_REFRESH = -1;
	private final int QEST_LOAD_TYPE_LOADMORE = -2;
	/**
	 * 问卷列表展示Adapter
	 */
	public class QestListAdapter extends AbsViewHolderAdapter<QuestionnaireBO>{

		public QestListAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		protected final void bindData(int pos, QuestionnaireBO itemData) {
			// Rows are striped the same way as the application list.
			LinearLayout llItemRoot = (LinearLayout)getViewFromHolder(R.id.ll_item_root);
			if(pos % 2 == 0) {
				llItemRoot.setBackgroundResource(R.color.apply_list_item_diff_color_new);
			}else {
				llItemRoot.setBackgroundResource(R.color.white);
			}
			
			TextView tvQestCode = (TextView)getViewFromHolder(R.id.tv_questionnaire_code);
			tvQestCode.setText(itemData.getQuestionnaireId());
			
			TextView tvApplyCode = (TextView)getViewFromHolder(R.id.tv_apply_code);
			tvApplyCode.setText(itemData.getSendCode());
			
			TextView tvCreateTime = (TextView)getViewFromHolder(R.id.tv_create_time);
			Date createTime = itemData.getInsertTime();
			String createTimeStr = "";
			// Null dates show as empty text.
			if( createTime != null) {
				createTimeStr = TimeUtils.date2String(createTime, "yyyy-MM-dd");
			}
			tvCreateTime.setText(createTimeStr);
			
			TextView tvModifyTime = (TextView)getViewFromHolder(R.id.tv_modify_time);
			Date modifyTime = itemData.getUpdateTime();
			String modifyTimeStr = "";
			if( modifyTime != null) {
				modifyTimeStr = TimeUtils.date2String(modifyTime, "yyyy-MM-dd");
			}
			tvModifyTime.setText(modifyTimeStr);
			
			TextView tvAppli = (TextView)getViewFromHolder(R.id.tv_applicant);
			tvAppli.setText(itemData.getUserName());
			
			TextView tvStatus = (TextView)getViewFromHolder(R.id.tv_questionnaire_status);
			
			Integer status = null;
			// Status arrives as text. Anything that does not parse leaves status null, which shows
			// no status text and no buttons.
			try {
				status = Integer.valueOf(itemData.getStatus());
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvStatus.setText(mQestStatusMap.get(status));
			
			Button btn1 = (Button)getViewFromHolder(R.id.btn_1);
			Button btn2 = (Button)getViewFromHolder(R.id.btn_2);
			// Both buttons start hidden, untagged and blank, so a reused row carries nothing over.
			btn1.setVisibility(View.INVISIBLE);
			btn2.setVisibility(View.INVISIBLE);
			
			setAllKeyTagToNull( btn1, btn2);
			
			btn1.setText("");
			btn2.setText("");
			if( status != null) {
				
				// Status 0 offers 修改 and 删除. Status 1 offers 查看, plus 删除 only when sendId is
				// empty. Other statuses keep both buttons hidden.
				if ( status.equals(0)) {//0草稿
					
					btn1.setVisibility(View.VISIBLE);
					btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_MODIFY);
					btn1.setText("修改");
					
					btn2.setVisibility(View.VISIBLE);
					btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
					btn2.setText("删除");
					
				}else if ( status.equals(1)) { //1待处理
					
					
					if( !StringUtils.isEmpty(itemData.getSendId())) {
						//状态是待处理，并且保单号不为空，则只允许查看
						btn1.setVisibility(View.VISIBLE);
						btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
						btn1.setText("查看");
					} else {
						
						btn1.setVisibility(View.VISIBLE);
						btn1.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_CHECK);
						btn1.setText("查看");
						
						btn2.setVisibility(View.VISIBLE);
						btn2.setTag(ITEM_BTN_TAG_KEY_HANDLE, ITEM_BTN_HANDLE_DEL);
						btn2.setText("删除");
						
					}
					
				}
				
				// Every non-null status gets the questionnaire under its key and the shared click
				// listener, even on hidden buttons.
				btn1.setTag(ITEM_BTN_TAG_KEY_QESTBO, itemData );
				btn2.setTag(ITEM_BTN_TAG_KEY_QESTBO, itemData );
				
				controlBtnBgByHandle(btn1, (String)btn1.getTag(ITEM_BTN_TAG_KEY_HANDLE));
				controlBtnBgByHandle(btn2, (String)btn2.getTag(ITEM_BTN_TAG_KEY_HANDLE));
				
				btn1.setOnClickListener(mQestItemBtnClickListener);
				btn2.setOnClickListener(mQestItemBtnClickListener);
			}
		}

		/**
		 * Clears the handle and questionnaire tags on reused buttons.
		 */
		private final void setAllKeyTagToNull(View ...v ) {
			for( View temp : v) {
				temp.setTag(ITEM_BTN_TAG_KEY_HANDLE, null);
				temp.setTag(ITEM_BTN_TAG_KEY_QESTBO, null);
			}
		}
		
	}
	
	/**
	 * Values stored in afterGetQestBoJumpTo. The detail reply compares them with
	 * QEST_LOAD_TYPE_REFRESH and QEST_LOAD_TYPE_LOADMORE, which are also -1 and -2.
	 */
	private final int JUMPTO_QEST_PREVIEW = -1;
	private final int JUMPTO_QEST_PAGE_ONE = -2;
	
	
	/**
	 * 申请件item中的按钮点击处理逻辑
	 */
	private final String ITEM_BTN_HANDLE_MODIFY = "MODIFY";//修改
	/**
	 * Handle strings stored under ITEM_BTN_TAG_KEY_HANDLE; the click and background code compare
	 * them with equals.
	 */
	private final String ITEM_BTN_HANDLE_DEL = "DEL";//删除
	private final String ITEM_BTN_HANDLE_CHECK = "CHECK";//查看
	private final String ITEM_BTN_HANDLE_UW ="UW";//核保
	private final String ITEM_BTN_HANDLE_PAYMENT ="payment";//缴费
	private final String ITEM_BTN_HANDLE_COMMIT ="commit";//提交
 	
	/**
	 * Keys for View.setTag(int, Object): one for the handle string, and one each for the ApplyBO
	 * and the questionnaire.
	 */
	private final int ITEM_BTN_TAG_KEY_HANDLE = -10;
	private final int ITEM_BTN_TAG_KEY_APPLYBO = -40;
	private final int ITEM_BTN_TAG_KEY_QESTBO = -50;
	
	
	/**
	 * 问卷列表点击监听
	 */
	private OnClickListener mQestItemBtnClickListener = new OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Reads the questionnaire and the handle from the keyed tags. handleType is used
			// without a null check, so the clicked button must carry a handle.
			final QuestionnaireBO qBo = (QuestionnaireBO) v.getTag(ITEM_BTN_TAG_KEY_QESTBO);
			String handleType = (String) v.getTag(ITEM_BTN_TAG_KEY_HANDLE);
			
			// 修改 and 查看 both fetch the full questionnaire first and differ only in
			// afterGetQestBoJumpTo. 删除 asks for confirmation and sends the removal only on button
			// tag 1.
			if(handleType.equals(ITEM_BTN_HANDLE_MODIFY)) {
//				修改
				afterGetQestBoJumpTo = JUMPTO_QEST_PAGE_ONE;
				requestGetQuestionnaireBo(qBo.getQuestionnaireId());

			}else if(handleType.equals(ITEM_BTN_HANDLE_CHECK)) {
//				查看
				afterGetQestBoJumpTo = JUMPTO_QEST_PREVIEW;
				requestGetQuestionnaireBo(qBo.getQuestionnaireId());
				
			}else if(handleType.equals(ITEM_BTN_HANDLE_DEL)) {
//				删除
				mShouldRemoveQestBo = qBo;
				DialogHelper.showChoiceDialog(getActivity(), "系统提示", "确定要删除问卷吗？",
						  "取消", "确定",
						  new DialogHelper.DialogYesNoBtnClickBack() {

								@Override
								public void onYesNoButtonClick(int resultBtnTag) {
									if(resultBtnTag == 1 ) {
										requestRemoveQuestionnaire(qBo.getQuestionnaireId());
									}
								}
						  });
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	/**
	 * Delete buttons get the red stroke; check and all other handles share the blue stroke.
	 */
	private final int delBtnBgResId = R.drawable.button_stroke_red;
	private final int checkBtnBgResId = R.drawable.button_stroke_blue;
	private final int othersBtnBgResId = R.drawable.button_stroke_blue;
	/**
	 * 根据按钮处理逻辑设置按钮背景
	 */
	@SuppressWarnings("deprecation")
	private void controlBtnBgByHandle(Button btn, String handleType) {
		// A null handle leaves the background unchanged; the last two branches set the same
		// drawable.
		if( handleType != null) {
			
			if( handleType.equals(ITEM_BTN_HANDLE_CHECK) ) {
				btn.setBackgroundResource(checkBtnBgResId);
				
			} else if( handleType.equals(ITEM_BTN_HANDLE_DEL)) {
				btn.setBackgroundResource(delBtnBgResId);
				
			}else if( handleType.equals(ITEM_BTN_HANDLE_MODIFY)
				  ||  handleType.equals(ITEM_BTN_HANDLE_UW)
				  ||  handleType.equals(ITEM_BTN_HANDLE_PAYMENT)
				  ||  handleType.equals(ITEM_BTN_HANDLE_COMMIT)) {

				btn.setBackgroundResource(othersBtnBgResId);
			}else {
				btn.setBackgroundResource(othersBtnBgResId);
			}
		}
	}
}
