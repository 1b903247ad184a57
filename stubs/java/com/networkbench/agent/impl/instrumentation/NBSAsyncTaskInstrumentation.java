/*
 * Stand-in for the NBS (networkbench) APM agent's NBSAsyncTaskInstrumentation: the wrapper its class
 * rewriting puts in place of AsyncTask.execute. It does exactly that call (tracing stays off).
 */
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

public final class NBSAsyncTaskInstrumentation {

    private NBSAsyncTaskInstrumentation() {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.execute(params);
    }
}
