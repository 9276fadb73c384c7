/*
 * Starts one Jetty server per test JVM, serving src/main/webapp at the root on a loopback port
 * that the OS picks. It gives tests a Browser whose HttpClient has its own cookie store, so each
 * Browser is a separate session. Every get and post calls start, so the server comes up on first
 * use. The shared base and context are set once there, and session() needs context. find pulls the
 * first capture group of a pattern out of a page and fails the test when there is no match.
 */
package jp.ac.gardavan.astro;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web app of src/main/webapp in Jetty on a free port, and a browser that keeps its session. */
public class WebApp {

    /**
     * This stays null until the server has started and serves as the started flag.
     */
    private static String base = null;
    private static WebAppContext context = null;

    /**
     * The method is synchronized so that concurrent callers cannot start two servers; later calls
     * return the same base.
     */
    public static synchronized String start() throws Exception {
        if (base == null) {
            // Port 0 lets the OS choose a free port, which is read back from the connector below.
            Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
            // The folder is relative, so tests must run from the project folder.
            context = new WebAppContext("src/main/webapp", "/");
            server.setHandler(context);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        return base;
    }

    public static class Browser {
        /**
         * The cookie store keeps JSESSIONID, which makes every request of this Browser use one
         * server session.
         */
        private final CookieManager cookies = new CookieManager();
        private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

        /** This browser's session in the server. */
        public HttpSession session() {
            for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
                if (cookie.getName().equals("JSESSIONID")) {
                    SessionHandler sessions = context.getSessionHandler();
                    // The id manager turns the cookie value into the plain session id that the
                    // handler looks up.
                    return sessions.getSession(sessions.getSessionIdManager().getId(cookie.getValue()));
                }
            }
            // There is no cookie before the first response that set one.
            return null;
        }

        public String get(String path) throws Exception {
            return send(HttpRequest.newBuilder(URI.create(start() + path)).GET());
        }

        /** Posts the form of name, value pairs. */
        public String post(String path, String... form) throws Exception {
            StringBuilder body = new StringBuilder();
            // form must have an even length, or form[i + 1] throws. Only values are URL-encoded,
            // so "two words" is sent as two+words, while names are sent as given.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
            }
            return send(HttpRequest.newBuilder(URI.create(start() + path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
        }

        private String send(HttpRequest.Builder request) throws Exception {
            // The body is returned whatever the status, so a failure shows up as page text to
            // assert on.
            return client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        }

        public Browser signIn() throws Exception {
            // Account astro with password astro must reach the menu page.
            assertTrue(post("/viz000", "account", "astro", "password", "astro").contains("<h1>Menu</h1>"));
            return this;
        }

        /** Runs the shipped command with values nx, ny and gives its job number once its output shows. */
        public String runCommand(String nx, String ny) throws Exception {
            get("/viz101");
            post("/viz102", "command_select", "src/main/webapp/WEB-INF/commands/mkgrid.sh");
            String page = post("/viz103", "nx", nx, "ny", ny);
            String job = find("<h1>Job (\\d+)</h1>", page);
            // This relies on the shipped command printing "wrote <nx> x <ny> points".
            until("/viz202?job_id=" + job, "wrote " + nx + " x " + ny + " points");
            return job;
        }

        /** Gets path until its page holds text, for at most ten seconds, and gives that page. */
        public String until(String path, String text) throws Exception {
            // Fifty tries, 200 ms apart, give about ten seconds.
            for (int i = 0; i < 50; i++) {
                String page = get(path);
                if (page.contains(text)) {
                    return page;
                }
                Thread.sleep(200);
            }
            // fail throws, so the null is never returned.
            fail(path + " never showed " + text);
            return null;
        }
    }

    public static String find(String regex, String page) {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(regex + " in " + page, m.find());
        return m.group(1);
    }
}
