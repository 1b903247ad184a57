/*
 * Base list fragment that sets up a UITableView with an adapter supplied by a subclass, a
 * tap-to-load-more footer and optional pull-to-refresh. Subclasses assign tableView before
 * onActivityCreated, set needRefresh, and override onTableViewLoadMore and onTableViewRefresh,
 * which here only log. The refresh indicator is closed in onResponsFinished whenever a request
 * ends.
 */
package com.evletix.app.einsu.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.norraria.uitableview.UITableView;
import com.norraria.uitableview.UITableViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class TPLBaseListFragment extends
		BaseCenterLCRSlideFragment {
	/**
	 * Filled by setTableViewAdapter during setup; its itemClickListener handles row taps.
	 */
	protected UITableViewAdapter adapter;
	private LinearLayout footLayout;
	private LinearLayout loading;
	private TextView more;
	/** UITableView **/
	protected UITableView tableView;
	/** 是否需要刷新 **/
	protected boolean needRefresh = false;

	public TPLBaseListFragment() {
		super();
	}
	
	protected abstract UITableViewAdapter setTableViewAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs only if a subclass assigned tableView earlier, and needRefresh must already
		// be set by then.
		if (tableView != null) {
			initTableView();
		}
	}
	
	private void initTableView(){
		tableView.setRefreshable(needRefresh);
		adapter = setTableViewAdapter();
		tableView.setAdapter(adapter);
		tableView.setOnItemClickListener(adapter.itemClickListener);
		// A cache color hint of 0 makes the list draw a transparent background while it scrolls.
		tableView.setCacheColorHint(0);
		tableView.setFastScrollEnabled(true);
		tableView.setFooterDividersEnabled(true);
		tableView.setHeaderDividersEnabled(true);
		
		footLayout = (LinearLayout)LayoutInflater.from(getActivity())
				.inflate(R.layout.refreshable_list_loadmore, null);
		// The load-more content starts shown.
		footLayout.setVisibility(View.VISIBLE);
										
		// The footer is wrapped in a centred LinearLayout with AbsListView layout params, as list
		// footers need, and the whole wrapper receives the load-more tap.
		LinearLayout footerParent = new LinearLayout(getActivity());
		footerParent.addView(footLayout);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		footerParent.setLayoutParams(lp);
		footerParent.setGravity(Gravity.CENTER);
		tableView.addFooterView(footerParent);
		
		loading = (LinearLayout)footLayout.findViewById(R.id.loading);
		more = (TextView)footLayout.findViewById(R.id.more);		
		footerParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Swaps the "more" text for the loading view before asking the subclass to load
				// more.
				more.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				onTableViewLoadMore();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		tableView.setOnRefreshListener(new UITableView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				onTableViewRefresh();
			}
		});
	}
	
	protected void onTableViewLoadMore(){
		LogUtils.i("-----", "----onTableViewLoadMore---");
	}
	
	protected void onTableViewRefresh(){
		LogUtils.i("-----", "----onTableViewRefresh---");
	}
	
	
	
	@Override
	public void onResponsFinished(int actionTag) {
		if (tableView != null) {
			// Ends the refresh indicator for every actionTag.
			tableView.completeRefreshing();
		}
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		
	}
}
