/*
 * Shows the signed-in agent's list of problem cases fetched from the server through
 * hessianRequest, with pull-to-refresh and a last-refresh time kept in SPUtils. initView builds
 * the list around an empty adapter, opens progress dialog 1 and calls getProblemList, and every
 * reply comes back through onResponsSuccess, which branches on the action tag. Tapping a row's
 * operation text either opens the look-up screen for a status 6 case or requests that case's
 * detail. Detail replies are stored in BaseApplication's global data before the handle or sign
 * screen opens. probTask holds the last tapped row so the asynchronous detail handlers can still
 * read its category.
 */
package com.evletix.app.einsu.fragment.problem;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.constant.GlobalRecord;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CardInfoBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.prob.bmodel.ProbCustBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题件页面
 */
public class ER_ProblemListFragment extends ER_ProblemCommonFragment {

	/**
	 * App-wide key/value store; values put here (agentId, probDetail, holder, insured, cardPhoto
	 * and others) are how the next screens receive their data.
	 */
	BaseApplication mApplication;
	TextView mProblemStateTxt;
	XListView mProblemList;
	ProblemListAdapter mProblemListAdapter;
	
	//hessian调用服务端接口获取问题件列表数据对应的ID
	private final int getProblemListTag = 123;
	//hessian调用服务端接口获取问题件详情数据对应的ID
	private final int problemDetailTag = 111;
	/**
	 * Detail request tag for cases with status 4 or 5; its reply goes to toSignPage instead of the
	 * handle screen, and it is also the progress dialog id for that request.
	 */
	private final int problemDetailTagWaitUpload = 112;
	
	ER_ProblemHandleFragment handleFragment;
	ER_ProblemLookUpFragment lookProblem;
	
	/**
	 * Indexed directly by getProbCate() in bindData, so categories 1 to 4 get a label, 0 gets an
	 * empty one, and any value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	String [] cate = new String [] {"","转账不成功","新老客户","短缴","其他"};
	
	/**
	 * Copied into global data as "hidePay" before either next screen opens; no line in this class
	 * assigns it, so the value passed is false.
	 */
	boolean hidePay = false;
	
