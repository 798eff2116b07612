/*
 * Replacement server, for this machine only: one small HTTP server on loopback standing in for every
 * server the app names (its own article.example and note.example, Weibo's api.weibo.com and
 * api.weibo.cn, Qiniu's up.qiniu.com, WeChat's api.weixin.qq.com and the image host ww1.sinaimg.cn),
 * none of which can be reached here. The app points at it through the system property
 * weiconote.server (see Constant.host): a request for http://article.example/portal.php arrives here
 * as /article.example/portal.php. It keeps its own state in memory (users, tokens, articles...), and
 * each part of the app's contract is a Routes class that registers its handlers.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** One request as the handlers see it. */
    public static class Request {
        public String method;
        /** The host the app named, e.g. "article.example". */
        public String host;
        /** The path below that host, e.g. "/portal.php". */
        public String path;
        /** Query, form and multipart text fields together. */
        public final Map<String, String> params = new HashMap<>();
        /** Multipart file parts by field name. */
        public final Map<String, Upload> files = new HashMap<>();

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A part of the contract: registers its handlers on start. */
    public interface Routes {
        void register(ReplacementServer server);
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> portal = new ConcurrentHashMap<>();
    private final HttpServer http;
    /** Users by uid, and who each token and gsid was issued to. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> gsids = new ConcurrentHashMap<>();
    /**
     * Articles sent to Weibo or WeChat, newest last: uid, platform, title, summary, cover, web_url,
     * article_id, weibo_id, timeline, views.
     */
    public final List<Map<String, Object>> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Articles kept by id (see SendRoutes): id, uid, platform, title, summary, cover, content,
     * web_url; each is served as a web page at its web_url.
     */
    public final Map<String, Map<String, Object>> articles = new ConcurrentHashMap<>();
    /** Messages of each account (see MiscRoutes): sender_screenname, content, type, url, dateline, is_read. */
    public final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    /**
     * What open_app_full tells every client beside the counts: scan, default_cover_pic_id,
     * flagWxPic, flagWbPic, update... Empty until set (by whoever runs the server).
     */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    /**
     * Articles shared by 6-character code (archiveArticle): code, upper case -> the article's
     * EditorDraft JSON as the app sent it. parse_web opens them again.
     */
    public final Map<String, String> shareCodes = new ConcurrentHashMap<>();
    /** Pictures kept by id (Weibo pic_id or Qiniu key), served on the image hosts. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** Feedback reports, oldest first: uid, uuid, content, contact, time. */
    public final List<Map<String, Object>> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        loadUsers();
        for (Routes part : new Routes[]{new AccountRoutes(), new MediaRoutes(), new EditorRoutes(),
                new SendRoutes(), new TimelineRoutes(), new TemplateRoutes(), new MiscRoutes()}) {
            part.register(this);
        }
    }

    public ReplacementServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to give the app as weiconote.server. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Registers a handler for a host and path, e.g. ("api.weibo.com", "/2/users/show.json"); a path
     * ending in "/" takes every path below it.
     */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** Registers a handler for the app's own /portal.php action, chosen by its fields c and a. */
    public void portal(String host, String c, String a, Handler handler) {
        portal.put(host + " " + c + "." + a, handler);
    }

    // ---- the users this server holds (a small data file beside it) ----

    private void loadUsers() throws IOException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("users.json")) {
            List<Map<String, Object>> list = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            for (Map<String, Object> user : list) {
                users.put((String) user.get("idstr"), user);
            }
        }
    }

    /** The uid a token was issued to, or null. */
    public String uidOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** How many of the account's messages are unread. */
    public int unread(String uid) {
        int count = 0;
        for (Map<String, Object> message : messages.getOrDefault(uid, new java.util.ArrayList<>())) {
            if (((Number) message.get("is_read")).intValue() == 0) {
                count++;
            }
        }
        return count;
    }

    // ---- answers ----

    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8",
                (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's own envelope: {"retcode":0,"info":"ok","data":...}. */
    public static Reply ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("retcode", 0);
        body.put("info", "ok");
        body.put("data", data);
        return json(200, body);
    }

    /** An error in the app's envelope: a negative retcode with its info. */
    public static Reply error(String info) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("retcode", -1);
        body.put("info", info);
        return json(200, body);
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = parse(exchange);
            Handler handler = routes.get(request.host + request.path);
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                // a route ending in "/" serves every path below it
                if (handler == null && route.getKey().endsWith("/") && (request.host + request.path).startsWith(route.getKey())) {
                    handler = route.getValue();
                }
            }
            if (handler == null && "/portal.php".equals(request.path)) {
                handler = portal.get(request.host + " " + request.get("c") + "." + request.get("a"));
            }
            reply = handler == null ? json(404, map("error", "not found: " + request.host + request.path))
                    : handler.handle(request);
        } catch (Exception e) {
            reply = json(500, map("error", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String full = exchange.getRequestURI().getRawPath();
        int slash = full.indexOf('/', 1);
        request.host = slash < 0 ? full.substring(1) : full.substring(1, slash);
        request.path = slash < 0 ? "/" : full.substring(slash);
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                Upload upload = new Upload();
                upload.filename = filename;
                upload.bytes = content;
                request.files.put(name, upload);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on the given port (0 or none: a free one) and prints its address. */
    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("replacement server at " + server.base());
    }
}
