package com.prirator.stub.platform;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school platform's HTTP side (the "focus-teach" API and the other /services the app calls):
 * a JDK HttpServer on 127.0.0.1:18080 (assets/app-publish.conf). Every answer is the envelope the app's
 * BaseResp reads, {"code":"0","msg":"ok","data":...}; a failure carries the business code and, when given, data.
 * Endpoints with auth check the "token" parameter (query, form or multipart) against PlatformStore: an unknown
 * or revoked token answers code 10005. Endpoint groups are the *Api classes of this package (PlatformApi).
 * <p>
 * Robolectric loads this class once per sandbox; the running server is kept JVM-wide in the system properties,
 * so a start from another sandbox replaces it, and a second start in the same sandbox only swaps the store.
 */
public class HttpPlatform {

    public static final int PORT = 18080;

    private static final String RUNNING = "platform.http.server";

    /** what an endpoint answers: the envelope's data, or a Raw body */
    public interface Endpoint {
        Object call(Call call) throws ApiError;
    }

    /** a business failure: code, message and optional data of the envelope */
    public static class ApiError extends Exception {
        final int code;
        final Object data;

        public ApiError(int code, String msg) {
            this(code, msg, null);
        }

        public ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** a body sent as is, without envelope (files, images, the captcha) */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** one request: its parameters (query, form and multipart text parts), files and the caller */
    public static class Call {
        public final String method;
        public final String path;
        public final PlatformStore store;
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        /** the user id of the token, for endpoints with auth */
        public String userId;

        Call(String method, String path, PlatformStore store) {
            this.method = method;
            this.path = path;
            this.store = store;
        }

        /** a parameter's first value, or null */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** a parameter that must be present, else code 90001 */
        public String required(String name) throws ApiError {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(90001, "参数错误: " + name);
            }
            return value;
        }

        void add(String name, String value) {
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(name, values);
            }
            values.add(value);
        }
    }

    private static class Route {
        final boolean auth;
        final Endpoint endpoint;

        Route(boolean auth, Endpoint endpoint) {
            this.auth = auth;
            this.endpoint = endpoint;
        }
    }

    private static HttpPlatform instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private volatile PlatformStore store;

    private HttpPlatform(PlatformStore store) throws IOException {
        this.store = store;
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            // the fixed port is held by another JVM (a parallel build): serve on a free port, see baseUrl()
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        server = s;
        server.createContext("/", this::handle);
        registerApis();
    }

    /**
     * Starts the server (or keeps the running one of this sandbox) and makes it serve the given store.
     */
    public static synchronized HttpPlatform start(PlatformStore store) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (instance == null || running != instance.server) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            instance = new HttpPlatform(store);
            instance.server.start();
            System.getProperties().put(RUNNING, instance.server);
        }
        instance.store = store;
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            System.getProperties().remove(RUNNING);
            instance = null;
        }
    }

    /** http://127.0.0.1:port, the value of app.url.focusteach */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public PlatformStore store() {
        return store;
    }

    /** an endpoint whose token is checked (Call.userId is set) */
    public void on(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path, new Route(true, endpoint));
    }

    /** an endpoint without token (registration, SMS, captcha...) */
    public void onPublic(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path, new Route(false, endpoint));
    }

    private void registerApis() throws IOException {
        File dir = new File(HttpPlatform.class.getResource("").getFile());
        String[] names = dir.list();
        for (String name : names == null ? new String[0] : names) {
            if (!name.endsWith("Api.class") || name.contains("$")) {
                continue;
            }
            try {
                Class<?> c = Class.forName(HttpPlatform.class.getPackage().getName() + "." + name.replace(".class", ""),
                        true, HttpPlatform.class.getClassLoader());
                if (PlatformApi.class.isAssignableFrom(c) && !c.isInterface()) {
                    ((PlatformApi) c.getDeclaredConstructor().newInstance()).register(this);
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
    }

    /** the route of an exact path, else of the longest registered prefix ending with "/" (ids in the path) */
    private Route route(String method, String path) {
        Route route = routes.get(method + " " + path);
        for (int i = path.lastIndexOf('/'); route == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
            route = routes.get(method + " " + path.substring(0, i + 1));
        }
        return route;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), store);
        Object answer;
        try {
            parse(exchange, call);
            Route route = route(call.method, call.path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + call.method + " " + call.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (route.auth) {
                call.userId = store.userIdOf(call.param("token"));
                if (call.userId == null) {
                    throw new ApiError(10005, "token失效");
                }
            }
            Object data = route.endpoint.call(call);
            if (data instanceof Raw) {
                send(exchange, 200, ((Raw) data).contentType, ((Raw) data).body);
                return;
            }
            answer = envelope("0", "ok", data);
        } catch (ApiError e) {
            answer = envelope(String.valueOf(e.code), e.getMessage(), e.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = envelope("50000", "服务器错误: " + e, null);
        }
        send(exchange, 200, "application/json;charset=UTF-8",
                JSONObject.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> envelope(String code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(HttpExchange exchange, Call call) throws IOException {
        addUrlEncoded(call, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            addUrlEncoded(call, new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            addMultipart(call, body, "--" + type.substring(type.indexOf("boundary=") + 9));
        }
    }

    private static void addUrlEncoded(Call call, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            call.add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** parts with a filename go to Call.files (by field name), the others to the parameters */
    private static void addMultipart(Call call, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                call.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
