/*
 * Shows the confirmation page after a problem case has been written back successfully.
 * oninitCenterView inflates the layout and wires the back_home text to backProblemHome from
 * ER_ProblemCommonFragment, and initWidgets only sets the titles.
 */
package com.evletix.app.einsu.fragment.problem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * @desc 问题件回销成功页面
 */
public class ER_ProblemSuccessFragment extends ER_ProblemCommonFragment{
    TextView mBackHome;

    @Override
    protected void initWidgets() {
        // Clears the tab bar title and keeps the page title generic.
        setTabbarTitle("");
        setErTitleText("问题件");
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
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.er_problem_success, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mBackHome=(TextView) rootView.findViewById(R.id.back_home);
        // Tapping the back_home text returns to the problem home through the shared base method.
        mBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                backProblemHome();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

}
