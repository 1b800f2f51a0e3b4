// Stand-in for the app's backend (test code): maps (method, path pattern) to handlers.
package com.example.eiffelyk.yijianlian.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes are registered as (method, "/<url_flag>/<path>") where a segment "{name}" matches one path
 * segment and is handed to the handler as a path variable, e.g.
 * r.get("/accounts/addresses/{id}", x -> ...). Handlers run one at a time while holding the
 * StubState lock (long polls release it through state.wait).
 */
public class Router {

    public interface Handler {
        void handle(Exchange x) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), decode(path[i]));
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final StubServer server;

    Router(StubServer server) {
        this.server = server;
    }

    public void get(String pattern, Handler h) {
        add("GET", pattern, h);
    }

    public void post(String pattern, Handler h) {
        add("POST", pattern, h);
    }

    public void put(String pattern, Handler h) {
        add("PUT", pattern, h);
    }

    public void delete(String pattern, Handler h) {
        add("DELETE", pattern, h);
    }

    public void add(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    void dispatch(HttpExchange he) throws IOException {
        String[] path = split(he.getRequestURI().getRawPath());
        Route found = null;
        Map<String, String> vars = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> v = r.match(path);
            if (v == null) {
                continue;
            }
            pathKnown = true;
            if (r.method.equalsIgnoreCase(he.getRequestMethod())) {
                found = r;
                vars = v;
                break;
            }
        }
        StubState state = server.state();
        Exchange x = new Exchange(he, state, vars == null ? new HashMap<>() : vars, server.baseUrl());
        try {
            if (found == null) {
                throw pathKnown
                        ? new ApiError(405, "method-not-allowed", "不支持的请求方法")
                        : new ApiError(404, "not-found", "接口不存在: " + he.getRequestURI().getPath());
            }
            synchronized (state) {
                try {
                    found.handler.handle(x);
                } finally {
                    if (!"GET".equalsIgnoreCase(he.getRequestMethod())) {
                        // Wake long polls: the state may have changed.
                        state.notifyAll();
                    }
                }
            }
            if (!x.answered()) {
                x.ok(null);
            }
        } catch (ApiError e) {
            if (!x.answered()) {
                x.error(e.status, e.code, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!x.answered()) {
                x.error(500, "server-error", String.valueOf(e));
            }
        } finally {
            he.close();
        }
    }

    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
