/*
 * Click listener that finishes the ImageTipsActivity given at construction; the finish call sits
 * between the trace engine's click enter and exit hooks so the event is timed as a whole.
 */
package com.evletix.app.einsu.activity.calltask;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ImageTipsFinishListener implements View.OnClickListener {
    final ImageTipsActivity activity;

    ImageTipsFinishListener(ImageTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
