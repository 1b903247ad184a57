/*
 * Click listener that closes the DialogActivity passed to its constructor, with the finish call
 * placed between the trace engine's click enter and exit hooks so the click gets recorded.
 */
package com.evletix.app.einsu.activity.calltask;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 对话框关闭监听
 */
@NBSInstrumented
class DialogFinishListener implements View.OnClickListener {
	final DialogActivity activity;
	
	DialogFinishListener(DialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.finish();
        NBSEventTraceEngine.onClickEventExit();
	}
}
