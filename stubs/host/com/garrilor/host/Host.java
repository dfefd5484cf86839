// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Host: runs the main looper while background replies come in (the looper's clock goes with real time). */
public class Host {

    /** Idles the main looper until the condition holds or the seconds are over; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (true) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() >= end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return condition.getAsBoolean();
            }
        }
    }
}
