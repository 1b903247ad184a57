/*
 * Stand-in for the insurer's back end (its Hessian services, web pages and files), on 127.0.0.1.
 *
 * How it is put together, and how a service group is added (the apply-flow services, then the pay,
 * problem-case and call services):
 * - A group has a name, a schema file backend/sql/<name>.sql, seed files in backend/data/<name>/ (loaded
 *   in file-name order: .sql scripts, or <table>.csv / NN-<table>.csv whose first line names the
 *   columns) and its parts. groups() below lists the groups in load order (add one line there): every
 *   group's schema runs first, then every group's seeds, so a group may use the tables of those before it
 *   (platform: users, sessions, agents t_agent, organs eis_insu_organ, the application header
 *   eis_insu_apply that the trace pages list; product: the catalogue).
 * - A part is an object implementing service interfaces of a backend.* package. Each interface declares
 *   String URL, the url of its keys in res/xml/remote_request_setting.xml (a RequestUrl key such as
 *   "PayApplyService", or a path under insertLogin), and its methods with the parameter types the app
 *   sends; a name sent with two argument counts is two overloads (Hessian looks up name__<argc> first).
 *   Several interfaces may share a URL (the UpDown keys share their service's path): the apply-flow
 *   methods of ApplyRecordService go in their own interface with URL "ApplyRecordService", beside
 *   backend.platform.AgentRecordService. A class per service: backend/<group>/<Name>Service.java and
 *   <Name>ServiceImpl.java; every file starts with a comment saying it stands in for the insurer's back end.
 * - A method answers from the database only: Db.query/one/update (values always as ? parameters; rows
 *   are Row with str/integer/lng/dec/date), Db.nextId(sequence) for new ids (KeyHelper.getSeqId: create
 *   the sequence in the schema), KeyHelper.getSerial() for serial numbers, AgentInfo.load(agentId).
 * - Errors: where the app reads the outcome from the reply object, a normal reply (Replies.ok/refused:
 *   Results resultCode 1/2 with errCode and errDesc; Replies.mobile for com.evletix.mobile.basic.ResultBO);
 *   a refusal with a code is "throw new Refusal(code, text)": HTTP 200, header errorcode, plain-text body.
 *   Any other exception becomes a Hessian fault (the app shows its message).
 * - Sessions: type-1 calls carry no session (the user is in the parameters); Call.session() is the
 *   MobileSession of a type-19 call (INTSERV_TOKEN; refuses 30010/40001/40002), Call.header(name) a
 *   request header, Call.baseUrl() the address the app reached this server at (for URLs it will fetch).
 * - Files the app fetches are served from backend/files/ by URL path (insertFileServer + /file/... is
 *   backend/files/file/...; the voice path /voice/servlet/voiceSynthesis is for a servlet of its group).
 *   Texts a real back end would send (verification codes) go to the table t_message_outbox.
 * - unanswered() lists the keys of remote_request_setting.xml that no method answers yet; main prints
 *   their number. src/test/java/backend/BackendLoginTest shows calls over HTTP.
 */
package backend;

import backend.apply.AgentSignServiceImpl;
import backend.apply.ApplyCompleteServiceImpl;
import backend.apply.ApplyConfirmServiceImpl;
import backend.apply.ApplyConfirmUpDownServiceImpl;
import backend.apply.ApplyMrktRecordServiceImpl;
import backend.apply.ApplyRecordServiceImpl;
import backend.apply.ApplyRepealServiceImpl;
import backend.apply.ApplyUnderwriteServiceImpl;
import backend.apply.H5SignServlet;
import backend.bulletin.BulletinServiceImpl;
import backend.call.CallRcptServiceImpl;
import backend.call.CallTaskServiceImpl;
import backend.call.VoiceSynthesisServlet;
import backend.pay.PayApplyServiceImpl;
import backend.platform.AgentRecordServiceImpl;
import backend.platform.MobilePlatformServiceImpl;
import backend.platform.SecureServiceImpl;
import backend.prob.ProbTaskServiceImpl;
import backend.product.ProductQueryServiceImpl;
import backend.questionnaire.FirstFaceQuestionnaireServiceImpl;
import backend.questionnaire.QuestionnaireServiceImpl;
import backend.remark.RemarkRecordServiceImpl;
import backend.web.ApplyTraceServlet;
import backend.web.FacadePages;
import backend.web.FileServlet;
import backend.web.PrintCrossVerifyServlet;

