/*
 * Stand-in for the servers that the app's code calls. Their hosts (*.example) can't be reached
 * here: stubs/hosts points them at this machine (-Djdk.net.hosts.file) and stubs/stub.p12 is the
 * certificate of the https ones (-Djavax.net.ssl.trustStore). It listens on 127.0.0.1:80 and :443,
 * records every call for runs and tests to read, and answers from what each call carries:
 * - an endpoint of a part, where one is registered for the path;
 * - a page (*.html, *.htm): a small HTML page titled with the path;
 * - anything else: the JSON envelope {code: 100, message, result: what the call carried}, with
 *   the HTTP status of its "status" query parameter where it has one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One request as the server saw it. */
    public static class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Call(String method, String host, String path, Map<String, String> query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body's form fields (a=1&b=2). */
        public Map<String, String> form() {
            return parseForm(body);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : " " + query);
        }
    }

    /** What the server answers. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, JSONObject json) {
            return new Reply(status, "application/json; charset=utf-8", utf8(json.toString()));
        }
    }

    /** A part's endpoint. */
    public interface Endpoint {
        Reply answer(Call call) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();

    static {
        AdServer.register(endpoints);
        UnionServer.register(endpoints);
        PayServer.register(endpoints);
        OperateServer.register(endpoints);
        AltavelServer.register(endpoints);
        GdtServer.register(endpoints);
        AdcoreServer.register(endpoints);
    }
    private static final List<Call> calls = new CopyOnWriteArrayList<>();
    private static final java.util.Set<String> down = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final Map<String, Reply> replies = new java.util.concurrent.ConcurrentHashMap<>();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    public static List<Call> calls() {
        return calls;
    }

    /** Every call so far to the given path. */
    public static List<Call> calls(String path) {
        List<Call> found = new CopyOnWriteArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        Call call = new Call(exchange.getRequestMethod(),
                host == null ? "" : host.replaceFirst(":\\d+$", ""),
                exchange.getRequestURI().getPath(),
                parseForm(exchange.getRequestURI().getRawQuery()),
                new String(readAll(exchange.getRequestBody()), "UTF-8"));
        calls.add(call);
        System.out.println("[server] " + call);

        Reply reply;
        try {
            reply = answer(call);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", utf8(String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /** A test's own call: the path answers 503 (the server is down) until it is called with false. */
    public static void setDown(String path, boolean isDown) {
        if (isDown) {
            down.add(path);
        } else {
            down.remove(path);
        }
    }

    /** A test's own call: the path gives this reply until it is called with null. */
    public static void setReply(String path, Reply reply) {
        if (reply != null) {
            replies.put(path, reply);
        } else {
            replies.remove(path);
        }
    }

    private static Reply answer(Call call) throws Exception {
        if (down.contains(call.path)) {
            return new Reply(503, "text/plain", utf8("down"));
        }
        if (replies.containsKey(call.path)) {
            return replies.get(call.path);
        }
        Endpoint endpoint = endpoints.get(call.path);
        if (endpoint != null) {
            return endpoint.answer(call);
        }
        if (call.path.endsWith(".html") || call.path.endsWith(".htm")) {
            return new Reply(200, "text/html; charset=utf-8",
                    utf8("<html><head><title>" + call.path + "</title></head><body><h1>"
                            + call.host + call.path + "</h1></body></html>"));
        }
        return Reply.json(call.query.containsKey("status")
                ? Integer.parseInt(call.query.get("status")) : 200, envelope(call));
    }

    private static JSONObject envelope(Call call) throws JSONException {
        JSONObject result = new JSONObject()
                .put("method", call.method)
                .put("host", call.host)
                .put("path", call.path)
                .put("query", new JSONObject(call.query))
                .put("body", call.body);
        return new JSONObject().put("code", 100).put("message", "ok").put("result", result);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                form.put(pair, "");
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
