package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain stand-in for the app's server, because the real server cannot be had: an HTTP server on
 * 127.0.0.1 that keeps all its state in memory (State) and computes every answer from what the app
 * sent and that state. It also takes proxy-style requests ("POST http://api.example/account/init/"),
 * so the app's fixed hosts reach it through http.proxyHost/http.proxyPort: it routes on the path only.
 * Replies are HTTP 200 with {"ret":0,"message":"",...} or {"ret":n,"message":"..."}; unknown paths 404.
 */
public class StubServer {

    private static final Gson GSON = new Gson();

    private final State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    /** Starts on 127.0.0.1:port (0 = any free port) with every endpoint registered. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        AccountApi.register(server);
        ClubApi.register(server);
        ChatApi.register(server);
        MatchApi.register(server);
        OrderApi.register(server);
        ScoreApi.register(server);
        SocketServer.start(server.state);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        SocketServer.stop(state);
    }

    public State state() {
        return state;
    }

    /** Registers the handler of a path such as /account/init/; a path ending in '/' also serves the files under it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path);
            if (handler == null && !path.endsWith("/")) {
                handler = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (handler == null) {
                byte[] body = ("no such path " + path).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            Request req = new Request(this, exchange, path);
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Map<String, Object> fields;
                synchronized (state) {
                    fields = handler.handle(req);
                }
                if (fields == null) {
                    return;
                }
                reply.put("ret", 0);
                reply.put("message", "");
                reply.putAll(fields);
            } catch (ApiError e) {
                reply.put("ret", e.ret);
                reply.put("message", e.getMessage());
            }
            req.sendRaw(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /**
     * Runs the server: args[0] is the port (default 8910). -Dstub.apk=<file> publishes that file as
     * the APK version/index offers (with -Dstub.max_version_code etc.).
     */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8910);
        String apk = System.getProperty("stub.apk");
        if (apk != null) {
            File file = new File(apk);
            server.state().putFile(file.getName(), "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
            server.state().apkName = file.getName();
        }
        System.out.println("Stub server on http://127.0.0.1:" + server.port() + "/ (also an HTTP proxy for api.example and api.server.example)");
        System.out.println("SMS codes are logged to this output as \"SMS code for <mobile> type <t>: <code>\"");
        Thread.currentThread().join();
    }
}
