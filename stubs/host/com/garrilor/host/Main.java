// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import com.garrilor.stub.server.ForumServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: the forum stand-in and the app under Robolectric, driven by commands on standard input. */
public class Main {
    public static void main(String[] args) {
        ForumServer.start();
        ForumServer.log("listening at " + ForumServer.address());
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric leaves threads behind
    }
}
