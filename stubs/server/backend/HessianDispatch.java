/*
 * Stand-in for the insurer's back end: the servlet that answers the Hessian calls of one service path.
 */
package backend;

import com.caucho.hessian.HessianException;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One path may be served by several parts (objects implementing service interfaces whose URL is this
 * path, possibly registered by different groups): a proxy implementing all their interfaces hands each method to
 * the part whose interface declares it, and Hessian's HessianSkeleton dispatches to the proxy by
 * method name, "name__<argc>" first (so one name with two argument counts needs both overloads in the
 * interface). The reply is buffered: a Refusal thrown by a part becomes the errorcode reply instead.
 */
final class HessianDispatch extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private final String path;
    /** the service interfaces answered here, each with the part that implements it */
    private final Map<Class<?>, Object> byInterface = new LinkedHashMap<>();
    private HessianSkeleton skeleton;
    private SerializerFactory serializerFactory;

    HessianDispatch(String path) {
        this.path = path;
    }

    synchronized void add(Class<?> api, Object part) {
        if (byInterface.containsKey(api)) {
            throw new IllegalStateException(api.getName() + " is answered twice at " + path);
        }
        byInterface.put(api, part);
        skeleton = null;
    }

    /** The service interfaces answered here. */
    synchronized java.util.Set<Class<?>> interfaces() {
        return new java.util.LinkedHashSet<>(byInterface.keySet());
    }

    private synchronized HessianSkeleton skeleton() {
        if (skeleton == null) {
            final Map<Class<?>, Object> byInterface = new LinkedHashMap<>(this.byInterface);
            ClassLoader loader = HessianDispatch.class.getClassLoader();
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    Object part = byInterface.get(method.getDeclaringClass());
                    if (part == null) {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : path;
                        }
                        throw new IllegalStateException("no part for " + method);
                    }
                    try {
                        return method.invoke(part, args);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof Refusal) {
                            CURRENT_REFUSAL.set((Refusal) cause);
                        } else {
                            System.err.println("backend: " + path + " " + method.getName() + " failed");
                            cause.printStackTrace();
                        }
                        throw cause;
                    }
                }
            };
            Object proxy = Proxy.newProxyInstance(loader, byInterface.keySet().toArray(new Class<?>[0]), handler);
            serializerFactory = serializerFactory(loader);
            skeleton = new HessianSkeleton(proxy, proxy.getClass());
        }
        return skeleton;
    }

    private static final ThreadLocal<Refusal> CURRENT_REFUSAL = new ThreadLocal<>();

    /**
     * Hessian's serializers for the class loader of the service classes. Under Robolectric that loader
     * is the sandbox's, for which Hessian cannot set itself up alone: the app's client
     * (com.caucho.asychttp.AsyncHttpClient) does that when it loads, so it is loaded first.
     */
    private static SerializerFactory serializerFactory(ClassLoader loader) {
        try {
            return new SerializerFactory(loader);
        } catch (HessianException e) {
            try {
                Class.forName("com.caucho.asychttp.AsyncHttpClient", true, loader);
            } catch (ClassNotFoundException notThere) {
                throw e;
            }
            return new SerializerFactory(loader);
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        HessianSkeleton sk = skeleton();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Call.begin(req, resp);
        CURRENT_REFUSAL.remove();
        Refusal refusal;
        try {
            sk.invoke(req.getInputStream(), out, serializerFactory);
        } catch (Exception e) {
            // only a request Hessian cannot read gets here; a failing method is a Hessian fault
            resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            resp.setContentType("text/plain; charset=UTF-8");
            resp.getWriter().print("not a Hessian call: " + e);
            return;
        } finally {
            refusal = CURRENT_REFUSAL.get();
            CURRENT_REFUSAL.remove();
            Call.end();
        }
        if (refusal != null) {
            resp.setHeader("errorcode", refusal.getCode());
            resp.setContentType("text/plain; charset=UTF-8");
            PrintWriter w = resp.getWriter();
            w.print(refusal.getCode() + " " + refusal.getMessage());
            w.flush();
            return;
        }
        resp.setContentType("x-application/hessian");
        resp.setContentLength(out.size());
        resp.getOutputStream().write(out.toByteArray());
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        resp.setContentType("text/plain; charset=UTF-8");
        resp.getOutputStream().write(("Hessian service " + path + ": POST a Hessian call\n")
                .getBytes(StandardCharsets.UTF_8));
    }
}
