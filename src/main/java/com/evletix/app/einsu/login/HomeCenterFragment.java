/*
 * A center fragment whose only work is inflating er_policy_listview_item. Every widget, event,
 * data and doSomeThing hook it overrides is empty, so its button, dot-list and dot-group fields
 * are never set.
 */
package com.evletix.app.einsu.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.view.EIButton;

import java.util.List;

public class HomeCenterFragment extends TPBaseCenterFragment {

	private EIButton btnFourAccount, btnproposalBook, btnproductBookrack;
	private List<ImageView> dots;

	private LinearLayout llAutoscrollDotsgroup;

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root the view is returned unattached, and the root element's layout_*
		// attributes are not applied.
		View view = inflater.inflate(R.layout.er_policy_listview_item, null);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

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
}
