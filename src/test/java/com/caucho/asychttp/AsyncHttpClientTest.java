/*
 * Runs the async Hessian client end to end against a loopback JDK HttpServer whose handlers pass
 * Hessian calls through a skeleton over CounterService. Each test builds HessianRequestParams with
 * call, posts it through a new AsyncHttpClient with a Recorder as handler, then runs the
 * Robolectric main looper with await until onFinish has run. Tests then check the order of the
 * callbacks, the thread each ran on, and the result or error. The handlers copy what the client
 * sent (token, headers, content type) into response headers, so the tests can check the request
 * through the reply.
 */
package com.caucho.asychttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The async Hessian client against a small Hessian service on loopback (the JDK's HTTP server with
 * Hessian's own skeleton): replies, headers, faults, non-Hessian bodies, network errors, cancelling,
 * and the JSON post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHttpClientTest {

    /**
     * The remote interface the skeleton dispatches on. The client names the method only by the
     * string given to HessianRequestParams, so those strings must match these method names.
     */
    public interface Counter {
        Tally add(Tally tally, int amount);

        String refuse(String reason);

        String slow(int millis);
    }

    /**
     * Used as both argument and reply type. Its public fields and Serializable let Hessian carry
     * it either way, and the Recorder's resultClass of Tally is what lets the reply be cast back
     * to it.
     */
    public static class Tally implements Serializable {
        private static final long serialVersionUID = 1L;
        public String label;
        public int total;
    }

    public static class CounterService implements Counter {
        @Override
        public Tally add(Tally tally, int amount) {
            // A new Tally is returned rather than the argument: the label is copied and amount is
            // added to total. For example, 40 + 2 gives 42, as the first test expects.
            Tally sum = new Tally();
            sum.label = tally.label;
            sum.total = tally.total + amount;
            return sum;
        }

        @Override
        public String refuse(String reason) {
            // The skeleton turns this exception into a Hessian fault that carries the message; the
            // client reports it through onFailure with that same message.
            throw new IllegalStateException(reason);
        }

        @Override
        public String slow(int millis) {
            try {
                // Holds a server thread for millis, so the cancel test can cancel a request while
                // it is still in flight.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set when shutdownNow interrupts the sleep; the method
                // still returns "late".
                Thread.currentThread().interrupt();
            }
            return "late";
        }
    }

    /** Records each callback, and whether it ran on the test's (main) thread. */
    static class Recorder extends HessianHttpResponseHandler {
        final List<String> events = new ArrayList<>();
        // the JDK's HTTP server sends header names capitalized ("Errorcode")
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /**
         * Captured when the Recorder is built, which is on the test's thread, the same thread that
         * later runs the main looper in await.
         */
        final Thread mainThread = Thread.currentThread();
        Object result;
        Throwable error;
        /**
         * Set only by onFinish; await polls it to decide when to stop running the looper.
         */
        boolean finished;

        Recorder(IRemoteResponse context, Class<?> resultClass) {
            super(context, resultClass);
        }

        private void record(String event) {
            events.add(event + (Thread.currentThread() == mainThread ? "" : "@worker"));
        }

        @Override
        public void onStart(IRemoteResponse context) {
            record("start");
        }

        @Override
        public boolean onResponseHeader(IRemoteResponse context, Header[] all) {
            record("header");
            for (Header header : all) {
                headers.put(header.getName(), header.getValue());
            }
            return false;
        }

        @Override
        public void onSuccess(IRemoteResponse context, Object object) {
            record("success");
            result = object;
        }

        @Override
        public void onFailure(IRemoteResponse context, Throwable error) {
            record("failure");
            this.error = error;
        }

        @Override
        public void onFinish(IRemoteResponse context) {
            record("finish");
            finished = true;
        }
    }

    /**
     * A context with no-op callbacks. Its identity is what cancelRequests matches on, which is why
     * the cancel test uses two separate instances.
     */
    static class Screen implements IRemoteResponse {
        @Override
        public void onResponsSuccess(int actionTag, Object resData) {
        }

        @Override
        public void onResponsFailed(int actionTag, String message) {
        }

        @Override
        public void onResponsFinished(int actionTag) {
        }

        @Override
        public Boolean customManageResponsSuccess() {
            return false;
        }
    }

    private HttpServer server;
    private ExecutorService serverThreads;
    private String base;
    /**
     * Written on a server pool thread and read on the test thread, hence volatile.
     */
    private volatile String jsonContentType;

    @Before
    public void startServer() throws IOException {
        // The client sets Hessian up for the sandbox's class loader (see AsyncHttpClient); the
        // service's own Hessian objects are made after that, in the same sandbox.
        new AsyncHttpClient();
        // Built with the test's class loader, so the skeleton resolves Tally and Counter to the
        // same classes the test uses.
        final SerializerFactory factory = new SerializerFactory(getClass().getClassLoader());
        final HessianSkeleton skeleton = new HessianSkeleton(new CounterService(), Counter.class);
        // Port 0 lets the system choose a free port; the actual port is read back into base once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hessian", exchange -> {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try {
                // The reply is buffered first so its full length is known before
                // sendResponseHeaders fixes the content length.
                skeleton.invoke(exchange.getRequestBody(), reply, factory);
            } catch (Exception e) {
                // HttpHandler.handle may only throw IOException, so the skeleton's checked
                // exceptions are wrapped.
                throw new IOException(e);
            }
            // getFirst returns null when the header is absent, which would make the reply header
            // read "reply-to-null".
            String token = exchange.getRequestHeaders().getFirst("AUTH_TOKEN");
            exchange.getResponseHeaders().add("INTSERV_TOKEN", "reply-to-" + token);
            // The client was given GEO_XY with a null value; the first test expects "false" here,
            // meaning that header is not sent at all.
            exchange.getResponseHeaders().add("GEO_SEEN",
                    String.valueOf(exchange.getRequestHeaders().containsKey("GEO_XY")));
            // Echoes the content type the client chose; the first test expects
            // x-application/hessian.
            exchange.getResponseHeaders().add("TYPE_SEEN", exchange.getRequestHeaders().getFirst("Content-Type"));
            send(exchange, 200, reply.toByteArray());
        });
        server.createContext("/refused", exchange -> {
            // The request body is drained before replying. The reply "denied" is not Hessian, so
            // the client fails on its first byte, 'd'.
            readAll(exchange.getRequestBody());
            exchange.getResponseHeaders().add("errorcode", "10001");
            send(exchange, 200, "denied".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/json", exchange -> {
            JSONObject request;
            try {
                // The body is parsed as a JSON object, and its name is sent back with code "0".
                request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IOException(e);
            }
            jsonContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, ("{\"code\":\"0\",\"name\":\"" + request.optString("name") + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        // A cached pool lets the two concurrent slow calls in the cancel test run side by side
        // instead of queueing.
        serverThreads = Executors.newCachedThreadPool();
        server.setExecutor(serverThreads);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes at once; shutdownNow then interrupts any handler still sleeping in
            // slow.
            server.stop(0);
            serverThreads.shutdownNow();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // Sends a fixed length, for example 6 for "denied". With the JDK server, a length of 0
        // would mean a chunked body instead of an empty one.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Every call carries AUTH_TOKEN "t1" and GEO_XY mapped to null; the handler's echo headers
     * check how the client treats each of them.
     */
    private HessianRequestParams call(String path, String method, Object... args) {
        HessianRequestParams params = new HessianRequestParams(method);
        params.setMethodUrl(base + path);
        params.setMethodParams(args);
        Map<String, String> headers = new HashMap<>();
        headers.put("AUTH_TOKEN", "t1");
        headers.put("GEO_XY", null);
        params.setHttpRequestHeader(headers);
        return params;
    }

    /** Runs the main looper until the recorder has finished, or for at most millis. */
    private static void await(Recorder recorder, long millis) throws InterruptedException {
        // Returns without error on timeout; a test then fails on its event list instead. idle runs
        // the callbacks posted so far, and the sleep gives client and server threads real time to
        // progress.
        long end = System.currentTimeMillis() + millis;
        while (!recorder.finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void repliesAreReadIntoTheCallersClassesAfterTheHeaders() throws Exception {
        Screen screen = new Screen();
        Recorder recorder = new Recorder(screen, Tally.class);
        Tally tally = new Tally();
        tally.label = "apples";
        tally.total = 40;

        new AsyncHttpClient().post(screen, call("/hessian", "add", tally, 2), recorder);
        // Only onStart has run so far, synchronously inside post; the other callbacks wait in the
        // main looper until await runs it.
        assertEquals(List.of("start"), recorder.events);
        await(recorder, 10000);

        assertEquals(List.of("start", "header", "success", "finish"), recorder.events);
        Tally sum = (Tally) recorder.result;
        assertEquals("apples", sum.label);
        assertEquals(42, sum.total);
        assertEquals("reply-to-t1", recorder.headers.get("INTSERV_TOKEN"));
        assertEquals("false", recorder.headers.get("GEO_SEEN"));
        assertEquals("x-application/hessian", recorder.headers.get("TYPE_SEEN"));
    }

    @Test
    public void aFaultFailsWithItsMessage() throws Exception {
        Screen screen = new Screen();
        Recorder recorder = new Recorder(screen, String.class);
        new AsyncHttpClient().post(screen, call("/hessian", "refuse", "no such policy"), recorder);
        await(recorder, 10000);

        assertEquals(List.of("start", "header", "failure", "finish"), recorder.events);
        assertEquals("no such policy", recorder.error.getMessage());
    }

    @Test
    public void aBodyThatIsNoHessianReplyFailsAsHessianProxyDoes() throws Exception {
        Screen screen = new Screen();
        Recorder recorder = new Recorder(screen, Object.class);
        new AsyncHttpClient().post(screen, call("/refused", "add"), recorder);
        await(recorder, 10000);

        assertEquals(List.of("start", "header", "failure", "finish"), recorder.events);
        assertEquals("10001", recorder.headers.get("errorcode"));
        // The client's parse error names 'd', the first byte of "denied", even though the reply
        // was HTTP 200 with an errorcode header.
        assertEquals("'d' is an unknown code", recorder.error.getMessage());
    }

    @Test
    public void aNetworkErrorFailsWithAThrowable() throws Exception {
        int closedPort;
        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused and no header callback occurs.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        HessianRequestParams params = new HessianRequestParams("add");
        params.setMethodUrl("http://127.0.0.1:" + closedPort + "/hessian");
        // A null context is accepted; the client still calls the handler's onStart, onFailure and
        // onFinish.
        Recorder recorder = new Recorder(null, Object.class);
        new AsyncHttpClient().post(null, params, recorder);
        await(recorder, 10000);

        assertEquals(List.of("start", "failure", "finish"), recorder.events);
        assertNotNull(recorder.error);
    }

    @Test
    public void cancelledRequestsCallBackNoMore() throws Exception {
        Screen screen = new Screen();
        Screen other = new Screen();
        AsyncHttpClient client = new AsyncHttpClient();
        Recorder cancelled = new Recorder(screen, String.class);
        Recorder kept = new Recorder(other, String.class);
        client.post(screen, call("/hessian", "slow", 500), cancelled);
        client.post(other, call("/hessian", "slow", 500), kept);
        // Cancels only the requests posted with screen; the request posted with other must still
        // complete normally.
        client.cancelRequests(screen, true);
        await(kept, 10000);
        // Waits the shorter time and is expected to time out, since the cancelled recorder never
        // finishes.
        await(cancelled, 1000);

        assertEquals(List.of("start"), cancelled.events);
        assertEquals(List.of("start", "header", "success", "finish"), kept.events);
        assertEquals("late", kept.result);
    }

    @Test
    public void aJsonPostGivesTheBodyAsAJSONObject() throws Exception {
        final List<Object> results = new ArrayList<>();
        final boolean[] finished = {false};
        // The handler is built with a null context; its success object is expected to be a
        // JSONObject parsed from the reply body.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler(null) {
            @Override
            public void onSuccess(IRemoteResponse context, Object object) {
                results.add(object);
            }

            @Override
            public void onFinish(IRemoteResponse context) {
                finished[0] = true;
            }
        };
        // The client sends the given content type unchanged, so the server sees exactly
        // "application/json" with no charset added.
        new AsyncHttpClient().post(null, base + "/json",
                new ByteArrayEntity("{\"name\":\"apk\"}".getBytes(StandardCharsets.UTF_8)), "application/json", handler);
        long end = System.currentTimeMillis() + 10000;
        while (!finished[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(finished[0]);
        assertEquals(1, results.size());
        JSONObject json = (JSONObject) results.get(0);
        assertEquals("0", json.getString("code"));
        assertEquals("apk", json.getString("name"));
        assertEquals("application/json", jsonContentType);
        // The object holds only the keys in the body, with nothing added by the handler.
        assertFalse(json.has("msg"));
    }
}
