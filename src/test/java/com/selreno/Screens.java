package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the job tests share: the clock, waiting for the server's answers, and following screens. */
public final class Screens {

    private Screens() {
    }

    /** Robolectric's wall clock starts near 1970; the stand-in's deals and claims go by the real date. */
    public static void realClock() {
        long now = java.time.Instant.now().toEpochMilli();
        SystemClock.setCurrentTimeMillis(now);
    }

    /**
     * Runs the main looper until the condition holds: Volley answers on the main thread after the
     * server, on its own threads, has replied. Fails after 15 s of real time.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = java.time.Instant.now().toEpochMilli() + 15000;
        try {
            while (!condition.call()) {
                if (java.time.Instant.now().toEpochMilli() > deadline) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run the delayed work due within the given time. */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The activity that {@code from} started, of the expected type, built and shown with that intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
