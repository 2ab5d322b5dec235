package com.zd.myd;

import stubserver.LenderServer;

/** One stand-in lender server for the whole test run; the app is pointed at it. */
public final class TestServer {
    private static LenderServer server;

    private TestServer() {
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
