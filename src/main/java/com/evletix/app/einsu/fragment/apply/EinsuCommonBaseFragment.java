/*
 * Base class for apply-flow fragments: it adjusts the navigation bar, sends the title-bar back
 * button to the host's left slide menu and offers a shared jump to the product page.
 * initNavigationBar reads the global FLAG and, based on the policy type, shows or hides the
 * navigation_six radio. initLeftButton needs the host activity to be an LCRSlideFragmentActivity,
 * because the click handler casts to it.
 */
package com.evletix.app.einsu.fragment.apply;

import android.view.View;
import android.widget.RadioButton;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.LCRSlideFragmentActivity;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class EinsuCommonBaseFragment extends TPBaseCenterFragment {
	private View mTabbarBackBtn;
	private boolean isNewPolicy = false;
	private EinsuProductInfoFragment productFragment;
	
	@Override
	public void initNavigationBar(View parent) {
		// Unboxing requires the global FLAG to be stored as an Integer before the bar is built; a
		// value of 0 marks the policy as new.
		int flag = (Integer)BaseApplication.getInstance().getGlobalData("FLAG");
		if (flag == 0){
			isNewPolicy = true;
		}
		RadioButton mRadioButton = (RadioButton) parent.findViewById(R.id.navigation_six);// 被保人
		// Policy type 3 hides the button. Type 1 follows AgentFeatureBO: shown for 1, hidden for
		// 0, and left as it is for null or any other value.
		if(Policy.getPolicyType() == 3){
				if(mRadioButton != null){
					mRadioButton.setVisibility(View.GONE);
				}
		}else if(Policy.getPolicyType() == 1){
			if(mRadioButton != null){
				AgentFeatureBO afBo = (AgentFeatureBO)BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
				if(afBo.getNecessaryInformation() != null && afBo.getNecessaryInformation() == 1){
					mRadioButton.setVisibility(View.VISIBLE);
				}else if(afBo.getNecessaryInformation() != null && afBo.getNecessaryInformation() == 0){
					mRadioButton.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void initLeftButton(View parent) {
		super.initLeftButton(parent);
		mTabbarBackBtn = parent.findViewById(com.evletix.app.einsu.R.id.tabbar_backBtn);
		mTabbarBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				((LCRSlideFragmentActivity)getActivity()).getSlideMenuLayout().openLeftSlideMenu();;
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Reuses the fragment registered under its tag, and creates, registers and shows a new one
	 * only when none is found. In either case it is then added to the back stack.
	 */
	public void toProductPage() {
		LogUtils.i("产品页面");
		productFragment = (EinsuProductInfoFragment) FragmentUtil.getFragment("EinsuProductInfoFragment");
		if (productFragment == null) {
			productFragment = new EinsuProductInfoFragment();
			FragmentUtil.addFragment(getActivity(), "EinsuProductInfoFragment", productFragment);
			FragmentUtil.to(getActivity(), productFragment, "EinsuProductInfoFragment");

		}
		FragmentUtil.addToBackStack(getActivity(), "EinsuProductInfoFragment", productFragment);
	}
	
	@Override
	protected void initWidgets() {

	}

	@Override
	protected void initWidgetsEvent() {
		tabbar_titlelayout.setVisibility(View.GONE);
	}

	@Override
	protected void initWidgetsData() {

	}

	@Override
	protected void doSomeThing() {

	}
}
