// Stand-in for the app's backend (test code): one request and its answer.
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a handler sees of a request (path variables, query, form fields, JSON body, multipart parts,
 * the SESSION cookie and its user) and the helpers that answer it: ok(data) gives 200
 * {"code":"0","message":"ok","data":data}; error(status, code, message) gives
 * {"code":code,"message":message}. Throwing ApiError answers the same way.
 */
public class Exchange {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One part of a multipart/form-data body. */
    public static class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final HttpExchange he;
    private final StubState state;
    private final Map<String, String> pathVars;
    private final String baseUrl;
    private Map<String, String> query;
    private Map<String, String> form;
    private Map<String, Part> parts;
    private byte[] body;
    private JsonElement json;
    private boolean answered;

    Exchange(HttpExchange he, StubState state, Map<String, String> pathVars, String baseUrl) {
        this.he = he;
        this.state = state;
        this.pathVars = pathVars;
        this.baseUrl = baseUrl;
    }

    public StubState state() {
        return state;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    public String method() {
        return he.getRequestMethod();
    }

    public String path() {
        return he.getRequestURI().getPath();
    }

    public String header(String name) {
        return he.getRequestHeaders().getFirst(name);
    }

    public String pathVar(String name) {
        return pathVars.get(name);
    }

    public int pathInt(String name) {
        return toInt(pathVar(name), name);
    }

    public String query(String name) {
        if (query == null) {
            query = parseUrlEncoded(he.getRequestURI().getRawQuery());
        }
        return query.get(name);
    }

    /** Field of an application/x-www-form-urlencoded body. */
    public String form(String name) {
        if (form == null) {
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseUrlEncoded(new String(body(), StandardCharsets.UTF_8))
                    : new HashMap<>();
        }
        return form.get(name);
    }

    /** The body parsed as JSON (JsonNull when empty). */
    public JsonElement jsonElement() {
        if (json == null) {
            String text = new String(body(), StandardCharsets.UTF_8).trim();
            json = text.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
        }
        return json;
    }

    /** The body as a JSON object (an empty object when the body is empty or not an object). */
    public JsonObject json() {
        JsonElement e = jsonElement();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** String member of the JSON body, or null. */
    public String jsonString(String name) {
        JsonElement e = json().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A request value looked up in the query, then the form, then the JSON body. */
    public String param(String name) {
        String v = query(name);
        if (v == null) {
            v = form(name);
        }
        if (v == null && !"GET".equals(method())) {
            v = jsonString(name);
        }
        return v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? def : toInt(v, name);
    }

    public byte[] body() {
        if (body == null) {
            try {
                body = readAll(he.getRequestBody());
            } catch (IOException e) {
                body = new byte[0];
            }
        }
        return body;
    }

    /** Parts of a multipart/form-data body by name. */
    public Map<String, Part> parts() {
        if (parts == null) {
            parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).replace("\"", "");
                int semi = boundary.indexOf(';');
                if (semi >= 0) {
                    boundary = boundary.substring(0, semi);
                }
                parseMultipart(body(), ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    /** The value of the SESSION cookie, or null. */
    public String session() {
        String cookie = header("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String c : cookie.split(";")) {
            String t = c.trim();
            if (t.startsWith("SESSION=")) {
                return t.substring(8);
            }
        }
        return null;
    }

    /** The account of the session, or null when the session is unknown. */
    public JsonObject user() {
        Integer id = state.sessionUser(session());
        return id == null ? null : state.account(id);
    }

    /**
     * The account of the session; no session answers 401 "not-logged-in", an unknown one 401
     * "token-expired".
     */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null && session() == null) {
            throw new ApiError(401, "not-logged-in", "请先登录");
        }
        if (u == null) {
            throw new ApiError(401, "token-expired", "登录已过期，请重新登录");
        }
        return u;
    }

    public int requireUserId() {
        return requireUser().get("id").getAsInt();
    }

    /** Adds "Set-Cookie: SESSION=token; Path=/" to the answer. */
    public void setSessionCookie(String token) {
        he.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
    }

    public void responseHeader(String name, String value) {
        he.getResponseHeaders().add(name, value);
    }

    public boolean answered() {
        return answered;
    }

    /** 200 {"code":"0","message":"ok","data":data}; data may be a JsonElement or any object. */
    public void ok(Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", "0");
        env.addProperty("message", "ok");
        env.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        sendJson(200, env);
    }

    public void error(int status, String code, String message) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        sendJson(status, env);
    }

    /** Writes a JSON value as it is (no envelope), e.g. for WeChat-style or Qiniu answers. */
    public void sendJson(int status, JsonElement value) {
        send(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] data) {
        if (answered) {
            throw new IllegalStateException("answered twice: " + path());
        }
        answered = true;
        try {
            he.getResponseHeaders().set("Content-Type", contentType);
            he.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                OutputStream out = he.getResponseBody();
                out.write(data);
                out.close();
            }
        } catch (IOException e) {
            // The client went away (e.g. a cancelled long poll).
        }
    }

    /** {"page","pageSize","totalPage","totalSize","rows"} for page (1-based) of rows. */
    public static JsonObject page(JsonArray rows, int page, int pageSize) {
        if (page < 1) {
            page = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++) {
            slice.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageSize", pageSize);
        o.addProperty("totalPage", (rows.size() + pageSize - 1) / pageSize);
        o.addProperty("totalSize", rows.size());
        o.add("rows", slice);
        return o;
    }

    static int toInt(String v, String name) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "bad-param", "参数错误: " + name);
        }
    }

    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(Router.decode(k), Router.decode(v));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void parseMultipart(byte[] data, byte[] delimiter) {
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(data, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part p = new Part();
            for (String line : new String(data, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attribute(line, "name");
                    p.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            p.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(data, dataStart, p.data, 0, p.data.length);
            if (p.name != null) {
                parts.put(p.name, p);
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        String key = name + "=\"";
        int i = header.indexOf("; " + key);
        if (i < 0) {
            return null;
        }
        int s = i + 2 + key.length();
        int e = header.indexOf('"', s);
        return e < 0 ? null : header.substring(s, e);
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
}
