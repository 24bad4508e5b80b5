/*
 * Runs a loopback HTTP server that answers each path with a body the test has registered, and
 * swaps the paused AsyncTask executor for one that only queues commands. A test registers JSON
 * with serve, writes the returned URL into the screen's api object with pointApi, then calls
 * runHeldTasks and waits with idleUntil. pointApi clears the static encrypted flag on CricketApi,
 * and stop sets it back, so stop must run after every test.
 */
package com.velvirix.cricketapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: a loopback server for the JSON the app parses, background tasks held until
 * the test has pointed the screen's CricketApi at that server, and waits on the main looper.
 */
public class Harness {

    private final HttpServer server;
    private final Map<String, String> bodies = new HashMap<>();
    private final List<Runnable> heldTasks = new ArrayList<>();

    public Harness() throws Exception {
        // Port 0 lets the system pick a free port, and serve reads the real port back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // Unregistered paths get 404 and registered ones get 200. A length of -1 tells
            // HttpServer that no body follows, and an empty body also uses it because 0 would mean
            // chunked encoding.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Background work waits here until runHeldTasks, so the test can set the URLs first.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // The executor can be called from any thread, so the queue is guarded by its own
            // monitor, the same one runHeldTasks takes.
            synchronized (heldTasks) {
                heldTasks.add(command);
            }
        });
    }

    /** Serves body at path and returns the URL to it. */
    public String serve(String path, String body) {
        bodies.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points the CricketApi held in owner's field at url, and lets it use plain URLs. */
    public static void pointApi(Object owner, String apiField, String urlField, String url) throws Exception {
        Object api = field(owner, apiField);
        // The URL field is looked up only on the api object's own class, unlike field, which also
        // searches superclasses.
        Field target = api.getClass().getDeclaredField(urlField);
        target.setAccessible(true);
        target.set(api, url);
        setEncrypted(false);
    }

    public static void setEncrypted(boolean encrypted) throws Exception {
        // The field is static, so set is given a null owner. The class is loaded by name at run
        // time.
        Field field = Class.forName("app.api.CricketApi").getDeclaredField("encrypted");
        field.setAccessible(true);
        field.set(null, encrypted);
    }

    public static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through each superclass, so a field declared on a base
        // class is still found. If a name is declared twice, the one nearest the subclass wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Starts every held background task on a thread of its own (polling tasks never return). */
    public void runHeldTasks() {
        synchronized (heldTasks) {
            for (Runnable task : heldTasks) {
                // Each task gets its own daemon thread, so a task that never returns neither
                // blocks the others nor keeps the JVM alive.
                Thread thread = new Thread(task);
                thread.setDaemon(true);
                thread.start();
            }
            // A later call starts only the tasks queued since this one.
            heldTasks.clear();
        }
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 100 rounds with a 50 ms sleep give the five-second bound. The condition is checked right
        // after each idle, so a condition that already holds returns without sleeping.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    public void stop() throws Exception {
        server.stop(0);
        // The flag is static and outlives this harness, so it is restored for the next test.
        setEncrypted(true);
    }
}
