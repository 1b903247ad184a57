/*
 * Shows the screen that follows a completed receipt sign-off, with a fixed thank-you message in
 * successtip. The click handlers and the elapsed-time tip are written to return to the policy list
 * and to show a highlighted duration.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class RE_SuccessFragment extends TPBaseCenterFragment {
    private TextView backList, startVisit, successtip, userTime;

    /**
     * Only successtip is looked up in the inflated layout; the receipt-specific message is set
     * here.
     */
    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.re_success_fragment, null);

        successtip = (TextView) view.findViewById(R.id.successtip);

        successtip.setText("您已成功完成回执回销，感谢您的合作！");
        return view;
    }

    /**
     * Each handler creates a new ER_PoclicyListFragemnt and navigates to it. The tracing engine's
     * enter and exit calls bracket the navigation so the click is recorded.
     */
    private void initListener() {
        backList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ER_PoclicyListFragemnt fragment = new ER_PoclicyListFragemnt();
                FragmentUtil.to(getActivity(), fragment);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        startVisit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ER_PoclicyListFragemnt fragment = new ER_PoclicyListFragemnt();
                FragmentUtil.to(getActivity(), fragment);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Passes the fixed value 100 to TimeUtils.formatTime and wraps the result in a colored font
     * tag before showing it.
     */
    private void usetimeTip() {
		int time = 100;
		LogUtils.e("time", time + "");
        String usetime = TimeUtils.formatTime(time);

        userTime.setText(Html.fromHtml("<font color='#02b4fe'>本次回销用时："
                + usetime + "</font>"));
    }

    @Override
    protected void initWidgets() {
        // Titles the header for the receipt flow and hides the stop text.
        setErTitleText("电子回执");
        setErStopTextVisible(false);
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
