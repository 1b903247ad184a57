/*
 * The tab-bar back button opens the host's left slide menu. The host must be an
 * LCRSlideFragmentActivity, or the cast fails.
 */
package com.evletix.app.einsu.base;

import android.view.View;

public abstract class TPBaseCenterFragment extends TPBaseCenterLCRSlideFragment {

    @Override
    protected void onClickTabbarBackBtn(View v) {
        ((LCRSlideFragmentActivity) getActivity()).getSlideMenuLayout().openLeftSlideMenu();
        super.onClickTabbarBackBtn(v);
    }
}
