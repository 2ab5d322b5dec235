package com.zd.myd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zd.myd.session.AppProfile;

import stubserver.LenderServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/** One stand-in lender server for the whole test run; the app is pointed at it. */
public final class TestServer {
    private static LenderServer server;

    private TestServer() {
    }

    /** Runs the main looper, its clock too, until the condition holds (server replies arrive meanwhile); false on time-out. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Lets the app run on for a while, as a person pauses between steps. */
    public static void pause(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Sends the server one of its own requests with the logged-in user's token; returns the reply. */
    public static JsonObject call(String name, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder("token=" + AppProfile.getToken());
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(get().baseUrl() + name).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (Reader reply = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reply).getAsJsonObject();
        }
    }

    public static synchronized LenderServer get() {
        if (server == null) {
            server = new LenderServer(0);
            server.start();
            System.setProperty("myd.baseUrl", server.baseUrl());
        }
        return server;
    }
}
