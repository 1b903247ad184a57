/*
 * Builds the home screen: a sliding banner of activity images with a moving indicator dot, and
 * shortcut entries whose look and reachability follow per-agent feature switches read from
 * application global data. When the view is created, the module list and the feature object set
 * the flags and the shortcuts are styled. A chain of three server requests then starts (activity
 * list, agent info, shared-business config), and each next request is fired from the previous
 * one's response handling. Results are cached in global data for later screens. A handler loop
 * advances the banner every three seconds until the fragment is destroyed.
 */
package com.evletix.app.einsu.fragment.apply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.FirstPagerAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.FirstPageCQJGDialog;
import com.evletix.app.einsu.dialog.MakeSurePowerDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.login.LoginActivityNew;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.transformer.ZoomOutPageTransformer;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.dedicated.WorkPlatformLinker;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentShareCommBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;
import com.google.zxing.client.android.CaptureActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class EinsuHeadPageFragment extends EinsuCommonBaseFragment implements
		View.OnClickListener {

	private final String LOG_PREFIX = "EinsuHeadPageFragment---";
	
	/**
	 * Tags passed to hessianRequest and the progress dialog; the same tag comes back in
	 * onResponsSuccess or onResponsFailed and picks which handler runs.
	 */
	private final int ACTION_TAG_QUERY_ACTIVITY_LIST = 1000;
	private final int ACTION_TAG_GET_AGENT_INFO = 1002;
	private final int ACTION_TAG_GET_AGNET_SHARE_COMMON = 1003;
	
	private boolean isStop = true;
	/**
	 * Message code for the banner rotation loop; changePhoto sends it, and the handler calls
	 * changePhoto again when it arrives.
	 */
	private static final int CHANGE_PHOTO = 1;

	/** ViewPager的容器 */
	private RelativeLayout mViewPagerContainer;
	private ViewPager mViewPager; // 广告栏
	private ImageView mSqjf;
	private ImageView mBdqs;
	private ImageView mXrwj;
	private ImageView mPayqy;
	/** 小圆点的view */
	private View mPoint;

	/**
	 * Horizontal distance in pixels between two neighbouring indicator dots, measured after
	 * layout; it stays 0 until then, so the moving dot sits at the left edge.
	 */
	private int width;

	/** 广告位 */
	private LinearLayout llAdContainer;
	/** 切换的小圆点的容器 */
	private LinearLayout mPoints;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so changePhoto runs there;
	 * pending messages are dropped in onDestroy.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGE_PHOTO:
					changePhoto();
					break;
			}
		}
	}; 
	
	/**
	 * Set when the user's module list holds the matching url entry; performClickCreateNewApply
	 * refuses to start without it.
	 */
	private boolean newApplyEnable;
	/**
	 * Number parsed from the agent's organ id; it is 0 until agent info arrives, and 124 together
	 * with policy type 1 opens a dialog instead of the creation screen.
	 */
	private int mOrganId;

	/**
	 * Feature switches filled by obtainAgentFeature; each stays false unless its server value
	 * equals 1.
	 */
	private boolean probEnable;
	private boolean firstStageEnable;
	private boolean ecallEnable;
	private boolean workPlatformEnable;
	private boolean onlineFaceQAEnable;

	/**
	 * Replaced by the server list in performGetAgentShareCommonRespSucc, which also stores it in
	 * global data.
	 */
	private ArrayList<AgentShareCommBO> agentShareList = new ArrayList<AgentShareCommBO>();
	
	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.einsu_head_page_fragment,
				null);

		initViews(rootView);

		// Scans every module; any match sets the flag and nothing here clears it, so duplicate
		// entries do no harm.
		List<Map<String, String>> moduleList = BaseApplication.getUser_2().getModuleList(); 
		for (Map<String, String> map : moduleList) { 
			String url = map.get("url"); 
			if (url != null && url.equals("com.eagent.xqycd")) {
				newApplyEnable = true;
			} 
		} 
		
		// Flags must be loaded before controlFastEntryDisplay reads them, and initViews must
		// already have run because that method uses the shortcut views.
		obtainAgentFeature();
		
		//控制快捷入口显示
		controlFastEntryDisplay(rootView);

		// Starts the request chain; the later requests are issued from the response callbacks.
		requestQueryActivityList();

		return rootView;
	}

	/**
	 * 描述 : 从全局数据获取代理人的功能开关
	 */
	private void obtainAgentFeature() {
		// Reads the object another screen stored under this key; a flag whose getter returns null
		// keeps its default false.
		AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");

		if(afBo.getProblemEnabled() != null){
			probEnable = afBo.getProblemEnabled().equals(1); 
		}

		if(afBo.getPremEnabled() != null){
			firstStageEnable = afBo.getPremEnabled().equals(1); 
		}

		if(afBo.getEcallEnabled() != null){
			ecallEnable = afBo.getEcallEnabled().equals(1);
		}

		if(afBo.getWorkPlatformEnabled() != null){
			workPlatformEnable = afBo.getWorkPlatformEnabled().equals(1);
		}

		if(afBo.getOnlineFaceQA() != null){
			onlineFaceQAEnable = afBo.getOnlineFaceQA().equals(1);
		}
	}

	private void initViews(View view) {
		mViewPagerContainer = (RelativeLayout) view
				.findViewById(R.id.viewPagerContainer);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mSqjf = (ImageView) view.findViewById(R.id.action_sqjf);
		mBdqs = (ImageView) view.findViewById(R.id.action_bdqs);
		mXrwj = (ImageView) view.findViewById(R.id.action_xrwj);
		mPayqy = (ImageView) view.findViewById(R.id.action_payqy);
		ImageView mIvBack = (ImageView) view.findViewById(R.id.btn_back_to_login);
	
		mSqjf.setOnClickListener(this);
		mBdqs.setOnClickListener(this);
		mXrwj.setOnClickListener(this);
		mPayqy.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		
	
		// Clipping is turned off on both the pager and its container so the neighbouring pages,
		// spaced 30 px apart and scaled by the transformer, stay visible beside the current one.
		mViewPager.setClipChildren(false); // 设置是否应将其子视图的参数限制为其边界的布尔值
		mViewPagerContainer.setClipChildren(false); // 是否剪切
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer()); // 设置ViewPager滑动动画效果
		// Keeping two pages on each side alive lets the visible neighbours draw without being
		// rebuilt.
		mViewPager.setOffscreenPageLimit(2); // 设置ViewPager预加载的数量
		mViewPager.setPageMargin(30);// 设置ViewPager的间距

		// Touches on the container area outside the pager, where neighbour pages show, are
		// forwarded so swipes there still move the pager.
		mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 将该容器上的触摸事件传递给ViewPager
				return mViewPager.dispatchTouchEvent(event);
			}
		});

		mPoints = (LinearLayout) view.findViewById(R.id.ll_point);
		mPoint = view.findViewById(R.id.view_point);

		// These four entries share onClick with the image shortcuts; onClick branches on the view
		// id.
		view.findViewById(R.id.ll_to_create_new_insu).setOnClickListener(this);
		view.findViewById(R.id.ll_to_apply_list).setOnClickListener(this);
		view.findViewById(R.id.ll_to_problem_list).setOnClickListener(this);
		view.findViewById(R.id.ll_to_work_platform).setOnClickListener(this);
	}

	/**
	 * Sizes the image to one fifth of the screen width with a right gap of one twelfth; on a 1080
	 * px screen that is 216 px wide with 90 px margin. Picasso loads the image asynchronously, and
	 * the view is added through post so it joins the container from its message queue.
	 */
	private void addOneItemAdImageView(String imgUrl){
		final ImageView iv = new ImageView(getActivity());
		int ivWidth = ScreenUtils.getScreenWidth(getActivity()) / 5;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ivWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.rightMargin = ScreenUtils.getScreenWidth(getActivity()) / 12;
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(getActivity())
		.load(imgUrl)
		.into(iv);
		llAdContainer.post(new Runnable() {
			
			@Override 
			public void run() {
				llAdContainer.addView(iv);
			}
		});
	}
	
	/**
	 * Builds one indicator dot per banner image, installs the adapter, starts the rotation loop
	 * and wires the moving dot. With policy type 3 the image list is emptied first, so no dots,
	 * adapter or loop are set up.
	 */
	private void addOneItemAdImageView(BulletinBO bb) {
		
		final List<BulletinBO> list = bb.getImgs();

		//该渠道类型下清空图片
		if(Policy.getPolicyType() == 3 && list != null) {
			list.clear();
		}
		
		if (list != null && list.size() > 0) {
			for (int j = 0; j < list.size(); j++) {
				// 初始化圆点
				View view = new View(getActivity());
				// Dots are 5 by 5 pixels with 10 pixels between them, so once laid out,
				// neighbouring left edges differ by 15 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
				if (j != 0) {
					params.leftMargin = 10;
				}
				view.setBackgroundResource(R.drawable.dot_normal);
				mPoints.addView(view, params);
			}
		
			FirstPagerAdapter adapter = new FirstPagerAdapter(getActivity(), list);
			mViewPager.setAdapter(adapter);
			// Starts the auto-advance loop; it keeps going only while the pager has more than one
			// child view.
			changePhoto();
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int i) {
					NBSEventTraceEngine.onPageSelectedEnter(i, this);
					NBSEventTraceEngine.onPageSelectedExit();
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
					// The modulo maps the pager position onto an image index. On the last image
					// the offset is forced to 0 so the dot does not slide past the last dot. With
					// 3 images and width 15: position 4, offset 0.5 gives index 1 and margin 22
					// px; position 2, offset 0.5 gives index 2 and margin 30 px.
					int currentPos = position % list.size();
					if (currentPos == list.size() - 1) {
						positionOffset = 0;
					}
					int newPosition = (int) (width * (currentPos + positionOffset));

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPoint
							.getLayoutParams();
					params.leftMargin = newPosition;// 红点向右移动的偏移量
					mPoint.setLayoutParams(params);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			// Runs after the dots are laid out, since getLeft is 0 before layout; with fewer than
			// two dots, width stays 0.
			mPoint.post(new Runnable() {
				@Override
				public void run() {
					if (mPoints.getChildCount() < 2) {
						return;
					}
					// 获取点与点间的距离等于下一个点的距离-前一个点的距离
					width = mPoints.getChildAt(1).getLeft()
							- mPoints.getChildAt(0).getLeft();
				}
			});
		}
	}
	
	/**
	 * Moves forward one page and schedules itself again in 3000 ms through the handler. The loop
	 * ends once the pager has at most one child view, or when onDestroy removes the messages.
	 */
	private void changePhoto() {
		if (mViewPager.getChildCount() > 1) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			handler.sendEmptyMessageDelayed(CHANGE_PHOTO, 3000);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the cached bank card and bank data each time the screen returns to the front, so
		// screens opened after this one find no bank data from an earlier run.
		Global.IDPHOTOBIPAI = false;
		//清空页面缓存
		BaseApplication.getInstance().setGlobalData("bankCardNo", null);
		BaseApplication.getInstance().setGlobalData("bankCardNo1", null);
		BaseApplication.getInstance().setGlobalData("bankBO", null);
		BaseApplication.getInstance().setGlobalData("bankBO1", null);
		BaseApplication.getInstance().setGlobalData("payBankBO", null);
		
	}

	@Override
	public void initNavigationBar(View view) {
		
	}
	
	@Override
	public void initLeftButton(View view) {
		
	}
	
	private void requestQueryActivityList() {
		// The progress dialog is dismissed in onResponsSuccess or onResponsFailed.
		ProgressDialogUtils.show(getActivity(), "加载热门活动列表中...",ACTION_TAG_QUERY_ACTIVITY_LIST);
		String agentIdStr = BaseApplication.getUser_2().getRawStaffId();
		String title = "开门红";
		LogUtils.i("TTT", LOG_PREFIX+"requestQueryActivityList()--agentId: " + agentIdStr+"--title: "+title);
		
		// Positional arguments of the remote method: title, agent id, policy type as text, the
		// constant 3 and the device id.
		Object[] params = {title, agentIdStr, Policy.getPolicyType()+"", (Integer) 3,
				Global.deviceID};
		hessianRequest(ACTION_TAG_QUERY_ACTIVITY_LIST, "queryActivityList", params, 1,
				false);
	}
	
	private void requestGetAgentInfo(){
		ProgressDialogUtils.show(getActivity(), "获取代理人信息...",ACTION_TAG_GET_AGENT_INFO);
		ISUser user = BaseApplication.getUser_2();
		// Both ids must be numeric strings; otherwise Long.parseLong throws NumberFormatException.
		long userId = Long.parseLong(user.getUserId());
		long agentId = Long.parseLong(user.getRawStaffId());
		
		String deviceId = null;
		// A null device id is sent as an empty string.
		if(PhoneUtils.getIMEIOrMacAddress() == null){
			deviceId = "";
		}else{
			deviceId = PhoneUtils.getIMEIOrMacAddress();
		}
		
		Object[] params = { userId, agentId,(Integer) 3,deviceId};
		hessianRequest(ACTION_TAG_GET_AGENT_INFO, "getAgentInfo", params, 1,false);
	}
	
	/**
	 * Same argument shape as requestGetAgentInfo; this is the last request of the chain.
	 */
	private void requestGetAgentShareCommon(){
		ProgressDialogUtils.show(getActivity(), "获取展业配置信息...",ACTION_TAG_GET_AGNET_SHARE_COMMON);
		ISUser user = BaseApplication.getUser_2();
		long userId = Long.parseLong(user.getUserId());
		long agentId = Long.parseLong(user.getRawStaffId());
		String deviceId = null;
		if(PhoneUtils.getIMEIOrMacAddress() == null){
			deviceId = "";
		}else{
			deviceId = PhoneUtils.getIMEIOrMacAddress();
		}

		Object[] params = { userId, agentId, (Integer) 3, deviceId};
		hessianRequest(ACTION_TAG_GET_AGNET_SHARE_COMMON, "getAgentShareComm", params, 1,false);
	}
	
	/**
	 * A non-null result fills the banner; either way the chain continues with the agent info
	 * request, so a missing banner does not block the later data.
	 */
	private void performQueryActivityListRespSucc(Object resData) {
		
		if (resData != null) {
			BulletinBO bb = (BulletinBO) resData;
			addOneItemAdImageView(bb);
		} else {
			ToastUtils.showLong("查询热门活动列表数据异常resData==null");
		}
		
		performAfterQueryActivityFinish();
	}
	
	/**
	 * 根据服务器返回的开关，来控制快捷入口那些功能显示/隐藏
	 * @param view
     */
	private void controlFastEntryDisplay(View view) {
		//首期缴费功能开放控制
		if(!firstStageEnable){
			// Disabled entries keep their click listener and only get a different image; onClick
			// checks the same flag and shows a notice instead.
			mSqjf.setBackground(getResources().getDrawable(R.drawable.lau_unfirstjf));
		}
		//无纸化问卷功能开发控制
		if (!onlineFaceQAEnable) {
			mXrwj.setVisibility(View.GONE);
		}

		//线上答疑功能模块控制
		if(!probEnable){
			view.findViewById(R.id.iv_problem).setBackgroundResource(R.drawable.lau_no_problem);
		}

		//工作台功能模块控制
		if(!workPlatformEnable){
			view.findViewById(R.id.iv_work_space).setBackgroundResource(R.drawable.lau_no_work_space);
		}

		// Sell channel 3 hides the action_bdqs entry.
		int sellChannel = SPUtils.getInstance().getInt("SellChannelKey");
		if (sellChannel == 3) {
			mBdqs.setVisibility(View.GONE);
		}
	}

	private void performAfterQueryActivityFinish() {
		requestGetAgentInfo();
	}
	
	/**
	 * A null result stops the chain with a dialog, so the shared config request is not sent.
	 */
	private void performGetAgentInfoRespSucc(Object resData){
		if(resData == null){
			showTipConfirmDialog("", "获取代理人信息数据异常resData==null", 2);
			return;
		} else{		
			//将代理人信息，机构号，个人/银行首期保费类型缓存到globalData
			AgentInfoBO agentInfo = (AgentInfoBO) resData;
			ApplyAgentBO agent = new ApplyAgentBO();
			agent.setAgentId(agentInfo.getAgentId());
			agent.setAgentCode(agentInfo.getAgentCode());
			// The piece returned by captureString(organId, 0, 3) is parsed as an int; a
			// non-numeric piece throws NumberFormatException.
			mOrganId = Integer.parseInt(StringUtils.captureString(agentInfo.getOrganId(), 0, 3));
			agent.setOrganId(agentInfo.getOrganId());
			LogUtils.i("TTT", "performGetAgentInfoRespSucc--organId: "+agentInfo.getOrganId());
			agent.setSellChannel(Policy.getPolicyType());
			// Later screens read the agent under ApplyAgentBO; the full AgentInfo object is kept
			// beside it.
			BaseApplication.getInstance().setGlobalData("ApplyAgentBO", agent);
			//将代理人信息全部缓存到globalData
			BaseApplication.getInstance().setGlobalData("AgentInfo", agentInfo);
			requestGetAgentShareCommon();
		}
		
	}

	private void performGetAgentShareCommonRespSucc(Object resData){
		if(resData == null){
			showTipConfirmDialog("", "获取代共同展业数据异常resData==null", 2);
			return;
		}else{
			// The response is cast to ArrayList; any other runtime type throws ClassCastException
			// here.
			agentShareList = (ArrayList<AgentShareCommBO>) resData;
			//将共同展业信息全部缓存到globalData
			BaseApplication.getInstance().setGlobalData("agentShareList", agentShareList);
		}
	}
	
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// One shared progress dialog is in use, so it is dismissed before routing by tag.
		super.onResponsSuccess(actionTag, resData);
		ProgressDialogUtils.dismiss();
		if (actionTag == ACTION_TAG_QUERY_ACTIVITY_LIST) {
			performQueryActivityListRespSucc(resData);
		} else if (actionTag == ACTION_TAG_GET_AGENT_INFO){
			performGetAgentInfoRespSucc(resData);
		} else if(actionTag == ACTION_TAG_GET_AGNET_SHARE_COMMON){
			performGetAgentShareCommonRespSucc(resData);
		}
	}
	
	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		ProgressDialogUtils.dismiss();
		// Only a failed activity list continues the chain; failures of the later two requests end
		// it with a dialog.
		if (actionTag == ACTION_TAG_QUERY_ACTIVITY_LIST) {
			ToastUtils.showLong("查询热门活动列表未成功响应!" + message);
			performAfterQueryActivityFinish();
		} else if (actionTag == ACTION_TAG_GET_AGENT_INFO){
			showTipConfirmDialog("", "获取代理人信息未成功响应!" + message, 2);
		} else if(actionTag == ACTION_TAG_GET_AGNET_SHARE_COMMON){
			showTipConfirmDialog("", "获取共同展业配置未成功响应!" + message, 2);
		}
	}
	
	/**
	 * 描述 :	    新建投保
	 */
	private void performClickCreateNewApply() {
		// Before the creation flow opens, photos, questionnaire data, the three relation flags and
		// the validate date are cleared, and FLAG is reset to 0, so the new application starts
		// empty.
		if (newApplyEnable) {
			// 删除照片数据
			ReadyDataStoreTool.deleteAllCommomPhoto(getActivity());
			// 清除问卷缓存
			BaseApplication.getInstance().deleteGlobalData("question");
			BaseApplication.getInstance().setGlobalData("FLAG",0);
			
			//关系人信息置空
			BaseApplication.getInstance().deleteGlobalData("TBRFLAG");
			BaseApplication.getInstance().deleteGlobalData("BBRFLAG");
			BaseApplication.getInstance().deleteGlobalData("SYRFLAG");
			//删除申请日期缓存
			BaseApplication.getInstance().deleteGlobalData("ValidateDate");
			
			LogUtils.i("mOrganId:" + mOrganId);
			int XZ = Policy.getPolicyType();
			
			// Organ 124 with policy type 1 shows a dialog; otherwise type 1 opens the agent
			// organisation screen and any other type opens the bank one.
			if (mOrganId == 124 && XZ == 1) {
				 FirstPageCQJGDialog dialog = new FirstPageCQJGDialog(getActivity());
				dialog.show();
			} else {
				if (XZ == 1) {
					FragmentUtil.to(getActivity(), new EinsuAgentOrgFragment(), "EinsuAgent");
				} else {
					FragmentUtil.to(getActivity(), new EinsuBankOrgFragmentNew(), "EinsuBank");
				}
			}
			
		} else {
			showTipConfirmDialog("", "新建投保不可用!", 2);
		}
		
	}
	
	@Override
	public void onClick(View view) {
		// The enter and exit calls bracket the whole dispatch for event tracing; no branch returns
		// early, so every click reaches the exit call.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		int id = view.getId();
		if (id == R.id.ll_to_create_new_insu) {
			performClickCreateNewApply();
		} else if (id == R.id.ll_to_apply_list) {
			FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(), "EinsuPreApplyListFragment");
		} else if (id == R.id.ll_to_problem_list) {
			if(probEnable) {
				FragmentUtil.to(getActivity(), new EinsuProblemApplyListFragment(), "EinsuProblemApplyListFragment");
			} else {
				showTipConfirmDialog("", "你好！本功能暂未开放", 2);
			}
        } else if (id == R.id.ll_to_work_platform) {
            if (workPlatformEnable) {
			WorkPlatformLinker linker = new WorkPlatformLinker(getActivity());
				linker.jumpTo();
			} else {
				showTipConfirmDialog("", "你好！本功能暂未开放", 2);
			}
		} else if (id == R.id.action_sqjf) {
			if (firstStageEnable) {
				FragmentUtil.to(getActivity(), new EinsuFirstStagePaymentFragment(),
						"EinsuFirstStagePaymentFragment");
			} else {
				showTipConfirmDialog("", "你好！本功能暂未开放", 2);
			}
        } else if (id == R.id.action_bdqs) {
			// Opens the scanner activity with request code 0.
			Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
        } else if (id == R.id.btn_back_to_login) {
			// finish only schedules the activity's end, so getActivity still returns it for
			// building the login intent.
			getActivity().finish();
			Intent loginIntent = new Intent(getActivity(), LoginActivityNew.class);
			startActivity(loginIntent);
        } else if (id == R.id.action_xrwj) {
			FragmentUtil.to(getActivity(), new EinsuNewAgentFirstFaceQuestionsFragment());
        } else if (id == R.id.action_payqy) {
			MakeSurePowerDialog makeSurePowerDialog = new MakeSurePowerDialog(getActivity());
			makeSurePowerDialog.show();

        }
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes queued CHANGE_PHOTO messages so the rotation loop cannot touch the pager after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
