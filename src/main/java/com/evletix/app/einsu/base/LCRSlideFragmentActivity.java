/*
 * Activity base for a left, center and right slide layout. onCreate sets the layout, and
 * initWidgets then gives SlideMenuLayout the fragment manager and the three container ids. Next
 * the subclass fills the fragment fields in fillFramelayoutByFragment, and each non-null fragment
 * is handed to the layout, center first. initWidgetsEvent then installs a side listener whose
 * callbacks do nothing.
 */
package com.evletix.app.einsu.base;

import android.os.Bundle;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.view.SlideMenuLayout;

/**
 * 左中右滑动菜单Activity布局基类
 */
public abstract class LCRSlideFragmentActivity extends BaseFragmentActivity {

	public SlideMenuLayout mSlideMenuLayout;

	protected BaseSlideFragment leftFragment, centerFragment, rightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_ac_basic_crl_slide_layout);
		initWidgets();
		// This runs after initWidgets, so the layout already has its fragment manager and
		// containers when the fragments are set. A fragment left null is simply not installed.
		fillFramelayoutByFragment();
		if (centerFragment != null) {
			mSlideMenuLayout.setCenterSlideFragment(centerFragment);
		}
		if (leftFragment != null) {
			mSlideMenuLayout.setLeftSlideFragment(leftFragment);
		}
		if (rightFragment != null) {
			mSlideMenuLayout.setRightSlideFragment(rightFragment);
		}
		initWidgetsEvent();
	}

	protected void initWidgets() {
		mSlideMenuLayout = (SlideMenuLayout) findViewById(R.id.slideMenuLayout);
		mSlideMenuLayout.setFragmentManager(getSupportFragmentManager());
		mSlideMenuLayout.setContainer(R.id.leftContainer, R.id.centerContainer, R.id.rightContainer);
	}

	protected abstract void fillFramelayoutByFragment();

	protected void initWidgetsEvent() {
		mSlideMenuLayout.setOnIsCenterListener(new SlideMenuLayout.OnIsCenterListener() {
			@Override
			public void isLeft() {
				// do nothing
			}
			@Override
			public void isRight() {
				// do nothing
			}
			@Override
			public void isCenter() {
				// do nothing
			}
		});
	}

	public SlideMenuLayout getSlideMenuLayout() {
		return mSlideMenuLayout;
	}

    @Override
	protected void onResume() {
		// mSlideMenuLayout is used here without a null check, so a subclass that overrides
		// initWidgets must still assign it.
		mSlideMenuLayout.reset();
		super.onResume();
	}
}
