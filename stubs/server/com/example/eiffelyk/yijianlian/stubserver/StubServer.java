// Stand-in for the app's backend: an in-process HTTP server (JDK com.sun.net.httpserver) on
// 127.0.0.1 for tests and the start launcher. State is in memory, seeded from stubs/server/seed.json;
// every answer is computed from that state and the request.
package com.example.eiffelyk.yijianlian.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * StubServer.start() starts the server once per JVM on a free port, points the app at it through
 * the System property yjl.api.base ("http://127.0.0.1:PORT/") and returns it; reset() reloads the
 * seed state between tests. Request paths are "/<url_flag>/<path>" as app.network.ApiUrls builds
 * them (e.g. /accounts/token-login, /chats/contacts, /wx/sns/userinfo).
 */
public class StubServer {

    /** Every route group. Add a new area's group here (one line per class). */
    private static final Routes[] ROUTES = {
            new AccountRoutes(),   // ApiService: url_flag accounts, basic, wx
            new ChatRoutes(),      // ChatApi: chats (+ accounts img/upToken), NotificationApi: im, Qiniu upload
            new PartsRoutes(),     // PartsApi / carts: goods-stocks, orders, basic
            new WantsRoutes(),     // WantsApi: wants, goods-stocks
            new OrderRoutes(),     // OrderService: orders
            new HomeRoutes(),      // home page: PartsApi.checkRelations (goods-stocks relations/no)
            new UserRoutes(),      // ApiService: my suppliers, WeChat account creation
            new CartRoutes(),      // PartsApi quotes, goods detail, carts and cart orders: goods-stocks, orders
            new QuoteRoutes(),     // WantsApi seller side (quotes) and inquiries price confirmation
            // new <Area>Routes(), // other groups go here
    };

    private static StubServer instance;

    private final HttpServer http;
    private final StubState state;
    private final String baseUrl;

    private StubServer() throws IOException {
        state = new StubState(findSeed());
        Router router = new Router(this);
        for (Routes r : ROUTES) {
            r.register(router);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", router::dispatch);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so a
        // daemon thread starts it: the server never keeps the JVM alive.
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts the server (once per JVM), sets yjl.api.base to it and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty("yjl.api.base", instance.baseUrl);
        return instance;
    }

    /** Reloads the seed state (sessions, codes, uploads and notifications are forgotten). */
    public void reset() {
        state.reset();
    }

    public StubState state() {
        return state;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** stubs/server/seed.json, looked up from the working directory (the project basedir) upwards. */
    private static File findSeed() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + System.getProperty("user.dir"));
    }
}
