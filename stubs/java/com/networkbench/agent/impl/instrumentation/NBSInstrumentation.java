/*
 * Stand-in for the NBS (networkbench) APM agent's NBSInstrumentation: the wrappers its class
 * rewriting puts in place of HttpClient.execute and URL.openConnection. Each does exactly the call it
 * wraps (tracing stays off).
 */
package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public final class NBSInstrumentation {

    private NBSInstrumentation() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    /**
     * The connection is already open (URL.openConnection was called); it is handed back unchanged.
     */
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