	@Override
	protected void initWidgets() {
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
	public void initTitleEvent() {
		tabbar_titlelayout.setVisibility(View.GONE);
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View center = inflater.inflate(R.layout.er_problem_list, null);
		mApplication = BaseApplication.getInstance();
		initView(center);
		return center;
	}

	private void initView(View view) {
		// Records in global data that the problem list is the current page.
		mApplication.setGlobalData("page_tag", "problemPage");		
		mProblemStateTxt = (TextView) view.findViewById(R.id.er_title_state);
		mProblemStateTxt.setText(getString(R.string.problem_list_title_state));
		
		
		// The adapter starts with an empty list; rows only appear once the list reply calls
		// update().
		mProblemListAdapter = new ProblemListAdapter(getActivity(), testData(), R.layout.er_problem_list_item);
		
		mProblemList = (XListView) view.findViewById(R.id.er_problem_listview);
		// Only pull-to-refresh is active; the whole list is reloaded each time, with no paging.
		mProblemList.setPullLoadEnable(false);
		mProblemList.setPullRefreshEnable(true);
	
		// The last refresh time is kept under "protime"; on first use nothing is stored, so the
		// header shows the literal text "null".
		String time =   SPUtils.getInstance().getString("protime",null);
		if(time!=null){
			mProblemList.setRefreshTime(time);
		}else{
			mProblemList.setRefreshTime("null");
		}
	
		mProblemList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The time is saved right after the request is sent, so it marks when the refresh
				// started, not when data arrived.
				getProblemList();
				//刷新时保存刷新时间
				String now  = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");		
				mProblemList.setRefreshTime(now);
				SPUtils.getInstance().put("protime", now);
			}

			@Override
			public void onLoadMore() {

			}
		});
		
		mProblemList.setAdapter(mProblemListAdapter);
		
		// Dialog id 1 is the one closed in getProblemList, onResponsSuccess and onResponsFinished.
		ProgressDialogUtils.show(getActivity(), "  正在获取数据中...  ", 1);
		getProblemList();
	}
	
	/**
	 * 发送问题件列表请求
	 */
	void getProblemList() {
		String agentId = "";
		long  userId = 0;
		ISUser user = BaseApplication.getUser_2();
		if(user!=null){
			// Blank staff ids are skipped, leaving agentId empty, which stops the request below.
			if(!StringUtils.isTrimEmpty(user.getRawStaffId())){
				agentId = user.getRawStaffId();
				mApplication.setGlobalData("agentId",agentId);
			}
			if(!StringUtils.isTrimEmpty(user.getUserId())){
				// Long.parseLong throws NumberFormatException for a non-numeric id; a blank id
				// leaves userId at 0.
				userId =  Long.parseLong(user.getUserId());
			}
		}
		// With no agentId no request is sent and no response callback follows, so the spinner and
		// dialog 1 must be closed here.
		if(TextUtils.isEmpty(agentId)){
			LogUtils.e("agentId 为空","agentId 为空");
			mProblemList.stopRefresh();
			ProgressDialogUtils.dismiss(Integer.valueOf(1));
		}else{
			// Positional arguments for queryProbList; their order has to match the server method's
			// parameters.
			Object [] params = new Object [] {31,userId,agentId,1,3,Global.deviceID};
			hessianRequest(getProblemListTag, "queryProbList", params,1,false);
		}
	}
	
	List<ProbTaskBO> testData() {
		List<ProbTaskBO> list = new ArrayList<>();
		return list;
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		
		switch (actionTag) {
		case getProblemListTag:
			List<ProbTaskBO> probList = (List<ProbTaskBO>)resData;
			
			if(probList!=null){
				// An empty list breaks out of the switch before stopRefresh and the dismiss below,
				// so for this case only onResponsFinished closes them.
				if(probList.size()<1){
					showProblemMsg("没有找到业务数据！");
					break;
				}else{
					LogUtils.e("问题件列表size=======", probList.size()+"");

					// Replaces the adapter's rows with the fresh list.
					mProblemListAdapter.update(probList);				
					mProblemList.stopRefresh();
				}
			}else{
				showProblemMsg("没有找到业务数据！");
			}
			ProgressDialogUtils.dismiss(Integer.valueOf(1));
			break;
		case problemDetailTag:
			// A null detail shows an error dialog whose button does nothing; nothing is stored and
			// no screen opens.
			if(resData==null){
				DialogHelper.showChoiceDialog(getActivity(), "","操作异常：获取数据为null111",getString(R.string.sure),  new DialogHelper.DialogYesNoBtnClickBack() {
					
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
						
					}
				});
				
			}else {
				mApplication.setGlobalData("hidePay",hidePay);
				// The handle screen reads the detail from "probDetail"; probTask is the row saved
				// when it was tapped.
				mApplication.setGlobalData("probDetail",resData);	
				initNextPage(probTask);
			}
			// Id 111 matches the dialog opened by getProblemDetail with problemDetailTag; detail
			// dialogs are closed only here and at 225, not in onResponsFinished.
			ProgressDialogUtils.dismiss(Integer.valueOf(111));
			break;
		case problemDetailTagWaitUpload:
			if(resData==null){
				DialogHelper.showChoiceDialog(getActivity(), "","操作异常：获取数据为null112",getString(R.string.sure),  new DialogHelper.DialogYesNoBtnClickBack() {
					
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
						
					}
				});
				
			}else {
				mApplication.setGlobalData("hidePay",hidePay);
				mApplication.setGlobalData("probDetail",resData);	
				// The cast assumes the queryProbDetail reply is a ProbTaskDetailBO.
				toSignPage((ProbTaskDetailBO) resData);
			}
			ProgressDialogUtils.dismiss(Integer.valueOf(112));
			break;
		}
	}
	/**
	 * Fills global data for ER_ProblemCustomerSignFragment and then opens it; it reads probTask,
	 * so the row click must have set it first.
	 */
	private void toSignPage(ProbTaskDetailBO taskDetail) {
		
		mApplication.setGlobalData("probCate", probTask.getProbCate());
		mApplication.setGlobalData("probId", taskDetail.getProbId());
		mApplication.setGlobalData("optionId", taskDetail.getOptionDecided());
		mApplication.setGlobalData("cusOpinion", taskDetail.getApplyOpinion());
		mApplication.setGlobalData("isNeedSign", false);

		// Choice items have the form "id:name|id:name" and only the first pair is used:
		// "A:Yes|B:No" gives optionId "A" (overwriting the value set above) and optionTxt "Yes". A
		// null string throws NullPointerException, and a first pair without a colon throws
		// ArrayIndexOutOfBoundsException.
		String[] optionItem = taskDetail.getChoiceItems().split("\\|");
		
		String option_id_name = optionItem[0];
		String[] id_name = option_id_name.split("\\:");
		mApplication.setGlobalData("optionId", id_name[0]);
		mApplication.setGlobalData("optionTxt", id_name[1]);
		
		List<ProbCustBO> holderList = taskDetail.getProbCustList();
		List<ProbProdBO> probProdList = taskDetail.getProbProdList();
		List<ProbCustBO> _insured_list = new ArrayList<>();
		// Builds the insured list: a customer of type 1 is saved as "holder" (a later one replaces
		// an earlier one) and counts as insured if its holdRelaId is 5 or some product's
		// insuCustId equals its probCustId; a type 2 customer is added unless an equal entry is
		// already there.
		for (int i = 0; i < holderList.size(); i++) {
			ProbCustBO _holder = holderList.get(i);
			if (1 == _holder.getCustType()) {
				mApplication.setGlobalData("holder", _holder);
				// The null check comes first because getHoldRelaId is unboxed in the comparison,
				// and a null would throw.
				if(_holder.getHoldRelaId()!=null && 5 == _holder.getHoldRelaId()){
					_insured_list.add(_holder);
					continue;
				}
				// Stops at the first matching product, so a holder is added at most once through
				// this loop.
				for (ProbProdBO probProdBO : probProdList) {
					if (_holder.getProbCustId().equals(probProdBO.getInsuCustId())) {
						_insured_list.add(_holder);
						break;
					}
				}
			} else if (2 == _holder.getCustType()) {
				if (!_insured_list.contains(_holder)) {
					_insured_list.add(_holder);
				}
			}
		}

		mApplication.setGlobalData("insured", _insured_list);
		mApplication.setGlobalData("signEnable", false);

		// When probId is set, "cardPhoto" always gets a list, empty if no photo folder exists;
		// with a null probId the key is not written at all.
		ArrayList<CardInfoBO> photosResult = loadInfoPicture(taskDetail.getProbId());
		if (taskDetail.getProbId() != null) {
			if (photosResult == null) {
				photosResult = new ArrayList<>();
			}
			mApplication.setGlobalData("cardPhoto", photosResult);
		}
		
		FragmentUtil.to(getActivity(), new ER_ProblemCustomerSignFragment());
	
	}
	/**
	 * Loads cached card photos from PHOTO_SAVE_PATH plus probId. The part of each file name before
	 * the first dot is matched against the CARD_FLAG names: "IDCardA.jpg" becomes IDCardA with
	 * type 101, bank cards get 102 and Other1 to Other4 get 103. Files with other names are left
	 * out. It returns null when the folder does not exist or a file cannot be opened.
	 */
	private ArrayList<CardInfoBO> loadInfoPicture(Long probId) {

		String fileDir = GlobalRecord.PHOTO_SAVE_PATH + probId;
		File photoPath = new File(fileDir);

		if (photoPath.exists()) {
			try {
				ArrayList<CardInfoBO> resultList = new ArrayList<>();
				File[] listFiles = photoPath.listFiles();
				for (File file : listFiles) {
					
					String[] fileName = file.getName().split("\\.");
					String fileLastName = fileName[0];
					InputStream inputStr = new FileInputStream(file);
					Bitmap inputbm = ConvertUtils.InputStream2Bitmap(inputStr);
					if (fileLastName.equals(CardInfoBO.CARD_FLAG.IDCardA.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.IDCardA)
								.setCardType(101)
								.setImgBitmap(inputbm));
					} else if (fileLastName.equals(CardInfoBO.CARD_FLAG.IDCardB.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.IDCardB)
								.setCardType(101)
								.setImgBitmap(inputbm));
					} else if (fileLastName.equals(CardInfoBO.CARD_FLAG.BankCardA.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.BankCardA)
								.setCardType(102)
								.setImgBitmap(inputbm));
					} else if (fileLastName.equals(CardInfoBO.CARD_FLAG.BankCardB.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.BankCardB)
								.setCardType(102)
								.setImgBitmap(inputbm));
					} else if (fileLastName.equals(CardInfoBO.CARD_FLAG.Other1.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other1)
								.setCardType(103)
								.setImgBitmap(inputbm));
					} else if (fileLastName.equals(CardInfoBO.CARD_FLAG.Other2.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other2)
								.setCardType(103)
								.setImgBitmap(inputbm));
					} else if (fileLastName.equals(CardInfoBO.CARD_FLAG.Other3.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other3)
								.setCardType(103)
								.setImgBitmap(inputbm));
					} else if (fileLastName.equals(CardInfoBO.CARD_FLAG.Other4.toString())) {
						resultList.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.Other4)
								.setCardType(103)
								.setImgBitmap(inputbm));
					} 
				}
				LogUtils.e("本地缓存图片size", "" + resultList.size());
				return resultList;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * For the list tag this always stops the spinner and closes dialog 1, which covers the empty,
	 * null and failed replies that onResponsSuccess leaves open.
	 */
	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		if(actionTag == getProblemListTag){
			mProblemList.stopRefresh();
			LogUtils.e("jieshu","结束");
			ProgressDialogUtils.dismiss(Integer.valueOf(1));
		}
		
	}

	/**
	 * Binds one ProbTaskBO per row and attaches the click handler that starts the detail or
	 * look-up flow.
	 */
	class ProblemListAdapter extends AbsViewHolderAdapter<ProbTaskBO> {

		public ProblemListAdapter(Context context, List<ProbTaskBO> data, int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void bindData(int pos, final ProbTaskBO itemData) {
			TextView policyNo = (TextView) getViewFromHolder(R.id.er_policyNo);
			TextView date = (TextView) getViewFromHolder(R.id.er_date);
			TextView problemNo = (TextView) getViewFromHolder(R.id.problem_no);
			TextView problemType = (TextView) getViewFromHolder(R.id.problem_type);
			TextView policyState = (TextView) getViewFromHolder(R.id.er_policy_state);
			final TextView operation = (TextView) getViewFromHolder(R.id.er_operation);
			TextView holder = (TextView) getViewFromHolder(R.id.er_policylist_holderName);
			TextView insu = (TextView) getViewFromHolder(R.id.er_policylist_insuredName);
			
			ImageView holderImg = (ImageView) getViewFromHolder(R.id.problem_holder_image);
			ImageView insuImg = (ImageView) getViewFromHolder(R.id.policyer_insured_image);
			
			holder.setText(itemData.getApplyName());
			insu.setText(itemData.getInsuredName());
			
			// Only "M", in any case, gets the man icon; any other value, null included, gets the
			// woman icon.
			if("M".equalsIgnoreCase(itemData.getApplySex())){
				holderImg.setImageResource(R.drawable.er_listview_man);
			}else{
				holderImg.setImageResource(R.drawable.er_listview_woman);
			}
			
			if("M".equalsIgnoreCase(itemData.getInsuredSex())){
				insuImg.setImageResource(R.drawable.er_listview_man);
			}else{
				insuImg.setImageResource(R.drawable.er_listview_woman);
			}
			
			policyNo.setText(getString(R.string.problem_policy_no) + itemData.getApplyCode());
			date.setText(getString(R.string.problem_policy_date) + DateFormat.getDateInstance().format(itemData.getApplyDate()));
			// A null or empty case code shows as blank instead of the text "null".
			String probeCode = TextUtils.isEmpty(itemData.getProbCode()) ? "":itemData.getProbCode();
			problemNo.setText(getString(R.string.problem_no) + probeCode);
			problemType.setText(getString(R.string.problem_type) +cate[itemData.getProbCate()]);
			// setState returns the status label first and the operation label second.
			String[] state = setState(itemData.getProbStatus());
			policyState.setText(state[0]);
			operation.setText(state[1]);
			// The listener is set on every bind so that a recycled row view captures its current
			// item.
			operation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					mApplication.setGlobalData("probTask", itemData);
					// Status 6 goes straight to the look-up screen by probId, with no detail
					// request.
					if(itemData.getProbStatus() == 6){
						toLookUpFragment(itemData);
					}else{
						// Saved before the request because the reply comes back asynchronously and
						// toSignPage and initNextPage read the row from this field.
						probTask = itemData;
						LogUtils.e("问题件状态",itemData.getProbStatus()+"");
						LogUtils.e("问题件类型",itemData.getProbCate()+"");
						mApplication.setGlobalData("probtype", itemData.getProbCate());
						// Statuses 4 and 5 use tag 112 and lead to the sign page; every other
						// status uses tag 111 and the handle screen.
						if(itemData.getProbStatus()==4||itemData.getProbStatus()==5){
							getProblemDetail(itemData.getProbId(),problemDetailTagWaitUpload);
						}else{
							getProblemDetail(itemData.getProbId(),problemDetailTag);
						}
						
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

	}
	

	ProbTaskBO probTask;
	/**
	 * Creates the handle fragment once and reuses it on later taps; the screen takes its data from
	 * the global store rather than from arguments.
	 */
	private void initNextPage (ProbTaskBO itemData){
		if(handleFragment==null){
			handleFragment = new ER_ProblemHandleFragment();
		}
		if(params==null){
			params =new Bundle();
		}
		FragmentUtil.to(getActivity(), handleFragment);
	}
	
	/**
	 * Reuses one look-up fragment and the shared params bundle; putLong overwrites "probId" on
	 * each tap before the bundle is set as arguments.
	 */
	private void toLookUpFragment(ProbTaskBO itemData) {
		if(lookProblem == null){
			lookProblem = new ER_ProblemLookUpFragment();
		}
		if(params==null){
			params =new Bundle();
		}
		params.putLong("probId", itemData.getProbId());
		lookProblem.setArguments(params);
		FragmentUtil.to(getActivity(), lookProblem);
	}
	
	Bundle params;
	
	/**
	 * Only status 6 maps to "replied" and "look up"; every other status gets the waiting labels.
	 */
	private String[] setState(int state) {
		String[] stateStr = new String[2];
		if (state == 6) {
			stateStr[0] = getString(R.string.problem_replied);
			stateStr[1] = getString(R.string.problem_look_up);
		} else {
			stateStr[0] = getString(R.string.problem_wait_reply);
			stateStr[1] = getString(R.string.problem_wait_operation);
		}
		return stateStr;
	}
	
	/**
	 * The progress dialog id is the action tag, so the success handler closes the dialog matching
	 * that tag; the device id falls back to "" when neither IMEI nor MAC address is available.
	 */
	public void getProblemDetail(Long probId,int actionTag){		
		ProgressDialogUtils.show(getActivity(), "  正在获取数据中...  ", actionTag);
		int deviceType = 3;
		String deviceId = PhoneUtils.getIMEIOrMacAddress()==null?"":PhoneUtils.getIMEIOrMacAddress();
		Object [] params = new Object [] {probId,deviceType,deviceId};
		hessianRequest(actionTag, "queryProbDetail", params,1,false);
	}
}
