/*
 * Subclasses share one server per test class: it starts before the first test and stops after the
 * last. State that one test changes on it is seen by later tests.
 */
package com.elritor.yamatrackmarshal;

import com.elritor.stubs.TrackingServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests against one stand-in tracking server per test class, with the app pointed at it. */
public abstract class StandInServerTest {
    protected static TrackingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TrackingServer().start(0, 0);
        server.pointAppHere();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