import com.evletix.app.einsu.constant.RemoteBaseConstants;
import com.evletix.app.einsu.hessian.RequestUrl;
import com.evletix.intserv.basic.auth.RootServlet;
import com.evletix.intserv.basic.runtime.db.DBUtil;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackendServer {

    public static final int DEFAULT_PORT = 18089;

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final List<String> groupNames = new ArrayList<>();
    private final Map<String, HessianDispatch> hessian = new LinkedHashMap<>();
    private final Map<String, HttpServlet> servlets = new LinkedHashMap<>();
    private Server server;
    private String dbUrl;

    /**
     * The service groups in load order.
     */
    private void groups() {
        // log-in, sessions, versions, the security centre, agents and organs; the web pages
        group("platform", new MobilePlatformServiceImpl(), new SecureServiceImpl(), new AgentRecordServiceImpl());
        servlet(ApplyTraceServlet.PATH, new ApplyTraceServlet());
        servlet(PrintCrossVerifyServlet.PATH, new PrintCrossVerifyServlet());
        servlet(RootServlet.INDEX_PAGE, new FacadePages());
        servlet(RootServlet.ERROR_PAGE, new FacadePages());
        // the product catalogue and premiums
        group("product", new ProductQueryServiceImpl());
        // bulletins and the knowledge base
        group("bulletin", new BulletinServiceImpl());
        // the apply flow (applications, underwriting, confirmation, signatures and files, issue, market
        // records, withdrawals; the sky-sign page), the questionnaires and the satisfaction survey
        group("apply", new ApplyRecordServiceImpl(), new ApplyUnderwriteServiceImpl(), new ApplyConfirmServiceImpl(),
                new ApplyConfirmUpDownServiceImpl(), new AgentSignServiceImpl(), new ApplyCompleteServiceImpl(),
                new ApplyMrktRecordServiceImpl(), new ApplyRepealServiceImpl());
        servlet(H5SignServlet.PATH, new H5SignServlet());
        group("questionnaire", new QuestionnaireServiceImpl(), new FirstFaceQuestionnaireServiceImpl());
        group("remark", new RemarkRecordServiceImpl());
        // problem cases, premium payment, return-visit calls and receipts (with the voice servlet)
        group("prob", new ProbTaskServiceImpl());
        group("pay", new PayApplyServiceImpl());
        group("call", new CallTaskServiceImpl(), new CallRcptServiceImpl());
        servlet(VoiceSynthesisServlet.PATH, new VoiceSynthesisServlet());
    }

    /** Registers a group: its schema and seed files by name, and its parts. */
    private void group(String name, Object... parts) {
        groupNames.add(name);
        for (Object part : parts) {
            boolean any = false;
            for (Class<?> c = part.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> api : c.getInterfaces()) {
                    if (api.getName().startsWith("backend.")) {
                        String path = path(urlOf(api));
                        hessian.computeIfAbsent(path, HessianDispatch::new).add(api, part);
                        any = true;
                    }
                }
            }
            if (!any) {
                throw new IllegalArgumentException(part.getClass() + " implements no service interface");
            }
        }
    }

    /** Mounts a servlet of a group at a path of the root context. */
    private void servlet(String path, HttpServlet servlet) {
        servlets.put(path, servlet);
    }

    /**
     * Creates the database and starts the server on 127.0.0.1:port (0 = any free port); returns the port.
     * Sets INTSERV_DB_URL/USER/PASSWORD for the first commit's DBUtil: these are JVM-wide, so one server
     * runs in a JVM at a time (each start has a new, freshly seeded database).
     */
    public synchronized int start(int port) throws Exception {
        if (System.getProperty("org.eclipse.jetty.LEVEL") == null) {
            System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        }
        Path home = home();
        dbUrl = "jdbc:h2:mem:einsu" + DATABASES.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        System.setProperty(DBUtil.DB_URL, dbUrl);
        System.setProperty(DBUtil.DB_USER, "sa");
        System.setProperty(DBUtil.DB_PASSWORD, "");
        Class.forName("org.h2.Driver");
        groups();
        for (String name : groupNames) {
            Db.runScript(home.resolve("backend/sql/" + name + ".sql"));
        }
        for (String name : groupNames) {
            Db.seed(home.resolve("backend/data/" + name));
        }

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        for (Map.Entry<String, HessianDispatch> e : hessian.entrySet()) {
            context.addServlet(new ServletHolder(e.getValue()), e.getKey());
        }
        for (Map.Entry<String, HttpServlet> e : servlets.entrySet()) {
            context.addServlet(new ServletHolder(e.getValue()), e.getKey());
        }
        context.addServlet(new ServletHolder(new FileServlet(home.resolve("backend/files"))), "/");
        server.setHandler(context);
        server.start();
        return connector.getLocalPort();
    }

    /** Stops the server and drops its database. */
    public synchronized void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (dbUrl != null && dbUrl.equals(System.getProperty(DBUtil.DB_URL))) {
            try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
                st.execute("shutdown");
            }
        }
        dbUrl = null;
    }

    /**
     * The keys of res/xml/remote_request_setting.xml that no service method answers: "key (method at url)".
     */
    public List<String> unanswered() throws Exception {
        Path xml = home().resolve("../../src/main/res/xml/remote_request_setting.xml").normalize();
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile())
                .getElementsByTagName("item");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            String url = item.getAttribute("url");
            String method = item.getAttribute("method");
            HessianDispatch d = url.startsWith("http") ? null : hessian.get(path(url));
            boolean found = false;
            if (d != null) {
                for (Class<?> api : d.interfaces()) {
                    for (Method m : api.getMethods()) {
                        found |= m.getName().equals(method);
                    }
                }
            }
            if (!found) {
                out.add(item.getAttribute("key") + " (" + method + " at " + url + ")");
            }
        }
        return out;
    }

    /**
     * The path the app posts a key's url to, as HttpAsyncPostUtils builds it: a RequestUrl key under
     * insertURL, anything else under insertLogin (only the path: einsu.server replaces the host).
     */
    static String path(String url) {
        Map<String, Object> base = RemoteBaseConstants.getMap();
        Map<String, String> urlMap = RequestUrl.getInstance().getUrlMap();
        try {
            if (urlMap.containsKey(url)) {
                return new URL((String) base.get("insertURL")).getPath() + urlMap.get(url);
            }
            return new URL((String) base.get("insertLogin")).getPath() + url;
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlOf(Class<?> api) {
        try {
            return (String) api.getField("URL").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(api + " declares no String URL", e);
        }
    }

    /** scheme://host:port of a request as the client addressed this server. */
    static String baseUrl(HttpServletRequest request) {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
    }

    /** stubs/server: the system property backend.home, else found from the working directory up. */
    public static Path home() {
        String h = System.getProperty("backend.home");
        if (h != null) {
            return Paths.get(h).toAbsolutePath();
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isDirectory(d.resolve("stubs/server/backend"))) {
                return d.resolve("stubs/server");
            }
        }
        throw new IllegalStateException("stubs/server not found from " + Paths.get("").toAbsolutePath()
                + "; set -Dbackend.home");
    }

    /** Starts the server alone: port from the first argument (default 18089). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = new BackendServer();
        port = backend.start(port);
        String address = "http://127.0.0.1:" + port;
        System.out.println("Back-end stand-in listening at " + address
                + " (start the app with -Deinsu.server=" + address + ")");
        List<String> open = backend.unanswered();
        if (!open.isEmpty()) {
            System.out.println(open.size() + " remote keys are not answered yet");
        }
        backend.server.join();
    }
}
