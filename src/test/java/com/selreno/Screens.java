package com.selreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import android.widget.EditText;

import com.selreno.login.Login;
import com.selreno.searchview.FetchSearchViewCriterions;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Waits for the search lists the app fetches at its start. */
    public static void searchLists() {
        waitUntil(() -> !FetchSearchViewCriterions.getCitynamemap().isEmpty()
                && FetchSearchViewCriterions.getCuisine_type().size() > 1
                && FetchSearchViewCriterions.getDining_type().size() > 1);
    }

    /**
     * The app and the stand-in go by the device's day and hour: the default zone becomes one where it is
     * now 12:xx, so a day's deals are on offer whenever the tests run. Returns the zone it replaced.
     */
    public static java.util.TimeZone nearNoon() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        int hours = Math.floorMod(12 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() + 12, 24) - 12;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(hours)));
        return zone;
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

    /**
     * A user of the first seeded city, signed up on the stand-in (password "secret1"), then logged in
     * through the Login screen: returns the Home it leads to, with LoginDetails holding the token and profile.
     */
    public static HomePageActivity logIn(String email) {
        call("POST", "/api/v1/users/signup",
                "first_name=Test&last_name=User&password=secret1&city_id=1&bday=1990-05-04&email=" + email);
        Login screen = Robolectric.buildActivity(Login.class, new Intent().putExtra("key", "Login")).setup().get();
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        HomePageActivity home = follow(screen, HomePageActivity.class);
        loaded();
        return home;
    }

    /** A form POST (or GET) to the stand-in, as another device of the user would send it: the answer's body. */
    public static String call(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("selreno.server") + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until no loading dialog shows, as a user does before tapping on. */
    public static void loaded() {
        waitUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof com.selreno.customviews.ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }
}
