/*
 * Activity base for paged lists. initWidgets has the subclass assign tableView in setTableView,
 * and then initTableView configures that list. It adds a tap-to-load-more footer once, forwards
 * pull-to-refresh to onTableViewRefresh and installs the adapter from setTableViewAdapter.
 * setPageInfo stores the page numbers that onMoreItemManagement compares: it shows the footer
 * while pages remain and hides it on the last page. After a footer tap, the footer keeps showing
 * its loading indicator until onMoreItemManagement runs again.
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
import com.evletix.app.einsu.model.TPLPageInfoBO;
import com.norraria.uitableview.UITableView;
import com.norraria.uitableview.UITableViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 列表
 */
public abstract class BaseListActivity extends BaseActivity {
    /**
     * 数据刷新适配器
     */
    protected UITableViewAdapter adapter;

    /**
     * UITableView
     */
    protected UITableView tableView;

    /**
     * This field is set only when initTableView adds the footer. If the table already had a
     * footer, it stays null, together with more and loading, and onMoreItemManagement then does
     * nothing.
     */
    private LinearLayout footLayout;

    private TextView more;
    private LinearLayout loading;

    /**
     * This stays null until setPageInfo is called. Both page getters then return 0, so
     * onMoreItemManagement treats the list as complete (0 >= 0) and hides the footer.
     */
    private TPLPageInfoBO pageInfo;

    /**
     * 是否需要刷新true需要刷新，false不需要刷新
     */
    protected boolean needRefresh = false;

    /**
     * 当前页
     */
    protected int mCurPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWidgets() {
        //设置tableView
        setTableView();

        //初始化TableView
        initTableView();
    }

    /**
     * 初始化TableView
     */
    protected void initTableView() {
        // setTableView must assign tableView before this point. If it is still null, nothing is
        // configured and adapter stays null.
        if (null != tableView) {
            // needRefresh is read only here, so it has to be set before initTableView runs for
            // pull-to-refresh to be enabled.
            tableView.setRefreshable(needRefresh);
            tableView.setCacheColorHint(0); // 有数据时控制滚动不允许按钮由透明变成蓝色
            tableView.setFastScrollEnabled(true);
            tableView.setFooterDividersEnabled(true);
            tableView.setHeaderDividersEnabled(true);
            // The footer is added only when none exists, so calling this method again does not add
            // a second load-more row.
            if (tableView.getFooterViewsCount() <= 0) {
                footLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.refreshable_list_loadmore, null);
                footLayout.setVisibility(View.GONE);
                LinearLayout footerParent = new LinearLayout(this);
                footerParent.addView(footLayout);
                footerParent.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                footerParent.setGravity(Gravity.CENTER);
                tableView.addFooterView(footerParent);
                loading = (LinearLayout) footLayout.findViewById(R.id.loading);
                more = (TextView) footLayout.findViewById(R.id.more);
                footerParent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        //加载更多
                        more.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        // A tap hides the 'more' text and shows the loading indicator before the
                        // subclass is asked for the next page.
                        onTableViewLoadMore();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            tableView.setOnRefreshListener(new UITableView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    onTableViewRefresh();
                }
            });
            adapter = setTableViewAdapter();
            tableView.setAdapter(adapter);
            // The click listener comes from the adapter's itemClickListener field, so the adapter
            // must fill that field before this line for item taps to be handled.
            tableView.setOnItemClickListener(adapter.itemClickListener);
        }
    }

    /**
     * 下拉刷新，子类要复写
     */
    protected void onTableViewRefresh() {

    }

    /**
     * TableView加载更多，子类要复写
     */
    protected void onTableViewLoadMore() {

    }

    /**
     * 设置TableView，子类要复写
     */
    protected abstract void setTableView();

    /**
     * 设置TableView适配器，子类要复写
     */
    protected abstract UITableViewAdapter setTableViewAdapter();


    /**
     * 设置页码
     *
     * @param tPageInfo
     */
    public final void setPageInfo(TPLPageInfoBO tPageInfo) {
        this.pageInfo = tPageInfo;
    }

    /**
     * 获取总页数
     *
     * @return 总页数
     */
    private int getTotlePage() {
        return (null != pageInfo) ? pageInfo.getTotlePage() : 0;
    }

    /**
     * 获取当前页
     *
     * @return 当前页
     */
    protected int getCurPage() {
        return (null != pageInfo) ? pageInfo.getCurrentPage() : 0;
    }

    /**
     * 设置加载更多样式
     */
    protected void onMoreItemManagement() {
        if (null != footLayout && null != loading && null != more) {
            int curpage = getCurPage();
            int totolePage = getTotlePage();

            // Example: on page 3 of 3 the whole footer is hidden, while on page 1 of 3 it is shown
            // with the 'more' text and without the loading indicator.
            if (curpage >= totolePage) {
                if (tableView.getFooterViewsCount() > 0) {
                    footLayout.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                }
            } else {
                footLayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
            }
        }
    }
}
