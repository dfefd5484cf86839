// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the Garrilor forum server (its *.action API) in tests and in the host: a small HTTP server on
 * 127.0.0.1 at the address of config.properties, answering from the in-memory ForumState.
 */
public class ForumServer {

    /** Answers one action in the app's envelope. */
    public interface Handler { Reply handle(Req r, ForumState s) throws Exception; }

    /** Answers a path outside the envelope (files, images, the WeChat API). */
    public interface RawHandler { Reply handle(Req r, ForumState s) throws Exception; }

    private static ForumServer instance;
    private static ForumState state;

    private final Map<String, Handler> actions = new LinkedHashMap<>();
    private final Map<String, RawHandler> raws = new LinkedHashMap<>();
    private final String base;
    private HttpServer http;

    private ForumServer() {
        URI uri = URI.create(config().getProperty("address"));
        base = uri.getPath();
        // a copy of this class in another class loader (another Robolectric sandbox) may hold the port: it lets go
        for (int i = 0; http == null; i++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 50);
            } catch (Exception e) {
                if (i == 40) throw new IllegalStateException("forum stand-in can't listen on " + uri, e);
                try {
                    if (i == 0) new java.net.URL(uri + "stand-in/stop").openStream().close();
                    Thread.sleep(100);
                } catch (Exception ignored) { }
            }
        }
        http.createContext(base, this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forum-stand-in");
            t.setDaemon(true);
            return t;
        }));
        raw("stand-in/stop", (r, s) -> {
            new Thread(ForumServer::stop).start();
            return Reply.text("stopped");
        });
        // the seed's art (avatars, pictures, forum icons) is missing: a plain coloured image each (data/art), else blank
        for (String art : new String[] {"avatar/", "pic/", "icon/"})
            raw(art, (r, s) -> {
                try (java.io.InputStream in = ForumServer.class.getClassLoader().getResourceAsStream("art/" + r.path)) {
                    return Reply.raw("image/png", in == null ? BLANK : in.readAllBytes());
                }
            });
        SettingActions.register(this);
        LoginActions.register(this);
        RegisterActions.register(this);
        ForumActions.register(this);
        PostActions.register(this);
        PortalActions.register(this);
        HomeActions.register(this);
        MessageActions.register(this);
        PersonalActions.register(this);
        FoundActions.register(this);
    }

    private static final byte[] BLANK = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

    public static synchronized ForumServer start() {
        if (instance == null) {
            if (state == null) state = ForumState.seed();
            instance = new ForumServer();
            instance.http.start();
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) instance.http.stop(1); // lets the exchanges under way finish
        instance = null;
    }

    public static synchronized void reset() { state = ForumState.seed(); }

    public static synchronized ForumState state() {
        if (state == null) state = ForumState.seed();
        return state;
    }

    /** What the stand-in "sends" (SMS codes, mails) shows on stdout. */
    public static void log(String line) { System.out.println("[forum] " + line); }

    static Properties config() {
        Properties p = new Properties();
        try (InputStream in = ForumServer.class.getClassLoader().getResourceAsStream("config.properties")) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("config.properties is not on the class path", e);
        }
        return p;
    }

    /** The address that the app uses, ending in "/". */
    public static String address() { return config().getProperty("address"); }

    /** A seed path like "avatar/1.png" as a URL on the stand-in; full URLs stay as they are. */
    public static String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : address() + path;
    }

    public ForumServer on(String file, String action, Handler h) {
        actions.put(file + "?" + action, h);
        return this;
    }

    /** path is relative to the context path; a path ending in "/" matches every path below it. */
    public ForumServer raw(String path, RawHandler h) {
        raws.put(path, h);
        return this;
    }

    private void serve(HttpExchange ex) {
        try (ex) {
            Req r = new Req(ex, ex.getRequestURI().getPath().substring(base.length()));
            Reply reply = null;
            RawHandler raw = raws.get(r.path);
            for (Map.Entry<String, RawHandler> e : raws.entrySet())
                if (raw == null && e.getKey().endsWith("/") && r.path.startsWith(e.getKey())) raw = e.getValue();
            Handler h = actions.get(r.path + "?" + r.action);
            synchronized (ForumServer.class) {
                if (raw != null) reply = raw.handle(r, state());
                else if (h != null) reply = h.handle(r, state());
            }
            if (reply == null) {
                System.err.println("[forum] 404 " + ex.getRequestMethod() + " " + r.path
                        + (r.action == null ? "" : "?action=" + r.action));
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(200, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
        } catch (Exception e) {
            System.err.println("[forum] 500 " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        }
    }
}
