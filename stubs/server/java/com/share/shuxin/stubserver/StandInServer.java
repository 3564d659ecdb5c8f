/*
 * Stand-in for the app's backend: the .aspx web service (Service/*.aspx, InterFace/*.aspx, System/...) and the
 * file server behind file_server_address (ImgUpload, Wap/ImgUpload, UploadFile/Wap/AmrUpload, weather, appinfo,
 * updatefile). Plain JDK com.sun.net.httpserver; replies are computed from Store (seed.json plus what the app posts).
 *
 * Run on its own from the project root:  java -cp <test classes + fastjson> com.share.shuxin.stubserver.StandInServer
 * In-process (tests, launcher):          StandInServer.start();  ...  StandInServer.stop();
 * Address: web_server_ip / web_server_port of src/main/res/values/strings.xml (127.0.0.1:8080 when absent).
 */
package com.share.shuxin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** One answer of a route. */
    interface Route { Reply handle(Req r) throws Exception; }

    private static StandInServer running;

    final Store store;
    final String host;
    final int port;
    final String xmppHost;
    final File root;
    private final boolean verbose;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    private StandInServer(File root, String host, int port, String xmppHost, boolean verbose) throws IOException {
        this.root = root;
        this.host = host;
        this.port = port;
        this.xmppHost = xmppHost;
        this.verbose = verbose;
        this.store = new Store(new File(root, "stubs/server"));
        new UserApi(this).register();
        new NewsApi(this).register();
        new BbsApi(this).register();
        new ShopApi(this).register();
        new WeatherApi(this).register();
        new FileApi(this).register();
        http = HttpServer.create(new InetSocketAddress(host, port), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once per JVM on the address in strings.xml; later calls return the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            File root = projectRoot();
            Map<String, String> s = strings(root);
            running = new StandInServer(root, s.getOrDefault("web_server_ip", "127.0.0.1"),
                    Integer.parseInt(s.getOrDefault("web_server_port", "8080")),
                    s.getOrDefault("xmpp_service_name", "127.0.0.1"), Boolean.getBoolean("stubserver.verbose"));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("stubserver.verbose", "true");
        StandInServer s = start();
        System.out.println("stand-in server on " + s.baseUrl() + " (seed " + new File(s.root, "stubs/server/seed.json") + ")");
    }

    public String baseUrl() {
        return "http://" + host + ":" + port;
    }

    /**
     * For tests that set up their own data: runs change under the store's lock on the store's "app" record or on one
     * of its tables, named as in seed.json (e.g. "communities"). Tests hold no other handle on the store.
     */
    public void change(String name, java.util.function.Consumer<Object> change) throws ReflectiveOperationException {
        synchronized (store) {
            change.accept(Store.class.getDeclaredField(name).get(store));
        }
    }

    void route(String path, Route r) {
        routes.put(path.toLowerCase(), r);
    }

    /** The project root: -Dshuxin.root, else the first folder upward from the working folder holding stubs/server/seed.json. */
    static File projectRoot() {
        String p = System.getProperty("shuxin.root");
        if (p != null) return new File(p).getAbsoluteFile();
        for (File f = new File("").getAbsoluteFile(); f != null; f = f.getParentFile()) {
            if (new File(f, "stubs/server/seed.json").isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/seed.json not found above " + new File("").getAbsolutePath());
    }

    static Map<String, String> strings(File root) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        File f = new File(root, "src/main/res/values/strings.xml");
        if (!f.isFile()) return m;
        Matcher x = Pattern.compile("<string\\s+name=\"([^\"]+)\"[^>]*>([^<]*)</string>")
                .matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        while (x.find()) m.put(x.group(1), x.group(2).trim());
        return m;
    }

    // ------------------------------------------------------------------ exchange

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex, baseUrl());
            Route route = routes.get(r.path);
            if (route == null) route = FileApi.fileRoute(this, r.path);
            if (route == null) {
                reply = Reply.text(404, "not found");
            } else {
                synchronized (store) {
                    reply = route.handle(r);
                }
                for (Runnable after : r.after) after.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        // no kept-alive connections: a client's idle one would be dead after a restart (tests restart the server)
        ex.getResponseHeaders().set("Connection", "close");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    /** A request: path lower-cased with repeated slashes folded, query and form fields by name (any case). */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final List<Part> files = new ArrayList<Part>();
        final List<Runnable> after = new ArrayList<Runnable>();
        final String base;

        Req(HttpExchange ex, String base) throws IOException {
            this.base = base;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").toLowerCase();
            for (String k : ex.getRequestHeaders().keySet()) headers.put(k, ex.getRequestHeaders().getFirst(k));
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = headers.getOrDefault("Content-Type", "");
            if (type.toLowerCase().startsWith("multipart/form-data")) {
                multipart(body, type);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.ISO_8859_1));
            }
        }

        /** A field as text: trimmed, "" when absent (a null the app sends arrives as the word null). */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.trim().equals("null") ? "" : v.trim();
        }

        boolean has(String name) {
            return !p(name).isEmpty();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!params.containsKey(k)) params.put(k, v);
            }
        }

        /** Percent-decoding that keeps what is not a valid escape (GET values may arrive unencoded). */
        static String decode(String s) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            for (int i = 0; i < b.length; i++) {
                if (b[i] == '+') {
                    out.write(' ');
                } else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                    out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                    i += 2;
                } else {
                    out.write(b[i]);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static int hex(byte c) {
            return Character.digit((char) c, 16);
        }

        private void multipart(byte[] body, String type) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) return;
            byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary
                int next = indexOf(body, sep, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2; // CRLF before the boundary
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String n = name.find() ? name.group(1) : "";
                if (file.find()) {
                    Part p = new Part();
                    p.name = n;
                    p.filename = file.group(1);
                    p.data = data;
                    files.add(p);
                } else if (!params.containsKey(n)) {
                    params.put(n, new String(data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ replies

    static final class Reply {
        int code = 200;
        String type;
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        static Reply json(Object o) {
            Reply r = new Reply();
            r.type = "application/json; charset=utf-8";
            r.body = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply text(int code, String s) {
            Reply r = new Reply();
            r.code = code;
            r.type = "text/plain; charset=utf-8";
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply bytes(String type, byte[] b) {
            Reply r = new Reply();
            r.type = type;
            r.body = b;
            return r;
        }
    }

    /** An ordered JSON object from key, value, key, value ... */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** ServerResponse / StatusBean: {"success":true,"msg":...}. */
    static Reply ok(Object msg) {
        return Reply.json(obj("success", true, "msg", msg));
    }

    /** A failure as the parsers read it: success false and a msg usable as a Uri path segment. */
    static Reply fail(String msg) {
        return Reply.json(obj("success", false, "msg", segment(msg)));
    }

    /** The capitalised form that BBS.aspx, BBSComment.aspx, usernotice.aspx and CheckAccount.aspx answer with. */
    static Reply answer(boolean success, String msg) {
        return Reply.json(obj("Success", success, "Msg", segment(msg)));
    }

    static String segment(String msg) {
        return msg.replaceAll("[:/?#]", " ");
    }

    /** {"results":total,"rows":[one page]} paged by cpage (from 1) and pagesize (or pageSize). */
    static JSONObject page(List<?> rows, Req r, int defSize) {
        int size = Math.max(1, r.i("pagesize", defSize));
        int cpage = Math.max(1, r.i("cpage", 1));
        int from = Math.min(rows.size(), (cpage - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return obj("results", rows.size(), "rows", new ArrayList<Object>(rows.subList(from, to)));
    }

    /** A small page for a WebView, built from a stored item. */
    static Reply html(int code, String title, String date, String img, String text) {
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
         .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(esc(title))
         .append("</title><style>body{font-family:sans-serif;margin:12px;line-height:1.6}h3{margin:0 0 6px}")
         .append(".d{color:#888;font-size:12px}img{max-width:100%;margin:8px 0}</style></head><body><h3>")
         .append(esc(title)).append("</h3>");
        if (date != null && !date.isEmpty()) b.append("<div class=\"d\">").append(esc(date)).append("</div>");
        if (img != null && !img.isEmpty()) b.append("<img src=\"").append(esc(img)).append("\">");
        for (String para : (text == null ? "" : text).split("\n")) {
            if (!para.trim().isEmpty()) b.append("<p>").append(esc(para)).append("</p>");
        }
        b.append("</body></html>");
        Reply r = Reply.bytes("text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
        r.code = code;
        return r;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
