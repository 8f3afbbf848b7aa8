/*
 * Gives Robolectric tests what a device would otherwise provide. runUntil alternates short bursts
 * of main-looper time with real sleeps, so work on other threads can post its results back. serve
 * starts a local HTTP server on a free port that answers from a shared page map. withText finds a
 * view by its text with a depth-first walk.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;


import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone does for the app and Robolectric leaves to its caller: it runs the main looper while
 * background work finishes, and serves web pages from 127.0.0.1. (Bound services are created by
 * Robolectric itself, with -Drobolectric.bindRealServices=true in the build's argLine.)
 */
public final class Host {

    /** Runs the main looper until the condition holds, or for timeoutMs; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Because the loop is do-while, the condition is checked at least once even when timeoutMs
        // is zero.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            // idleFor advances the paused looper's clock by 20 ms and runs whatever has become
            // due, so delayed posts fire as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            // The real sleep lets background threads, such as the server's, make progress between
            // looper turns.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // A last check after the deadline catches a condition that turned true during the final
        // sleep.
        return condition.getAsBoolean();
    }

    /**
     * Serves path to body (text, or bytes for a byte[]) on 127.0.0.1; each path asked is added to
     * requests. Each answer takes 150 ms, as a network does, so that the screen is drawn meanwhile.
     */
    public static String serve(Map<String, Object> pages, List<String> requests) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the returned
        // base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            try {
                // Restores the interrupt status rather than losing it when the sleep is cut short.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Object page = pages.get(path);
            // For an unknown path page is null, and String.valueOf turns it into the text "null",
            // which is sent with status 404.
            byte[] body = page instanceof byte[] ? (byte[]) page : String.valueOf(page).getBytes("UTF-8");
            // Passing body.length sets the Content-Length, so the client knows where the answer
            // ends.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The shown view whose text is text, as a user finds a button. */
    public static View withText(View view, String text) {
        // The comparison is exact, and children are searched in order, so the first match in
        // depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String serve(Map<String, Object> pages) throws Exception {
        // Used by tests that do not need to see which paths were requested.
        return serve(pages, new CopyOnWriteArrayList<>());
    }
}
