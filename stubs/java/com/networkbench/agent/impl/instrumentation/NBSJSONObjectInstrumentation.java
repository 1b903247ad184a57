/*
 * Stand-in for the NBS (networkbench) APM agent's NBSJSONObjectInstrumentation: the wrapper its class
 * rewriting puts in place of JSONObject.toString(). It does exactly that call (tracing stays off).
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public final class NBSJSONObjectInstrumentation {

    private NBSJSONObjectInstrumentation() {
    }

    public static String toString(JSONObject json) {
        return json.toString();
    }
}
