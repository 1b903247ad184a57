/*
 * Runs the health-notice step of an insurance application. It loads the application detail with a
 * remote call (tag 206) and builds one pager page for the policy holder and one for each insured
 * person whose notice list has a category-1 notice. The user moves through these pages with the
 * Last and Next buttons. On the last page, the answers from every page are gathered and saved (tag
 * 208), and a successful save opens the finance screen. Three fields tie this together:
 * customersList, noticeNum and currentItem. The pages exist only after the 206 response has
 * arrived.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.MainPagerAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.CustomViewPager;
import com.evletix.app.einsu.view.ViewPagerScroller;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;

import java.util.ArrayList;
import java.util.List;

public class EinsuHealthNotifyFragment extends EinsuCommonBaseFragment {
	/* 标记业务是补录还是新单(1补录，0新单) */
	private int flag;
	private BaseApplication mApplication;
	/* 业务数据对象 */
	private ApplyBO applyBo;
	private Button next_step;
	private Button last_step;
	private ImageView mIvHowLinkHealth;
	// ///适配器
	private MainPagerAdapter mHealthPageAdapter;
	private CustomViewPager mHealthPage;
	private ArrayList<Fragment> mHealthPageList;
	/* 客户集合 */
	private List<ApplyCustomerBO> customersList = null;
	private long applyId;
	private long userId;
	/**
	 * After showDatas this equals the size of customersList: 1 for the holder if added, plus one
	 * per insured person added.
	 */
	private int noticeNum = 0;// 通知书的个数
	/* 当前显示的告知页 */
	private int currentItem = 0;

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.einsu_health_notify_fragment, null);
		mApplication = BaseApplication.getInstance();
		initView(view);
		return view;
	}

	private void initView(View view) {
		RadioGroup navigation_bar = (RadioGroup) view
				.findViewById(R.id.navigation_bar);
		navigation_bar.check(R.id.navigation_three);
		next_step = (Button) view.findViewById(R.id.next_step);
		last_step = (Button) view.findViewById(R.id.last_step);
		mIvHowLinkHealth = (ImageView) view.findViewById(R.id.iv_how_link_health);
		new KnowhowLinkBinder(getActivity()).bindLinkView(mIvHowLinkHealth, "健康告知");
		mHealthPageList = new ArrayList<Fragment>();
		mHealthPage = (CustomViewPager) view.findViewById(R.id.health_problem);
		// Turning off swiping means only the buttons move between pages, which keeps currentItem
		// matching the visible page.
		mHealthPage.setCanScroll(false);
		// ViewPager keeps up to five pages on each side of the current one attached, so answers on
		// nearby pages are kept while the user moves through them.
		mHealthPage.setOffscreenPageLimit(5);
		mHealthPageAdapter = new MainPagerAdapter(this.getChildFragmentManager(),
				mHealthPageList);
		mHealthPage.setAdapter(mHealthPageAdapter);
		ViewPagerScroller vps = new ViewPagerScroller(getActivity());
		vps.initViewPagerScroll(mHealthPage);
		customersList = new ArrayList<ApplyCustomerBO>();
		// Only sends the request; the pages are added later, when the 206 response reaches
		// onResponsSuccess.
		getProblemDetail();
		last_step.setOnClickListener(new LastOnClickListener());
		next_step.setOnClickListener(new NextOnClickListener());
	}

	/* 投保人 */
	private ApplyCustomerBO holder = null;
	/* 被保人 */
	private List<ApplyCustomerBO> insuList = null;

	private void showDatas(ApplyBO applyBo) {
		// 业务详情对象
		ApplyDetailBO detail = applyBo.getDetail();
		// Publishes the detail under the key "ApplyDetailBO" in application-wide data, where other
		// screens can read it.
		BaseApplication.getInstance().setGlobalData(
				"ApplyDetailBO", detail);
		holder = detail.getHolder();
		insuList = detail.getInsuList();
		if (holder.getNoticeList() != null) {
			List<ApplyNoticeBO> notList = new ArrayList<ApplyNoticeBO>();
			// 健康告知对象
			notList = holder.getNoticeList();
			ApplyNoticeBO anb = new ApplyNoticeBO();
			for (int i = 0, size = notList.size(); i < size; i++) {
				anb = notList.get(i);
				// The break means the holder is added at most once, however many category-1
				// notices it has.
				if (anb.getNoticeCate() == 1) {
					customersList.add(holder);
					noticeNum = 1;
					break;
				}
			}
		}
		if (insuList != null) {
			int insuNum = 0;// 被保人的健康通知书个数
			ApplyCustomerBO insuACB = new ApplyCustomerBO();
			List<ApplyNoticeBO> insuNotList = new ArrayList<ApplyNoticeBO>();
			ApplyNoticeBO anb = new ApplyNoticeBO();
			for (int i = 0, size = insuList.size(); i < size; i++) {
				insuACB = insuList.get(i);
				insuNotList = insuACB.getNoticeList();
				if (insuNotList != null) {
					for (int j = 0, len = insuNotList.size(); j < len; j++) {
						anb = insuNotList.get(j);
						// As with the holder, each insured person is added at most once, in list
						// order after the holder.
						if (anb.getNoticeCate() == 1) {
							insuNum++;
							customersList.add(insuACB);
							break;
						}
					}
				}
			}
			noticeNum = noticeNum + insuNum;
		}
		

		// A value of 0 opens the first page; any other value opens the last. Example: holder plus
		// two insured people with category-1 notices gives noticeNum 3, so currentItem is 2. With
		// no such notices, Math.max keeps it at 0 rather than -1.
		int flag = (Integer) mApplication.getGlobalData("healthNotify");
		if (flag == 0) {
			currentItem = 0;
		}else{
			currentItem = Math.max(noticeNum - 1, 0);
		}
		// Each page receives its customer through the "healthNoticeACB" argument, and the page
		// order matches customersList.
		for (int i = 0, s = customersList.size(); i < s; i++) {
			Bundle params = new Bundle();
			EinsuHealthItemPageFragment healthItem = (EinsuHealthItemPageFragment) EinsuHealthItemPageFragment
					.instantiate(getActivity(),
							EinsuHealthItemPageFragment.class.getName(), params);
			params.putSerializable("healthNoticeACB", customersList.get(i));
			mHealthPageAdapter.add(healthItem);
		}
		mHealthPage.setCurrentItem(currentItem);
	}

	/**
	 * 获取业务详情
	 */
	public void getProblemDetail() {
		ProgressDialogUtils.show(getActivity(), "正在获取数据中...", 
				206);
		// Values other than 0 or 1 leave applyId unchanged from any earlier value.
		flag = (Integer) mApplication.getGlobalData("FLAG");
		// 若为补录操作，则从跳转详情的那个页面处获取业务id
		if (flag == 1) {
			applyId = (Long) mApplication.getGlobalData("DetailApplyId");
		}
		// 若为新单操作，则从全局数据中获取业务id
		else if (flag == 0) {
			String saveApplyId = (String) mApplication
					.getGlobalData(Global.APPLYID);
			// Long.parseLong throws NumberFormatException if the stored id is null or not numeric.
			applyId = Long.parseLong(saveApplyId);
		}

		ISUser user = BaseApplication.getUser_2();
		userId = Long.parseLong(user.getUserId());
		final Object[] params = { userId, applyId, 3, Global.deviceID };
		// Tag 206 links this request to its progress dialog and to the matching branches in the
		// response callbacks.
		hessianRequest(206,
				"queryApplyDetail", params, 1, true);
	}

	@Override
	protected void initWidgets() {
	}

	@Override
	protected void initWidgetsEvent() {
		// Hides the title layout provided by the base fragment for this screen.
		tabbar_titlelayout.setVisibility(View.GONE);
	}

	@Override
	protected void initWidgetsData() {

	}

	@Override
	protected void doSomeThing() {

	}

	private class LastOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// On the first page, Back leaves this step. It goes to the CRS screen if any product
			// is marked non-exempt, and to the product info screen otherwise.
			if (currentItem == 0) {
				
			if(isContainUnHMProduct()){
				FragmentUtil.to(getActivity(), new EinsuCRSInfoFragment());
			}else{
			FragmentUtil.to(getActivity(), new EinsuProductInfoFragment());
			}
			} else {
				currentItem = currentItem - 1;
				mHealthPage.setCurrentItem(currentItem);
			}
		}
	}

	/**
	 * Returns true at the first product whose exempt value is exactly "N". Null or empty values
	 * are skipped, and an empty product list gives false.
	 */
	private boolean isContainUnHMProduct() {
		List<ApplyProductBO> productList=applyBo.getDetail().getProductList();
		for (int i = 0; i < productList.size(); i++) {
			ApplyProductBO productBO = productList.get(i);
			String exempt = productBO.getExempt();
			if (!StringUtils.isEmpty(exempt)) {
				if (exempt.equals("N")) {
					return true;
				}
			}
		}

		return false;
	}

	/*健康告知 */
	private List<ApplyCustomerBO> customers = null;;
	// 定义需要传后台的通知书questionList的list对象
	List<ApplyNoticeBO> noticeList = new ArrayList<ApplyNoticeBO>();

	/**
	 * Shows a non-cancelable prompt a quarter of the screen wide; its confirm button adds no
	 * action of its own.
	 */
	public void showConFirmDialog(String message) {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder()
				.setTitle("提示")
				.setMsg(message)
				.setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private class NextOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// With no notice pages, the user goes straight to the finance screen and nothing is
			// saved.
			if (noticeNum == 0) {
				mApplication.setGlobalData("financeNotice", 0);
				FragmentUtil.to(getActivity(), new EinsuFinanceInforFragment());
				return;
			}
			EinsuHealthItemPageFragment fragment = (EinsuHealthItemPageFragment) mHealthPageAdapter
					.getItem(currentItem);
			noticeList = fragment.getAnswer();
			// A null answer means the current page is not complete, so the page's own prompt is
			// shown and the user stays on it.
			if (noticeList == null) {
				String message = fragment.getPromptInformation();
				showConFirmDialog(message);
			} else {
				// Only the last page triggers the save. Example: with noticeNum 3 and currentItem
				// 2, pages 0 to 2 are read in turn. A page that returns null is left out, so
				// customers may hold fewer than three entries.
				if (currentItem == noticeNum-1) {
					customers = new ArrayList<ApplyCustomerBO>();
					for (int i = 0; i < noticeNum; i++) {
						noticeList = new ArrayList<ApplyNoticeBO>();
						 fragment = (EinsuHealthItemPageFragment) mHealthPageAdapter
								.getItem(i);
						 noticeList = fragment.getAnswer();
						if (noticeList != null) {
							// Writes the answers back onto the shared customer object, so
							// customersList holds them too.
							customersList.get(i).setNoticeList(noticeList);
							customers.add(customersList.get(i));

						}

					}
					saveInformation(customers);
				} else {
					currentItem = currentItem + 1;
					mHealthPage.setCurrentItem(currentItem);
				}

			}
		}
	}

	/**
	 * 保存收集的信息
	 * 
	 * @param customers
	 */
	public void saveInformation(List<ApplyCustomerBO> customers) {
		// Tag 208 pairs this dialog with the save branch of the response callbacks.
		ProgressDialogUtils.show(getActivity(), "保存信息中...",208);
		
		final	Object[] params = { userId, applyId, customers, 3, Global.deviceID };
		hessianRequest(208,
				"saveApplyNoticeList", params, 1, false);

	}

	/**
	 * @Note 访问成功的时候走
	 */
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		// 在此对返回的结果进行逻辑处理
		if (208 == actionTag) {
			// Result code 1 moves on to the finance screen; any other code shows the server's text
			// and leaves the user on this page.
			ProgressDialogUtils.dismiss(Integer.valueOf(208));
			// Assumes the save call returns a Results object.
			Results r = (Results) resData;
			if (r.getResultCode() == 1) {
				mApplication.setGlobalData("financeNotice", 0);
				FragmentUtil.to(getActivity(), new EinsuFinanceInforFragment());
			} else {
				showConFirmDialog(r.getErrDesc());
			}
			LogUtils.i("访问成功");
			LogUtils.i("getResultCode:" + r.getResultCode());
			LogUtils.i("getResultDesc:" + r.getResultDesc());
		} else if (206 == actionTag) {
			if (null != resData) {
				// Pages are built only when the response is an ApplyBO, and the dialog is
				// dismissed only on that path.
				if (resData instanceof ApplyBO) {
					LogUtils.i("访问成功");
					applyBo = (ApplyBO) resData;
					showDatas(applyBo);
					ProgressDialogUtils.dismiss(Integer.valueOf(206));
				}
			}
		}
	}
	

	@Override
	public void onResponsFailed(int actionTag, String errorMessage) {
		super.onResponsFailed(actionTag, errorMessage);
		// Failures are only logged here; anything else is left to the base class call above.
		if (208 == actionTag) {
			LogUtils.i("saveApplyNoticeList---访问失败");
		} else if (206 == actionTag) {
			LogUtils.i("queryApplyDetail---访问失败");
		}
	}

	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		// Completion of either request is only logged in this class.
		if (208 == actionTag) {
			LogUtils.i("saveApplyNoticeList---访问结束");
		} else if (206 == actionTag) {
			LogUtils.i("queryApplyDetail---访问结束");
		}
	}

}
