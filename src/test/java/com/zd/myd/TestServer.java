package com.zd.myd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import stubserver.LenderServer;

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

    public static synchronized LenderServer get() {
        if (server == null) {
            server = new LenderServer(0);
            server.start();
            System.setProperty("myd.baseUrl", server.baseUrl());
        }
        return server;
    }
}
