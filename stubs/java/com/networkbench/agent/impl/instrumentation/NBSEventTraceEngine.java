/*
 * Stand-in for the NBS (networkbench) APM agent's NBSEventTraceEngine: the enter/exit hooks the
 * agent's class rewriting puts around click, item-click and page-selected handlers and Activity
 * events. The agent never starts here (its licence key is not accepted), so the hooks do nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public final class NBSEventTraceEngine {

    private NBSEventTraceEngine() {
    }

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onPostCreateEvent(String activityName) {
    }

    public static void onPostResumeEvent(String activityName) {
    }
}
